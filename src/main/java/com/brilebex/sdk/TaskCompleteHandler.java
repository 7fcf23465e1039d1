/*
 * What data holds depends on the task, for example an OrderInfo, a JSONObject or an OAID string.
 */
package com.brilebex.sdk;

/**
 * Gets the result of an asynchronous call: rc 0 is success.
 */
public interface TaskCompleteHandler {
    void onComplete(int rc, String message, Object data);
}
