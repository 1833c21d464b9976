/*
 * Sends form POST and GET requests on a shared pool of daemon threads and posts each outcome to a
 * ResponseHandler through MainHandler. The static base addresses are shared by all instances and
 * are redirected together by setServer, which must run before the requests it should affect.
 * setServer also lets resolve move absolute addresses on the listed hosts onto that server. Each
 * instance keeps its own headers, and every request reads the whole body before its callback.
 */
package com.zensatra.sdk.http;

import com.zensatra.sdk.core.MainHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：表单 POST 与 GET 在工作线程中执行，结果回调在主线程
 */
public class AsyncHttpClient {

    // 用户接口地址，路径如 "/user/login" 直接拼在后面
    public static String API_URL = "https://api.game-sdk.example";
    // 支付接口地址，拼接 "order"、"paytips"
    public static String PAY_URL = "https://pay.game-sdk.example/pay/";
    // 打点接口地址，拼接 "sdk/tracker/log"
    public static String MARK_URL = "https://log.game-sdk.example/";
    // 客服页面
    public static String KF_URL = "https://kf.game-sdk.example/kf";

    // JZService 中直接写出的绝对地址的前缀，setServer 后改发到同一服务器的同一路径
    private static final String[] ABSOLUTE_HOSTS = {
            "https://storage.game-sdk.example", "https://pay.game-sdk.example"};
    /**
     * This stays null until setServer runs. While it is null, resolve returns every address
     * unchanged.
     */
    private static String server;

    /**
     * The timeout is in milliseconds and applies separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Threads are created on demand and reused. Because they are daemons, pending requests do not
     * keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "jzyx-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Headers belong to this instance. Requests already queued are not affected by later addHeader
     * calls, since request copies the map.
     */
    private final Map<String, String> headers = new HashMap<>();

    /**
     * 所有接口指向同一个服务器，baseUrl 如 "http://127.0.0.1:8080"（末尾不带 /）
     */
    public static void setServer(String baseUrl) {
        // Given a base B, PAY_URL becomes B + "/pay/" and MARK_URL B + "/", so the paths appended
        // by post methods still join correctly.
        server = baseUrl;
        API_URL = baseUrl;
        PAY_URL = baseUrl + "/pay/";
        MARK_URL = baseUrl + "/";
        KF_URL = baseUrl + "/kf";
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void post(String path, Map<String, ?> params, ResponseHandler handler) {
        request(API_URL + path, params, handler);
    }

    public void postPay(String path, Map<String, ?> params, ResponseHandler handler) {
        request(PAY_URL + path, params, handler);
    }

    /**
     * path 可以是支付接口路径，也可以是绝对地址
     */
    public void postH5Pay(String path, Map<String, ?> params, ResponseHandler handler) {
        // Only absolute addresses pass through resolve. Relative paths are joined to PAY_URL
        // exactly as postPay does.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            request(resolve(path), params, handler);
        } else {
            request(PAY_URL + path, params, handler);
        }
    }

    public void postStatusMark(String path, Map<String, ?> params, ResponseHandler handler) {
        request(MARK_URL + path, params, handler);
    }

    public void getWithUrl(String url, ResponseHandler handler) {
        // Passing null params is what makes request send a GET.
        request(resolve(url), null, handler);
    }

    private static String resolve(String url) {
        if (server != null) {
            for (String host : ABSOLUTE_HOSTS) {
                // This is a plain prefix match. With a server set, a listed host followed by
                // "/a/b?c" becomes the server followed by "/a/b?c".
                if (url.startsWith(host)) {
                    return server + url.substring(host.length());
                }
            }
        }
        return url;
    }

    /**
     * params 为 null 时发 GET，否则发表单 POST
     */
    private void request(final String url, final Map<String, ?> params, final ResponseHandler handler) {
        // The copy is taken on the calling thread, so the worker never reads the instance map
        // while addHeader changes it.
        final Map<String, String> requestHeaders = new HashMap<>(headers);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (params != null) {
                        // The body is encoded before the connection is opened for output, so an
                        // encoding error fails the request before anything is sent.
                        byte[] body = encode(params).getBytes("UTF-8");
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        // This is set after the custom headers, so it replaces any Content-Type
                        // added through addHeader.
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                    } else {
                        connection.setRequestMethod("GET");
                    }
                    int code = connection.getResponseCode();
                    // A status such as 404 or 500 becomes an IOException and reaches onFailure.
                    // The body of an error response is never read.
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + ": " + url);
                    }
                    final byte[] content = read(connection.getInputStream());
                    // The handler runs on the main thread, so it can update views directly.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(content);
                        }
                    });
                } catch (final Exception e) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e);
                        }
                    });
                } finally {
                    // disconnect runs after both success and failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static String encode(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Entries are joined with & in the map's iteration order, with each key and value
            // URL-encoded. A map holding a=1 and b="x y" gives a=1&b=x+y. A null value is sent as
            // the text "null".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // The loop reads until end of stream, so the whole response is held in memory.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
