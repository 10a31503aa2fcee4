/*
 * Stand-in for the SDK's Google sign-in module, a sign-in service not rebuilt here: there is no
 * Google session to end.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;

public class R2GoogleGamesApi {

    public static void logoutGoogleAccount(Activity activity) {
    }
}
