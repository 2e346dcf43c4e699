/*
 * Sends a CouponRequest, parses the JSON response into CouponsData objects, and keeps them in the
 * in-memory couponsCache and as raw JSON in PreferenceStore. requestCoupons sends the request on a
 * worker thread. On success, the body passes through parseResponse and parseDataArray, and then
 * through either the caller's parser or parseInterfaceData and parseCouponData. A static
 * requesting flag allows only one request in flight. fetchCouponsData empties the cache before
 * starting a request, so results must be read from couponsCache after the callback has run.
 */
package player.module;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.ICouponDataParser;
import com.iqiyi.video.qyplayersdk.util.FeatureGuard;

import com.velreren.baselib.utils.StringUtils2;

import prefs.PreferenceStore;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class CouponsUtils2 {
    /**
     * Shared mutable map from coupon key (interfaceCode, optionally followed by a time suffix) to
     * parsed data. parseDataArray fills it and fetchCouponsData empties it.
     */
    public static Map<String, CouponsData> couponsCache = new HashMap<String, CouponsData>(2);
    /**
     * Set before a request is sent and cleared in both callbacks. While it is true, further calls
     * to requestCoupons return at once without sending or queuing anything.
     */
    private static boolean requesting;

    /**
     * A null parser makes parseDataArray fall back to parseInterfaceData. Results reach callers
     * only through couponsCache and preferences, never through a return value.
     */
    public static void requestCoupons(String scene, final ICouponDataParser parser, String aid, String tvId, String pid){
        if (requesting) {
            return;
        } else {
            requesting = true;
        }
        final CouponRequest request = new CouponRequest(aid,tvId,pid);
        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int id,Object object) {
                requesting = false;
                DebugLog.i("PLAY_COUPONS", "CouponsUtils", "; request content buy fail. reason =", object);
            }

            @Override
            public void onSuccess(int id,Object object) {
                requesting = false;
                // The body is cast to String, and an empty body is ignored. In both cases
                // requesting is already cleared, so a new request can start.
                if(request != null && object != null) {
                    String contents = (String)object;
                    if(!TextUtils.isEmpty(contents)) {
                        // Responses are parsed with an empty time and with caching on, so each key
                        // equals the bare interfaceCode.
                        parseResponse(parser, contents, scene, "", true);
                        DebugLog.i("PLAY_COUPONS", "CouponsUtils", "; request content buy success.", contents);
                    }
                }
            }
        };
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, request, callBack, scene);
    }

    /**
     * When FeatureGuard.isEnabled() is true, returns null without touching the cache. Otherwise it
     * clears couponsCache, starts a request with the default parser and still returns null,
     * because the data arrives asynchronously.
     */
    public static CouponsData fetchCouponsData(String scene, String aid, String tvId, String pid){
        if(FeatureGuard.isEnabled()) {
            return null;
        }
        DebugLog.log("PLAY_COUPONS", "CouponsUtils", "fetchCouponsData. type: ", scene);
        couponsCache.clear();
        requestCoupons(scene, null, aid, tvId, pid);
        return null;
    }

    /**
     * Example: interfaceCode "abc" with time "0930" gives "abc0930"; an empty time gives "abc".
     */
    private static String buildCouponKey(String interfaceCode, String time) {
        String result = interfaceCode;
        if(!StringUtils2.isEmpty(time)){
            result = interfaceCode + time;
        }

        return result;
    }

    /**
     * Only the first cover entry is used. Any of these yields null: a missing or empty covers
     * array, a first entry that is not an object, or a missing detail object.
     */
    private static CouponsData parseCouponData(JSONObject respData, String respCode, String interfaceCode){
        if(respData == null){
            return null;
        }
        // validPeriod is a number of days and defaults to 1 when absent.
        int validPeriod = respData.optInt("validPeriod",1);
        String strategyCode =  respData.optString("strategyCode");
        String coverCode;
        String text;
        JSONArray coversArray = respData.optJSONArray("covers");
        if (coversArray == null || coversArray.length() == 0) {
            return null;
        }
        JSONObject coverObj = coversArray.optJSONObject(0);
        if(coverObj == null){
            return null;
        }
        coverCode = coverObj.optString("code");
        JSONObject detailObj = coverObj.optJSONObject("detail");
        if (detailObj == null) {
            return null;
        }
        text = detailObj.optString("text");
        CouponsData couponsData = new CouponsData();
        couponsData.setRespCode(respCode);
        couponsData.setCouponsInterfaceCode(interfaceCode);
        couponsData.setStrategyCode(strategyCode);
        couponsData.setCoverCode(coverCode);
        couponsData.setText(text);
        couponsData.setText2(detailObj.optString("text2"));
        couponsData.setFc(coverObj.optString("fc"));
        couponsData.setFv(coverObj.optString("fv"));
        // The expiry is today plus validPeriod days, with hour and minute set to zero while
        // seconds and milliseconds are kept. Example: called at 15:42:30 with validPeriod 3, the
        // valid date is three days later at 00:00:30.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, validPeriod);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        couponsData.setValidDate(calendar.getTime());


        return couponsData;
    }

    private static CouponsData parseInterfaceData(JSONObject data, String interfaceCode){
        JSONObject interfaceData = data.optJSONObject("interfaceData");
        if (interfaceData != null) {
            String respCode = interfaceData.optString("respCode");
            // Only entries whose respCode equals A00000 produce data. Any other code, including a
            // missing one, returns null.
            if(!TextUtils.equals("A00000", respCode)){
                return null;
            }
            JSONObject respData = interfaceData.optJSONObject("respData");

            return parseCouponData(respData, respCode, interfaceCode);
        }
        return null;
    }


    private static void parseResponse(ICouponDataParser parser, String contents, String scene, String time, boolean cache) {
        DebugLog.i("CouponsUtils", "parseData: ", scene, ".  ", contents);
        try {
            // A malformed body is caught and logged. A top-level code other than A00000 is ignored
            // without logging, and couponsCache stays as it was.
            JSONObject contentObj = new JSONObject(contents);
            if (TextUtils.equals("A00000", contentObj.optString("code"))) {
                parseDataArray(contentObj.optJSONArray("data"), parser, time, cache);
            }
        } catch (JSONException e) {
            DebugLog.i("PLAY_COUPONS", "CouponsUtils", "; parse err =", e.getMessage());
        }
    }

    private static void parseDataArray(JSONArray dataArray, ICouponDataParser parser, String time, boolean cache){
        if (dataArray != null && dataArray.length() != 0) {
            // Entries that are not objects, or that lack interfaceCode, are skipped. A later entry
            // with the same key overwrites an earlier one in couponsCache.
            for(int i = 0; i < dataArray.length(); ++i) {
                JSONObject data = dataArray.optJSONObject(i);
                if (data != null && !TextUtils.isEmpty(data.optString("interfaceCode"))) {
                    String interfaceCode = data.optString("interfaceCode");
                    CouponsData couponsData = null;
                    if(parser != null){
                        couponsData = parser.parseData(data, interfaceCode);
                    }else{
                        couponsData = parseInterfaceData(data, interfaceCode);
                    }
                    if(couponsData != null){
                        String key = buildCouponKey(interfaceCode,time);

                        // Only entries that parsed to non-null data are persisted and cached.
                        // Persisting happens before the in-memory put.
                        cacheCouponsData(data, interfaceCode, key, cache);
                        couponsCache.put(key,couponsData);
                    }
                }
            }
        }
    }

    /**
     * Saves the raw entry JSON under "COUPONSDATA" plus key. When key equals interfaceCode (no
     * time suffix), it always saves. Otherwise it reads the copy stored under the bare
     * interfaceCode and saves only if the new JSON differs from it.
     */
    private static void cacheCouponsData(JSONObject currentData, String interfaceCode, String key, boolean cache){
        if(!cache){
            return;
        }
        String couponsStr = currentData.toString();
        String currentStr = "";
        boolean needSave = true;
        if(StringUtils2.equals(interfaceCode, key)){
            needSave = true;
        }else{
            currentStr = PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).getString("COUPONSDATA"+interfaceCode, "");
            needSave = !TextUtils.equals(currentStr, couponsStr);
        }

        if(StringUtils2.isEmpty(couponsStr) || !needSave){
            return;
        }
        PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext).putString("COUPONSDATA"+key, couponsStr);
    }
}
