/*
 * Talks to the cloud play-history service: it uploads locally added records, deletes records on
 * the server, downloads paged history and fetches the record for one video, each as an
 * asynchronous HTTP request with a JSON response. Each public entry point builds a full
 * query-string URL by hand, picks a variant by login state, mainland or outside-mainland mode and
 * HTTPS or plain HTTP, then sends it with automatic parameters disabled. The callbacks turn the
 * server code into listener calls and keep the local pending-sync lists in HistoryController up to
 * date. When HTTPS fails with an SSL error in the not-logged-in case, the same operation is
 * retried once over HTTP and QoS error codes are reported. Auth values are masked before anything
 * reaches the log.
 */
package app.playrecord2;

import com.iqiyi.video.download.utils.DownloadModules;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import app.playrecord.HistoryController;

import app.callback2.ListLoadListener;
import app.callback2.ResultListener;

import history.response.HistoryResponseConvert;
import history.response.OperationResponseConvert;

import app.history.PlayRecord;

import playrecord.DeviceTypes;
import playrecord.PassportUtils;
import playrecord.PlayRecordUtils;
import playrecord.QosReporter;

import app.settings.flags.RuntimeFlags;

import app.lorlelio.LorleLio;

import network2.NetworkTypeUtils;

import logging.Logger2;

import pingback.PingbackBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.RequestUtils;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.playrecord.exbean.RC;

public class ViewHistoryRemoteSource {

    /**
     * Query-string pieces shared by every URL builder below; each builder joins them as key,
     * paramEquals, value, then paramSeparator before the next pair.
     */
    private static String queryStart = "?";

    /**
     * Key for the login cookie value; maskAuthParam depends on this key being spelled "auth" to
     * hide its value in logged URLs.
     */
    private static String authKey = "auth";

    private static String paramEquals = "=";

    private static String versionKey = "version";

    private static String paramSeparator = "&";

    private static String uaKey = "ua";

    private static String networkKey = "network";

    private static String osKey = "os";

    /**
     * 上报播放记录统计
     *
     * @param appData
     */
    static void reportStatistics(String appData) {
        // Thin package-level entry that sends a pingback named after appData through the same path
        // as the private sender.
        sendStatistics(appData);
    }

    /**
     * 从原始的 messagext 中取出 messagext 字段并put到param，原始的 messagext 可能json格式错误.并不是所有记录的messagext都存在
     *
     * @param messagext
     */
    private static void putMessageExt(JSONObject param, String messagext) throws JSONException {
        // Nothing is added when there is no target object or no raw text; getMessageExt also
        // returns null for invalid JSON and "" for a missing key, and both are skipped here, so
        // the "messagext" key appears only when a non-empty inner value was found.
        if (param != null && !StringUtils2.isEmpty(messagext)) {
            String messageObj = getMessageExt(messagext);
            if (!StringUtils2.isEmpty(messageObj)) {
                param.put("messagext", messageObj);
            }
        }
    }

