/*
 * Publishes Parcelable events to subscribers, preferably through the IPC server so the event
 * travels as an IPCPack. send wraps the value and dispatches it under the observable service
 * unique id and this service's info id. When there is no client binder or server, or the dispatch
 * throws, the pack is handed straight to this instance's onReceive, which passes the unwrapped
 * data to each subscriber.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.observable;

import android.os.Parcelable;

import com.qiyukf.android.extension.log.Logger;
import com.qiyukf.android.extension.servicekeeper.constant.ServiceUniqueId;
import com.qiyukf.android.extension.servicekeeper.service.ipc.aidl.IPCPack;
import com.qiyukf.android.extension.servicekeeper.service.ipc.aidl.IPCServer;
import com.qiyukf.android.extension.servicekeeper.service.ipc.core.BaseIPCService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.exception.IPCException;
import com.qiyukf.android.extension.servicekeeper.service.ipc.observable.subscriber.IPCSubscriber;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * IPC的可观察服务
 */
public class IPCObservableService<Emit extends Parcelable, Subscriber extends IPCSubscriber<Emit>> extends BaseIPCService<ObservableServiceInfo<Emit>> implements IPCObservable {
    private static final String TAG = "d";

    /**
     * Iteration in onReceive walks a copy-on-write snapshot, so subscribers added during delivery
     * do not receive the current event.
     */
    protected final Set<Subscriber> subscribers = Collections.synchronizedSet(new CopyOnWriteArraySet<Subscriber>());


    public IPCObservableService(ObservableServiceInfo<Emit> info) {
        super(info);
    }

    /**
     * 添加订阅者
     */
    public final boolean addSubscriber(Subscriber subscriber) {
        // Returns false when the subscriber is already present.
        return subscribers.add(subscriber);
    }

    public final boolean send(Emit t) {
        try {
            // true only when the server accepted the dispatch; a local fallback delivery still
            // returns false, as does a caught IPCException.
            return sendOrDispatch(new IPCPack<>(t));
        } catch (IPCException e) {
            Logger.error("[IPCObservableService]sendOrDispatch error: ", e);
        }
        return false;
    }

    private boolean sendOrDispatch(IPCPack<Emit> ipcPack) throws IPCException {
        if (clientBinder != null) {
            IPCServer ipcServer = clientBinder.getIPCServer();
            if (ipcServer != null) {

                // 检查ipcPack
                if (!isValid(ipcPack)) {
                    Logger.info("[" + TAG + "]send fail. ipcPack: " + ipcPack);
                    return false;
                }

                // 下发消息
                try {
                    ipcServer.dispatch(ServiceUniqueId.IPC_OBSERVABLE_SERVICE_UNIQUE_ID.name(), info.getId(), ipcPack);
                    return true;
                } catch (Exception e) {
                    Logger.error("[" + TAG + "]send fail[dispatch]. ipcPack: " + ipcPack, e);
                    // A failed dispatch still reaches this process's own subscribers, but no other
                    // process.
                    onReceive(ipcPack);
                    return false;
                }
            }
        }
        // ipcServer为空（即不能连接IPC服务时），直接在本地分发
        Logger.info("[" + TAG + "]send fail[dispatch]. ipcClientBinder or IPCServer is null(IPC Server not connected).");
        onReceive(ipcPack);
        return false;
    }

    @Override
    public final void onReceive(IPCPack<Emit> ipcPack) {
        // 分发消息给Subscriber
        for (Subscriber subscriber : subscribers) {
            // Subscribers get the payload, not the IPCPack wrapper.
            subscriber.onEvent(ipcPack.getData());
        }
    }
}
