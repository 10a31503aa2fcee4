/*
 * Base for Robolectric tests that prepare the SDK as a game would before each test. It starts an
 * SdkServer, puts the game's manifest meta-data (game id, Twitter key and secret, server URL) on
 * the application, marks the Twitter app as installed, calls R2SDKAPI.init and creates an
 * Activity; the server is stopped after each test. Recorder implements every callback interface
 * the SDK uses and logs each outcome as a string. await and awaitOne drain the main looper while
 * background requests finish. Other helpers answer the Twitter app's login and log in directly on
 * the server.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.network.NetworkSender;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.server.SdkServer;
import com.evrania.sdk.twitter.TwitterUtilActivity;
import com.evrania.sdk.twitter.callback.R2TwitterCallback;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a game does before using the SDK, on a stand-in server of its own, and the test's helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    /**
     * Given to the SDK as the Twitter key and secret by giveSettings.
     */
    protected static final String CONSUMER_KEY = "game-key";
    protected static final String CONSUMER_SECRET = "game-secret";

    protected Application app;
    protected Activity activity;
    protected SdkServer server;

    @Before
    public void setUpGame() throws Exception {
        // Robolectric gives each test its own application, so state stored through it starts
        // fresh.
        app = RuntimeEnvironment.getApplication();
        // Created with 0 and reached only through getUrl, so no test hardcodes a port.
        server = new SdkServer(0);
        // Requests read the server URL from this meta-data when they are built, so it has to be in
        // place before the SDK sends anything.
        giveSettings(app, server.getUrl());
        // Makes the package manager report TwitterAuthClient.TWITTER_APP as installed.
        installTwitterApp(app);
        R2SDKAPI.getInstance().init(app);
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The meta-data a game gives in its manifest. */
    public static void giveSettings(Application app, String serverUrl) {
        Bundle settings = new Bundle();
        // AccountManageDialogTest overwrites this id with 503 in one case to check a different
        // layout.
        settings.putInt(MetadataHelper.GAME_ID, 77);
        settings.putString(MetadataHelper.TWITTER_KEY, CONSUMER_KEY);
        settings.putString(MetadataHelper.TWITTER_SECRET, CONSUMER_SECRET);
        settings.putString(MetadataHelper.SERVER_URL, serverUrl);
        // Writes into the package info Robolectric keeps, so later reads of the application's
        // meta-data return this Bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = settings;
    }

    public static void installTwitterApp(Application app) {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = TwitterAuthClient.TWITTER_APP;
        shadowOf(app.getPackageManager()).installPackage(twitter);
    }

    @After
    public void stopServer() {
        // Stopped after every test, so each test gets a fresh server from setUpGame.
        server.stop();
    }

    /** Clicks as a player would, after a pause longer than the double-click guard. */
    protected static void clickAfterPause(View view) throws Exception {
        // DeviceUtil keeps the last click time in a static field; setting it to 0 by reflection
        // makes the next click look far from any earlier one, whatever the test clicked just
        // before.
        Field lastClick = DeviceUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        view.performClick();
        // Runs the click's queued main-thread work, such as showing a dialog, before the test
        // inspects anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what reaches each kind of SDK callback, as text. */
    public static class Recorder<T> implements R2Callback<T>, R2APICallback<T>, R2TwitterCallback<T>,
            GoogleIabCallback<T>, AcctCallback {
        /**
         * Each callback adds one string, e.g. an R2Callback error with code "403" adds "error 403"
         * and an AcctCallback completion (100, "logout") adds "100 logout".
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Set by onSuccess and by the three-argument onCompleted; the other callbacks leave it
         * unchanged.
         */
        public T data;

        public void onSuccess(T result) {
            data = result;
            events.add("success");
        }

        public void onCancel() {
            events.add("cancel");
        }

        public void onError(R2Error error) {
            events.add("error " + error.getCode());
        }

        public void onError(GoogleIabError error) {
            events.add("error " + error.getCode());
        }

        public void onCompleted(int code, String msg, T result) {
            data = result;
            events.add(String.valueOf(code));
        }

        /**
         * The Twitter callback records only its code and leaves data unchanged.
         */
        public void onCompleted(int code, T result) {
            events.add(String.valueOf(code));
        }

        public void onCompleted(int code, String msg) {
            events.add(code + " " + msg);
        }

        /** Waits for the outcome, checks that it is the only one, and returns it. */
        public String awaitOne() throws InterruptedException {
            await(() -> !events.isEmpty());
            // After the first event, waits briefly and drains the looper once more, so a second
            // callback arriving late still fails the size check.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, events.size());
            return events.get(0);
        }
    }

    /** Runs the main looper until done holds, while the SDK's requests are answered. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds. Each round drains the main looper, where NetworkSender
        // delivers answers, then sleeps 5 ms so background threads can progress; the do-while
        // drains at least once even when done already holds.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Fails the test with "timed out" once the deadline passes without done holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        } while (!done.getAsBoolean());
    }

    protected void answerTwitterLogin(int resultCode, long userId, String name) {
        answerTwitterLogin(app, resultCode, userId, name);
    }

    /** Opens the TwitterUtilActivity that the SDK started. */
    public static TwitterUtilActivity openTwitterUtilActivity(Application app) {
        // Built from the intent the application started last, so it must follow the SDK call that
        // launched Twitter login; getNextStartedActivity also takes that intent off the queue.
        return Robolectric.buildActivity(TwitterUtilActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Opens the TwitterUtilActivity the SDK started and gives the Twitter app's answer to it. */
    public static void answerTwitterLogin(Application app, int resultCode, long userId, String name) {
        TwitterUtilActivity util = openTwitterUtilActivity(app);
        // The authorize request the util activity started for a result; replying to that same
        // intent routes the answer to its onActivityResult.
        Intent authorize = shadowOf(util).getNextStartedActivityForResult().intent;
        // Token and secret are built from the user id, e.g. id 88 gives token-88 and
        // token-secret-88, so each user id gets its own values.
        Intent answer = new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "token-" + userId)
                .putExtra(TwitterAuthClient.EXTRA_TOKEN_SECRET, "token-secret-" + userId)
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, userId)
                .putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, name);
        // resultCode decides the outcome: RESULT_OK delivers the extras as a login, while other
        // codes let a test play a cancel or failure.
        shadowOf(util).receiveResult(authorize, resultCode, answer);
        // Delivers the main-thread work that follows the result before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the server as the game's other login paths would, and stores that account. */
    protected CurrentAccountInfo storeServerAccount(String type, String uid) throws Exception {
        // Goes around the SDK with a direct POST to /login, with type and uid as form fields and
        // no Authorization header; e.g. type 6 with uid 51 stores whatever account the server
        // answers with.
        String body = NetworkSender.post(server.getUrl() + "/login", "POST", "type=" + type + "&uid=" + uid, null);
        // The answer's data object becomes the stored account, as the SDK's own login paths store
        // it.
        CurrentAccountInfo account = new CurrentAccountInfo(new JSONObject(body).getJSONObject("data"));
        CurrentAccountInfo.saveCurrentAccountInfo(app, account);
        return account;
    }
}
