/*
 * Runs Twitter login in a short-lived activity for callers that hold only a Context. A static
 * launcher stores the caller's callback in a static field, packs the arguments into a Bundle and
 * starts this activity. onCreate checks that the Twitter app is installed and then dispatches on
 * the OPERATION_TYPE extra. The login result comes back through onActivityResult and the authorize
 * callback. Every outcome posts the stored callback to the main-thread Handler and then finishes
 * the activity.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.common.utils.ToastUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.twitter.callback.R2TwitterCallback;
import com.evrania.sdk.twitter.entity.R2TwitterLoginResult;
import com.evrania.sdk.twitter.util.R2TwitterCode;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

public class TwitterUtilActivity extends Activity {

    /**
     * Shared by all instances: launchActivityForLogin sets it and the doLogin* helpers read it, so
     * a second launch replaces the first launch's callback.
     */
    private static R2Callback<R2TwitterLoginResult> LOGIN_CALLBACK;
    /**
     * Set by launchActivityForPostAppCard and invoked only by doPostAppCardCallback.
     */
    public static R2TwitterCallback<String> APPCARD_CALLBACK;
    private static final String OPERATION_TYPE = "operation";
    private static final String OPERATION_DATA = "operation_data";
    private static final int OPERATION_LOGIN = 1001;
    private static final int OPERATION_APPCARD = 1002;
    private static final String KEY = "key";
    private static final String SECRET = "secret";
    private static final String GOOGLE_PLAY_ID = "googlePlayId";
    private static final String IPHONE_ID = "iPhoneId";
    private static final String IPAD_ID = "iPadId";
    private static final String FILEURI_APPCARD = "fileUri";
    /**
     * The composer's request code in doPostAppCard; in onActivityResult an app-card result is
     * recognised only while mTwitterAuthClient is null.
     */
    private static final int APPCARD_REQUEST_CODE = 6666;

    /**
     * Non-null only after doLogin has run, so onActivityResult uses it to tell a login result from
     * any other result.
     */
    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Created on the main thread in onCreate; the result helpers post callbacks through it so that
     * they run after the current call returns.
     */
    private Handler mHandler;

    /**
     * Stores the callback before the activity starts, so it is already in place when any result
     * helper reads it.
     */
    public static void launchActivityForLogin(Context context, String key, String secret, R2Callback<R2TwitterLoginResult> callback) {
        LOGIN_CALLBACK = callback;
        Intent intent = new Intent(context, TwitterUtilActivity.class);
        intent.putExtra(OPERATION_TYPE, OPERATION_LOGIN);

        Bundle data = new Bundle();
        data.putString(KEY, key);
        data.putString(SECRET, secret);

        intent.putExtra(OPERATION_DATA, data);
        // Android requires this flag when startActivity is called from a Context that is not an
        // Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same pattern as the login launcher: it sets the callback first, then puts the store ids and
     * the file Uri into the Bundle.
     */
    public static void launchActivityForPostAppCard(Context context, Uri fileUri, String googlePlay, String iphone, String ipad, R2TwitterCallback<String> callback) {
        APPCARD_CALLBACK = callback;
        Intent intent = new Intent(context, TwitterUtilActivity.class);
        intent.putExtra(OPERATION_TYPE, OPERATION_APPCARD);

        Bundle data = new Bundle();
        data.putString(GOOGLE_PLAY_ID, googlePlay);
        data.putString(IPHONE_ID, iphone);
        data.putString(IPAD_ID, ipad);
        data.putParcelable(FILEURI_APPCARD, fileUri);

        intent.putExtra(OPERATION_DATA, data);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        R2TwitterLog.d("TwitterUtilActivity onCreate()");
        // Built before the null-intent check, so the handler exists whenever a result helper later
        // runs.
        mHandler = new Handler();
        Intent intent = this.getIntent();
        // Returns without finishing, so the activity stays open.
        if (intent == null) {
            return;
        }

        // Defaults to -1 when the extra is missing, which falls to the default branch.
        int operation = intent.getIntExtra(OPERATION_TYPE, -1);

        // When DeviceUtil.isAnZhuang reports false for com.twitter.android, a centred toast shows
        // the twitter_not_install_tip string, the login or app-card callback gets a failure and
        // the activity finishes.
        if(!DeviceUtil.isAnZhuang(this, "com.twitter.android"))
        {
            String tip = R2SDKAPI.getInstance().getString("twitter_not_install_tip");
            ToastUtil.toastInCenter(this, tip);
            if (operation == OPERATION_LOGIN) {
                doLoginOnFailed(tip);
            } else if (operation == OPERATION_APPCARD) {
                doPostAppCardCallback(R2TwitterCode.POST_APPCARD_FAIL);
            }
            finish();
            return;
        }

        switch (operation) {
            case OPERATION_LOGIN:
                doLogin(intent);
                break;
            case OPERATION_APPCARD:
                doPostAppCard(intent);
                break;
            default:
                R2TwitterLog.e("TiTwitterUtilActivity opeartion is illegal");
                break;
        }
    }

    private void doLogin(Intent intent) {
        Bundle data = intent.getBundleExtra(OPERATION_DATA);
        String key = data.getString(KEY);
        String secret = data.getString(SECRET);
        // Configures the SDK with the caller's key and secret on every login, with debug logging
        // on, and only then builds a new TwitterAuthClient.
        TwitterConfig config = new TwitterConfig.Builder(this).twitterAuthConfig(new TwitterAuthConfig(key, secret)).debug(true).build();
        Twitter.initialize(config);
        mTwitterAuthClient = new TwitterAuthClient();
        R2TwitterLog.d("TwitterAuthClient is built, begin to login the twitter");
        // The outcome of authorize arrives through onActivityResult, which must forward it to
        // mTwitterAuthClient for this callback to fire.
        mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                R2TwitterLog.d("TwitterLoginCallback success() called");
                // Reads the session from TwitterCore's session manager rather than from result; a
                // null session, a null token or an empty token string counts as failure.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

                if (session == null || session.getAuthToken() == null || TextUtils.isEmpty(session.getAuthToken().token)) {
                    R2TwitterLog.e("TwitterSession or token is null, so twitter login failed");
                    String msg = "TwitterSession or token is null";
                    doLoginOnFailed(msg);
                    return;
                }
                final String token = session.getAuthToken().token;
                // String concatenation turns the numeric user id into a string, e.g. 12345 becomes
                // "12345".
                final String uid = session.getUserId() + "";
                final String userName = session.getUserName();
                final R2TwitterLoginResult loginResult = new R2TwitterLoginResult(uid, token, userName);
                R2TwitterLog.d(loginResult.toString());
                // Saves the id-to-name mapping before the success callback is posted.
                SharedPreferenceUtil.putTwitterAccountIdNameMapping(getApplicationContext(), loginResult.getUserId(), loginResult.getUserName());
                doLoginOnSuccess(loginResult);
            }

            @Override
            public void failure(TwitterException e) {
                R2TwitterLog.e("TwitterLoginCallback failure() called");
                // Stays empty when e is null, so the error still carries a message string.
                String msg = "";
                if (e != null) {
                    msg = e.getLocalizedMessage();
                    R2TwitterLog.e("TwitterLoginCallback failure() called, errMsg = " + msg);
                }
                doLoginOnFailed(msg);
            }
        });
    }

    private void doPostAppCard(Intent intent) {
        Bundle data = intent.getBundleExtra(OPERATION_DATA);
        try {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (session != null) {
                Intent composer = new ComposerActivity.Builder(this).session(session)
                        .image((Uri) data.getParcelable(FILEURI_APPCARD))
                        .appCard(data.getString(GOOGLE_PLAY_ID), data.getString(IPHONE_ID), data.getString(IPAD_ID))
                        .createIntent();
                startActivityForResult(composer, APPCARD_REQUEST_CODE);
                return;
            }
        } catch (IllegalStateException e) {
            R2TwitterLog.e("Twitter is not initialised: " + e.getMessage());
        }
        doPostAppCardCallback(R2TwitterCode.POST_APPCARD_FAIL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        R2TwitterLog.d("TwitterUtilActivity onResume() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        R2TwitterLog.d("TwitterUtilActivity onPause() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        R2TwitterLog.d("TwitterUtilActivity onStop() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        R2TwitterLog.d("TwitterUtilActivity onDestroy() called");
    }

    /**
     * The callback is posted rather than called, so finish() below runs first and the caller
     * receives the result on a later main-loop turn.
     */
    private void doLoginOnSuccess(final R2TwitterLoginResult loginResult) {
        if (LOGIN_CALLBACK != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    R2TwitterLog.d("login callback called()");
                    LOGIN_CALLBACK.onSuccess(loginResult);
                }
            });
        }
        finish();
    }

    private void doLoginOnFailed(final String errMsg) {
        if (LOGIN_CALLBACK != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every login failure reports the fixed code "-1001" together with the given
                    // message.
                    LOGIN_CALLBACK.onError(new R2Error("-1001", errMsg));
                }
            });
        }
        finish();
    }

    private void doLoginOnCancel() {
        if (LOGIN_CALLBACK != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LOGIN_CALLBACK.onCancel();
                }
            });
        }
        finish();
    }

    /**
     * Passes the caller's code with an empty message, then finishes the same way the login helpers
     * do.
     */
    private void doPostAppCardCallback(final int code) {
        if (APPCARD_CALLBACK != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    R2TwitterLog.d("post app card callback called()");
                    APPCARD_CALLBACK.onCompleted(code, "");
                }
            });
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        R2TwitterLog.d("TwitterUtilActivity onActivityResult() called, requestCode = " + requestCode + ", resultCode = " + resultCode);
        // A RESULT_OK result goes to the auth client while a login is in progress; otherwise an
        // app-card request code reports the posted card.
        if (resultCode == RESULT_OK) {
            if (mTwitterAuthClient != null) {
                R2TwitterLog.d("TwitterUtilActivity onActivityResult() called, for twitter login");
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            } else if (APPCARD_REQUEST_CODE == requestCode) {
                R2TwitterLog.d("TwitterUtilActivity onActivityResult() called, for twitter appcard");
                doPostAppCardCallback(R2TwitterCode.POST_APPCARD_SUCCESS);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (mTwitterAuthClient != null) {
                // Abandons the pending authorization before cancel is reported.
                mTwitterAuthClient.cancelAuthorize();
            }
            // A cancelled app card reports POST_APPCARD_FAIL; any other cancelled result reports
            // through the login callback's onCancel when one is set.
            if (mTwitterAuthClient == null && APPCARD_REQUEST_CODE == requestCode) {
                doPostAppCardCallback(R2TwitterCode.POST_APPCARD_FAIL);
            } else {
                doLoginOnCancel();
            }
        }
        // Runs for every result code, including codes other than OK and CANCELED, so the activity
        // always closes here.
        finish();
    }
}
