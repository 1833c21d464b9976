// Stand-in for the QuickSDK host's IPayAdapter: the host's pay call into the channel.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void pay(Activity activity, String orderID, String orderType, OrderInfo orderInfo, GameRoleInfo roleInfo);
}
