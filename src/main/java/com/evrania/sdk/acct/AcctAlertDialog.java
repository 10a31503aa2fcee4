/*
 * A message with a confirm and a cancel button. A button click closes the alert and then runs
 * the listener configured for it. The close button is hidden unless showCloseIcon is called.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrania.sdk.common.utils.ResourceIdUtil;

public class AcctAlertDialog extends AcctBaseDialog {

    private TextView msgTv;
    private Button confirmBtn;
    private Button cancelBtn;

    /**
     * The constructor inflates the view, so the setters below can be called as soon as the object
     * exists.
     */
    public AcctAlertDialog(Activity activity) {
        super(activity);
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        View view = inflateContent("rt_acct_alert_view");
        msgTv = view.findViewById(ResourceIdUtil.getId(mContext, "rt_acct_alert_msg_tv"));
        confirmBtn = view.findViewById(ResourceIdUtil.getId(mContext, "rt_acct_alert_confirm_bt"));
        cancelBtn = view.findViewById(ResourceIdUtil.getId(mContext, "rt_acct_alert_cancel_bt"));
        // Alerts start without the close button; a caller that wants one calls showCloseIcon after
        // construction.
        hideCloseIcon();
    }

    /**
     * setAlertMsg and the two text setters only change text; a button does nothing on click until
     * its configure method has been called.
     */
    public void setAlertMsg(String msg) {
        msgTv.setText(msg);
    }

    public void setConfirmBtnText(String text) {
        confirmBtn.setText(text);
    }

    public void setCancelBtnText(String text) {
        cancelBtn.setText(text);
    }

    /**
     * With shown false the button is GONE and takes no space, but the listener is still attached.
     */
    public void configureConfirmBtn(boolean shown, View.OnClickListener listener) {
        configureBtn(confirmBtn, shown, listener);
    }

    public void configureCancelBtn(boolean shown, View.OnClickListener listener) {
        configureBtn(cancelBtn, shown, listener);
    }

    /**
     * Each call replaces the button's listener. The wrapper dismisses the alert first and then
     * passes the clicked view on; a null listener gives a button that only closes the alert.
     */
    private void configureBtn(Button button, boolean shown, final View.OnClickListener listener) {
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }
}
