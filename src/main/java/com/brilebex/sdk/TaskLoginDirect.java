/*
 * Logs in through user/loginDirect with the game's own account id as the only request parameter.
 * On rc 0 the answer's user becomes the SDK's logged-in user; otherwise the error goes to the
 * game's event handler.
 */
package com.brilebex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in the server's user for the game's own account id.
 */
class TaskLoginDirect extends TaskBase {

    TaskLoginDirect(TaskCompleteHandler handler) {
        super("user/loginDirect", handler);
    }

    @Override
    void fillRequest(JSONObject request, String... params) throws JSONException {
        // params[0] must be present, so the task has to be run with the account id as its first
        // parameter.
        request.put("accountID", params[0]);
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        if (rc == 0) {
            SDK.getInstance().handleLoginSuccess(new UserInfo(data));
        } else {
            SDK.getInstance().getEventHandler().onError(rc, "登录失败:" + message);
        }
        // The handler hears the result in both cases, after the SDK state has been updated.
        complete(rc, message, data);
    }
}
