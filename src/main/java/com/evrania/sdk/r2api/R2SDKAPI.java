/*
 * Single entry object that a game uses for account and payment actions. init must run first: it
 * keeps the application context that getString reads. Account calls build a ServerRequest to an
 * endpoint, send it, and turn the server's numeric code and message into an R2Error;
 * bindMemberAccount also stores the account the server returns. googlePay chains two steps: a Play
 * Billing purchase, then a /verify request carrying the purchase token. Cancels and billing
 * failures are reported without any server call. Third-party logouts delegate to each provider's
 * helper.
 */
package com.evrania.sdk.r2api;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.iab.billing.PlayBilling;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.network.ServerRequest;
import com.evrania.sdk.twitter.R2TwitterHelper;

import org.json.JSONObject;

/**
 * The SDK's entry point. A game calls init once with its Context before anything else.
 */
public class R2SDKAPI {

    /**
     * Created eagerly during class initialization, so getInstance returns the same object on every
     * thread.
     */
    private static final R2SDKAPI INSTANCE = new R2SDKAPI();

    /**
     * Null until init runs; getString throws NullPointerException before then.
     */
    private Context appContext;

    public static R2SDKAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, not the one passed in, so an Activity given here is not
        // held after it finishes.
        appContext = context.getApplicationContext();
    }

    /** The SDK string of that name, from the context given to init. */
    public String getString(String name) {
        // Resolves the name to a resource id through ResourceIdUtil, then reads that string.
        return appContext.getString(ResourceIdUtil.getStringId(appContext, name));
    }

    /** Forgets the signed-in account. */
    public void logout(Activity activity) {
        // Overwrites the stored account with an empty CurrentAccountInfo rather than removing it;
        // provider sessions are left as they are.
        CurrentAccountInfo.saveCurrentAccountInfo(activity, new CurrentAccountInfo());
    }

    /**
     * The stored account is not changed here; on success the caller gets the server's data wrapped
     * as the response.
     */
    public void unbindThirdPartyUid(Context context, String r2uid, String type,
                                    final R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        new ServerRequest(context, "/unbind").put("r2uid", r2uid).put("type", type)
                .send(new ServerRequest.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.onSuccess(new ResponseUnbindThirdPartyUidData(data));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The server's numeric code becomes the error's string code, e.g. 403
                        // becomes "403"; unreachable servers and unreadable answers arrive as
                        // "-1".
                        callback.onError(new R2Error(String.valueOf(code), msg));
                    }
                });
    }

    /** Makes the account a member account with that email; on success the account is stored. */
    public void bindMemberAccount(final Context context, String r2uid, String email, String password,
                                  final R2Callback<ResponseLoginData> callback) {
        new ServerRequest(context, "/member_bind").put("r2uid", r2uid).put("email", email)
                .put("password", password).send(new ServerRequest.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        ResponseLoginData response = new ResponseLoginData(data);
                        // Saved before the callback runs, so code inside onSuccess already sees
                        // the member account as current.
                        CurrentAccountInfo.saveCurrentAccountInfo(context, response.getAccountInfo());
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Same code mapping as unbind; on failure the stored account stays as it
                        // was.
                        callback.onError(new R2Error(String.valueOf(code), msg));
                    }
                });
    }

    public void logoutFacebookAccount() {
        R2FacebookApi.logout();
    }

    public void logoutGoogleAccount(Activity activity) {
        R2GoogleGamesApi.logoutGoogleAccount(activity);
    }

    public void logoutTwitterAccount() {
        R2TwitterHelper.logout();
    }

    /**
     * Buys the product through Google Play, then has the SDK server verify the purchase for the
     * order's server, user and role; the verified order is the result.
     */
    public void googlePay(final Activity activity, final String productId, final String serverId,
                          final String userId, final String roleId, final String mobileTrans,
                          final String gamecno, final GoogleIabCallback<GoogleIabResult> callback) {
        // Billing runs first; the SDK server is asked only once Play reports a purchase token.
        PlayBilling.purchase(activity, productId, new PlayBilling.PurchaseListener() {
            @Override
            public void onPurchased(String purchaseToken) {
                // Sends the game's order fields together with the token, so the server can tie the
                // purchase to that server, user, role and order.
                new ServerRequest(activity, "/verify").put("product_id", productId)
                        .put("server_id", serverId).put("user_id", userId).put("role_id", roleId)
                        .put("mobile_trans", mobileTrans).put("gamecno", gamecno)
                        .put("purchase_token", purchaseToken).send(new ServerRequest.Callback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // A null data object becomes an empty order inside
                                // GoogleIabResult.
                                callback.onSuccess(new GoogleIabResult(data));
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // Server refusals and network failures (code -1) share onError
                                // with billing failures, so only the code tells them apart.
                                callback.onError(new GoogleIabError(code, msg));
                            }
                        });
            }

            @Override
            public void onCancelled() {
                // A cancelled purchase never reaches the server.
                callback.onCancel();
            }

            @Override
            public void onFailed(int code, String message) {
                // Billing's own code and message are passed to the game unchanged.
                callback.onError(new GoogleIabError(code, message));
            }
        });
    }
}
