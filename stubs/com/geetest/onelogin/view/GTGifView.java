// Stand-in for Geetest OneLogin's GTGifView: the auth page's animated background (a parameter type of
// AbstractOneLoginListener.onAuthActivityViewInit only; the stand-in shows no auth page).
package com.geetest.onelogin.view;

import android.content.Context;
import android.widget.ImageView;

public class GTGifView extends ImageView {
    public GTGifView(Context context) {
        super(context);
    }
}
