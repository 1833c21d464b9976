/*
 * Process-wide holder for the payment in progress: one lazily created instance whose order number
 * and order info are replaced by each setter call.
 */
package com.zensatra.sdk.model;

import com.zensatra.sdk.service.OrderInfo;

/**
 * 当前支付的订单信息与服务端订单号
 */
public class DataInfoInstance {

    private static DataInfoInstance sInstance;

    private String orderNo;
    private OrderInfo orderInfo;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DataInfoInstance getInstance() {
        if (sInstance == null) {
            sInstance = new DataInfoInstance();
        }
        return sInstance;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
