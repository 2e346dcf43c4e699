/*
 * Maps the ResponseErrorCode of a Wi-Fi enhancement call exactly as NetworkQoeTaskApiCall does: an
 * Intent parcelable under error code 0 becomes a WirelessResult passed to c, and every other case
 * becomes an ApiException passed to b.
 */
package com.huawei.hms.wireless;

import android.content.Intent;
import android.util.Log;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

public final class WifiEnhanceTaskApiCall extends TaskApiCall {
    private static final String TAG = "WifiEnhanceTaskApiCall";

    /**
     * This method is used to return customized data of callback
     */
    @Override
    protected final void doExecute(AnyClient anyClient, ResponseErrorCode respCode,
                                   String resp, e4.e_2 jsonObject) {
        // Null response: status 100 with a fixed message, returning early so later getters are not
        // called on null.
        if (respCode == null) {
            Log.e(TAG, "respCode is null.");
            jsonObject.b(new ApiException(new Status(100, "respCode is null")));
            return;
        }
        // Code 0 is the sole success path, and it still needs a non-null parcelable that is an
        // Intent.
        if (respCode.getErrorCode() == 0) {
            if (respCode.getParcelable() != null) {
                if (respCode.getParcelable() instanceof Intent) {
                    final Intent intent = (Intent) respCode.getParcelable();
                    final WirelessResult result = new WirelessResult(intent);
                    jsonObject.c(result);
                } else {
                    Log.e(TAG, "respCode parcelable is not intent.");
                    // Both failures under code 0, a non-Intent or a null parcelable, use status
                    // 100 with the response's reason text.
                    jsonObject.b(new ApiException(new Status(100,
                            respCode.getErrorReason())));
                }
            } else {
                Log.e(TAG, "respCode parcelable is null.");
                jsonObject.b(new ApiException(new Status(100, respCode.getErrorReason())));
            }
        } else {
            Log.e(TAG, "respCode is error.");
            // Any non-zero code is forwarded as the status code along with its reason.
            jsonObject.b(new ApiException(new Status(respCode.getErrorCode(),
                    respCode.getErrorReason())));
        }
    }

    public WifiEnhanceTaskApiCall(final String options, final String transId) {
        super(options, transId, "transId");
    }
}
