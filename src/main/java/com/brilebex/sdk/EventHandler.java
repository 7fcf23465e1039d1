/*
 * Callbacks the game implements. Order events carry the server's numeric order ID, and failures
 * carry an rc code with a message.
 */
package com.brilebex.sdk;

/**
 * The SDK's events, given to the game through BrileBex.setEventHandler.
 */
public interface EventHandler {
    void onInitSuccess();

    void onUserLoginSuccess(UserInfo user);

    void onUserLoginCancel();

    void onUserLogout();

    void onOrderCreateSuccess(long orderID);

    void onOrderCancel();

    void onOrderPaySuccess(long orderID);

    void onOrderPayFail(long orderID, int rc, String message);

    void onError(int rc, String message);
}
