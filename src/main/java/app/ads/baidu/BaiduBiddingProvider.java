/*
 * Takes the bid payload returned for a placement and passes it back to the SDK object that issued
 * the token. Both entry points first wrap the payload with convertTokenFormat, and they stop if
 * that has already reported an error. loadAd handles only splash ads, reusing the BaiduSplashAd
 * that BaiduAdManager cached when the token was requested. setBiddingData handles only feed ads,
 * through the manager's shared native manager. Any other type is answered with an error through
 * the given callback.
 */
package app.ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONStringer;

import adapi.AdInfo;
import adapi.AdLoader;
import adapi.NativeAdData;

import util.Logger2;

/**
 * 百度竞价广告提供类
 */
public class BaiduBiddingProvider implements AdLoader {

    private final Context context;

    public BaiduBiddingProvider(Context context) {
        this.context = context;
    }

    // 将token包装为{"ad":[token],"n":1}格式
    private String convertTokenFormat(String biddingToken, ErrorCallback errorCallback) {
        // Example: a payload {"x":1} becomes {"ad":[{"x":1}],"n":1}. Input that is not JSON object
        // text throws; the exception is logged, reported once as -999 through errorCallback, and
        // turned into a null return, so callers only return.
        try {
            JSONObject jsonObject = new JSONObject(biddingToken);
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object().key("ad").array().value(jsonObject).endArray().key("n").value(1).endObject();
            return jsonStringer.toString();
        } catch (Exception e) {
            Logger2.logException("changeTokenFormat:", e);
            errorCallback.onError(-999, "changeTokenFormat error");
            return null;
        }
    }

    @Override
    public void loadAd(AdInfo adInfo, AdLoadListener loadListener) {
        String convertToken = convertTokenFormat(adInfo.getBiddingPayload(), loadListener);
        if (convertToken == null) {
            return;
        }
        // 百度开屏单独逻辑
        if (adInfo.getAdType() == 5) {
            // The splash must still be cached from an earlier getBiddingToken call. A splash that
            // was destroyed or never requested is reported as -999, not created here.
            BaiduSplashAd baiduSplashAd = (BaiduSplashAd) BaiduAdManager.getInstance().getCachedAd(context, adInfo);
            if (baiduSplashAd == null) {
                loadListener.onError(-999, "ad destroy!");
                return;
            }
            // Runs when the splash reports its load result. On failure the splash is destroyed,
            // which also drops it from the manager's cache, and a null reason becomes a generic
            // -999 error.
            baiduSplashAd.loadWithBiddingData(convertToken, (success, errCode) -> {
                if (success) {
                    List<NativeAdData> list = new ArrayList<>(1);
                    list.add(baiduSplashAd);
                    loadListener.onLoaded(list);
                } else {
                    baiduSplashAd.destroy();
                    if (errCode != null) {
                        loadListener.onError(-1, errCode);
                    } else {
                        loadListener.onError(-999, "未知错误！");
                    }
                }
            });
            return;
        } else {
            loadListener.onError(-999, "ad_type_error_" + adInfo.getAdType());
        }
    }

    @Override
    public void setBiddingData(AdInfo adInfo, BiddingDataCallback errorCallback) {
        String convertToken = convertTokenFormat(adInfo.getBiddingPayload(), errorCallback);
        if (convertToken == null) {
            return;
        }
        if (adInfo.getAdType() == 2) {
            // Exists only after getBiddingToken has run for a type-2 placement; before that, there
            // is nothing to receive the bid data.
            BaiduNativeManager baiduNativeManager = BaiduAdManager.getInstance().getNativeManager();
            if (baiduNativeManager == null) {
                errorCallback.onError(-999, "baiduNativeManager is null");
                return;
            }
            RequestParameters requestParameters = new RequestParameters.Builder().setAdPlaceId(adInfo.getPlacementId()).build();
            baiduNativeManager.setFeedBiddingData(requestParameters, convertToken, new BaiduNativeManager.FeedAdListener() {
            });
        } else {
            errorCallback.onError(-999, "function_use_error");
        }
    }
}
