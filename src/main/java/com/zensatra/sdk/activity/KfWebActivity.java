/*
 * Shows the customer-service web page in an activity that extends Activity directly, so
 * BaseActivity's window sizing does not apply. It reuses the protocol layout and gives it its own
 * title. It builds the page address from the SDK app id, the logged-in user id and the stored
 * token, then loads it with scripts enabled.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.http.AsyncHttpClient;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.service.JZUser;
import com.zensatra.sdk.utils.Util;

/**
 * 客服. Shows the customer-service page for the logged-in user in the protocol page's layout. The
 * page is AsyncHttpClient.KF_URL with the app id, user id and token as the query parameters
 * appid, userid and token.
 */
public class KfWebActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Util.getResourceId("jzyx_activity_protocol", "layout"), null);
        setContentView(view);
        super.onCreate(savedInstanceState);

        ImageButton closeBtn = findViewById(Util.getResourceId("jzyx_window_close", "id"));
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new CustomClickListener() {
                @Override
                public void onSingleClick() {
                    finish();
                }

                @Override
                public void onFastClick() {

                }
            });
        }

        TextView titleView = findViewById(Util.getResourceId("jzyx_sdk_title", "id"));
        if (titleView != null) {
            titleView.setText(Util.getText("jzyx_kf_title"));
            titleView.getPaint().setFakeBoldText(true);
        }

        // Uri.Builder encodes each value. KF_URL is read at this point, so
        // AsyncHttpClient.setServer must have run before the screen opens for the page to follow
        // it.
        String url = Uri.parse(AsyncHttpClient.KF_URL).buildUpon()
                .appendQueryParameter("appid", JZYXSDK.getInstance().getAppId())
                .appendQueryParameter("userid", JZUser.getUserId())
                .appendQueryParameter("token", new JZStoreToken(JZYXSDK.getInstance().context).getToken())
                .build().toString();

        // There is no null check here, so the layout must hold a web view with this id.
        WebView kfWebView = findViewById(Util.getResourceId("jzyx_protocol", "id"));
        // The chat page runs on scripts.
        kfWebView.getSettings().setJavaScriptEnabled(true);
        kfWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        kfWebView.loadUrl(url);
    }
}
