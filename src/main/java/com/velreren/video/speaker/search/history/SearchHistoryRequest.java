/*
 * Syncs search history with a remote HTTP service. The upload methods turn entries into
 * RecordOperate items, optionally add a stored clear timestamp and earlier failed entries, and all
 * of them end in batchUpload, which POSTs the items as one JSON array. getCloudRecord GETs the
 * user's history and passes the parsed entries and the server's latest timestamp to a
 * CloudSearchHistoryCallback. Both requests build the same query parameters from login, device and
 * client data. Network callbacks fire only when the status code is 0; other outcomes are only
 * logged.
 */
package com.velreren.video.speaker.search.history;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.FingerPrintHelper;
import org.velreren.video.module.icommunication.Callback;
import passport.module.PassportModuleHelper;

public class SearchHistoryRequest {

    private static final String TAG = "SearchHistoryRequest";
    /**
     * Ends with a question mark, so the parameter pairs are appended directly after it.
     */
    private static final String BASE_URL = "https://search.video.iqiyi.com/beagle?";
    private static final String FROM = "homemedia_search";
    private static final String PLATFORM = "75";

    public SearchHistoryRequest() {
    }

    /**
     * Rebuilds an operation from each failed entry, keeping that entry's own operator id and
     * search time, then adds a pending clear. There is no login check. The list must be non-null
     * because size() is called on it.
     */
    public void reUpload(final List<HistorySearchKeyTerm> uploadFailList, final Callback<String> callback) {

        DebugLog.d(TAG, "reUpload size is " + uploadFailList.size());
        List<RecordOperate> pendingList = new ArrayList<>();
        for (HistorySearchKeyTerm item : uploadFailList) {
            pendingList.add(new RecordOperate(item.getSearchName(), item.getOperatorId(), item.getSearchTime()));
        }
        //补偿没发送的tag
        long clearTime = HistorySearchKeyManager.getInstance().getClearTimestamp();
        // A positive value means a clear is still unsent. It goes out as a clear record with an
        // empty query.
        if (clearTime > 0) {
            DebugLog.d(TAG, "reUpload " + " clearSearch clearTime is " + clearTime);
            pendingList.add(new RecordOperate("", RecordOperate.OPERATE_CLEAR, clearTime));
        }

        batchUpload(pendingList, callback);
    }

    public void batchUpload(final List<RecordOperate> operateList, final Callback<String> callback) {
        // With nothing to send, returns before any request, so the callback is never called;
        // callers waiting on it get no answer.
        if (CollectionUtils.isEmpty(operateList)) {
            DebugLog.d(TAG, "batchUpload " + " operateList is empty");
            return ;
        }

        /*
        POST, Content-Type:application/json
        {"data":[{"q":"麻瓜","op":1,"t":1592462825},{"q":"早安广州","op":1,"t":1592462840}]}
         */
        String url = BASE_URL
                + "if=delivery_query&"
                + "platform=" + PLATFORM + "&"
                + "from=" + FROM + "&"
                + "pu=" + PassportModuleHelper.getUserId() + "&"
                + "version=" + QyContext.getClientVersion(QyContext.getAppContext()) + "&"
                + "authcookie=" + PassportModuleHelper.getAuthCookie() + "&"
                + "dfp=" + FingerPrintHelper.INSTANCE.getFingerPrint() + "&"
                + "device=" + StringUtils2.getDeviceSerial(DeviceUtil2.getManufacturerAndModel()) + "&"
                + "os=" + DeviceUtil2.getOsVersion() + "&"
                + "u=" + QyContext.getQiyiId(QyContext.getAppContext());

        // Each operation becomes one object such as {"q":"x","op":1,"t":1592462825}.
        JSONArray dataArray = new JSONArray();
        for (RecordOperate item : operateList) {
            JSONObject comple = new JSONObject();
            try {
                comple.put("q", item.query);
                comple.put("op", item.operate);
                // Converts milliseconds to whole seconds, for example 1592462825123 becomes
                // 1592462825.
                comple.put("t", item.operateTime / 1000);
            } catch (JSONException e) {
                // A failed put is only logged, and the possibly incomplete object is still added
                // to the array.
                DebugLog.d(TAG, "batchUpload JSONException " + e);
            }
            dataArray.put(comple);
        }

        JSONObject objParam = new JSONObject();
        try {
            objParam.put("data", dataArray);
        } catch (JSONException e) {
            DebugLog.d(TAG, "batchUpload JSONException " + e);
        }
        String jsonData = objParam.toString();
        DebugLog.d(TAG, "batchUpload dataStr is " + jsonData);

        // A POST with a JSON content type; setJsonBody attaches the body afterwards.
        final Request<String> request = new Request.Builder<String>()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .disableAutoAddParams()
                .method(Request.Method.POST)
                .build(String.class);

        request.setJsonBody(jsonData);

        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A missing status object or code leaves the code at -1, which counts as
                    // failure.
                    JSONObject objResponse = new JSONObject(response);
                    JSONObject statuObj = objResponse.optJSONObject("status");
                    int code = -1;
                    if (statuObj != null) {
                        code = statuObj.optInt("code", -1);
                    }
                    if (code == 0) {
                        // A successful batch drops the stored clear timestamp only when it carried
                        // a clear record.
                        if (hasClearRecord(operateList)) {
                            HistorySearchKeyManager.getInstance().removeClearTimestamp();
                        }
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                        DebugLog.d(TAG, "batchUpload success");
                    } else {
                        // A failure response is only logged; the callback is not called, so
                        // callers learn nothing and must handle retries on their own.
                        DebugLog.d(TAG, "batchUpload fail response is " + response);
                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON is treated like a failure: logged, with no
                    // callback.
                    ExceptionUtils.printStackTrace(e);
                    DebugLog.d(TAG, "batchUpload error response is " + response + " error is " + e);
                }
            }

