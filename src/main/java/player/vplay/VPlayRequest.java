/*
 * Builds the v_play URL from a VPlayParam plus device, config and user state. buildRequestUrl
 * expects the param as its first argument and fills defaults for a missing page and block. It
 * derives a few flags, then appends each query field in a fixed order. When the param asks for
 * common parameters, they go into the base URL and are appended again at the end. Debug builds
 * record the finished URL under the request tag.
 */
package player.vplay;

import android.content.Context;
import android.text.TextUtils;

import app.player.bridge.PlayerPolicyBridge;
import app.playerlog.PlayerLogger;
import app.vplay.PlayerHeaderRequest;

import com.iqiyi.video.qyplayersdk.util.PlayerAppInfo;
import com.iqiyi.video.qyplayersdk.util.UrlParamBuilder;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.velreren.baselib.utils.StringUtils2;

import appconfig.AppConfigManager;

import device.AbiUtils;
import device.DeviceUtil2;

import io.ScreenUtils2;

import codec.VCodecAbility;

import debug.DebugFlags;

import sdkctrl.SdkCtrlInfo;

import org.teldetix.video.mode.PlayerCodecInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.context.utils.QyContextUtils;

import playback2.VPlayInterceptor;

final class VPlayRequest extends PlayerHeaderRequest {

    /**
     * Key under which debug builds record the built URL in DebugFlags; null when the holder's
     * short overload made the request.
     */
    private String requestTag;

