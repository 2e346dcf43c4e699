/*
 * Builds signed dash request URLs for download playback. The instance path getUrl combines this
 * request's mutable fields (vid, bid, lid, cf, ct, ft1, DRM options, retry info) with caller
 * arguments. The static buildDashUrl and buildQuery build a similar URL from fixed defaults and
 * the current user. Both assemble the query, append the device feature flags and the DRM v5 query
 * string, then sign all the text built so far through computeQdvf and append the result as vf, so
 * every parameter must be added before that step. Subclasses change the vt and src values by
 * overriding getVideoType and getSource.
 */
package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import download.coderate.DashCodeRateInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.download.utils.DownloadModules;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import app.download4.DownloadExternalHelper;
import app.download4.DownloadPlayerUtils;
import app.download4.VipUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.download.exbean.DownloadExBean2;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import java.util.UUID;

public class DashInfoRequest extends AdRequestParams {

    /**
     * When non-null and retryable, getUrl sends the request to its rdCode host instead of the
     * default base URL and adds its nrCode as the nr parameter.
     */
    public DashCodeRateInfo nrInfo;
    /**
     * Sent as the vid parameter; the default "0" also makes subclasses such as Mp4UrlRequest
     * report the base video type.
     */
    protected String vid = "0";
    /**
     * When true, getUrl rewrites ft1 through getHdrFeatures and appends the DRM parameters built
     * from sourceType, mode and useCustomParams.
     */
    public boolean useCache = false;

    /**
     * This value, mode and useCustomParams are read only when useCache is set.
     */
    public int sourceType;
    public int mode;
    public boolean useCustomParams;
    /**
     * Sent as the dr parameter; it stays -1 unless a caller sets it.
     */
    public int dynamicRange = -1;
    public String lidValue = "0";
    public String cf = "0";
    public String contentType = "0";
    /**
     * Used for both the bid and abid parameters in getUrl, without the blank-to-"0" fallback that
     * buildDashUrl applies.
     */
    public String bid = "0";
    /**
     * Starts with the Dolby feature flags; getUrl may overwrite it (see useCache).
     */
    public String ft1 = DashParamHelper.getDolbyFeatures();

    /**
     * Returns the 32 hex digits of a random UUID with its four dashes removed; each request gets a
     * new one as its messageId.
     */
    public static String randomUuid() {
        UUID uuid = UUID.randomUUID();
        String s = uuid.toString();
        s = s.replaceAll("-", "");
        return s;
    }

    /**
     * Maps a definition code to its data-rate flag; empty when the definition
     * is unsupported or unknown.
     */
    public static String mapDefinitionFlag(final String definition) {
        // The support check uses a parse that yields zero on bad input, while the mapping below
        // uses Integer.parseInt, whose NumberFormatException is logged and leads to the empty
        // result. For example, "8" on a supported device returns "4". A supported value outside
        // the six listed, or any unsupported one, returns "".
        if (DownloadPlayerUtils.isSupportH265Rate(NumberUtils.parseIntOrZero(definition))) {
            try {
                final int def = Integer.parseInt(definition);
                if (def == 4) {
                    return Integer.toString(2);
                } else if (def == 8) {
                    return Integer.toString(4);
                } else if (def == 16) {
                    return Integer.toString(16);
                } else if (def == 128) {
                    return Integer.toString(1);
                } else if (def == 512) {
                    return Integer.toString(32);
                } else if (def == 2048) {
                    return Integer.toString(128);
                }
            } catch (NumberFormatException e) {
                ExceptionPrinter.printException(e);
            }
        }
        return "";
    }

    /**
     * Builds the dash query string without the leading "/dash?".
     */
    public static String buildQuery(final Context context, final String tvid,
            final long requestTime, final String bid) {
        final String fullUrl = buildDashUrl(context, tvid, requestTime, bid, null);
        // Drops the first six characters, which are exactly "/dash?", so the result starts at
        // "tvid=". The vf signature is still computed over the full path.
        return fullUrl.substring(6);
    }

