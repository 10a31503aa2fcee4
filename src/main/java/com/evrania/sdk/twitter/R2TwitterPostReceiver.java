/*
 * Turns the tweet composer's result broadcasts into calls on TwitterShareHelper's pending share
 * callback. Only the upload-success and compose-cancel actions are told apart, and every other
 * action counts as a failure.
 */
package com.evrania.sdk.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class R2TwitterPostReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        R2TwitterLog.d("R2TwitterPostReceiver onReceive() called");
        Bundle bundle = intent.getExtras();
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // Bundle.getLong yields 0 when the extra is absent, and the id is only logged.
            long tweetId = bundle.getLong("EXTRA_TWEET_ID");
            R2TwitterLog.d("post successfully, tweetId = " + tweetId);
            TwitterShareHelper.callbackSuccess();
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            R2TwitterLog.d("post cancel");
            TwitterShareHelper.callbackCancel();
        } else {
            R2TwitterLog.d("post failed");
            TwitterShareHelper.callbackFail();
        }
    }
}
