/*
 * Holds the user fields parsed from one server answer. Every field is read with an opt* call, so a
 * missing key gives 0, false or an empty string instead of throwing. Only the verification flag
 * and the online seconds can change later, through package-private setters.
 */
package com.brilebex.sdk;

import org.json.JSONObject;

/**
 * The logged-in user, from the server's user answer.
 */
public class UserInfo {
    private long openID;
    private String token;
    private String account;
    private String password;
    private boolean idCardVerified;
    private boolean fcmLimitLogin;
    private int onlineSeconds;

    /**
     * For example, an answer without openID leaves openID at 0 rather than failing the parse.
     */
    UserInfo(JSONObject data) {
        openID = data.optLong("openID");
        token = data.optString("token");
        account = data.optString("account");
        password = data.optString("password");
        idCardVerified = data.optBoolean("idCardVerified");
        fcmLimitLogin = data.optBoolean("fcmLimitLogin");
        onlineSeconds = data.optInt("onlineSeconds");
    }

    public long getOpenID() {
        return openID;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isIdCardVerified() {
        return idCardVerified;
    }

    /**
     * Package-private, so only code in com.brilebex.sdk can mark the user as verified.
     */
    void setIdCardVerified(boolean idCardVerified) {
        this.idCardVerified = idCardVerified;
    }

    public boolean isFcmLimitLogin() {
        return fcmLimitLogin;
    }

    public int getOnlineSeconds() {
        return onlineSeconds;
    }

    void setOnlineSeconds(int onlineSeconds) {
        this.onlineSeconds = onlineSeconds;
    }
}
