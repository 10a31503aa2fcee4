/*
 * Binds a member account (email and password) to the stored account. An empty field shows a tip
 * and sends nothing. On success the SDK has stored the account the server answered with, the
 * dialog closes and the callback gets 200 with the email; a server error is shown and the dialog
 * stays open. Closing gives -1 "cancelled".
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.ToastUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;

/**
 * The content is inflated in the constructor, after callback is set, so emailEt, passwordEt and
 * the click listener all exist before the dialog can be shown.
 */
public class AccountBindMemberDialog extends AcctBaseDialog implements View.OnClickListener {

    /**
     * May be null; every result path checks it before calling, so a null callback only loses the
     * outcome.
     */
    private AcctCallback callback;
    private EditText emailEt;
    private EditText passwordEt;

    public AccountBindMemberDialog(Activity activity, AcctCallback callback) {
        super(activity);
        this.callback = callback;
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        View view = inflateContent("rt_acct_bind_member_view");
        emailEt = view.findViewById(ResourceIdUtil.getId(mContext, "rt_acct_bind_member_email_et"));
        passwordEt = view.findViewById(ResourceIdUtil.getId(mContext, "rt_acct_bind_member_pwd_et"));
        view.findViewById(ResourceIdUtil.getId(mContext, "rt_acct_bind_member_bt")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final String email = emailEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            ToastUtil.toastInCenter(mContext, getStringByName("rt_acct_bind_member_empty_tip"));
            return;
        }
        // The loading dialog cannot be cancelled by the user, so no second bind can start; each of
        // the three result branches dismisses it.
        showLoadingProgressDialog();
        // With no account stored, getCurrentAccountInfo gives an empty account, so r2uid is ""
        // here.
        String r2uid = CurrentAccountInfo.getCurrentAccountInfo(mContext).getR2Uid();
        R2SDKAPI.getInstance().bindMemberAccount(mContext, r2uid, email, password,
                new R2Callback<ResponseLoginData>() {
                    @Override
                    public void onSuccess(ResponseLoginData data) {
                        cancelLoadingProgressDialog();
                        // The dialog is closed before the callback runs. The ResponseLoginData is
                        // not passed on; the callback gets only 200 and the trimmed email.
                        dismiss();
                        if (callback != null) {
                            callback.onCompleted(200, email);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancel only hides the spinner: the dialog stays open and the callback
                        // gets nothing.
                        cancelLoadingProgressDialog();
                    }

                    @Override
                    public void onError(R2Error error) {
                        cancelLoadingProgressDialog();
                        // Shown as "desc (code)" by showToastMsg; the fields keep their text, so
                        // the user can correct them and press the button again.
                        showToastMsg(error.getCode(), error.getDesc());
                    }
                });
    }

    @Override
    protected void onCloseClicked() {
        // The base cancels the dialog first; only then is -1 reported.
        super.onCloseClicked();
        if (callback != null) {
            callback.onCompleted(-1, "cancelled");
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the dialog's default back handling and then onCloseClicked, so back reports -1
        // "cancelled" just as the close button does.
        super.onBackPressed();
        onCloseClicked();
    }
}
