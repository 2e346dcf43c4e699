/*
 * Fetches the ad space shown on the payment result page. getAdSpaceData gathers uid, partner,
 * platform, cashier type, client version and the view's order code. It signs them with PayMd5Util
 * under CommonPayRequestBuilder.SKEY and sends the same values plus the signature through
 * getAdSpaceReq. Only a reply with code SUC00000 reaches the view, and failures are logged without
 * telling the user.
 */
package com.iqiyi.pay.common.presenters;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayMd5Util;
import com.iqiyi.basepay.util.PayPlatformUtil;
import com.iqiyi.pay.common.constracts.ICommonPayResultContract;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.R;

public class CommonPayResultPresenter implements ICommonPayResultContract.IPresenter {

    private ICommonPayResultContract.IView iView;
    private Activity activity;
    private  Uri mUri;

    public CommonPayResultPresenter(Activity activity, ICommonPayResultContract.IView iView, Uri uri) {
        this.activity = activity;
        this.iView = iView;
        mUri = uri;
    }

    @Override
    public void getAdSpaceData() {
        // With no network, a toast is shown and no request is made at all.
        if (!BaseCoreUtil.isNetAvailable(activity)) {
            PayToast.showCustomToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        // This map is used only to compute the signature; its seven entries must match, name for
        // name and value for value, the arguments later given to getAdSpaceReq.
        Map<String, String> params = new HashMap<>();
        String uid = UserInfoTools.getUID();
        params.put("uid", uid);
        String partner = "";
        String platform = "";
        String cashierType = "";
        // Without a Uri, partner, platform and cashier type are all sent as empty strings; with a
        // Uri, a missing query parameter comes back from getQueryParameter as null and goes into
        // both the map and the request.
        if (mUri != null) {
            partner = mUri.getQueryParameter("partner");
            platform = mUri.getQueryParameter("platform");
            cashierType =  mUri.getQueryParameter("cashierType");

            // The platform fallback runs only when a Uri exists; for example, a Uri carrying only
            // partner gets its platform from PayPlatformUtil.getPayPlatform("").
            if (BaseCoreUtil.isEmpty(platform)) {
                platform = PayPlatformUtil.getPayPlatform("");
            }
        }

        params.put("partner", partner);
        String version = "1.0";
        params.put("version", version);
        params.put("platform", platform);
        String clientVersion = PayBaseInfoUtils.getClientVersion();
        params.put("client_version", clientVersion);
        params.put("cashier_type", cashierType);

        String orderCode = iView.getOrderCode();
        params.put("order_code", orderCode);

        String sign = PayMd5Util.md5Signature(params, CommonPayRequestBuilder.SKEY);

        HttpRequest<PayResultAdSpaceModel> request = CommonPayRequestBuilder.getAdSpaceReq(uid, partner, version, platform, clientVersion, cashierType, orderCode, sign);
        request.sendRequest(new INetworkCallback<PayResultAdSpaceModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
            }

            @Override
            public void onResponse(PayResultAdSpaceModel adSpaceModel) {
                // Null replies and non-success codes are dropped silently, leaving the view
                // unchanged.
                if (adSpaceModel != null) {
                    if ("SUC00000".equals(adSpaceModel.code)) {
                        iView.updateAdSpaceView(adSpaceModel);
                    }
                }
            }
        });
    }
}
