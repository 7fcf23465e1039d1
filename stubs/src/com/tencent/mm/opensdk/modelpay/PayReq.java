// Stand-in for the WeChat OpenSDK's PayReq: only the members this project calls.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
