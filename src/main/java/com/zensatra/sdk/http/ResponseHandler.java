/*
 * AsyncHttpClient calls exactly one of these per request, always on the main thread.
 */
package com.zensatra.sdk.http;

/**
 * AsyncHttpClient 的回调，在主线程执行：2xx 时 onSuccess，其余状态码或异常时 onFailure
 */
public abstract class ResponseHandler {

    public abstract void onSuccess(byte[] content);

    public abstract void onFailure(Throwable e);
}
