/*
 * Fetches an iqid for the device from a remote service, stores it with its refresh timing, and
 * reports OAID changes to an event endpoint. The public entry points move onto the shared executor
 * when they are called on the main thread and otherwise run inline. Every iqid request ends up in
 * requestInternal. That method checks the request source, the last uploaded OAID and the
 * fetchingIqid flag, then posts an encrypted body and stores the result through saveIqidResponse.
 * When a request goes out without an OAID, a RetryCallback is parked, and retryIfNeeded fires it
 * later. Fetching the OAID certificate is throttled separately by a stored fetch time and the
 * certFetching flag.
 */
package iqid.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.util.oaid.OaidManager2;
import org.velreren.video.v2.bean.IqidModel;

import app.crypto3.AesCipher;
import app.crypto.Md5Util;
import app.identity.IqidModelFactory;
import appcontext.AppContextUtil;
import qos.ErrorReporter;
import device.identity.CertificateUrlBuilder;
import requester.NoopRequester;
import devicedata.DeviceInfo;
import devicedata.DeviceUtil2;
import beltera.util.AppVersionUtil;
import beltera.util.Base64Util;
import beltera.util.DeviceIdProvider;
import beltera.util.FileUtil;
import beltera.util.TerminalUtil;
import privacy2.PrivacyApi;

/**
 * iqid获取器
 */
public class IqidNetworkProcessor {

    private static final String TAG = "QyContext_BELTERA_NetworkProcessor";
    /**
     * Static, so every caller shares it. It is set just before the request goes out and cleared
     * after the response is handled, so requestInternal and fetchIqidForOaidCallback return early
     * while a request is in flight.
     */
    private static volatile boolean fetchingIqid = false;
    private static final AtomicInteger retryBudget = new AtomicInteger(5);
    /**
     * Set when fetchOaidCert launches a certificate fetch. While it is true, later fetchOaidCert
     * calls return early.
     */
    private static volatile boolean certFetching;
    /**
     * Parked by fetchIqidSync when a request was sent without an OAID. retryIfNeeded runs it once
     * and then clears it.
     */
    private volatile RetryCallback retryCallback;
    /**
     * OAID carried by the most recently built request body. It is compared with uploadedOaid to
     * decide whether a request would be redundant.
     */
    private volatile String pendingOaid;
    /**
     * In-memory copy of the OAID last accepted by the server. requestInternal seeds it from
     * storage on the same-day path and overwrites it after each accepted response.
     */
    private volatile String uploadedOaid;
    /**
     * True when the latest request body had no OAID. fetchIqidSync and IqidRetryCallback read it
     * to decide whether to retry.
     */
    volatile boolean oaidEmpty = false;

    /**
     * Both requesters start as no-op placeholders. requestInternal tries the fallback only when
     * the primary is not a NoopRequester.
     */
    private IqidRequester iqidRequester = new NoopRequester();
    private IqidRequester fallbackRequester = new NoopRequester();

