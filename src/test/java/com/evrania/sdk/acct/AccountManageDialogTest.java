package com.evrania.sdk.acct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.SdkTestCase;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;

import org.json.JSONObject;
import org.junit.Test;

public class AccountManageDialogTest extends SdkTestCase {

    private AccountManageDialog open(String json) throws Exception {
        CurrentAccountInfo.saveCurrentAccountInfo(app, new CurrentAccountInfo(new JSONObject(json)));
        AccountManageDialog dialog = new AccountManageDialog(activity, null, null);
        dialog.open();
        return dialog;
    }

    private <T extends View> T view(AccountManageDialog dialog, String id) {
        return dialog.findViewById(ResourceIdUtil.getId(app, id));
    }

    private String text(AccountManageDialog dialog, String id) {
        TextView view = view(dialog, id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "<hidden>";
    }

    @Test
    public void twitterAccountShowsItsLabelNicknameAndUid() throws Exception {
        SharedPreferenceUtil.putTwitterAccountIdNameMapping(app, "4242", "birdie");
        AccountManageDialog dialog = open("{\"r2uid\":\"100001\",\"type\":\"6\",\"tw_uid\":\"4242\"}");

        assertEquals("Logged in with Twitter", text(dialog, "rt_account_manage_logged_tv"));
        assertEquals("Nickname:birdie", text(dialog, "rt_account_manage_nickname_tv"));
        assertEquals("UID:100001", text(dialog, "rt_account_manage_uid_tv"));
        ImageView icon = view(dialog, "rt_account_manage_acct_icon_iv");
        assertEquals(ResourceIdUtil.getDrawableId(app, "rt_acct_twitter_circle_icon"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
