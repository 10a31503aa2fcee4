/*
 * Writes debug and error messages to the Android log under one tag, and only while the public
 * IS_DEBUG flag is true.
 */
package com.evrania.sdk.twitter;

import android.util.Log;

public class R2TwitterLog {
    private static String TAG = "r2_sdk_twitter";

    public static boolean IS_DEBUG = true;

    public static void d(String msg) {
        if (IS_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg){
        if (IS_DEBUG) {
            Log.e(TAG,msg);
        }
    }
}
