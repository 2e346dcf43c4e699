// Stand-in for a phone maker's service SDK: the answer of a wireless-service call, held as an Intent.
package com.huawei.hms.wireless;

import android.content.Intent;

public class WirelessResult {
    private final Intent intent;

    public WirelessResult(Intent intent) {
        this.intent = intent;
    }
}