            @Override
            public void onErrorResponse(HttpException error) {
                // Network errors are also only logged, with no callback.
                DebugLog.d(TAG, "batchUpload error is " + error);
            }

        });
    }

    /**
     * True if any operation in the batch has the clear code, which decides whether the stored
     * clear timestamp is removed.
     */
    private static boolean hasClearRecord(List<RecordOperate> operateList) {
        for (RecordOperate item : operateList) {
            if (item.operate == RecordOperate.OPERATE_CLEAR) {
                return true;
            }
        }
        return false;
    }

    //upload added records together with pending retries
    public void addSearch(List<HistorySearchKeyTerm> uploadList, List<HistorySearchKeyTerm> retryUploadList, Callback<String> callback) {
        // When logged out, reports success without uploading anything, so nothing is sent for this
        // user.
        if (PassportModuleHelper.isLogin() == false) {
            if(callback != null){
                callback.onSuccess("");
            }
            return;
        }

        List<RecordOperate> pendingList = new ArrayList<>();
        // Each new entry is recorded as an add with its own search time. uploadList must be
        // non-null.
        for (int i = 0; i < uploadList.size(); i++) {
            HistorySearchKeyTerm term = uploadList.get(i);
            pendingList.add(new RecordOperate(term.getSearchName(), RecordOperate.OPERATE_ADD, term.getSearchTime()));
        }

        // The resulting batch order is: new adds, then any pending clear, then the retried
        // entries.
        appendRetryList(pendingList, retryUploadList);

        batchUpload(pendingList, callback);
    }

    /**
     * Uploads one entry with no login check and no callback, and uses the current time instead of
     * the entry's own search time.
     */
    public void addSearch(HistorySearchKeyTerm hsk) {

        //这里只上传单个记录，不做uid有效性检测
        List<RecordOperate> pendingList = new ArrayList<>();
        pendingList.add(new RecordOperate(hsk.getSearchName(), RecordOperate.OPERATE_ADD, System.currentTimeMillis()));

        batchUpload(pendingList, null);
    }

    /**
     * Modifies pendingUploadList in place. A positive clear timestamp is added first, then each
     * retry entry with its original operator id and time.
     */
    private void appendRetryList(final List<RecordOperate> pendingUploadList, final List<HistorySearchKeyTerm> retryUploadList) {
        //补偿没发送的tag
        long clearTime = HistorySearchKeyManager.getInstance().getClearTimestamp();
        if (clearTime > 0) {
            DebugLog.d(TAG, "appendRetryList " + " clearSearch clearTime is " + clearTime);
            pendingUploadList.add(new RecordOperate("", RecordOperate.OPERATE_CLEAR, clearTime));
        }

        //补偿失败的列表
        if (!CollectionUtils.isEmpty(retryUploadList)) {
            DebugLog.d(TAG, "appendRetryList" + " size is " + retryUploadList.size());
            for (HistorySearchKeyTerm item : retryUploadList) {
                pendingUploadList.add(new RecordOperate(item.getSearchName(), item.getOperatorId(), item.getSearchTime()));
            }
        }
    }

    //upload operateId, return result
    public void deleteSearch(HistorySearchKeyTerm item, List<HistorySearchKeyTerm> retryUploadList, final Callback<String> callback) {
        // item must be non-null because its name is logged before anything else.
        DebugLog.d(TAG, "deleteSearch " + "item is " + item.getSearchName());
        if (PassportModuleHelper.isLogin() == false) {
            if(callback != null){
                callback.onSuccess("");
            }
            return;
        }

        List<RecordOperate> pendingUploadList = new ArrayList<>();

        // The delete is stamped with the entry's original search time, not the time of deletion.
        pendingUploadList.add(new RecordOperate(item.getSearchName(), RecordOperate.OPERATE_DELETE, item.getSearchTime()));
        appendRetryList(pendingUploadList, retryUploadList);

        batchUpload(pendingUploadList, callback);
    }

    //upload clear operation
    public void clearSearch() {

        DebugLog.d(TAG, "clearSearch");

        List<RecordOperate> pendingUploadList = new ArrayList<>();

        // The current time is not stored here, and there is no callback. If this upload fails,
        // resending depends on HistorySearchKeyManager.getClearTimestamp, which the other upload
        // paths read.
        long now = System.currentTimeMillis();
        pendingUploadList.add(new RecordOperate("", RecordOperate.OPERATE_CLEAR, now));

        batchUpload(pendingUploadList, null);
    }

    // download history from server
    public void getCloudRecord(final CloudSearchHistoryCallback callback) {

        String uid = PassportModuleHelper.getUserId();
        // Without a user id, returns before any request, so the callback is never called.
        if (StringUtils2.isEmpty(uid)) {
            DebugLog.d(TAG, "getCloudRecord error uid is empty");
            return;
        }

        String url = BASE_URL
                + "if=history_query&"
                + "platform=" + PLATFORM + "&"
                + "from=" + FROM + "&"
                + "pu=" + uid + "&"
                + "version=" + QyContext.getClientVersion(QyContext.getAppContext()) + "&"
                + "authcookie=" + PassportModuleHelper.getAuthCookie() + "&"
                + "dfp=" + FingerPrintHelper.INSTANCE.getFingerPrint() + "&"
                + "device=" + StringUtils2.getDeviceSerial(DeviceUtil2.getManufacturerAndModel()) + "&"
                + "os=" + DeviceUtil2.getOsVersion() + "&"
                + "u=" + QyContext.getQiyiId(QyContext.getAppContext());

        // A GET with no body; all inputs travel in the query string.
        final Request<String> request = new Request.Builder<String>()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .disableAutoAddParams()
                .method(Request.Method.GET)
                .build(String.class);

        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String responseUrl) {
                try {
                    JSONObject response = new JSONObject(responseUrl);
                    JSONObject statuObj = response.optJSONObject("status");
                    int code = -1;
                    if (statuObj != null) {
                        code = statuObj.optInt("code", -1);
                    }
                    // A non-zero or missing code ends the method here without calling the
                    // callback.
                    if (code != 0) {
                        DebugLog.d(TAG, "getCloudRecord fail response is " + responseUrl);
                        return;
                    }

                    JSONObject dataObj = response.optJSONObject("data");
                    List<HistorySearchKeyTerm> cloudRecordList = new ArrayList<>();
                    long latestTime = 0;

                    if (dataObj != null) {
                        // Converts server seconds to milliseconds, for example 1592462840 becomes
                        // 1592462840000; a missing key gives 0.
                        latestTime = dataObj.optLong("latest_timestamp_sec") * 1000;
                        JSONArray dataArray = dataObj.optJSONArray("query_list");
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                // getJSONObject throws if an element is not an object, which stops
                                // parsing of the whole list; the catch below then logs it and the
                                // callback is not called.
                                JSONObject sub = dataArray.getJSONObject(i);
                                if (sub == null) {
                                    continue;
                                }
                                HistorySearchKeyTerm hst = new HistorySearchKeyTerm();
                                // Converts the entry time from seconds to milliseconds, matching
                                // the local search times.
                                hst.setSearchTime(sub.optLong("timestamp_sec") * 1000);
                                hst.setSearchName(sub.optString("query"));
                                // optString gives an empty string for a missing query, so those
                                // entries are dropped here.
                                if(!StringUtils2.isEmpty(hst.getSearchName())){//过滤空的结果
                                    cloudRecordList.add(hst);
                                }
                            }
                        }
                    }
                    DebugLog.d(TAG, "getCloudRecord success size is " + cloudRecordList.size());
                    if (callback != null) {
                        // If the data block is missing, the callback still runs, with an empty
                        // list and a latest time of 0.
                        callback.onResult(cloudRecordList, latestTime);
                    }
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                    DebugLog.d(TAG, "getCloudRecord error response is " + responseUrl + " error is " + e);
                }
            }

            @Override
            public void onErrorResponse(HttpException error) {
                // Transport errors are only logged; the callback is not called.
                DebugLog.d(TAG, "getCloudRecord error is " + error);
            }

        });

    }
}
