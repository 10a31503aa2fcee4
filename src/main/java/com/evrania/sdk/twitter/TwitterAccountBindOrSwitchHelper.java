/*
 * On top of R2BindOrSwitchHelper, binds a Twitter account to a game client or switches the game
 * login to a Twitter account. The choice depends only on which callback the chosen constructor
 * supplied. execute logs out of Twitter, runs a new Twitter login and hands the resulting user id
 * to the inherited bind or switch call. On cancel or error it ends through the inherited quit
 * methods.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.helper.R2BindOrSwitchHelper;
import com.evrania.sdk.twitter.entity.R2TwitterLoginResult;

public class TwitterAccountBindOrSwitchHelper extends R2BindOrSwitchHelper {

    public TwitterAccountBindOrSwitchHelper(String clientId, Activity act, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        // Bind mode: the client id and callback fill the second and third slots, and the last
        // callback slot is null.
        super(act, clientId, callback, null);
    }

    public TwitterAccountBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
        // Switch mode: there is no client id, and the callback goes in the last slot.
        super(act, null, null, callback);
    }

    @Override
    public void execute() {
        R2TwitterHelper.logout();
        R2TwitterHelper.doLogin(mAct.getApplicationContext(), new R2Callback<R2TwitterLoginResult>() {
            @Override
            public void onSuccess(R2TwitterLoginResult result) {
                String uid = result.getUserId();

                // "6" is the Twitter account type
                if (mBindCallback != null) {
                    // The else-if makes bind take precedence when both callbacks are set, whereas
                    // the cancel and error handlers below notify each one separately.
                    bindThirdPartyUid(uid, "6");
                } else if (mSwitchCallback != null) {
                    switchWithThirdPartyUid(uid, "6");
                }

            }

            @Override
            public void onCancel() {
                if (mBindCallback != null) {
                    // Both modes report -600 for a cancelled Twitter login, with no result data.
                    quitOnBindCompleted(-600, "operation cancel", null);
                }

                if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(-600, "operation cancel", null);
                }
            }

            @Override
            public void onError(R2Error error) {
                R2Logger.e("LoginWithTwitter onFailed error:" + error);
                if (mBindCallback != null) {
                    // The inherited parseErrorCode converts the R2Error code for the quit call,
                    // and the description is passed through unchanged.
                    quitOnBindCompleted(parseErrorCode(error), error.getDesc(), null);
                }

                if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                }
            }
        });
    }

    @Override
    public void logoutThirdParty() {
        R2TwitterHelper.logout();
    }

}
