/*
 * Resolves the playable m3u8 address for a live program being cast. getLiveVideoUrl builds a
 * signed live query with buildLiveUrlParams and sends it asynchronously. On its own thread it then
 * parses the returned streams into the Qimo (chosen URL and resolution) and into the shared
 * DlanPlayDataCenter rate list. When the reply's boss value is 2, it fetches a token synchronously
 * with getBossTokenRequest, whose query comes from buildBossUrlParams, and appends that token to
 * the stored m3u8 URL. Failures are reported through deliverDashRequestErr with a code and the
 * cast device's maker and model, then passed to the GetM3u8UrlCallback.
 */
package org.teldetix.video.request;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.security.MD5Algorithm;

import landario.utils.DlanPassportUtils;
import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;

import hessian.Qimo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.player.DlanPlayBusiness;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.ModeContext;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class CastLiveM3u8Request extends CastResquest {
    /**
     * Passed to onFailtrue when buildLiveUrlParams yields an empty URL.
     */
    private static final String BUILD_URL_FAILED = "K0001";
    private static final String GET_M3U8_URL_FAILED = "K0002";
    private static final String TAG = "CastLiveM3u8Request";
    /**
     * Context used for the boss uuid, the boss platform code and the vf value; the live URL's
     * k_uid and getDfp use QyContext.sAppContext instead.
     */
    private Context mActivity;

    /**
     * hashCode goes to the base class, which sends it with every error pingback from
     * deliverDashRequestErr.
     */
    public CastLiveM3u8Request(Context context, int hashCode) {
        super(hashCode);
        this.mActivity = context;
    }

    /**
     * Reads the streams array of the live data object; if it is missing, nothing is changed. Every
     * stream whose bid equals the current resolution sets the video's m3u8 URL, whatever its
     * formatType, so with several matches the last one wins. Only TS streams go into the rate
     * list, which is then sorted, used to pick a default resolution and stored in the data center.
     */
    private void parseRespones(Qimo videoInfo, JSONObject object) {
        DlanPlayDataCenter sDataCenter = DlanPlayDataCenter.getInstance();
        JSONArray streamsResults = object.optJSONArray("streams");
        List<DlanPlayDataCenter.DlanVideoRate> mDlanRates = new ArrayList();
        if (streamsResults != null) {
            boolean isSupport = false;
            try {
                for (int i = 0; i < streamsResults.length(); i++) {
                    JSONObject videoInfoObj = streamsResults.getJSONObject(i);
                    if (videoInfo != null && videoInfoObj.optInt("bid") == videoInfo.getResolution()) {
                        videoInfo.setM3u8Url(videoInfoObj.optString("url"));
                        videoInfo.setResolution(videoInfoObj.optInt("bid"));
                        isSupport = true;
                        DebugLog.w(TAG, new Object[]{"m3u8 live url is ", videoInfoObj.optString("url")});
                    }
                    // A rate is built for every stream but kept only when formatType is TS, so
                    // bids 4 (TS) and 5 (another format) give a list holding only 4.
                    DlanPlayDataCenter.DlanVideoRate rate = new DlanPlayDataCenter.DlanVideoRate();
                    if (videoInfoObj.optString("formatType").equals("TS")) {
                        rate.vd = videoInfoObj.optInt("bid");
                        mDlanRates.add(rate);
                    }
                }
                rankM3u8Rate(mDlanRates);
                // isSupport tells checkSetDefaultRate whether the current resolution was found; if
                // it was and the user already chose a rate, the resolution set above is kept.
                checkSetDefaultRate(videoInfo, mDlanRates, isSupport);
                sDataCenter.setDlanVideoRates(mDlanRates);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String buildBossUrlParams(Qimo videoInfo, String m3u8Url) {
        if (videoInfo == null || TextUtils.isEmpty(m3u8Url)) {
            return null;
        }
        String tvid = videoInfo.getTv_id();
        StringBuffer sb = new StringBuffer();
        sb.append(URLConstants.getM3u8LiveBossInterface());
        sb.append('?');
        sb.append("qpid");
        sb.append('=');
        sb.append(tvid);
        sb.append('&');
        sb.append("cid");
        sb.append('=');
        sb.append("YOUR_BOSS_CID");
        sb.append('&');
        sb.append("ut");
        sb.append('=');
        // ut is read once and used both as the query value and inside the signature below, so both
        // carry the same timestamp; the cid text in the query and in the signature must also stay
        // the same.
        String ut = String.valueOf(System.currentTimeMillis());
        sb.append(ut);
        sb.append('&');
        sb.append("uuid");
        sb.append('=');
        String uuid = QyContext.getQiyiId(this.mActivity);
        sb.append(uuid);
        sb.append('&');
        sb.append("uid");
        sb.append('=');
        sb.append(DlanPassportUtils.getUserId());
        sb.append('&');
        sb.append("platform");
        sb.append('=');
        sb.append(CommonParamGenerator.getBossPlatformCode(this.mActivity));
        sb.append('&');
        sb.append("v");
        sb.append('=');
        // signature: md5(tvid_cid_time_key)
        sb.append(MD5Algorithm.md5(new StringBuilder(String.valueOf(tvid)).append("_YOUR_BOSS_CID_").append(ut).append("_YOUR_BOSS_SIGN_KEY").toString()));
        sb.append('&');
        sb.append("version");
        sb.append('=');
        sb.append("4.0");
        sb.append('&');
        sb.append("filename");
        sb.append('=');
        // The URL must hold ".m3u8" after its last '/', or substring throws. For
        // .../live/abc.m3u8?x=1&y=2 this gives abc, and the next line appends y=2, the text after
        // the first '&'.
        sb.append(m3u8Url.substring(m3u8Url.lastIndexOf("/") + 1, m3u8Url.indexOf(".m3u8")));
        sb.append('&');
        sb.append(m3u8Url.substring(m3u8Url.indexOf("&") + 1));
        DebugLog.d(TAG, new Object[]{"generate buildBossUrlParams url = ", sb.toString()});
        return sb.toString();
    }

    /**
     * Returns null for a null video or an empty tv id. Only the text in sb, dfp included, is passed
     * to getQdvf; vf goes onto tempUrlBf after it and is not part of that text.
     */
    public String buildLiveUrlParams(Qimo videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        String tv_id = videoInfo.getTv_id();
        if (TextUtils.isEmpty(tv_id)) {
            return null;
        }
        String databd = videoInfo.getAlbum_id();
        StringBuffer tempUrlBf = new StringBuffer(URLConstants.getM3u8LiveVideoInterface());
        // isv becomes 1 when the user holds any one of the four VIP kinds checked, else stays 0.
        String isv = "0";
        if (DlanPassportUtils.isGoldVip() || DlanPassportUtils.isTennisVip() || DlanPassportUtils.isPlatinumVip() || DlanPassportUtils.isFunVip()) {
            isv = "1";
        }
        String userId = DlanPassportUtils.getUserId();
        // Millisecond timestamp for the t parameter, so each call gives a different URL and vf.
        String t = String.valueOf(System.currentTimeMillis());
        String quid = QyContext.getQiyiId(QyContext.sAppContext);
        StringBuffer sb = new StringBuffer();
        sb.append("/live?");
        sb.append("lp");
        sb.append('=');
        sb.append(tv_id);
        sb.append('&');
        sb.append("lc");
        sb.append('=');
        sb.append(databd);
        sb.append('&');
        sb.append("v");
        sb.append('=');
        sb.append(isv);
        sb.append('&');
        sb.append("uid");
        sb.append('=');
        sb.append(userId);
        sb.append('&');
        sb.append("rateVers");
        sb.append('=');
        sb.append("APP_SCREEN_IQIYI");
        sb.append('&');
        sb.append("t");
        sb.append('=');
        sb.append(t);
        sb.append('&');
        sb.append("k_uid");
        sb.append('=');
        sb.append(quid);
        sb.append('&');
        sb.append("src");
        sb.append('=');
        sb.append("02022001010000000000-04000000001000000000-01");
        sb.append('&');
        sb.append("prioVers");
        sb.append('=');
        sb.append("TS");
        sb.append('&');
        sb.append("vt");
        sb.append('=');
        sb.append("2");
        sb.append('&');
        sb.append("k_from");
        sb.append('=');
        sb.append("CENTER");
        if (!ModeContext.isTaiwanMode()) {
            sb.append('&');
            sb.append("dfp");
            sb.append('=');
            sb.append(getDfp());
        }
        // The src text passed here is the same string set as the src query value above.
        String vf = ProtectWrapper.getQdvf(this.mActivity, sb.toString(), "02022001010000000000-04000000001000000000-01");
        tempUrlBf.append(sb.toString());
        tempUrlBf.append('&');
        tempUrlBf.append("vf");
        tempUrlBf.append('=');
        tempUrlBf.append(vf);
        DebugLog.d(TAG, new Object[]{"generate buildLiveUrlParams build url = ", tempUrlBf.toString()});
        return tempUrlBf.toString();
    }

    /**
     * Runs the token request on the calling thread through execute(), with auto parameters off and
     * the auth cookie sent as P00001. Returns null for a build failure, no response, missing data,
     * no cache entry or no Set-Cookie header. Returns the server code itself when it is not
     * A00000, and otherwise returns t=<data.t>&<cookie part>.
     */
    public String getBossTokenRequest(Qimo videoInfo, String m3u8Url, DlanPlayBusiness.GetM3u8UrlCallback callback) {
        String buildUrlStr = buildBossUrlParams(videoInfo, m3u8Url);
        if (TextUtils.isEmpty(buildUrlStr)) {
            return null;
        }
        Response<JSONObject> response = new Request.Builder<JSONObject>().url(buildUrlStr).disableAutoAddParams().addHeader("Cookie", new StringBuilder("P00001=").append(DlanPassportUtils.getAuthCookie()).toString()).build(JSONObject.class).execute();
        if (response == null || response.result == null) {
            return null;
        }
        JSONObject data = null;
        String code = response.result.optString("code", "");
        if (code.equals("A00000")) {
            data = response.result.optJSONObject("data");
        } else {
            // The caller treats Q00310 as an authorization failure and any other code as a token
            // request failure.
            return code;
        }
        if (data == null) {
            return null;
        }
        String analSignature = data.optString("t", "");
        // Set-Cookie is read from the response's cache entry, so a response without one gives null
        // even when the code was A00000.
        if (response.cacheEntry == null) {
            return null;
        }
        Map<String, String> rspHeaders = response.cacheEntry.responseHeaders;
        if (!rspHeaders.containsKey("Set-Cookie")) {
            return null;
        }
        String qfObj = "";
        String cookie = rspHeaders.get("Set-Cookie");
        if (!TextUtils.isEmpty(cookie)) {
            // Takes the first ';'-separated part containing QY00001, untrimmed. Example: data.t
            // sig and Set-Cookie QY00001=abc;path=/ give t=sig&QY00001=abc; with no such part, the
            // token ends in a bare '&'.
            String[] cookieArr = cookie.split(";");
            int i = 0;
            while (i < cookieArr.length) {
                if (cookieArr[i].contains("QY00001")) {
                    qfObj = cookieArr[i];
                    break;
                }
                i++;
            }
        }
        code = "t=" + analSignature + "&" + qfObj;
        DebugLog.d(TAG, new Object[]{"getBossTokenRequest # token ", code});
        return code;
    }

    /**
     * Asks the fingerprint module for its value with request type 101 and the application context,
     * and casts the result to String.
     */
    String getDfp() {
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = QyContext.sAppContext;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
    }

    /**
     * Device maker and model default to noConnected when desc is null, and the model falls back to
     * desc.name when modelname is empty. Both are copied into final locals so the callbacks below
     * can report them.
     */
    public void getLiveVideoUrl(final Qimo videoInfo, final DlanPlayBusiness.GetM3u8UrlCallback callback, QimoDevicesDesc desc) {
        DebugLog.d(TAG, "enter into getLiveVideoUrl function ");
        String manufacturer = "noConnected";
        String modelname = "noConnected";
        if (desc != null) {
            manufacturer = desc.manufacturer;
            if (TextUtils.isEmpty(desc.modelname)) {
                modelname = desc.name;
            } else {
                modelname = desc.modelname;
            }
        }
        final String deviceManufacturer = manufacturer;
        final String deviceModelName = modelname;
        String url = buildLiveUrlParams(videoInfo);
        if (TextUtils.isEmpty(url)) {
            // 300005 goes to the pingback and K0001 to the caller.
            deliverDashRequestErr("300005", "generate live url null", deviceManufacturer, deviceModelName, videoInfo);
            if (callback != null) {
                callback.onFailtrue(BUILD_URL_FAILED);
            }
            return;
        }
        new Request.Builder<JSONObject>().url(url).addHeader("protocol", "http").disableAutoAddParams().build(JSONObject.class).sendRequest(new IHttpCallback<JSONObject>() {
            // The pingback code is LFN_ plus the HTTP status, or just LFN_ when no network
            // response came back; the caller always gets an empty failure code here.
            public void onErrorResponse(HttpException arg0) {
                String errorCode = "";
                if (!(arg0 == null || arg0.getNetworkResponse() == null)) {
                    errorCode = String.valueOf(arg0.getNetworkResponse().statusCode);
                }
                CastLiveM3u8Request.this.deliverDashRequestErr("LFN_" + errorCode, "live request failed", deviceManufacturer, deviceModelName, videoInfo);
                if (callback != null) {
                    callback.onFailtrue("");
                }
            }

            public void onResponse(final JSONObject response) {
                // The work runs on a new thread named after TAG, because the boss branch calls
                // getBossTokenRequest, whose execute() waits for its own network reply.
                new Thread(new Runnable() {
                    public void run() {
                        DebugLog.d(CastLiveM3u8Request.TAG, new Object[]{"getLiveVideoUrl # ", response});
                        DlanPlayDataCenter sDataCenter = DlanPlayDataCenter.getInstance();
                        if (response != null) {
                            String code = response.optString("code", "");
                            if (code.equals("A00000")) {
                                // A program whose progress is 3 is reported as 300006 and failed
                                // with K0003 before the data object is looked at.
                                if (!(response.optJSONObject("program") == null || response.optJSONObject("program").optInt("progress") != 3)) {
                                    CastLiveM3u8Request.this.deliverDashRequestErr("300006", "live is in uncast status", deviceManufacturer, deviceModelName, videoInfo);
                                    if (callback != null) {
                                        callback.onFailtrue("K0003");
                                    }
                                } else if (response.optJSONObject("data") != null) {
                                    JSONObject dataResult = response.optJSONObject("data");
                                    int boss = dataResult.optInt("boss");
                                    // parseRespones runs before the boss check, so the stream URL
                                    // and resolution on videoInfo are set whatever the boss value.
                                    CastLiveM3u8Request.this.parseRespones(videoInfo, dataResult);
                                    // boss 0 needs no token: the parsed URL is final, and success
                                    // is reported with the response code.
                                    if (boss == 0) {
                                        if (callback != null) {
                                            callback.onSuccess(code);
                                        }
                                        return;
                                    } else if (boss == 2) {
                                        // The URL read here is the one parseRespones just set, or
                                        // the earlier value if no stream matched the resolution.
                                        String m3u8UrlStr = videoInfo.getM3u8Url();
                                        String bossTokenParams = CastLiveM3u8Request.this.getBossTokenRequest(videoInfo, m3u8UrlStr, callback);
                                        // An empty result, or one that neither starts with t= nor
                                        // equals Q00310, is a token failure. It is reported as
                                        // 300007 and passed to the caller as its failure code; a
                                        // server code other than A00000 and Q00310 ends here.
                                        if (TextUtils.isEmpty(bossTokenParams) || !(bossTokenParams.startsWith("t=") || bossTokenParams.equals("Q00310"))) {
                                            CastLiveM3u8Request.this.deliverDashRequestErr("300007", "boss token request failed", deviceManufacturer, deviceModelName, videoInfo);
                                            callback.onFailtrue(bossTokenParams);
                                            return;
                                        } else if (TextUtils.isEmpty(bossTokenParams) || !bossTokenParams.equals("Q00310")) {
                                            videoInfo.setM3u8Url(m3u8UrlStr + "&" + bossTokenParams);
                                            sDataCenter.setCurrentVideo(videoInfo, "getLiveVideoUrl");
                                            DebugLog.d(CastLiveM3u8Request.TAG, new Object[]{"final Live m3u8 url : ", m3u8UrlStr, "&", bossTokenParams});
                                            callback.onSuccess(new Object[0]);
                                            return;
                                        } else {
                                            // Q00310 is reported as BTAF_Q00310, and the caller
                                            // gets onAuthenFailed instead of a failure code.
                                            CastLiveM3u8Request.this.deliverDashRequestErr("BTAF_" + bossTokenParams, "boss authorize failed", deviceManufacturer, deviceModelName, videoInfo);
                                            callback.onAuthenFailed();
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                }
                                return;
                            }
                            // Any code other than A00000 is reported as L_ plus the code and
                            // passed to the caller; a reply without a code gives L_ and an empty
                            // failure code.
                            CastLiveM3u8Request.this.deliverDashRequestErr("L_" + code, "live response code invalid", deviceManufacturer, deviceModelName, videoInfo);
                            if (callback != null) {
                                callback.onFailtrue(code);
                            }
                        }
                    }
                }, CastLiveM3u8Request.TAG).start();
            }
        });
    }
}