    /**
     * 构建删除url
     *
     * @return
     */
    private static String buildDeleteUrl(boolean isLogin, String auth, String delRids, int empty, boolean useHttp) {
        // Logged-in users in mainland mode use the v2 endpoint, which expects "type_id" entries;
        // every other case uses the older endpoint with "id_flag" entries.
        if (isLogin && !LanguageMode.isOutsideMainland()) {
            return buildDeleteUrlNew(auth, delRids, empty, useHttp);
        }
        StringBuilder url = new StringBuilder();
        url.append(buildBaseUrl(isLogin, useHttp));

        url.append("delete.action");

        url.append(queryStart);

        // Rewrites the raw "id_flag[_type]" list into "id_flag" pairs; for example "abc_0_2,def_1"
        // becomes "abc_0,def_1".
        delRids = formatRecords(delRids);

        String qyid = QyContext.getQiyiId(QyContext.getAppContext());//获取qyid
        // A logged-in user is identified by the auth cookie, a guest by the device id sent as
        // ckuid; only one of the two goes into this URL.
        if (isLogin) {
            url.append(authKey).append(paramEquals).append(auth).append(paramSeparator);
        } else {
            url.append("ckuid").append(paramEquals).append(qyid).append(paramSeparator);
        }

        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "buildDeleteUrl: del_records = ", delRids, ", empty = ", empty, ", auth = ", maskSecret(auth), ", ckuid = ", qyid, ", login = ", isLogin);
        url.append("agent_type").append(paramEquals).append(QyContextUtils.getAgentType(QyContext.getAppContext())).append(paramSeparator).append(versionKey).append(paramEquals).append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())));
        url.append(paramSeparator).append(uaKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getUserAgent()));
        url.append(paramSeparator).append(networkKey).append(paramEquals).append(NetworkTypeUtils.getNetworkType(QyContext.getAppContext())).append(paramSeparator).append(osKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getOsVersion()));
        // The id list is URL-encoded because it holds commas and underscores; empty is passed
        // through as an integer and, when 1 or 100, makes the success callback clear every pending
        // local deletion instead of removing them one by one.
        url.append(paramSeparator).append("del_records").append(paramEquals).append(StringUtils2.encode(delRids)).append(paramSeparator).append("empty").append(paramEquals).append(empty);
        return url.toString();
    }

    /**
     * 构建新版删除url
     * auth 为登录用户cookie中的auth字段值，delRids 为待删除记录的id，以逗号分隔
     *
     * @param auth
     * @param delRids
     * @param useHttp
     * @return
     */
    private static String buildDeleteUrlNew(String auth, String delRids, int empty, boolean useHttp) {
        // Unlike the older builder, this URL always carries both the auth cookie and the device
        // id, and its host does not change with Taiwan mode.
        StringBuilder url = new StringBuilder();
        if (!useHttp) {
            url.append("https://l-rcd.video.example/apis/mbd/v2/");
        } else {
            url.append("http://l.rcd.video.example/apis/mbd/v2/");
        }

        // Turns "id_flag[_type]" entries into "type_id"; for example "abc_0_2,def_1" becomes
        // "2_abc,1_def", with type 1 used when the third part is absent.
        delRids = formatRecordsWithType(delRids);

        String qyid = QyContext.getQiyiId(QyContext.getAppContext());//获取qyid
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "buildDeleteUrlNew: del_records = ", delRids, ", empty = ", empty, ", auth = ", maskSecret(auth), ", ckuid = ", qyid);

        url.append("delete.action").append(queryStart).append(authKey).append(paramEquals).append(auth).append(paramSeparator)
               .append("ckuid").append(paramEquals).append(qyid).append(paramSeparator)
               .append("agent_type").append(paramEquals).append(QyContextUtils.getAgentType(QyContext.getAppContext())).append(paramSeparator)
               .append(versionKey).append(paramEquals).append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())))
               .append(paramSeparator).append(uaKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getUserAgent()))
               .append(paramSeparator).append(networkKey).append(paramEquals).append(NetworkTypeUtils.getNetworkType(QyContext.getAppContext()))
               .append(paramSeparator).append(osKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getOsVersion()))
               .append(paramSeparator).append("del_records").append(paramEquals).append(StringUtils2.encode(delRids))
               .append(paramSeparator).append("empty").append(paramEquals).append(empty);

        return url.toString();
    }

    /**
     * 构造下载url
     *
     * @return
     */
    public static String buildDownloadUrl(int onlyLong, int liveStatus, int page_index, int page_size, boolean useHttp, String cids_, String nocids_) {

        // The auth cookie is read here rather than passed in, so the URL always reflects the
        // current login state.
        String auth = PassportUtils.getLoginCookie();

        // Mainland mode goes to the v3 endpoint, which adds ckuid, live_status and the select
        // filter; this older branch sends dp=1 and none of those three.
        if (!LanguageMode.isOutsideMainland()) {
            return buildMainlandDownloadUrl(auth, onlyLong, liveStatus, page_index, page_size, useHttp, cids_, nocids_);
        }

        StringBuilder url = new StringBuilder();

        if (!useHttp) {
            if (LanguageMode.isTaiwanMode()) {
                url.append("https://l-rcd.video.example/apis/tw/mbd/");
            } else {
                url.append("https://l-rcd.video.example/apis/mbd/");
            }
        } else {
            if (LanguageMode.isTaiwanMode()) {
                url.append("http://l.rcd.video.example/apis/tw/mbd/");
            } else {
                url.append("http://l.rcd.video.example/apis/mbd/");
            }
        }

        // Logged before the URL is assembled, with the cookie replaced by a placeholder so it
        // never reaches the log.
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "buildDownloadUrl: auth = ", maskSecret(auth));

        url.append("download.action");

        url.append(queryStart);

        url.append(authKey).append(paramEquals).append(auth).append(paramSeparator);

        url.append("agent_type").append(paramEquals).append(QyContextUtils.getAgentType(QyContext.getAppContext()));
        url.append(paramSeparator).append(versionKey).append(paramEquals).append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())));
        url.append(paramSeparator).append(uaKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getUserAgent()));
        url.append(paramSeparator).append(networkKey).append(paramEquals).append(NetworkTypeUtils.getNetworkType(QyContext.getAppContext()));
        url.append(paramSeparator).append(osKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getOsVersion()));
        url.append(paramSeparator).append("dp").append(paramEquals).append(1);
        url.append(paramSeparator).append("only_long").append(paramEquals).append(onlyLong);
        url.append(paramSeparator).append("page_num").append(paramEquals).append(page_index);
        url.append(paramSeparator).append("page_size").append(paramEquals).append(page_size);
        url.append(paramSeparator).append("controlright").append(paramEquals).append(1);

        // Category filters are optional and are added unencoded; an empty string and null both
        // leave the parameter out.
        if (!StringUtils2.isEmpty(cids_)) {
            url.append(paramSeparator).append("cid").append(paramEquals).append(cids_);
        }

        if (!StringUtils2.isEmpty(nocids_)) {
            url.append(paramSeparator).append("noCid").append(paramEquals).append(nocids_);
        }

        return url.toString();
    }

    /**
     * 构建大陆下载url
     * select 表示需要下载哪些种类的播放历史，取值是1到7的组合，用逗号分隔
     *
     * @param auth
     * @param onlyLong
     * @param liveStatus
     * @param page_index
     * @param page_size
     * @param useHttp
     * @param cids_
     * @param nocids_
     * @return
     */
    private static String buildMainlandDownloadUrl(String auth, int onlyLong, int liveStatus, int page_index, int page_size, boolean useHttp, String cids_, String nocids_) {
        // Host and path depend on useHttp and Taiwan mode; all four variants end in the v3 path,
        // to which the action name is appended.
        StringBuilder url = new StringBuilder();

        if (!useHttp) {
            if (LanguageMode.isTaiwanMode()) {
                url.append("https://l-rcd.video.example/apis/tw/mbd/v3/");
            } else {
                url.append("https://l-rcd.video.example/apis/mbd/v3/");
            }
        } else {
            if (LanguageMode.isTaiwanMode()) {
                url.append("http://l.rcd.video.example/apis/tw/mbd/v3/");
            } else {
                url.append("http://l.rcd.video.example/apis/mbd/v3/");
            }
        }

        // Default select list: with the custom service enabled, type 4 is left out, giving
        // "1,2,3,5,6,7" instead of "1,2,3,4,5,6,7".
        String select = PassportUtils.isCustomServiceEnabled() ? "1,2,3,5,6,7" : "1,2,3,4,5,6,7";
        // At runtime level 1 the select list is derived from the category filters instead,
        // replacing the default chosen just above.
        if (RuntimeFlags.getLevel() == 1) {
            select = getSelectTypes(cids_, nocids_);
        }

        String qyid = QyContext.getQiyiId(QyContext.getAppContext());//获取qyid
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "buildMainlandDownloadUrl: auth = ", maskSecret(auth), ", ckuid = ", qyid);

        url.append("download.action");

        url.append(queryStart);
        url.append(authKey).append(paramEquals).append(auth).append(paramSeparator);
        url.append("ckuid").append(paramEquals).append(qyid).append(paramSeparator);
        url.append("agent_type").append(paramEquals).append(QyContextUtils.getAgentType(QyContext.getAppContext()));
        url.append(paramSeparator).append(versionKey).append(paramEquals).append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())));
        url.append(paramSeparator).append(uaKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getUserAgent()));
        url.append(paramSeparator).append(networkKey).append(paramEquals).append(NetworkTypeUtils.getNetworkType(QyContext.getAppContext()));
        url.append(paramSeparator).append(osKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getOsVersion()));
        url.append(paramSeparator).append("only_long").append(paramEquals).append(onlyLong);
        url.append(paramSeparator).append("live_status").append(paramEquals).append(liveStatus);
        url.append(paramSeparator).append("select").append(paramEquals).append(select);
        url.append(paramSeparator).append("page_num").append(paramEquals).append(page_index);
        url.append(paramSeparator).append("page_size").append(paramEquals).append(page_size);
        url.append(paramSeparator).append("controlright").append(paramEquals).append(1);

        if (!StringUtils2.isEmpty(cids_)) {
            url.append(paramSeparator).append("cid").append(paramEquals).append(cids_);
        }

        if (!StringUtils2.isEmpty(nocids_)) {
            url.append(paramSeparator).append("noCid").append(paramEquals).append(nocids_);
        }

        return url.toString();
    }

    /**
     * 构建上传记录的json
     *
     * @param historys
     * @return
     */
    private static String buildRecordsJson(List<PlayRecord> historys) {
        // An empty or null list yields "" rather than "[]", and that empty string is what goes
        // into upload_records.
        if (StringUtils2.isEmptyList(historys)) {
            return "";
        }
        JSONArray arr = new JSONArray();
        try {
            for (PlayRecord history : historys) {
                // Null entries and any record whose type is not 1 are left out, so a list holding
                // only other types produces "[]".
                if (history == null || history.type != 1) {
                    // 只上传type为1的记录
                    continue;
                }
                JSONObject obj = new JSONObject();
                // Optional fields become "" through toStr when they are absent, so the server
                // always receives each key; tvId is put as it stands.
                obj.put("terminalId", StringUtils2.toStr(history.terminalId, ""));
                obj.put("tvId", history.tvId);
                obj.put("videoPlayTime", StringUtils2.toStr(history.videoPlayTime, ""));
                obj.put("addtime", StringUtils2.toStr(history.addTime, ""));
                obj.put("ex", StringUtils2.toStr(history.ex, ""));
                putMessageExt(obj, history.ext);
                arr.put(obj);
            }
            return arr.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (OutOfMemoryError e) {
            DebugLog.e("ViewHistoryRemoteSource", "", historys.toString());
        }
        return "";
    }

    /**
     * 构建上传url
     *
     * @return url
     */
    private static String buildUploadUrl(boolean isLogin, String auth, final List<PlayRecord> playrecords, boolean useHttp) {
        // Same split as the delete builder: logged-in mainland users go to the v2 upload endpoint
        // with the typed record format.
        if (isLogin && !LanguageMode.isOutsideMainland()) {
            return buildUploadUrlNew(auth, playrecords, useHttp);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(buildUploadBaseUrl(useHttp, isLogin));
        builder.append("upload.action");

        builder.append(queryStart);

        String qyid = QyContext.getQiyiId(QyContext.getAppContext());//获取qyid
        // Logged-in users send the auth cookie, guests the device id as ckuid; the base URL host
        // also changes with isLogin.
        if (isLogin) {
            builder.append(authKey).append(paramEquals).append(auth).append(paramSeparator);
        } else {
            builder.append("ckuid").append(paramEquals).append(qyid).append(paramSeparator);
        }
        // Built before logging so the exact JSON sent appears in the log; only type-1 records are
        // included in this format.
        String records = buildRecordsJson(playrecords);
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "buildUploadUrl: auth = ", maskSecret(auth), ", ckuid = ", qyid, ", upload_records = ", records);
        builder.append("agent_type").append(paramEquals).append(QyContextUtils.getAgentType(QyContext.getAppContext())).append(paramSeparator).append(versionKey).append(paramEquals).append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())));
        builder.append(paramSeparator).append(uaKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getUserAgent()));
        builder.append(paramSeparator).append(networkKey).append(paramEquals).append(NetworkTypeUtils.getNetworkType(QyContext.getAppContext()));
        builder.append(paramSeparator).append(osKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getOsVersion()));
        // The JSON array is URL-encoded because it is sent as a query parameter, not as a request
        // body.
        builder.append(paramSeparator).append("upload_records").append(paramEquals).append(StringUtils2.encode(records));

        return builder.toString();
    }

    /**
     * 构建新版上传url
     * auth 为登录用户cookie中的auth字段值，upload_records 为待上传记录的json
     *
     * @param auth
     * @param playrecords
     * @param useHttp
     * @return
     */
    private static String buildUploadUrlNew(String auth, final List<PlayRecord> playrecords, boolean useHttp) {

        StringBuilder builder = new StringBuilder();
        if (!useHttp) {
            builder.append("https://l-rcd.video.example/apis/mbd/v2/");
        } else {
            builder.append("http://l.rcd.video.example/apis/mbd/v2/");
        }

        // Uses the typed JSON format, which keeps records of every type instead of only type 1.
        String records = buildRecordsJsonNew(playrecords);
        String qyid = QyContext.getQiyiId(QyContext.getAppContext());//获取qyid
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "buildUploadUrlNew: auth = ", maskSecret(auth), ", ckuid = ", qyid, ", upload_records = ", records);

        builder.append("upload.action").append(queryStart)
               .append(authKey).append(paramEquals).append(auth).append(paramSeparator)
               .append("ckuid").append(paramEquals).append(qyid).append(paramSeparator)
               .append("agent_type").append(paramEquals).append(QyContextUtils.getAgentType(QyContext.getAppContext())).append(paramSeparator)
               .append(versionKey).append(paramEquals).append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())))
               .append(paramSeparator).append(uaKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getUserAgent()))
               .append(paramSeparator).append(networkKey).append(paramEquals).append(NetworkTypeUtils.getNetworkType(QyContext.getAppContext()))
               .append(paramSeparator).append(osKey).append(paramEquals).append(StringUtils2.encode(DeviceUtil2.getOsVersion()))
               .append(paramSeparator).append("terminalId").append(paramEquals).append("" + DeviceTypes.PHONE.typeId)
               .append(paramSeparator).append("upload_records").append(paramEquals).append(StringUtils2.encode(records));


        return builder.toString();
    }

    /**
     * 构建新版上传记录的json
     *
     * @param historys
     * @return
     */
    private static String buildRecordsJsonNew(List<PlayRecord> historys) {
        if (StringUtils2.isEmptyList(historys)) {
            return "";
        }
        JSONArray arr = new JSONArray();
        try {
            for (PlayRecord history : historys) {
                // Null entries are skipped; every other record is sent whatever its type, with the
                // type written as a string and "1" when absent.
                if (history == null) {
                    continue;
                }
                JSONObject obj = new JSONObject();
                obj.put("type", StringUtils2.toStr(history.type, "1"));
                obj.put("rid", history.tvId);

                // Type-1 records carry their play position; other types send the raw ext text
                // instead, and all records still get the extracted messagext below when ext holds
                // it.
                if (history.type == 1) {
                    obj.put("videoPlayTime", StringUtils2.toStr(history.videoPlayTime, ""));
                } else {
                    obj.put("ext", history.ext);
                }

                obj.put("addtime", StringUtils2.toStr(history.addTime, ""));
                obj.put("terminalId", StringUtils2.toStr(history.terminalId, ""));
                obj.put("ex", StringUtils2.toStr(history.ex, ""));

                putMessageExt(obj, history.ext);
                arr.put(obj);
            }
            return arr.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (OutOfMemoryError e) {
            DebugLog.e("ViewHistoryRemoteSource", "", historys.toString());
        }
        return "";
    }

    /**
     * 删除云端历史记录
     *
     * @param isLogin
     * @param auth
     * @param del_records
     * @param empty       为1或100时清空本地待同步的删除记录
     * @param cloudDeleteRetry
     */
    public static void deleteRecords(final boolean isLogin, final String auth, final String del_records, final int empty, final int cloudDeleteRetry, final ResultListener listener, final boolean useHttp) {
        // Entry point for server-side deletion; the callback removes the matching pending
        // deletions from local storage only when the server answers with the success code.
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "deleteCloudRC: isHttp = ", useHttp, ",login=", isLogin, ",auth=", maskSecret(auth), ",records=", del_records, ",empty=,", empty, ",retry=", cloudDeleteRetry);
        String url = buildDeleteUrl(isLogin, auth, del_records, empty, useHttp);
        // Automatic common parameters are disabled because the URL already carries every parameter
        // the endpoint needs.
        Request request = new Request.Builder().url(url)
                                               .disableAutoAddParams()
                                               .parser(new OperationResponseConvert())
                                               .build(OperationResponseConvert.OperationResponse.class);
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "deleteCloudRC: url=", maskAuthParam(request.getUrl()));

        request.sendRequest(new IHttpCallback<OperationResponseConvert.OperationResponse>() {

            @Override
            public void onResponse(OperationResponseConvert.OperationResponse response) {
                // Success is only the exact code A00000; a null response or any other code leaves
                // the pending-deletion list unchanged.
                boolean ok = response != null && response.code.equals("A00000");
                // With empty 1 or 100 the whole pending list is cleared; otherwise the submitted
                // id string is parsed back and each entry is removed, so only what this call sent
                // is dropped.
                if (ok && (empty == 100 || empty == 1)) {
                    HistoryController.getInstance().clearDeletedRCToSync();
                } else if (ok) {
                    List<RC.DeleteInfo> rcs = HistoryController.getInstance().parseDeletedRCs(del_records);
                    for (RC.DeleteInfo rc : rcs) {
                        HistoryController.getInstance().deleteDeletedRCToSync(QyContext.getAppContext(), rc);
                    }
                }
                // Listener notification is separate from the cleanup above: a failure passes the
                // server code (or null) together with the retry count, so the caller can decide
                // whether to try again.
                if (response == null || !response.code.equals("A00000")) {
                    Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "deleteCloudRC error! error code = ", (response != null ? response.code : "null"));
                    if (listener != null) {
                        listener.onFailure((response != null ? response.code : null), cloudDeleteRetry);
                    }
                } else {
                    Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "deleteCloudRC success!");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                logErrorResponse("deleteCloudRC", e);
                // Only an SSL error while not logged in triggers the HTTP retry; logged-in
                // requests and other errors go straight to onFailure.
                if (e != null
                       && e.getCause() != null
                       && e.getCause() instanceof SSLException
                       && !isLogin) {
                    //ssl证书验证异常，尝试用http重试一次
                    deleteRecords(isLogin, auth, del_records, empty, cloudDeleteRetry, listener, true);
                    QosReporter.reportErrorCode6000(e);
                } else {
                    if (listener != null) {
                        listener.onFailure(null, cloudDeleteRetry);
                    }
                }
                // Any error on the plain-HTTP path also reports code 6001, including errors from a
                // retry made by the branch above.
                if (useHttp) {
                    QosReporter.reportErrorCode6001(e);
                }
            }
        });
    }

    /**
     * 下载云端历史记录
     *
     * @param onlyLong
     * @param liveStatus
     * @param page_index
     * @param page_size
     * @param listener
     */
    public static void downloadRecords(final int onlyLong, final int liveStatus, final int page_index, final int page_size, final ListLoadListener<PlayRecord> listener, final boolean useHttp, final String tag, final String cids_, final String nocids_) {
        // Entry point for paged history download; page_index and page_size go straight into
        // page_num and page_size, and the listener gets the page plus the server's end flag.
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadCloudRC: isHttp = ", useHttp, ",pageNum=", page_index, ",isHttp=", useHttp);
        // A loginMergeState of -1 blocks any download and reports an error with a null code at
        // once, before a URL is built or a request is sent.
        if (HistoryController.loginMergeState == -1) {
            Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadCloudRC: merge failure,cannot download!");
            if (listener != null) {
                listener.onError(null);
            }
            return;
        }
        String url = buildDownloadUrl(onlyLong, liveStatus, page_index, page_size, useHttp, cids_, nocids_);

        Request request = new Request.Builder().url(url)
                                               .disableAutoAddParams()
                                               .parser(new HistoryResponseConvert())
                                               .tag(url + tag)
                                               .build(HistoryResponseConvert.DownloadResponse.class);
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadCloudRC: url=", maskAuthParam(request.getUrl()));
        request.sendRequest(new IHttpCallback<HistoryResponseConvert.DownloadResponse>() {
            @Override
            public void onResponse(HistoryResponseConvert.DownloadResponse response) {
                if (response == null) {
                    Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadCloudRC error! The backend returns null!");
                    return;
                }
                // A non-success code goes to onError with that code; onLoaded is called only on
                // A00000.
                if (!response.code.equals("A00000")) {
                    Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadCloudRC error! error code = ", response.code);
                    if (listener != null) {
                        listener.onError(response.code);
                    }
                } else {
                    Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadCloudRC success!");
                    List<PlayRecord> records = response.viewHistoryList;
                    if (records != null) {
                        int count = records.size();
                        // At most five records are logged: a page of 8 logs entries 0 to 4, a page
                        // of 5 logs all five.
                        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadCloudRC : num = ", count, ", ", (count < 6 ? response.viewHistoryList : response.viewHistoryList.subList(0, 5)).toString());
                    }
                    if (listener != null) {
                        // The list may be null on success; it is handed over as returned, together
                        // with the end flag.
                        listener.onLoaded(response.viewHistoryList, response.end);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                logErrorResponse("downloadCloudRC", e);
                // Unlike delete and upload, the guest check here reads the login cookie directly:
                // the HTTP retry happens only when no cookie is present.
                if (e != null && e.getCause() != null && e.getCause() instanceof SSLException
                        && StringUtils2.isEmpty(PassportUtils.getLoginCookie())) {
                    //ssl证书验证异常，尝试用http重试一次
                    downloadRecords(onlyLong, liveStatus, page_index, page_size, listener, true, tag, cids_, nocids_);
                    QosReporter.reportErrorCode6000(e);
                } else {
                    if (listener != null) {
                        listener.onError(null);
                    }
                }
                if (useHttp) {
                    QosReporter.reportErrorCode6001(e);
                }
            }
        });
    }

    //根据用户Id以及tvid 获取对应tv历史信息
    public static void downloadHistoryByTvId(final String tvId, int ly, final int playTime, final Callback<PlayRecord> callback) {
        // Looks up the server history for one video; this host is fixed to HTTPS and has no HTTP
        // fallback or Taiwan variant.
        StringBuilder builder = new StringBuilder("https://l-rcd.video.example/apis/func/aap");
        // The query starts with "?tvid" written directly, then adds cookie, user id, agent type,
        // device id, scene (from ly) and the local play position pt.
        builder.append("?tvid").append(paramEquals).append(tvId)
               .append(paramSeparator).append("auth").append(paramEquals).append(PassportUtils.getLoginCookie())
               .append(paramSeparator).append("uid").append(paramEquals).append(DownloadModules.getPassportApi().getUserId())
               .append(paramSeparator).append("agent_type").append(paramEquals).append(QyContextUtils.getAgentType(QyContext.getAppContext()))
               .append(paramSeparator).append("ckuid").append(paramEquals).append(QyContext.getQiyiId(QyContext.getAppContext()))
               .append(paramSeparator).append("scene").append(paramEquals).append(ly)
               .append(paramSeparator).append("pt").append(paramEquals).append(playTime);

        Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadHistoryByTvId url is " + maskAuthParam(builder.toString()));
        // Common parameters are added through CommonParamsBuilder with the named keys passed in,
        // since automatic parameter adding is disabled on the request.
        Request request = new Request.Builder().url(CommonParamsBuilder.appendCommonParams(builder.toString(), QyContext.getAppContext(), 3,
                                                                         "profile", "net_ip", "client_ip"))
                                               .disableAutoAddParams()
                                               .maxRetry(getCloudDeleteRetry())
                                               .parser(new HistoryResponseConvert().setFallbackEnabled(false))
                                               .build(HistoryResponseConvert.DownloadResponse.class);
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "deleteCloudRC: url=", maskAuthParam(request.getUrl()));
        // A pingback is sent for every lookup before the request goes out, so it counts attempts,
        // not successes.
        sendStatistics("get_new_playrecord");
        request.sendRequest(new IHttpCallback<HistoryResponseConvert.DownloadResponse>() {
            @Override
            public void onResponse(HistoryResponseConvert.DownloadResponse response) {
                Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadHistoryByTvId tvid is" + tvId + (response == null ? "" : response.toString()));
                PlayRecord record = null;
                // A00000 with an empty list still counts as success: the callback receives a null
                // record rather than onFail.
                if (response != null && "A00000".equals(response.code)) {
                    // 下载成功，可能是空数据
                    if (!CollectionUtils.isEmpty(response.viewHistoryList)) {
                        reportStatistics("have_new_playrecord");
                        record = response.viewHistoryList.get(0);
                        // Flags a mismatch when the server position and the local one differ by
                        // more than the configured limit; for example, with a local 120 and a
                        // server 100, the difference of 20 is reported if the limit is below 20.
                        if (record != null && Math.abs(playTime - record.videoPlayTime) > PlayRecordUtils.getCloudNativeDiff()) {
                            reportStatistics("playrecord_dismatch");
                        }
                    }
                    if (!CollectionUtils.isEmpty(response.viewHistoryList)) {
                        record = response.viewHistoryList.get(0);
                    }
                    if (callback != null) {
                        callback.onSuccess(record);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(null);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "downloadHistoryByTvId: onErrorResponse");
                // Network errors never retry over HTTP here; the callback gets onFail with a null
                // argument.
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * 获取待上传数据
     *
     * @return
     */
    private static List<PlayRecord> getAddedRecords() {
        // Pending uploads are the local records whose syncFlag is 1; null entries are skipped and
        // an empty list is returned when there are none.
        List<PlayRecord> localRCs = HistoryController.getInstance().getAllLocalRCs();
        List<PlayRecord> addRecords = new ArrayList<>();
        if (!StringUtils2.isNullOrEmpty(localRCs)) {
            for (PlayRecord rc : localRCs) {
                if (rc != null && rc.syncFlag == 1) {
                    addRecords.add(rc);
                }
            }
        }
        return addRecords;
    }

    /**
     * Picks the older endpoint root from three switches: HTTPS or HTTP, logged-in or guest host,
     * and a separate path in Taiwan mode.
     */
    private static String buildBaseUrl(boolean isLogin, boolean useHttp) {
        StringBuilder builder = new StringBuilder();
        if (!useHttp) {
            if (isLogin) {
                if (LanguageMode.isTaiwanMode()) {
                    builder.append("https://l-rcd.video.example/apis/tw/mbd/");
                } else {
                    builder.append("https://l-rcd.video.example/apis/mbd/");
                }
            } else {
                if (LanguageMode.isTaiwanMode()) {
                    builder.append("https://nl-rcd.video.example/apis/tw/mbd/");
                } else {
                    builder.append("https://nl-rcd.video.example/apis/mbd/");
                }
            }
        } else {
            if (isLogin) {
                if (LanguageMode.isTaiwanMode()) {
                    builder.append("http://l.rcd.video.example/apis/tw/mbd/");
                } else {
                    builder.append("http://l.rcd.video.example/apis/mbd/");
                }
            } else {
                if (LanguageMode.isTaiwanMode()) {
                    builder.append("http://nl.rcd.video.example/apis/tw/mbd/");
                } else {
                    builder.append("http://nl.rcd.video.example/apis/mbd/");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Same choice of root as buildBaseUrl, but with the two flags in the opposite parameter order,
     * so callers must pass useHttp first.
     */
    private static String buildUploadBaseUrl(boolean useHttp, boolean isLogin) {
        StringBuilder builder = new StringBuilder();
        if (!useHttp) {
            if (isLogin) {
                if (LanguageMode.isTaiwanMode()) {
                    builder.append("https://l-rcd.video.example/apis/tw/mbd/");
                } else {
                    builder.append("https://l-rcd.video.example/apis/mbd/");
                }
            } else {
                if (LanguageMode.isTaiwanMode()) {
                    builder.append("https://nl-rcd.video.example/apis/tw/mbd/");
                } else {
                    builder.append("https://nl-rcd.video.example/apis/mbd/");
                }
            }
        } else {
            if (isLogin) {
                if (LanguageMode.isTaiwanMode()) {
                    builder.append("http://l.rcd.video.example/apis/tw/mbd/");
                } else {
                    builder.append("http://l.rcd.video.example/apis/mbd/");
                }
            } else {
                if (LanguageMode.isTaiwanMode()) {
                    builder.append("http://nl.rcd.video.example/apis/tw/mbd/");
                } else {
                    builder.append("http://nl.rcd.video.example/apis/mbd/");
                }
            }
        }
        return builder.toString();
    }

    private static int getCloudDeleteRetry() {
        // Reads the remote switch "cloud_delete_retry" as an integer; it is used as the request
        // retry limit in downloadHistoryByTvId.
        return NumberUtils.parseInt(LorleLio.getSwitchReader().getValue("cloud_delete_retry"));
    }

    /**
     * 从原始的 messagext json 中取出 messagext 字段
     *
     * @param messagext
     * @return
     */
    public static String getMessageExt(String messagext) {
        // Null or empty input returns null; valid JSON without the key returns "", and invalid
        // JSON is logged and returns null. For example '{"messagext":"x"}' gives "x".
        if (StringUtils2.isEmpty(messagext)) {
            return null;
        }
        try {
            JSONObject original = new JSONObject(messagext);
            return MapUtils.readString(original, "messagext", "");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * 获取 select 字段
     *
     * @param cids_
     * @param nocids_
     * @return
     */
    private static String getSelectTypes(String cids_, String nocids_) {
        // Decides the select list from which filters are set. Neither set: "1,2,3,5,6,7" with the
        // custom service, else the full list. Only nocids_: "1,2,3,4,5,6". Only cids_: "7" or "1".
        // Both set: the full list.
        if (StringUtils2.isEmpty(cids_) && StringUtils2.isEmpty(nocids_)) {
            if (PassportUtils.isCustomServiceEnabled()) {
                return "1,2,3,5,6,7";
            }
        } else if (StringUtils2.isEmpty(cids_) && !StringUtils2.isEmpty(nocids_)) {
            return "1,2,3,4,5,6";
        } else if (!StringUtils2.isEmpty(cids_) && StringUtils2.isEmpty(nocids_)) {
            // This is a substring test, so any cids_ text containing the character 7 selects "7".
            if (cids_.contains("7")) {
                return "7";
            } else {
                return "1";
            }
        }
        return "1,2,3,4,5,6,7";
    }

    private static String formatRecordsWithType(String recordIds) {
        StringBuilder formatIds = new StringBuilder();
        if (StringUtils2.isEmpty(recordIds)) {
            return "";
        }
        // Each comma-separated entry is "id_flag" with an optional "_type"; empty entries from
        // doubled or trailing commas are skipped.
        String[] split = recordIds.split(",");
        int count = 0;
        for (String id : split) {
            if (StringUtils2.isEmpty(id)) {
                continue;
            }
            String[] recordIDs = id.split("_");
            RC.DeletedRecord rc = new RC.DeletedRecord();
            rc.id = recordIDs[0];
            rc.flag = StringUtils2.toInt(recordIDs[1], 1);
            if (recordIDs.length <= 2) {
                rc.type = 1;
            } else {
                rc.type = StringUtils2.toInt(recordIDs[2], 1);
            }

            // The comma is left out after the entry whose position, counting only non-empty
            // entries, reaches the last array index, so a clean list like "a_1,b_0" ends without a
            // trailing comma.
            if (count >= split.length - 1) {
                formatIds.append(rc.type).append("_").append(rc.id);
            } else {
                formatIds.append(rc.type).append("_").append(rc.id).append(",");
            }
            count++;
        }

        return formatIds.toString();
    }

    private static String formatRecords(String recordIds) {
        StringBuilder delRids;
        delRids = new StringBuilder();
        if (StringUtils2.isEmpty(recordIds)) {
            return "";
        }

        // Same parsing as formatRecordsWithType, but the output keeps "id_flag" and drops any type
        // part; an unparsable flag becomes 1 through toInt's default.
        String[] split = recordIds.split(",");
        int count = 0;
        for (String id : split) {
            if (StringUtils2.isEmpty(id)) {
                continue;
            }
            String[] recordIDs = id.split("_");
            RC.DeletedRecord rc = new RC.DeletedRecord();
            rc.id = recordIDs[0];
            rc.flag = StringUtils2.toInt(recordIDs[1], 1);

            if (count >= split.length - 1) {
                delRids.append(rc.id).append("_").append(rc.flag);
            } else {
                delRids.append(rc.id).append("_").append(rc.flag).append(",");
            }
            count++;
        }
        return delRids.toString();
    }

    /**
     * Logs the HTTP status, protocol, body, masked final URL and timing when a network response
     * exists, then the message and cause; a null exception only logs that it was null.
     */
    private static void logErrorResponse(String tag, HttpException e) {
        if (e != null) {
            if (e.getNetworkResponse() != null) {
                NetworkResponse response = e.getNetworkResponse();
                Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", tag, " onErrorResponse: statusCode=", response.statusCode, ",httpVersion=", response.httpVersion, ",stringContent=", response.stringContent, ",finalUrl=", maskAuthParam(response.finalUrl), ",networkTimeMs=", response.networkTimeMs);
            } else {
                Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", tag, " onErrorResponse: e.getNetworkResponse=null!");
            }
            Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", tag, " onErrorResponse: e.getMessage()=", e.getMessage(), ",e.getCause()=", e.getCause());
        } else {
            Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", tag, " onErrorResponse: exception is null!");
        }
    }

    // 日志中隐藏 auth 的值
    private static String maskSecret(String secret) {
        // Returns null or empty input as it stands and any other value as "***", so a log still
        // shows whether a cookie was present.
        return StringUtils2.isEmpty(secret) ? secret : "***";
    }

    // 日志中隐藏 url 里 auth 参数的值
    private static String maskAuthParam(String url) {
        // Replaces everything after "auth=" up to the next "&" or the end, for example
        // "?auth=abc&x=1" becomes "?auth=***&x=1"; null passes through as null.
        return url == null ? null : url.replaceAll("auth=[^&]*", "auth=***");
    }

    /**
     * PlayRecord 数据上报
     *
     * @param appData 上报的内容
     */
    private static void sendStatistics(String appData) {
        // Sends a type-11 pingback named after appData, carrying the fixed p1 value, the device id
        // as u and the passport user id as pu.
        IPassportApiV2 passport = DownloadModules.getPassportApi();
        Map<String, String> data = new HashMap<String, String>();
        data.put("p1", "2_22_222");
        data.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        data.put("pu", passport.getUserId());
        PingbackBuilder.create().setType("11").setName(appData).addParams(data).send();
    }

    /**
     * 上传本地历史记录到服务端
     *
     * @param isLogin
     * @param cookie
     * @param uploadRetry
     * @param listener
     * @param useHttp
     */
    public static void uploadRecordsToCloud(final boolean isLogin, final String cookie, final int uploadRetry, final ResultListener listener, final boolean useHttp, final boolean isWorkThread) {
        // Entry point for uploading pending local records; it returns quietly without a request or
        // listener call when nothing has syncFlag 1.
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "uploadRCToCloud: isHttp = ", useHttp, ",login=", isLogin, ",auth=", maskSecret(cookie), ",retry=", uploadRetry);
        List<PlayRecord> addedRecords = getAddedRecords();
        if (StringUtils2.isEmptyList(addedRecords)) {
            Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "uploadRCToCloud: no addedViewHistoryToSYnc!");
            return;
        }

        final List<PlayRecord> uploadList;
        // At most ten records go out per call; for example, 23 pending records send the first ten,
        // and the other thirteen are not sent by this call.
        if (addedRecords.size() > 10) {
            // 一次上传的记录默认最大为10条记录
            uploadList = new ArrayList<>(addedRecords.subList(0, 10));
        } else {
            uploadList = new ArrayList<>(addedRecords);
        }

        String url = buildUploadUrl(isLogin, cookie, uploadList, useHttp);
        Request.Builder builder = new Request.Builder().url(url)
                                                       .disableAutoAddParams()
                                                       .addNetSecIpPort(true)
                                                       .parser(new OperationResponseConvert());
        // When the caller is already on a worker thread, callbacks stay on a worker thread instead
        // of the default delivery thread.
        if (isWorkThread) {
            builder.callBackOnWorkThread();
        }
        final Request request = builder.build(OperationResponseConvert.OperationResponse.class);
        Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "uploadRCToCloud: url=", maskAuthParam(request.getUrl()));

        request.sendRequest(new IHttpCallback<OperationResponseConvert.OperationResponse>() {

            @Override
            public void onResponse(OperationResponseConvert.OperationResponse response) {
                if (response == null || !response.code.equals("A00000")) {
                    Logger2.logArgs("PLAY_RECORD", "ViewHistoryRemoteSource", "uploadRCToCloud onResponse: upload error\uff01error code = ", (response != null ? response.code : "null"));
                    if (listener != null) {
                        listener.onFailure((response != null ? response.code : null), uploadRetry);
                    }
                } else {
                    Logger2.log("PLAY_RECORD", "ViewHistoryRemoteSource", "uploadRCToCloud onResponse: upload success!");
                    // 上传成功，删除已上传的addedRC记录
                    HistoryController.getInstance().deleteAddedRCToSync(uploadList);

                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
                // The request is cancelled after handling in both callbacks, so the same request
                // object is not delivered again.
                RequestUtils.cancelRequest(request);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                logErrorResponse("uploadRCToCloud", e);
                // As with delete, only a guest whose request failed with an SSL error is retried
                // over HTTP, with the same retry count, listener and thread choice.
                if (e != null && e.getCause() != null && e.getCause() instanceof SSLException && !isLogin) {
                    uploadRecordsToCloud(isLogin, cookie, uploadRetry, listener, true, isWorkThread);
                    QosReporter.reportErrorCode6000(e);
                } else {
                    if (listener != null) {
                        listener.onFailure(null, uploadRetry);
                    }
                }
                if (useHttp) {
                    QosReporter.reportErrorCode6001(e);
                }
                RequestUtils.cancelRequest(request);
            }
        });
    }

}
