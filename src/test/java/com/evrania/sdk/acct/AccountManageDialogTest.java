/*
 * Drives AccountManageDialog through the views a player sees and checks both what it shows and
 * what ends up stored. Each test stores an account, either as hand-written JSON or by logging in
 * on the server, then opens the dialog with a Recorder as its callback and clicks views found by
 * resource name. Steps that need a server round trip wait on the stored account or the dialog's
 * text. looks folds label, nickname, uid, two buttons and icon into one string, so one assertion
 * covers a whole layout.
 */
package com.evrania.sdk.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.SdkTestCase;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountManageDialogTest extends SdkTestCase {

    /**
     * JUnit makes a new test instance for each test, so events starts empty; only the
     * close-and-back test clears it between its two checks.
     */
    private final Recorder<Void> result = new Recorder<>();

    private AccountManageDialog open() {
        // result receives the dialog's completions as "code msg" strings.
        AccountManageDialog dialog = new AccountManageDialog(activity, null, result);
        dialog.open();
        return dialog;
    }

    private AccountManageDialog open(String storedAccount) throws Exception {
        // Saved before the dialog opens, because the dialog shows the account that is stored at
        // that point.
        CurrentAccountInfo.saveCurrentAccountInfo(app, new CurrentAccountInfo(new JSONObject(storedAccount)));
        return open();
    }

    private View view(Dialog dialog, String id) {
        // Ids are looked up by name at run time through ResourceIdUtil, the same way the SDK finds
        // its own views.
        return dialog.findViewById(ResourceIdUtil.getId(app, id));
    }

    private String text(Dialog dialog, String id) {
        TextView view = (TextView) view(dialog, id);
        // A view that is not VISIBLE reads as "-", so a hidden view and an empty one give
        // different strings.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /** Label | nickname | uid | top button | middle button | icon, "-" for what is hidden. */
    private String looks(AccountManageDialog dialog) {
        // The icon part is the resource name the drawable was created from, e.g.
        // rt_acct_twitter_circle_icon, read through Robolectric's shadow.
        ImageView icon = (ImageView) view(dialog, "rt_account_manage_acct_icon_iv");
        return text(dialog, "rt_account_manage_logged_tv") + "|" + text(dialog, "rt_account_manage_nickname_tv")
                + "|" + text(dialog, "rt_account_manage_uid_tv") + "|" + text(dialog, "rt_account_manage_top_bt")
                + "|" + text(dialog, "rt_account_manage_middle_bt") + "|"
                + app.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private void fillMemberDialog(String email, String password) {
        // The member-bind dialog is the latest dialog shown after the top button click; clicking
        // its button runs the input check and then the request.
        Dialog member = ShadowDialog.getLatestDialog();
        ((TextView) view(member, "rt_acct_bind_member_email_et")).setText(email);
        ((TextView) view(member, "rt_acct_bind_member_pwd_et")).setText(password);
        view(member, "rt_acct_bind_member_bt").performClick();
    }

    @Test
    public void eachAccountTypeHasItsOwnLook() throws Exception {
        // Maps Twitter id 4242 to birdie, so the Twitter account below, whose tw_uid is 4242,
        // shows that name as its nickname.
        SharedPreferenceUtil.putTwitterAccountIdNameMapping(app, "4242", "birdie");
        assertEquals("Logged in with Twitter|Nickname:birdie|UID:100001|Bind a member account|Unbind this account|rt_acct_twitter_circle_icon",
                looks(open("{\"r2uid\":\"100001\",\"type\":\"6\",\"tw_uid\":\"4242\"}")));
        // Type 111 is a member account: the nickname is its member_uid, and both bind buttons are
        // hidden.
        assertEquals("Logged in with a member account|Nickname:m@x.io|UID:7|-|-|rt_acct_member_circle_icon",
                looks(open("{\"r2uid\":\"7\",\"type\":\"111\",\"member_uid\":\"m@x.io\"}")));
        assertEquals("Logged in with Facebook|-|UID:8|Bind a member account|Unbind this account|rt_acct_facebook_circle_icon",
                looks(open("{\"r2uid\":\"8\",\"type\":\"2\",\"fb_uid\":\"f1\"}")));
        assertEquals("Logged in with Google|-|UID:9|Bind a member account|Unbind this account|rt_acct_google_circle_icon",
                looks(open("{\"r2uid\":\"9\",\"type\":\"8\",\"gg_uid\":\"g1\"}")));
        // A guest (type 5) gets "Bind an account" in the middle, where third-party accounts get
        // "Unbind this account".
        assertEquals("Logged in as a guest|-|UID:10|Bind a member account|Bind an account|rt_acct_guest_circle_icon",
                looks(open("{\"r2uid\":\"10\",\"type\":\"5\"}")));

        // Some games keep third-party accounts bound: no unbind button there.
        Bundle settings = app.getPackageManager().getApplicationInfo(app.getPackageName(), 128).metaData;
        // With game id 503 in the meta-data, a Facebook account shows no middle button.
        settings.putInt(MetadataHelper.GAME_ID, 503);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = settings;
        assertEquals("-", text(open("{\"r2uid\":\"8\",\"type\":\"2\"}"), "rt_account_manage_middle_bt"));
    }

    @Test
    public void memberBindRebuildsTheDialogAsAMemberAccount() throws Exception {
        // A Twitter-type account logged in on the server, so /member_bind has a real account to
        // change.
        storeServerAccount("6", "51");
        AccountManageDialog dialog = open();
        clickAfterPause(view(dialog, "rt_account_manage_top_bt"));
        fillMemberDialog("a@b.c", "secret");

        // Waits on the label because the bind answer arrives on the main thread after a round
        // trip; the same dialog object is rebuilt in place, not reopened.
        await(() -> text(dialog, "rt_account_manage_logged_tv").equals("Logged in with a member account"));
        assertEquals("Nickname:a@b.c", text(dialog, "rt_account_manage_nickname_tv"));
        // The stored type becomes 111, which bindMemberAccount saves before its callback runs.
        assertEquals("111", CurrentAccountInfo.getCurrentAccountInfo(app).getType());
        assertTrue(dialog.findViewById(ResourceIdUtil.getId(app, "rt_account_manage_uid_tv")).isShown());
    }

    @Test
    public void anEmptyEmailOrPasswordShowsTheTipAndSendsNothing() throws Exception {
        storeServerAccount("6", "52");
        clickAfterPause(view(open(), "rt_account_manage_top_bt"));
        // An email alone is not enough: an empty password stops the bind before any request.
        fillMemberDialog("a@b.c", "");

        assertEquals("Please enter your email and password.", ShadowToast.getTextOfLatestToast());
        // The member dialog stays open and the stored type stays 6, so no bind went through.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("6", CurrentAccountInfo.getCurrentAccountInfo(app).getType());
    }

    @Test
    public void unbindClearsAndSavesTheThirdPartyUid() throws Exception {
        // The r2uid is kept so the test can show that unbinding clears only the Twitter uid and
        // keeps the same account.
        String r2uid = storeServerAccount("6", "61").getR2Uid();
        AccountManageDialog dialog = open();
        clickAfterPause(view(dialog, "rt_account_manage_middle_bt"));
        // The middle button first asks for confirmation; only the confirm button starts the
        // unbind.
        view(ShadowDialog.getLatestDialog(), "rt_acct_alert_confirm_bt").performClick();

        // The stored Twitter uid turning empty shows that the dialog saved the server's answer.
        await(() -> CurrentAccountInfo.getCurrentAccountInfo(app).getTwitterUid().isEmpty());
        assertEquals(r2uid, CurrentAccountInfo.getCurrentAccountInfo(app).getR2Uid());
        assertTrue(view(dialog, "rt_account_manage_uid_tv").isShown());
    }

    @Test
    public void aGuestBindsTwitterAndTheDialogIsRebuilt() throws Exception {
        storeServerAccount("5", "device-2");
        AccountManageDialog dialog = open();
        clickAfterPause(view(dialog, "rt_account_manage_middle_bt"));
        // Choosing Twitter in the bind dialog starts Twitter login, which is then answered as user
        // 88 named gull.
        view(ShadowDialog.getLatestDialog(), "rt_acct_bind_twitter_bt").performClick();
        answerTwitterLogin(Activity.RESULT_OK, 88, "gull");

        await(() -> text(dialog, "rt_account_manage_logged_tv").equals("Logged in with Twitter"));
        // The nickname comes from the Twitter login's screen name.
        assertEquals("Nickname:gull", text(dialog, "rt_account_manage_nickname_tv"));
    }

    @Test
    public void aGuestLogsOutOnlyAfterConfirmingTheWarning() throws Exception {
        String r2uid = storeServerAccount("5", "device-3").getR2Uid();
        AccountManageDialog dialog = open();
        // While the warning is up the uid line is not shown; cancel brings it back and keeps the
        // stored account.
        clickAfterPause(view(dialog, "rt_account_manage_bottom_bt"));
        assertFalse(view(dialog, "rt_account_manage_uid_tv").isShown());
        view(ShadowDialog.getLatestDialog(), "rt_acct_alert_cancel_bt").performClick();
        assertTrue(view(dialog, "rt_account_manage_uid_tv").isShown());
        assertEquals(r2uid, CurrentAccountInfo.getCurrentAccountInfo(app).getR2Uid());

        clickAfterPause(view(dialog, "rt_account_manage_bottom_bt"));
        // Confirming reports "100 logout" once, empties the stored r2uid and closes the dialog.
        view(ShadowDialog.getLatestDialog(), "rt_acct_alert_confirm_bt").performClick();
        assertEquals("100 logout", result.awaitOne());
        assertEquals("", CurrentAccountInfo.getCurrentAccountInfo(app).getR2Uid());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeAndBackEachReportCancelledOnce() throws Exception {
        AccountManageDialog dialog = open("{\"r2uid\":\"3\",\"type\":\"6\"}");
        view(dialog, "rt_acct_base_close_bt").performClick();
        // Both close and back report "-1 cancelled", and awaitOne checks it arrives only once.
        assertEquals("-1 cancelled", result.awaitOne());
        assertFalse(dialog.isShowing());

        // Cleared so the second check sees only the back press's event.
        result.events.clear();
        // open() without an argument reuses the account stored by the first open.
        open().onBackPressed();
        assertEquals("-1 cancelled", result.awaitOne());
    }
}
