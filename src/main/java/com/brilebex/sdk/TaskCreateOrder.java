/*
 * Posts to order/create with the pay type, amount, product and userdata, and turns a successful
 * answer into an OrderInfo for the handler.
 */
package com.brilebex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an order on the server; on success the handler gets its OrderInfo.
 */
class TaskCreateOrder extends TaskBase {
    private final String payType;
    private final float amount;
    private final String productID;
    private final String productName;
    private final String userdata;

    TaskCreateOrder(String payType, float amount, String productID, String productName, String userdata, TaskCompleteHandler handler) {
        super("order/create", handler);
        this.payType = payType;
        this.amount = amount;
        this.productID = productID;
        this.productName = productName;
        this.userdata = userdata;
    }

    @Override
    void fillRequest(JSONObject request, String... params) throws JSONException {
        request.put("payType", payType).put("amount", amount).put("productID", productID)
                .put("productName", productName).put("userdata", userdata);
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        // On failure data is null, so a handler must check rc before using it as an OrderInfo.
        complete(rc, message, rc == 0 ? new OrderInfo(data) : null);
    }

    /**
     * Missing keys give orderID 0 and empty strings. payParams is a URL for the web components and
     * a JSON string for weipay, as those classes read it.
     */
    static class OrderInfo {
        final long orderID;
        final String payType;
        final String payParams;

        OrderInfo(JSONObject data) {
            orderID = data.optLong("orderID");
            payType = data.optString("payType");
            payParams = data.optString("payParams");
        }
    }
}
