/*
 * Lazily created singleton that drives the xLeak memory checker. The first start() runs init(),
 * which passes the QyApm context, debug flag, app version and process name to xLeak and registers
 * a default trigger listener; every start() then calls xLeak.start(). On each trigger that carries
 * a detail object, the listener handles five checker types by wrapping the process name, checker
 * type, detail text and memory figures in a MemoryLeakInfo and handing it to TaskQueue. Its log
 * lines go through Logger.d(String), which DEBUG_FLAG keeps silent.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import xleak.lib.common.MemoryInfo;
import xleak.lib.listener.MonitorTriggerListener;
import xleak.lib.monitor.Monitor;
import xleak.lib.xLeak;

public class MemoryMonitor {
    /**
     * Set by the first start() so that init() and the listener registration happen once; a direct
     * init() call does not set it, so a later start() would run init() again.
     */
    private boolean isInited = false;
    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, on the
     * first getInstance() call.
     */
    private static class MemoryMonitorHolder{
        private static final MemoryMonitor instance = new MemoryMonitor();
    }

    public static MemoryMonitor getInstance() {
        return MemoryMonitorHolder.instance;
    }

    public void init(){
        xLeak.init(QyApm.getContext());
        xLeak.setDebug(QyApm.isDebug());
        xLeak.setAppVersion(QyApm.getAppVersion());
        xLeak.setCurrentProcessName(QyApm.getProcessName());
        xLeak.setMonitorTriggerListener(MonitorTriggerListener.Type.DEFAULT, new MonitorTriggerListener() {
            @Override
            public void onTrigger(Monitor.Type checkerType, Object triggerDetail, MemoryInfo memoryInfo) {
                // Without a detail object nothing is queued and the usage line below is skipped.
                if (null == triggerDetail) return;
                String proName = QyApm.getProcessName();
                switch (checkerType) {
                    case RUNTIME_OOM:
                        Logger.d("[mem_monitor]: ======================================= dump runtime (oom) =======================================");
                        Logger.d("[mem_monitor]: " + triggerDetail.toString());
                        MemoryLeakInfo rootmemm = new MemoryLeakInfo(proName, checkerType, triggerDetail.toString(), memoryInfo);
                        TaskQueue.getInstance().queue(rootmemm);
                        break;
                    case NATIVE_OOM:
                        Logger.d("[mem_monitor]: ======================================= dump native (oom) =======================================");
                        Logger.d("[mem_monitor]: " + triggerDetail.toString());
                        MemoryLeakInfo nativememm = new MemoryLeakInfo(proName, checkerType, triggerDetail.toString(), memoryInfo);
                        TaskQueue.getInstance().queue(nativememm);
                        break;
                    case NATIVE_FDLEAKS:

                        Logger.d("[mem_monitor]: ======================================= dump native fd (leaks) =======================================");
                        Logger.d("[mem_monitor]: " + triggerDetail.toString());

                        MemoryLeakInfo nativefd = new MemoryLeakInfo(proName, checkerType, triggerDetail.toString(), memoryInfo);
                        TaskQueue.getInstance().queue(nativefd);
                        break;
                    case NATIVE_MEMLEAKS:
                        Logger.d("[mem_monitor]: ======================================= dump native (leaks) =======================================");
                        Logger.d("[mem_monitor]: " + triggerDetail.toString());
                        MemoryLeakInfo nativenl = new MemoryLeakInfo(proName, checkerType, triggerDetail.toString(), memoryInfo);
                        TaskQueue.getInstance().queue(nativenl);
                        break;
                    case NATIVE_MEMASAN:
                        Logger.d("[mem_monitor]: ======================================= dump native (asan) =======================================");
                        Logger.d("[mem_monitor]: " + triggerDetail.toString());
                        MemoryLeakInfo nativemasan = new MemoryLeakInfo(proName, checkerType, triggerDetail.toString(), memoryInfo);
                        TaskQueue.getInstance().queue(nativemasan);
                        break;
                    // Other checker types queue nothing but still fall through to the usage log
                    // below.
                    default:
                        break;
                }
                // The native heap size is divided by 1024*1024 to show MB, e.g. 52428800 bytes
                // prints 50.
                Logger.d("[mem_monitor]: " + String.format("totalUsageRate: %d%%, runtimeHeapUsageRate: %d%%, nativeHeapAllocatedSize: %d MB",
                        memoryInfo.totalUsageRate, memoryInfo.runtimeHeapUsageRate, memoryInfo.nativeHeapAllocatedSize / (1024 * 1024)));
            }
        });
    }


    /**
     * Reports xLeak's hooked state; it does not consult isInited.
     */
    public synchronized boolean isRegistered() {
        return xLeak.isHooked();
    }

    public void start(){
        if (!isInited) {
            isInited = true;
            init();
        }
        xLeak.start();
    }
}
