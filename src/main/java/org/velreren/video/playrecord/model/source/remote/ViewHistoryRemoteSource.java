/*
 * Builds the query URLs for the remote play-record service and sends the requests that upload,
 * delete and download records, plus a separate vertical-status query. Each URL builder picks a
 * base path from the login flag, mainland or Taiwan mode, the traditional or TW/HK language, and
 * an http flag that selects the plain-http legacy host instead of https. Each builder then appends
 * the same device parameters. The send methods run a Request with a parser and report through a
 * callback. When a failure's cause is an SSLException, they may call themselves again with the
 * http flag set. getCloudRC chains the send methods in a fixed order: pending uploads first, then
 * pending deletions, then a download that replaces local history, calling itself again after each
 * successful step.
 */
package org.velreren.video.playrecord.model.source.remote;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.android.corejar.thread.IfaceResultCode;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.HistoryController;
import org.velreren.video.playrecord.callback.IDeleteRCCallback;
import org.velreren.video.playrecord.callback.IDownloadRCCallback;
import org.velreren.video.playrecord.callback.IGetVerticalStatusCallback;
import org.velreren.video.playrecord.callback.IUploadRCCallback;
import org.velreren.video.playrecord.model.source.parser.DownloadParser;
import org.velreren.video.playrecord.model.source.parser.VerticalStatusParser;
import org.velreren.video.playrecord.model.source.parser.ViewHistoryParser;
import org.velreren.video.playrecord.utils.QosHelper;
import org.velreren.video.playrecord.utils.TerminalFactory;
import org.velreren.video.playrecord.utils.ViewHistoryUtils;
import org.velreren.video.utils.Util;

/**
 * Every member is static and the private constructor refuses instances, so callers always go
 * through the class name.
 */
public class ViewHistoryRemoteSource implements IParamName, IfaceResultCode {

    /**
     * Prefix for every DebugLog line here, either concatenated onto the message or passed as a
     * separate argument.
     */
    public static final String TAG = "ViewHistoryRemoteSource # ";

    /**
     * Only the _OLD constants combine this plain prefix with a legacy host. The others use HTTPS,
     * so the isHttp or isUseHttp flags decide between these two families.
     */
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * Legacy hosts, reached only through the _OLD constants, which are chosen whenever a builder's
     * http flag is true.
     */
    private static final String HOST_LOGIN_OLD = "history-login-legacy.example";
    private static final String HOST_NOT_LOGIN_OLD = "history-guest-legacy.example";

    /**
     * HOST_LOGIN serves logged-in delete and upload, every download and the vertical-status query.
     * HOST_NOT_LOGIN serves only not-logged-in delete and upload.
     */
    private static final String HOST_LOGIN = "history-login.example";
    private static final String HOST_NOT_LOGIN = "history-guest.example";

    /**
     * 登录用户的RC请求地址
     */
    private static final String HANDLE_RC_URL_LOGIN_OLD = HTTP + HOST_LOGIN_OLD + "/apis/mbd/";
    /**
     * Base for logged-in delete and upload outside the TW/HK language and outside the mainland v2
     * route. Taiwan-mode downloads that are not traditional also use it.
     */
    private static final String HANDLE_RC_URL_LOGIN = HTTPS + HOST_LOGIN + "/apis/mbd/";
    /**
     * 未登录用户的RC请求地址
     */
    private static final String HANDLE_RC_URL_NOT_LOGIN_OLD = HTTP + HOST_NOT_LOGIN_OLD + "/apis/mbd/";
    /**
     * Used only by the two base-path helpers when login is false and the language is neither TW
     * nor HK.
     */
    private static final String HANDLE_RC_URL_NOT_LOGIN = HTTPS + HOST_NOT_LOGIN + "/apis/mbd/";

    /**
     * The tw paths are picked by Lang TW or HK in the base-path helpers, and by
     * ModeContext.isTraditional in the Taiwan-mode download.
     */
    private static final String HANDLE_RC_URL_LOGIN_TW_OLD = HTTP + HOST_LOGIN_OLD + "/apis/tw/mbd/";
    private static final String HANDLE_RC_URL_LOGIN_TW = HTTPS + HOST_LOGIN + "/apis/tw/mbd/";

    private static final String HANDLE_RC_URL_NOT_LOGIN_TW_OLD = HTTP + HOST_NOT_LOGIN_OLD + "/apis/tw/mbd/";
    private static final String HANDLE_RC_URL_NOT_LOGIN_TW = HTTPS + HOST_NOT_LOGIN + "/apis/tw/mbd/";

    /**
     * v2 path, used only by buildDeleteUrlNew and buildUploadUrlNew, that is, logged-in calls in
     * mainland mode.
     */
    private static final String HANDLE_RC_URL_LOGIN_NEW_OLD = HTTP + HOST_LOGIN_OLD + "/apis/mbd/v2/";
    private static final String HANDLE_RC_URL_LOGIN_NEW = HTTPS + HOST_LOGIN + "/apis/mbd/v2/";
    /**
     * v3 path, used only by buildMainlandDownloadUrl when the language is not traditional.
     */
    private static final String HANDLE_RC_URL_DOWNLOAD_NEW_OLD = HTTP + HOST_LOGIN_OLD + "/apis/mbd/v3/";
    private static final String HANDLE_RC_URL_DOWNLOAD_NEW = HTTPS + HOST_LOGIN + "/apis/mbd/v3/";

