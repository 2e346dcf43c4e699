/*
 * Fetches a playable stream address for casting a video to a DLNA device, and loads the answer
 * into the shared DlanPlayDataCenter. getDlnaVideoUrl checks its inputs, has buildDashUrl assemble
 * a signed /dash query, and sends it with cookie and priority headers. The asynchronous response
 * is routed by its code and st fields to dealBossTs, to dealData or to an error path. dealData
 * picks the selected stream, collects rate items, reads preview and play-window data, and only
 * after storing all of it calls onSuccess. The instance keeps the last URL, response, message id
 * and retry state between calls, so overlapping requests on one instance would share them.
 */
package cast;

import android.content.Context;
import android.text.TextUtils;

import cast.panel.PlayerDlanController;

import hessian.Qimo;

import device.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.teldetix.video.player.PlayerCallbacks.M3u8Callback;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

import app.player2.DlanPlayDataCenter;
import app.player2.DlanPlayDataCenter.RateItem;

import app.cast.PassportUtils;

import dlan.module.DlanSessionHolder;

import app.crypto.Base64Util;
import app.crypto.Md5Util;

import app.log4.LogWriter;

/**
 * Builds one dash request per call and may re-issue it from inside its own callbacks. The
 * re-issued calls reuse the same callback and overwrite requestUrl, messageId and vf.
 */
public class CastM3u8Request extends LiveRequestBase {

    private static final String TAG = "CastM3u8Request";

    /**
     * Counts retries after network errors that carry no HTTP status. Only one such retry is made,
     * and the count is reset to zero only after that failure is reported.
     */
    private int retryCount = 0;
    /**
     * Used only to choose between the two sets of source codes in buildDashUrl.
     */
    private Context context;

    /**
     * castConfig is the process-wide DlanPlayDataCenter instance, so everything dealData stores is
     * visible outside this request.
     */
    public CastM3u8Request(Context context, int requestType) {
        super(requestType);
        this.context = context;
        this.castConfig = DlanPlayDataCenter.getInstance();
    }

    /**
     * Set anew by every buildDashUrl call to "dash_" plus a UUID with its dashes removed, and
     * logged when a response has st 800.
     */
    private String messageId = "";
    /**
     * Holds the signature computed over the last built query. dealData logs it when the program
     * object is missing.
     */
    private String vf = "";
    /**
     * A00020错误需要重新请求一下，避免一直 A00020无法进行下去的情况
     */
    private boolean retrying = false;
    /**
     * Latest JSON body, kept so that encodeResponse can attach it to error reports. It is cleared
     * on network errors.
     */
    private JSONObject lastResponse = null;
    /**
     * The exact URL last sent. encodeResponse prefixes it to the response text for error
     * descriptions.
     */
    private String requestUrl = null;

    /**
     * Chooses the value of the "prio" request header. Only a resolution in VIP group 2 on a device
     * whose type is not 2 gets the first JSON form; every other case gets the second.
     */
    private String m3uPrio(int resolution, QimoDevicesDesc device) {
        final String prio;
        int vipGroup = DlanPlayDataCenter.getVipGroup(resolution);
        if (vipGroup == 2 && DeviceUtils.getDeviceType(device) != 2) {
            prio = "[{\"dr\":2}]";
        } else {
            prio = "[{\"dr\":-1,\"code\":2}]";
        }
        return prio;
    }

    /**
     * Returns an empty string when passport gives nothing or the literal text "null", so the query
     * never carries uid=null.
     */
    private String getUid() {
        String uid = PassportUtils.getUserIconUrl();
        return (TextUtils.isEmpty(uid) || "null".equalsIgnoreCase(uid)) ? "" : uid;
    }

    /**
     * Turns a comma list into repeated ut parameters. For example "1,4" becomes "1&ut=4", which
     * after the "ut=" prefix in the query reads ut=1&ut=4.
     */
    private String getVipTypeParam() {
        String vipType = PassportUtils.getVipTypeData();
        DebugLog.log(TAG, vipType);
        LogWriter.log(TAG, " vipType is : "+vipType);
        if (TextUtils.isEmpty(vipType)) {
            return "";
        } else if (vipType.contains(",")) {
            String ut = vipType.replace(",", "&ut=");
            vipType = ut;
        }
        return vipType;
    }

