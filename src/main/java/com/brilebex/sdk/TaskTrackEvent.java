/*
 * Sends one named event and its parameter map to event/track, with no handler. The map is held by
 * reference and copied into a JSONObject only in fillRequest, so changes made to it before then
 * are sent. Failures are only logged.
 */
package com.brilebex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends one event with its parameters.
 */
class TaskTrackEvent extends TaskBase {
    private final String eventName;
    private final Map<String, Object> eventParams;

    TaskTrackEvent(String eventName, Map<String, Object> eventParams) {
        super("event/track", null);
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    @Override
    void fillRequest(JSONObject request, String... params) throws JSONException {
        request.put("eventName", eventName).put("eventParams", new JSONObject(eventParams));
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        if (rc != 0) {
            SDK.error("事件上报失败:" + rc + ", " + message);
        }
    }
}
