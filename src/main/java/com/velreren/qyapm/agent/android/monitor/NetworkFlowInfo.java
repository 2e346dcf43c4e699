package com.velreren.qyapm.agent.android.monitor;

/** One network flow report of a process. */
public class NetworkFlowInfo {
    private final String processName;
    private final String detail;

    public NetworkFlowInfo(String processName, String detail) {
        this.processName = processName;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "NetworkFlowInfo{process=" + processName + ", detail=" + detail + "}";
    }
}
