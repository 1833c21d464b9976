package com.zensatra.sdk.activity;

import android.widget.CheckBox;

import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommonLoginTest extends SdkHost {

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        account("player01", "Secret12");
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        StartActivity start = awaitActivity(StartActivity.class);
        click(start, "jzyx_start_btn_common");
        CommonLoginActivity login = awaitActivity(CommonLoginActivity.class);

        type(login, "jzyx_common_login_input", "player01");
        type(login, "jzyx_common_pwd_input", "Secret12");
        ((CheckBox) view(login, "jzyx_common_login_check")).setChecked(true);
        click(login, "jzyx_login_btn_login");

        String result = awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        assertTrue(result, result.contains("\"uid\":\"" + server.account("player01").get("userid") + "\""));
        assertEquals("player01", JZUser.getLoginCode());
        assertTrue(login.isFinishing());
    }
}
