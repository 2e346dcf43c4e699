/*
 * Turns the ResponseErrorCode of a network QoE call into one outcome on the e4.e_2 argument: a
 * WirelessResult built from an Intent goes to c, and any failure goes to b as an ApiException.
 */
package com.huawei.hms.wireless;

import android.content.Intent;
import android.util.Log;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

public final class NetworkQoeTaskApiCall extends TaskApiCall {
    private static final String TAG = "NetworkQoeTaskApiCall";

    /**
     * This method is used to return customized data of callback
     */
    @Override
    protected final void doExecute(AnyClient anyClient, ResponseErrorCode respCode,
                                   String resp, e4.e_2 jsonObject) {
        // A missing response code is reported as status 100 and returns early, so getErrorCode is
        // never called on null.
        if (respCode == null) {
            Log.e(TAG, "respCode is null.");
            jsonObject.b(new ApiException(new Status(100, "respCode is null")));
            return;
        }
        // Only error code 0 counts as success, and even then the parcelable must be a non-null
        // Intent.
        if (respCode.getErrorCode() == 0) {
            if (respCode.getParcelable() != null) {
                if (respCode.getParcelable() instanceof Intent) {
                    //Get the result set
                    final Intent intent = (Intent) respCode.getParcelable();
                    WirelessResult result = new WirelessResult(intent);
                    jsonObject.c(result);
                } else {
                    Log.e(TAG, "respCode parcelable is not intent.");
                    // A wrong-typed parcelable is reported with status 100 while keeping the
                    // response's own reason text.
                    jsonObject.b(new ApiException(new Status(100,
                            respCode.getErrorReason())));
                }
            } else {
                Log.e(TAG, "respCode parcelable is null.");
                jsonObject.b(new ApiException(new Status(100, respCode.getErrorReason())));
            }
        } else {
            Log.e(TAG, "respCode is error.");
            // A non-zero code passes through unchanged with its reason, e.g. code 5 becomes
            // Status(5, reason).
            jsonObject.b(new ApiException(new Status(respCode.getErrorCode(),
                    respCode.getErrorReason())));
        }
    }

    public NetworkQoeTaskApiCall(final String options, final String transId) {
        super(options, transId, "transId");
    }
}
