/*
 * Parsed reply of the pay tips request. Result holds one Tips object per payment method, alipay
 * and ysfpay, each pairing a status flag with its message.
 */
package com.zensatra.sdk.model;

/**
 * 支付提示：{"result":{"alipay":{"status":0,"tips":".."},"ysfpay":{"status":0,"tips":".."}}}
 */
public class OpenApiPayTips {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Tips alipay;
        private Tips ysfpay;

        public Tips getAlipay() {
            return alipay;
        }

        public Tips getYsfpay() {
            return ysfpay;
        }
    }

    /**
     * Shared by both payment methods, so a change here affects both.
     */
    public static class Tips {
        private int status;   // 0 显示提示
        private String tips;

        public int getStatus() {
            return status;
        }

        public String getTips() {
            return tips;
        }
    }
}
