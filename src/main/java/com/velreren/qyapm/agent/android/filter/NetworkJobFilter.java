package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

/** Filters a request out when the common filter does, its host is empty or the host is on the monitor black list. */
public class NetworkJobFilter {
    private final NetworkCommonFilter commonFilter = new NetworkCommonFilter();

    public boolean filter(String host) {
        if (commonFilter.filter() || host == null || host.isEmpty()) {
            return true;
        }
        for (String black : QyApm.getNetworkMonitorBlackList()) {
            if (host.contains(black)) {
                return true;
            }
        }
        return false;
    }
}
