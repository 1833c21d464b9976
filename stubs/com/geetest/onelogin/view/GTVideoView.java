// Stand-in for Geetest OneLogin's GTVideoView: the auth page's video background (a parameter type of
// AbstractOneLoginListener.onAuthActivityViewInit only; the stand-in shows no auth page).
package com.geetest.onelogin.view;

import android.content.Context;
import android.widget.VideoView;

public class GTVideoView extends VideoView {
    public GTVideoView(Context context) {
        super(context);
    }
}
