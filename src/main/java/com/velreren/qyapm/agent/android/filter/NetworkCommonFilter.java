package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

/** True (filter out) while the agent is not started, or its master or network monitor switch is off. */
public class NetworkCommonFilter {
    public boolean filter() {
        return !QyApm.isStarted() || !QyApm.isQyapmSwitch() || !QyApm.isNetworkMonitorSwitch();
    }
}
