/*
 * Stand-in for Twitter Kit, which no package registry here serves: only the members the SDK calls.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs in through the Twitter app: authorize starts it for a result, and onActivityResult turns
 * its answer (the EXTRA_* values) into the active session.
 */
public class TwitterAuthClient {

    public static final String TWITTER_APP = "com.twitter.android";
    public static final String ACTION_AUTHORIZE = "com.twitter.android.AUTHORIZE";
    public static final String EXTRA_CONSUMER_KEY = "consumer_key";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TOKEN_SECRET = "token_secret";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SCREEN_NAME = "screen_name";
    public static final int REQUEST_CODE = 2101;

    private Callback<TwitterSession> pendingCallback;

    /**
     * This stub always starts the Twitter app for the result and keeps only the latest callback;
     * Twitter Kit instead falls back to signing in through a web page when the Twitter app is not
     * installed.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pendingCallback = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(TWITTER_APP)
                .putExtra(EXTRA_CONSUMER_KEY, Twitter.getConsumerKey());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pendingCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pendingCallback = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        String secret = data == null ? null : data.getStringExtra(EXTRA_TOKEN_SECRET);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            callback.failure(new TwitterException("Authorize failed."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret),
                data.getLongExtra(EXTRA_USER_ID, 0), data.getStringExtra(EXTRA_SCREEN_NAME));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session));
    }

    public void cancelAuthorize() {
        pendingCallback = null;
    }
}
