/*
 * execute must be given the real name and the ID number, in that order. Fewer arguments throw
 * inside doInBackground and come back as rc -1.
 */
package com.brilebex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the real name and ID number; once the server accepts them the current user is verified.
 */
class TaskIDVerify extends TaskBase {

    TaskIDVerify(TaskCompleteHandler handler) {
        super("user/idverify", handler);
    }

    @Override
    void fillRequest(JSONObject request, String... params) throws JSONException {
        request.put("realName", params[0]).put("idNumber", params[1]);
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        UserInfo user = SDK.getInstance().getCurrentUser();
        // With no user logged in, a success only reaches the handler.
        if (rc == 0 && user != null) {
            user.setIdCardVerified(true);
        }
        complete(rc, message, data);
    }
}
