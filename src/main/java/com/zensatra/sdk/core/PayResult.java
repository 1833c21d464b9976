/*
 * Pulls the status and memo out of a raw payment result string. Both stay null when the input is
 * null or lacks the key.
 */
package com.zensatra.sdk.core;

/**
 * 解析支付宝返回的结果串：resultStatus={9000};memo={...};result={...}
 * 9000 成功，8000 处理中，6001 取消。
 */
public class PayResult {

    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        memo = getValue(rawResult, "memo");
    }

    // 取 key={...} 大括号内的内容，没有该项时返回 null
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // A value ends at the next "};", or at the last "}" for the final entry. So
        // "resultStatus={9000};memo={}" gives "9000" and an empty memo.
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