    /**
     * Builds the signed dash request path; extra query text is appended before signing.
     */
    public static String buildDashUrl(final Context context, final String tvid, final long requestTime,
            final String bid, final String vUrl) {
        UserInfo userInfo = VipUtils.getCurrentUser2();
        // A missing user, login response or field gives an empty uid or pck rather than an
        // exception.
        final String uid = userInfo == null || userInfo.getLoginResponse() == null
                || userInfo.getLoginResponse().getUserId() == null ? "" : userInfo.getLoginResponse().getUserId();
        final String pck = userInfo == null || userInfo.getLoginResponse() == null
                || userInfo.getLoginResponse().cookie_qencry == null ? "" : userInfo.getLoginResponse().cookie_qencry;
        String locale = LanguageMode.isTraditionalChinese() ? "zh_tw" : "zh_cn";
        final String src = QyContextUtils.getSource(QyContext.getAppContext());
        StringBuilder result = new StringBuilder(2048);
        // Unlike getUrl, this sets vid, abid, lid, cf and ct to "0", turns a blank bid into "0",
        // and replaces a requestTime of 0 with the current time.
        result.append("/dash").append("?").append("tvid").append("=").append(tvid).append("&").append("bid").append("=")
                .append(StringUtils2.isBlank(bid) ? "0" : bid).append("&").append("vid").append("=")
                .append("0").append("&")
                .append("abid").append("=").append("0").append("&").append("src").append("=")
                .append(src).append("&").append("vt").append("=").append("3").append("&")
                .append("rs").append("=").append("1").append("&").append("sr").append("=").append("1").append("&")
                .append("uid").append("=").append(uid).append("&").append("pck").append("=").append(pck)
                .append("&").append("ut").append("=").append(VipUtils.getAllVipTypes3()).append("&")
                .append("ori").append("=").append("mba").append("&").append("ps").append("=").append("0").append("&")
                .append("messageId").append("=").append(randomUuid()).append("&").append("pt").append("=")
                .append("0").append("&").append("lid").append("=").append("0").append("&").append("cf")
                .append("=").append("0").append("&").append("ct").append("=").append("0")
                .append("&").append("locale").append("=").append(locale).append("&")
                .append("k_ver").append("=").append(QyContext.getClientVersion(context)).append("&")
                .append("k_tag").append("=").append("1").append("&").append("cpt").append("=").append("1").append("&")
                .append("tm").append("=").append(requestTime == 0 ? System.currentTimeMillis() : requestTime)
                .append("&").append("qd_v").append("=").append("s1").append("&").append("k_uid").append("=")
                .append(QyContext.getQiyiId()).append("&").append("bop").append("=").append(DashParamHelper.getBopParam()).append("&")
                .append("k_ft1").append("=").append(DashParamHelper.getDolbyFeatures()).append("&")
                .append("k_ft2").append("=").append(DashParamHelper.getHighFrameRateFeatures()).append("&")
                .append("k_ft4").append("=").append(DashParamHelper.getFrBidFeature()).append("&")
                .append("k_ft5").append("=").append(DashParamHelper.getDeviceFeatureBits()).append("&")
                .append("k_ft6").append("=").append(DashParamHelper.getAv1Features()).append("&")
                .append("k_ft7").append("=").append(DashParamHelper.getDynamicFeature()).append("&")
                .append("k_ft8").append("=").append(DownloadPlayerUtils.getVCodecAbility2("k_ft8")).append("&")
                .append("k_ftx2").append("=").append(DashParamHelper.getAv1DynamicFeature()).append("&")
                .append("dcv").append("=").append("4")
                .append(DashParamHelper.buildFrQueryString())
                .append("&").append("dfp").append("=").append(DeliverHelper.getDfp(context))
                .append(DownloadModules.getDownloadServiceApi().getDrmV5QueryString());
        // Extra query text has to be appended before signing so that vf covers it.
        if (!TextUtils.isEmpty(vUrl))
            result.append(vUrl);
        // The signature is computed over the path and query only, without any host.
        final String qdvf = computeQdvf(result.toString());
        result.append("&").append("vf").append("=").append(qdvf);
        return result.toString();
    }

