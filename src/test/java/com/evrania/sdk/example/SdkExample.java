package com.evrania.sdk.example;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.evrania.sdk.SdkTestCase;
import com.evrania.sdk.acct.AccountManageDialog;
import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.server.SdkServer;
import com.evrania.sdk.twitter.R2TwitterApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game's use of the SDK: it logs in with Twitter, then opens the account dialog.
 * Run: mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void logInWithTwitterAndOpenTheAccountDialog() throws Exception {
        // The SDK's server, the stand-in from stubs/, on this machine.
        SdkServer server = new SdkServer(0);
        Application app = RuntimeEnvironment.getApplication();
        // The game's settings (its manifest's meta-data) point the SDK at that server.
        SdkTestCase.giveSettings(app, server.getUrl());
        // The device has the Twitter app.
        SdkTestCase.installTwitterApp(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        R2SDKAPI.getInstance().init(game);

        final ResponseLoginData[] account = new ResponseLoginData[1];
        R2TwitterApi.doLogin(game, new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                System.out.println("Twitter login succeeded: " + data);
                account[0] = data;
            }

            @Override
            public void onCancel() {
                System.out.println("Twitter login cancelled");
            }

            @Override
            public void onError(R2Error error) {
                System.out.println("Twitter login failed: " + error);
            }
        });
        // The Twitter app signs the player in.
        SdkTestCase.answerTwitterLogin(app, Activity.RESULT_OK, 2024, "example_player");
        SdkTestCase.await(() -> account[0] != null);

        AccountManageDialog dialog = new AccountManageDialog(game, null, new AcctCallback() {
            @Override
            public void onCompleted(int nReqCode, String szMsg) {
                System.out.println("Account dialog: " + nReqCode + " " + szMsg);
            }
        });
        dialog.open();
        for (String id : new String[]{"rt_account_manage_logged_tv", "rt_account_manage_nickname_tv", "rt_account_manage_uid_tv"}) {
            System.out.println("Account dialog shows: " + ((TextView) dialog.findViewById(ResourceIdUtil.getId(game, id))).getText());
        }
        dialog.onBackPressed();
        server.stop();
    }
}
