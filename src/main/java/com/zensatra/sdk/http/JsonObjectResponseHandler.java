/*
 * Decodes the response bytes as UTF-8 and passes the text to the subclass's onSuccess(String).
 * Failures reach onFailure unchanged.
 */
package com.zensatra.sdk.http;

import java.nio.charset.StandardCharsets;

/**
 * 以 UTF-8 文本交给 onSuccess(String)，不校验 JSON，由调用方解析
 */
public abstract class JsonObjectResponseHandler extends ResponseHandler {

    @Override
    public void onSuccess(byte[] content) {
        onSuccess(new String(content, StandardCharsets.UTF_8));
    }

    public abstract void onSuccess(String content);
}
