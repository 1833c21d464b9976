/*
 * Keeps two local protocol flags in one shared instance made on the first getInstance call; both
 * flags read false until a setter runs.
 */
package com.zensatra.sdk.core;

public class ConfigInfo {//本地配置信息

    public static ConfigInfo sInstance;
    public boolean onePassProtocol;
    public boolean phoneProtocol;

    public static ConfigInfo getInstance() {
        if (sInstance == null) {
            synchronized (ConfigInfo.class) {
                // Re-checked inside the lock so threads that both saw null build only one
                // instance.
                if (sInstance == null) {
                    sInstance = new ConfigInfo();
                }
            }
        }
        return sInstance;
    }

    public boolean isOnePassProtocol() {
        return onePassProtocol;
    }

    public void setOnePassProtocol(boolean onePassProtocol) {
        this.onePassProtocol = onePassProtocol;
    }

    public boolean isPhoneProtocol() {
        return phoneProtocol;
    }

    public void setPhoneProtocol(boolean phoneProtocol) {
        this.phoneProtocol = phoneProtocol;
    }
}
