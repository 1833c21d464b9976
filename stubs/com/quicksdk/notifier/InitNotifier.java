// Stand-in for the QuickSDK host's InitNotifier: the host's listener for the channel's init result.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
