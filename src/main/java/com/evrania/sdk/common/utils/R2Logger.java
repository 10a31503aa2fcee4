package com.evrania.sdk.common.utils;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log, under the SDK's tag or the one given.
 */
public class R2Logger {

    private static final String TAG = "r2_sdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
