// Stand-in for a payment SDK's factory: the API it hands out has no payment app behind it and pays nothing.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class OpenApiFactory {
    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return false;
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return false;
            }

            @Override
            public boolean execApi(BaseApi api) {
                // No payment app to hand the request to: nothing is started and nothing is paid.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                // Only the payment app sends answers, and there is none.
                return false;
            }
        };
    }
}
