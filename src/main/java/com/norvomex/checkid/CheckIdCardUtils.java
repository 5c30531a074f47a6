/*
 * Validates identity numbers by their format, their check character and a real, non-future birth
 * date, and derives an age in full years from that date. Both public methods share birthDate,
 * which reads the date at character 6 and places 15-digit numbers in the 1900s.
 */
package com.norvomex.checkid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Mainland resident ID numbers: 18 characters with the GB 11643 check character, or the old 15 digits.
 */
public class CheckIdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidatedAllIdcard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Seventeen digits followed by a digit or X; a lowercase x is accepted and upper-cased
        // before the comparison.
        if (idCard.matches("\\d{17}[0-9Xx]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Weighted sum of the first 17 digits; sum % 11 indexes CHECK_CHARS, so a
                // remainder of 0 needs '1' and a remainder of 2 needs 'X'.
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            return Character.toUpperCase(idCard.charAt(17)) == CHECK_CHARS[sum % 11]
                    && birthDate(idCard) != null;
        }
        // Fifteen-digit numbers carry no check character, so only their digits and date are
        // tested.
        return idCard.matches("\\d{15}") && birthDate(idCard) != null;
    }

    /**
     * Full years from the birth date in the number to today.
     */
    public static int getAge(String idCard) {
        Date birth = birthDate(idCard);
        if (birth == null) {
            // A number whose date cannot be read gives 0 instead of an error.
            return 0;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        // Subtracts one while this year's birthday is still ahead: born in September and checked
        // in August fourteen calendar years later gives 14 - 1 = 13.
        if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH) || now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * The birth date, or null when it is no real date or lies after today.
     */
    private static Date birthDate(String idCard) {
        String text;
        if (idCard != null && idCard.length() == 18) {
            text = idCard.substring(6, 14);
        } else if (idCard != null && idCard.length() == 15) {
            // Characters 6 to 11 hold a two-digit year, month and day; the "19" prefix supplies
            // the century.
            text = "19" + idCard.substring(6, 12);
        } else {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates, such as month 13, instead of rolling them
        // into the next year.
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            // A birth date later than now returns null, so the validation fails.
            return date.after(new Date()) ? null : date;
        } catch (ParseException e) {
            return null;
        }
    }
}
