/*
 * Parsed reply of the SMS send request, with the wait time nested in Result next to the top-level
 * rcode and rdesc.
 */
package com.zensatra.sdk.model;

/**
 * 发送短信的返回：rcode 6001 时 result.wait_time 为需等待的秒数
 */
public class OpenApiSmsBean {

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
        private int wait_time;

        public int getWait_time() {
            return wait_time;
        }
    }
}
