/*
 * Treats payParams as a URL and opens it with ACTION_VIEW under SDK.REQUEST_CODE_PAYMENT, so the
 * return arrives through the host's onActivityResult. pay itself reports nothing.
 */
package com.brilebex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the order's pay URL; back in the app, the order is checked.
 */
class PaymentAlipayWeb extends PaymentBase {

    @Override
    public String getComponentName() {
        return "alipay_web";
    }

    @Override
    public void pay(Activity activity, long orderID, String payParams, float amount, String productID, String productName) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(payParams)), SDK.REQUEST_CODE_PAYMENT);
    }
}
