/*
 * Does the Twitter-side work behind the facade. Login reads the consumer key and secret through
 * MetadataHelper and, when both are present, opens TwitterUtilActivity with the caller's callback
 * for the result; when either is missing, the callback gets an error. Account bind and account
 * switch both run through TwitterAccountBindOrSwitchHelper, set up differently for each. Sharing
 * goes to TwitterShareHelper. logout clears the Twitter SDK's active session, and it also runs
 * before every bind or switch login.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.twitter.callback.R2TwitterCallback;
import com.evrania.sdk.twitter.entity.R2TwitterLoginResult;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class R2TwitterHelper {

    public static void doLogin(Context context, R2Callback<R2TwitterLoginResult> callback) {
        R2TwitterLog.d("doLogin() called");
        String key = getTwitterKey(context);
        String secret = getTwitterSecret(context);

        // TextUtils.isEmpty treats null and "" alike. On this path the callback gets a login
        // failure with the same code as TwitterUtilActivity's.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            R2Logger.e("Twitter key or secret is null ");
            callback.onError(new R2Error("-1001", "Twitter key or secret is null"));
            return;
        }

        TwitterUtilActivity.launchActivityForLogin(context, key, secret, callback);
    }

    public static void bindTwitter(Activity act, String clientId, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        R2Logger.d("bindTwitter() called");
        // Passing clientId selects the bind constructor, and its callback makes execute bind the
        // Twitter uid to that client.
        TwitterAccountBindOrSwitchHelper helper = new TwitterAccountBindOrSwitchHelper(clientId, act, callback);
        helper.execute();
    }

    public static void switchByTwitter(Activity act, boolean enableCreateNewAccount, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("switchByTwitter() called");
        TwitterAccountBindOrSwitchHelper helper = new TwitterAccountBindOrSwitchHelper(act, callback);
        // Must be set before execute, because execute starts the login that later leads to the
        // switch.
        helper.enableCreateNewAccount = enableCreateNewAccount;
        helper.execute();
    }

    public static void doShare(Activity activity, String message, Uri imageUri, final R2TwitterCallback<Void> callback) {
        R2TwitterLog.d("doShare() called, text = " + message + ", fileUri = " + imageUri);
        TwitterShareHelper.share(activity, message, imageUri, callback);
    }

    public static void doPostAppCard(Context context, Uri image, String googlePlayAppUrl, String iPhoneAppId, String iPadAppId, R2TwitterCallback<String> callback) {
        R2TwitterLog.d("doPostAppCard() called, googlePlayId = " + googlePlayAppUrl + ", iphoneId = " + iPhoneAppId + ", iPadId = " + iPadAppId);
        // Null store ids are passed on unchanged to TwitterUtilActivity.
        TwitterUtilActivity.launchActivityForPostAppCard(context, image, googlePlayAppUrl, iPhoneAppId, iPadAppId, callback);
    }

    private static String getTwitterKey(Context context) {
        return MetadataHelper.getTwitterKey(context);
    }

    private static String getTwitterSecret(Context context) {
        return MetadataHelper.getTwitterSecret(context);
    }

    public static void logout() {
        // TwitterCore.getInstance can throw when the Twitter SDK has not been initialised. Any
        // Exception here is caught and printed, so logout never passes one on and can be called
        // unconditionally.
        try {
            SessionManager<TwitterSession> sessionManager = TwitterCore.getInstance().getSessionManager();
            if (sessionManager != null) {
                sessionManager.clearActiveSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
