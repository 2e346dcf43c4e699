package com.velreren.qyapm.agent.android.monitor;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

/** One memory report of a process: the monitor that raised it, its detail and the memory state. */
public class MemoryLeakInfo {
    private final String processName;
    private final Monitor.Type type;
    private final String detail;
    private final MemoryInfo memoryInfo;

    public MemoryLeakInfo(String processName, Monitor.Type type, String detail, MemoryInfo memoryInfo) {
        this.processName = processName;
        this.type = type;
        this.detail = detail;
        this.memoryInfo = memoryInfo;
    }

    @Override
    public String toString() {
        return "MemoryLeakInfo{process=" + processName + ", type=" + type + ", detail=" + detail + "}";
    }
}