    private static String computeQdvf(final String input) {
        // If the native library is not loaded, the UnsatisfiedLinkError is logged and an empty
        // string is returned, so the URL still goes out with an empty vf value.
        try {
            return ProtectWrapper.getQdvf(QyContext.getAppContext(), input, "iqiyi");
        } catch (UnsatisfiedLinkError e) {
            ExceptionPrinter.printError(e);
            return "";
        }
    }

    private boolean isRateLimitDisabled() {
        // Reads a 0/1 switch from shared preferences with a default of 0. Only the value 1 counts;
        // it makes getUrl send the mapped definition as k_ft2 instead of the high-frame-rate
        // features.
        int iZQYhRateDisabled = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "download_play_rate_zqyh_close", 0);
        return iZQYhRateDisabled == 1;
    }

    protected void appendUserTypes(StringBuilder sb) {
        String[] utArr;
        String strUts = VipUtils.getAllVipTypes3();
        // A comma list with more than one entry is split into repeated parameters, so "1,4"
        // becomes "&ut=1&ut=4". A single value, or an empty one, is appended once as it stands.
        if (!TextUtils.isEmpty(strUts) && (utArr = strUts.split(",")).length > 1) {
            for (String element : utArr) {
                sb.append("&").append("ut").append("=").append(element);
            }
            return;
        }
        sb.append("&").append("ut").append("=").append(VipUtils.getAllVipTypes3());
    }

    public String getFingerPrint(Context context) {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(102);
        fingerPrintExBean.context = context;
        ICommunication finger = ModuleManager.getInstance().getFingerPrintModule();
        String fingerPrint = "";
        // Without the fingerprint module, the dfp parameter is sent empty.
        if (finger != null) {
            fingerPrint = (String) finger.getDataFromHostProcessModule(fingerPrintExBean);
        }
        return fingerPrint;
    }

    protected String getSource() {
        return QyContextUtils.getSource(QyContext.getAppContext());
    }

    /** Builds the full signed dash request URL from this request's fields and the given arguments. */
    @Override
    protected String getUrl(Context ctx, Object ... params){
        String tmp;
        // Index 0 of the login cookie pair is the pck cookie and index 1 is the user id.
        String[] cookieAndId = DownloadExternalHelper.getLoginCookies();
        String pck = cookieAndId[0];
        String uid = cookieAndId[1];

        String tvId = "";
        String definition = "";

        if (!CollectionUtils.isArgMissing(params, 1)) {
            StringUtils2.encodeValue((String) params[0]);
        }

        // params[1] is the tvid, params[2] the definition code and params[3] a Long request time;
        // each one is skipped when isArgMissing reports it missing.
        if (!CollectionUtils.isArgMissing(params, 2)) {
            tvId = StringUtils2.encodeValue((String) params[1]);
        }

        if (!CollectionUtils.isArgMissing(params, 3)) {
            definition = StringUtils2.encodeValue(params[2].toString());
        }

        // A missing time defaults to now, and a passed time of 0 is also replaced by the current
        // time when the tm parameter is written.
        long md = System.currentTimeMillis();
        if (!CollectionUtils.isArgMissing(params, 4)) {
            md =  (Long)params[3];
        }
        String locale = LanguageMode.isTraditionalChinese() ? "zh_tw" : "zh_cn";

        final String src = getSource();
        // The definition is mapped once here. It is used for k_ft2 only when isRateLimitDisabled
        // returns true, and it is logged either way.
        final String strMappedDefinition = mapDefinitionFlag(definition);

        StringBuilder result = new StringBuilder(2048);
        result.append("/dash").append("?").append("tvid").append("=").append(tvId).append("&")
                .append("bid").append("=").append(bid).append("&").append("vid").append("=").append(vid).append("&")
                .append("abid").append("=").append(bid).append("&").append("dr").append("=").append(dynamicRange).append("&")
                .append("src").append("=").append(src).append("&").append("vt").append("=").append(getVideoType()).append("&")
                .append("rs").append("=").append("1").append("&").append("sr").append("=").append("1").append("&")
                .append("uid").append("=").append(uid).append("&").append("pck").append("=").append(pck).append("&")
                .append("ori").append("=").append("mba").append("&").append("ps").append("=").append("0").append("&")
                .append("messageId").append("=").append(randomUuid()).append("&").append("pt").append("=")
                .append("0").append("&").append("lid").append("=").append(lidValue).append("&").append("cf")
                .append("=").append(cf).append("&").append("ct").append("=").append(contentType).append("&")
                .append("locale").append("=").append(locale).append("&").append("applang").append("=").append(LanguageMode.getAppLang()).append("&")
                .append("k_ver").append("=").append(QyContext.getClientVersion(ctx)).append("&")
                .append("k_tag").append("=").append("1").append("&").append("cpt").append("=").append("1").append("&")
                .append("tm").append("=").append(md == 0 ? System.currentTimeMillis() : md).append("&").append("qd_v")
                .append("=").append("s1").append("&").append("k_uid").append("=").append(DownloadExternalHelper.getQiyiId())
                .append("&").append("dcv").append("=").append("4").append("&")
                .append("dfp").append("=").append(getFingerPrint(ctx));
        appendUserTypes(result);
        // ft1 itself is overwritten, so every later call with useCache set passes the already
        // rewritten value back into getHdrFeatures.
        if (useCache) {
            ft1 = DashParamHelper.getHdrFeatures(ft1);
            DashParamHelper.appendDrmParams(result,sourceType,mode,useCustomParams);
        }
        result.append("&").append("k_ft1").append("=").append(ft1);

        // With the switch set, k_ft2 carries the mapped definition flag and is left out entirely
        // when the mapping is empty. Otherwise it always carries the high-frame-rate features.
        if (this.isRateLimitDisabled()) {
            if (!StringUtils2.isBlank(strMappedDefinition)) {
                result.append("&").append("k_ft2").append("=").append(strMappedDefinition);
            }
        } else {
            String temp4K_ft2 = DashParamHelper.getHighFrameRateFeatures();
            result.append("&").append("k_ft2").append("=").append(temp4K_ft2);
        }
        result.append("&").append("k_ft4").append("=").append(DashParamHelper.getFrBidFeature()).append("&")
                .append("k_ft5").append("=").append(DashParamHelper.getDeviceFeatureBits()).append("&")
                .append("k_ft6").append("=").append(DashParamHelper.getAv1Features()).append("&")
                .append("k_ft7").append("=").append(DashParamHelper.getDynamicFeature()).append("&")
                .append("k_ft8").append("=").append(DownloadPlayerUtils.getVCodecAbility2("k_ft8")).append("&")
                .append("k_ftx2").append("=").append(DashParamHelper.getAv1DynamicFeature()).append("&")
                .append("bop").append("=").append(DashParamHelper.getBopParam()).append(DashParamHelper.buildFrQueryString())
                .append("&").append("np").append("=").append(DownloadPlayerUtils.getDownloadCodecMode())
                .append(DownloadModules.getDownloadServiceApi().getDrmV5QueryString());
        String host = DownloadExBean2.baseUrl;
        // A retry changes the host, which is not part of the signed text, and adds the nr
        // parameter, which is signed because it comes before vf.
        if (nrInfo != null && nrInfo.isRetryable()) {
            host = nrInfo.rdCode;
            result.append("&").append("nr").append("=").append(nrInfo.nrCode);
        }
        final String qdvf = computeQdvf(result.toString());
        result.append("&").append("vf").append("=").append(qdvf);
        // The host is prefixed only after signing.
        tmp = host +  result.toString();
        DebugLog.i("IfaceGetDownloadVRSInfo", "dataRate: " + strMappedDefinition);
        // the login cookie is masked before logging
        DebugLog.i("IfaceGetDownloadVRSInfo", tmp.replace("pck=" + pck, "pck=***"));
        return tmp;
    }

    /**
     * Sent as the vt parameter; subclasses return other values.
     */
    protected String getVideoType() {
        return "0";
    }
}
