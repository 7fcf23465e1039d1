/*
 * Calls Alipay's payV2 with the server's order string, then moves back to the UI thread to report.
 * Status 9000 counts as success and 6001 as cancel. Any other status, including a missing one, is
 * an error carrying the status and memo.
 */
package com.brilebex.sdk;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay's app pay, run off the UI thread on the server's order string.
 */
class PaymentAlipay extends PaymentBase {

    @Override
    public String getComponentName() {
        return "alipay";
    }

    @Override
    public void pay(final Activity activity, long orderID, final String payParams, float amount, String productID, String productName) {
        SDK.getInstance().getExecutor().execute(() -> {
            Map<String, String> result = new PayTask(activity).payV2(payParams, true);
            String status = result.get("resultStatus");
            activity.runOnUiThread(() -> {
                if ("9000".equals(status)) {
                    SDK.getInstance().handleClientPaySuccess();
                } else if ("6001".equals(status)) {
                    SDK.getInstance().handleClientPayCancel();
                } else {
                    SDK.getInstance().handleClientPayError(-1, "支付宝支付失败:" + status + " " + result.get("memo"));
                }
            });
        });
    }
}
