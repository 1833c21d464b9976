/*
 * Defines the string values the SDK records as tracking events, plus the keys under which device
 * environment fields are stored. SysDeviceInfo uses the KEY_ constants as the keys of its
 * device-info map. The recorded identifier is each constant's value, not its Java name. Renaming a
 * constant leaves the data unchanged, but editing a value changes the identifier at every use.
 */
package com.zensatra.sdk.core;

/**
 * SDK内部的打点事件的具体字符描述
 */
public class MarkConstants {
    //---------------------------------------------------------打点事件类型相关的字符常量
    public static final String SDK_ACT_START = "sdk_activity_start";
    public static final String SDK_ACT_STOP = "sdk_activity_stop";
    public static final String SDK_PWD_BUTTON = "sdk_pwd_login_button";
    /**
     * The value has no _button suffix, unlike the neighbouring button constants, so search for
     * this exact string when tracing it.
     */
    public static final String SDK_PHONE_BUTTON = "sdk_phone_login";
    public static final String SDK_VCODE_BUTTON = "sdk_vcode_login_button";
    public static final String SDK_VCODE_INPUT_OK = "sdk_vcode_input_complete";
    public static final String SDK_VCODE_LOGIN = "sdk_vcode_login";
    public static final String SDK_VCODE_RESEND = "sdk_vcode_resend";
    public static final String SDK_SEND_VCODE_SUCCESS = "sdk_send_vcode_success";
    public static final String SDK_SEND_VCODE_FAIL = "sdk_send_vcode_fail";

    public static final String SDK_COMMON_BUTTON = "sdk_common_login_button";
    public static final String SDK_ONELOGIN_BUTTON = "sdk_onelogin_button";

    public static final String SDK_ONELOGIN_FAIL = "sdk_onelogin_fail";
    /**
     * This and SDK_ONELOGIN_FAIL are two separate identifiers for one-login failure: this one
     * starts with login_ and the other with sdk_.
     */
    public static final String LOGIN_ONELOGIN_FAIL = "login_onelogin_fail";
    /**
     * Despite the SDK_ name, the value begins with login_, like the login outcome events below.
     */
    public static final String SDK_ONEPASS_FAIL = "login_onepass_fail";

    /**
     * The name says success, but the recorded value is just sdk_initial.
     */
    public static final String SDK_INIT_SUCCESS = "sdk_initial";

    public static final String SDK_PWD_LOGIN = "sdk_pwd_login";
    public static final String SDK_SAVE_FAIL = "sdk_login_save_fail";
    public static final String SDK_TOKEN_FAIL = "login_token_fail";
    public static final String SDK_PHONE_FAIL = "login_phone_fail";
    public static final String SDK_LOGIN_SUCCESS = "sdk_login_success";

    /**
     * Each login_*_success value is distinct per login method named in the constant, so reports
     * can tell them apart.
     */
    public static final String LOGIN_ONELOGIN = "login_onelogin_success";
    public static final String LOGIN_ONEPASS = "login_onepass_success";
    public static final String LOGIN_PHONE_CODE = "login_phone_vcode_success";
    public static final String LOGIN_PHONE_PWD = "login_phone_pwd_success";
    public static final String LOGIN_TOKEN = "login_token_success";
    public static final String LOGIN_COMMON = "login_common_success";
    public static final String LOGIN_OTHER = "login_other_success";

    public static final String LOGIN_BIND_PHONE ="login_bind_phone_success";
    public static final String LOGIN_UPDATE = "login_guest_update_success";
    public static final String LOGIN_GUEST = "login_guest_success";
    public static final String LOGIN_CHANGE_TOKEN = "login_token_change_success";
    public static final String SDK_SUCCESS_PHONE_INPUT="sdk_phone_input_success";
    public static final String SDK_PHONE_SUCCESS_BUT="sdk_phone_success_button";
    public static final String SDK_PROTOCOL_BUTTON="sdk_protocol_check";
    /**
     * The name and value differ: the value reads sdk_onelogin_login, which carries no window
     * wording.
     */
    public static final String SDK_SHOW_WINDOW="sdk_onelogin_login";

    /**
     * There is one close event per login window kind: password, verification code, phone and
     * one-login.
     */
    public static final String SDK_CLOSE_PWD_WINDOW="sdk_close_pwd_window";
    public static final String SDK_CLOSE_VCODE_WINDOW="sdk_close_vcode_window";
    public static final String SDK_CLOSE_PHONE_WINDOW="sdk_close_phone_window";
    public static final String SDK_CLOSE_ONELOGIN_WINDOW="sdk_close_onelogin_window";
    //----------------------------------------------------------描述SDK环境信息的字符常量
    /**
     * Mark Os
     */
    public static final String KEY_OS = "os";

    /**
     * Mark Os Version
     */
    public static final String KEY_OS_VERSION = "os_version";

    /**
     * Mark Build ID
     */
    public static final String KEY_BUILD_ID = "build_id";

    /**
     * Mark UA
     */
    public static final String KEY_UA = "ua";

    /**
     * Mark Manufacturer
     */
    public static final String KEY_MANUFACTURER = "manufacturer";

    /**
     * Mark Device Model
     */
    public static final String KEY_DEVICE_MODEL = "device_model";

    /**
     * Mark Build Brand
     */
    public static final String KEY_BUILD_BRAND = "build_brand";

    /**
     * Mark Carrier
     */
    public static final String KEY_CARRIER = "carrier";

    /**
     * Mark System Language
     */
    public static final String KEY_SYSTEM_LANGUAGE = "system_language";

    /**
     * Mark App Version
     */
    public static final String KEY_APP_VERSION = "app_version";



}
