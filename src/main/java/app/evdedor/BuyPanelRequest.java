/*
 * Builds, without sending, the HTTP request for the buy panel of one album and video. It sends the
 * user's auth cookie, the device id, the app version and fixed platform values. QuotaInfoParser is
 * attached so that the reply is read into an ApiResponse.
 */
package app.evdedor;

import passport.api.UserInfoUtils;

import netapi.HttpRequest;
import app.vipinfo.ApiResponse;

import org.velreren.context.QyContext;
import app.pay.parser.QuotaInfoParser;
import app.speaker.playback.ApiUrls;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.android.corejar.debug.DebugLog;

public class BuyPanelRequest {
    public static HttpRequest<ApiResponse> buildBuyPanelRequest(String albumId, String videoId) {
        HttpRequest.RequestBuilder<ApiResponse> requestBuilder = new HttpRequest.RequestBuilder<>();
        // 测试地址

        if (DebugLog.isDebug()) {
            // The assignment writes the shared static field. After the first debug call, every
            // later reader of ApiUrls.buyPanelUrl in the process also gets this test endpoint, not
            // only this request.
            ApiUrls.buyPanelUrl = "http://mp-jisu-release.example/jisu/micro-series/api/1.0/buy/buy-panel";
        }

        // authcookie and qyid are read fresh on each call, so a login or logout between calls
        // changes what the next request sends.
        requestBuilder.url(ApiUrls.buyPanelUrl)
                .addParam("authcookie", UserInfoUtils.getAuthCookie())
                .addParam("albumQipuId", albumId)
                .addParam("videoQipuId",videoId)
                .addParam("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("appVersion", VersionUtils.getVersionName(QyContext.getAppContext()))
                .addParam("opSystem", "ANDROID")
                .addParam("app", "BASELINE");

        QuotaInfoParser dataParser = new QuotaInfoParser();
        requestBuilder.parser(dataParser)
                .genericType(ApiResponse.class);

        return requestBuilder.build();
    }

}
