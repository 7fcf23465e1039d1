/*
 * Inherits pay from PaymentAlipayWeb, so the order's URL opens the same way; only the component
 * name differs.
 */
package com.brilebex.sdk;

/**
 * WeChat's H5 pay: like Alipay's web pay, the order's URL is opened.
 */
class PaymentWeipayH5 extends PaymentAlipayWeb {

    @Override
    public String getComponentName() {
        return "weipay_h5";
    }
}
