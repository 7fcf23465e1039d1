/*
 * Posts to order/check with the shared fields plus the order ID; the handler receives the server's
 * rc and data unchanged.
 */
package com.brilebex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for an order's state: rc 0 when it is paid.
 */
class TaskCheckOrder extends TaskBase {
    private final long orderID;

    TaskCheckOrder(long orderID, TaskCompleteHandler handler) {
        super("order/check", handler);
        this.orderID = orderID;
    }

    @Override
    void fillRequest(JSONObject request, String... params) throws JSONException {
        request.put("orderID", orderID);
    }
}
