/*
 * Logs in to the game account through Twitter. The superclass drives the login flow and calls
 * doThirdPartyLogin, which runs the Twitter login and passes the Twitter user id back through
 * onThirdPartyLoginFinished. It reports a cancel or an error to the superclass's loginCallback.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;

import com.evrania.sdk.R2NewLoginWithThirdPartyUidBindedHelper;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.twitter.entity.R2TwitterLoginResult;

public class R2LoginWithTwitterAccountUid extends R2NewLoginWithThirdPartyUidBindedHelper {

    public R2LoginWithTwitterAccountUid(Activity activity, R2Callback<ResponseLoginData> r2Callback) {
        // "6" is the Twitter account type
        super(activity, "6", r2Callback);
    }

    @Override
    public void doThirdPartyLogin() {
        // This uses the application context, not the activity, to start the Twitter login.
        // R2TwitterHelper.doLogin calls onError when the Twitter key or secret metadata is empty.
        R2TwitterHelper.doLogin(mainActivity.getApplicationContext(), new R2Callback<R2TwitterLoginResult>() {
            @Override
            public void onSuccess(R2TwitterLoginResult result) {
                R2Logger.i("R2LoginWithTwitterAccountUid onSuccess:" + result.toString());
                onThirdPartyLoginFinished(result.getUserId());
            }

            @Override
            public void onCancel() {
                R2Logger.e("R2LoginWithTwitterAccountId Canceled");
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }

            @Override
            public void onError(R2Error error) {
                R2Logger.e("R2LoginWithTwitterAccountId Failed");
                if (loginCallback != null) {
                    // Rewraps the error with its code turned into a string, so a code of -600 is
                    // passed on as "-600" with the original description.
                    loginCallback.onError(new R2Error(error.getCode() + "", error.getDesc()));
                }
            }
        });
    }
}
