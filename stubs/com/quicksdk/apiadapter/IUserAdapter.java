// Stand-in for the QuickSDK host's IUserAdapter: the host's login, logout and role calls into the
// channel.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole);

    UserInfo getUserInfo(Activity activity);
}
