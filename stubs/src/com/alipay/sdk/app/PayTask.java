// Stand-in for Alipay's PayTask (an offline client that answers unpaid): only the members this project calls.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Ignores orderInfo and returns the preset status; Alipay's payV2 processes that order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "Paid" : "6001".equals(status) ? "Cancelled by user" : "Payment failed");
        result.put("result", "");
        return result;
    }
}
