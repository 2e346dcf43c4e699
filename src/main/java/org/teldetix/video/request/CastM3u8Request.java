/*
 * Requests a dash playback address for a video about to be cast to a DLNA device, and turns the
 * JSON reply into the m3u8 URL, rate list, timing and purchase state kept in the shared
 * DlanPlayDataCenter. getDlnaVideoUrl is the entry point. It checks its input, calls
 * buildUrlParams, which also records the message id and vf, and sends the request with headers
 * chosen from the video's rate and the device. It then reads the reply code and st value and hands
 * successful data to parseResponse. Most failures go through deliverPingbackAndCallback, which
 * reports an event code together with encode()'s Base64 text of the last URL and reply, then calls
 * onFailtrue. Retry state lives in instance fields, and retries re-enter getDlnaVideoUrl
 * recursively.
 */
package org.teldetix.video.request;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.security.Base64;
import com.velreren.baselib.security.MD5Algorithm;

import landario.DlanDataManager;
import landario.utils.DlanPassportUtils;

import hessian.Qimo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.data.DlanPlayDataCenter.DlanVideoRate;
import org.teldetix.video.player.DlanPlayBusiness.GetM3u8UrlCallback;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import cast.panel.PlayerDlanController;
import org.teldetix.video.utils.QYDlanModuleUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * One instance holds per-request state: message id, vf, last URL, last reply and retry counters.
 * Overlapping requests on the same instance therefore share these fields. The connection timeout
 * is handed to CastResquest.
 */
public class CastM3u8Request extends CastResquest {
    /**
     * Separator in the comma-joined VIP type list from DlanPassportUtils.getAllVipTypes;
     * getUtByUserVips replaces it with UT_SPLIT.
     */
    public static final String SPLIT = ",";

    /**
     * Turns several VIP types into repeated ut query parameters: "1,4" becomes "1&ut=4", which the
     * query then reads as ut=1&ut=4.
     */
    public static final String UT_SPLIT = "&ut=";

    private static final String TAG = "CastM3u8Request";

    /**
     * Sent as the locale parameter whenever the area mode is anything other than TW.
     */
    private static final String LOCALE_MAINLAND = "zh_cn";

    private static final String LOCALE_TAIWAN = "zh_tw";

    /**
     * Single-bit feature flags OR-ed into k_ft1. The bits are distinct, so OR and addition give
     * the same number.
     */
    private static final long KTF1_37_FT_H264_TS = 0x1000000000L;

    private static final long KTF1_38_FT_NO_LOCAL_SERVER = 0x2000000000L;

    private static final long KTF1_48_1080P_50FPS = 0x800000000000L;

    /**
     * This bit goes into k_ft1 only when the device's HDR ability is not 2; see getKtf1ByDevice.
     */
    private static final long KTF1_10_HDR = 0x200L;

    private static final long KTF1_40_SPORTS_VIP = 0x8000000000L;

    private static final long KTF1_29_TENNIS_VIP = 0x10000000L;

    /**
     * Both k_ft2 flags are sent together, as 0x80 | 0x20 = 160, when the device's HDR ability is
     * not 2; otherwise k_ft2 is 0.
     */
    private static final long KTF2_6_H265_1080P = 0x20L;

    private static final long KTF2_8_H265_4K = 0x80L;

    /**
     * k_ft4 is 8 only when the device's 4K ability is not 2 and the SP_KEY_PUSH_4K preference is
     * non-zero.
     */
    private static final long KTF4_4_PUSH_4K = 0x8L;

    /**
     * src and k_src come in pairs, and each src begins with its matching k_src value.
     * buildUrlParams picks one pair from the package check and the area mode.
     */
    private static final String QIYI_TAIWAN_DLNA_K_SRC =
            "02022001010010000000";

    private static final String QIYI_TAIWAN_DLNA_SRC =
            "02022001010010000000-04000000001010000000-01";

    private static final String QIYI_MAINLAND_DLNA_K_SRC =
            "02022001010000000000";

    private static final String QIYI_MAINLAND_DLNA_SRC =
            "02022001010000000000-04000000001000000000-01";

    private static final String PPS_TAIWAN_DLNA_K_SRC =
            "02022001020010000000";

    private static final String PPS_TAIWAN_DLNA_SRC =
            "02022001020010000000-04000000001010000000-01";

    private static final String PPS_MAINLAND_DLNA_K_SRC =
            "02022001020000000000";

    private static final String PPS_MAINLAND_DLNA_SRC =
            "02022001020000000000-04000000001000000000-01";

    /**
     * prio header for every case except an HDR rate sent to a device whose HDR ability is not 2.
     */
    private static final String PRIO_H264 = "[{\"dr\":-1,\"code\":2}]";

    /**
     * prio header used only when the rate's HDR value is 2 and the device's HDR ability is not 2.
     */
    private static final String PRIO_H265_HDR = "[{\"dr\":2}]";

    /**
     * Read with default 0; any non-zero stored value enables the push-4K flag for devices whose 4K
     * ability is not 2.
     */
    private static final String SP_KEY_PUSH_4K = "SP_KEY_kQYCastDlna4kSwitch";

    /**
     * Counts retries after network errors that carry no HTTP status. onErrorResponse allows one
     * such retry and resets the count to 0 when it finally reports the failure.
     */
    private int retryCount = 0;

    private Context mActivity;

