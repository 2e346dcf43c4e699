/*
 * Redeems a viewing coupon for an album with a GET request and passes the parsed JSON, or the
 * error, to the caller's callback. buildUrl joins aid, platform and version onto the fixed
 * endpoint. sendRequest adds the login cookie, parses the body as JSON and allows one retry.
 */
package com.iqiyi.videoview.masklayer;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.IRequest;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONObject;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.constants.pay.PayConstants;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class UseTicketRequest implements IRequest {

    private static final String URL = "https://serv.vip.example/services/use_vodcoupon.action";

    public UseTicketRequest() {
    }

    private String buildUrl(String albumId, String version) {
        // The platform value comes from the player's global context.
        String platform = PayConstants.getBossPlatform(PlayerGlobalStatus.playerGlobalContext);
        StringBuffer urlBuffer = new StringBuffer(URL);
        // For example, albumId "123" and version "1.0" give
        // URL?aid=123&platform=<platform>&version=1.0.
        urlBuffer.append("?").append("aid").append("=").append(albumId)
                .append("&").append("platform").append("=").append(platform)
                .append("&").append("version").append("=").append(version);
        return urlBuffer.toString();
    }


    public void sendRequest(String albumId, String version, final IUseTickCallBack callback) {
        String finalUrl = buildUrl(albumId, version);
        // The auth cookie is sent as P00001 in a Cookie header; the body is parsed into a
        // JSONObject with at most one retry.
        new Request.Builder<JSONObject>().url(finalUrl).method(Request.Method.GET)
                .addHeader("Cookie", "P00001=" + PlayerPassportUtils.getAuthCookie() + ";")
                .parser(new JSONObjectParser()).maxRetry(1).build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        // A null callback silently drops the result.
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject json) {
                        if (callback != null) {
                            callback.onSuccess(json);
                        }
                    }
                });
    }

    /**
     * onFailed receives the HttpException from this class.
     */
    public interface IUseTickCallBack {
        void onSuccess(JSONObject jso);

        void onFailed(Object object);// 可能是异常也可能是返回码非200
    }
}
