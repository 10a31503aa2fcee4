/*
 * Shows the signed-in account's icon, label, optional nickname and UID inside the base dialog's
 * root layout, and fits three buttons to the account type. Every build goes through
 * initCurrentView, which reloads the stored account info, re-inflates the layout and then calls
 * initViewBasedOnAccountType; refreshDialogUI repeats this after a bind or unbind. Button clicks
 * open child dialogs (member bind, bind, alert) and hide this dialog's root view while they are
 * up, and their callbacks show it again. Unbinding goes through R2SDKAPI with unbindCallback,
 * whose handlers save accountInfo before refreshing. The caller's AcctCallback receives -1
 * "cancelled" on close and 100 "logout" on logout.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.twitter.R2Twitter;

/**
 * Window displays managed for the account UI
 *
 */
public class AccountManageDialog extends AcctBaseDialog implements
        View.OnClickListener {

    /**
     * Holds the freshly inflated content; replaced on every initCurrentView, so references from an
     * earlier build point at detached views.
     */
    private RelativeLayout manageRootLayout;

    // Logged account information
    private ImageView accountIv;
    private TextView loggedTv;
    private TextView nicknameTv;
    private TextView uidTv;

    /**
     * topBtn always opens member binding, middleBtn binds or unbinds depending on the type, and
     * bottomBtn logs out, with a warning first for guests.
     */
    private Button topBtn;
    private Button middleBtn;
    private Button bottomBtn;

    /**
     * Scratch holders for resource ids looked up by name; they only matter inside initCurrentView.
     */
    private int manageRootLayoutId;
    private int tempId;

    // callback
    private AcctCallback callback;

    /**
     * Reloaded from storage on every build; r2uid and account_type are taken from it at that
     * moment, so any handler that changes accountInfo must save it before refreshing or the reload
     * discards the change.
     */
    private volatile CurrentAccountInfo accountInfo;
    private volatile String r2uid;
    private volatile String account_type;

    /**
     * Must run before any view is filled, since initViewBasedOnAccountType reads all three fields.
     */
    private void initAccountInfo() {
        accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
        r2uid = accountInfo.getR2Uid();
        account_type = accountInfo.getType();
    }

    public AccountManageDialog(Activity activity, String message,
            AcctCallback callback) {
        // The callback is set before the first build so that every later click can report to it.
        super(activity);
        this.callback = callback;
        initCurrentView();
    }

    public void refreshDialogUI() {
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        initAccountInfo();
        // Clearing the root and re-inflating gives fresh views on each refresh, so visibility and
        // text set for the previous account type do not carry over; for example, the middle button
        // hidden for type "111" is visible again in a later build if the stored type has changed.
        rootRelativeLayout.removeAllViews();

        manageRootLayoutId = ResourceIdUtil.getLayoutId(mContext,
                "rt_account_manage_view");

        manageRootLayout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(manageRootLayoutId, rootRelativeLayout, false);
        rootRelativeLayout.addView(manageRootLayout);

        tempId = ResourceIdUtil
                .getId(mContext, "rt_account_manage_acct_icon_iv");
        accountIv = manageRootLayout.findViewById(tempId);

        tempId = ResourceIdUtil
                .getId(mContext, "rt_account_manage_logged_tv");
        loggedTv = manageRootLayout.findViewById(tempId);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_nickname_tv");
        nicknameTv = manageRootLayout.findViewById(tempId);
        // Hidden by default; only branches that find a nickname make it visible again.
        nicknameTv.setVisibility(View.GONE);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_uid_tv");
        uidTv = manageRootLayout.findViewById(tempId);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_top_bt");
        topBtn = manageRootLayout.findViewById(tempId);
        topBtn.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext,
                "rt_account_manage_middle_bt");
        middleBtn = manageRootLayout.findViewById(tempId);
        middleBtn.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext,
                "rt_account_manage_bottom_bt");
        bottomBtn = manageRootLayout.findViewById(tempId);
        bottomBtn.setOnClickListener(this);

        // Initialize the view
        initViewBasedOnAccountType();
    }

    // 111: member account
    // 2: Facebook account
    // 6: Twitter account
    // 8: Google account
    // 5: guest account
    private void initViewBasedOnAccountType() {
        R2Logger.e("initView account_type = " + account_type);
        R2Logger.e("initView accountInfo = " + accountInfo.toString());

        // The nickname line reads "label:value": for a member account the value is the member
        // account uid, and for a third-party account it is the name cached in shared preferences
        // under that provider's uid.
        String nicknameLabel = getStringByName("rt_account_manage_nickname_txt");
        if ("111".equalsIgnoreCase(account_type)) {
            //formal member of user
            int drawableId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_member_circle_icon");
            accountIv.setImageResource(drawableId);

            String loggedText = getStringByName("rt_account_manage_logged_member");
            loggedTv.setText(loggedText);

            nicknameTv.setVisibility(View.VISIBLE);
            String nickname = nicknameLabel + ":" + accountInfo.getMemberAccountUid();
            nicknameTv.setText(nickname);

        } else if ("2".equalsIgnoreCase(account_type)) {//fb
            int drawableId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_facebook_circle_icon");
            accountIv.setImageResource(drawableId);

            String loggedText = getStringByName("rt_account_manage_logged_facebook");
            loggedTv.setText(loggedText);

            String fbId = accountInfo.getFbUid();
            String fbName = SharedPreferenceUtil.getFacebookIdNameMapping(mContext, fbId);
            // No cached name leaves the nickname line hidden, as set in initCurrentView.
            if (!TextUtils.isEmpty(fbName)) {
                nicknameTv.setVisibility(View.VISIBLE);
                fbName = nicknameLabel + ":" + fbName;
                nicknameTv.setText(fbName);
            }
        } else if ("6".equalsIgnoreCase(account_type)) {
            int drawableId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_twitter_circle_icon");
            accountIv.setImageResource(drawableId);

            String loggedText = getStringByName("rt_account_manage_logged_twitter");
            loggedTv.setText(loggedText);

            String twitterId = accountInfo.getTwitterUid();
            String twitterName = SharedPreferenceUtil.getTwitterAccountIdNameMapping(mContext, twitterId);
            if (!TextUtils.isEmpty(twitterName)) {
                nicknameTv.setVisibility(View.VISIBLE);
                twitterName = nicknameLabel + ":" + twitterName;
                nicknameTv.setText(twitterName);
            }
        } else if ("8".equalsIgnoreCase(account_type)) {
            int drawableId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_google_circle_icon");
            accountIv.setImageResource(drawableId);

            String loggedText = getStringByName("rt_account_manage_logged_google");
            loggedTv.setText(loggedText);

            String googleId = accountInfo.getGoogleAccountUid();
            String googleName = SharedPreferenceUtil.getGoogleAccountIdNameMapping(mContext, googleId);
            if (!TextUtils.isEmpty(googleName)) {
                nicknameTv.setVisibility(View.VISIBLE);
                googleName = nicknameLabel + ":" + googleName;
                nicknameTv.setText(googleName);
            }

        } else {
            // Any type other than 111, 2, 6 and 8, including guest and unrecognised values, gets
            // the guest look.
            int drawableId = ResourceIdUtil.getDrawableId(mContext,
                    "rt_acct_guest_circle_icon");
            accountIv.setImageResource(drawableId);

            String loggedText = getStringByName("rt_account_manage_logged_guest");
            loggedTv.setText(loggedText);
            nicknameTv.setVisibility(View.GONE);
        }
        
        String uidFixLabel = "UID:";
        String uidInfo = uidFixLabel + r2uid;
        uidTv.setText(uidInfo);

        // In order: "111" hides top and middle, leaving only logout; any other type except
        // "5" hides only the middle button when isVisibleGame is true; otherwise "5" and
        // unrecognised types get the bind text, while "2", "6" and "8" get the unbind text.
        if ("111".equalsIgnoreCase(account_type)) {
            topBtn.setVisibility(View.GONE);
            middleBtn.setVisibility(View.GONE);

        } else if (!"5".equalsIgnoreCase(account_type) && isVisibleGame()) {
            middleBtn.setVisibility(View.GONE);

        } else if (!"2".equalsIgnoreCase(account_type)
                && !"8".equalsIgnoreCase(account_type)
                && !"6".equalsIgnoreCase(account_type)) {
            String bind = getStringByName("rt_acct_manage_bind_account");
            middleBtn.setText(bind);
        } else {
            String unbind = getStringByName("rt_acct_manage_unbind_account");
            middleBtn.setText(unbind);
        }

    }

    // Games for which the middle button is hidden on third-party accounts
    private boolean isVisibleGame() {
        // Compares the configured game id with a fixed set of values, reading it again for each
        // comparison.
        if ("503".equals(MetadataHelper.getGameId(mContext))
                || "1003".equals(MetadataHelper.getGameId(mContext))
                || "10006".equals(MetadataHelper.getGameId(mContext))
                || "499".equals(MetadataHelper.getGameId(mContext))) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        // Reports -1 "cancelled" whenever the close path runs, including through onBackPressed.
        if (callback != null) {
            callback.onCompleted(-1, "cancelled");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCloseClicked();
    }

    private void logoutCurrentAccount() {
        // Signs out of the SDK session and every third-party provider regardless of which one is
        // active, then closes this dialog before reporting 100 "logout".
        R2SDKAPI.getInstance().logout(mActivity);
        R2FacebookApi.logout();
        R2GoogleGamesApi.logoutGoogleAccount(mActivity);
        R2Twitter.getInstance().logout();

        cancel();
        if (callback != null) {
            callback.onCompleted(100,
                    "logout");
        }
    }

    // Prompt to logout the current guest account
    private void showLogoutGuestAccountWarningDialog() {

        // Logout prompt the current guest account
        AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);
        String msg = getStringByName("rt_acct_manage_logout_guest_warning");
        alertDialog.setAlertMsg(msg);
        // Cancel only shows this dialog's content again; nothing is logged out.
        alertDialog.configureCancelBtn(true, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel the logout account, return to account management UI

                hideParentRootView(false);
            }
        });
        alertDialog.configureConfirmBtn(true, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Determine the logout account

                logoutCurrentAccount();
            }
        });
        // This dialog's content is hidden while the alert is up; each alert button either shows it
        // again or logs out.
        hideParentRootView(true);
        alertDialog.open();
    }

    // Prompt unbind third-party accounts
    private void showUnbindTpAccountWarningDialog() {

        AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);
        alertDialog.showCloseIcon();
        // Cancelling the alert brings this dialog's content back.
        alertDialog.setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideParentRootView(false);
            }
        });
        String msg = getStringByName("rt_account_manage_unbind_account_warning");
        alertDialog.setAlertMsg(msg);

        String confirmUnboundText = getStringByName("rt_account_manage_unbind_confirm");
        alertDialog.setConfirmBtnText(confirmUnboundText);
        // Restores this dialog first, then starts the unbind, whose outcome arrives through
        // unbindCallback.
        alertDialog.configureConfirmBtn(true, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirm unbinding

                hideParentRootView(false);

                unbindTpAccount();
            }
        });

        String upgradeText = getStringByName("rt_account_manage_unbind_upgrade");
        alertDialog.setCancelBtnText(upgradeText);
        // The cancel button is relabelled as upgrade: it binds a member account first, and
        // bindMemberForUnbindCallback then carries on with the unbind.
        alertDialog.configureCancelBtn(true, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Upgrade to a member account before unbinding

                bindMemberAccountForUnbind();
            }
        });
        hideParentRootView(true);
        alertDialog.open();
    }

    /**
     * Sends the current type as the provider code together with r2uid; for any type other than 2,
     * 8 or 6 nothing is sent and no progress dialog appears.
     */
    private void unbindTpAccount() {
        if ("2".equalsIgnoreCase(account_type)) {
            showLoadingProgressDialog();
            R2SDKAPI.getInstance().unbindThirdPartyUid(mContext, r2uid,
                    "2", unbindCallback);

        } else if ("8".equalsIgnoreCase(account_type)) {
            showLoadingProgressDialog();
            R2SDKAPI.getInstance().unbindThirdPartyUid(mContext, r2uid,
                    "8", unbindCallback);
        } else if ("6".equalsIgnoreCase(account_type)) {
            showLoadingProgressDialog();
            R2SDKAPI.getInstance().unbindThirdPartyUid(mContext, r2uid,
                    "6", unbindCallback);
        }
    }

    private void bindMemberAccountForUnbind() {
        // A successful member bind through this callback leads straight into unbindTpAccount.
        AccountBindMemberDialog memberDialog = new AccountBindMemberDialog(mActivity, bindMemberForUnbindCallback);
        hideParentRootView(true);
        memberDialog.open();
    }

    @Override
    public void onClick(View view) {

        // Clicks are ignored whenever DeviceUtil.canDoing returns false.
        if (!DeviceUtil.canDoing()) {
            return;
        }

        if (view == topBtn) {

            // Member binding from the top button; bindMemberCallback shows this dialog again and
            // rebuilds it on code 200.
            AccountBindMemberDialog memberDialog = new AccountBindMemberDialog(
                    mActivity, bindMemberCallback);
            hideParentRootView(true);
            memberDialog.open();
        } else if (view == middleBtn) {
            // Third-party types get the unbind warning, guests get the bind dialog, and any other
            // type does nothing here.
            if ("2".equalsIgnoreCase(account_type)
                    || "8".equalsIgnoreCase(account_type)
                    || "6".equalsIgnoreCase(account_type)) {
                // Unbundling
                showUnbindTpAccountWarningDialog(); // prompt warning dialog
            } else if ("5".equalsIgnoreCase(account_type)) {

                AcctCallback bindCallback = new AcctCallback() {

                    @Override
                    public void onCompleted(int nReqCode, String szMsg) {
                        // This dialog is shown again whatever the result; only code 200 triggers a
                        // rebuild.
                        hideParentRootView(false);
                        if (nReqCode == 200) {
                            R2Logger.i("--- binding is successfull ---");
                            handleBindAccountSuccess();
                        }
                    }
                };

                AccountBindDialog dialog = new AccountBindDialog(mActivity,
                        bindCallback);
                hideParentRootView(true);
                dialog.open();
            }
        } else if (view == bottomBtn) {
            // Only guest accounts go through a confirmation; every other type logs out at once.
            if ("5".equalsIgnoreCase(account_type)) {
                // Logout prompt the current guest account
                showLogoutGuestAccountWarningDialog();
            } else {
                logoutCurrentAccount();
            }
        }

    }

    private void handleBindAccountSuccess() {

        // Rebuilds from the stored account info, not from this dialog's fields.
        refreshDialogUI();

    }

    private void handleUnbindTpAccountSuccess(
            ResponseUnbindThirdPartyUidData data) {

        // Signs out of the unbound provider, clears its uid in accountInfo and saves before
        // refreshing; the order matters because refreshDialogUI reloads accountInfo from storage,
        // so refreshing first would bring the cleared uid back.
        R2Logger.e("AcctManageDialog.handleUnbindTpAccountSuccess called ...");
        if ("2".equalsIgnoreCase(account_type)) {
            R2SDKAPI.getInstance().logoutFacebookAccount();
            accountInfo.setFbUid("");
        } else if ("8"
                .equalsIgnoreCase(account_type)) {
            R2SDKAPI.getInstance().logoutGoogleAccount(mActivity);
            accountInfo.setGoogleAccountUid("");
        } else if ("6"
                .equalsIgnoreCase(account_type)) {
            R2SDKAPI.getInstance().logoutTwitterAccount();
            accountInfo.setTwitterUid("");
        }

        CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);

        refreshDialogUI();
    }

    /**
     * All three outcomes close the progress dialog. Cancel and error still save accountInfo, so a
     * member uid set by bindMemberForUnbindCallback is kept even when the unbind fails; the view
     * is then rebuilt.
     */
    private R2Callback<ResponseUnbindThirdPartyUidData> unbindCallback = new R2Callback<ResponseUnbindThirdPartyUidData>() {

        @Override
        public void onSuccess(ResponseUnbindThirdPartyUidData data) {
            cancelLoadingProgressDialog();
            handleUnbindTpAccountSuccess(data);
        }

        @Override
        public void onCancel() {
            cancelLoadingProgressDialog();
            CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);

            refreshDialogUI();
        }

        @Override
        public void onError(R2Error error) {
            cancelLoadingProgressDialog();
            showToastMsg(error.getCode(), error.getDesc());

            CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);

            refreshDialogUI();
        }
    };

    /**
     * On code 200 the message is stored as the member account uid in accountInfo only in memory;
     * it reaches storage through whichever unbindCallback handler runs next.
     */
    private AcctCallback bindMemberForUnbindCallback = new AcctCallback() {

        @Override
        public void onCompleted(int nReqCode, String szMsg) {
            hideParentRootView(false);
            if (nReqCode == 200) {
                R2Logger.e("upgrade successfully, email = " + szMsg);

                accountInfo.setMemberAccountUid(szMsg);

                unbindTpAccount();
            }
        }
    };

    /**
     * Used by topBtn: any result shows this dialog again, and success also rebuilds it.
     */
    private AcctCallback bindMemberCallback = new AcctCallback() {

        @Override
        public void onCompleted(int nReqCode, String szMsg) {

            hideParentRootView(false);
            if (nReqCode == 200) {

                handleBindAccountSuccess();
            }
        }
    };

}