    /**
     * 计算vf
     */
    private String computeQdvf(String url, String key) {
        // Stays empty when the native call throws or its library cannot be linked. Both Exception
        // and UnsatisfiedLinkError are caught, so a missing signer gives an empty vf rather than a
        // crash.
        String vf = "";
        try {
            vf = ProtectWrapper.getQdvf(QyContext.getAppContext(), url, key);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        } catch (UnsatisfiedLinkError e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (!TextUtils.isEmpty(vf)) {
            return vf;
        }
        return "";
    }

    /**
     * Returns null when video, device or its tv id is missing, and getDlnaVideoUrl turns that into
     * error 300001. Otherwise it returns the host plus a /dash query in a fixed parameter order,
     * with vf appended last.
     */
    private String buildDashUrl(Qimo video, boolean retry, String tm, QimoDevicesDesc device, boolean pushUrl) {
        if (video == null || device == null) {
            return null;
        }
        final String tvId = video.getTv_id();
        if (TextUtils.isEmpty(tvId)) {
            return null;
        }
        String vid = "";
        // The requested resolution is mapped to a bid by getBidString, which may substitute the
        // cast version's rate.
        String bid = getBidString(video.getResolution());
        String ts = String.valueOf(System.currentTimeMillis());
        String rs = "0";
        String uid = getUid();
        String vt = "2";
        String abid = "0";
        String ut = getVipTypeParam();
        String src = "sys";
        String ps = "0";
        String lid = "0";
        String pt = "0";
        String cf = "0";
        String ct = "0";
        final String locale;
        final String mSrc;
        final String dashSrc;

        // Four fixed combinations of source code, dash source and locale, chosen by which package
        // is installed and whether traditional Chinese mode is on.
        if (ApkInfoUtil.isQiyiPackage(this.context)) {
            if (LanguageMode.isTraditional()) {
                mSrc = "02022001010010000000";
                dashSrc = "02022001010010000000-04000000001010000000-01";
                locale = "zh_tw";
            } else {
                mSrc = "02022001010000000000";
                dashSrc = "02022001010000000000-04000000001000000000-01";
                locale = "zh_cn";
            }
        } else {
            if (LanguageMode.isTraditional()) {
                mSrc = "02022001020010000000";
                dashSrc = "02022001020010000000-04000000001010000000-01";
                locale = "zh_tw";
            } else {
                mSrc = "02022001020000000000";
                dashSrc = "02022001020000000000-04000000001000000000-01";
                locale = "zh_cn";
            }
        }

        final String rate;

        rate = bid;
        String qdv = "s1";

        String k_uid = QyContext.getQiyiId(QyContext.getAppContext());
        String k_ver = QyContext.getClientVersion(QyContext.getAppContext());

        String k_from = "CENTER";
        String k_tag = "1";
        long k_ft1 = getFeatureFlag1(device, pushUrl);
        long k_ft2 = getFeatureFlag2(device);
        long k_ft4 = getFeatureFlag4(device);
        String k_ft5 = "65";
        String vt_prot = "dlna";
        String k_err_retries = "1";

        // ve is the MD5 of tvId, the local timestamp and k_uid joined with no separator.
        String code = tvId + ts + k_uid;
        String ve = Md5Util.md5(code);
        StringBuilder tmpParams = new StringBuilder();
        tmpParams.append("/dash?");
        tmpParams.append("tvid").append('=').append(tvId).append('&');
        tmpParams.append("bid").append('=').append(rate).append('&');
        tmpParams.append("vid").append('=').append(vid).append('&');
        tmpParams.append("abid").append('=').append(abid).append('&');
        tmpParams.append("src").append('=').append(dashSrc).append('&');
        tmpParams.append("vt").append('=').append(vt).append('&');
        tmpParams.append("rs").append('=').append(rs).append('&');
        tmpParams.append("uid").append('=').append(uid).append('&');
        tmpParams.append("ut").append('=').append(ut).append('&');
        tmpParams.append("ori").append('=').append(src).append('&');
        tmpParams.append("ps").append('=').append(ps).append('&');
        tmpParams.append("rs").append('=').append(rs).append('&');
        tmpParams.append("ve").append('=').append(ve).append('&');
        // A fresh message id is generated for every build, retries included, and stored on the
        // instance for later logging.
        this.messageId = "dash_" + UUID.randomUUID().toString().replaceAll("-", "");
        tmpParams.append("messageId").append('=').append(messageId).append('&');
        tmpParams.append("ost").append('=').append("0").append('&');

        // On an A00020 retry the server-supplied tm is sent here; otherwise the local millisecond
        // timestamp is used.
        tmpParams.append("tm").append('=').append(TextUtils.isEmpty(tm) ? ts : tm).append('&');

        tmpParams.append("qd_v").append('=').append(qdv).append('&');
        tmpParams.append("k_uid").append('=').append(k_uid).append('&');

        tmpParams.append("pt").append('=').append(pt).append('&');
        tmpParams.append("lid").append('=').append(lid).append('&');

        tmpParams.append("cf").append('=').append(cf).append('&');
        tmpParams.append("ct").append('=').append(ct).append('&');

        tmpParams.append("locale").append('=').append(locale).append('&');
        tmpParams.append("k_src").append('=').append(mSrc).append('&');
        tmpParams.append("k_ver").append('=').append(k_ver).append('&');
        tmpParams.append("k_from").append('=').append(k_from).append('&');
        tmpParams.append("k_tag").append('=').append(k_tag).append('&');
        tmpParams.append("k_ft1").append('=').append(k_ft1).append('&');
        tmpParams.append("k_ft2").append('=').append(k_ft2).append('&');
        tmpParams.append("k_ft4").append('=').append(k_ft4).append('&');
        tmpParams.append("k_ft5").append('=').append(k_ft5).append('&');

        tmpParams.append("vt_prot").append('=').append(vt_prot);

        // Only requests re-issued after a server retry flag or a status-less network error carry
        // k_err_retries=1.
        if (retry) {
            tmpParams.append('&').append("k_err_retries").append('=').append(k_err_retries);
        }

        // The device fingerprint is sent only outside traditional Chinese mode.
        if (!LanguageMode.isTraditional()) {
            tmpParams.append('&').append("dfp").append('=').append(getFingerPrint());
        }

        String tmp = tmpParams.toString();

        // The signature is computed over the path and query alone, without the host. Any parameter
        // appended after this point is not covered by vf, so new parameters must be added before
        // tmp is taken.
        vf = computeQdvf(tmp, "iqiyi");


        StringBuilder builder = new StringBuilder("https://cache.video.example");
        builder.append(tmp);
        builder.append('&').append("vf").append('=').append(vf);

        final String result = builder.toString();
        DebugLog.i(TAG, "generate buildLiveUrlParams build url = ", result);
        return result;
    }

    /**
     * Starts from a base bit pattern that depends on whether the device type is 2, and ORs in one
     * extra bit when a push URL is wanted. For example, type 2 with pushUrl gives
     * 0x000280B010000000 | 0x0000100000000000 = 0x000290B010000000.
     */
    private long getFeatureFlag1(QimoDevicesDesc device, boolean pushUrl) {
        long k_ft1 = 0x000280B010000000L;
        int deviceType = DeviceUtils.getDeviceType(device);
        if (deviceType != 2) {
            k_ft1 = 0x000280B010000200L;
        }
        if (pushUrl) {
            k_ft1 |= 0x0000100000000000L;
        }
        return k_ft1;
    }

    /**
     * Returns 160 for any device type other than 2, and 0 for type 2.
     */
    private long getFeatureFlag2(QimoDevicesDesc device) {
        int deviceType = DeviceUtils.getDeviceType(device);
        if (deviceType != 2) {
            return 160;
        } else {
            return 0;
        }
    }

    /**
     * Returns 8 only when the device platform is not 2 and the stored switch preference is
     * non-zero. A preference that was never written reads as 0 and gives 0.
     */
    private long getFeatureFlag4(QimoDevicesDesc device) {
        int platform = DeviceUtils.getPlatform(device);
        final long k_ft4;
        if (platform != 2 && SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_kQYCastDlna4kSwitch", 0) != 0) {
            k_ft4 = 8;
        } else {
            k_ft4 = 0;
        }
        return k_ft4;
    }

    /**
     * VIP resolutions always use their own mapped rate. For the others, while castConfig reports
     * casting, the rate mapped from the cast version replaces the requested one.
     */
    private String getBidString(int vut) {
        String bid = String.valueOf(DlanPlayDataCenter.mapVutToRate(vut));
        if (DlanPlayDataCenter.isVipVut(vut)) {
            return bid;
        }
        return this.castConfig.getCasting() ? String.valueOf(DlanPlayDataCenter.mapVutToRate(this.castConfig.getCastVersion())) : bid;
    }

    /**
     * Asks the fingerprint module for data with a bean of action 101 and casts the result to
     * String. It can therefore be null, and is appended to the query as it is.
     */
    private String getFingerPrint() {
        FingerPrintExBean param = new FingerPrintExBean(101);
        param.context = QyContext.getAppContext();
        String dfp = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(param);
        return dfp;
    }

    /**
     * The single common failure path: the error is reported first, then the callback is told, but
     * only if one was given.
     */
    private void notifyError(String errorCode, String errorDesc, String deviceBrand, String deviceModel, Qimo video, M3u8Callback callback) {
        reportError(errorCode, errorDesc, deviceBrand, deviceModel, video);
        if (callback != null) {
            callback.onFailure(errorCode);
        }
    }

    /**
     * Puts the cause's text before the message when a cause exists. Text longer than 102400
     * characters is cut to its first 102399; for example, a 200000-character message keeps 102399.
     */
    private String getErrorMessage(Throwable e) {
        String message = "";
        if (e != null) {
            if (e.getCause() != null) {
                message = e.getCause().toString() + e.getMessage();
            } else {
                message = e.getMessage();
            }

            if (!TextUtils.isEmpty(message) && message.length() > 1024 * 100) {
                message = message.substring(0, 1024 * 100 - 1);
            }
        }
        return message;
    }

    /**
     * Joins the last URL and the last JSON text and Base64-encodes the result for use as an error
     * description. It returns null only when there is no JSON and the URL is null or empty.
     */
    private String encodeResponse() {
        String ret;
        if (lastResponse == null) {
            ret = requestUrl;
        } else {
            ret = requestUrl + lastResponse.toString();
        }
        if (TextUtils.isEmpty(ret)) {
            return null;
        }
        return Base64Util.encode(ret.getBytes(), 2);
    }

    /**
     * Entry point; tm and retry are set only by the internal re-calls. Brand and model default to
     * "noConnected" so errors can still be reported without a device, and the model falls back to
     * the device name when modelname is empty.
     */
    public void getDlnaVideoUrl(Qimo video, M3u8Callback callback, QimoDevicesDesc device, boolean retry, String tm, boolean pushUrl) {
        String deviceBrand = "noConnected";
        if (device != null) {
            deviceBrand = device.manufacturer;
        }
        String deviceModel = "noConnected";
        if (device != null) {
            deviceModel = TextUtils.isEmpty(device.modelname) ? device.name : device.modelname;
        }

        // Input checks run in this order: video, then device, then the built URL, each with its
        // own error code.
        if (video == null) {
            DebugLog.w(TAG, "getDlnaVideoUrl # video null");
            String errorCode = "300026";
            String errorDesc = "parameter video is null";
            notifyError(errorCode, errorDesc, deviceBrand, deviceModel, video, callback);
            return;
        }
        if (device == null) {
            DebugLog.w(TAG, "getDlnaVideoUrl # device null");
            String errorCode = "300037";
            String errorDesc = "parameter device is null";
            notifyError(errorCode, errorDesc, deviceBrand, deviceModel, video, callback);
            return;
        }

        requestUrl = buildDashUrl(video, retry, tm, device, pushUrl);
        if (TextUtils.isEmpty(requestUrl)) {
            DebugLog.w(TAG, "getDlnaVideoUrl # buildUrlParams null");
            final String errorCode = "300001";
            final String errorDesc = "generate tmts url null";
            notifyError(errorCode, errorDesc, deviceBrand, deviceModel, video, callback);
            return;
        }

        final String pck = PassportUtils.getAuthCookie();
        final String prioHead = m3uPrio(video.getResolution(), device);

        // The URL is sent with the client's automatic parameters disabled. The pck header carries
        // the passport cookie and prio carries the value from m3uPrio.
        Request<JSONObject> request = new Request.Builder<JSONObject>().url(requestUrl).addHeader("protocol", "http")
                .addHeader("pck", pck)
                .addHeader("prio", prioHead)
                .disableAutoAddParams().build(JSONObject.class);
        final String finalDeviceBrand = deviceBrand;
        final String finalDeviceModel = deviceModel;
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(final JSONObject obj) {
                DebugLog.i(TAG, "get response:", obj);
                // Stored before any branching, so every error description below includes this
                // body.
                lastResponse = obj;
                if (obj == null) {
                    notifyError("300020", encodeResponse(), finalDeviceBrand, finalDeviceModel, video, callback);
                    DebugLog.w(TAG, "get response: obj is null ");
                } else {
                    // A body without a code becomes "dashResponseNoCode" and is reported through
                    // the non-A00000 path.
                    String code = obj.optString("code", "dashResponseNoCode");
                    if (!"A00000".equals(code)) {
                        // A00020 is retried once with the server's tm. The retrying flag stays
                        // true during that second call, so a second A00020 falls through to an
                        // ordinary failure. Without a server tm no retry is made.
                        if (!retrying && "A00020".equals(code)) {
                            String tm = obj.optString("tm", "");
                            if (TextUtils.isEmpty(tm)) {
                                retrying = false;
                                DebugLog.i(TAG, "A00020 server timestamp is empty");
                                notifyError(code, encodeResponse(), finalDeviceBrand, finalDeviceModel, video, callback);
                            } else {
                                retrying = true;
                                DebugLog.i(TAG, "A00020 retry getDlnaVideoUrl ", tm);
                                getDlnaVideoUrl(video, callback, device, false, tm, pushUrl);
                            }
                            return;
                        }
                        // Clears the A00020 flag on every outcome after the first branch, so a
                        // later request may retry again.
                        retrying = false;
                        DebugLog.i(TAG, "getDlnaVideoUrl # dash response code is ", code);
                        notifyError(code, encodeResponse(), finalDeviceBrand, finalDeviceModel, video, callback);
                        return;
                    }

                    retrying = false;
                    JSONObject data = obj.optJSONObject("data");
                    if (data == null) {
                        DebugLog.w(TAG, "getDlnaVideoUrl # dash response data is null");
                        notifyError("300021", encodeResponse(), finalDeviceBrand, finalDeviceModel, video, callback);
                    } else {
                        // st routing: a missing st gives 300022, 110 goes to dealBossTs, values
                        // above 200 are errors, and anything else, such as 100 or 0, is treated as
                        // success and parsed.
                        int st = data.optInt("st", -1);
                        if (st == -1) {
                            DebugLog.w(TAG, "getDlnaVideoUrl # dash response st is : ", st);
                            notifyError("300022", encodeResponse(), finalDeviceBrand, finalDeviceModel, video, callback);
                        } else if (st == 110) {
                            dealBossTs(data, callback, finalDeviceBrand, finalDeviceModel, video, st);
                        } else if (st > 200) {
                            DebugLog.i(TAG, "getDlnaVideoUrl # dash response st is : " + st);
                            // 701-703 and 501-502 call reportError directly with an extra
                            // argument, "2" or "3", instead of going through notifyError. They
                            // still tell the callback "ST_" plus st.
                            if (st == 701 || st == 702 || st == 703) {
                                String errorCode = "ST_" + st;
                                reportError(errorCode, encodeResponse(), finalDeviceBrand, finalDeviceModel, video, "2");
                                if (callback != null) {
                                    callback.onFailure(errorCode);
                                }
                            } else if (st == 502 || st == 501) {
                                String errorCode = "ST_" + st;
                                reportError(errorCode, encodeResponse(), finalDeviceBrand, finalDeviceModel, video, "3");
                                if (callback != null) {
                                    callback.onFailure(errorCode);
                                }
                            } else if (st == 512) {
                                // st 512 is neither reported nor passed to the callback
                            } else {
                                // For other error st values the server may request one retry with
                                // retry=1. It is honoured only when this call was not itself a
                                // retry, and the re-call sends an empty tm so the local timestamp
                                // is used.
                                if (data.optInt("retry", 0) == 1) {
                                    if (!retry) {
                                        getDlnaVideoUrl(video, callback, device, true, "", pushUrl);
                                        return;
                                    }
                                }
                                if (800 == st) {
                                    DebugLog.i(TAG, "getDlnaVideoUrl # errorDesc is : ", "ST code Failed!" + " messageId is : " + messageId + " ");
                                    String errorCode = "ST_" + st;
                                    notifyError(errorCode, encodeResponse(), finalDeviceBrand, finalDeviceModel, video, callback);
                                } else {
                                    String errorCode = "ST_" + st;
                                    notifyError(errorCode, encodeResponse(), finalDeviceBrand, finalDeviceModel, video, callback);
                                }
                            }
                        } else {
                            // Push is disabled before parsing, so in dealData it can only be
                            // re-enabled by the paid-preview branch of boss_ts.
                            castConfig.setPushEnabled(false);
                            DebugLog.i(TAG, "get response data:", data);
                            dealData(data, video, callback, device, pushUrl);
                        }
                    }
                }
            }
            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.w(TAG, "get m3u8 url failed!");
                lastResponse = null;
                String statusCode = "";
                // A response without a network part, such as a timeout, leaves statusCode empty.
                // That case gets one silent retry; a second occurrence is reported as "VFN_" with
                // an empty suffix.
                if (e != null && e.getNetworkResponse() != null) {
                    statusCode = String.valueOf((e).getNetworkResponse().statusCode);
                }
                if (TextUtils.isEmpty(statusCode) && retryCount < 1) {
                    retryCount++;
                    getDlnaVideoUrl(video, callback, device, true, "", pushUrl);
                    return;
                }
                DebugLog.w(TAG, "getDlnaVideoUrl # onErrorResponse statusCode is : ", statusCode);
                // With a status the code becomes, for example, "VFN_404", and the description is
                // the exception text, truncated by getErrorMessage.
                final String errorCode = "VFN_" + statusCode;
                final String errorDesc = getErrorMessage(e);
                notifyError(errorCode, errorDesc, finalDeviceBrand, finalDeviceModel, video, callback);
                retryCount = 0;
            }
        });
    }

    /**
     * Handles st 110 by looking at boss_ts.code. A missing boss_ts gives 300035 and an empty code
     * gives 300036; both go through notifyError.
     */
    private void dealBossTs(JSONObject json, M3u8Callback callback,
                            String deviceBrand, String deviceModel, Qimo video, int st) {
        JSONObject bossTs = json.optJSONObject("boss_ts");
        if (bossTs != null) {
            String errorCode = bossTs.optString("code");
            if (!TextUtils.isEmpty(errorCode)) {
                switch (errorCode) {
                    // Q00501 fails the callback first and then reports "ST_110" with the extra "3"
                    // argument.
                    case "Q00501": {
                        if (callback != null) {
                            callback.onFailure(errorCode);
                        }
                        reportError("ST_" + st, encodeResponse(), deviceBrand, deviceModel, video, "3");
                        break;
                    }
                    // Q00503 to Q00506 enable push and, when a DLNA player session exists, show
                    // its buy-VIP panel instead of failing the callback. In that case the callback
                    // receives neither success nor failure.
                    case "Q00503":
                    case "Q00504":
                    case "Q00505":
                    case "Q00506": {
                        castConfig.setPushEnabled(true);
                        PlayerDlanController dlanPlayer = DlanSessionHolder.getInstance().getDlanPlayer();
                        if (dlanPlayer != null) {
                            dlanPlayer.showBuyVipPanel();
                        } else {
                            if (callback != null) {
                                callback.onFailure(errorCode);
                            }
                        }
                        reportError("ST_" + st, encodeResponse(), deviceBrand, deviceModel, video, "3");
                        break;
                    }
                    // Any other boss code is reported and failed as "ST_" plus st through the
                    // common path.
                    default: {
                        String tmpError = "ST_" + st;
                        notifyError(tmpError, encodeResponse(), deviceBrand, deviceModel, video, callback);
                        break;
                    }
                }
            } else {
                notifyError("300036", encodeResponse(), deviceBrand, deviceModel, video, callback);
            }
        } else {
            notifyError("300035", encodeResponse(), deviceBrand, deviceModel, video, callback);
        }
    }

    /**
     * Removes duplicates by normalized vut: when two items normalize to the same key, the later
     * one in the list replaces the earlier. Null items are skipped, and null or empty input
     * returns null rather than an empty list.
     */
    private List<RateItem> filterRatesByName(List<RateItem> list) {
        if (list == null || list.size() == 0) {
            DebugLog.w(TAG, " filterRateByName list is null ");
            return null;
        }
        Map<Integer, RateItem> map = new HashMap<>();

        for (RateItem rateItem : list) {
            if (rateItem != null) {
                int virtualRate = DlanPlayDataCenter.normalizeVut(rateItem.rate);
                map.put(virtualRate, rateItem);
            }
        }

        // The HashMap loses list order, so the survivors are re-ordered by sortByResolution before
        // being returned.
        List<RateItem> newList = new ArrayList<>();
        Collection<RateItem> values = map.values();
        newList.addAll(values);

        sortByResolution(newList);
        return newList;
    }

    /**
     * Shared data center; dealData writes the fake-rate tables, push flags, timing values, rate
     * items and the video into it.
     */
    private final DlanPlayDataCenter castConfig;

    /**
     * Parses a successful dash body. Its data and timing values reach castConfig, and onSuccess
     * runs only when a selected stream URL and the p object are both present. Each early exit
     * reports a distinct error code, and unexpected exceptions become 300015.
     */
    private void dealData(JSONObject data, Qimo video, M3u8Callback callback, QimoDevicesDesc device, boolean pushUrl) {
        String deviceBrand = "noConnected";
        if (device != null) {
            deviceBrand = device.manufacturer;
        }
        String deviceModel = "noConnected";
        if (device != null) {
            deviceModel = TextUtils.isEmpty(device.modelname) ? device.name : device.modelname;
        }

        if (data == null) {
            DebugLog.w(TAG, "parseResponse # data is null ");
            String errorCode = "300024";
            String errorDesc = "parameter json data in is null";
            notifyError(errorCode, errorDesc, deviceBrand, deviceModel, video, callback);
            return;
        }
        if (video == null) {
            DebugLog.w(TAG, "parseResponse # qimoVideo is null ");
            String errorCode = "300025";
            String errorDesc = "parameter qimoVideo is null";
            notifyError(errorCode, errorDesc, deviceBrand, deviceModel, video, callback);
            return;
        }

        try {
            JSONObject program = data.optJSONObject("program");
            if (program != null) {
                // ctl decides the fake-rate tables. They are cleared first whenever bid_vut is
                // present, and also when ctl is absent or both flags are false. When a flag is set
                // but bid_vut is missing, the tables are left unchanged.
                JSONObject ctl = data.optJSONObject("ctl");
                if (ctl != null) {
                    boolean pendingPush = ctl.optBoolean("tvHas1080P", false);
                    boolean transferring = ctl.optBoolean("tvHasZq", false);
                    castConfig.setPendingPush(pendingPush);
                    castConfig.setTransferring(transferring);

                    if (pendingPush || transferring) {
                        JSONObject bidVut = ctl.optJSONObject("bid_vut");
                        if (bidVut != null) {
                            castConfig.clearFakeRateVut();
                            if (pendingPush) {
                                // When the "600" entry exists, its cast array is copied into an
                                // int array; a missing array passes null. The result is stored
                                // under 10000.
                                JSONObject notLive = bidVut.optJSONObject(String.valueOf(600));
                                if (notLive != null) {
                                    JSONArray vuts = notLive.optJSONArray("cast_qiyiguo");
                                    int[] vut = null;
                                    if (vuts != null) {
                                        vut = new int[vuts.length()];
                                        for (int i = 0; i < vuts.length(); i++) {
                                            vut[i] = vuts.optInt(i);
                                        }
                                    }
                                    castConfig.setFakeRateVut(10000, vut);
                                }
                            }
                            if (transferring) {
                                // The same copy for the "800" entry, stored under 11000. Both
                                // entries are handled when both flags are set.
                                JSONObject notLive = bidVut.optJSONObject(String.valueOf(800));
                                if (notLive != null) {
                                    JSONArray vuts = notLive.optJSONArray("cast_qiyiguo");
                                    int[] vut = null;
                                    if (vuts != null) {
                                        vut = new int[vuts.length()];
                                        for (int i = 0; i < vuts.length(); i++) {
                                            vut[i] = vuts.optInt(i);
                                        }
                                    }
                                    castConfig.setFakeRateVut(11000, vut);
                                }
                            }
                        }
                    } else {
                        castConfig.clearFakeRateVut();
                    }
                } else {
                    castConfig.clearFakeRateVut();
                }

                JSONArray videos = program.optJSONArray("video");

                List<RateItem> rateItemList = new ArrayList<>();
                int duration = 0;

                try {
                    // A missing video array makes videos.length() throw, which the inner catch
                    // reports as 300015. Entries that are not JSON objects are skipped.
                    for (int i = 0; i < videos.length(); i++) {
                        if (videos.get(i) == null || !(videos.get(i) instanceof JSONObject)) {
                            continue;
                        }
                        JSONObject video1080P = videos.getJSONObject(i);
                        String selected = video1080P.optString("_selected", "false");
                        int dr = video1080P.optInt("dr", -1);
                        int bid = video1080P.optInt("bid");
                        // 判断是否选中
                        if ("true".equals(selected)) {
                            duration = video1080P.optInt("duration", 0);
                            final String downloadUrl;
                            if (!pushUrl) {
                                downloadUrl = video1080P.optString("url");
                            } else {
                                downloadUrl = video1080P.optString("mp4Url");
                            }

                            // On the selected entry, s equal to 1 aborts with 300028 before its
                            // rate item is added, and an empty URL aborts with 300029.
                            int s = video1080P.optInt("s", -1);
                            if (s == 1) {
                                String errorCode = "300028";
                                DebugLog.w(TAG, "parseResponse # s == 1 and url is : ", downloadUrl);
                                notifyError(errorCode, encodeResponse(), deviceBrand, deviceModel, video, callback);
                                return;
                            }

                            if (!TextUtils.isEmpty(downloadUrl)) {
                                video.setM3u8Url(downloadUrl);
                                // The video's resolution is replaced by the vut mapped from the
                                // returned bid and dr, which can differ from what was requested.
                                video.setResolution(DlanPlayDataCenter.mapRateToVut(bid, dr));
                                LogWriter.log(TAG, "m3u8 url is "+downloadUrl);
                            } else {
                                String errorCode = "300029";
                                DebugLog.w(TAG, "parseResponse # url is null and s is :  ", s);
                                notifyError(errorCode, encodeResponse(), deviceBrand, deviceModel, video, callback);
                                return;
                            }
                        }
                        // Every entry, selected or not, becomes a rate item. It is enabled only
                        // when s is present (not -1), and s also serves as its vut index.
                        RateItem rateItem = new RateItem();
                        rateItem.rate = DlanPlayDataCenter.mapRateToVut(bid, dr);
                        rateItem.label = video1080P.optString("vid");
                        int s = video1080P.optInt("s", -1);
                        rateItem.setEnabled(s != -1);
                        JSONArray vuts = video1080P.optJSONArray("vut");
                        int[] vut = null;
                        if (vuts != null) {
                            vut = new int[vuts.length()];
                            for (int j = 0; j < vuts.length(); j++) {
                                vut[j] = vuts.optInt(j);
                            }
                        }
                        rateItem.setVutIndex(s);
                        rateItem.setVuts(vut);
                        rateItemList.add(rateItem);
                        LogWriter.log(TAG, " videoRate is : "+rateItem.rate +" vut is : "+Arrays.toString(vut));
                    }
                    // Can return null when no entries were collected, and that null is later
                    // stored by setRateItems.
                    rateItemList = filterRatesByName(rateItemList);
                    // Checks the video's stored URL rather than a local value, so it only fails
                    // when nothing was set for this video.
                    if (TextUtils.isEmpty(video.getM3u8Url())) {
                        String errorCode = "300030";
                        notifyError(errorCode, encodeResponse(), deviceBrand, deviceModel, video, callback);
                        return;
                    }
                    int previewTime = 0;
                    JSONObject bossTs = data.optJSONObject("boss_ts");
                    if (bossTs != null) {
                        JSONObject phoneToTvBossInfo = bossTs.optJSONObject("data");
                        if (phoneToTvBossInfo != null) {
                            String prv = phoneToTvBossInfo.optString("prv");
                            String previewType = bossTs.optString("previewType");
                            DebugLog.i(TAG, "parser dlan video prv :", prv,"previewType : ",previewType);
                            // Preview data is applied only when both prv and previewType are
                            // non-empty. Both equal to "1" means paid preview: previewTime minutes
                            // become seconds, for example 6 becomes 360, and push is enabled.
                            if (!TextUtils.isEmpty(prv) && !TextUtils.isEmpty(previewType)) {
                                video.setPrv(prv);
                                video.setPrviewType(previewType);
                                if ("1".equals(prv) && "1".equals(previewType)) {
                                    DebugLog.i(TAG, "current dlan video need purchase");
                                    previewTime = bossTs.optInt("previewTime") * 60;
                                    castConfig.setPushEnabled(true);
                                } else {
                                    DebugLog.i(TAG, "current dlan video not need purchase");
                                    castConfig.setPushEnabled(false);
                                    previewTime = 0;
                                }
                            }
                        }
                    }

                    // p：服务器控制的播放时间（bt 开始，et 结束，单位秒）
                    JSONObject p = data.optJSONObject("p");
                    if (p != null) {
                        // A negative bt is clamped to 0. A missing or negative et falls back to
                        // the selected stream's duration.
                        int h = p.optInt("bt", 0);
                        if (h < 0) {
                            h = 0;
                        }
                        int t = p.optInt("et", duration);
                        if (t < 0) {
                            t = duration;
                        }
                        DebugLog.i(TAG, "parseResponse # h : ", h, " d : ", duration, " t : ", t, " p : ", previewTime);
                        // Seconds become milliseconds. For example, with duration 2700, no et and
                        // a 360 s preview: 0, 2700000 and 2700000 go to the first three setters,
                        // and setDuration gets 360000. Without paid preview, setDuration is
                        // overwritten with 2700000.
                        castConfig.setSelectedRate(h * 1000);
                        castConfig.setVolume(duration * 1000);
                        castConfig.setPushState(t * 1000);
                        castConfig.setDuration(previewTime * 1000);
                        if (!castConfig.getPushEnabled()) {
                            castConfig.setDuration(duration * 1000);
                        }

                        // The rate items and the video are stored before onSuccess, so the
                        // callback already sees the updated data center.
                        castConfig.setRateItems(rateItemList);
                        castConfig.setQimo(video, "getDlnaVideoUrl");

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // Without p nothing below is stored, so the rate items and video are not
                        // handed to castConfig.
                        String errorCode = "300031";
                        notifyError(errorCode, encodeResponse(), deviceBrand, deviceModel, video, callback);
                    }
                } catch (Exception e) {
                    DebugLog.e(TAG, e);
                    String errorCode = "300015";
                    String errorDesc = getErrorMessage(e);
                    notifyError(errorCode, errorDesc, deviceBrand, deviceModel, video, callback);
                }
            } else {
                // A body without program is reported as 300027, with the encoded URL and response
                // as its description.
                DebugLog.w(TAG, "parseResponse # program is null and errorDesc is : ", "Dash response json" + " program is null" + " vf is : " + vf);
                String errorCode = "300027";
                String errorDesc = encodeResponse();
                notifyError(errorCode, errorDesc, deviceBrand, deviceModel, video, callback);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e);
            String errorCode = "300015";
            String errorDesc = getErrorMessage(e);
            notifyError(errorCode, errorDesc, deviceBrand, deviceModel, video, callback);
        }
    }

}
