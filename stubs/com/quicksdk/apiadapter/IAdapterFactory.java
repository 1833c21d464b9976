// Stand-in for the QuickSDK host's IAdapterFactory: the host loads the channel's factory and takes
// its five adapters from it.
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    IExtendAdapter adtExtend();

    IPayAdapter adtPay();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();
}
