/*
 * Connects the host's payment call to the BrileBex SDK and passes the SDK's payment results back
 * to the host's pay notifier. pay() stores the order id and order info in this singleton, marks
 * payment as the pending call for SdkAdapter's error routing, then starts the SDK payment.
 * SdkAdapter's event handler later calls paySuccessed, payFailed or payCanceled on the same
 * instance, and these read the stored order to report its cp order id. A second pay() before the
 * first one finishes replaces that stored state, so any later result reports the newer order.
 */
package com.quicksdk.apiadapter.lanmao;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.brilebex.sdk.BrileBex;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {
    private String tag = ActivityAdapter.tag;
    /**
     * The last order passed to pay(), read by the result callbacks; it stays null until pay()
     * receives a non-null order.
     */
    private OrderInfo orderInfo;
    /**
     * The host order id from the latest pay(); getOrderId uses it ahead of the order's cp order id
     * when it is not empty.
     */
    private String orderID;

    @Override
    public void pay(final Activity activity, final String orderID,
                    final String channelOrderID, OrderInfo info, GameRoleInfo roleInfo) {
        Log.d(tag, "pay");
        if (info == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            // Reported with no cp order id: the stored order is an earlier one.
            if (QuickSDK.getInstance().getPayNotifier() != null) {
                QuickSDK.getInstance().getPayNotifier().onFailed("", "没有订单信息", "");
            }
            return;
        }
        this.orderID = orderID;
        this.orderInfo = info;
        // Set before the SDK call, so an onError that arrives during payment goes to payFailed
        // through SdkAdapter's handler.
        SdkAdapter.pendingNode = ExNode.PAY;
        try {
            BrileBex.toggleFloatBall(true);
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);
            // The amount is narrowed to float for the SDK. The order id sent is the host order id,
            // or the cp order id when the host id is empty.
            BrileBex.pay(activity, (float) info.getAmount(), info.getGoodsID(), info.getGoodsName(), getOrderId());
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.PAY);
            // A failure thrown at once goes to the same pay notifier as a later SDK failure,
            // carrying the exception's message.
            payFailed(ex);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {

    }

    @Override
    public String getPayParams() {
        return null;
    }

    public String getGoodsDes() {
        // The count is prefixed only when it is not 1: a count of 3 of goods "Gem" gives "3Gem",
        // and a count of 1 gives "Gem".
        return (this.orderInfo.getCount() == 1 ? "" : this.orderInfo.getCount() + "") + this.orderInfo.getGoodsName();
    }

    public String getOrderId() {
        // TextUtils.isEmpty treats null as empty. An orderID of "" with cp order "A1" gives "A1";
        // an orderID of "Q9" gives "Q9" whatever the cp order is.
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
    }

    public String getCallbackURL() {
        // Joins a fixed base to the configured channel type and product code, with '/' between
        // them. For example, channel type 5 and product code P give the base followed by "5/P".
        StringBuilder url = new StringBuilder();
        url.append("http://callback.sdk.quicksdk.net/callback/");
        url.append(AppConfig.getInstance().getChannelType()).append("/");
        url.append(AppConfig.getInstance().getProductCode());
        return url.toString();
    }

    // 支付成功
    public void paySuccessed() {
        Log.d(this.tag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Success reports the host order id, along with the cp order id and extras of the
            // stored order.
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    // 支付失败
    public void payFailed(Throwable ex) {
        Log.e(this.tag, "pay failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
        }
    }

    // 支付失败
    public void payFailed(String content) {
        Log.e(this.tag, "pay failed: " + content);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // orderInfo is null only when pay() has never stored an order.
            String cpOrderID = (orderInfo == null) ? "" : orderInfo.getCpOrderID();
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, (content == null) ? "" : content, "");
        }
    }

    // 支付取消
    public void payCanceled() {
        Log.d(this.tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Cancel reports only the cp order id of the stored order.
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }


    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first causes this class to
     * be initialised.
     */
    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
