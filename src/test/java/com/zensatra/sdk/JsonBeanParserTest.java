/*
 * Checks JsonBeanParser, which turns a server reply's JSON into the given bean class: nested
 * result objects and lists are filled by field name, scalar values are converted between strings,
 * numbers and booleans to suit each field's type, and missing or null fields keep their defaults.
 * A reply that is not JSON parses to null instead of throwing.
 */
package com.zensatra.sdk;

import com.zensatra.sdk.model.AppConfigBean;
import com.zensatra.sdk.model.OpenApiAccountCheckBean;
import com.zensatra.sdk.model.OpenApiPayTips;
import com.zensatra.sdk.model.OpenApiPhoneCheckBean;
import com.zensatra.sdk.model.OpenApiSmsBean;
import com.zensatra.sdk.model.OpenApiUserBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JsonBeanParserTest extends SdkHost {

    private final JsonBeanParser parser = new JsonBeanParser();

    @Test
    public void userReplyFillsTheNestedBean() {
        // A full login reply, including the masked values the server sends; every field of the
        // nested Result is read back below.
        OpenApiUserBean user = parser.parse("{\"rcode\":0,\"rdesc\":\"ok\",\"server_time\":1,\"result\":{\"userid\":\"10001\","
                + "\"token\":\"t1\",\"login_code\":\"13800000000\",\"login_code_ext\":\"138****0000\",\"expire_time\":7200,"
                + "\"account_type\":\"woobest\",\"nickname\":\"\",\"has_pwd\":1,\"id_code\":\"110***********1234\","
                + "\"telphone_set\":\"138****0000\",\"face_url\":\"\",\"sdk_id_verify\":false,\"info_age\":30,"
                + "\"vip\":{\"level\":3}}}", OpenApiUserBean.class);
        OpenApiUserBean.Result r = user.getResult();
        assertEquals("0 ok", user.getRcode() + " " + user.getRdesc());
        assertEquals("10001 t1 13800000000 138****0000 woobest", r.getUserid() + " " + r.getToken() + " "
                + r.getLogin_code() + " " + r.getLogin_code_ext() + " " + r.getAccount_type());
        assertEquals("110***********1234 138****0000", r.getId_code() + " " + r.getTelphone_set());
        // Empty strings stay empty rather than turning null; joined, two of them give exactly "".
        assertEquals("", r.getNickname() + r.getFace_url());
        assertEquals(7200, r.getExpire_time());
        assertEquals(1, r.getHas_pwd());
        assertEquals(30, r.getInfo_age());
        assertFalse(r.getSdk_id_verify());
    }

    @Test
    public void eachReplyShapeFillsItsBean() {
        // Each reply kind has its own nested Result type, and a non-zero rcode such as 6001 still
        // fills result.
        OpenApiPhoneCheckBean phone = parser.parse("{\"rcode\":0,\"rdesc\":\"ok\",\"result\":{\"has_pwd\":1,\"is_jz_account\":1}}",
                OpenApiPhoneCheckBean.class);
        assertEquals("1 1", phone.getResult().getHas_pwd() + " " + phone.getResult().getIs_jz_account());
        OpenApiSmsBean sms = parser.parse("{\"rcode\":6001,\"rdesc\":\"wait\",\"result\":{\"wait_time\":60}}", OpenApiSmsBean.class);
        assertEquals("6001 wait 60", sms.getRcode() + " " + sms.getRdesc() + " " + sms.getResult().getWait_time());
        OpenApiAccountCheckBean account = parser.parse("{\"rcode\":0,\"rdesc\":\"ok\",\"result\":{\"phone_bind\":1,"
                + "\"phone_fuzzy\":\"138****0000\"}}", OpenApiAccountCheckBean.class);
        assertEquals("1 138****0000", account.getResult().getPhone_bind() + " " + account.getResult().getPhone_fuzzy());
        // Pay tips hold one object per payment way under result; status 0 with tips and status 1
        // with empty tips both come through.
        OpenApiPayTips tips = parser.parse("{\"rcode\":0,\"result\":{\"alipay\":{\"status\":0,\"tips\":\"满减\"},"
                + "\"ysfpay\":{\"status\":1,\"tips\":\"\"}}}", OpenApiPayTips.class);
        assertEquals("0 满减 1", tips.getResult().getAlipay().getStatus() + " " + tips.getResult().getAlipay().getTips()
                + " " + tips.getResult().getYsfpay().getStatus());
        // AppConfigBean has no rcode or result wrapper: its fields sit at the top level, and apps
        // is a list of beans in which the second, lacking guestLogin, still parses.
        AppConfigBean config = parser.parse("{\"privacyUrl\":\"https://p.example\",\"apps\":[{\"packageName\":\"a.b\","
                + "\"guestLogin\":1},{\"packageName\":\"c.d\"}]}", AppConfigBean.class);
        assertEquals("https://p.example 2 c.d", config.getPrivacyUrl() + " " + config.getApps().size() + " "
                + config.getApps().get(1).getPackageName());
        assertEquals(1, config.getApps().get(0).getGuestLogin());
    }

    @Test
    public void valuesAreCoercedAndGapsLeftAtDefaults() {
        // Each value has the other JSON type from its field: rcode "2002" becomes the int 2002,
        // userid 10001 becomes the string "10001", and "true" becomes the boolean true.
        OpenApiUserBean user = parser.parse("{\"rcode\":\"2002\",\"result\":{\"userid\":10001,\"expire_time\":\"7200\","
                + "\"has_pwd\":\"1\",\"sdk_id_verify\":\"true\",\"token\":null}}", OpenApiUserBean.class);
        assertEquals(2002, user.getRcode());
        // An absent rdesc and a JSON null token both leave null.
        assertNull(user.getRdesc());
        assertEquals("10001", user.getResult().getUserid());
        assertEquals(7200, user.getResult().getExpire_time());
        assertEquals(1, user.getResult().getHas_pwd());
        assertTrue(user.getResult().getSdk_id_verify());
        assertNull(user.getResult().getToken());
        // A null result leaves getResult null rather than an empty bean.
        assertNull(parser.parse("{\"rcode\":1003,\"rdesc\":\"no\",\"result\":null}", OpenApiUserBean.class).getResult());
        // A reply that is not JSON gives null for the whole bean, so callers must check the bean
        // itself for null.
        assertNull(parser.parse("<html>502</html>", OpenApiUserBean.class));
    }
}
