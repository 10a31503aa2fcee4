/*
 * Stand-in for the SDK's AppsFlyer attribution module, an ad service not rebuilt here: no
 * attribution service runs, so there is no AppsFlyer id.
 */
package com.evrania.sdk.af;

import android.content.Context;

public class R2AF {

    private static final R2AF INSTANCE = new R2AF();

    public static R2AF getInstance() {
        return INSTANCE;
    }

    public String getAppsFlyerUID(Context context) {
        return null;
    }
}
