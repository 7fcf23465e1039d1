/*
 * Loads account, password and the logged-out flag from a private preferences file when
 * constructed, and keeps them in fields. save and setInLogoutMode update the fields first and then
 * write with apply, so later reads here see the new values at once while the disk write finishes
 * in the background.
 */
package com.brilebex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account last used on this device, kept in SharedPreferences for auto-login.
 */
class HistoryAccountInfo {
    private final SharedPreferences preferences;
    private String account;
    private String password;
    private boolean inLogoutState;

    HistoryAccountInfo(Context context) {
        preferences = context.getSharedPreferences("lmsdk_history_account", Context.MODE_PRIVATE);
        read();
    }

    void read() {
        // Missing keys give an empty account and false, so a fresh device reports isAvailable
        // false and a not-logged-out state.
        account = preferences.getString("account", "");
        password = preferences.getString("password", "");
        inLogoutState = preferences.getBoolean("logout", false);
    }

    boolean isAvailable() {
        return !account.isEmpty();
    }

    boolean isInLogoutState() {
        return inLogoutState;
    }

    String getAccount() {
        return account;
    }

    String getPassword() {
        return password;
    }

    void setInLogoutMode() {
        inLogoutState = true;
        preferences.edit().putBoolean("logout", true).apply();
    }

    /**
     * A saved account is logged in, so the logged-out flag is cleared.
     */
    void save(String account, String password) {
        this.account = account;
        this.password = password;
        inLogoutState = false;
        preferences.edit().putString("account", account).putString("password", password).putBoolean("logout", false).apply();
    }
}
