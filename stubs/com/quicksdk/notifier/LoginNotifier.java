// Stand-in for the QuickSDK host's LoginNotifier: the host's listener for the channel's
// login result (success arrives through Connect.login with the user).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
