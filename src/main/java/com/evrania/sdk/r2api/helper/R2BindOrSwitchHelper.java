package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.network.ServerRequest;
import com.evrania.sdk.r2api.callback.R2APICallback;

import org.json.JSONObject;

/**
 * Binds a third-party uid to the game client mClientId (mBindCallback set), or switches the
 * game login to the account bound to that uid (mSwitchCallback set). A subclass runs the
 * provider's login in execute and hands the uid on; the account the server answers with is
 * stored, and a failure signs out of the provider.
 */
public abstract class R2BindOrSwitchHelper {

    protected Activity mAct;
    protected String mClientId;
    protected R2APICallback<ResponseBindThirdPartyUidData> mBindCallback;
    protected R2APICallback<ResponseLoginData> mSwitchCallback;
    /** For a switch: whether a uid that no account is bound to gets a new account. */
    public boolean enableCreateNewAccount;

    public R2BindOrSwitchHelper(Activity act, String clientId,
                                R2APICallback<ResponseBindThirdPartyUidData> bindCallback,
                                R2APICallback<ResponseLoginData> switchCallback) {
        this.mAct = act;
        this.mClientId = clientId;
        this.mBindCallback = bindCallback;
        this.mSwitchCallback = switchCallback;
    }

    public abstract void execute();

    public abstract void logoutThirdParty();

    protected void bindThirdPartyUid(String uid, String type) {
        new ServerRequest(mAct, "/bind").put("r2uid", mClientId).put("type", type).put("uid", uid)
                .send(new ServerRequest.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        ResponseBindThirdPartyUidData response = new ResponseBindThirdPartyUidData(data);
                        CurrentAccountInfo.saveCurrentAccountInfo(mAct, response.getAccountInfo());
                        quitOnBindCompleted(200, "bind success", response);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        quitOnBindCompleted(code, msg, null);
                    }
                });
    }

    protected void switchWithThirdPartyUid(String uid, String type) {
        new ServerRequest(mAct, "/switch").put("type", type).put("uid", uid)
                .put("create", enableCreateNewAccount ? "1" : "0")
                .send(new ServerRequest.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        ResponseLoginData response = new ResponseLoginData(data);
                        CurrentAccountInfo.saveCurrentAccountInfo(mAct, response.getAccountInfo());
                        quitOnSwitchCompleted(200, "switch success", response);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        quitOnSwitchCompleted(code, msg, null);
                    }
                });
    }

    protected void quitOnBindCompleted(int code, String msg, ResponseBindThirdPartyUidData data) {
        if (code != 200) {
            logoutThirdParty();
        }
        if (mBindCallback != null) {
            mBindCallback.onCompleted(code, msg, data);
        }
    }

    protected void quitOnSwitchCompleted(int code, String msg, ResponseLoginData data) {
        if (code != 200) {
            logoutThirdParty();
        }
        if (mSwitchCallback != null) {
            mSwitchCallback.onCompleted(code, msg, data);
        }
    }

    /** The error's code as a number, or -1 when it is not one. */
    protected int parseErrorCode(R2Error error) {
        try {
            return Integer.parseInt(error.getCode());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
