/*
 * Provides one check that is true for any non-null value except zero-length text, so " " and 0
 * both pass.
 */
package com.weltania.android.utils;

public class BRUtils {

    /** False for null and for empty text. */
    public static boolean isNotEmpty(Object value) {
        return value != null && !(value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }
}
