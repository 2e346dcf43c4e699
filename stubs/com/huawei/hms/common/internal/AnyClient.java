// Stand-in for a phone maker's service SDK: the client a call runs on.
package com.huawei.hms.common.internal;

public interface AnyClient {
}
