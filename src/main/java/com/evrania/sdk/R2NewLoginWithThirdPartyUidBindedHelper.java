package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.network.ServerRequest;

import org.json.JSONObject;

/**
 * Logs in to the game account bound to a third-party uid: a subclass runs the provider's login
 * in doThirdPartyLogin and hands the uid to onThirdPartyLoginFinished, which logs in on the SDK
 * server, stores the account and reports to loginCallback.
 */
public abstract class R2NewLoginWithThirdPartyUidBindedHelper {

    protected Activity mainActivity;
    protected R2Callback<ResponseLoginData> loginCallback;
    private final String type;

    public R2NewLoginWithThirdPartyUidBindedHelper(Activity activity, String type,
                                                   R2Callback<ResponseLoginData> callback) {
        this.mainActivity = activity;
        this.type = type;
        this.loginCallback = callback;
    }

    public void doLogin() {
        doThirdPartyLogin();
    }

    public abstract void doThirdPartyLogin();

    protected void onThirdPartyLoginFinished(String uid) {
        new ServerRequest(mainActivity, "/login").put("type", type).put("uid", uid)
                .send(new ServerRequest.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        ResponseLoginData response = new ResponseLoginData(data);
                        CurrentAccountInfo.saveCurrentAccountInfo(mainActivity, response.getAccountInfo());
                        if (loginCallback != null) {
                            loginCallback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (loginCallback != null) {
                            loginCallback.onError(new R2Error(String.valueOf(code), msg));
                        }
                    }
                });
    }
}