    /**
     * v3 path under tw, used by buildMainlandDownloadUrl when ModeContext.isTraditional is true.
     */
    private static final String HANDLE_RC_URL_DOWNLOAD_TW_NEW_OLD = HTTP + HOST_LOGIN_OLD + "/apis/tw/mbd/v3/";
    private static final String HANDLE_RC_URL_DOWNLOAD_TW_NEW = HTTPS + HOST_LOGIN + "/apis/tw/mbd/v3/";

    /**
     * Unlike the base paths above, this holds the full action path, so getVerticalStatus only
     * appends the query string.
     */
    private static final String OLD_URL_GET_VERTICAL_STATUS
            = HTTP + HOST_LOGIN_OLD + "/apis/playrecord/entity/get_status.action";
    private static final String URL_GET_VERTICAL_STATUS
            = HTTPS + HOST_LOGIN + "/apis/playrecord/entity/get_status.action";

    /**
     * 设备标识参数名
     */
    public static final String CKUID = "ckuid";
    /**
     * 客户端类型参数名(取值 21 或 35，取决于安装包)
     */
    public static final String AGENT_TYPE = "agent_type";

    /**
     * Throwing here, not just hiding the constructor, also stops instances created through
     * reflection.
     */
    private ViewHistoryRemoteSource() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 构建删除云端记录的请求地址，包括登录态和非登录态。登录用户使用auth，非登录用户使用ckuid。
     *
     * @param login     是否登录
     * @param auth      用户授权码
     * @param recordIDs 删除记录标识
     * @param empty     清空标记
     * @return 请求地址
     */
    public static String buildDeleteUrl(boolean login, String auth, String recordIDs, int empty, AreaMode.Lang lang,
                                        boolean isHttp) {
        // Logged-in mainland calls go to the v2 builder and ignore lang. Taiwan mode, logged in or
        // not, and every not-logged-in call stay on this legacy path, where lang picks the tw
        // base. Example: login=false in mainland mode takes the legacy path.
        boolean isMainland = !ModeContext.isTaiwanMode();
        if (login && isMainland) {
            return buildDeleteUrlNew(auth, recordIDs, empty, isHttp);
        }

        // The base comes from getBasicDeleteUrl, keyed by login, lang and isHttp, and the action
        // name is appended directly after its trailing slash.
        StringBuilder sb = new StringBuilder();
        sb.append(getBasicDeleteUrl(login, lang, isHttp));
        sb.append("delete.action");
        sb.append("?");
        // The IDs are reformatted with parseRCNotLogin on this path whether or not the user is
        // logged in. The v2 builder uses parseDeleteViewHistoryStr instead.
        recordIDs = HistoryController.parseRCNotLogin(recordIDs);
        // Exactly one identity parameter is written: auth for logged-in users, or ckuid taken from
        // QyContext.getIMEI. Each is followed by "&" so the shared tail joins correctly.
        if (login) {
            sb.append("auth");
            sb.append("=");
            sb.append(auth);
            sb.append("&");

            DebugLog.d("VIEW_HISTORY", TAG, "buildDeleteUrl(login) = ", recordIDs, ", empty = ", empty);
        } else {
            sb.append(CKUID);
            sb.append("=");
            sb.append(QyContext.getIMEI(QyContext.sAppContext));
            sb.append("&");

            DebugLog.d("VIEW_HISTORY", TAG, "buildDeleteUrl(no login) = ", recordIDs, ", empty = ", empty);
        }

        // Shared tail: agent_type is 21 when isQiyiPackage is true, else 35. version, ua, os and
        // del_records pass through StringUtils.encoding, while network and empty are appended as
        // they are. Example: login=false, Lang.HK, isHttp=false gives HANDLE_RC_URL_NOT_LOGIN_TW +
        // "delete.action?ckuid=…&agent_type=…&…&empty=0".
        sb.append(AGENT_TYPE).append("=").append(ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "21" : "35").append("&").append("version").append("=").append(
                StringUtils.encoding(QyContext.getClientVersion(QyContext.sAppContext))).append("&").append("ua").append("=").append(
                StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("network").append("=").append(
                NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext)).append("&").append("os").append("=").append(
                StringUtils.encoding(DeviceUtil.getOSVersionInfo())).append("&").append(
                "del_records").append("=").append(StringUtils.encoding(recordIDs)).append("&").append("empty").append(
                "=").append(empty);

        return sb.toString();
    }

    /**
     * Reached only from buildDeleteUrl for logged-in mainland calls. The query carries both auth
     * and ckuid, and lang plays no part.
     */
    private static String buildDeleteUrlNew(String auth, String recordIDs, int empty, boolean isHttp) {
        StringBuilder sb = new StringBuilder();
        sb.append(isHttp ? HANDLE_RC_URL_LOGIN_NEW_OLD : HANDLE_RC_URL_LOGIN_NEW);

        // Reformatted before logging, so the debug line shows the string that goes into
        // del_records.
        recordIDs = HistoryController.parseDeleteViewHistoryStr(recordIDs);
        DebugLog.d("VIEW_HISTORY", TAG, "buildDeleteUrlNew(login & mainland) = ", recordIDs, ", empty = ", empty);

        sb.append("delete.action");
        sb.append("?");
        sb.append("auth");
        sb.append("=");
        sb.append(auth);
        sb.append("&");
        sb.append(CKUID);
        sb.append("=");
        sb.append(QyContext.getIMEI(QyContext.sAppContext));
        sb.append("&");
        // Same parameter tail as the legacy delete URL, so any change to the shared parameters
        // must be made in both places.
        sb.append(AGENT_TYPE).append("=").append(ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "21" : "35").append("&").append("version").append("=").append(
                StringUtils.encoding(QyContext.getClientVersion(QyContext.sAppContext))).append("&").append("ua").append("=").append(
                StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("network").append("=").append(
                NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext)).append("&").append("os").append("=").append(
                StringUtils.encoding(DeviceUtil.getOSVersionInfo())).append("&").append(
                "del_records").append("=").append(StringUtils.encoding(recordIDs))
                .append("&").append("empty").append("=").append(empty);
        return sb.toString();
    }

