// Stand-in for the QuickSDK host's SwitchAccountNotifier: the host's listener for the channel's
// switch-account result (success arrives through Connect.login with the user).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
