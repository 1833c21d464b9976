/*
 * Holds the parsed assets config. AppUtil.getAppConfig fills it, and getAppInfo searches apps for
 * the running package.
 */
package com.zensatra.sdk.model;

import java.util.List;

/**
 * 打包在 assets 中的可选配置：
 * {"protocolUrl":"...","privacyUrl":"...","apps":[{AppInfoBean},...]}
 */
public class AppConfigBean {

    private String protocolUrl;   // 用户协议地址
    private String privacyUrl;    // 隐私政策地址
    /**
     * getAppInfo treats a null list as no match.
     */
    private List<AppInfoBean> apps;

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public List<AppInfoBean> getApps() {
        return apps;
    }
}
