// Stand-in for the QuickSDK host's LogoutNotifier: the host's listener for the channel's logout result.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