    VPlayRequest(final Context context, VPlayInterceptor interceptor, String requestTag) {
        super(context);

        this.requestTag = requestTag;
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {

        // When the arguments are rejected or the first one is not a VPlayParam, an empty URL is
        // returned instead of a request.
        if (StringUtils2.isEmptyArray(objects, 1)) {
            return "";
        }

        if (!(objects[0] instanceof VPlayParam)) {
            return "";
        }

        // Responses for this request are delivered on a worker thread.
        setCallbackOnWorkThread(true);

        // The capacity only pre-sizes the buffer; a longer URL still grows it.
        StringBuffer url = new StringBuffer(1500);
        VPlayParam param = (VPlayParam) objects[0];

        // 根据 param.isNeedCommonParam 判断是否需要 Common 参数;
        if (param.isNeedCommonParam()) {
            // With common params, UrlParamBuilder supplies the base URL together with its query
            // part, so each field below can start with '&'.
            url.append(UrlParamBuilder.buildQueryParams("http://api.example/video/3.0/v_play", context, param.getPassportAdapter()));
        } else {
            url.append("http://api.example/video/3.0/v_play");
        }

        String actionType = param.getContentType();

        String tvId = param.getTvId();
        String preTvId = param.getPreTvId();
        String aid = param.getAlbumId();
        String plistId = param.getPlistId();
        // Fixed at "0" for every URL built here.
        String playRetry = "0";
        String h5Url = param.getH5Url();
        String rpage = param.getRpage();
        String ylt = param.getYlt();
        String cldPreviewId = param.getCldPreviewId();
        int ug = param.getUg();

        // 自動補全rpage
        if (TextUtils.isEmpty(rpage)) {
            // A missing rpage is derived from orientation: landscape gives "full_ply", portrait
            // gives "half_ply".
            if (ScreenUtils2.isLandscape(QyContext.getAppContext())) {
                rpage = "full_ply";
            } else {
                rpage = "half_ply";
            }
        }

        // 自動補全block
        String block = param.getBlock();
        if (TextUtils.isEmpty(block)) {
            block = "bofangqi1";
        }

        String s2 = param.getS2();
        String s3 = param.getS3();

        String uid = "";
        if (param.getPassportAdapter() != null) {
            uid = param.getPassportAdapter().getUserId();
        }

        // Order decides the value because the second check overrides the first. Both switches on
        // with a supported device gives 1. Only the second switch on, or an unsupported device,
        // gives 2. Neither switch on gives 0.
        int abiFilter = 0;

        if (AppConfigManager.getInstance().isAbiFilterTwoEnabled()) {
            abiFilter = 2;
        }

        if (AbiUtils.supportsAbiFilter(context)) {
            if (AppConfigManager.getInstance().isAbiFilterOneEnabled()) {
                abiFilter = 1;
            }
        }


        String ab_test = PlayerPolicyBridge.getTKCloudAbTest();
        String appP = PlayerAppInfo.isTabletDevice() ? "gpad" : "gphone";

        // A dubi switch of 1 sends 0; any other value sends 2.
        int ctlDubi = VCodecAbility.getDubiSwitch() == 1 ? 0 : 2;

        url.append('&').append("app_p").append('=').append(appP);

        // Null ids are sent as empty values rather than left out.
        url.append('&').append("album_id")
                .append('=').append(aid == null ? "" : aid);

        url.append('&').append("tv_id")
                .append('=').append(tvId == null ? "" : tvId);

        url.append('&').append("pre_tvid")
                .append('=').append(preTvId == null ? "" : preTvId);

        url.append('&').append("plist_id")
                .append('=').append(StringUtils2.isEmpty(plistId) ? "" : plistId);

        url.append('&').append("play_retry")
                .append('=').append(playRetry);

        url.append('&').append("content_type")
                .append('=').append(actionType);

        url.append('&').append("secure_p")
                .append('=').append(QyContextUtils.getSecureP(context));

        // The stored rate type, or 0 when none has been saved.
        url.append('&').append("play_res")
                .append('=').append(SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0));

        url.append('&').append("play_core")
                .append('=').append("1");

        url.append('&').append("sdk_v")
                .append('=').append("16.8.5.3");

        url.append('&').append("k_client_type")
                .append('=').append(AppConfigManager.getInstance().getClientType());

        url.append('&').append("abiFilter")
                .append('=').append(abiFilter);

        url.append('&').append("sdk_ctrl_v")
                .append('=').append(SdkCtrlInfo.version);

        url.append('&').append("dev_mem")
                .append('=').append(DeviceUtil2.getTotalMemoryMb(QyContext.getAppContext()));

        url.append('&').append("ctl_dubi")
                .append('=').append(ctlDubi);

        url.append('&').append("src")
                .append('=').append(AppConfigManager.getInstance().getSourceConfig().getSrc());

        url.append('&').append("rpage")
                .append('=').append(rpage);

        url.append('&').append("block")
                .append('=').append(block);

        url.append('&').append("s2")
                .append('=').append(s2);

        url.append('&').append("s3")
                .append('=').append(s3);

        url.append('&').append("uid")
                .append('=').append(uid);

        url.append('&').append("ab_test")
                .append('=').append(ab_test);

        url.append('&').append("ug")
                .append('=').append(ug);

        url.append('&').append("multi_language")
                .append('=').append(param.getMultiLanguage());

        url.append('&').append("version")
                .append('=').append(QyContext.getClientVersion(QyContext.getAppContext()));

        // h5_url is the only value encoded before it is appended; the other values go in as they
        // are.
        if (!StringUtils2.isEmpty(h5Url)) {
            h5Url = StringUtils2.encode(h5Url);
            url.append('&').append("h5_url")
                    .append('=').append(h5Url);
        }

        // Sends the flag 1 whenever ylt is present, not the ylt value itself.
        if (!TextUtils.isEmpty(ylt)) {
            url.append('&').append("ylt")
                    .append('=').append("1");
        }

        url.append('&').append("adid")
                .append('=').append(param.getAdId());

        // The optional fields from here on are appended only when their condition holds, so the
        // URL may lack them.
        String h265SupportedRate = PlayerCodecInfo.getH265SupportedRate();
        if (!TextUtils.isEmpty(h265SupportedRate)) {
            url.append('&').append("rate")
                    .append('=').append(h265SupportedRate);
        }

        if (PlayerPolicyBridge.isElderMode()) {
            url.append('&').append("app_mod")
                    .append('=').append("1");
        }

        if (!TextUtils.isEmpty(cldPreviewId)) {
            url.append('&').append("cld_preview_id")
                    .append('=').append(cldPreviewId);
        }

        String finalUrl = url.toString();

        if (param.isNeedCommonParam()) {
            // Common parameters are appended again to the finished URL, under the same condition
            // that chose the base URL.
            finalUrl = CommonParamsBuilder.appendCommonParams(QyContext.getAppContext(), finalUrl, 3);
        }

        PlayerLogger.debugArgs("PLAY_SDK_V_PLAY", "PridaViaVPlayRequest; url len = ", finalUrl.length(), ", url = " + finalUrl);

        // Only debug builds record the URL, keyed by the request tag.
        if (PlayerLogger.isDebugBuild()) {
            DebugFlags.getInstance(requestTag).setVPlayUrl(finalUrl);
        }

        return finalUrl;
    }
}
