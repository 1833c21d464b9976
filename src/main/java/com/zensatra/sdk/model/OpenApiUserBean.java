/*
 * Parsed reply shared by the login and register calls. Status is in rcode and rdesc, and Result
 * holds the user record with token, lifetime, account and profile fields, all read through getters
 * named after the snake_case JSON keys.
 */
package com.zensatra.sdk.model;

/**
 * 登录、注册等接口的返回：{"rcode":0,"rdesc":"..","result":{用户信息}}
 */
public class OpenApiUserBean {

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
         * The names of fields and getters keep the JSON's snake_case, and renaming a field breaks
         * its match with the key.
         */
        private String userid;
        /**
         * JZStoreToken.setToken takes a token with its lifetime as a string of seconds, so an
         * expire_time of 7200 would be passed as "7200".
         */
        private String token;
        private String login_code;
        private String login_code_ext;   // 脱敏后的账号
        private int expire_time;         // token 有效时长（秒）
        private String account_type;
        private String nickname;
        private int has_pwd;
        private String id_code;
        private String telphone_set;     // 脱敏后的手机号
        private String face_url;
        private boolean sdk_id_verify;   // 是否强制实名
        private int info_age;

        public String getUserid() {
            return userid;
        }

        public String getToken() {
            return token;
        }

        public String getLogin_code() {
            return login_code;
        }

        public String getLogin_code_ext() {
            return login_code_ext;
        }

        public int getExpire_time() {
            return expire_time;
        }

        public String getAccount_type() {
            return account_type;
        }

        public String getNickname() {
            return nickname;
        }

        public int getHas_pwd() {
            return has_pwd;
        }

        public String getId_code() {
            return id_code;
        }

        public String getTelphone_set() {
            return telphone_set;
        }

        public String getFace_url() {
            return face_url;
        }

        public boolean getSdk_id_verify() {
            return sdk_id_verify;
        }

        public int getInfo_age() {
            return info_age;
        }
    }
}