    /**
     * 构建下载云端记录的请求地址。
     *
     * @param onlyLong        是否只获取长视频
     * @param liveStatus      直播状态过滤
     * @param pageNum         第几页
     * @param pageSize        页大小
     * @param isHttp          是否http请求
     * @param selectOnlyFirst 只取一条记录
     * @return 请求地址
     */
    public static String buildDownloadUrl(int onlyLong, int liveStatus, int pageNum, int pageSize, boolean isHttp, boolean selectOnlyFirst) {
        // auth is read here from Util.getAuth rather than passed in. liveStatus and
        // selectOnlyFirst only reach the mainland URL; the Taiwan-mode URL below ignores them.
        String auth = Util.getAuth();
        boolean isMainLandMode = !ModeContext.isTaiwanMode();
        if (isMainLandMode) {
            return buildMainlandDownloadUrl(auth, onlyLong, liveStatus, pageNum, pageSize, isHttp, selectOnlyFirst);
        }
        // 台湾模式：繁体使用 tw 路径
        StringBuilder sb = new StringBuilder();
        // In Taiwan mode the base is chosen by ModeContext.isTraditional, not by a Lang value, and
        // uses the non-versioned login paths. The query carries auth but no ckuid.
        boolean isTraditional = ModeContext.isTraditional();
        if (isTraditional) {
            sb.append(isHttp ? HANDLE_RC_URL_LOGIN_TW_OLD : HANDLE_RC_URL_LOGIN_TW);
        } else {
            sb.append(isHttp ? HANDLE_RC_URL_LOGIN_OLD : HANDLE_RC_URL_LOGIN);
        }

        sb.append("download.action");
        sb.append("?");
        sb.append("auth");
        sb.append("=");
        sb.append(auth);
        sb.append("&");
        // The Taiwan tail adds the constants dp=1 and controlright=1 and sends only_long, page_num
        // and page_size. It sends no live_status or select.
        sb.append(AGENT_TYPE).append("=").append(ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "21" : "35").append("&").append("version").append("=").append(
                StringUtils.encoding(QyContext.getClientVersion(QyContext.sAppContext))).append("&").append("ua").append("=").append(
                StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("network").append("=").append(
                NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext)).append("&").append("os").append("=").append(
                StringUtils.encoding(DeviceUtil.getOSVersionInfo()))
                .append("&").append("dp").append("=").append(1)
                .append("&").append("only_long").append("=").append(onlyLong)
                .append("&").append("page_num").append("=").append(pageNum)
                .append("&").append("page_size").append("=").append(pageSize)
                .append("&").append("controlright").append("=").append(1);

        return sb.toString();
    }

    /**
     * Public, so a caller can build the v3 download URL with an explicit auth without going
     * through the mode check in buildDownloadUrl.
     */
    public static String buildMainlandDownloadUrl(String auth, int onlyLong, int liveStatus, int pageNum, int pageSize,
                                                   boolean isHttp, boolean selectOnlyFirst) {
        StringBuilder sb = new StringBuilder();
        boolean isTraditional = ModeContext.isTraditional();
        if (isTraditional) {
            sb.append(isHttp ? HANDLE_RC_URL_DOWNLOAD_TW_NEW_OLD : HANDLE_RC_URL_DOWNLOAD_TW_NEW);
        } else {
            sb.append(isHttp ? HANDLE_RC_URL_DOWNLOAD_NEW_OLD : HANDLE_RC_URL_DOWNLOAD_NEW);
        }

        // select starts as the full list. isPPSShortVideoMode forces "1" and keeps onlyLong as
        // passed. Otherwise isQixiuDisabled drops 4, and selectOnlyFirst then overrides to "1"
        // with onlyLong forced to 0. Example: Qixiu disabled plus selectOnlyFirst gives select=1,
        // only_long=0.
        String selectValue = "1,2,3,4,5";
        if (ModeContext.isPPSShortVideoMode()) {
            selectValue = "1";
        } else {
            if (Util.isQixiuDisabled()) {
                selectValue = "1,2,3,5";
            }
            if (selectOnlyFirst) {
                selectValue = "1";
                onlyLong = 0;
            }
        }
        // Mainland downloads send both auth and ckuid, unlike the Taiwan-mode URL, which sends
        // auth only.
        sb.append("download.action");
        sb.append("?");
        sb.append("auth");
        sb.append("=");
        sb.append(auth);
        sb.append("&");
        sb.append(CKUID);
        sb.append("=");
        sb.append(QyContext.getIMEI(QyContext.sAppContext));
        sb.append("&");
        // The numeric parameters and select are appended without encoding, so the commas in select
        // go into the query as they are.
        sb.append(AGENT_TYPE).append("=").append(ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "21" : "35").append("&").append("version").append("=").append(
                StringUtils.encoding(QyContext.getClientVersion(QyContext.sAppContext))).append("&").append("ua").append("=").append(
                StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("network").append("=").append(
                NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext)).append("&").append("os").append("=").append(
                StringUtils.encoding(DeviceUtil.getOSVersionInfo()))
                .append("&").append("only_long").append("=").append(onlyLong)
                .append("&").append("live_status").append("=").append(liveStatus)
                .append("&").append("select").append("=").append(selectValue)
                .append("&").append("page_num").append("=").append(pageNum)
                .append("&").append("page_size").append("=").append(pageSize)
                .append("&").append("controlright").append("=").append(1);

        return sb.toString();
    }

