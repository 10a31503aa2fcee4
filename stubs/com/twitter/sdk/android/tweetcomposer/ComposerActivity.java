/*
 * Stand-in for Twitter Kit, which no package registry here serves: only the members the SDK calls.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * The tweet composer. Started, it posts the tweet at once: it broadcasts UPLOAD_SUCCESS with the
 * new tweet's id, or UPLOAD_FAILURE when it was given no signed-in session, and finishes.
 */
public class ComposerActivity extends Activity {

    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_IMAGE = "image";
    static final String EXTRA_APP_CARD = "app_card";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = getIntent().getStringExtra(EXTRA_TOKEN) != null;
        Intent result = new Intent(signedIn ? UPLOAD_SUCCESS : UPLOAD_FAILURE).setPackage(getPackageName());
        if (signedIn) {
            // A snowflake-like id: the time in its high bits.
            result.putExtra(EXTRA_TWEET_ID, System.currentTimeMillis() << 22);
        }
        sendBroadcast(result);
        setResult(signedIn ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    public static class Builder {

        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, ComposerActivity.class);
        }

        public Builder session(TwitterSession session) {
            intent.putExtra(EXTRA_TOKEN, session.getAuthToken().token);
            return this;
        }

        public Builder text(String text) {
            intent.putExtra(EXTRA_TEXT, text);
            return this;
        }

        public Builder image(Uri image) {
            intent.putExtra(EXTRA_IMAGE, image);
            return this;
        }

        /** Attaches an app card with the app's Google Play, iPhone and iPad store ids. */
        public Builder appCard(String googlePlayId, String iPhoneId, String iPadId) {
            intent.putExtra(EXTRA_APP_CARD, new String[]{googlePlayId, iPhoneId, iPadId});
            return this;
        }

        public Intent createIntent() {
            return intent;
        }
    }
}
