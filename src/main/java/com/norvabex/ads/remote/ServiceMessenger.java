/*
 * Delivers (type, message) pairs to AdsClientService over AIDL, binding only while there is
 * something to send. send queues the pair on the IO executor, then either binds (when there is no
 * proxy) or flushes right away. Once the connection handler stores the proxy and calls
 * sendPending, the queue is drained, the binding is released and the proxy is cleared. The next
 * send therefore starts a fresh bind.
 */
package com.norvabex.ads.remote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Pair;

import com.norvabex.ads.AdsClient;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import ads.executor.AdsExecutors;
import ads.tunnel.CupidLog;

/**
 * 使用AIDL做SDK侧进程间同步
 */

public class ServiceMessenger {
    
    private static volatile ServiceMessenger sInstance;
    
    private final ServiceConnection connection = new ServiceConnectionHandler(this);
    /**
     * Concurrent queue because send adds and sendPending polls from executor tasks that may
     * overlap.
     */
    private final Queue<Pair<Integer, String>> pendingMessages = new ConcurrentLinkedQueue<>();
    /**
     * Written only under the ServiceMessenger.class lock, by this class and by the connection
     * handler.
     */
    IAdsClientAidlInterface service;
    
    private ServiceMessenger() {
    }
    
    private void bindService() {
        // Explicit intent to the in-package service; BIND_AUTO_CREATE starts the service if it is
        // not running.
        Intent intent = new Intent(AdsClient._context, AdsClientService.class);
        AdsClient._context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
    
    final void sendPending() {
        try {
            CupidLog.debug("sendMessage() doing");
            // Drains in FIFO order until poll returns null.
            for (Pair<Integer, String> msg = pendingMessages.poll(); msg != null; msg = pendingMessages.poll()) {
                IAdsClientAidlInterface current = service;
                if (current == null) {
                    // If the proxy was cleared mid-drain, the message goes back to the tail of the
                    // queue, behind anything added since, and the next connect resumes the drain.
                    pendingMessages.add(msg);
                    return;
                }
                current.setDownloadInfo(msg.first, msg.second);
            }
            // After a full drain the binding is dropped, so each batch of messages costs one bind
            // and unbind.
            synchronized (ServiceMessenger.class) {
                unbindService();
                service = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static ServiceMessenger getInstance() {
        if (sInstance == null) {
            synchronized (ServiceMessenger.class) {
                if (sInstance == null) {
                    sInstance = new ServiceMessenger();
                }
            }
        }
        return sInstance;
    }
    
    private void unbindService() {
        AdsClient._context.unbindService(connection);
    }

    public void send(final int type, final String msg) {
        AdsExecutors.getIoExecutor().execute(
                () -> {
                    try {
                        CupidLog.debug("sendMessage()" + msg);
                        pendingMessages.add(new Pair<>(type, msg));
                        synchronized (ServiceMessenger.class) {
                            // With no proxy, binding starts and the connected callback performs
                            // the flush; otherwise the flush happens here.
                            if (service == null) {
                                bindService();
                            } else {
                                sendPending();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        );
    }
}
