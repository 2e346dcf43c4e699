/*
 * Turns a PayErrorCodeBean into a signed POST request for the error-code endpoint. All eight bean
 * fields go into a map that PayMd5Util signs with SKEY. The same keys are then sent as request
 * params together with the resulting sign, and the response is typed as String.
 */
package com.iqiyi.basepay.errorCode;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import com.iqiyi.basepay.util.PayMd5Util;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报错误码的请求
 */
public class PayErrorCodeRequest extends BaseRequestBuilder {
    private static final String SKEY = "YOUR_SIGN_KEY";

    public static HttpRequest<String> getPayErrorCodeReq(PayErrorCodeBean payErrorCodeBean) {
        HttpRequest.Builder<String> builder;
        // A null bean yields a request built from an empty builder, with no URL, params or method
        // set here.
        if (payErrorCodeBean == null) {
            builder = new HttpRequest.Builder<>();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("partner", payErrorCodeBean.getPartner());
            params.put("platform", payErrorCodeBean.getPlatform());
            params.put("version", payErrorCodeBean.getVersion());
            params.put("client_version", payErrorCodeBean.getClientVersion());
            params.put("uid", payErrorCodeBean.getUid());
            params.put("order_code", payErrorCodeBean.getOrderCode());
            params.put("error_code", payErrorCodeBean.getErrorCode());
            params.put("error_message", payErrorCodeBean.getErrorMessage());
            // The sign covers exactly the keys in this map, so a param added to the builder below
            // needs a matching map entry to be included in the signature.
            String sign = PayMd5Util.md5Signature(params, SKEY);
            builder = new HttpRequest.Builder<String>()
                    .url("https://pay.example/cashier/errorCode")
                    .addParam("partner", payErrorCodeBean.getPartner())
                    .addParam("platform", payErrorCodeBean.getPlatform())
                    .addParam("version", payErrorCodeBean.getVersion())
                    .addParam("client_version", PayBaseInfoUtils.getClientVersion())
                    .addParam("uid", payErrorCodeBean.getUid())
                    .addParam("order_code", payErrorCodeBean.getOrderCode())
                    .addParam("error_code", payErrorCodeBean.getErrorCode())
                    .addParam("error_message", payErrorCodeBean.getErrorMessage())
                    .addParam("sign", sign)
                    .genericType(String.class)
                    .method(HttpRequest.Method.POST);
        }
        return builder.build();
    }
}
