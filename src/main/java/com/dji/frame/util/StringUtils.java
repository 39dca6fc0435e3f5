/*
 * Delegates to Android's TextUtils.isEmpty; a text of spaces is not empty.
 */
package com.dji.frame.util;

import android.text.TextUtils;

/**
 * Whether a text is empty (null or no characters).
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
