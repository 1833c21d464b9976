/*
 * Buffers analytics events until they are read. Every mark overload builds one JSONObject through
 * enQueue and appends it to a lock-free concurrent queue, so producers on any thread and a
 * consumer draining with deQueue need no extra locking. The single instance is created when the
 * class loads.
 */
package com.zensatra.sdk.lib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 打点队列：mark 按调用顺序入队，JZYXSDK 的轮询用 deQueue 逐条取出上报
 * 每条为 JSONObject：event_type、ext_params，以及给出时的 userid、login_code、way
 */
public class MarkHelper {

    private static final MarkHelper sInstance = new MarkHelper();

    private final ConcurrentLinkedQueue<JSONObject> queue = new ConcurrentLinkedQueue<>();

    public static MarkHelper getInstance() {
        return sInstance;
    }

    public void mark(String eventType) {
        enQueue(eventType, "", null, null, null);
    }

    public void mark(String eventType, String extParams) {
        enQueue(eventType, extParams, null, null, null);
    }

    /**
     * The account argument is stored under the login_code key.
     */
    public void mark(String eventType, String userId, String account) {
        enQueue(eventType, "", userId, account, null);
    }

    public void mark(String eventType, String userId, String account, String way) {
        enQueue(eventType, "", userId, account, way);
    }

    /**
     * 取出最早的一条，队列为空时返回 null
     */
    public Object deQueue() {
        return queue.poll();
    }

    // put 的值为 null 时不写入该项
    private void enQueue(String eventType, String extParams, String userId, String account, String way) {
        JSONObject mark = new JSONObject();
        try {
            mark.put("event_type", eventType);
            mark.put("ext_params", extParams);
            mark.put("userid", userId);
            mark.put("login_code", account);
            mark.put("way", way);
        } catch (JSONException e) {
            // On a JSONException the event is dropped rather than queued half-built.
            return;
        }
        queue.offer(mark);
    }
}
