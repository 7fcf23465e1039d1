/*
 * Reads seven fields from the payParams JSON into a PayReq, registers the app ID and hands the
 * request to the WeChat client. Only failures are reported here, each as handleClientPayError with
 * rc -1: a missing field throws JSONException, and sendReq returning false means the client could
 * not be started.
 */
package com.brilebex.sdk;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat's app pay. A sent request is checked when the pay dialog closes.
 */
class PaymentWeipay extends PaymentBase {

    @Override
    public String getComponentName() {
        return "weipay";
    }

    @Override
    public void pay(Activity activity, long orderID, String payParams, float amount, String productID, String productName) {
        try {
            JSONObject params = new JSONObject(payParams);
            PayReq request = new PayReq();
            // getString throws on a missing key, so a single absent field stops the request before
            // anything is sent.
            request.appId = params.getString("appid");
            request.partnerId = params.getString("partnerid");
            request.prepayId = params.getString("prepayid");
            request.packageValue = params.getString("package");
            request.nonceStr = params.getString("noncestr");
            request.timeStamp = params.getString("timestamp");
            request.sign = params.getString("sign");
            // The API object is created for the app ID the server sent, not for one from
            // AppParams.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, request.appId);
            api.registerApp(request.appId);
            if (!api.sendReq(request)) {
                SDK.getInstance().handleClientPayError(-1, "无法调起微信支付,请确认已安装微信");
            }
        } catch (JSONException e) {
            SDK.getInstance().handleClientPayError(-1, "微信支付参数错误:" + e.getMessage());
        }
    }
}
