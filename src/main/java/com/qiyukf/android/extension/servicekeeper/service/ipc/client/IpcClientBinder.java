/*
 * Binds to an Android service through IPCCommunicationAndroidService and turns the returned binder
 * into an IPCServer. It then registers this process's clientBinder with that server, wrapped with
 * serviceInfo in a BinderWrapper, through ipcServer.attach. Server messages arrive on
 * clientBinder.onReceive and are routed to the ReceivableIPCService that each bound keeper returns
 * for the uniqueId. connect must run first, because it creates the BinderWrapper that
 * onServiceConnected requires. An unexpected disconnect detaches and rebinds, while destroy
 * detaches, unbinds and drops all keepers.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qiyukf.android.extension.log.Logger;
import com.qiyukf.android.extension.servicekeeper.service.ipc.aidl.BinderWrapper;
import com.qiyukf.android.extension.servicekeeper.service.ipc.aidl.IPCCallback;
import com.qiyukf.android.extension.servicekeeper.service.ipc.aidl.IPCClient;
import com.qiyukf.android.extension.servicekeeper.service.ipc.aidl.IPCPack;
import com.qiyukf.android.extension.servicekeeper.service.ipc.aidl.IPCServer;
import com.qiyukf.android.extension.servicekeeper.service.ipc.aidl.IPCServiceInfo;
import com.qiyukf.android.extension.servicekeeper.service.ipc.core.IPCService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.core.IPCServiceKeeper;
import com.qiyukf.android.extension.servicekeeper.service.ipc.core.receiver.ReceivableIPCService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.listener.IPCConnectionListener;
import com.qiyukf.android.extension.servicekeeper.service.ipc.server.IPCCommunicationAndroidService;
import com.qiyukf.android.extension.util.CollectionUtils;
import com.qiyukf.android.extension.util.ObjectUtils;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 绑定监控器, 接收IPC服务器的消息并能够进行消息回调
 */
public class IpcClientBinder implements IIPCClientBinder {

    private static final String TAG = "b";

    private Context context;
    /**
     * Identifies this client to the server in both attach and detach calls.
     */
    private IPCServiceInfo serviceInfo;
    /**
     * Non-null from onServiceConnected until detach runs; getIPCServer exposes it, so callers see
     * null whenever the service is not bound.
     */
    private IPCServer ipcServer;
    /**
     * Recreated by every attach and cleared by detach, so null means either connect was never
     * called or the client was detached and not rebound.
     */
    private BinderWrapper binderWrapper;

    private boolean connected; //表示当前是否已与IPC服务建立绑定连接
    private boolean attached;  //表示当前IPC连接是否已经成功建立（成功绑定并且IPC服务中的监控器和该监控器交互中）

    /**
     * Created lazily by addListener and null until then, so every loop guards with isEmpty. Weak
     * references let listeners be collected without being removed. A copy-on-write set, because
     * binder callbacks iterate it while addListener runs on another thread.
     */
    private Set<WeakReference<IPCConnectionListener>> listeners; //当前IPC的IPC监听列表
    /**
     * Insertion order is kept, so onReceive visits keepers in the order they were bound. Binding
     * the same keeper twice has no effect. A copy-on-write set, because binder threads iterate it
     * while other threads bind and unbind.
     */
    private Set<IPCServiceKeeper> bindServiceKeepers = new CopyOnWriteArraySet<>(); //当前IPC连接下绑定的ServiceKeeper集合

    public IpcClientBinder(Context context, IPCServiceInfo serviceInfo) {
        this.context = context;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public final void connect() {
        // connect only delegates to attach; calling it again creates a new wrapper and requests
        // another bind.
        attach();
    }

    /**
     * 与服务绑定
     */
    private void attach() {
        // The wrapper must exist before bindService, because onServiceConnected throws when it
        // finds binderWrapper null.
        binderWrapper = new BinderWrapper(serviceInfo, clientBinder);
        IPCCommunicationAndroidService.bindService(context, serviceConnection);
    }

    @Override
    public final void bind(IPCServiceKeeper serviceKeeper) {
        bindServiceKeepers.add(serviceKeeper);

    }

    @Override
    public final void unbind(IPCServiceKeeper serviceKeeper) {
        bindServiceKeepers.remove(serviceKeeper);

    }

    /**
     * 取消绑定
     *
     * @throws RemoteException
     */
    private void detach() throws RemoteException {
        // Returns without any remote call unless both server and wrapper are set, so a second
        // detach (for example from destroy after a disconnect already detached) contacts the
        // server only once.
        if (ipcServer != null && binderWrapper != null) {
            Logger.debug("[IPCClientBinder]detach...");
            // connected drops at once, while attached is only reset when the server's detach
            // callback runs.
            connected = false;
            try {
                ipcServer.detach(serviceInfo, binderWrapper,
                        new IPCCallback.Stub() {
                            @Override
                            public final void onComplete() throws RemoteException {
                                attached = false;
                                if (!CollectionUtils.isEmpty(listeners)) {
                                    for (WeakReference<IPCConnectionListener> weakReference : listeners) {
                                        if (weakReference != null) {
                                            weakReference.get();
                                        }
                                    }
                                }
                            }
                        });
            } catch (Throwable e) {
                Logger.error("[IPCClientBinder]detach, ipcServer.detach error: ", e);
            } finally {
                // Runs even when the remote detach throws, so afterwards getIPCServer returns null
                // and a later disconnect takes the binderWrapper-null branch instead of
                // reconnecting.
                ipcServer = null;
                binderWrapper = null;
            }
        }
    }

    /**
     * 相关IPC服务连接中
     */
    protected final void notifyConnected() {
        if (!CollectionUtils.isEmpty(listeners)) {
            for (WeakReference<IPCConnectionListener> weakReference : listeners) {
                if (weakReference != null) {
                    weakReference.get();
                }
            }
        }
    }

    /**
     * 重新建立IPC连接并进行相关回调
     */
    protected final void reconnect() {
        Logger.info("[IPCClientBinder]onServiceDisconnectedException, reconnect()...");
        // 实际相当于重连了一次
        notifyDisconnected();
        // attach builds a fresh BinderWrapper, because the preceding detach in
        // onServiceDisconnected nulled the old one.
        attach();
    }

    /**
     * 相关IPC服务连接失败
     */
    private void notifyDisconnected() {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[IPCClientBinder]onServiceDisconnected...");
        }
        if (!CollectionUtils.isEmpty(listeners)) {
            for (WeakReference<IPCConnectionListener> weakReference : listeners) {
                if (weakReference != null) {
                    weakReference.get();
                }
            }
        }
    }

