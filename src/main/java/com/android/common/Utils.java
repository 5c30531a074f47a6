/*
 * Reads the app's signing certificates through the package manager and returns a SHA-1 digest of
 * the first one, encoded as Base64.
 */
package com.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class Utils {

    /**
     * Base64 of the SHA-1 of the app's signing certificate; null when the package has none.
     */
    @SuppressWarnings("deprecation")
    public static String getKeyStoreHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // A missing or empty signature array returns null, as does any exception from the
            // lookup or the digest.
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // "SHA" selects SHA-1 in the standard Java providers; only the first signature is
            // hashed, so additional signers do not change the result.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(info.signatures[0].toByteArray());
            // NO_WRAP keeps the Base64 text on one line with no trailing newline, so it compares
            // as a plain string.
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            SdkLog.log("key store hash: " + e);
            return null;
        }
    }
}
