/*
 * Maintains an in-memory and SharedPreferences-backed map of origin-to-target domains that is
 * refreshed from a server when needed, plus helpers for building query URLs and common request
 * parameters. requestDomainListIfNeed first reports stored image-loader timing, then uses
 * needFetchDomainList to compare the current version from saveVersion with the version of the last
 * successful fetch. A successful response is saved as raw JSON, parsed by parseDomainList and
 * swapped into the shared map under a lock on the singleton. getDomainMap serves that map and
 * lazily fills it from the saved JSON after a restart.
 */
package org.velreren.video.flow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class ImageFlow {

    private final static String DOMAIN_LIST_JSON = "domain_list";
    private final static String CURRENT_VERSION_KEY = "imageflow_version";
    private final static String LAST_VERSION_KEY = "imageflow_last_version";
    private static final String IMAGE_FLOW_SP_NAME = "imageflow";
    private static final String TAG = "ImageFlow";
    /**
     * "0" doubles as the default and the "not loaded yet" marker, so getCurrentVersion rereads
     * preferences while it holds "0".
     */
    private String mCurrentVersion = "0";

    /**
     * Shared live map returned to callers and replaced in place, never reassigned, so holders of
     * the reference see later updates.
     */
    private Map<String,String> mDomainList = new HashMap<>();

    private ImageFlow() {}

    public static ImageFlow getInstance() {
        return ImageFlowHolder.instance;
    }

    /**
     * The holder class is initialized only on the first getInstance call, which creates the single
     * instance lazily and once.
     */
    private static class ImageFlowHolder {
        private static ImageFlow instance = new ImageFlow();
    }

    /**
     * Appends '?' or '&' depending on whether preUrl already has a query, then each pair as
     * key=value followed by '&', and drops the last character. For an empty map this removes the
     * separator just added and returns preUrl. Keys and values are appended unencoded, and a null
     * or empty value becomes an empty string.
     */
    public static String hashmapToUrl(String preUrl, HashMap<String, String> params) {


        if (params != null) {
            StringBuilder sb = new StringBuilder(preUrl);
            if (preUrl.contains("?")) {
                sb.append('&');
            } else {
                sb.append('?');
            }

            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> entry = it.next();

                String key = entry.getKey().toString();
                String value = "";
                if(!TextUtils.isEmpty(entry.getValue())){
                    value = entry.getValue().toString();
                }
                sb.append(key).append('=').append(value);
                sb.append('&');
            }

            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();

        } else {
            return preUrl;
        }
    }

    /**
     * Builds a new map of common reporting parameters on each call, so callers can add their own
     * keys; p1 is derived from the chosen pf value.
     */
    public static HashMap<String, String> getDragonPublicParams(Context context) {

        HashMap<String, String> urlParams = new HashMap<String, String>();

        //app 的platform
        String pf = "202";

        // pf depends on which package the app is running as.
        if (ApkInfoUtil.isQiyiPackage(context)) {
            pf = "2";
        }

        urlParams.put("pf", pf);
        urlParams.put("p", "22");
        urlParams.put("p1", pf + "_22_222");
        urlParams.put("u", QyContext.getQiyiId(context));
        urlParams.put("pu", UserInfoUtils.getUserId());
        String de = AppConstants.param_mkey_phone;
        urlParams.put("mkey", de);
        String deviceVersion;
        if (!TextUtils.isEmpty("")) {
            deviceVersion = "";
            DebugLog.log("ImageFlow", "huidu version = ", "");
        } else {
            deviceVersion = QyContext.getClientVersion(context);
            DebugLog.log("ImageFlow", "huidu version = null; ", "v = ", deviceVersion);
        }
        urlParams.put("v", deviceVersion);
        String os = DeviceUtil.getOSVersionInfo();
        urlParams.put("os", os);
        urlParams.put("ua_model", StringUtils.encoding(DeviceUtil.getMobileModel()));
        String net = NetWorkTypeUtils.getNetWorkType(context);
        urlParams.put("net", net);
        urlParams.put("qyidv2", QyContext.getQiyiIdV2(context));

        return urlParams;
    }

    /**
     * Maps a network status to its reporting label; any status not listed, including ones added to
     * the enum later, yields "unknown".
     */
    public static String getNetworkType(NetworkStatus networkStatus) {
        String network;
        switch (networkStatus) {
            case WIFI:
                network = "wifi";
                break;
            case MOBILE_2G:
                network = "2G";
                break;
            case MOBILE_3G:
                network = "3G";
                break;
            case MOBILE_4G:
                network = "4G";
                break;
            case OFF:
                network = "none";
                break;
            default:
                network = "unknown";
                break;
        }
        return network;
    }

    /**
     * Returns true when a fetch is needed: the current version compares greater than the last
     * fetched version, or the saved list is missing or is not a valid JSON array. Example: current
     * "1.10" vs last "1.9" gives a positive result, so it fetches.
     */
    private boolean needFetchDomainList(Context context) {
        String lastReqVersion = SharedPreferencesFactory.get(context, LAST_VERSION_KEY, "0", IMAGE_FLOW_SP_NAME);
        if (compareVersion(getCurrentVersion(context), lastReqVersion) > 0) {
            return true;
        }

        String savedDomainList = SharedPreferencesFactory.get(context, DOMAIN_LIST_JSON, "", IMAGE_FLOW_SP_NAME);
        if (TextUtils.isEmpty(savedDomainList)) {
            return true;
        }

        try {
            new JSONArray(savedDomainList);
        } catch (JSONException e) {
            return true;
        }

        return false;
    }

    /**
     * Entries lacking a non-empty origin or target are skipped; a repeated origin keeps the target
     * of the later entry.
     */
    private Map<String, String> parseDomainList(JSONArray jsonArray){
        Map<String, String> domainList = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String origin = jsonObject.optString("origin");
            String target = jsonObject.optString("target");
            if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(target)) {
                domainList.put(origin, target);
            }
        }
        return domainList;
    }

    private void saveDomainList(Context context, String list) {
        SharedPreferencesFactory.set(context, DOMAIN_LIST_JSON, list, IMAGE_FLOW_SP_NAME);
    }

    /**
     * Serves the cached version once it is set to something other than empty or "0"; otherwise it
     * reads the stored value, defaulting to "0".
     */
    public String getCurrentVersion(Context context) {
        if (!TextUtils.isEmpty(mCurrentVersion) && !"0".equals(mCurrentVersion)) {
            return mCurrentVersion;
        }
        mCurrentVersion = SharedPreferencesFactory.get(context, CURRENT_VERSION_KEY, "0", IMAGE_FLOW_SP_NAME);
        return mCurrentVersion;
    }

    /**
     * Only an empty map triggers the read from preferences, so an empty saved list leaves it empty
     * and every call rereads. Parse errors are logged and the current map is returned.
     */
    public Map<String, String> getDomainMap(Context context) {
        if(mDomainList.size() > 0){
            return mDomainList;
        }
        String savedDomainList = SharedPreferencesFactory.get(context, DOMAIN_LIST_JSON, "", IMAGE_FLOW_SP_NAME);
        if (TextUtils.isEmpty(savedDomainList)) {
            return mDomainList;
        }
        try {
            JSONArray jsonArray = new JSONArray(savedDomainList);
            Map<String, String> domainList = parseDomainList(jsonArray);
            synchronized (ImageFlow.this){
                mDomainList.clear();
                mDomainList.putAll(domainList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDomainList;
    }

    /**
     * Statistics are sent on every call, even when no fetch follows.
     */
    public void requestDomainListIfNeed(final Context context) {
        sendImageLoaderStatistic(context);
        if(!needFetchDomainList(context)){
            DebugLog.i("ImageFlow", "no need to request domain list");
            return;
        }
        final String currentVersion = getCurrentVersion(context);
        final String encryptedCStr = URLConstants.getIFACE2_IMAGEFLOW_DOMAIN();
        final StringBuffer stringBuffer = UrlAppendCommonParamTool.appendCommonParams(new StringBuffer(encryptedCStr), context,
                3);
        // The version is sent so the server can answer for the client's current domain list
        // version.
        stringBuffer.append("&").append("version=").append(currentVersion);

        new Request.Builder<JSONObject>()
                .url(stringBuffer.toString())
                .build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(HttpException ex) {
                        // Errors are only logged; the last fetched version stays unchanged, so the
                        // next call retries.
                        DebugLog.e("ImageFlow", new Object[]{"request domain list error: ", ex.getMessage()});
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // A response without a "list" array changes nothing and is retried later.
                        if (response != null) {
                            JSONArray jsonArray = response.optJSONArray("list");
                            if (jsonArray != null) {
                                saveDomainList(context, jsonArray.toString());
                                Map<String, String> domainList = parseDomainList(jsonArray);
                                synchronized (ImageFlow.this){
                                    mDomainList.clear();
                                    mDomainList.putAll(domainList);
                                }
                                // Recorded only after the list is saved, so needFetchDomainList
                                // returns false until saveVersion raises the current version.
                                SharedPreferencesFactory.set(context, LAST_VERSION_KEY, currentVersion, IMAGE_FLOW_SP_NAME);
                            }
                        }
                    }
                });

    }

    /**
     * Compares dot-separated segments in order: a longer segment wins, equal lengths use string
     * order, and if all shared segments match the version with more segments wins. Examples:
     * "1.10" vs "1.9" gives 1 from the length difference, and "1.2" vs "1.2.0" gives -1.
     */
    public static int compareVersion(String version1, String version2) {
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        for (int i = 0; i < minLen; i++) {
            diff = versionArr1[i].length() - versionArr2[i].length();
            if (diff != 0) {
                break;
            }
            diff = versionArr1[i].compareTo(versionArr2[i]);
            if (diff != 0) {
                break;
            }
        }
        diff = diff != 0 ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }

    /**
     * Empty versions are ignored; otherwise both memory and preferences are updated, and the next
     * requestDomainListIfNeed sees the newer version.
     */
    public void saveVersion(Context context, String version){
        if(!TextUtils.isEmpty(version)) {
            mCurrentVersion = version;
            SharedPreferencesFactory.set(context, CURRENT_VERSION_KEY, version, IMAGE_FLOW_SP_NAME);
        }
    }


    /**
     * Reads the stored record from the default preferences. A JSON object supplies the three
     * averages; otherwise the whole record is parsed as a long for the total. If that fails the
     * total stays "0" and the other two stay empty.
     */
    private static void sendImageLoaderStatistic(final Context context){

        String record = SharedPreferencesFactory.get(context, "KEY_FOR_AVERAGE", "");
        DebugLog.d(TAG, new Object[]{"imageLoader>>sendStatistic: ", record});
        if (!TextUtils.isEmpty(record)) {
            String totalAvg = "0", frescoAvg = "", glideAvg = "";
            try {
                JSONObject jo = new JSONObject(record);
                totalAvg = String.valueOf(jo.optDouble("totalAvgTime", 0));
                frescoAvg = String.valueOf(jo.optDouble("frescoAvgTime", 0));
                glideAvg = String.valueOf(jo.optDouble("glideAvgTime", 0));
            } catch (JSONException e) {
                try {
                    totalAvg = String.valueOf(Long.parseLong(record));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

            final HashMap<String, String> params = getDragonPublicParams(context);
            params.put("t", "60120_1");
            params.put("tm1", totalAvg);
            params.put("tm2", frescoAvg);
            params.put("tm3", glideAvg);
            // The raw record is encoded because hashmapToUrl appends values unencoded.
            params.put("tm4", Uri.encode(record));

            final String myUrl = "http://msg.qy.net/qos";
            final String deliverUrl = hashmapToUrl(myUrl, params);
            DebugLog.d(TAG, new Object[]{"imageloader>>deliverUrl = ", deliverUrl});


            Request<String> request = new Request.Builder<String>()
                    .url(deliverUrl)
                    .method(Request.Method.GET)
                    .build(String.class);

            request.sendRequest(null);

            // Cleared right after the request is issued, whatever its outcome, so each record is
            // reported at most once.
            SharedPreferencesFactory.set(context, "KEY_FOR_AVERAGE", "");

        }

    }

}
