/*
 * Shows a web page in a WebView under a title bar. The page is the url extra when it is not blank,
 * otherwise AppUtil.getProtocolUrl for the SDK context. The title extra fills the bar in fake
 * bold, with a blank title becoming empty, and the close button finishes the activity. Links
 * clicked in the page load in the same WebView.
 */
package com.zensatra.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.lib.CustomClickListener;
import com.zensatra.sdk.utils.AppUtil;
import com.zensatra.sdk.utils.Util;

public class ProtocolActivity extends Activity {
    public String url;
    public String title;

    /**
     * Set to the newest instance in onCreate and cleared in onDestroy.
     */
    public static ProtocolActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = this.getLayoutInflater().inflate(
                Util.getResourceId("jzyx_activity_protocol", "layout"),
                null);
        setContentView(view);
        context = this;

        Bundle bundle = this.getIntent().getExtras();
        // Without extras, both url and title stay null and fall back to the defaults below.
        if(bundle != null){
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
        super.onCreate(savedInstanceState);
        initUI();

        WebView protocolWebView = findViewById(Util
                .getResourceId("jzyx_protocol", "id"));
        if(Util.isNotBlank(url)){
            protocolWebView.loadUrl(url);
        }else{
            protocolWebView.loadUrl(AppUtil
                    .getProtocolUrl(JZYXSDK.getInstance().context));
        }

        if(Util.isBlank(title)){ title = ""; }
        TextView titleView = findViewById(Util.getResourceId("jzyx_sdk_title","id"));
        if(titleView != null){
            titleView.setText(title);
            titleView.getPaint().setFakeBoldText(true);
        }
        protocolWebView
                .setWebViewClient(new WebViewClient() {

                    // Loading the URL here and returning true keeps navigation inside this WebView
                    // instead of handing it to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
    }

    private void initUI() {
        ImageButton closeBtn = findViewById(Util.getResourceId("jzyx_window_close","id"));
        if(closeBtn != null){
            closeBtn.setOnClickListener(new CustomClickListener() {

                @Override
                public void onFastClick() {

                }

                @Override
                public void onSingleClick() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The static field lets go of this page unless a newer one holds it.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }
}
