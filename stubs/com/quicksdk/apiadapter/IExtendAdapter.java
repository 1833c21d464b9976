// Stand-in for the QuickSDK host's IExtendAdapter: the host calls the channel's extra functions by
// number through it.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    boolean isFunctionSupported(int funcType);

    String callFunction(Activity activity, int funcType);

    void callFunctionWithParams(Activity activity, int funcType, Object... args);

    void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... args);
}
