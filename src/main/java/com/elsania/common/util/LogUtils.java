/*
 * Thin wrappers over android.util.Log that put every message under one fixed tag.
 */
package com.elsania.common.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static final String TAG = "EyeHealth";

    /**
     * Several values are joined with spaces into one line.
     */
    public static void d(Object... contents) {
        // For example d("count", 3) logs "count 3", with each value turned into text by its
        // toString.
        Log.d(TAG, TextUtils.join(" ", contents));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
