/*
 * Sends the online heartbeat and passes the handler the answer's onlineSeconds instead of the JSON
 * data; an absent field gives 0.
 */
package com.brilebex.sdk;

import org.json.JSONObject;

/**
 * The online heartbeat: the handler gets the user's online seconds as an Integer.
 */
class TaskUpdateOnline extends TaskBase {

    TaskUpdateOnline(TaskCompleteHandler handler) {
        super("user/online", handler);
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        complete(rc, message, data.optInt("onlineSeconds"));
    }
}
