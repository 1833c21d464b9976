// Stand-in for Geetest OneLogin's GTContainerWithLifecycle: the auth page's background container (a parameter type of
// AbstractOneLoginListener.onAuthActivityViewInit only; the stand-in shows no auth page).
package com.geetest.onelogin.view;

import android.content.Context;
import android.widget.FrameLayout;

public class GTContainerWithLifecycle extends FrameLayout {
    public GTContainerWithLifecycle(Context context) {
        super(context);
    }
}