    /**
     * Uses the executor from ExecutorProvider when one exists. Otherwise it creates a single named
     * worker thread, so work queued here runs one task at a time.
     */
    Executor executor = ExecutorProvider.getExecutor() != null ? ExecutorProvider.getExecutor() : Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "BELTERA-NetworkProcessor");
        }
    });

    /**
     * The holder class creates the singleton lazily, and JVM class initialisation makes that
     * creation thread-safe.
     */
    private static class InstanceHolder {
        private static IqidNetworkProcessor INSTANCE = new IqidNetworkProcessor();
    }

    public static IqidNetworkProcessor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private IqidNetworkProcessor() {
    }

    /**
     * A deferred action that retryIfNeeded runs. In this package, IqidRetryCallback implements it.
     */
    public interface RetryCallback {
        void onRetry();
    }


    /**
     * Builds a form body of the shape msg=[{...}] holding a single event object. Null identifiers
     * become empty strings so that every diy_ key is present. Any exception, for example from the
     * uid or terminal lookups, is printed and turns into an empty body, which uploadOaidChange
     * still posts.
     */
    private String buildOaidChangeBody(Context context, String hnrid, String hwid,  String sdkid) {
        try {
            if (hnrid == null) {
                hnrid = "";
            }
            if (hwid == null) {
                hwid = "";
            }
            if (sdkid == null) {
                sdkid = "";
            }
            JSONArray msgArray = new JSONArray();
            JSONObject msgJson = new JSONObject();

            msgJson.put("t", "11");
            msgJson.put("ct", "hnridswitch");
            msgJson.put("p1", "2_22_222");
            msgJson.put("u", DeviceInfo.getUid(context));
            msgJson.put("v", AppVersionUtil.getVersionName(context));
            // Sent as a string of epoch milliseconds rather than as a number.
            msgJson.put("stime", System.currentTimeMillis() + "");
            msgJson.put("diy_hnrid", hnrid);
            msgJson.put("diy_hwid", hwid);
            msgJson.put("diy_sdkid", sdkid);
            msgJson.put("diy_app_pkg", context.getPackageName());
            msgJson.put("term", TerminalUtil.getTerminalInfo(context));

            msgArray.put(msgJson);
            StringBuilder bodyBuilder = new StringBuilder();
            // Appends the array through its toString, so the JSON text follows msg= directly.
            bodyBuilder.append("msg=").append(msgArray);
            return bodyBuilder.toString();
        }catch (Exception e){
            ExceptionUtils.printStackTrace(e);
        }
        return "";
    }

    /**
     * Appends each device parameter except gps as key=value, joined by &. Values go in unchanged,
     * and the order follows the map's iteration. For example, {a=1, b=2} gives a URL ending in
     * ?a=1&b=2, while an empty map leaves the URL ending in ?.
     */
    private String buildIqidUrl(Context context) {
        final StringBuilder sb = new StringBuilder();
        sb.append("https://iqid-api.example/iqid_service/fetchIqid?");
        Map<String, String> paramMap = DeviceInfo.getParams(context);
        if (paramMap.containsKey("gps")) {
            paramMap.remove("gps");
        }
        Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();
        // Puts & only between pairs, never before the first pair.
        boolean hasAppend = false;
        while (it.hasNext()) {
            if (hasAppend) {
                sb.append("&");
            }

            Map.Entry<String, String> entry = it.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            hasAppend = true;
        }
        return sb.toString();
    }

    private boolean isFetchingIqid() {
        return fetchingIqid;
    }

    /**
     * Decides whether an iqid request is due, then makes it, possibly twice. A request is due when
     * no fetch time is stored, when the stored interval has elapsed, when
     * DeviceIdProvider.isDeviceSupported is true, or when the OAID has changed. For example, with
     * lastTime 10 minutes ago and secInterval 3600, 600000 ms is less than 3600000 ms, so only the
     * two flags can force the request.
     */
    private void fetchIqidSync(final Context context, final String from) {

        long lastTime = DeviceUtil2.getLastIqidTime(context);
        int secInterval = DeviceUtil2.getIqidSecInterval(context);
        boolean isNeedRefresh = DeviceIdProvider.isDeviceSupported(context);
        boolean isOaidChanged = DeviceUtil2.isOaidChanged(context);
        boolean isRequest = true;
        // Math.abs makes a clock set backwards count as elapsed time. The interval is widened to
        // long before the multiplication by 1000, so a large int cannot overflow.
        if (lastTime <= 0 || Math.abs(System.currentTimeMillis() - lastTime) >= ((long) secInterval) * 1000L || isNeedRefresh || isOaidChanged) {
            isRequest = true;
        } else {
            isRequest = false;
        }
        if (isOaidChanged) {
            ErrorReporter.report(new IOException("IQID-fetchIqid-aid"), "IQID-fetchIqid-aid", null);
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "fetchIqidSync#isNeedRefreshQyid:", isNeedRefresh, " isRequest:", isRequest, " secInterval:", secInterval);
        }


        // A null cached flag counts as false. When the flag is true, the fetch is skipped only if
        // an earlier fetch exists and neither the refresh flag nor the OAID-change flag is set.
        Boolean isBg = PrivacyApi.getCachedFlag();
        if (isBg != null && isBg) {
            if (lastTime > 0 && isNeedRefresh == false && isOaidChanged == false) {
                DebugLog.e(TAG, "fetchIqidSync#isAppProcessInBackground return");
                return;
            }else{
                DebugLog.e(TAG, "fetchIqidSync#isAppProcessInBackground green");
            }
        }

        if (isRequest) {
            requestInternal(context, secInterval, from);
            // buildRequestBody set oaidEmpty during the request just made. If an OAID is available
            // now, the request is repeated at once with the current stored interval and the source
            // tagged _again. That source is not one of the two OAID sources, so it skips their
            // checks. Otherwise a retry callback is parked for retryIfNeeded.
            if(oaidEmpty) {
                if(!TextUtils.isEmpty(OaidManager2.getOaid(context))){
                    DebugLog.e(TAG, "fetchIqidSync again now");
                    requestInternal(context, DeviceUtil2.getIqidSecInterval(context), from + "_again");
                    ErrorReporter.report(new IOException("IQID-RETRY-LOST"), "IQID-RETRY-LOST", null);
                }else{
                    setRetryCallback(new IqidRetryCallback(this, context, secInterval, from));
                }
            }else{
                DebugLog.e(TAG, "fetchIqidSync, has get OAID");
            }
        }
    }

    /**
     * Has side effects that requestInternal depends on: it records the model's OAID in
     * pendingOaid, sets oaidEmpty, and stores the model's device id. Then it returns the model's
     * string form passed through AesCipher.encryptBase64.
     */
    private String buildRequestBody(Context context) {
        IqidModel model = IqidModelFactory.createIqidModel(context);
        pendingOaid = model.oaid;
        oaidEmpty = TextUtils.isEmpty(model.oaid);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getBody#mIsOAIDEmpty:", oaidEmpty, " mPendingOaid:", pendingOaid);
        }
        DeviceUtil2.saveModelId(context, model.deviceId);
        return AesCipher.encryptBase64(model.toString());
    }

    /**
     * Performs one blocking iqid request and stores an accepted result. Every caller in this
     * package runs it on the executor or on a non-main thread. It returns without a request for an
     * empty context, when any of the OAID-source checks below fails, when the pending OAID was
     * already accepted, or while another request is in flight.
     */
    final void requestInternal(final Context context,  int secInterval, final String from) {
        if (context == null) {
            DebugLog.e(TAG, "requestInternal#context null");
            return;
        }

        final String url = buildIqidUrl(context);
        // Must run before the two reads that follow, because it refreshes oaidEmpty and
        // pendingOaid. The locals fix the values this request was built with.
        String postBodyStr = buildRequestBody(context);
        boolean isOAIDEmpty = oaidEmpty;
        final String pendingOaid = this.pendingOaid;
        if(DebugLog.isDebug()) {
            DebugLog.i(TAG, "requestInternal#from:",from, " process:", PrivacyApi.getCachedDeviceId(context), " pendingOaid:", pendingOaid, " thread:", Thread.currentThread(), " stack:", Log.getStackTraceString( new Exception()));
        }
        if("from_oaid_callback".equals(from) || "from_oaid_check".equals(from)) {
            if(isOAIDEmpty){
                DebugLog.w(TAG, "requestInternal#", from, ":oaid empty");
                return;
            }
            String cacheOaid = DeviceUtil2.getUploadedOaid(context);
            // From these two sources, an OAID already stored as uploaded is never sent again.
            if (TextUtils.isEmpty(cacheOaid) == false && cacheOaid.equals(pendingOaid)) {
                DebugLog.w(TAG, "requestInternal#", from, ":oaid uploaded ever");
                return;
            }
            // If an OAID upload was recorded today, the request goes ahead only when the in-memory
            // uploadedOaid differs from the pending one; an empty uploadedOaid is first seeded
            // from storage. For example, if A was uploaded today, a pending B proceeds, while a
            // pending A returns, and so does any case with no known upload.
            long timestamp = DeviceUtil2.getOaidUploadTime(context);
            if (DateUtils.isToday(timestamp)) {
                if (TextUtils.isEmpty(cacheOaid) == false && TextUtils.isEmpty(uploadedOaid)) {
                    uploadedOaid = cacheOaid;
                }

                if (TextUtils.isEmpty(uploadedOaid) == false && uploadedOaid.equals(this.pendingOaid) == false) {
                    DebugLog.i(TAG, "requestInternal#", from, ":today repeat, but diff, continue");
                } else {
                    DebugLog.w(TAG, "requestInternal#", from, ":today repeat");
                    return;
                }
            }
            DebugLog.i(TAG, "requestInternal#", from, ":do");
        }

        // Applies to every source: a repeat of an OAID that was already accepted is dropped. When
        // both values are empty, uploadedOaid counts as empty, so the request still goes ahead.
        if (TextUtils.isEmpty(uploadedOaid) == false && uploadedOaid.equals(this.pendingOaid)) {
            DebugLog.w(TAG, "requestInternal has uploaded:", uploadedOaid, " ", this.pendingOaid);
            return;
        }
        // Allows only one iqid request at a time. Concurrent callers return at once and do not
        // wait.
        if (isFetchingIqid()) {
            DebugLog.w(TAG, "requestInternal isFetchIqidIng");
            return;
        }


        fetchingIqid = true;

        // The same parameter map is reported before the request, then tagged with diy_before_fetch
        // and reported again after the fallback or after an accepted response.
        Map<String, String> oaidParams = OaidManager2.buildParams(context, "1");
        ErrorReporter.report(new Exception("OAID-VALUE-BEFORE-QOS"), "OAID-VALUE-BEFORE-QOS", oaidParams);
        HttpRequest request = new HttpRequest.Builder<>().url(url).method(HttpRequest.HttpMethod.POST).body("application/json", "utf-8", postBodyStr).build();
        HttpResponse response = iqidRequester.request(request, null);
        // Success needs both a success status and a non-empty body.
        boolean isSuccess = response.isSuccess() && TextUtils.isEmpty(response.body) == false;
        // The fallback is tried only when a real primary requester has failed. diy_before_fetch
        // records the fallback outcome as 3 for success or 4 for failure.
        if (!isSuccess && !(iqidRequester instanceof NoopRequester)) {
            response = fallbackRequester.request(request, null);
            isSuccess = response.isSuccess() && TextUtils.isEmpty(response.body) == false;
            oaidParams.put("diy_before_fetch", isSuccess ? "3" : "4");
            ErrorReporter.report(new Exception("OAID-VALUE-CHANGE-NETWORK-REQ-QOS"), "OAID-VALUE-CHANGE-NETWORK-REQ-QOS", oaidParams);
        }

        // Every other outcome only goes to logError: an unexpected code, a missing data object,
        // malformed JSON, or a transport failure. Nothing is stored, and no retry is scheduled
        // here.
        if (isSuccess) {
            try {
                JSONObject resultJsonObject = new JSONObject(response.body);
                String code = resultJsonObject.optString("code");
                JSONObject dataObject = resultJsonObject.optJSONObject("data");
                if(DebugLog.isDebug()) DebugLog.i(TAG, "response:", resultJsonObject);
                // A response is accepted only with the expected code and a data object. When the
                // data lacks them, secInterval falls back to the caller's value and refresh falls
                // back to 0.
                if ("A00000".equals(code) && dataObject != null) {
                    saveIqidResponse(context, dataObject.optString("iqid"), dataObject.optInt("secInterval", secInterval), dataObject.optInt("refresh", 0));
                    oaidParams.put("diy_before_fetch", "2");
                    ErrorReporter.report(new Exception("OAID-VALUE-AFTER-QOS"), "OAID-VALUE-AFTER-QOS", oaidParams);
                    // The single upload time is stamped only for the two OAID sources, and only
                    // when the request carried an OAID.
                    if(isOAIDEmpty == false && ("from_oaid_callback".equals(from) || "from_oaid_check".equals(from))) {
                        DeviceUtil2.saveOaidSingleUploadTime(context, System.currentTimeMillis());
                        if(DebugLog.isDebug()) DebugLog.i(TAG, "requestInternal#", from, ":success, saveOaidSingleUploadTime");
                    }

                    // Uses the local pendingOaid snapshot. Storage is written only for a non-empty
                    // OAID, so an empty pending value can change uploadedOaid in memory without
                    // touching the stored copy.
                    if (TextUtils.isEmpty(uploadedOaid) || uploadedOaid.equals(pendingOaid) == false) {
                        uploadedOaid = pendingOaid;
                        if(!TextUtils.isEmpty(uploadedOaid)){
                            DeviceUtil2.saveUploadedOaid(context, uploadedOaid);
                        }
                    }

                    if(DebugLog.isDebug()) DebugLog.i(TAG, "requestInternal#", from,":mUploadedOaid:", uploadedOaid);
                } else {
                    //code error
                    logError(new IOException("illegal code from interface, code: " + code));
                }
            } catch (JSONException e) {
                //json error
                logError(e);
            }

        } else {
            //interface request error
            logError(response.error);
        }
        // Clears the in-flight flag so the next request can start.
        fetchingIqid = false;
    }

    /**
     * Replaces any parked callback. Passing null cancels it.
     */
    final void setRetryCallback(final RetryCallback callback) {
        if(DebugLog.isDebug()) DebugLog.i(TAG, "setRetryCallback:" + callback);
        this.retryCallback = callback;
    }


    /**
     * Entry point for a regular fetch. It does nothing unless allowed, and when called on the main
     * thread it queues the work on the executor so that the network I/O runs elsewhere.
     */
    public void fetchIqid(final Context context, boolean isAllowed) {
        if(isAllowed == false) {
            Log.e(TAG, "fetchIqid not allow");
            return;
        }
        if(Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchIqidSync(context, "from_fetch_iqid");
                }
            });
        }else{
            fetchIqidSync(context, "from_fetch_iqid");
        }
    }

    /**
     * Responds to a newly delivered OAID by going straight to requestInternal with source
     * from_oaid_callback, which bypasses the interval and background checks in fetchIqidSync. Only
     * the main process does this, and it returns early while a request is in flight.
     * requestInternal checks that flag again, because it can change before the queued task runs.
     */
    public void fetchIqidForOaidCallback(final Context context) {
        if (context == null) return;
        if (FileUtil.isMainProcess(context) == false) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "fetchIqidForOaidCallback, not main process:" + PrivacyApi.getCachedDeviceId(context));
            }
            return;
        }

        if (isFetchingIqid()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "fetchIqidForOaidCallback, isFetchIqidIng " + PrivacyApi.getCachedDeviceId(context));
            }
            return;
        }
        if(Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    requestInternal(context, DeviceUtil2.getIqidSecInterval(context), "from_oaid_callback");
                }
            });
        }else{
            requestInternal(context, DeviceUtil2.getIqidSecInterval(context), "from_oaid_callback");
        }

    }

    /**
     * Runs the parked callback at most once and then clears it. IqidRetryCallback also clears it
     * through setRetryCallback(null) when it acts.
     */
    public void retryIfNeeded(Context context) {
        if(DebugLog.isDebug()) DebugLog.i(TAG, "OaidCallback, retryIfNeed, mRetryCallback is null?", retryCallback != null, " process:", PrivacyApi.getCachedDeviceId(context), " thread:", Thread.currentThread());
        if (retryCallback != null) {
            retryCallback.onRetry();
            retryCallback = null;
        }
    }

    private void logError(Throwable t) {
        Log.e(TAG, t.getMessage(), t);
    }


    /**
     * 保存iqid接口请求结果
     */
    private void saveIqidResponse(Context context, String iqid, int secInterval, int refresh) {
        // An empty iqid or a non-positive interval leaves those stored values unchanged. The fetch
        // time and the refresh flag are always written, so even a sparse response restarts the
        // interval clock.
        if (!TextUtils.isEmpty(iqid)) {
            DeviceUtil2.saveIqid(context, iqid);
        }
        if (secInterval > 0) {
            DeviceUtil2.saveSecInterval(context, secInterval);
        }
        DeviceUtil2.saveLastIqidTime(context, System.currentTimeMillis());
        DeviceUtil2.saveRefreshFlag(context, refresh);

        // Logs only an empty iqid or a negative interval. An interval of 0 is skipped above but
        // not logged.
        if (TextUtils.isEmpty(iqid) || secInterval < 0) {
            Log.e(TAG, "iqid-response:iqid=" + iqid + ";secInterval=" + secInterval);
        }
        // Listeners are notified even when no new iqid was stored.
        AppContextUtil.notifyIqidChanged(context);
    }


    /**
     * Downloads an OAID certificate and installs it only when every check passes. The code must be
     * 0, the data must have both crc and content, the Md5Util.md5 of the Base64-decoded content
     * must match crc ignoring case, and crc must differ from the installed certificate's. On
     * install, it stores the content, reloads the certificate and asks for the OAID again. Every
     * failure, including any thrown Throwable, returns silently.
     */
    private void fetchOaidCertSync(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            HttpRequest request = new HttpRequest.Builder<>().url(url).method(HttpRequest.HttpMethod.GET).build();
            HttpResponse response = iqidRequester.request(request, null);
            boolean isSuccess = response.isSuccess() && TextUtils.isEmpty(response.body) == false;
            if (isSuccess == false) {
                DebugLog.e(TAG, "fetchOaidCertSync fail!");
                return;
            }
            JSONObject result = new JSONObject(response.body);
            if(DebugLog.isDebug()) DebugLog.i(TAG, "fetchOaidCertSync#result:", result);
            int code = result.optInt("code");
            JSONObject data = result.optJSONObject("data");
            if (code != 0 || data == null) {
                return;
            }

            String crc = data.optString("crc");
            String content = data.optString("content");
            if(TextUtils.isEmpty(crc) || TextUtils.isEmpty(content)){
                return;
            }
            String decodedContent = Base64Util.base64Decode(content);
            String decodedCrc = Md5Util.md5(decodedContent);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "fetchOaidCertSync, decodedCrc:", decodedCrc, " decodeBase64Content:", decodedContent);
            }
            // Rejects a payload whose hash does not match and one that is identical to the
            // certificate already loaded.
            if (!crc.equalsIgnoreCase(decodedCrc) || crc.equalsIgnoreCase(CertificateUrlBuilder.getCertCrc(context))) {
                return;
            }
            // Stores the Base64 form of the content, not the decoded text.
            DeviceUtil2.saveCertContent(context, content);
            CertificateUrlBuilder.loadCertificate(context);
            OaidManager2.refetchOaid(context);
            if(DebugLog.isDebug()) DebugLog.i(TAG, "fetchOaidCertSync#saveCertContent, reFetchOaidNow");
        } catch (Throwable t) {
            ExceptionUtils.printStackTrace(t);
        }
    }




    /**
     * Starts a certificate fetch unless one of these holds: the stored cert time is today, no URL
     * can be built, the main video app's saved cert host equals the current cert CRC, or a fetch
     * is already marked in progress. The fetch time is saved before the request runs, whatever the
     * request's outcome.
     */
    public void fetchOaidCert(final Context context) {
        long certTime = DeviceUtil2.getCertTime(context);
        if(DebugLog.isDebug()) DebugLog.i(TAG, "fetchOaidCert:", certTime, " isToday:", DateUtils.isToday(certTime));
        if (certTime > 0 && DateUtils.isToday(certTime)) {
            return;
        }

        final String url = CertificateUrlBuilder.buildInitUrl(context);
        if(DebugLog.isDebug()) DebugLog.i(TAG, "fetchOaidCert, url:", url);
        if (context == null || TextUtils.isEmpty(url)) {
            DebugLog.e(TAG, "fetchOaidCert return1");
            return;
        }
        if (AppVersionUtil.isMainVideoApp(context)) {
            String lastHost = DeviceUtil2.getCertHost(context);
            if(!TextUtils.isEmpty(lastHost) && lastHost.equalsIgnoreCase(CertificateUrlBuilder.getCertCrc(context))){
                DebugLog.w(TAG, "fetchOaidCert, host same");
                return;
            }
        }

        if (certFetching) {
            DebugLog.e(TAG, "fetchOaidCert return2");
            return;
        }
        certFetching = true;
        DeviceUtil2.saveCertFetchTime(context, System.currentTimeMillis());

        // Blocking network work is moved off the main thread, as in the other entry points.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchOaidCertSync(context, url);
                }
            });
        }else{
            fetchOaidCertSync(context, url);
        }

    }

    /**
     * Posts the OAID-change event synchronously. It returns -1 for a null context, 1 when the
     * response reports success, and 0 otherwise. Callers treat 0 alone as the signal to retry once
     * after a delay.
     */
    final int uploadOaidChange(final Context context, final String hnrid, final String hwid, final String sdkid) {
        if(context == null) return -1;
        String body = buildOaidChangeBody(context, hnrid, hwid, sdkid);
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff buildOaidChangeUploaderBody:", body);
        }
        String url = "https://msg.events.example/evt";
        HttpRequest request = new HttpRequest.Builder<>().url(url).method(HttpRequest.HttpMethod.POST).body("application/x-www-form-urlencoded", "utf-8", body).build();
        HttpResponse response = iqidRequester.request(request, null);
        if (response.isSuccess()) {
            if(DebugLog.isDebug()) DebugLog.i(TAG, "OaidDiff uploadOaidChange success");
            return 1;
        }else {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "OaidDiff uploadOaidChange fail, code:", response.code, " body:", response.body, " message:", response.message, " error:", response.error);
            }
            return 0;
        }
    }


    /**
     * Both paths follow the same retry rule. From the main thread, an OaidChangeUploadTask uploads
     * on the executor; from any other thread, the upload runs inline. In both cases, a status of 0
     * posts a follow-up to the main looper 3000 ms later, which moves back to the executor for one
     * extra attempt. A status of -1 is not retried.
     */
    public void uploadOaidChangeAsync(final Context context, final String hnrid, final String hwid, final String sdkid) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new OaidChangeUploadTask(this, context, hnrid, hwid, sdkid));
        } else {
            int status = uploadOaidChange(context, hnrid, hwid, sdkid);
            if (DebugLog.isDebug()) {
                DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff status2:" + status);
            }

            // 第一次上传发现失败，延迟3秒再次尝试上传
            if(status == 0) {
                // The delay goes through a main-looper Handler because the current thread may have
                // no Looper. The posted task does no I/O itself.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new DelayedUploadTask(this, context, hnrid, hwid, sdkid), 3000);
            }
        }
    }
}
