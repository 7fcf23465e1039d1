// Stand-in for the host aggregator framework's AppConfig: only the members this project calls.
package com.quicksdk.utility;

import java.util.HashMap;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final HashMap<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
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
