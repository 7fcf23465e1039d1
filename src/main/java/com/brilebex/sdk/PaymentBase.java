/*
 * Each subclass is named by getComponentName, for example alipay_web, and pay receives the created
 * order's ID and payParams string.
 */
package com.brilebex.sdk;

import android.app.Activity;

/**
 * A payment component: pays a created order and reports the result through the SDK's
 * handleClientPay* methods.
 */
public abstract class PaymentBase {

    public abstract String getComponentName();

    public abstract void pay(Activity activity, long orderID, String payParams, float amount, String productID, String productName);
}
