/*
 * Parsed reply of the phone check, with rcode and rdesc at the top and, in Result, whether the
 * number already has an account and a password.
 */
package com.zensatra.sdk.model;

/**
 * 手机号检查的返回：{"rcode":..,"rdesc":"..","result":{"has_pwd":1,"is_jz_account":1}}
 */
public class OpenApiPhoneCheckBean {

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
         * Field names match the JSON keys, and a rename breaks that match.
         */
        private int has_pwd;
        private int is_jz_account;   // 1 已注册

        public int getHas_pwd() {
            return has_pwd;
        }

        public int getIs_jz_account() {
            return is_jz_account;
        }
    }
}
