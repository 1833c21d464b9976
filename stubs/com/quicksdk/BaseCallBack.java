// Stand-in for the QuickSDK host's BaseCallBack: the type of the callback argument the host hands to
// IExtendAdapter.callFunctionWithParamsCallBack (the channel adapter never calls it).
package com.quicksdk;

public interface BaseCallBack {
}
