/*
 * Builds the live-stream query and the paid-stream token query for a Qimo, sends them, and turns a
 * reply's stream list into the Qimo's m3u8 url and the data center's rate list. requestLiveUrl
 * builds its url with buildLiveUrl and sends it asynchronously with a LiveCallback. That
 * callback's task then calls back into parseStreams and, for paid streams, into requestBossToken.
 * requestBossToken builds its url with buildBossUrl and reads the Response returned by execute().
 * Failures are reported through the inherited reportError, tagged with the device labels chosen in
 * requestLiveUrl.
 */
package cast;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.context.utils.QyContextUtils;
import app.cast.PassportUtils;
import app.crypto.Md5Util;
import app.player2.DlanPlayDataCenter;

import hessian.Qimo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teldetix.video.player.DlanPlayBusiness.M3u8Callback;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.cache.Cache;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class LiveUrlRequest extends LiveRequestBase
{
    private Context context;

    public LiveUrlRequest(Context context, int playSrc) {
        super(playSrc);
        this.context = context;
    }

    final void parseStreams(Qimo qimo, JSONObject data) {
        DlanPlayDataCenter instance = DlanPlayDataCenter.getInstance();
        boolean matched = false;
        JSONArray streams = data.optJSONArray("streams");
        List<DlanPlayDataCenter.RateItem> rateItems = new ArrayList<>();
        // Runs only when the data has a streams array; without one, the Qimo and the stored rate
        // list are left untouched.
        if (streams != null) {
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream;
                try {
                    stream = streams.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    stream = null;
                }
                if (stream != null) {
                    // A stream whose bid equals the Qimo's current resolution supplies the m3u8
                    // url whatever its format; with duplicate bids, the last such stream wins.
                    if (qimo != null && stream.optInt("bid") == qimo.getResolution()) {
                        qimo.setM3u8Url(stream.optString("url"));
                        qimo.setResolution(stream.optInt("bid"));
                        DebugLog.w("CastLiveM3u8Request", "m3u8 live url is ", stream.optString("url"));
                        matched = true;
                    }
                    DlanPlayDataCenter.RateItem rateItem = new DlanPlayDataCenter.RateItem();
                    // Only TS streams enter the rate list, so a matched non-TS stream sets the url
                    // but is not offered as a rate.
                    if (stream.optString("formatType").equals("TS")) {
                        rateItem.rate = stream.optInt("bid");
                        rateItems.add(rateItem);
                    }
                }
            }
            // Sorting comes before selection and storing, so the data center receives the rates
            // highest first.
            sortByResolution(rateItems);
            selectResolution(qimo, rateItems, matched);
            instance.setRateItems(rateItems);
        }
    }

    /**
     * Returns null for a null Qimo or an empty m3u8 url, which requestBossToken treats as no
     * token.
     */
    public String buildBossUrl(Qimo qimo, String m3u8Url) {
        if (qimo == null || TextUtils.isEmpty(m3u8Url)) {
            return null;
        }
        String tv_id = qimo.getTv_id();
        // One timestamp feeds both the ut parameter and the signature, so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String qiyiId = QyContext.getQiyiId(this.context);
        String userIconUrl = PassportUtils.getUserIconUrl();
        String platform = QyContextUtils.getPlatform(this.context);
        // Request signature over tvid, client id, time and key
        String sign = Md5Util.md5(tv_id + "_YOUR_CLIENT_ID_" + timestamp + "_YOUR_SIGN_KEY");
        // For ".../live/abc.m3u8?x=1&y=2", fileName is "abc" and extraParams is "y=2", which is
        // everything after the first "&", appended as the last parameter.
        String fileName = m3u8Url.substring(m3u8Url.lastIndexOf("/") + 1, m3u8Url.indexOf(".m3u8"));
        String extraParams = m3u8Url.substring(m3u8Url.indexOf("&") + 1);
        StringBuilder sb = new StringBuilder();
        sb.append("http://vip-api.example/services/ckLiveN.action");
        sb.append('?');
        sb.append("qpid");
        sb.append('=');
        sb.append(tv_id);
        sb.append('&');
        sb.append("cid");
        sb.append('=');
        sb.append("YOUR_CLIENT_ID");
        sb.append('&');
        sb.append("ut");
        sb.append('=');
        sb.append(timestamp);
        sb.append('&');
        sb.append("uuid");
        sb.append('=');
        sb.append(qiyiId);
        sb.append('&');
        sb.append("uid");
        sb.append('=');
        sb.append(userIconUrl);
        sb.append('&');
        sb.append("platform");
        sb.append('=');
        sb.append(platform);
        sb.append('&');
        sb.append("v");
        sb.append('=');
        sb.append(sign);
        sb.append('&');
        sb.append("version");
        sb.append('=');
        sb.append("4.0");
        sb.append('&');
        sb.append("filename");
        sb.append('=');
        sb.append(fileName);
        sb.append('&');
        sb.append(extraParams);
        DebugLog.i("CastLiveM3u8Request", "generate buildBossUrlParams url = ", sb.toString());
        return sb.toString();
    }

    public String buildLiveUrl(Qimo qimo) {
        // Returns null when the Qimo or its tv_id is missing; requestLiveUrl then reports 300005.
        if (qimo == null) {
            return null;
        }
        String tv_id = qimo.getTv_id();
        if (TextUtils.isEmpty(tv_id)) {
            return null;
        }
        String album_id = qimo.getAlbum_id();
        StringBuffer stringBuffer = new StringBuffer("http://live-video.example");
        boolean hasAnyPrivilege = PassportUtils.hasAnyPrivilege();
        // v is "1" when the account has any privilege, otherwise "0".
        String vipFlag = hasAnyPrivilege ? "1" : "0";
        String userIconUrl = PassportUtils.getUserIconUrl();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String qiyiId = QyContext.getQiyiId(QyContext.getAppContext());
        StringBuilder sb = new StringBuilder();
        sb.append("/live?");
        sb.append("lp");
        sb.append('=');
        sb.append(tv_id);
        sb.append('&');
        sb.append("lc");
        sb.append('=');
        sb.append(album_id);
        sb.append('&');
        sb.append("v");
        sb.append('=');
        sb.append(vipFlag);
        sb.append('&');
        sb.append("uid");
        sb.append('=');
        sb.append(userIconUrl);
        sb.append('&');
        sb.append("rateVers");
        sb.append('=');
        sb.append("APP_SCREEN_IQIYI");
        sb.append('&');
        sb.append("t");
        sb.append('=');
        sb.append(timestamp);
        sb.append('&');
        sb.append("k_uid");
        sb.append('=');
        sb.append(qiyiId);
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
        // The dfp fingerprint parameter is added only outside limited mode.
        if (!LanguageMode.isLimitedMode()) {
            sb.append('&');
            sb.append("dfp");
            sb.append('=');
            sb.append(getFingerPrint());
        }
        // vf is computed over the path and query alone, before the host is prepended, and is
        // appended last; a parameter added to sb after this call would not be covered by it.
        String qdvf = ProtectWrapper.getQdvf(this.context, sb.toString(), "02022001010000000000-04000000001000000000-01");
        stringBuffer.append(sb.toString());
        stringBuffer.append('&');
        stringBuffer.append("vf");
        stringBuffer.append('=');
        stringBuffer.append(qdvf);
        String url = stringBuffer.toString();
        DebugLog.i("CastLiveM3u8Request", "generate buildLiveUrlParams build url = ", url);
        return url;
    }

    public String requestBossToken(Qimo qimo, String m3u8Url, M3u8Callback m3u8Callback) {
        JSONObject jSONObject;
        String bossUrl = buildBossUrl(qimo, m3u8Url);
        // Every null return here, whether from a missing url, reply, data object, cache entry or
        // Set-Cookie header, makes LiveResponseTask report 300007.
        if (TextUtils.isEmpty(bossUrl)) {
            return null;
        }
        // Sends the request with execute() and the auth cookie as P00001; the returned Response is
        // read directly below.
        Response response = new Request.Builder<>().url(bossUrl).disableAutoAddParams().addHeader("Cookie", "P00001=" + PassportUtils.getAuthCookie()).build(JSONObject.class).execute();
        if (response == null || (jSONObject = (JSONObject) response.result) == null) {
            return null;
        }
        String cookieValue = "";
        String code = jSONObject.optString("code", "");
        // A code other than "A00000" is returned as is, so the caller can tell "Q00310" apart from
        // other server codes.
        if (!code.equals("A00000")) {
            return code;
        }
        JSONObject optJSONObject = jSONObject.optJSONObject("data");
        if (optJSONObject == null) {
            return null;
        }
        String token = optJSONObject.optString("t", "");
        Cache.Entry cacheEntry = response.cacheEntry;
        if (cacheEntry == null) {
            return null;
        }
        Map<String, String> responseHeaders = cacheEntry.responseHeaders;
        if (!responseHeaders.containsKey("Set-Cookie")) {
            return null;
        }
        String setCookie = responseHeaders.get("Set-Cookie");
        if (!TextUtils.isEmpty(setCookie)) {
            String[] parts = setCookie.split(";");
            // Keeps the first ";"-separated part that mentions QY00001; for "QY00001=abc; Path=/"
            // that is "QY00001=abc". With no such part, the result ends in "&".
            for (String part : parts) {
                if (part.contains("QY00001")) {
                    cookieValue = part;
                    break;
                }
            }
        }
        // For the token "tok" this yields "t=tok&QY00001=abc", the form LiveResponseTask appends
        // to the m3u8 url.
        String result = "t=" + token + "&" + cookieValue;
        DebugLog.i("CastLiveM3u8Request", "getBossTokenRequest # token obtained");
        return result;
    }

    String getFingerPrint() {
        // Builds a FingerPrintExBean with 101 and the app context, and casts the module's answer
        // to String.
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        fingerPrintExBean.context = QyContext.getAppContext();
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
    }

    public void requestLiveUrl(Qimo qimo, M3u8Callback m3u8Callback, QimoDevicesDesc qimoDevicesDesc) {
        DebugLog.i("CastLiveM3u8Request", "enter into getLiveVideoUrl function ");
        String liveUrl = buildLiveUrl(qimo);
        String notConnected = "noConnected";
        // Without a device description both labels are "noConnected"; otherwise the model name is
        // used, falling back to the device name when the model name is empty.
        String manufacturer = qimoDevicesDesc == null ? notConnected : qimoDevicesDesc.manufacturer;
        String deviceModel;
        if (qimoDevicesDesc != null) {
            deviceModel = TextUtils.isEmpty(qimoDevicesDesc.modelname) ? qimoDevicesDesc.name : qimoDevicesDesc.modelname;
        } else {
            deviceModel = notConnected;
        }
        // An empty url is reported as 300005, and the callback gets "K0001" without any request
        // being sent.
        if (TextUtils.isEmpty(liveUrl)) {
            reportError("300005", "generate live url null", manufacturer, deviceModel, qimo);
            if (m3u8Callback != null) {
                m3u8Callback.onFailure("K0001");
            }
            return;
        }
        // sendRequest delivers the reply to a LiveCallback bound to this request, the device
        // labels, the Qimo and the callback.
        new Request.Builder<>().url(liveUrl).addHeader("protocol", "http").disableAutoAddParams().build(JSONObject.class).sendRequest(new LiveCallback(this, manufacturer, deviceModel, qimo, m3u8Callback));
    }
}
