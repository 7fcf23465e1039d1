/*
 * Exposes the SDK as static methods. Each one passes its arguments unchanged to SDK.getInstance()
 * and returns that result, so this class holds no state of its own. The game sets its
 * EventHandler, calls initialize with AppParams, and then uses login, pay, reportCharacter and the
 * rest. The lifecycle methods, from onCreate to onRequestPermissionsResult, are meant to be called
 * from the matching callbacks of the host activity.
 */
package com.brilebex.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * The SDK's public entry: each call is handed to the SDK.
 */
public class BrileBex {

    /**
     * TaskInitialize reports a failed init through the SDK's event handler, so the handler should
     * be set before initialize is called.
     */
    public static void setEventHandler(EventHandler handler) {
        SDK.getInstance().setEventHandler(handler);
    }

    public static void initialize(Activity activity, AppParams params) {
        SDK.getInstance().initialize(activity, params);
    }

    public static boolean isAvailable() {
        return SDK.getInstance().isAvailable();
    }

    public static void login(Activity activity, boolean cancelable) {
        SDK.getInstance().login(activity, cancelable);
    }

    public static void loginDirect(Activity activity, String accountID) {
        SDK.getInstance().loginDirect(activity, accountID);
    }

    public static void logout() {
        SDK.getInstance().logout();
    }

    public static void openUserCenter(Activity activity) {
        SDK.getInstance().openUserCenter(activity);
    }

    public static void toggleFloatBall(boolean visible) {
        SDK.getInstance().toggleFloatBall(visible);
    }

    public static void pay(Activity activity, float amount, String productID, String productName, String userdata) {
        SDK.getInstance().pay(activity, amount, productID, productName, userdata);
    }

    public static void reportCharacter(CharacterInfo characterInfo) {
        SDK.getInstance().reportCharacter(characterInfo);
    }

    public static void trackEvent(String eventName) {
        SDK.getInstance().trackEvent(eventName);
    }

    public static void trackEvent(String eventName, Map<String, Object> eventParams) {
        SDK.getInstance().trackEvent(eventName, eventParams);
    }

    /**
     * The handler receives the outcome as a TaskCompleteHandler call, where rc 0 means success.
     */
    public static void requestPermission(Activity activity, String permissionName, int permissionCode, TaskCompleteHandler handler) {
        SDK.getInstance().requestPermission(activity, permissionName, permissionCode, handler);
    }

    public static void onCreate(Activity activity) {
        SDK.getInstance().onCreate(activity);
    }

    public static void onResume(Activity activity) {
        SDK.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        SDK.getInstance().onPause(activity);
    }

    /**
     * A web payment is started with SDK.REQUEST_CODE_PAYMENT, so the host's onActivityResult must
     * pass its result in here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        SDK.getInstance().onNewIntent(activity, intent);
    }

    public static void onDestroy(Activity activity) {
        SDK.getInstance().onDestroy(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
