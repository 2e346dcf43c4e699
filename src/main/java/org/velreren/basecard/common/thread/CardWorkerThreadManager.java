/*
 * Holds lazily created, process-wide work handlers, one per area of card work, each with its own
 * queue name. Each getter uses double-checked locking on the class object. Concurrent first calls
 * therefore create a single instance, and later calls skip the lock.
 */
package org.velreren.basecard.common.thread;

/**
 * Card Work Thread Manager
 */
public class CardWorkerThreadManager {

    /**
     * Fields are volatile so a thread that sees a non-null value outside the lock also sees the
     * fully constructed handler.
     */
    private static volatile CardWorkHandler sCardWorkHandler;
    private static volatile CardWorkHandler sCardVideoProgressHandler;

    private static volatile CardWorkHandler sBroadcastWorkHandler;

    //构建渲染产生的Asycn任务
    private static volatile CardWorkHandler sCardBuildExecutor;

    private static volatile CardWorkHandler sNetworkWatcherHandler;

    private static volatile CardWorkHandler sPingbackWorkHandler;

    private CardWorkerThreadManager() {
    }

    /**
     * Builds a plain serial handler; only the build executor uses a different class.
     */
    private static CardWorkHandler createWorkHandler(String name) {
        return new CardWorkHandler(name);
    }

    public static CardWorkHandler getBroadcastWorkHandler() {
        // The unlocked check keeps the common path free of synchronization once the handler
        // exists.
        if (sBroadcastWorkHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                // Checked again under the lock because another thread may have created it while
                // this one waited.
                if (sBroadcastWorkHandler == null) {
                    sBroadcastWorkHandler = createWorkHandler("CardBroadcastWorkHandler");
                }
            }
        }
        return sBroadcastWorkHandler;
    }

    /**
     * Returned as IHandler, so callers only see the posting interface; its plain posts use the
     * non-serial job path of CardBuildWorkHandler.
     */
    public static IHandler getCardBuildExecutor() {
        if (sCardBuildExecutor == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sCardBuildExecutor == null) {
                    sCardBuildExecutor = new CardBuildWorkHandler("CardBuildExecutor");
                }
            }
        }
        return sCardBuildExecutor;
    }

    public static CardWorkHandler getCardVideoProgressHandler() {
        if (sCardVideoProgressHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sCardVideoProgressHandler == null) {
                    sCardVideoProgressHandler = createWorkHandler("CardVideoProgressHandler");
                }
            }
        }
        return sCardVideoProgressHandler;
    }

    public static CardWorkHandler getCardWorkHandler() {
        if (sCardWorkHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sCardWorkHandler == null) {
                    sCardWorkHandler = createWorkHandler("CardWorkHandler");
                }
            }
        }
        return sCardWorkHandler;
    }

    public static CardWorkHandler getNetworkWatcherHandler() {
        if (sNetworkWatcherHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sNetworkWatcherHandler == null) {
                    sNetworkWatcherHandler = createWorkHandler("NetworkWatcherHandler");
                }
            }
        }
        return sNetworkWatcherHandler;
    }

    /**
     * Same lazy creation; the name given here is also the queue name that serial posts use.
     */
    public static CardWorkHandler getPingbackWorkHandler() {
        if (sPingbackWorkHandler == null) {
            synchronized (CardWorkerThreadManager.class) {
                if (sPingbackWorkHandler == null) {
                    sPingbackWorkHandler = createWorkHandler("CardPingbackWorkHandler");
                }
            }
        }
        return sPingbackWorkHandler;
    }
}
