/*
 * Checks the real-name dialog that sign-in shows when the server requires ID verification. It
 * covers the field checks, and that a valid name and ID number finish the held-back login and
 * store the number on the account. It also checks that closing the dialog cancels the login, and
 * that an ID born ten years ago gets the minor notice after login succeeds.
 */
package com.zensatra.sdk.dialog;

import android.widget.TextView;

import com.zensatra.sdk.SdkHost;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BindIdentityDialogTest extends SdkHost {

    @Test
    public void bindingCompletesThePendingLogin() throws Exception {
        BindIdentityDialog dialog = logInUnverified();
        sees(dialog, "", "110101199001011234", Util.getText("jzyx_name_error_blank"));
        sees(dialog, "张", "110101199001011234", Util.getText("jzyx_name_short_blank"));
        sees(dialog, "张三", "", Util.getText("jzyx_identity_id_error_blank"));
        sees(dialog, "张三", "11010119900101", Util.getText("jzyx_identity_id_len_error"));
        // A full-length number whose date part is not a real date gets a general message, not a
        // field-specific one.
        sees(dialog, "张三", "110101199013011234", "请输入正确的姓名和身份证号");
        assertTrue(dialog.isShowing());
        // No login result may be reported while input is refused; on failure the message lists the
        // results.
        assertTrue(results.toString(), results.stream().noneMatch(r -> r.startsWith("JZYX_ACTION_RET_LOGIN")));

        sees(dialog, "张三", "110101199001011234", "实名认证成功");
        String uid = server.account("player05").get("userid");
        assertTrue(awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS").contains("\"uid\":\"" + uid + "\""));
        assertFalse(dialog.isShowing());
        assertEquals("110101199001011234", server.account("player05").get("id_code"));
    }

    @Test
    public void closingCancelsTheLogin() throws Exception {
        click(logInUnverified(), "jzyx_window_close");
        awaitResult("JZYX_ACTION_RET_LOGIN_CANCEL");
        assertFalse(JZUser.hasLogin());
    }

    @Test
    public void aMinorIsShownTheNotice() throws Exception {
        // The birth date is built as today minus ten years, so the holder stays a minor whenever
        // the test runs.
        submit(logInUnverified(), "张三", "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");

        awaitResult("JZYX_ACTION_RET_LOGIN_SUCCESS");
        MessageDiaLog notice = awaitDialog(MessageDiaLog.class);
        assertEquals("实名认证成功，您是未成年人，游戏时间将受到限制",
                ((TextView) view(notice, "jzyx_message_view")).getText().toString());
        click(notice, "jzyx_check_submit");
        assertFalse(notice.isShowing());
    }

    private BindIdentityDialog logInUnverified() throws Exception {
        // With ID verification on, sign-in stops at the bind dialog instead of reporting success.
        server.setIdVerify(true);
        account("player05", "Secret12");
        initSdk("6");
        JZYXSDK.getInstance().login(recorder());
        signIn("player05", "Secret12");
        return awaitDialog(BindIdentityDialog.class);
    }

    private static void submit(BindIdentityDialog dialog, String name, String idCode) {
        type(dialog, "jzyx_bind_id_et_name", name);
        type(dialog, "jzyx_bind_id_et_number", idCode);
        // Resetting the toast shadow first keeps a toast from an earlier submission from being
        // taken for this one.
        ShadowToast.reset();
        click(dialog, "jzyx_bind_identity_btn_sure");
    }

    private static void sees(BindIdentityDialog dialog, String name, String idCode, String toast) {
        submit(dialog, name, idCode);
        awaitToast(toast);
    }
}