    /**
     * Singleton looked up once at construction. parseResponse and the reply handling write the
     * purchase flag, times, rates and current video into it.
     */
    private final DlanPlayDataCenter mDataCenter;

    /**
     * Limit on error text in characters. getErrorMessage cuts longer text to 102399 characters
     * (100 * 1024 - 1).
     */
    private static final int PINGBACK_MAX_LENGTH = 100 * 1024;

    /**
     * Replaced with a fresh random id on each URL build; it is read back when logging an st 800
     * failure.
     */
    private String mMessageId = "";

    /**
     * vf from the latest URL build, kept for the log line written when the program object is
     * missing.
     */
    private String mVf = "";

    /**
     * True while a retry started by an A00020 reply is outstanding, so that a second A00020 is
     * reported instead of retried again.
     */
    private boolean mIsGetM3u8RetryForTimestampExpired = false;

    /**
     * Last JSON reply, or null after a network error. encode() appends its text after the URL in
     * failure reports.
     */
    private JSONObject mResponse = null;

    /**
     * URL from the latest build, possibly null; encode() starts the report text with it.
     */
    private String mUrl = null;

    /**
     * The Context is only used for the package check in buildUrlParams.
     */
    public CastM3u8Request(Context activity, int connectionTimeout) {
        super(connectionTimeout);
        this.mActivity = activity;
        mDataCenter = DlanPlayDataCenter.getInstance();
    }

    /**
     * Returns the full dash URL, or null when the video, device or tv id is missing. It sets
     * mMessageId and mVf as side effects, so encode() and the logs see the values of the latest
     * build. A non-empty timestampExpired replaces the local clock in tm.
     */
    private String buildUrlParams(Qimo qimoVideo, boolean isRetry, String timestampExpired,
                                  QimoDevicesDesc controllingDevice) {
        if (qimoVideo == null
                || controllingDevice == null) {
            return null;
        }
        final String tvId = qimoVideo.getTv_id();

        if (TextUtils.isEmpty(tvId)) {
            return null;
        }
        // The video's own resolution is used for trial rates; otherwise a rate the user chose
        // earlier in the data center wins when one exists.
        String selectRate = getBidBySelectedResolution(qimoVideo.getResolution());

        // One clock reading feeds the ve hash and, unless a server timestamp was passed, the tm
        // parameter.
        long timestamp = System.currentTimeMillis();

        String userId = getUid();
        // May already contain extra ut pairs joined by UT_SPLIT.
        String vipType = getUtByUserVips();
        String locale;
        String ksrc;
        String src;
        // The package check and the area mode pick src, k_src and locale together. Any mode other
        // than TW counts as mainland.
        if (ApkInfoUtil.isQiyiPackage(mActivity)) {
            if (ModeContext.getAreaMode() != AreaMode.Mode.TW) {
                ksrc = QIYI_MAINLAND_DLNA_K_SRC;
                src = QIYI_MAINLAND_DLNA_SRC;
                locale = LOCALE_MAINLAND;
            } else {
                ksrc = QIYI_TAIWAN_DLNA_K_SRC;
                src = QIYI_TAIWAN_DLNA_SRC;
                locale = LOCALE_TAIWAN;
            }
        } else {
            if (ModeContext.getAreaMode() != AreaMode.Mode.TW) {
                ksrc = PPS_MAINLAND_DLNA_K_SRC;
                src = PPS_MAINLAND_DLNA_SRC;
                locale = LOCALE_MAINLAND;
            } else {
                ksrc = PPS_TAIWAN_DLNA_K_SRC;
                src = PPS_TAIWAN_DLNA_SRC;
                locale = LOCALE_TAIWAN;
            }
        }
        String k_uid = QyContext.getQiyiId(QyContext.sAppContext);

        // MD5 of tv id, local timestamp and k_uid concatenated as strings. On an A00020 retry the
        // hash still uses the local time, while tm carries the server's value.
        String ve = MD5Algorithm.md5(tvId + timestamp + k_uid);

        // "dash_" followed by the UUID with its dashes removed, which is 32 hex characters.
        String messageId = "dash_" + UUID.randomUUID().toString().replaceAll("-", "");

        this.mMessageId = messageId;

        String kVersion = QyContext.getClientVersion(QyContext.sAppContext);

        // Example: a device with HDR ability other than 2 gets k_ft1 141493671035392 and k_ft2
        // 160. A device with ability 2 gets 141493671034880 and 0.
        long ktf1 = getKtf1ByDevice(controllingDevice);
        long kft2 = getKtf2ByDevice(controllingDevice);
        long kft4 = getKtf4ByDeviceAndSwitch(controllingDevice);

        // Base address from URLConstants. Only the path and query built below are passed to getVf,
        // not this prefix.
        String paramsUrl = URLConstants.getM3u8VideoInterface();

        StringBuilder builder = new StringBuilder(paramsUrl);

        StringBuilder paramBuilder = new StringBuilder();
        // Values are appended without URL encoding; the ut value can itself carry extra &ut= pairs
        // from getUtByUserVips.
        paramBuilder.append("/dash?");
        paramBuilder.append("tvid").append('=').append(tvId).
                append('&').append("bid").append('=')
                .append(selectRate)
                .append('&').append("vid").append('=')
                .append("")
                .append('&').append("abid").append('=')
                .append("0").append('&')
                .append("src").append('=').append(src).append('&')
                .append("vt").append('=').append("2").append('&')
                .append("rs").append('=').append("0").append('&')
                .append("uid").append('=').append(userId)
                .append('&')
                .append("ut").append('=').append(vipType)
                .append('&')
                .append("ori").append('=').append("sys")
                .append('&')
                .append("ps").append('=').append("0").append('&')
                .append("rs").append('=')
                .append("0").append('&')
                .append("ve").append('=').append(ve).append('&')
                .append("messageId").append('=')
                .append(messageId).append('&')
                .append("ost").append('=').append("0").append('&')
                .append("tm").append('=').append(
                TextUtils.isEmpty(timestampExpired) ? timestamp : timestampExpired)
                .append('&')
                .append("qd_v").append('=')
                .append("s1").append('&')
                .append("k_uid").append('=').append(k_uid)
                .append('&')
                .append("pt").append('=').append("0").append('&')
                .append("lid").append('=').append("0").append('&')
                .append("cf").append('=').append("0").append('&')
                .append("ct").append('=').append("0").append('&')
                .append("locale").append('=').append(locale)
                .append('&').append("k_src").append('=')
                .append(ksrc).append('&').append("k_ver")
                .append('=')
                .append(kVersion).append('&').append("k_from")
                .append('=')
                .append("CENTER").append('&')
                .append("k_tag").append('=')
                .append("1").append('&').append("k_ft1").append('=')
                .append(ktf1).append('&').append("k_ft2").append
                ('=')
                .append(kft2).append('&').append("k_ft4").append
                ('=')
                .append(kft4).append('&').append("vt_prot")
                .append('=')
                .append("dlna");

        // k_err_retries=1 marks server-requested and network retries. A00020 retries pass isRetry
        // false and so leave it out.
        if (isRetry) {
            paramBuilder.append('&').append("k_err_retries")
                    .append('=')
                    .append("1");
        }

        // The device fingerprint from getDfp is only sent outside Taiwan mode.
        if (!ModeContext.isTaiwanMode()) {
            paramBuilder.append('&').append("dfp").append('=')
                    .append(getDfp());
        }

        String params = paramBuilder.toString();

        // vf is computed over the path and query string at this point and then appended last. A
        // parameter added after this line would not be part of that input.
        String vf = getVf(params, "iqiyi");

        this.mVf = vf;

        builder.append(params).append('&')
                .append("vf").append('=').append(vf);

        String url = builder.toString();

        DebugLog.d(TAG, "generate buildLiveUrlParams build url = ", url);

        return url;
    }

