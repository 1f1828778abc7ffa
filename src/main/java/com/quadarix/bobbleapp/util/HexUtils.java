/*
 * Formats a byte array, such as a digest, as lowercase hexadecimal, two characters per byte.
 */
package com.quadarix.bobbleapp.util;

import java.util.Locale;

public class HexUtils {

    public static final String TAG = "aq";

    private HexUtils() {
    }

    public static String toHexString(byte[] digest) {
        StringBuilder hash = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            String digestString = Integer.toHexString(digest[i] & 0xFF);
            // Masking with 0xFF maps byte -1 to "ff"; a single digit such as "a" is padded to
            // "0a".
            if (digestString.length() == 1) {
                hash.append("0").append(digestString);
            } else {
                hash.append(digestString);
            }
        }
        return hash.toString().toLowerCase(Locale.ENGLISH);
    }
}
