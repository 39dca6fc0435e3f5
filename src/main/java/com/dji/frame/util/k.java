package com.dji.frame.util;

import android.text.TextUtils;

/**
 * Whether a text is empty (null or no characters).
 */
public class k {

    public static boolean a(String text) {
        return TextUtils.isEmpty(text);
    }
}
