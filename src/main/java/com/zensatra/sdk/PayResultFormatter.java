/*
 * Holds global payment state in two static fields, an in-progress flag and the last result string.
 * Also builds result strings of the form resultStatus={code};memo={text};result={extra}.
 */
package com.zensatra.sdk;

public class PayResultFormatter {
    public static boolean paying;
    public static String payResult;

    public static void setPayResult(String str){
        payResult = str;
    }

    public static String getPayResult(){
        return payResult;
    }

    public static boolean isPaying() {
        return paying;
    }
    public static void setPaying(boolean bool){
        paying = bool;
    }

    /**
     * For example, formatResult(1, "ok", "x") returns resultStatus={1};memo={ok};result={x}, and a
     * null argument appears as the text null. The local builder shadows the static payResult,
     * which stays unchanged.
     */
    public static String formatResult(int statusCode, String statusMsg, String extraInfo){
        StringBuilder payResult = new StringBuilder();
        payResult.append("resultStatus={").append(statusCode).append("};memo={").append(statusMsg)
                .append("};result={").append(extraInfo).append("}");
        return payResult.toString();
    }

    /**
     * Code and memo come from the PayResultCode entry that fromCode returns for CANCELED's code;
     * the result part is left empty.
     */
    public static String canceledResult(){
        PayResultCode resultCode = PayResultCode.fromCode(PayResultCode.CANCELED.getCode());
        return formatResult(resultCode.getCode(),resultCode.getMemo(),"");
    }

    public static String doubleRequestResult(){
        PayResultCode resultCode = PayResultCode.fromCode(PayResultCode.DOUBLE_REQUEST.getCode());
        return formatResult(resultCode.getCode(),resultCode.getMemo(),"");
    }

    public static String paramsErrorResult(){
        PayResultCode resultCode = PayResultCode.fromCode(PayResultCode.PARAMS_ERROR.getCode());
        return formatResult(resultCode.getCode(),resultCode.getMemo(),"");
    }
}
