/*
 * Shares a tweet through the Twitter SDK's composer and reports the result later through one
 * static pending callback. share stores the callback, checks for a valid active session and opens
 * ComposerActivity. R2TwitterPostReceiver then calls callbackSuccess, callbackCancel or
 * callbackFail. Each of these fires the pending callback once and clears it, so later calls do
 * nothing.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrania.sdk.twitter.callback.R2TwitterCallback;
import com.evrania.sdk.twitter.util.R2TwitterCode;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

public class TwitterShareHelper {

    /**
     * Only one share can be pending: a new share overwrites this field, and the earlier callback
     * is then never notified.
     */
    public static R2TwitterCallback<Void> mCallback = null;

    public static void share(Activity activity, String text, Uri fileUri, R2TwitterCallback<Void> callback) {

        mCallback = callback;

        try {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

            if (isLogin(session)) {
                R2TwitterLog.d("Twitter is login in game, so can share sth");
                innerShare(activity, session, text, fileUri);
            } else {
                R2TwitterLog.e("Twitter is not login in game, so can not share");
                callbackFail();
            }

        } catch (Exception e) {
            // Any failure, such as an uninitialised SDK, is reported as a
            // share failure.
            e.printStackTrace();

            callbackFail();
        }
    }

    private static void innerShare(Activity activity, TwitterSession session, String text, Uri fileUri) {

        ComposerActivity.Builder builder = new ComposerActivity.Builder(activity);
        builder.session(session);

        // Null or empty text is left out so the composer opens without prefilled text, and a null
        // image URI is likewise skipped.
        if (!TextUtils.isEmpty(text))
            builder.text(text);

        if(fileUri != null)
            builder.image(fileUri);

        Intent intent = builder.createIntent();

        activity.startActivity(intent);
    }

    private static boolean isLogin(TwitterSession session) {
        // Logged in means a non-null session whose token is non-null and has not expired.
        return session != null && session.getAuthToken() != null && !session.getAuthToken().isExpired();
    }


    public static void callbackFail() {
        R2TwitterLog.d("TwitterShareHelper callbackFail() called");

        if (mCallback != null) {
            // The callback is typed Void, so the data argument is always null.
            mCallback.onCompleted(R2TwitterCode.SHARE_FAIL, null);
            mCallback = null;
        }
    }

    public static void callbackCancel() {
        R2TwitterLog.d("TwitterShareHelper callbackCancel() called");

        if (mCallback != null) {
            mCallback.onCompleted(R2TwitterCode.SHARE_CANCEL, null);
            mCallback = null;
        }
    }

    public static void callbackSuccess() {
        R2TwitterLog.d("TwitterShareHelper callbackSuccess() called");

        if (mCallback != null) {
            mCallback.onCompleted(R2TwitterCode.SHARE_SUCCESS, null);
            mCallback = null;
        }
    }
}
