package com.zensatra.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zensatra.sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class WxH5Pay {

    public String payUrl; //微信H5请求网址
    public static Activity activity;
    public static WxH5Pay payPtr;
    public static FrameLayout m_layout;

    /**
     * Needs init to have run, because payPtr stays null until then.
     */
    public static void startPayWx(String payUrl, String referer){
        payPtr.payUrl = payUrl;
        payPtr.wxDoPay(referer);
    }

    public void init(Activity activity){
        WxH5Pay.activity = activity;
        payPtr = this;

        // The decor view is cast to FrameLayout, so the WebView is attached on top of the whole
        // window.
        m_layout = (FrameLayout) activity.getWindow().getDecorView();
    }

    public void wxDoPay(final String referer){

        // The WebView is built and attached inside this runnable because that work must happen on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webview = new WebView(activity);

                // 打开js支持
                WebSettings webSettings = webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("UTF-8");

                webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webview.setWebChromeClient(new WebChromeClient());
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // The Referer header goes with this first load only; later loads in
                // shouldOverrideUrlLoading send an empty header map.
                extraHeaders.put("Referer",referer);
                Util.logD("referer:"+referer);

                webview.loadUrl(payPtr.payUrl, extraHeaders);

                // 透明的WebView，仅用于跳转
                webview.setAlpha(0);


                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                m_layout.addView(webview,layoutParams);

                webview.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The WebView is detached after each page finishes loading.
                        if(m_layout != null){
                            m_layout.removeView(view);
                        }
                        Util.logD("onPageFinished："+url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Util.logD("shouldOverrideUrlLoading："+url);
                        // 微信支付协议交给微信客户端处理
                        if (url.startsWith("weixin://")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));//weixin://wap/pay?
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Util.showToast("未安装微信应用");
                            }
                            return true;
                        } else {
                            Map<String, String> extraHeaders = new HashMap<>();
                            // Other URLs are loaded here again without the Referer header before
                            // the default result is returned.
                            view.loadUrl(url, extraHeaders);
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });
            }
        });
    }
}
