/*
 * Each subclass names a server path, may add fields in fillRequest and may reshape the answer in
 * onResult. doInBackground builds the shared app, device and user fields, sends them, and parses
 * the body. onPostExecute then extracts rc, msg and data on the UI thread and calls onResult,
 * whose default passes them to the handler through complete.
 */
package com.brilebex.sdk;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs one JSON request to the SDK server and hands its answer {"rc":0,"msg":"","data":{...}}
 * to onResult on the UI thread. A failed connection gives rc -1 with its message.
 */
abstract class TaskBase extends AsyncTask<String, Void, JSONObject> {
    private final String path;
    private final TaskCompleteHandler handler;

    TaskBase(String path, TaskCompleteHandler handler) {
        this.path = path;
        this.handler = handler;
    }

    /**
     * Puts the task's own fields into the request.
     */
    void fillRequest(JSONObject request, String... params) throws JSONException {
    }

    /**
     * By default the handler gets the answer as it is.
     */
    void onResult(int rc, String message, JSONObject data) {
        complete(rc, message, data);
    }

    /**
     * A null handler, as TaskInitialize passes, makes this a no-op.
     */
    void complete(int rc, String message, Object data) {
        if (handler != null) {
            handler.onComplete(rc, message, data);
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            SDK sdk = SDK.getInstance();
            DeviceInfo deviceInfo = sdk.getDeviceInfo();
            JSONObject request = new JSONObject();
            // A null oaid makes JSONObject.put drop the key, so the request then has no oaid
            // field.
            request.put("appID", sdk.getAppID()).put("channelID", sdk.getChannelID())
                    .put("androidID", deviceInfo.androidID).put("model", deviceInfo.model)
                    .put("osVersion", deviceInfo.osVersion).put("oaid", deviceInfo.oaid);
            // openID and token are added only while a user is logged in.
            UserInfo user = sdk.getCurrentUser();
            if (user != null) {
                request.put("openID", user.getOpenID()).put("token", user.getToken());
            }
            // Runs after the shared fields, so a subclass key with the same name replaces the
            // shared one. params are the arguments given to execute.
            fillRequest(request, params);

            HttpURLConnection connection = (HttpURLConnection) new URL(SDK.getServicePath(path)).openConnection();
            // Allows 10 s for connecting and 10 s for reading; a timeout becomes the rc -1 answer
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // An HTTP error status of 400 or above makes getInputStream throw, so it also ends in
            // the catch.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // A body that is not JSON throws here and becomes an rc -1 answer, the same as a
            // network failure.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            SDK.error("请求 " + path + " 失败: " + e);
            JSONObject failure = new JSONObject();
            try {
                failure.put("rc", -1).put("msg", "网络请求失败: " + e.getMessage());
            } catch (JSONException ignored) {
            }
            return failure;
        }
    }

    @Override
    protected void onPostExecute(JSONObject answer) {
        JSONObject data = answer.optJSONObject("data");
        // A missing rc counts as -1 and a missing data object becomes an empty one, so onResult
        // never receives null data.
        onResult(answer.optInt("rc", -1), answer.optString("msg"), data == null ? new JSONObject() : data);
    }
}
