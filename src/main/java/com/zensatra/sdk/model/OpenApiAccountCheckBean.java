/*
 * Parsed reply of the account check, with rcode and rdesc at the top and the phone binding state
 * in the nested Result.
 */
package com.zensatra.sdk.model;

/**
 * 账号检查的返回：{"rcode":..,"rdesc":"..","result":{"phone_bind":1,"phone_fuzzy":"138****0000"}}
 */
public class OpenApiAccountCheckBean {

    private int rcode;
    private String rdesc;
    private Result result;

    public int getRcode() {
        return rcode;
    }

    public String getRdesc() {
        return rdesc;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * Field names match the JSON keys in the class comment, and renaming a field breaks that
         * match.
         */
        private int phone_bind;       // 0 未绑定手机
        private String phone_fuzzy;   // 脱敏后的手机号

        public int getPhone_bind() {
            return phone_bind;
        }

        public String getPhone_fuzzy() {
            return phone_fuzzy;
        }
    }
}
