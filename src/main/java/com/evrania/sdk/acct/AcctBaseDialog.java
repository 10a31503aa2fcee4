/*
 * The frame of the account dialogs: a close button over rootRelativeLayout, which each subclass
 * fills in initCurrentView. Subclasses call initCurrentView themselves, once their own fields are
 * set. Closing (the close button, or back where a subclass forwards it) runs onCloseClicked.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.ToastUtil;

public abstract class AcctBaseDialog extends Dialog {

    protected Activity mActivity;
    protected Context mContext;
    protected RelativeLayout rootRelativeLayout;

    private View frameView;
    private View closeView;
    private ProgressDialog loadingDialog;

    public AcctBaseDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        mContext = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        frameView = LayoutInflater.from(activity).inflate(
                ResourceIdUtil.getLayoutId(activity, "rt_acct_base_view"), null);
        rootRelativeLayout = frameView.findViewById(
                ResourceIdUtil.getId(activity, "rt_acct_base_root_rl"));
        closeView = frameView.findViewById(ResourceIdUtil.getId(activity, "rt_acct_base_close_bt"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked();
            }
        });
        setContentView(frameView);
        setCanceledOnTouchOutside(false);
    }

    public abstract void initCurrentView();

    /** Inflates the layout of that name into rootRelativeLayout and returns it. */
    protected View inflateContent(String layoutName) {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceIdUtil.getLayoutId(mContext, layoutName), rootRelativeLayout, false);
        rootRelativeLayout.addView(view);
        return view;
    }

    public void open() {
        show();
    }

    protected void onCloseClicked() {
        cancel();
    }

    public String getStringByName(String name) {
        return mContext.getString(ResourceIdUtil.getStringId(mContext, name));
    }

    /** Hides this dialog's content while a child dialog is up, and shows it again. */
    public void hideParentRootView(boolean hide) {
        frameView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    public void showLoadingProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mActivity);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void cancelLoadingProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToastMsg(String code, String msg) {
        ToastUtil.toastInCenter(mContext, msg + " (" + code + ")");
    }

    public void hideCloseIcon() {
        closeView.setVisibility(View.GONE);
    }

    public void showCloseIcon() {
        closeView.setVisibility(View.VISIBLE);
    }

    public void setDialogCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }
}
