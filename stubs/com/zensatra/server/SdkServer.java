// Stand-in for the SDK's backend (user API, SMS, pay, tracker log, skin files, customer-service page):
// an in-memory HTTP server on the loopback address with a free port, for tests and the example.
// Accounts, codes, tokens, orders and marks live in memory and are lost on stop(). Request signs are
// not checked; SMS codes are printed to System.out instead of being sent.
package com.zensatra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class SdkServer {

    private static final long SMS_WAIT = 60_000;        // 同一手机号同一类型的发送间隔
    private static final long SMS_LIFE = 300_000;       // 验证码有效期
    private static final int TOKEN_LIFE = 7200;         // token 有效期（秒）
    private static final String BUTTON_COLOR = "#FF7A00";
    private static final List<String> AUTH_PATHS = Arrays.asList("/user/identityBind", "/user/phoneAccountBind",
            "/user/phoneBind", "/user/phoneRegBind", "/user/phoneRegIdentityBind", "/user/modifyPassword",
            "/user/modifyPasswordNotPwd");

    private static class Account {
        String userid, loginCode, type, phone, pwd, device, idCode, name, token;
        long tokenUntil;
    }

    private static class Code {
        String code;
        long sent;
        boolean used;
    }

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Code> codes = new HashMap<>();        // phone#type -> 最近一次验证码
    private final Map<String, String> lastCode = new HashMap<>();   // phone -> 最近一次验证码
    private final List<Map<String, String>> marks = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private int nextUserId = 10001;
    private int orderSeq;
    private boolean idVerify;
    private String alipayTips = "", ysfpayTips = "";

    private SdkServer() throws IOException {
        InetAddress host = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(host, 0), 0);
        base = "http://" + host.getHostAddress() + ":" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public static SdkServer start() {
        try {
            return new SdkServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** 最近一次发给该手机号的验证码（任意类型），没有则为 null。 */
    public synchronized String smsCode(String phone) {
        return lastCode.get(phone);
    }

    /** 收到的统计日志，每条为请求的表单字段。 */
    public synchronized List<Map<String, String>> marks() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : marks) {
            list.add(new TreeMap<>(m));
        }
        return list;
    }

    /** 已下的订单：请求的表单字段加 order_no 与 status（"unpaid" 或 "paid"）。 */
    public synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> o : orders) {
            list.add(new TreeMap<>(o));
        }
        return list;
    }

    /** 把订单记为已支付（订单默认未支付）。 */
    public synchronized void setPaid(String orderNo) {
        // Only this method marks an order paid here, because no pay channel ever reports back to
        // this server; with Alipay or WeChat Pay, the channel notifies the merchant's server once
        // the payment is made.
        Map<String, String> o = order(orderNo);
        if (o != null) {
            o.put("status", "paid");
        }
    }

    /** 账号（按账号名或手机号）的当前状态，没有则为 null。 */
    public synchronized Map<String, String> account(String loginCode) {
        Account a = find(loginCode);
        if (a == null) {
            return null;
        }
        Map<String, String> m = new TreeMap<>();
        m.put("userid", a.userid);
        m.put("login_code", a.loginCode);
        m.put("account_type", a.type);
        m.put("phone", a.phone == null ? "" : a.phone);
        m.put("has_pwd", a.pwd == null ? "0" : "1");
        m.put("id_code", a.idCode == null ? "" : a.idCode);
        m.put("name", a.name == null ? "" : a.name);
        m.put("token", a.token == null ? "" : a.token);
        return m;
    }

    /** 登录结果中的 sdk_id_verify：为 true 时未实名的账号登录后须先实名。默认 false。 */
    public synchronized void setIdVerify(boolean on) {
        idVerify = on;
    }

    /** /pay/paytips 的提示文字，空串表示无提示。默认均无。 */
    public synchronized void setPayTips(String alipay, String ysfpay) {
        alipayTips = alipay;
        ysfpayTips = ysfpay;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            if (path.equals("/kf") || path.equals("/pay/h5")) {
                type = "text/html; charset=utf-8";
                body = page(path, p).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/banner/") && path.endsWith("/banner.png")) {
                type = "image/png";
                body = png();
            } else {
                JSONObject r;
                try {
                    r = answer(path, p, ex.getRequestHeaders().getFirst("auth-token"));
                    if (r == null) {
                        status = 404;
                        r = err(404, "接口不存在");
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                body = r.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p, String authToken) throws JSONException {
        String phone = p.get("phone"), verifyCode = p.get("verifyCode"), loginCode = p.get("loginCode");
        Account me = null;
        if (AUTH_PATHS.contains(path)) {
            me = byId(p.get("userid"));
            if (!authed(me, authToken)) {
                return err(1002, "登录已失效，请重新登录");
            }
        }
        if (path.startsWith("/banner/") && path.endsWith("-banner.json")) {
            return new JSONObject().put("button_color", BUTTON_COLOR)
                    .put("url", base + path.substring(0, path.lastIndexOf('/')) + "/banner.png");
        }
        switch (path) {
            case "/user/gLogin": {
                String device = p.get("device");
                if (blank(device)) {
                    return err(1001, "设备信息缺失");
                }
                for (Account a : accounts) {
                    if (device.equals(a.device)) {
                        return login(a);
                    }
                }
                Account a = create("guest");
                a.device = device;
                a.loginCode = "guest" + a.userid;
                return login(a);
            }
            case "/user/gtOneLogin": {
                // The token is only decoded here, so a test can build one as Base64 of
                // "13800000000|p1" and send process_id p1. A real one-login token is opaque; the
                // server trades it, with the process id, at the one-login service for the phone
                // number.
                String tokenPhone = oneLoginPhone(p.get("token"), p.get("process_id"));
                if (tokenPhone == null) {
                    return err(3002, "一键登录校验失败，请使用其他方式登录");
                }
                return login(phoneAccount(tokenPhone));
            }
            case "/user/gtOnePassLogin":
                // 本替身无法校验运营商的 accesscode，按手机号是否注册转去验证码或密码页
                return phoneCheck(6001, "请验证手机号", phone);
            case "/user/login": {
                Account a = find(loginCode);
                if (a == null) {
                    return err(2001, "账号不存在");
                }
                if (a.pwd == null || !a.pwd.equalsIgnoreCase(p.get("password"))) {
                    return err(2002, "密码错误");
                }
                return login(a);
            }
            case "/user/commonRegist": {
                if (blank(loginCode) || blank(p.get("password"))) {
                    return err(1001, "请输入账号和密码");
                }
                if (find(loginCode) != null) {
                    return err(2003, "该账号已存在");
                }
                Account a = create("woobest");
                a.loginCode = loginCode;
                a.pwd = md5(p.get("password"));
                return login(a);
            }
            case "/user/phoneRegist":
            case "/user/phoneRegNotPwd": {
                boolean withPwd = path.equals("/user/phoneRegist");
                if (blank(phone) || (withPwd && blank(p.get("password")))) {
                    return err(1001, "参数错误");
                }
                if (find(phone) != null) {
                    return err(2004, "该手机号已注册");
                }
                if (!useCode(phone, verifyCode)) {
                    return err(3001, "验证码错误或已过期");
                }
                Account a = phoneAccount(phone);
                if (withPwd) {
                    a.pwd = md5(p.get("password"));
                }
                return login(a);
            }
            case "/user/phoneLogin": {
                Account a = byPhone(phone);
                if (a == null) {
                    return err(2001, "该手机号未注册");
                }
                if (!useCode(phone, verifyCode)) {
                    return err(3001, "验证码错误或已过期");
                }
                return login(a);
            }
            case "/user/loginReg":
                if (blank(phone)) {
                    return err(1001, "参数错误");
                }
                if (!useCode(phone, verifyCode)) {
                    return err(3001, "验证码错误或已过期");
                }
                return login(phoneAccount(phone));
            case "/user/thirdLogin": {
                String type = "weixin".equals(p.get("type")) ? "wx" : p.get("type");
                if (!Arrays.asList("wx", "qq", "taptap").contains(type)) {
                    return err(1003, "不支持的登录方式");
                }
                if (blank(p.get("code"))) {
                    return err(1001, "授权信息缺失");
                }
                String key = type + "@" + p.get("code");
                Account a = find(key);
                if (a == null) {
                    a = create(type);
                    a.loginCode = key;
                }
                return login(a);
            }
            case "/user/tokenVerifySdk": {
                Account a = byId(p.get("userid"));
                if (!authed(a, p.get("access_token"))) {
                    return err(1002, "登录已失效，请重新登录");
                }
                return user(a, "登录成功");
            }
            case "/user/userStatusSdk": {
                Account a = byId(p.get("userid"));
                if (a == null) {
                    return err(2001, "账号不存在");
                }
                return user(a, "获取成功");
            }
            case "/user/phoneAccountCheck":
                if (blank(phone)) {
                    return err(1001, "请输入手机号");
                }
                return phoneCheck(0, "检查成功", phone);
            case "/user/fpCheckAccount": {
                Account a = find(loginCode);
                if (a == null) {
                    return err(5003, "账号不存在");
                }
                return ok("检查成功").put("result", new JSONObject().put("phone_bind", a.phone == null ? 0 : 1)
                        .put("phone_fuzzy", a.phone == null ? "" : mask(a.phone)));
            }
            case "/user/fpCodeSend": {
                Account a = find(loginCode);
                if (a == null) {
                    return err(5003, "账号不存在");
                }
                if (a.phone == null) {
                    return err(2005, "该账号未绑定手机号");
                }
                return sendCode(a.phone, "fp");
            }
            case "/sms/send":
                if (blank(phone)) {
                    return err(1001, "请输入手机号");
                }
                return sendCode(phone, p.get("type"));
            case "/sms/check":
                return liveCode(phone, verifyCode) != null ? ok("验证成功") : err(3001, "验证码错误或已过期");
            case "/user/fpResetPassword": {
                Account a = find(loginCode);
                if (a == null) {
                    return err(5003, "账号不存在");
                }
                if (blank(p.get("password"))) {
                    return err(1001, "请输入新密码");
                }
                if (a.phone == null || !useCode(a.phone, verifyCode)) {
                    return err(3001, "验证码错误或已过期");
                }
                a.pwd = md5(p.get("password"));
                return ok("密码重置成功");
            }
            case "/user/modifyPassword":
                if (me.pwd == null || !me.pwd.equals(md5(p.get("oldPassword")))) {
                    return err(2002, "原密码错误");
                }
                // fall through
            case "/user/modifyPasswordNotPwd":
                if (blank(p.get("newPassword"))) {
                    return err(1001, "请输入新密码");
                }
                me.pwd = md5(p.get("newPassword"));
                return user(me, "密码修改成功");
            case "/user/identityBind": {
                if (blank(p.get("name")) || age(p.get("idCode")) < 0) {
                    return err(4001, "请输入正确的姓名和身份证号");
                }
                me.name = p.get("name");
                me.idCode = p.get("idCode");
                return user(me, age(me.idCode) < 18 ? "实名认证成功，您是未成年人，游戏时间将受到限制" : "实名认证成功");
            }
            case "/user/phoneAccountBind":
            case "/user/phoneBind": {
                JSONObject e = bindPhone(me, phone, verifyCode);
                return e != null ? e : user(me, "手机号绑定成功");
            }
            case "/user/phoneRegBind":
            case "/user/phoneRegIdentityBind": {
                boolean withId = path.equals("/user/phoneRegIdentityBind");
                if (blank(p.get("password"))) {
                    return err(1001, "请输入密码");
                }
                if (withId && (blank(p.get("name")) || age(p.get("idCode")) < 0)) {
                    return err(4001, "请输入正确的姓名和身份证号");
                }
                JSONObject e = bindPhone(me, phone, verifyCode);
                if (e != null) {
                    return e;
                }
                if (withId) {
                    me.name = p.get("name");
                    me.idCode = p.get("idCode");
                }
                me.pwd = md5(p.get("password"));
                if ("guest".equals(me.type)) {
                    me.type = "woobest";
                    me.loginCode = phone;
                    me.device = null;
                }
                return user(me, "账号升级成功");
            }
            case "/pay/order":
                return order(p);
            case "/pay/order/valid": {
                Map<String, String> o = order(p.get("order_no"));
                if (o == null) {
                    return err(4004, "订单不存在");
                }
                return "paid".equals(o.get("status")) ? ok("支付成功") : err(6001, "订单未支付");
            }
            case "/pay/paytips":
                return ok("获取成功").put("result", new JSONObject().put("alipay", tip(alipayTips))
                        .put("ysfpay", tip(ysfpayTips)));
            case "/sdk/tracker/log":
                marks.add(new TreeMap<>(p));
                return ok("ok");
            default:
                return null;
        }
    }

    private JSONObject order(Map<String, String> p) throws JSONException {
        if (byId(p.get("userid")) == null) {
            return err(2001, "用户不存在");
        }
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return err(4002, "充值金额错误");
        }
        String channel = p.get("channel");
        String no = String.format("JZ%d%04d", System.currentTimeMillis(), ++orderSeq % 10000);
        JSONObject r = ok("下单成功").put("order_no", no);
        if ("alipay".equals(channel)) {
            // This order_info carries only the trade number, amount and subject, without app id,
            // sign or biz_content; the Alipay SDK needs an order string that the merchant's server
            // has signed.
            r.put("credential", new JSONObject().put("order_info", "out_trade_no=" + no + "&total_amount="
                    + p.get("amount") + "&subject=" + p.get("title")));
        } else if ("ysf".equals(channel)) {
            r.put("appPayRequest", new JSONObject().put("tn", no.substring(2)));
        } else if ("wx".equals(channel)) {
            Map<String, String> c = new TreeMap<>();
            // This credential only has the fields of a WeChat Pay app request. appId and prepayid
            // are built from the request and the order number, and sign is an MD5 of the TreeMap's
            // toString text (keys in order), not the signature that WeChat Pay computes with the
            // merchant key.
            c.put("appId", "wx" + md5(String.valueOf(p.get("appid"))).substring(0, 16));
            c.put("partnerid", "1" + p.get("game"));
            c.put("prepayid", "wx" + no);
            c.put("nonceStr", hex(16));
            c.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            c.put("package", "Sign=WXPay");
            c.put("sign", md5(c.toString()).toUpperCase());
            r.put("channel", "wx").put("credential", new JSONObject(c));
        } else if ("wx_h5".equals(channel)) {
            r.put("channel", "wx_h5").put("referer_url", base)
                    .put("credential", new JSONObject().put("pay_url", base + "/pay/h5?order_no=" + no));
        } else {
            return err(4003, "不支持的支付方式");
        }
        Map<String, String> o = new TreeMap<>(p);
        o.put("order_no", no);
        o.put("status", "unpaid");
        orders.add(o);
        return r;
    }

    private Map<String, String> order(String orderNo) {
        for (Map<String, String> o : orders) {
            if (o.get("order_no").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject tip(String tips) throws JSONException {
        return new JSONObject().put("status", blank(tips) ? 1 : 0).put("tips", tips);
    }

    private synchronized String page(String path, Map<String, String> p) {
        if (path.equals("/kf")) {
            return "<html><head><meta charset=\"utf-8\"><title>客服中心</title></head><body><h3>客服中心</h3>"
                    + "<p>用户ID：" + escape(p.get("userid")) + "</p></body></html>";
        }
        Map<String, String> o = order(p.get("order_no"));
        return "<html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body><p>"
                + (o == null ? "订单不存在" : "订单 " + escape(o.get("order_no")) + " 金额 " + escape(o.get("amount"))
                + ("paid".equals(o.get("status")) ? " 已支付" : " 待支付")) + "</p></body></html>";
    }

    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(BUTTON_COLOR).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- 账号 ----

    private Account create(String type) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.type = type;
        accounts.add(a);
        return a;
    }

    private Account phoneAccount(String phone) {
        Account a = find(phone);
        if (a == null) {
            a = create("woobest");
            a.loginCode = phone;
            a.phone = phone;
        }
        return a;
    }

    /** 按账号名或手机号查找。 */
    private Account find(String loginCode) {
        for (Account a : accounts) {
            if (a.loginCode.equals(loginCode) || (a.phone != null && a.phone.equals(loginCode))) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (a.phone != null && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byId(String userid) {
        for (Account a : accounts) {
            if (a.userid.equals(userid)) {
                return a;
            }
        }
        return null;
    }

    private boolean authed(Account a, String token) {
        return a != null && a.token != null && a.token.equals(token) && System.currentTimeMillis() < a.tokenUntil;
    }

    private JSONObject login(Account a) throws JSONException {
        a.token = hex(32);
        a.tokenUntil = System.currentTimeMillis() + TOKEN_LIFE * 1000L;
        return user(a, "登录成功");
    }

    private JSONObject user(Account a, String rdesc) throws JSONException {
        String id = a.idCode == null ? "" : a.idCode.substring(0, 3) + "***********" + a.idCode.substring(14);
        return ok(rdesc).put("result", new JSONObject()
                .put("userid", a.userid)
                .put("token", a.token)
                .put("login_code", a.loginCode)
                .put("login_code_ext", mask(a.loginCode))
                .put("expire_time", (int) Math.max(0, (a.tokenUntil - System.currentTimeMillis() + 999) / 1000))
                .put("account_type", a.type)
                .put("nickname", "")
                .put("has_pwd", a.pwd == null ? 0 : 1)
                .put("id_code", id)
                .put("telphone_set", a.phone == null ? "" : mask(a.phone))
                .put("face_url", "")
                .put("sdk_id_verify", idVerify)
                .put("info_age", a.idCode == null ? 0 : age(a.idCode)));
    }

    private JSONObject phoneCheck(int rcode, String rdesc, String phone) throws JSONException {
        Account a = byPhone(phone);
        return new JSONObject().put("rcode", rcode).put("rdesc", rdesc).put("result", new JSONObject()
                .put("is_jz_account", a == null ? 0 : 1).put("has_pwd", a == null || a.pwd == null ? 0 : 1));
    }

    private JSONObject bindPhone(Account me, String phone, String verifyCode) throws JSONException {
        if (blank(phone)) {
            return err(1001, "请输入手机号");
        }
        Account other = find(phone);
        if (other != null && other != me) {
            return err(2004, "该手机号已被其他账号使用");
        }
        if (!useCode(phone, verifyCode)) {
            return err(3001, "验证码错误或已过期");
        }
        me.phone = phone;
        return null;
    }

    /** 18 位身份证号中出生日期算出的周岁，号码不合格时为 -1。 */
    private static int age(String idCode) {
        if (idCode == null || !idCode.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(idCode.substring(6, 10)),
                    Integer.parseInt(idCode.substring(10, 12)), Integer.parseInt(idCode.substring(12, 14)));
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeException e) {
            return -1;
        }
    }

    // ---- 验证码 ----

    private JSONObject sendCode(String phone, String type) throws JSONException {
        long now = System.currentTimeMillis();
        Code c = codes.get(phone + "#" + type);
        if (c != null && now - c.sent < SMS_WAIT) {
            return err(6001, "验证码已发送，请稍后再试")
                    .put("result", new JSONObject().put("wait_time", (int) ((SMS_WAIT - (now - c.sent) + 999) / 1000)));
        }
        c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.sent = now;
        codes.put(phone + "#" + type, c);
        lastCode.put(phone, c.code);
        System.out.println("SdkServer: SMS code for " + phone + " (type " + type + "): " + c.code);
        return ok("验证码已发送");
    }

    /** 该手机号任一类型下未用且未过期、与输入相同的验证码。 */
    private Code liveCode(String phone, String verifyCode) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Code> e : codes.entrySet()) {
            Code c = e.getValue();
            if (e.getKey().startsWith(phone + "#") && !c.used && now - c.sent < SMS_LIFE && c.code.equals(verifyCode)) {
                return c;
            }
        }
        return null;
    }

    private boolean useCode(String phone, String verifyCode) {
        Code c = liveCode(phone, verifyCode);
        if (c != null) {
            c.used = true;
        }
        return c != null;
    }

    /** 一键登录 token：Base64("手机号|process_id")，process_id 须与请求一致。 */
    private static String oneLoginPhone(String token, String processId) {
        try {
            String text = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
            int bar = text.lastIndexOf('|');
            if (bar > 0 && text.substring(bar + 1).equals(processId)) {
                return text.substring(0, bar);
            }
        } catch (RuntimeException e) {
            // 不是 Base64
        }
        return null;
    }

    // ---- 工具 ----

    private static JSONObject ok(String rdesc) throws JSONException {
        return err(0, rdesc);
    }

    private static JSONObject err(int rcode, String rdesc) throws JSONException {
        return new JSONObject().put("rcode", rcode).put("rdesc", rdesc);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String mask(String s) {
        return s.matches("1\\d{10}") ? s.substring(0, 3) + "****" + s.substring(7) : s;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String hex(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