    /**
     * Gives the bid as a string in new-rate numbering. A trial rate keeps the given resolution;
     * otherwise a user-chosen rate from the data center overrides it, and without such a choice
     * the given resolution is converted.
     */
    private String getBidBySelectedResolution(int selectedResolution) {
        int newRate = DlanPlayDataCenter.toNewRate(selectedResolution);
        if (DlanPlayDataCenter.isTrialRate(selectedResolution)) {
            return String.valueOf(newRate);
        } else if (mDataCenter.getIsUserHasChooseRate()) {
            int rate = mDataCenter.getUserChooseRate();
            newRate = DlanPlayDataCenter.toNewRate(rate);
            return String.valueOf(newRate);
        }

        return String.valueOf(newRate);
    }

    /**
     * Asks the fingerprint module for the dfp value. The result is cast to String, so a value of
     * any other type throws ClassCastException here.
     */
    private String getDfp() {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        fingerPrintExBean.context = QyContext.sAppContext;
        String dfp = (String) ModuleManager.getInstance().
                getFingerPrintModule().getDataFromModule(fingerPrintExBean);
        return dfp;
    }

    /**
     * k_ft1 is always the five fixed feature bits, plus the HDR bit when the device's HDR ability
     * is not 2.
     */
    private long getKtf1ByDevice(QimoDevicesDesc controllingDevice) {
        if (QYDlanModuleUtil.getDlnaDeviceHdrAbility(controllingDevice) != 2) {
            return KTF1_38_FT_NO_LOCAL_SERVER | KTF1_37_FT_H264_TS |
                    KTF1_48_1080P_50FPS | KTF1_40_SPORTS_VIP | KTF1_29_TENNIS_VIP | KTF1_10_HDR;
        } else {
            return KTF1_38_FT_NO_LOCAL_SERVER | KTF1_37_FT_H264_TS |
                    KTF1_48_1080P_50FPS | KTF1_40_SPORTS_VIP | KTF1_29_TENNIS_VIP;
        }
    }

    private long getKtf2ByDevice(QimoDevicesDesc controllingDevice) {
        if (QYDlanModuleUtil.getDlnaDeviceHdrAbility(controllingDevice) != 2) {
            return KTF2_8_H265_4K | KTF2_6_H265_1080P;
        } else {
            return 0;
        }
    }

