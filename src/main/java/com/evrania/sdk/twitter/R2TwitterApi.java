/*
 * Public static entry points for the Twitter features. Login builds an
 * R2LoginWithTwitterAccountUid and starts it through its inherited doLogin. Bind, switch, share,
 * app-card posting and logout pass straight through to R2TwitterHelper, which does the actual
 * work. Results come back only through the callbacks the caller supplies.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.twitter.callback.R2TwitterCallback;

public class R2TwitterApi {

    public static void doLogin(Activity act, R2Callback<ResponseLoginData> callback) {
        R2TwitterLog.d("doLogin() called");
        R2LoginWithTwitterAccountUid helper = new R2LoginWithTwitterAccountUid(act, callback);
        helper.doLogin();
    }

    /**
     * The uid given here reaches TwitterAccountBindOrSwitchHelper as its clientId, and that
     * selects bind mode.
     */
    public static void bindTwitter(Activity act, String uid, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        R2TwitterHelper.bindTwitter(act, uid, callback);
    }

    /**
     * enableCreateNewAccount is stored on the helper before it runs, and the caller's callback
     * selects switch mode.
     */
    public static void switchByTwitter(Activity act, boolean enableCreateNewAccount, R2APICallback<ResponseLoginData> callback) {
        R2TwitterHelper.switchByTwitter(act, enableCreateNewAccount, callback);
    }

    public static void doShare(Activity activity, String message, Uri imageUri, final R2TwitterCallback<Void> callback) {
        R2TwitterLog.d("doShare() called, text = " + message + ", fileUri = " + imageUri);
        R2TwitterHelper.doShare(activity, message, imageUri, callback);
    }

    public static void doPostAppCard(Context context, Uri image, String googlePlayAppUrl, String iPhoneAppId, String iPadAppId, R2TwitterCallback<String> callback) {
        R2TwitterLog.d("doPostAppCard() called, googlePlayId = " + googlePlayAppUrl + ", iphoneId = " + iPhoneAppId + ", iPadId = " + iPadAppId);
        R2TwitterHelper.doPostAppCard(context, image, googlePlayAppUrl, iPhoneAppId, iPadAppId, callback);
    }

    public static void doPostAppCard(Context context, Uri image, R2TwitterCallback<String> callback) {
        // Convenience overload that passes null for the Google Play URL and for both iOS app ids.
        doPostAppCard(context, image, null,null, null, callback);
    }

    public static void logout() {
        R2TwitterHelper.logout();
    }

}
