/*
 * Wires the xLeak memory monitoring library into the agent and turns its callbacks into queued
 * reports. One lazily created instance is reached through getInstance. On its first call, start
 * runs init, which copies agent settings into the library and registers the two listeners. Every
 * call to start then starts the library and pushes the network settings. A memory trigger of one
 * of the handled types, or a non-null network flow report, is logged, wrapped in a MemoryLeakInfo
 * or NetworkFlowInfo, and handed to the shared TaskQueue.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import xleak.lib.common.MemoryInfo;
import xleak.lib.listener.MonitorTriggerListener;
import xleak.lib.listener.NetworkFlowListener;
import xleak.lib.monitor.Monitor;
import xleak.lib.xLeak;

public class xLeakMonitor {

    private static final String TAG = "xLeakMonitor";
    /**
     * Makes start call init only once, so later starts only restart the library and refresh
     * network settings.
     */
    private boolean  isInited = false;

    /**
     * Holder class idiom: the JVM initialises this nested class, and so creates the instance, only
     * on the first getInstance call.
     */
    private static class xLeakMonitorHolder {
        private static final xLeakMonitor instance = new xLeakMonitor();
    }

    public static xLeakMonitor getInstance() {
        return xLeakMonitorHolder.instance;
    }

    /**
     * Passes the context, debug flag, app version and process name to the library before
     * registering the listeners.
     */
    public void init() {

        xLeak.init(QyApm.getContext());

        xLeak.setDebug(QyApm.isDebug());

        xLeak.setAppVersion(QyApm.getAppVersion());

        xLeak.setCurrentProcessName(QyApm.getProcessName());

        xLeak.setMonitorTriggerListener(MonitorTriggerListener.Type.DEFAULT, new MonitorTriggerListener() {

            @Override
            public void onTrigger(Monitor.Type type, Object info, MemoryInfo memoryInfo) {

                // A trigger without payload is dropped before any logging, so memoryInfo is only
                // read below when info is non-null.
                if (info == null) {
                    return;
                }

                // The process name is read when the trigger fires, so each report is tagged with
                // the current process.
                String processName = QyApm.getProcessName();

                // Each of the five handled types logs a banner and the info text, then queues a
                // MemoryLeakInfo built the same way. Other types queue nothing but still reach the
                // usage log line below.
                switch (type) {
                    case RUNTIME_OOM:
                        Logger.d(TAG, "======================================= dump runtime (oom) =======================================");
                        Logger.d(TAG, "" + info.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, info.toString(), memoryInfo));
                        break;
                    case NATIVE_MEMASAN:
                        Logger.d(TAG, "======================================= dump native (asan) =======================================");
                        Logger.d(TAG, "" + info.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, info.toString(), memoryInfo));
                        break;
                    case NATIVE_OOM:
                        Logger.d(TAG, "======================================= dump native (oom) =======================================");
                        Logger.d(TAG, "" + info.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, info.toString(), memoryInfo));
                        break;
                    case NATIVE_MEMLEAKS:
                        Logger.d(TAG, "======================================= dump native (leaks) =======================================");
                        Logger.d(TAG, "" + info.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, info.toString(), memoryInfo));
                        break;
                    case NATIVE_FDLEAKS:
                        Logger.d(TAG, "======================================= dump native fd (leaks) =======================================");
                        Logger.d(TAG, "" + info.toString());
                        TaskQueue.getInstance().queue(new MemoryLeakInfo(processName, type, info.toString(), memoryInfo));
                        break;
                    default:
                        break;
                }

                // The native heap size is converted from bytes to whole megabytes by integer
                // division, e.g. 157286400 bytes gives 150 MB; the two rates are printed as the
                // library reports them.
                Logger.d(TAG, "" + String.format("totalUsageRate: %d%%, runtimeHeapUsageRate: %d%%, nativeHeapAllocatedSize: %d MB",
                        memoryInfo.totalUsageRate, memoryInfo.runtimeHeapUsageRate, memoryInfo.nativeHeapAllocatedSize / 1024 / 1024));
            }
        });

        xLeak.setNetworkFlowListener(new NetworkFlowListener() {
            @Override
            public void onTrigger(String info) {

                // Only a non-null flow payload is logged and queued as a NetworkFlowInfo tagged
                // with the current process name.
                if (info != null) {
                    Logger.d(TAG, "======================================= dump network flow =======================================");
                    Logger.d(TAG, "" + info.toString());
                    String processName = QyApm.getProcessName();
                    TaskQueue.getInstance().queue(new NetworkFlowInfo(processName, info.toString()));
                }

            }
        });
    }

    /**
     * Answers from the library's own hook state; the method is synchronized on this instance.
     */
    public synchronized boolean isRegistered() {
        return xLeak.isHooked();
    }

    /**
     * The network type is pushed after the library starts, on every call. The ZalmeLio flag is
     * only ever set to true here and is never cleared.
     */
    public void start() {
        if(!isInited){
            isInited = true;
            init();
        }
        xLeak.start();
        xLeak.setNetworkType(QyApm.getNetworkType());
        if (QyApm.isNetworkZalmeLio()) {
            xLeak.setNetworkZalmeLio(true);
        }
    }

}