    @Override
    public final void destroy() {
        // detach must precede unbindService, because it needs ipcServer and binderWrapper to tell
        // the server this client is leaving.
        try {
            detach();
            IPCCommunicationAndroidService.unbindService(context, serviceConnection);
            connected = false;
            notifyDisconnected();
        } catch (Throwable e) {
            Logger.error("[IIPCClientBinder]destroy, detach error, e: ", e);
        }
        // Outside the try, so keepers are dropped even when detach or unbinding throws.
        bindServiceKeepers.clear();
    }

    @Override
    public final IPCServer getIPCServer() {
        return ipcServer;
    }

    @Override
    public final IPCServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    /**
     * Built at field initialisation so it already exists when attach wraps it; the server calls
     * onReceive on a binder thread.
     */
    private final IBinder clientBinder = new IPCClient.Stub() {
        @Override
        public final void onReceive(String uniqueId, IPCPack p) throws RemoteException {
            Logger.debug("[IPCClientBinder]clientBinder, onReceive, type: " + uniqueId + ", p: "
                    + p + ", pid: " + android.os.Process.myPid());

            // With no keepers bound, the message is dropped without the not-found warning.
            if (!CollectionUtils.isEmpty(bindServiceKeepers)) {
                boolean handled = false;
                // Every keeper returning a ReceivableIPCService gets the pack, so a uniqueId
                // served by two keepers is delivered twice; handled only decides whether the
                // warning is logged.
                for (IPCServiceKeeper serviceKeeper : bindServiceKeepers) {
                    IPCService ipcService = serviceKeeper.getService(uniqueId);
                    // ipcService为IPC服务消息接收者，与uniqueId一一对应
                    if (ipcService instanceof ReceivableIPCService) {
                        handled = true;
                        ((ReceivableIPCService) ipcService).onReceive(p);
                    }
                }
                if (!handled) {
                    Logger.warn("[IPCClientBinder]binder.onReceive, the service uniqueId[" + uniqueId + "] not found !, bindServiceKeepers.size: "
                            + bindServiceKeepers.size());
                }
            }
        }
    };

    /**
     * IPC服务连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            connected = true; // IPC服务已连接
            attached = false; // 警告：只是IPC服务已连接，但是与IPC服务中的绑定监控器Binder未进行交互，不能表明当前IPC服务可以使用
            ipcServer = IPCServer.Stub.asInterface(service);
            Logger.debug("[IPCClientBinder]serviceConnection.onServiceConnected, ipcServer: " + ipcServer);

            // Reached when the bind completes after detach nulled the wrapper or without connect
            // having run; the exception escapes this callback.
            if (binderWrapper == null) {
                throw new IllegalArgumentException("[" + TAG + "]serviceConnection.onServiceConnected, binderWrapper is null !");
            }

            notifyConnected();

            try {
                // asInterface yields null for a null binder, in which case the client stays
                // connected but never attached.
                if (ipcServer != null) {
                    // 尝试调用IPC服务中的相关方法Attach
                    ipcServer.attach(serviceInfo, binderWrapper, new IPCCallback.Stub() {
                        @Override
                        public final void onComplete() throws RemoteException {
                            // 此回调方法表示binder与IPCServer建立连接成功（即绑定成功）
                            attached = true;
                            if (!CollectionUtils.isEmpty(listeners)) {
                                for (WeakReference<IPCConnectionListener> weakReference : listeners) {
                                    if (weakReference != null) {
                                        IPCConnectionListener listener = weakReference.get();
                                        // Listeners collected by the garbage collector leave
                                        // cleared references behind, which are skipped here.
                                        if (listener != null) {
                                            listener.onAttached();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (RemoteException e) {
                Logger.error("[" + TAG + "]serviceConnection.onServiceConnected error: ", e);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            Logger.debug("[IPCClientBinder]serviceConnection, onServiceDisconnected, name: " + name);
            connected = false;
            attached = false;
            // A null wrapper means the client was already detached, so it returns without
            // reconnecting.
            if (binderWrapper == null) {
                Logger.warn("[" + TAG + "]serviceConnection.onServiceDisconnected, binderWrapper is null !");
                return;
            }

            try {
                detach();
            } catch (Throwable e) {
                Logger.error("[" + TAG + "]serviceConnection.onServiceDisconnected detach error: ", e);
            }
            // Reconnects even when detach failed, since detach's finally block has already cleared
            // the old server and wrapper.
            reconnect();
        }
    };

    public final void addListener(IPCConnectionListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<>();
        }

        // Duplicate check compares referents, so a listener already registered and still reachable
        // is not added again; cleared references are never removed.
        for (WeakReference<IPCConnectionListener> weakReference : listeners) {
            if (ObjectUtils.equals(weakReference.get(), listener)) {
                return;
            }
        }

        listeners.add(new WeakReference<>(listener));
    }
}
