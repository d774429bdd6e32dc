/*
 * Null-safe checks on text; the blank checks ignore whitespace, and email validation is built on
 * them.
 */
package io.aida.plato.util;

import android.util.Patterns;

public class StringUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    /**
     * Empty or only whitespace.
     */
    public static boolean isBlank(CharSequence value) {
        // For example "  " is not empty but is blank; trim removes characters up to and including
        // space.
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence value) {
        return !isBlank(value);
    }

    public static boolean hasText(CharSequence value) {
        // The same as isNotBlank.
        return isNotBlank(value);
    }

    public static boolean isValidEmail(CharSequence value) {
        // The blank check runs first, so null is rejected before the matcher sees it.
        return isNotBlank(value) && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
