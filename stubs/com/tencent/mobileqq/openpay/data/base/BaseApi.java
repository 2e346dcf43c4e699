// Stand-in for a payment SDK's request (the stand-in pays nothing).
package com.tencent.mobileqq.openpay.data.base;

import android.text.TextUtils;

public abstract class BaseApi {
    public String appId;
    public String callbackScheme;

    /** A request can be sent only with the app id and the scheme the answer comes back on. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(callbackScheme);
    }
}
