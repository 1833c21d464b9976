// Stand-in for Tencent QQ SDK's IUiListener: the answer of a QQ request (login, user info).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
