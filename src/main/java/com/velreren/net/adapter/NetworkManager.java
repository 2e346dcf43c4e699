/*
 * Process-wide registry that holds the initiator and the operator HttpRequest delegates to. The
 * operator should be registered through networkOperate() before requests are sent, because
 * isInit() checks only the flag and not whether an operator exists. An initiator must be
 * registered before init(context) if it is to run.
 */
package com.velreren.net.adapter;

import android.content.Context;

/**
 * 网络管理中心，用于注册其实现者
 */
public class NetworkManager {
    /**
     * Created lazily by getInstance(); there is no way to reset or replace it.
     */
    private static NetworkManager instance;
    /**
     * 网络初始化器
     */
    private INetworkInitiator networkInitor = null;
    /**
     * 网络操作器，协助HttpRequest发起请求
     */
    INetworkOperator networkOperator = null;
    /**
     * 网络是否已经初始化
     */
    private boolean isInit = false;

    public static NetworkManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public INetworkInitiator getNetworkInitor() {
        return networkInitor;
    }

    public INetworkOperator getNetworkOperator() {
        return networkOperator;
    }

    /**
     * 普通方式初始化时使用
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // The flag is set even when no initiator is registered, and each call runs the initiator
        // again.
        isInit = true;
        if (networkInitor != null) {
            networkInitor.init(context);
        }
    }

    /**
     * 网络是否已经初始化
     *
     * @return true or false
     */
    public boolean isInit() {
        return isInit;
    }

    /**
     * 网络初始化器注册方法
     *
     * @param networkInitor 网络初始化器
     * @return 返回本身
     */
    public NetworkManager networkInit(INetworkInitiator networkInitor) {
        // Replaces any earlier initiator; registering after init(context) means the new one is
        // never initialised by this class.
        this.networkInitor = networkInitor;
        return this;
    }

    /**
     * 网络操作器注册方法
     *
     * @param operator 网络操作器
     * @return 返回本身
     */
    public NetworkManager networkOperate(INetworkOperator operator) {
        this.networkOperator = operator;
        return this;
    }

}
