// Stand-in for the host aggregator framework's IPayAdapter: only the members this project calls.
package com.quicksdk.apiadapter;

import android.app.Activity;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void pay(Activity activity, String orderID, String channelOrderID, OrderInfo info, GameRoleInfo roleInfo);

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo);

    String getPayParams();
}
