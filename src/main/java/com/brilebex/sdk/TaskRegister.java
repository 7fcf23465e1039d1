/*
 * Runs the server's quick registration with no request fields. On rc 0 the new user is handed to
 * the SDK, and the handler always hears the result afterwards.
 */
package com.brilebex.sdk;

import org.json.JSONObject;

/**
 * Quick register: the server makes the account and its password.
 */
class TaskRegister extends TaskBase {

    TaskRegister(TaskCompleteHandler handler) {
        super("user/register", handler);
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        if (rc == 0) {
            SDK.getInstance().handleRegisterSuccess(new UserInfo(data));
        }
        complete(rc, message, data);
    }
}
