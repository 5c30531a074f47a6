package com.support.module.gdt.auth.util;

import android.util.Base64;

import java.util.Random;

public class EncryptUtil {
    /**
     * 随机种子（用来变换字节）
     *
     * @return the seed
     */
    public static int getSeed() {
        // nextInt(63) gives 0..62, so the seed is 1..63 and never zero.
        return new Random().nextInt(63) +1;
    }

    /**
     * Base64编码加密字符串
     * <p>
     * 第1位：随机种子 2~5位：原文字符串的长度 6位之后：原文字符串
     *
     * @param content 原始字符串
     * @return String encrypted
     */
    public static String encryptWithBase64(String content) {
        // This is the char count, which differs from the byte count for multi-byte characters.
        int contentSize = content.length();
        byte[] oldByte = content.getBytes();
        byte[] newByte = new byte[oldByte.length + 5];
        int seed = getSeed();
        // Example: "abc" with seed 3 becomes bytes 3,0,0,0,3,100,101,102 before Base64, since 'a'
        // is 97.
        newByte[0] = (byte) seed;
        System.arraycopy(int2byteArray(contentSize), 0, newByte, 1, int2byteArray(contentSize).length);
        for (int i = 0; i < oldByte.length; i++) {
            newByte[i + 5] = (oldByte[i] + seed) < 256 ? (byte) (oldByte[i] + seed) : (byte) (oldByte[i]);
        }

        byte[] base64OldByte = Base64.encode(newByte, Base64.NO_WRAP);
        return new String(base64OldByte);
    }

    /**
     * 解密加密字符串 base64编码
     *
     * @param secWords 密文字符串
     * @return String decrypted
     */
    public static String decryptWithBase64(String secWords) {
        byte[] newByte = null;
        try {
            newByte = Base64.decode(secWords, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
        // A decoded input shorter than 5 bytes makes this size negative and throws; only bad
        // Base64 returns null.
        byte[] oldByte = new byte[newByte.length - 5];

        // The seed is read back from the first byte, so no key is shared between the two sides.
        int seed = newByte[0];
        for (int i = 5; i < newByte.length; i++) {
            oldByte[i - 5] = (byte) (newByte[i] - seed);
        }
        return new String(oldByte);
    }


    /**
     * 将byte数组转换为int型
     *
     * @param data byte数组
     * @return int int
     */
    public static int byteArray2int(byte[] data) {
        // Big-endian: data[0] is the highest byte; masking with 0xFF stops sign extension of
        // negative bytes.
        return data[3] & 0xFF | (data[2] & 0xFF) << 8 | (data[1] & 0xFF) << 16 | (data[0] & 0xFF) << 24;
    }

    /**
     * 将int型转换为byte数组
     *
     * @param a the int
     * @return the byte array
     */
    public static byte[] int2byteArray(int a) {
        // Inverse of byteArray2int, e.g. 258 becomes 0,0,1,2.
        return new byte[]{
                (byte) ((a >> 24) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) (a & 0xFF)
        };
    }
}