    /**
     * 构建上传云端记录的请求地址，包括登录和非登录用户。登录用户使用auth，非登录用户使用ckuid。
     *
     * @param login       是否登录
     * @param auth        用户授权码
     * @param historyList 上传的RC集合
     * @return 请求地址
     */
    public static String buildUploadUrl(boolean login, String auth, List<ViewHistory> historyList, AreaMode.Lang lang,
                                        boolean isHttp) {
        // Mirrors the delete routing: logged-in mainland calls use the v2 builder, and everything
        // else takes the base from getBasicUploadUrl. That helper takes its arguments as isHttp,
        // lang, login, an order different from the delete helper's.
        if (login && !ModeContext.isTaiwanMode()) {
            return buildUploadUrlNew(auth, historyList, isHttp);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getBasicUploadUrl(isHttp, lang, login));
        sb.append("upload.action");
        sb.append("?");
        // One identity parameter, auth or ckuid, then a single "&" shared by both branches.
        if (login) {
            sb.append("auth");
            sb.append("=");
            sb.append(auth);
        } else {
            sb.append(CKUID);
            sb.append("=");
            sb.append(QyContext.getIMEI(QyContext.sAppContext));
        }
        sb.append("&");
        // The legacy path serialises with buildUploadRCJson, the v2 path with
        // buildUploadViewHistoryJson. The whole JSON is encoded into the upload_records query
        // parameter, so URL length grows with the list, which uploadRCToCloud caps at ten items.
        String historyListJson = HistoryController.buildUploadRCJson(historyList);
        DebugLog.d("VIEW_HISTORY", TAG, "buildUploadUrl = ", historyListJson);
        sb.append(AGENT_TYPE).append("=").append(ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "21" : "35").append("&").append("version").append("=").append(
                StringUtils.encoding(QyContext.getClientVersion(QyContext.sAppContext))).append("&").append("ua").append("=").append(
                StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("network").append("=").append(
                NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext)).append("&").append("os").append("=").append(
                StringUtils.encoding(DeviceUtil.getOSVersionInfo())).append("&").append("upload_records").append("=").append(
                StringUtils.encoding(historyListJson));

        return sb.toString();
    }

    /**
     * The v2 upload sends auth, ckuid and a terminalId taken from
     * TerminalFactory.IPHONE_CLIENT.id, turned into a string by concatenation with "".
     */
    private static String buildUploadUrlNew(String auth, List<ViewHistory> historyList, boolean isHttp) {
        StringBuilder sb = new StringBuilder();
        sb.append(isHttp ? HANDLE_RC_URL_LOGIN_NEW_OLD : HANDLE_RC_URL_LOGIN_NEW);

        sb.append("upload.action");
        sb.append("?");
        sb.append("auth");
        sb.append("=");
        sb.append(auth);
        sb.append("&");
        sb.append(CKUID);
        sb.append("=");
        sb.append(QyContext.getIMEI(QyContext.sAppContext));
        sb.append("&");
        String historyListJson = HistoryController.buildUploadViewHistoryJson(historyList);
        DebugLog.d("VIEW_HISTORY", TAG, "buildUploadUrlNew = ", historyListJson);
        sb.append(AGENT_TYPE).append("=").append(ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "21" : "35").append("&").append("version").append("=").append(
                StringUtils.encoding(QyContext.getClientVersion(QyContext.sAppContext))).append("&").append("ua").append("=").append(
                StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("network").append("=").append(
                NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext)).append("&").append("os").append("=").append(
                StringUtils.encoding(DeviceUtil.getOSVersionInfo())).append("&").append("terminalId").append("=").append(
                "" + TerminalFactory.IPHONE_CLIENT.id).append("&").append("upload_records").append("=").append(
                StringUtils.encoding(historyListJson));

        return sb.toString();
    }

