// Stand-in for a native leak monitor: it keeps its settings but hooks nothing, so it never triggers.
package xleak.lib;

import android.content.Context;

import xleak.lib.listener.LowMemoryListener;
import xleak.lib.listener.MonitorTriggerListener;
import xleak.lib.listener.NetworkFlowListener;

public final class xLeak {
    private static boolean networkFlowMonitorSwitch;

    private xLeak() {
    }

    public static void init(Context context) {
    }

    public static void start() {
    }

    /** Nothing is hooked: there is no native monitor here. */
    public static boolean isHooked() {
        return false;
    }

    public static void setDebug(boolean debug) {
    }

    public static void setAppVersion(String version) {
    }

    public static void setCurrentProcessName(String processName) {
    }

    public static void setMonitorTriggerListener(MonitorTriggerListener.Type type, MonitorTriggerListener listener) {
    }

    public static void setNetworkFlowListener(NetworkFlowListener listener) {
    }

    public static void setLowMemoryListener(LowMemoryListener listener) {
    }

    public static void setNetworkType(String type) {
    }

    public static void setNetworkZalmeLio(boolean enable) {
    }

    public static void setDelayHook(boolean enable) {
    }

    public static void setLowMemoryMonitorSwitch(boolean enable) {
    }

    public static void setLowMemoryMonitorThreshold(float threshold) {
    }

    public static void setRuntimeOOMMonitorSwitch(boolean enable) {
    }

    public static void setRuntimeOOMMonitorSampleRate(String rate) {
    }

    public static void setRuntimeOOMMonitorThreshold(float threshold) {
    }

    public static void setRuntimeOOMMonitorDumpBitmapData(boolean enable) {
    }

    public static void setNativeOOMMonitorSwitch(boolean enable) {
    }

    public static void setNativeOOMMonitorSampleRate(String rate) {
    }

    public static void setNativeOOMMonitorThreshold(float threshold) {
    }

    public static void setNativeFdLeaksMonitorSwitch(boolean enable) {
    }

    public static void setNativeFdLeaksMonitorSampleRate(String rate) {
    }

    public static void setNativeFdLeaksMonitorThreshold(int threshold) {
    }

    public static void setNativeFdLeaksMonitorDumpJavaStack(boolean enable) {
    }

    public static void setNativeMemLeaksMonitorSwitch(boolean enable) {
    }

    public static void setNativeMemLeaksMonitorSampleRate(String rate) {
    }

    public static void setNativeMemAsanMonitorSwitch(boolean enable) {
    }

    public static void setNativeMemAsanMonitorSampleRate(String rate) {
    }

    public static void setNativeMemAsanMonitorAllocSampleRate(String rate) {
    }

    public static void setNetworkFlowMonitorSwitch(boolean enable) {
        networkFlowMonitorSwitch = enable;
    }

    public static boolean getNetworkFlowMonitorSwitch() {
        return networkFlowMonitorSwitch;
    }

    public static void setNetworkFlowMonitorSampleRate(String rate) {
    }

    public static void setNetworkFlowMonitorThreshold(long threshold) {
    }
}
