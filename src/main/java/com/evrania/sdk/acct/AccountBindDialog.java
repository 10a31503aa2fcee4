/*
 * Binds a third-party account to the stored (guest) account. This SDK holds the Twitter bind,
 * so that is what it offers. Whatever the outcome, the dialog closes and the callback gets the
 * bind's code (200 on success) and message. Closing gives -1 "cancelled".
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.view.View;

import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.twitter.R2TwitterApi;

public class AccountBindDialog extends AcctBaseDialog implements View.OnClickListener {

    private AcctCallback callback;

    public AccountBindDialog(Activity activity, AcctCallback callback) {
        super(activity);
        this.callback = callback;
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        View view = inflateContent("rt_acct_bind_view");
        view.findViewById(ResourceIdUtil.getId(mContext, "rt_acct_bind_twitter_bt")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String r2uid = CurrentAccountInfo.getCurrentAccountInfo(mContext).getR2Uid();
        R2TwitterApi.bindTwitter(mActivity, r2uid, new R2APICallback<ResponseBindThirdPartyUidData>() {
            @Override
            public void onCompleted(int code, String msg, ResponseBindThirdPartyUidData data) {
                dismiss();
                if (callback != null) {
                    callback.onCompleted(code, msg);
                }
            }
        });
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        if (callback != null) {
            callback.onCompleted(-1, "cancelled");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCloseClicked();
    }
}
