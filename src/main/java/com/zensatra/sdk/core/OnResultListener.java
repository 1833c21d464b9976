/*
 * Implemented by the game. action names which result arrived, and data carries its text.
 */
package com.zensatra.sdk.core;

/**
 * 回调给游戏的结果（初始化、登录、登出、支付）
 */
public interface OnResultListener {
    void onResult(Constants action, String data);
}
