// Stand-in for the host aggregator framework's UserInfo: only the members this project calls.
package com.quicksdk.entity;

public class UserInfo {
    private String uid, userName, token;

    public String getUID() {
        return uid;
    }

    public void setUID(String v) {
        uid = v;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String v) {
        userName = v;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String v) {
        token = v;
    }
}
