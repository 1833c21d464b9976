/*
 * Per-app settings from the config's apps array, read only through getters. AppUtil.getAppInfo
 * returns the entry whose packageName equals the running app's.
 */
package com.zensatra.sdk.model;

/**
 * 配置中的一个应用，按 packageName 对应当前应用
 */
public class AppInfoBean {

    /**
     * Compared with Context.getPackageName using case-sensitive equals. The first matching entry
     * in the list wins, so later duplicates are ignored.
     */
    private String packageName;    // 应用包名
    private String appid;
    private String appkey;
    private String gameId;
    private String wxAppId;
    private String qqAppId;
    private String weixinPayType;  // 微信支付方式
    private String oneLoginAppId;  // 一键登录 appId
    private String channelId;
    private int guestLogin;        // 0 不显示游客登录

    public String getPackageName() {
        return packageName;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWeixinPayType() {
        return weixinPayType;
    }

    public String getOneLoginAppId() {
        return oneLoginAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getGuestLogin() {
        return guestLogin;
    }
}
