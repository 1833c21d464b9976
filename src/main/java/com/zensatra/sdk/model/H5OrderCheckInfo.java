/*
 * Carries a single order number, filled by parsing and read through its getter.
 */
package com.zensatra.sdk.model;

/**
 * H5 支付订单查询的参数
 */
public class H5OrderCheckInfo {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
