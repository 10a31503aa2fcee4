/*
 * Exercises the Twitter module against the test server. Each flow starts an R2TwitterApi call,
 * answerTwitterLogin plays the Twitter app's reply, and the recorder's outcome string is checked.
 * The stored account's type 6 and tw_uid, and answers such as 404 for an unknown uid, match the
 * records SdkServer keeps. Share and app card are checked through the composer and
 * TwitterUtilActivity, and follow is checked through the server's OAuth signature check.
 */
package com.evrania.sdk.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evrania.sdk.SdkTestCase;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.server.SdkServer;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class R2TwitterApiTest extends SdkTestCase {

    /**
     * Completes one full login for the given Twitter user; the recorder must report success before
     * its data is read.
     */
    private ResponseLoginData login(long userId, String name) throws Exception {
        Recorder<ResponseLoginData> login = new Recorder<>();
        R2TwitterApi.doLogin(activity, login);
        answerTwitterLogin(Activity.RESULT_OK, userId, name);
        assertEquals("success", login.awaitOne());
        return login.data;
    }

    @Test
    public void loginStoresTheAccountBoundToTheTwitterUser() throws Exception {
        ResponseLoginData data = login(4242, "birdie");

        CurrentAccountInfo stored = CurrentAccountInfo.getCurrentAccountInfo(app);
        assertEquals(data.getAccountInfo().getR2Uid(), stored.getR2Uid());
        // Type 6 is the Twitter account type, whose uid the server keeps in tw_uid.
        assertEquals("6", stored.getType());
        assertEquals("4242", stored.getTwitterUid());
        // The Twitter id is also mapped to its screen name in shared preferences, so looking up
        // 4242 gives birdie.
        assertEquals("birdie", SharedPreferenceUtil.getTwitterAccountIdNameMapping(app, "4242"));
        // The same Twitter user logs in to the same account again.
        assertEquals(stored.getR2Uid(), login(4242, "birdie").getAccountInfo().getR2Uid());
    }

    @Test
    public void bindGivesAGuestTheTwitterAccount() throws Exception {
        // Starts from a guest account, type 5 with guest uid device-1. Binding keeps its r2uid,
        // but the server replaces type 5 with the bound type, hence 6 below.
        String guest = storeServerAccount("5", "device-1").getR2Uid();
        Recorder<ResponseBindThirdPartyUidData> bind = new Recorder<>();
        R2TwitterApi.bindTwitter(activity, guest, bind);
        answerTwitterLogin(Activity.RESULT_OK, 77, "kite");

        // Bind and switch report the server's status code as a string, here 200, rather than
        // success.
        assertEquals("200", bind.awaitOne());
        CurrentAccountInfo stored = CurrentAccountInfo.getCurrentAccountInfo(app);
        assertEquals(guest, stored.getR2Uid());
        assertEquals("6", stored.getType());
        assertEquals("77", stored.getTwitterUid());
    }

    @Test
    public void switchToAnUnknownUidIsRefusedUnlessCreatingIsEnabled() throws Exception {
        Recorder<ResponseLoginData> refused = new Recorder<>();
        // Passing false forbids creating an account. Uid 900 has none yet, so the server refuses
        // with 404, and the Twitter session is expected to be ended too.
        R2TwitterApi.switchByTwitter(activity, false, refused);
        answerTwitterLogin(Activity.RESULT_OK, 900, "new");
        assertEquals("404", refused.awaitOne());
        assertNull("a refused switch signs out of Twitter", TwitterCore.getInstance().getSessionManager().getActiveSession());

        Recorder<ResponseLoginData> created = new Recorder<>();
        // The same uid with creating allowed makes a new account whose tw_uid is 900.
        R2TwitterApi.switchByTwitter(activity, true, created);
        answerTwitterLogin(Activity.RESULT_OK, 900, "new");
        assertEquals("200", created.awaitOne());
        assertEquals("900", CurrentAccountInfo.getCurrentAccountInfo(app).getTwitterUid());
    }

    @Test
    public void aCancelledTwitterLoginEndsBindAndSwitchWithMinus600() throws Exception {
        Recorder<ResponseBindThirdPartyUidData> bind = new Recorder<>();
        R2TwitterApi.bindTwitter(activity, "100001", bind);
        answerTwitterLogin(Activity.RESULT_CANCELED, 1, "x");
        // -600 is what a cancelled Twitter login gives, for bind here and for switch below.
        assertEquals("-600", bind.awaitOne());

        Recorder<ResponseLoginData> switched = new Recorder<>();
        R2TwitterApi.switchByTwitter(activity, true, switched);
        answerTwitterLogin(Activity.RESULT_CANCELED, 1, "x");
        assertEquals("-600", switched.awaitOne());
    }

    @Test
    public void withoutTheTwitterAppLoginAndAppCardShowTheTipAndFail() throws Exception {
        // Without the Twitter app's package, login is expected to show the install tip, finish
        // TwitterUtilActivity and fail with -1001.
        shadowOf(app.getPackageManager()).removePackage(TwitterAuthClient.TWITTER_APP);
        Recorder<ResponseLoginData> login = new Recorder<>();
        R2TwitterApi.doLogin(activity, login);
        TwitterUtilActivity util = openTwitterUtilActivity(app);

        assertEquals("Please install the Twitter app first.", ShadowToast.getTextOfLatestToast());
        assertTrue(util.isFinishing());
        assertEquals("error -1001", login.awaitOne());

        Recorder<String> card = new Recorder<>();
        // The app card takes the same path without the app but reports -100.
        R2TwitterApi.doPostAppCard(app, null, "com.game", "123", "456", card);
        openTwitterUtilActivity(app);
        assertEquals("-100", card.awaitOne());
    }

    @Test
    public void shareSuccessCancelAndFailureEachReachTheCallbackOnce() throws Exception {
        // Sharing is done with a signed-in session. After logout below, the third share is
        // expected to fail at once with -100.
        login(31, "poster");
        Recorder<Void> shared = new Recorder<>();
        R2TwitterApi.doShare(activity, "hello", Uri.parse("content://img/1"), shared);
        Robolectric.buildActivity(ComposerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals("200", shared.awaitOne());

        Recorder<Void> cancelled = new Recorder<>();
        R2TwitterApi.doShare(activity, "hello", null, cancelled);
        // The cancel broadcast is limited to this app's package; the pending share is then
        // expected to report -200.
        app.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL").setPackage(app.getPackageName()));
        assertEquals("-200", cancelled.awaitOne());

        R2TwitterApi.logout();
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        Recorder<Void> failed = new Recorder<>();
        R2TwitterApi.doShare(activity, "hello", null, failed);
        assertEquals("-100", failed.awaitOne());
    }

    @Test
    public void appCardIsPostedThroughTheComposer() throws Exception {
        login(32, "carder");
        Recorder<String> card = new Recorder<>();
        R2TwitterApi.doPostAppCard(app, Uri.parse("content://img/2"), "com.game", "123", "456", card);
        TwitterUtilActivity util = openTwitterUtilActivity(app);
        // TwitterUtilActivity starts the composer for a result: RESULT_OK fed back gives 200, and
        // RESULT_CANCELED gives -100 below.
        Intent composer = shadowOf(util).getNextStartedActivityForResult().intent;
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        shadowOf(util).receiveResult(composer, Activity.RESULT_OK, null);

        assertEquals("200", card.awaitOne());

        Recorder<String> cancelled = new Recorder<>();
        R2TwitterApi.doPostAppCard(app, null, "com.game", "123", "456", cancelled);
        util = openTwitterUtilActivity(app);
        shadowOf(util).receiveResult(shadowOf(util).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("-100", cancelled.awaitOne());
    }

    @Test
    public void followIsSignedWithBothSecretsAndPosted() throws Exception {
        String url = server.getUrl() + SdkServer.FOLLOW_PATH;
        // SdkServer signs with both the consumer secret and the token secret, so both must be
        // registered, or it answers 401.
        server.addTwitterSecret(CONSUMER_KEY, CONSUMER_SECRET);
        server.addTwitterSecret("user token", "user secret");

        String answer = new TwitterFollowerHelper(activity, "12 34", CONSUMER_KEY, CONSUMER_SECRET,
                "user token", "user secret").execute("99", url).get();
        // SdkServer echoes the posted user_id as id_str, so this shows 12 34, space included, got
        // through encoding and signing intact.
        assertEquals("{\"id_str\":\"12 34\",\"following\":true}", answer);

        // The helper signs with other secret while the server holds user secret, so the signatures
        // differ, the server answers 401, and the helper gives null.
        assertNull("a wrong token secret is refused", new TwitterFollowerHelper(activity, "12", CONSUMER_KEY,
                CONSUMER_SECRET, "user token", "other secret").execute("99", url).get());
    }
}
