// Stand-in for the QuickSDK host's AppConfig: the channel's configuration values, which the host
// sets here by key (the adapter reads app_id, game_id, channel_id, is_auto_login and the others).
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private final Map<String, String> values = new HashMap<String, String>();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public void setConfigValue(String key, String value) {
        values.put(key, value);
    }

    public String getChannelType() {
        return getConfigValue("channel_type");
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }
}
