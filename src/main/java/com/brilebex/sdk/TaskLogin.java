/*
 * execute takes the account and then the password. fillRequest keeps them in fields so that
 * onResult can save the same pair that was sent.
 */
package com.brilebex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with account and password. On success the account is saved; the handler gets rc either
 * way.
 */
class TaskLogin extends TaskBase {
    private String account;
    private String password;

    TaskLogin(TaskCompleteHandler handler) {
        super("user/login", handler);
    }

    @Override
    void fillRequest(JSONObject request, String... params) throws JSONException {
        account = params[0];
        password = params[1];
        request.put("account", account).put("password", password);
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        if (rc == 0) {
            // The account is saved before the login success is handled, and saving also clears the
            // stored logged-out flag.
            SDK.getInstance().saveHistoryAccount(account, password);
            SDK.getInstance().handleLoginSuccess(new UserInfo(data));
        }
        complete(rc, message, data);
    }
}