    /**
     * Reads the 4K switch preference on each call, so a changed setting applies to the next
     * request.
     */
    private long getKtf4ByDeviceAndSwitch(QimoDevicesDesc controllingDevice) {
        if ((QYDlanModuleUtil.getDlnaDevice4kAbility(controllingDevice) != 2)
                &&
                0 != SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_PUSH_4K, 0)) {
            return KTF4_4_PUSH_4K;
        } else {
            return 0;
        }
    }

    /**
     * Builds report text: the cause's toString followed by the throwable's message when there is a
     * cause, else the message alone. Null input gives an empty string. A null message without a
     * cause stays null, because the length check skips empty text.
     */
    private String getErrorMessage(Throwable throwable) {
        String content = "";
        if (throwable != null) {
            Throwable cause = throwable.getCause();
            if (cause != null) {
                content = cause.toString() + throwable.getMessage();
            } else {
                content = throwable.getMessage();
            }
            // Example: a 150000-character message is cut to its first 102399 characters.
            if (!TextUtils.isEmpty(content) && content.length() > PINGBACK_MAX_LENGTH) {
                content = content.substring(0, PINGBACK_MAX_LENGTH - 1);
            }
        }
        return content;
    }

    /**
     * Reports the event through deliverDashRequestErr first, then passes the same event code to
     * onFailtrue. A null callback only skips the second step.
     */
    private void deliverPingbackAndCallback(String event, String error, String manufacture,
                                            String model, Qimo qimoVideo,
                                            GetM3u8UrlCallback callback) {
        deliverDashRequestErr(event, error, manufacture, model, qimoVideo);
        if (callback != null) {
            callback.onFailtrue(event);
        }
    }

    /**
     * Parses the data object of a reply whose st is accepted. The selected video item must yield a
     * URL before boss_ts and p are read. The data center's times, rates and current video are
     * written only after every check passes, but the video's URL, resolution and preview fields
     * and the purchase flag may already be changed when a later check fails.
     */
    private void parseResponse(JSONObject response, Qimo qimoVideo, GetM3u8UrlCallback callback,
                               QimoDevicesDesc controllingDevice) {
        String manufacture;
        String model;
        // Device labels for reports: "noConnected" without a device, and the device name when the
        // model name is empty.
        if(controllingDevice == null){
            manufacture = "noConnected";
        } else {
            manufacture = controllingDevice.manufacturer;
        }

        if(controllingDevice == null){
            model = "noConnected";
        } else if( TextUtils.isEmpty(controllingDevice.modelname) ){
            model = controllingDevice.name;
        }else{
            model = controllingDevice.modelname;
        }
        if (response == null) {
            DebugLog.w(TAG, "parseResponse # data is null ");
            deliverPingbackAndCallback("300024", "parameter json data in is null", manufacture,
                    model, qimoVideo, callback);
            return;
        }
        if (qimoVideo == null) {
            DebugLog.w(TAG, "parseResponse # qimoVideo is null ");
            deliverPingbackAndCallback("300025", "parameter qimoVideo is null", manufacture,
                    model, qimoVideo, callback);
            return;
        }
        // A selected item whose s field equals this value fails with 300028 instead of using its
        // URL.
        final int hdProgram = 1;
        try {
            JSONObject videoJson;
            JSONArray videoJSONArray;
            JSONObject videoItem;
            videoJson = response.optJSONObject("program");
            if (videoJson == null) {
                DebugLog.w(TAG, "parseResponse # program is null and errorDesc is : ",
                        "Dash response json program is null", " vf is : ", mVf);
                deliverPingbackAndCallback("300027", encode(), manufacture,
                        model, qimoVideo, callback);
                return;
            }

            videoJSONArray = videoJson.optJSONArray("video");

            List<DlanVideoRate> list = new ArrayList<>();

            String selected;
            int s;

            int playTime = 0;

            // Each JSONObject item is collected into the rate list whether selected or not;
            // non-object entries are skipped.
            for (int i = 0; i < videoJSONArray.length(); i++) {
                if (videoJSONArray.get(i) == null ||
                        !(videoJSONArray.get(i) instanceof JSONObject)) {
                    continue;
                }
                videoItem = videoJSONArray.getJSONObject(i);
                // optString turns a boolean true into "true", so both a string and a boolean
                // _selected match.
                selected = videoItem.optString("_selected", "false");
                // Here s holds the dr field, defaulting to -1, while sValue below holds the s
                // field. toOldRate combines bid with dr.
                s = videoItem.optInt("dr", -1);
                int bid = videoItem.optInt("bid");
                if ("true".equals(selected)) {
                    // The selected item's duration becomes playTime and later the total time and
                    // the default tail.
                    playTime = videoItem.optInt("duration", 0);
                    String url = videoItem.optString("url");
                    int sValue = videoItem.optInt("s", -1);
                    if (sValue == hdProgram) {
                        DebugLog.w(TAG, "parseResponse # s == 1 and url is : ", url);
                        deliverPingbackAndCallback("300028", encode(), manufacture,
                                model, qimoVideo, callback);
                        return;
                    }
                    // A selected item with a URL sets the video's m3u8 URL and maps bid and dr
                    // back to an old rate as its resolution. If several items are selected, the
                    // last one wins.
                    if (!TextUtils.isEmpty(url)) {
                        qimoVideo.setM3u8Url(url);
                        qimoVideo.setResolution(DlanPlayDataCenter.toOldRate(bid, s));
                        QYDlanModuleUtil.print(TAG, "m3u8 url is " + url);
                    } else {
                        DebugLog.w(TAG, "parseResponse # url is null and s is :  ", sValue);
                        deliverPingbackAndCallback("300029", encode(), manufacture,
                                model, qimoVideo, callback);
                        return;
                    }
                }
                //解析出list
                DlanVideoRate videoRate = new DlanVideoRate();
                videoRate.vd = DlanPlayDataCenter.toOldRate(bid, s);
                videoRate.vid = videoItem.optString("vid");
                int sValue = videoItem.optInt("s", -1);
                // Any item that has an s field counts as a VIP rate, whatever its value.
                videoRate.setVipRate(sValue != -1);
                //判断码率支持的类型
                JSONArray vutValue = videoItem.optJSONArray("vut");
                // vut stays null when absent. A present vut array is copied with optInt, so
                // non-numeric entries become 0.
                int[] vutArray = null;
                if (vutValue != null) {
                    vutArray = new int[vutValue.length()];
                    for (int vutIndex = 0; vutIndex < vutValue.length(); vutIndex++) {
                        vutArray[vutIndex] = vutValue.optInt(vutIndex);
                    }
                }
                videoRate.setSValue(sValue);
                videoRate.setVut(vutArray);
                list.add(videoRate);
                QYDlanModuleUtil.print(TAG, " videoRate is : " + videoRate.vd + " vut is : "+Arrays.toString(vutArray));
            }

            // Deduplicates and sorts the collected rates; this is null when no item was collected.
            List<DlanVideoRate> videoRates = filterRateByName(list);

            // The loop sets a URL only for a selected item, so this rejects replies without one,
            // unless the video still holds a URL from before.
            if (TextUtils.isEmpty(qimoVideo.getM3u8Url())) {
                deliverPingbackAndCallback("300030", encode(), manufacture,
                        model, qimoVideo, callback);
                return;
            }
            JSONObject boss = response.optJSONObject("boss_ts");
            String prv;
            String previewType;
            int previewTime = 0;
            if (boss != null) {
                videoJson = boss.optJSONObject("data");
                if (videoJson != null) {
                    prv = videoJson.optString("prv");
                    previewType = boss.optString("previewType");
                    DebugLog.d(TAG, "parser dlan video prv :", prv, "previewType : ", previewType);
                    // Both prv and previewType must be non-empty; otherwise the purchase flag
                    // keeps the false value set before parsing.
                    if (!TextUtils.isEmpty(prv) && !TextUtils.isEmpty(previewType)) {
                        qimoVideo.setPrv(prv);
                        qimoVideo.setPrviewType(previewType);
                        // Only prv "1" together with previewType "1" marks a purchase need.
                        // previewTime is multiplied by 60: for example 6 becomes 360, later stored
                        // as 360000 ms of shown duration.
                        if ("1".equals(prv) && "1".equals(previewType)) {
                            DebugLog.d(TAG, "current dlan video need purchase");
                            previewTime = boss.optInt("previewTime");
                            previewTime = previewTime * 60;
                            mDataCenter.setIsNeedPurchase(true);
                        } else {
                            DebugLog.d(TAG, "current dlan video not need purchase");
                            mDataCenter.setIsNeedPurchase(false);
                        }
                    }

                }
            }

            // Without p the parse fails even though the URL was already set on the video.
            JSONObject p = response.optJSONObject("p");
            if (p == null) {
                deliverPingbackAndCallback("300031", encode(), manufacture,
                        model, qimoVideo, callback);
                return;
            }
            // Missing or negative bt gives a head of 0; missing or negative et falls back to the
            // duration. Example: bt 90, et -1 and duration 2700 give head 90000, tail 2700000 and
            // total 2700000 ms.
            int h = p.optInt("bt", 0);
            if (h < 0) {
                h = 0;
            }
            int t = p.optInt("et", playTime);
            if (t < 0) {
                t = playTime;
            }
            DebugLog.i(TAG, "parseResponse # h : ", h, " d : ", playTime, " t : ", t, " p : ",
                    previewTime);
            mDataCenter.setVideoHead(h * 1000);
            mDataCenter.setTotalPlayTime(playTime * 1000);
            mDataCenter.setVideoTail(t * 1000);
            // Shown duration is the preview time when a purchase is needed, and the full duration
            // otherwise. With no preview data it starts at 0 and is then replaced.
            mDataCenter.setShowTotalDuration(previewTime * 1000);
            if (!mDataCenter.isNeedPurchase()) {
                mDataCenter.setShowTotalDuration(playTime * 1000);
            }
            // setCurrentVideo is called after rates and times are stored, with the label
            // "getDlnaVideoUrl".
            mDataCenter.setDlanVideoRates(videoRates);
            mDataCenter.setCurrentVideo(qimoVideo, "getDlnaVideoUrl");
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e);
            deliverPingbackAndCallback("300015", getErrorMessage(e), manufacture,
                    model, qimoVideo, callback);
        }
    }

    /**
     * Checks input, builds the URL, sends it and interprets the reply, calling itself for retries.
     * It passes isRetry true for server-requested and network retries, and a server timestamp for
     * A00020. Results arrive through onSuccess or onFailtrue. The exception is st 110 VIP cases,
     * which open the buy panel instead when a PlayerDlanController exists.
     */
    public void getDlnaVideoUrl(final Qimo qimoVideo, final GetM3u8UrlCallback callback,
                             final QimoDevicesDesc controllingDevice,
                             final boolean isRetry, final String timeStampExpired) {
        String manufacture;
        String model;
        if(controllingDevice == null){
            manufacture = "noConnected";
        } else {
            manufacture = controllingDevice.manufacturer;
        }

        if(controllingDevice == null){
            model = "noConnected";
        } else if( TextUtils.isEmpty(controllingDevice.modelname) ){
            model = controllingDevice.name;
        }else{
            model = controllingDevice.modelname;
        }

        // The video is checked before the device, so a call with neither reports 300026.
        if (qimoVideo == null) {
            DebugLog.w(TAG, "getDlnaVideoUrl # video null");
            deliverPingbackAndCallback("300026", "parameter video is null", manufacture, model, qimoVideo,
                    callback);
            return;
        }
        if(controllingDevice == null){
            DebugLog.w(TAG, "getDlnaVideoUrl # device null");
            deliverPingbackAndCallback("300037", "parameter device is null", manufacture, model, qimoVideo,
                    callback);
            return;
        }

        // After the checks above, a null result here can only come from an empty tv id.
        String urlDash = buildUrlParams(qimoVideo, isRetry, timeStampExpired, controllingDevice);

        // Stored before the empty check so encode() in the failure report reflects this attempt.
        this.mUrl = urlDash;

        if (TextUtils.isEmpty(urlDash)) {
            DebugLog.w(TAG, "getDlnaVideoUrl # buildUrlParams null");
            deliverPingbackAndCallback("300001", "generate tmts url null",
                    manufacture, model, qimoVideo, callback);
            return;
        }

        // pck carries the auth cookie, and prio comes from getPrioByRateAndDevice using the
        // video's current resolution and the device's HDR ability.
        String authCookie = DlanPassportUtils.getAuthCookie();
        // Final copies so the anonymous callback below can use the labels.
        final String pingManufacturer = manufacture;
        final String modelName = model;
        new Request.Builder<JSONObject>().url(urlDash)
                .addHeader("protocol", "http")
                .addHeader("pck", authCookie)
                .addHeader("prio", getPrioByRateAndDevice(qimoVideo.getResolution(), controllingDevice))
                .disableAutoAddParams()
                .build(JSONObject.class).sendRequest(new IHttpCallback<JSONObject>() {
            // The reply code must be A00000. After that, data.st chooses between parsing, VIP
            // handling, retrying and failing.
            @Override
            public void onResponse(JSONObject obj) {
                DebugLog.d(TAG, "get response:", obj);
                // Stored before any check so every failure report below carries this reply's text.
                mResponse = obj;
                if (obj == null) {
                    deliverPingbackAndCallback("300020", encode(), pingManufacturer,
                            modelName, qimoVideo, callback);
                    DebugLog.w(TAG, "get response: obj is null ");
                    return;
                }
                String code = obj.optString("code", "dashResponseNoCode");
                if (!"A00000".equals(code)) {
                    // An A00020 reply retries once with the server's tm as the timestamp. While
                    // the flag is set, a second A00020 falls to the error branch and clears the
                    // flag.
                    if (!mIsGetM3u8RetryForTimestampExpired && "A00020".equals(code)) {//时间戳过期
                        String tm = obj.optString("tm", "");
                        if (TextUtils.isEmpty(tm)) {
                            mIsGetM3u8RetryForTimestampExpired = false;
                            DebugLog.d(TAG, "A00020 server timestamp is empty");
                            deliverPingbackAndCallback(code, encode(), pingManufacturer,
                                    modelName, qimoVideo, callback); // received
                            // tv response status error
                        } else {
                            mIsGetM3u8RetryForTimestampExpired = true;
                            DebugLog.d(TAG, "A00020 retry getDlnaVideoUrl ", tm);
                            // isRetry is false here, so k_err_retries is not sent, and a retry
                            // flag in a later reply can still start one more attempt.
                            getDlnaVideoUrl(qimoVideo, callback, controllingDevice, false, tm);
                        }
                    } else {// received tv response status error
                        mIsGetM3u8RetryForTimestampExpired = false;
                        DebugLog.d(TAG, "getDlnaVideoUrl # dash response code is ", code);
                        deliverPingbackAndCallback(code, encode(), pingManufacturer,
                                modelName, qimoVideo, callback);
                    }
                    return;
                }
                // A success code clears the flag so a later A00020 may retry again.
                mIsGetM3u8RetryForTimestampExpired = false;
                JSONObject data = obj.optJSONObject("data");
                if (data == null) {
                    DebugLog.w(TAG, "getDlnaVideoUrl # dash response data is null");
                    deliverPingbackAndCallback("300021", encode(), pingManufacturer,
                            modelName, qimoVideo, callback);
                    return;
                }
                // -1 is the default for a missing st field, reported as 300022.
                int st = data.optInt("st", -1);
                if (st == -1) {
                    DebugLog.w(TAG, "getDlnaVideoUrl # dash response st is : ", st);
                    deliverPingbackAndCallback("300022", encode(), pingManufacturer,
                            modelName, qimoVideo, callback);
                    // dash st
                    // = -1
                    return;
                }
                final int DASH_SERVER_ERROR = 200;
                final int DASH_ST_TV_IXIGUA_NEED_VIP = 110;
                // For st 110 the boss_ts code picks the handling. Q00503 to Q00506 set the
                // purchase flag and open the buy panel, Q00501 only fails through the callback,
                // and other codes are reported normally. None of these reach parseResponse.
                if (st == DASH_ST_TV_IXIGUA_NEED_VIP) {
                    JSONObject bossTsObject = data.optJSONObject("boss_ts");
                    if (bossTsObject == null) {
                        deliverPingbackAndCallback("300035", encode(), pingManufacturer,
                                modelName, qimoVideo, callback);
                        return;
                    }
                    String bossTsCode = bossTsObject.optString("code");
                    if (TextUtils.isEmpty(bossTsCode)) {
                        deliverPingbackAndCallback("300036", encode(), pingManufacturer,
                                modelName, qimoVideo, callback);
                        return;
                    }
                    final String Q00503 = "Q00503";
                    final String Q00504 = "Q00504";
                    final String Q00505 = "Q00505";
                    final String Q00506 = "Q00506";
                    final String Q00501 = "Q00501";
                    final int USER_NO_VIP = 0;
                    final int PERMISSION_NO_VIP = 1;
                    final int USER_NO_VIP_2 = 2;
                    final int USER_VIP_EXPIRED = 3;
                    final int PERMISSION_GO_TO_SITE = 4;
                    int errType;
                    switch (bossTsCode) {
                        case Q00503:
                            errType = USER_NO_VIP;
                            break;
                        case Q00505:
                            errType = PERMISSION_NO_VIP;
                            break;
                        case Q00504:
                            errType = USER_NO_VIP_2;
                            break;
                        case Q00506:
                            errType = USER_VIP_EXPIRED;
                            break;
                        case Q00501:
                            errType = PERMISSION_GO_TO_SITE;
                            break;
                        default:
                            errType = -1;
                    }
                    switch (errType) {
                        case USER_NO_VIP:
                        case PERMISSION_NO_VIP:
                        case USER_NO_VIP_2:
                        case USER_VIP_EXPIRED:
                            mDataCenter.setIsNeedPurchase(true);
                            PlayerDlanController dlanController = DlanDataManager.
                                    getInstance().getPlayerDlanController();
                            // When the panel can be shown, the callback is not notified; the
                            // report with extra value "3" is sent either way.
                            if (dlanController != null) {
                                dlanController.showBuyVipPanel();
                            } else if (callback != null) {
                                callback.onFailtrue(bossTsCode);
                            }
                            deliverDashRequestErr("ST_" + st, encode(), pingManufacturer,
                                    modelName, qimoVideo, "3");
                            break;
                        case PERMISSION_GO_TO_SITE:
                            if (callback != null) {
                                callback.onFailtrue(bossTsCode);
                            }
                            deliverDashRequestErr("ST_" + st, encode(), pingManufacturer,
                                    modelName, qimoVideo, "3");
                            break;
                        default:
                            deliverPingbackAndCallback("ST_" + st, encode(), pingManufacturer,
                                    modelName, qimoVideo, callback);
                            break;
                    }
                    return;
                }
                // Any st up to 200 other than -1 and 110 counts as success. The purchase flag is
                // cleared before parsing so that boss_ts can set it again.
                if (st <= DASH_SERVER_ERROR) {//st不大于200服务器认为请求成功
                    mDataCenter.setIsNeedPurchase(false);
                    DebugLog.d(TAG, "get response data:", data);
                    parseResponse(data, qimoVideo, callback, controllingDevice);
                    // Request
                    // m3u8
                    // success
                } else {
                    DebugLog.d(TAG, "getDlnaVideoUrl # dash response st is : " + st);
                    //st大于200服务器认为请求失败
                    final int RATE_PAY_VALID_ERROR = 701; // 付费有效性错误, 请引导付费
                    final int VIP_USING_RROR = 702; // vip有效性错误, 比如用户码率调用不是互斥
                    final int VIP_EXPIRE = 703;// vip期限已失效(过期)
                    final int DEVICE_BANNED_ERROR = 502;// 此设备被停封
                    final int DEVICE_FULL_ERROR = 501; // 关联设备超过上限，
                    // 当前用户无关联设备
                    final int RETRY = 1;
                    final int DASH_CODE_800 = 800;//统计代码，无实际逻辑
                    // 701 to 703 report with extra value "2", and 501 and 502 with "3". Both
                    // groups fail through the callback with "ST_" plus st, e.g. "ST_703".
                    switch (st) {
                        case RATE_PAY_VALID_ERROR:
                        case VIP_USING_RROR:
                        case VIP_EXPIRE:
                            deliverDashRequestErr("ST_" + st, encode(), pingManufacturer,
                                    modelName, qimoVideo, "2");
                            if (callback != null) {
                                callback.onFailtrue("ST_" + st);
                            }
                            break;
                        case DEVICE_BANNED_ERROR:
                        case DEVICE_FULL_ERROR:
                            deliverDashRequestErr("ST_" + st, encode(), pingManufacturer,
                                    modelName, qimoVideo, "3");
                            if (callback != null) {
                                callback.onFailtrue("ST_" + st);
                            }
                            break;
                        // Other st values retry once when data.retry is 1 and this call is not
                        // already a retry; otherwise they fail with "ST_" plus st. The st 800
                        // branch differs only by adding a debug log of the message id.
                        default:
                            int retryValue = data.optInt("retry", 0);
                            if (retryValue == RETRY && !isRetry) {
                                getDlnaVideoUrl(qimoVideo, callback, controllingDevice, true, "");
                            } else {
                                if(DASH_CODE_800 == st){
                                    String msg = "ST code Failed!" + " messageId is : "
                                            + mMessageId + " " ;
                                    DebugLog.d(TAG, "getDlnaVideoUrl # errorDesc is : ", msg);
                                    deliverPingbackAndCallback("ST_" + st, encode(),
                                            pingManufacturer, modelName, qimoVideo, callback);
                                } else {
                                    deliverPingbackAndCallback("ST_" + st, encode(),
                                            pingManufacturer, modelName, qimoVideo, callback);
                                }
                            }
                            break;
                    }
                }
            }

            // Without a network response there is no status code, and the first such error retries
            // with isRetry true. A second one, or any error with a status, reports "VFN_" plus the
            // status, e.g. "VFN_503", or just "VFN_" when there is none.
            @Override
            public void onErrorResponse(HttpException exception) {
                DebugLog.w(TAG, "get m3u8 url failed!");
                mResponse = null;
                String statusCode = "";
                if (exception != null && exception.getNetworkResponse() != null) { // httpCode
                    statusCode = String.valueOf(exception.getNetworkResponse().statusCode);
                }
                if (TextUtils.isEmpty(statusCode) && (retryCount < 1)) {
                    retryCount++;
                    getDlnaVideoUrl(qimoVideo, callback, controllingDevice, true, "");
                } else {
                    DebugLog.w(TAG, "getDlnaVideoUrl # onErrorResponse statusCode is : ", statusCode);
                    deliverPingbackAndCallback("VFN_" + statusCode, getErrorMessage(exception),
                            pingManufacturer, modelName, qimoVideo, callback);
                    // Reset after reporting so the next failed request may retry again.
                    retryCount = 0;
                }
            }
        });
    }

    /**
     * Gives the ut value, empty when the passport reports no VIP types.
     */
    private String getUtByUserVips() {
        String vipType = DlanPassportUtils.getAllVipTypes();
        DebugLog.log(TAG, vipType);
        QYDlanModuleUtil.print(TAG, " vipType is : " + vipType);
        if (TextUtils.isEmpty(vipType)) {
            return "";
        }
        // Example: "1,4" becomes "1&ut=4", while a single type such as "1" is returned unchanged.
        return vipType.contains(SPLIT) ? vipType.replace(SPLIT, UT_SPLIT) : vipType;
    }

    private String getUid() {
        String userId = DlanPassportUtils.getUserId();
        // The literal string "null", in any letter case, is treated as no user.
        if (TextUtils.isEmpty(userId) || "null".equalsIgnoreCase(userId)) {
            return "";
        }
        return userId;
    }

    /**
     * Report payload: the last URL followed by the last reply's JSON text, Base64 encoded with
     * flag 2. Returns null only when the URL is null or empty and no reply is stored; a null URL
     * with a reply yields text starting with "null".
     */
    private String encode() {
        String extInfo;
        if (mResponse == null) {
            extInfo = mUrl;
        } else {
            extInfo = mUrl + mResponse.toString();
        }
        if (TextUtils.isEmpty(extInfo)) {
            return null;
        }

        return Base64.encodeToString(extInfo.getBytes(), 2);
    }

    /**
     * Asks ProtectWrapper for vf. An Exception or an UnsatisfiedLinkError (a native method that
     * cannot be linked) is logged and, like a null result, yields an empty string, so the URL then
     * ends with "vf=".
     */
    private String getVf(String url, String expendParam) {

        String vf = "";
        try {
            vf = ProtectWrapper.getQdvf(QyContext.sAppContext, url, expendParam);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        } catch (UnsatisfiedLinkError ue) {
            ExceptionUtils.printStackTrace(ue);
        }
        if (TextUtils.isEmpty(vf)) {
            vf = "";
        }
        return vf;
    }

    /**
     * 根据码率名称过滤码率
     *
     * @param videoRates 视频码率组
     * @return 返回码率组
     */
    private List<DlanVideoRate> filterRateByName(List<DlanVideoRate> videoRates) {
        // A null or empty list gives null rather than an empty list.
        if (videoRates == null || videoRates.size() == 0) {
            DebugLog.w(TAG, " filterRateByName list is null ");
            return null;
        }
        // Keyed by getRateKey of each rate's vd, so when two rates share a key the later one in
        // the list replaces the earlier; null entries are dropped.
        Map<Integer, DlanVideoRate> hashMap = new HashMap<>();
        for (DlanVideoRate rate : videoRates) {
            if (rate != null) {
                hashMap.put(DlanPlayDataCenter.getRateKey(rate.vd), rate);
            }
        }
        //转换为List<DlanVideoRate>
        List<DlanVideoRate> newVideoRates = new ArrayList<>();
        // HashMap iteration order is unspecified, so the sort that follows decides the final
        // order.
        newVideoRates.addAll(hashMap.values());
        //排序
        rankM3u8Rate(newVideoRates);
        return newVideoRates;
    }

    /**
     * 根据码率的hdr类型和投屏端设备的hdr能力选择prio
     */
    private String getPrioByRateAndDevice(int videoRate, QimoDevicesDesc controllingDevice){
        // Example: an HDR rate (value 2) sent to a device reporting HDR ability 2 still gets
        // PRIO_H264; the same rate on any other device gets PRIO_H265_HDR.
        if( DlanPlayDataCenter.getHdrByOldRate(videoRate) == 2
                && QYDlanModuleUtil.getDlnaDeviceHdrAbility(controllingDevice) != 2 ){
            return PRIO_H265_HDR;
        } else {
            return PRIO_H264;
        }
    }
}
