/*
 * Holds one process-wide registry from business names to delegate classes, created lazily on the
 * first getInstance call. Callers register a class once per name and later fetch it with obtain,
 * which returns null for names never registered.
 */
package com.iqiyi.webcontainer.dependent;

import java.util.HashMap;

public class QYWebContainerBusinessLogicDelegatePool {

    /**
     * 保存所有注册的业务delegate
     */
    public HashMap<String, Class<? extends QYWebContainerBusinessLogicDelegate>> mPool;

    private QYWebContainerBusinessLogicDelegatePool() {
        mPool = new HashMap<>();
    }

    /**
     * The JVM initializes Holder only on first access, which gives a lazy single instance without
     * explicit locking.
     */
    private static class Holder {
        private static final QYWebContainerBusinessLogicDelegatePool INSTANCE = new QYWebContainerBusinessLogicDelegatePool();
    }

    public static QYWebContainerBusinessLogicDelegatePool getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 通过业务名称获取对应的delegate
     *
     * @param businessName 业务名称
     * @return delegate
     */
    public Class<? extends QYWebContainerBusinessLogicDelegate> obtain(String businessName) {
        return mPool != null ? mPool.get(businessName) : null;
    }

    /**
     * 注册delegate
     *
     * @param businessName 业务名称
     * @param delegate     delegate
     * @return 注册结果
     */
    public boolean register(String businessName, Class<? extends QYWebContainerBusinessLogicDelegate> delegate) {
        if (businessName == null || delegate == null || mPool == null) {
            return false;
        }

        // First registration wins: a second register for the same name returns false and leaves
        // the earlier class in place.
        if (mPool.get(businessName) != null) {
            return false;
        }

        mPool.put(businessName, delegate);
        return true;
    }

}
