/*
 * Lets the player choose between Google Play billing and R2WebActivity to pay one order, then
 * closes. Listeners keep the two checkboxes mutually exclusive, and the two images act as larger
 * tap targets that check their box. The pay button reads which box is checked and starts either
 * R2WebActivity or R2SDKAPI.googlePay with the order's fields. Either path sends its outcome to
 * the caller's R2Callback<String>.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.R2OrderInfo;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.tpp.R2WebActivity;

public class AcctPayChooseDialog extends AcctBaseDialog implements View.OnClickListener {

    private R2Callback<String> mCallback;
    private R2OrderInfo mOrderInfo;
    private CheckBox mGpChoose;
    private CheckBox mThirdChoose;
    private Button mPayBtn;
    private ImageView mGpImg;
    private ImageView mThirdImg;

    public AcctPayChooseDialog(Activity activity, R2OrderInfo orderInfo , R2Callback<String> callback) {
        // Order and callback are stored before initCurrentView, which attaches the click handlers
        // that read them.
        super(activity);
        this.mOrderInfo = orderInfo;
        this.mCallback = callback;

        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        int layout_id = ResourceIdUtil.getLayoutId(mContext, "rt_pay_choose_view");

        LinearLayout viewInfo = (LinearLayout) LayoutInflater.from(mContext).inflate(layout_id, rootRelativeLayout, false);

        rootRelativeLayout.addView(viewInfo);

        mGpChoose = findViewById(ResourceIdUtil.getId(mContext, "gp_choose_img"));
        mThirdChoose = findViewById(ResourceIdUtil.getId(mContext, "third_choose_img"));
        mPayBtn = findViewById(ResourceIdUtil.getId(mContext, "rt_pay_bt"));
        mGpImg = findViewById(ResourceIdUtil.getId(mContext, "gp_img"));
        mThirdImg = findViewById(ResourceIdUtil.getId(mContext, "third_img"));

        // With no close icon, the dialog ends through the pay button or the back key.
        hideCloseIcon();

        // Checked before the listeners are attached, so setting this default does not run the
        // exclusion logic.
        mGpChoose.setChecked(true);

        mPayBtn.setOnClickListener(this);
        mGpImg.setOnClickListener(this);
        mThirdImg.setOnClickListener(this);

        // The two choices are mutually exclusive
        mGpChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking the Google box unchecks the web box, whose listener then calls
                // setChecked(true) on the Google box; that box is already checked, so no further
                // callback fires. Unchecking either box checks the other, so exactly one stays
                // checked.
                if (isChecked){
                    mThirdChoose.setChecked(false);
                } else {
                    mThirdChoose.setChecked(true);
                }
            }
        });

        mThirdChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    mGpChoose.setChecked(false);
                } else {
                    mGpChoose.setChecked(true);
                }
            }
        });


    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCloseClicked();
    }

    @Override
    public void onClick(View view) {
        if (view == mPayBtn){
            // The web option is tested first; the dialog closes right after either path starts,
            // and results arrive later through mCallback.
            if (mThirdChoose.isChecked()){
                R2WebActivity.start(mContext,mOrderInfo,mCallback);

            } else if (mGpChoose.isChecked()){
                googlePay();
            }
            onCloseClicked();

        } else if (view == mThirdImg){
            mThirdChoose.setChecked(true);

        } else if (view == mGpImg ){
            mGpChoose.setChecked(true);

        }

    }

    private void googlePay() {
        // Without an order nothing is charged and the dialog just closes; mCallback receives
        // nothing.
        if (mOrderInfo == null) {
            onCloseClicked();
            return;
        }
        R2SDKAPI.getInstance().
                googlePay(mActivity, mOrderInfo.getProduct_id(),
                        mOrderInfo.getServerId(),mOrderInfo.getUserId(),
                        mOrderInfo.getRoleId(),mOrderInfo.getMobileTrans(),
                        mOrderInfo.getGamecno(),new GoogleIabCallback<GoogleIabResult>() {
                            @Override
                            public void onSuccess(GoogleIabResult googleIabResult) {
                                if (mCallback != null) {
                                    // The purchase result is passed on as its toString text.
                                    mCallback.onSuccess(googleIabResult.toString());
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (mCallback != null) {
                                    mCallback.onCancel();
                                }
                            }

                            @Override
                            public void onError(GoogleIabError error) {
                                if (mCallback != null) {
                                    // The Google error code is turned into text by string
                                    // concatenation and kept with its description in an R2Error.
                                    mCallback.onError(new R2Error(error.getCode()+"", error.getDescription()));
                                }
                            }
                        });
    }

}