    /**
     * upload
     *
     * @param context      Context
     * @param login        是否登录
     * @param auth         auth
     * @param lang         语言环境
     * @param errorCode    错误码
     * @param callback     IUploadRCCallback
     * @param isUseHttp    是否使用HTTP网络接口
     */
    public static void uploadRCToCloud(final Context context, final boolean login, final String auth,
                                       AreaMode.Lang lang, final int errorCode, final IUploadRCCallback callback,
                                       final boolean isUseHttp) {
        // Sends one batch of pending additions and then removes that batch from the pending store.
        // The callback receives the server code, or null, together with the caller's errorCode
        // unchanged.
        DebugLog.d("VIEW_HISTORY", TAG, "uploadRCToCloud: isHttp = ", isUseHttp);
        // When there is nothing pending, the method returns without calling the callback, so
        // callers waiting on it get no signal.
        List<ViewHistory> addedViewHistoryToSync = HistoryController.getAddedViewHistoryToSync();
        if (StringUtils.isEmpty(addedViewHistoryToSync)) {
            return;
        }

        final List<ViewHistory> uploadList;
        // At most the first ten pending items go in one request. They are copied into a new
        // ArrayList so the batch stays fixed for deleteAddedRCToSync. Example: 23 pending sends
        // items 0–9, and 13 remain for a later call.
        if (addedViewHistoryToSync.size() > 10) {
            uploadList = new ArrayList<>(addedViewHistoryToSync.subList(0, 10));
        } else {
            uploadList = new ArrayList<>(addedViewHistoryToSync);
        }

        String uploadUrl = buildUploadUrl(login, auth, uploadList, lang, isUseHttp);
        // Only the upload request adds autoAddNetSecurityParams; the delete, download and status
        // requests are built without it.
        final Request<ViewHistoryParser.RCOperationResp> request = new Request.Builder<ViewHistoryParser.RCOperationResp>().url(
                uploadUrl).autoAddNetSecurityParams().parser(new ViewHistoryParser()).build(ViewHistoryParser.RCOperationResp.class);
        request.sendRequest(new IHttpCallback<ViewHistoryParser.RCOperationResp>() {
            @Override
            public void onResponse(ViewHistoryParser.RCOperationResp obj) {
                DebugLog.d("VIEW_HISTORY", TAG, "uploadRCToCloud:url=", request.getUrl());
                DebugLog.d("VIEW_HISTORY", TAG + "uploadRCToCloud onResponse");
                // This runs before the code check, so the sent batch leaves the pending store on
                // every response, including a null body or a non-success code.
                HistoryController.deleteAddedRCToSync(uploadList);
                // Success means the code equals "A00000". On any other result, onUploadError gets
                // the server code, or null when obj is null.
                if (obj != null && obj.code.equals("A00000")) {
                    DebugLog.d("VIEW_HISTORY", TAG + "upload success!");
                    if (callback != null) {
                        callback.onUploadSuccess();
                    }
                } else {
                    if (obj != null) {
                        DebugLog.d("VIEW_HISTORY", TAG, "upload error！error code = ", obj.code);
                    }
                    if (callback != null) {
                        callback.onUploadError(obj != null ? obj.code : null, errorCode);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.d("VIEW_HISTORY", TAG + "uploadRCToCloud onErrorResponse");

                Throwable throwable;
                // An SSL cause on a not-logged-in call restarts the whole upload with isUseHttp
                // true, which routes to the _OLD http bases. No error is reported for this
                // attempt; the same callback hears the retry's result. Logged-in calls report
                // onUploadError instead.
                if (e != null && (throwable = e.getCause()) != null && throwable instanceof SSLException && !login) {
                    // 建立 SSL通道失败, ssl异常，降级http接口请求
                    DebugLog.d("VIEW_HISTORY", TAG, "the message of this throwable: ", e.getMessage());
                    DebugLog.d("VIEW_HISTORY", TAG, "the cause of this throwable: ", e.getCause());
                    // The retry re-reads the pending store, so its batch can include items added
                    // after the first attempt.
                    uploadRCToCloud(context, login, auth, lang, errorCode, callback, true);
                    QosHelper.deliverQosViewHistory(context, e);
                } else {
                    if (callback != null) {
                        callback.onUploadError(null, errorCode);
                    }
                }
                // When the failing attempt was already on http, an extra http-specific QoS report
                // is sent in both branches, after any retry has been started.
                if (isUseHttp) {
                    QosHelper.deliverQosViewHistoryHttp(context, e);
                }
            }
        });
    }

    /**
     * delete
     *
     * @param login     是否登录
     * @param auth      auth
     * @param recordIDs recordIDs
     * @param empty     empty
     * @param errorCode 错误码
     * @param callback  IDeleteRCCallback
     * @param isUseHttp 是否使用HTTP网络接口
     */
    public static void deleteCloudRC(final boolean login, final String auth, final String recordIDs, final int empty,
                                     final int errorCode, final IDeleteRCCallback callback, final boolean isUseHttp) {
        // Sends one delete request and, on success, trims the local store of deletions waiting to
        // sync. The SSL rule and the callback reporting match uploadRCToCloud.
        DebugLog.d("VIEW_HISTORY", TAG, "deleteCloudRC: isHttp = ", isUseHttp);
        // lang comes from ModeContext.getSysLang at call time, so retries pick up the language
        // current at that moment.
        String deleteUrl = buildDeleteUrl(login, auth, recordIDs, empty, ModeContext.getSysLang(), isUseHttp);
        final Request<ViewHistoryParser.RCOperationResp> request = new Request.Builder<ViewHistoryParser.RCOperationResp>().url(
                deleteUrl).parser(new ViewHistoryParser()).build(ViewHistoryParser.RCOperationResp.class);

        request.sendRequest(new IHttpCallback<ViewHistoryParser.RCOperationResp>() {
            @Override
            public void onResponse(ViewHistoryParser.RCOperationResp obj) {
                DebugLog.d("VIEW_HISTORY", TAG, "deleteCloudRC:url=", request.getUrl());
                DebugLog.d("VIEW_HISTORY", TAG + "deleteCloudRC onResponse");
                // On success, empty 100 or 1 clears the whole pending-deletion store. Any other
                // empty value removes only the entries parsed from the original recordIDs by
                // parseDeleteRCStr. On failure the pending deletions stay as they were.
                boolean ok = obj != null && obj.code.equals("A00000");
                if (ok && (empty == 100 || empty == 1)) {
                    HistoryController.clearDeletedRCToSync(QyContext.sAppContext);
                } else if (ok) {
                    List<RC.DeletedRCToSync> recordsList = HistoryController.parseDeleteRCStr(recordIDs);
                    for (RC.DeletedRCToSync deletedRCToSync : recordsList) {
                        HistoryController.deleteDeletedRCToSync(QyContext.sAppContext, deletedRCToSync);
                    }
                }

                // The callback outcome repeats the same success test, so onDeleteSuccess fires
                // exactly when the local trimming above ran.
                if (obj != null && obj.code.equals("A00000")) {
                    DebugLog.d("VIEW_HISTORY", TAG + "deleteCloudRC success!");
                    if (callback != null) {
                        callback.onDeleteSuccess();
                    }
                } else {
                    if (callback != null) {
                        DebugLog.d("VIEW_HISTORY", TAG + "deleteCloudRC error! error code =  obj.code");
                        callback.onDeleteError(obj != null ? obj.code : null, errorCode);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.d("VIEW_HISTORY", TAG + "deleteCloudRC onErrorResponse");

                Throwable throwable;
                // Same SSL retry rule as the upload: only not-logged-in calls retry on http with
                // identical arguments.
                if (e != null && (throwable = e.getCause()) != null && throwable instanceof SSLException && !login) {
                    // 建立 SSL通道失败, ssl异常，降级http接口请求
                    DebugLog.d("VIEW_HISTORY", TAG, "the message of this throwable: ", e.getMessage());
                    DebugLog.d("VIEW_HISTORY", TAG, "the cause of this throwable: ", e.getCause());
                    deleteCloudRC(login, auth, recordIDs, empty, errorCode, callback, true);
                    QosHelper.deliverQosViewHistory(QyContext.sAppContext, e);
                } else {
                    if (callback != null) {
                        callback.onDeleteError(null, errorCode);
                    }
                }
                if (isUseHttp) {
                    QosHelper.deliverQosViewHistoryHttp(QyContext.sAppContext, e);
                }
            }
        });
    }

    /**
     * download
     *
     * @param onlyLong  是否只获取长视频的RC
     * @param liveStatus  是否只获取未完播直播的RC
     * @param pageNum   第几页
     * @param pageSize  页大小
     * @param isUseHttp 是否使用HTTP网络接口
     * @param selectOnlyFirst 只取一条记录
     * @param callback  IDownloadCallback
     */
    public static void downloadCloudRC(int onlyLong, int liveStatus, int pageNum, int pageSize, final IDownloadRCCallback<ViewHistory> callback,
                                       boolean isUseHttp, boolean selectOnlyFirst) {
        // Fetches one page of cloud records and passes the list to the callback without storing
        // it; storing is left to the caller, as getCloudRC does.
        DebugLog.d("VIEW_HISTORY", TAG, "downloadCloudRC: isHttp = ", isUseHttp);
        //注意：下载云端RC前须已完成登录后的RC合并
        boolean hasRCMerged = HistoryController.hasRCMergedAfterLogin(QyContext.sAppContext);
        if (!hasRCMerged) {
            return;
        }

        // buildDownloadUrl reads auth itself and chooses the mainland or Taiwan format from
        // ModeContext.
        String downloadUrl = buildDownloadUrl(onlyLong, liveStatus, pageNum, pageSize, isUseHttp, selectOnlyFirst);
        final Request<DownloadParser.DownloadResponse> request = new Request.Builder<DownloadParser.DownloadResponse>().url(
                downloadUrl).parser(new DownloadParser()).build(DownloadParser.DownloadResponse.class);
        request.sendRequest(new IHttpCallback<DownloadParser.DownloadResponse>() {
            @Override
            public void onResponse(DownloadParser.DownloadResponse downloadData) {
                DebugLog.d("VIEW_HISTORY", TAG, "downloadCloudRC onResponse: url=", request.getUrl());
                // A null parsed body is reported as onError(null) rather than treated as an empty
                // list.
                if (downloadData == null) {
                    DebugLog.d("VIEW_HISTORY", TAG + "downloadCloudRC error! The backend returns null!");
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                if (downloadData.code.equals("A00000")) {
                    DebugLog.d("VIEW_HISTORY", TAG + "downloadCloudRC success!");

                    // Logs at most five records: size 5 logs all five, size 6 logs elements 0–4.
                    // The callback still receives the full list, which may be null.
                    if (downloadData.viewHistoryList != null) {
                        int size = downloadData.viewHistoryList.size();
                        List<ViewHistory> listPrint = size < 6 ? downloadData.viewHistoryList :
                                downloadData.viewHistoryList.subList(0, 5);
                        DebugLog.d("VIEW_HISTORY", TAG, "downloadCloudRC : num = ", size, ", ", listPrint.toString());
                    }
                    if (callback != null) {
                        callback.onSuccess(downloadData.viewHistoryList);
                    }
                } else {
                    if (callback != null) {
                        DebugLog.d("VIEW_HISTORY", TAG + "downloadCloudRC error!");
                        callback.onError(downloadData.code);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.d("VIEW_HISTORY", TAG + "downloadCloudRC onErrorResponse");

                Throwable throwable;
                // The download has no login parameter, so the SSL retry is gated on Util.getAuth
                // being empty instead of on a login flag.
                if (e != null && (throwable = e.getCause()) != null && throwable instanceof SSLException
                        && StringUtils.isEmpty(Util.getAuth())) {
                    // 建立 SSL通道失败, ssl异常，降级http接口请求
                    DebugLog.d("VIEW_HISTORY", TAG, "the message of this throwable: ", e.getMessage());
                    DebugLog.d("VIEW_HISTORY", TAG, "the cause of this throwable: ", e.getCause());
                    // Retries with identical arguments except isUseHttp true, reporting to the
                    // same callback.
                    downloadCloudRC(onlyLong, liveStatus, pageNum, pageSize, callback, true, selectOnlyFirst);
                    QosHelper.deliverQosViewHistory(QyContext.sAppContext, e);
                } else {
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
                if (isUseHttp) {
                    QosHelper.deliverQosViewHistoryHttp(QyContext.sAppContext, e);
                }
            }
        });
    }

    /**
     * getCloudRC
     *
     * @param context       Context
     * @param needSync2Cloud 是否需要同步到云端
     * @param callback      IDownloadCallback
     */
    public static void getCloudRC(final Context context, final boolean needSync2Cloud,
                                  final IDownloadRCCallback callback) {
        // Runs the sync in priority order: pending additions, then pending deletions, then a
        // download that replaces local history. Each successful upload or delete calls this method
        // again, so the order is re-checked from the start.
        DebugLog.d("VIEW_HISTORY", TAG + "getCloudRC");

        //只有登录了才能获取云端RC
        if (!Util.isLogin()) {
            return;
        }

        final String auth = Util.getAuth();

        //上传优先
        if (HistoryController.hasAddedViewHistoryToSync()) {
            uploadRCToCloud(context, true, auth, ModeContext.getSysLang(), 0, new IUploadRCCallback() {
                @Override
                public void onUploadSuccess() {
                    //上传成功后重新获取云端RC
                    getCloudRC(context, true, callback);
                }

                @Override
                public void onUploadError(String uploadCode, int errorCode) {
                    callback.onError(uploadCode);
                }
            }, false);
        } else if (needSync2Cloud && HistoryController.hasDeletedPlayRecordToSync()) {
            //删除次之
            String recordToDelete;
            int empty;
            //如果待删除记录为全部删除标记，则清空云端RC
            if (HistoryController.getDeletedRCToSync(context).equals("-1_-1")
                    || HistoryController.getDeletedRCToSync(context).equals("-1_-1_-1")) {
                empty = 100;
                recordToDelete = "";

                deleteCloudRC(true, auth, recordToDelete, empty, 0, new IDeleteRCCallback() {
                    @Override
                    public void onDeleteSuccess() {
                        //删除云端RC成功后重新获取
                        getCloudRC(context, false, callback);
                    }

                    @Override
                    public void onDeleteError(String deleteCode, int errorCode) {
                        callback.onError(deleteCode);
                    }
                }, false);
            } else {
                // Otherwise the stored string is sent as is with empty 0, and on success only the
                // entries parsed from it are removed locally.
                recordToDelete = HistoryController.getDeletedRCToSync(context);
                empty = 0;
                deleteCloudRC(true, auth, recordToDelete, empty, 0,
                        new IDeleteRCCallback() {
                            @Override
                            public void onDeleteSuccess() {
                                //删除云端RC成功后重新获取
                                getCloudRC(context, false, callback);
                            }

                            @Override
                            public void onDeleteError(String deleteCode, int errorCode) {
                                callback.onError(deleteCode);
                            }
                        }, false);
            }
        } else {
            //下载成功后直接保存，不再次获取，替换本地RC
            int onlyLong;
            // Filter settings come from ViewHistoryUtils: only_long=1 when short videos are
            // filtered, and live_status=1 when finished live items are filtered.
            if (ViewHistoryUtils.ifFilterShortVideo(context)) {
                onlyLong = 1;
            } else {
                onlyLong = 0;
            }
            int liveStatus = 0;
            if (ViewHistoryUtils.ifFilterDoneLive(context)) {
                liveStatus = 1;
            }

            int pageNum = 1;
            // Only page 1 is requested, with a size taken from the "page_size" preference,
            // defaulting to 20. At most that many records end up in local history.
            int pageSize = SharedPreferencesFactory.get(QyContext.sAppContext, "page_size", 20);
            // Always sent over https with selectOnlyFirst false, so the full select list applies
            // unless the mode or Qixiu rules narrow it.
            downloadCloudRC(onlyLong, liveStatus, pageNum, pageSize,
                    new IDownloadRCCallback<ViewHistory>() {
                        @Override
                        public void onError(String code) {
                            callback.onError(code);
                        }

                        @Override
                        public void onSuccess(List<ViewHistory> list) {
                            // The local store is touched and onSuccess is called only when the
                            // passport module returns true for this query. When it returns false,
                            // the callback receives nothing.
                            if ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                                    PassportExBean.obtain(100))) {
                                // Clearing before adding leaves local history equal to exactly the
                                // downloaded page.
                                HistoryController.clearViewHistoryInLocal();
                                HistoryController.addViewHistoryToLocal(list);
                                callback.onSuccess(list);
                            }
                        }
                    }, false, false);
        }

    }

    /**
     * 判定状态
     *
     * @param id_type id_type
     * @param callback IGetVerticalStatusCallback
     * @param isUseHttp 是否降级使用HTTP网络接口
     */
    public static void getVerticalStatus(String id_type,
                                         final IGetVerticalStatusCallback callback, boolean isUseHttp) {
        // Needs no login: the query carries only agent_type, ckuid and id_type, with id_type
        // appended without encoding.
        DebugLog.d("VIEW_HISTORY", TAG, "getVerticalStatus: isHttp = ", isUseHttp);
        final StringBuilder url;
        if (isUseHttp) {
            url = new StringBuilder(OLD_URL_GET_VERTICAL_STATUS);
        } else {
            url = new StringBuilder(URL_GET_VERTICAL_STATUS);
        }
        url.append("?");
        url.append(AGENT_TYPE).append("=").append(ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "21" : "35")
                .append("&")
                .append(CKUID).append("=").append(QyContext.getIMEI(QyContext.sAppContext))
                .append("&")
                .append("id_type").append("=").append(id_type);
        final Request<VerticalStatusParser.VerticalStatusData> request = new Request.Builder<VerticalStatusParser.VerticalStatusData>().url(
                url.toString()).parser(new VerticalStatusParser())
                .build(VerticalStatusParser.VerticalStatusData.class);
        request.sendRequest(
                new IHttpCallback<VerticalStatusParser.VerticalStatusData>() {
                    @Override
                    public void onResponse(VerticalStatusParser.VerticalStatusData verticalStatusResponse) {
                        DebugLog.d("VIEW_HISTORY", TAG + "getVerticalStatus onResponse");
                        // Success needs both a parsed response and a non-null list; anything else
                        // calls getStatusFailed. callback is used without a null check, so callers
                        // must pass one.
                        if (verticalStatusResponse != null && verticalStatusResponse.verticalStatusList != null) {    //解析正确
                            callback.getStatusSuccess(verticalStatusResponse.verticalStatusList);
                        } else {
                            callback.getStatusFailed();
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        DebugLog.d("VIEW_HISTORY", TAG + "getVerticalStatus onErrorResponse");

                        Throwable throwable;
                        // Unlike the other senders, this retries on http after any SSL cause,
                        // whatever the login state.
                        if (e != null && (throwable = e.getCause()) != null && throwable instanceof SSLException) {
                            // 建立 SSL通道失败, ssl异常，降级http接口请求
                            DebugLog.d("VIEW_HISTORY", TAG, "the message of this throwable: ", e.getMessage());
                            DebugLog.d("VIEW_HISTORY", TAG, "the cause of this throwable: ", e.getCause());
                            getVerticalStatus(id_type, callback, true);
                            QosHelper.deliverQosViewHistory(QyContext.sAppContext, e);
                        } else {
                            callback.getStatusFailed();
                        }
                        if (isUseHttp) {
                            QosHelper.deliverQosViewHistoryHttp(QyContext.sAppContext, e);
                        }
                    }
                });
    }

    /**
     * Picks one of eight bases from login, http and language. TW or HK selects the tw path.
     * Example: login=true, isHttp=false, Lang.TW gives HANDLE_RC_URL_LOGIN_TW. A null langCode
     * fails both comparisons and gets the non-tw path.
     */
    private static String getBasicDeleteUrl(boolean login, AreaMode.Lang langCode, boolean isHttp) {
        final StringBuilder url = new StringBuilder();
        if (login) {
            if (isHttp) {
                if (AreaMode.Lang.TW == langCode || AreaMode.Lang.HK == langCode) {
                    url.append(HANDLE_RC_URL_LOGIN_TW_OLD);
                } else {
                    url.append(HANDLE_RC_URL_LOGIN_OLD);
                }
            } else {
                if (AreaMode.Lang.TW == langCode || AreaMode.Lang.HK == langCode) {
                    url.append(HANDLE_RC_URL_LOGIN_TW);
                } else {
                    url.append(HANDLE_RC_URL_LOGIN);
                }
            }
        } else {
            if (isHttp) {
                if (AreaMode.Lang.TW == langCode || AreaMode.Lang.HK == langCode) {
                    url.append(HANDLE_RC_URL_NOT_LOGIN_TW_OLD);
                } else {
                    url.append(HANDLE_RC_URL_NOT_LOGIN_OLD);
                }
            } else {
                if (AreaMode.Lang.TW == langCode || AreaMode.Lang.HK == langCode) {
                    url.append(HANDLE_RC_URL_NOT_LOGIN_TW);
                } else {
                    url.append(HANDLE_RC_URL_NOT_LOGIN);
                }
            }
        }

        return url.toString();
    }

    /**
     * Same table as getBasicDeleteUrl, but the parameters come in the order isHttp, langCode,
     * isLogon. Both flags are booleans, so swapping them compiles silently and picks the wrong
     * host.
     */
    private static String getBasicUploadUrl(boolean isHttp, AreaMode.Lang langCode, boolean isLogon) {
        final StringBuilder url = new StringBuilder();
        if (isLogon) {
            if (isHttp) {
                if (AreaMode.Lang.TW == langCode || AreaMode.Lang.HK == langCode) {
                    url.append(HANDLE_RC_URL_LOGIN_TW_OLD);
                } else {
                    url.append(HANDLE_RC_URL_LOGIN_OLD);
                }
            } else {
                if (AreaMode.Lang.TW == langCode || AreaMode.Lang.HK == langCode) {
                    url.append(HANDLE_RC_URL_LOGIN_TW);
                } else {
                    url.append(HANDLE_RC_URL_LOGIN);
                }
            }
        } else {
            if (isHttp) {
                if (AreaMode.Lang.TW == langCode || AreaMode.Lang.HK == langCode) {
                    url.append(HANDLE_RC_URL_NOT_LOGIN_TW_OLD);
                } else {
                    url.append(HANDLE_RC_URL_NOT_LOGIN_OLD);
                }
            } else {
                if (AreaMode.Lang.TW == langCode || AreaMode.Lang.HK == langCode) {
                    url.append(HANDLE_RC_URL_NOT_LOGIN_TW);
                } else {
                    url.append(HANDLE_RC_URL_NOT_LOGIN);
                }
            }
        }

        return url.toString();
    }
}
