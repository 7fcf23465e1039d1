/*
 * Copies the init answer's fields once, in the constructor. The opt reads mean that a missing key
 * gives an empty string or false rather than an exception, so an empty data object yields no
 * mandatory upgrade and both flags off.
 */
package com.brilebex.sdk;

import org.json.JSONObject;

/**
 * The app settings from the server's init answer.
 */
class AppInfo {
    String latestVersion;
    String latestVersionName;
    boolean mandatoryUpgrade;
    String actionUrl;
    private boolean disableAccount;
    private boolean enableFCM;

    AppInfo(JSONObject data) {
        latestVersion = data.optString("latestVersion");
        latestVersionName = data.optString("latestVersionName");
        mandatoryUpgrade = data.optBoolean("mandatoryUpgrade");
        actionUrl = data.optString("actionUrl");
        disableAccount = data.optBoolean("disableAccount");
        enableFCM = data.optBoolean("enableFCM");
    }

    boolean isDisableAccount() {
        return disableAccount;
    }

    boolean isEnableFCM() {
        return enableFCM;
    }
}
