// Stand-in for the QuickSDK host's ExitNotifier: the host's listener for the channel's exit result.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
