/*
 * Sends the coupon-use GET request and hands the JSON result, or the error, to a caller-supplied
 * callback. buildCouponUrl puts the query together, and requestCoupon adds the VIP cookie header
 * and a JSON parser before sending.
 */
package app.mask;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.RequestUtils;

import vip.VipStatus;

/**
 * Coupon Request - Handles coupon usage requests
 */
public class CouponRequest {

    /**
     * Exactly one of these methods is called per request; onFailed receives the HttpException.
     */
    public interface CouponCallback {
        void onSuccess(JSONObject result);
        void onFailed(Object statusCode);
    }

    /**
     * An empty url selects the built-in endpoint with bizType 1, while a given url is used as is
     * with bizType 2. For example, aid "a", tvid "t", version "1.0" and url "" give the default
     * endpoint plus "?aid=a&tvid=t&platform=<code>&version=1.0&bizType=1". Values are appended
     * without URL encoding.
     */
    private String buildCouponUrl(String aid, String tvid, String url, String version) {
        String platform = QyContextUtils.getPlatformCode(QyContext.getAppContext());
        StringBuffer buffer = new StringBuffer();
        buffer.append(TextUtils.isEmpty(url) ? "https://serv.vip.example/services/use_vodcoupon.action" : url);
        buffer.append("?").append("aid").append("=").append(aid)
                .append("&").append("tvid").append("=").append(tvid)
                .append("&").append("platform").append("=").append(platform)
                .append("&").append("version").append("=").append(version)
                .append("&").append("bizType").append("=").append(TextUtils.isEmpty(url) ? "1" : "2");
        return buffer.toString();
    }

    public void requestCoupon(String aid, String tvid, String url, String version, CouponCallback callback) {
        final String requestUrl = buildCouponUrl(aid, tvid, url, version);
        final Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(requestUrl).disableAutoAddParams()
                .method(Request.Method.GET)
                .addHeader("Cookie", "P00001=" + VipStatus.getCookie() + ";")
                .parser(new JsonResponseConverter())
                .maxRetry(1).build(JSONObject.class);

        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // A null callback is allowed; the response is then dropped, but the request is
                // still cancelled.
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // The request is cancelled through RequestUtils after each outcome, once the
                // callback has run.
                RequestUtils.cancelRequest(request);
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                if (callback != null) {
                    callback.onFailed(exception);
                }
                RequestUtils.cancelRequest(request);
            }
        });
    }
}
