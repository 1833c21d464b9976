/*
 * Declares the string status codes a payment result may carry and the single callback that
 * receives a status together with its result text.
 */
package com.zensatra.sdk;

public interface PayResultCallback {

    /**
     * Interface fields are implicitly public static final, so callers can compare against these
     * without implementing the interface.
     */
    String CODE_SUCCESS         = "0000";
    String CODE_FAILED          = "9999";
    String CODE_CANCELED        = "1000";
    String CODE_DOUBLE_REQUEST  = "1001";
    String CODE_PARAMS_ERROR    = "1002";
    String CODE_ERROR_1003      = "1003";

    String CODE_2001            = "2001";
    String CODE_2002            = "2002";
    String CODE_2003            = "2003";

    String CODE_005             = "005";
    String CODE_006             = "006";
    String CODE_007             = "007";

    void onResult(String resultStatus, String result);
}
