/*
 * Stand-in for the SDK's Facebook sign-in module, a sign-in service not rebuilt here: there is no
 * Facebook session to end.
 */
package com.evrania.sdk.facebook;

public class R2FacebookApi {

    public static void logout() {
    }
}
