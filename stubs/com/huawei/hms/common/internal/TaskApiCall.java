// Stand-in for a phone maker's service SDK: a call to the service; its answer goes to doExecute.
package com.huawei.hms.common.internal;

import e4.e_2;

public abstract class TaskApiCall {
    private final String uri;
    private final String requestJson;
    private final String transactionId;

    protected TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    protected abstract void doExecute(AnyClient client, ResponseErrorCode respCode, String resp, e_2 task);
}
