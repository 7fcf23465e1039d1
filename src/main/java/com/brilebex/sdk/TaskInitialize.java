/*
 * Passes no handler, so the result goes straight to the SDK. Success builds an AppInfo from data
 * for handleInitializeResult, and failure goes to the event handler's onError with the server's
 * message.
 */
package com.brilebex.sdk;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Fetches the app settings; the SDK is initialized with them, or gets an error.
 */
class TaskInitialize extends TaskBase {
    private final Activity activity;

    TaskInitialize(Activity activity) {
        super("app/init", null);
        this.activity = activity;
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        if (rc == 0) {
            SDK.getInstance().handleInitializeResult(activity, new AppInfo(data));
        } else {
            SDK.getInstance().getEventHandler().onError(rc, "初始化失败:" + message);
        }
    }
}
