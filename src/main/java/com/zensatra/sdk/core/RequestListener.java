/*
 * Receives SDK-internal request and timer outcomes as a RequestResult plus its data text.
 */
package com.zensatra.sdk.core;

/**
 * SDK 内部的请求与计时结果回调
 */
public interface RequestListener {
    void onResult(RequestResult result, String data);
}
