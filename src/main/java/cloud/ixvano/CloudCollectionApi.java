/*
 * Sends two collection-removal requests to the subscription service: one clears everything, and
 * one deletes the items that the local DAO has queued for deletion. Both requests pick the
 * registered or non-registered endpoint from the login state. They sign the call with an MD5
 * anti-CSRF value, parse the reply through PlaylistResponseConverter and pass it to isSuccess. The
 * outcome is then reported to an optional ResultCallback. On success, clearAll resets a
 * shared-preference flag, and deleteBatch removes the sent rows from the local database cache.
 */
package cloud.ixvano;

import app.callback.ResultCallback;
import app.collection2.CollectionDao;
import app.crypto.Md5Util;

import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import java.util.List;

import logging.Logger2;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.collection.exbean.QidanInfor;

import user.UserManager;

public class CloudCollectionApi {

    /**
     * Code the server returns on success; isSuccess also accepts "0".
     */
    private static String successCode = "A00000";

    /**
     * Clears all collections and playlists on the server. The callback may be null, and then the
     * outcome is only logged.
     */
    public static void clearAll(final ResultCallback callback) {
        Logger2.log("CLOUD_COLLECTION", "CLOUD_COLLECTION", "clearCollectionAndPlaylist");
        // Login state, cookie and device id are read once, so the endpoint, the parameters and the
        // anti-CSRF hash all use the same values.
        final boolean logined = UserManager.isLogin();
        final String authCookie = UserManager.getAuthCookie();
        final String ckuid = QyContext.getQiyiId(QyContext.getAppContext());

        // When logged in, antiCsrf is the MD5 of the auth cookie; otherwise it is the MD5 of
        // ckuid.
        final Request<PlaylistResponseConverter.PlaylistResponse> request = new Request.Builder<PlaylistResponseConverter.PlaylistResponse>()
                .url(logined ? "https://subscription.video.example/apis/mbd/reg/delAll.action" : "https://subscription.video.example/apis/mbd/nreg/delAll.action")
                .disableAutoAddParams()
                .parser(new PlaylistResponseConverter())
                .addParam("authcookie", authCookie)
                .addParam("ckuid", ckuid)
                .addParam("agent_type", QyContextUtils.getAgentType(QyContext.getAppContext()))
                .addParam("antiCsrf", logined ? Md5Util.md5(authCookie) : Md5Util.md5(ckuid))
                .addParam("version", QyContext.getClientVersion(QyContext.getAppContext()))
                .addParam("ua", DeviceUtil2.getModelName())
                .addParam("playlist", "1")
                .build(PlaylistResponseConverter.PlaylistResponse.class);

        Logger2.logArgs("CLOUD_COLLECTION", "CLOUD_COLLECTION", "clearCollectionAndPlaylist login=", logined);
        request.sendRequest(new IHttpCallback<PlaylistResponseConverter.PlaylistResponse>() {
            @Override
            public void onResponse(PlaylistResponseConverter.PlaylistResponse data) {
                Logger2.logArgs("CLOUD_COLLECTION", "CLOUD_COLLECTION", "clearCollectionAndPlaylist: url = ", request.getUrl());
                // isSuccess is false for a null body too, so the server code and message are only
                // logged when a body exists.
                if (!isSuccess(data)) {
                    if (data != null)
                        Logger2.logArgs("CLOUD_COLLECTION", "CLOUD_COLLECTION", "clearCollectionAndPlaylist onResponse: code = ", data.code, ", message = ", data.message);
                    if (callback != null)
                        callback.onError();
                } else {
                    // The DELETED_ALL_COLLECTION preference is set to false only after the server
                    // confirms the clear.
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "DELETED_ALL_COLLECTION", false);
                    if (callback != null)
                        callback.onSuccess();
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // Failure details go through logError before the caller is told.
                logError("deleteBatchCollectionAndPlaylist", e);
                if (callback != null)
                    callback.onError();
            }
        });
    }

    /**
     * Deletes the pending entries on the server in one request. When there are no pending
     * deletions, it returns without sending anything and without calling the callback.
     */
    public static void deleteBatch(final ResultCallback callback) {
        DebugLog.d("CLOUD_COLLECTION", "deleteBatchCollectionAndPlaylist");
        final List<QidanInfor> list = CollectionDao.getPendingDeletions();
        if (StringUtils2.isEmpty(list))
            return;

        StringBuilder keys = new StringBuilder();
        StringBuilder pids = new StringBuilder();
        // Playlists (subType 0) go into pids as their playlistId, and other items go into keys as
        // "subType@subKey". Null entries are skipped. For example, (0, playlist 7), (1, "x") and
        // (2, "y") give pids "7" and keys "1@x,2@y".
        for (int i = 0; i < list.size(); i++) {
            QidanInfor collection = list.get(i);
            if (collection != null)
                if (collection.subType == 0) {
                    pids.append(collection.playlistId).append(",");
                } else {
                    keys.append(collection.subType).append("@").append(collection.subKey).append(",");
                }
        }
        // Drops the trailing comma. The length check leaves an empty builder as "", so an empty
        // parameter is sent.
        if (keys.length() > 0) {
            keys.deleteCharAt(keys.length() - 1);
        }
        if (pids.length() > 0) {
            pids.deleteCharAt(pids.length() - 1);
        }

        final boolean logined = UserManager.isLogin();
        final String authCookie = UserManager.getAuthCookie();
        final String ckuid = QyContext.getQiyiId(QyContext.getAppContext());

        final Request<PlaylistResponseConverter.PlaylistResponse> request = new Request.Builder<PlaylistResponseConverter.PlaylistResponse>()
                .url(logined ? "https://subscription.video.example/apis/mbd/reg/deletebatch.action" : "https://subscription.video.example/apis/mbd/nreg/deletebatch.action")
                .disableAutoAddParams()
                .parser(new PlaylistResponseConverter())
                .addParam("authcookie", authCookie)
                .addParam("ckuid", ckuid)
                .addParam("agent_type", QyContextUtils.getAgentType(QyContext.getAppContext()))
                .addParam("antiCsrf", logined ? Md5Util.md5(authCookie) : Md5Util.md5(ckuid))
                .addParam("version", QyContext.getClientVersion(QyContext.getAppContext()))
                .addParam("ua", DeviceUtil2.getModelName())
                .addParam("playlist", "1")
                .addParam("qidanKey", keys.toString())
                .addParam("pids", pids.toString())
                .build(PlaylistResponseConverter.PlaylistResponse.class);

        request.sendRequest(new IHttpCallback<PlaylistResponseConverter.PlaylistResponse>() {
            @Override
            public void onResponse(PlaylistResponseConverter.PlaylistResponse data) {
                DebugLog.d("CLOUD_COLLECTION", "CLOUD_COLLECTION", "deleteBatchCollectionAndPlaylist: url = ", request.getUrl());
                if (!isSuccess(data)) {
                    if (data != null)
                        DebugLog.d("CLOUD_COLLECTION", "CLOUD_COLLECTION", "deleteBatchCollectionAndPlaylist onResponse: code = ", data.code, ", message = ", data.message);
                    if (callback != null)
                        callback.onError();
                } else {
                    // Uses the list captured before the request, so exactly the entries that were
                    // sent are passed to DbCacheManager.delete with 2.
                    if (!StringUtils2.isEmpty(list)) {
                        DbCacheManager.getInstance().delete(2, list);
                    }
                    if (callback != null)
                        callback.onSuccess();
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // Failures are logged and reported as onError with no further detail.
                logError("deleteBatchCollectionAndPlaylist", e);
                if (callback != null)
                    callback.onError();
            }
        });
    }

    /**
     * A reply succeeds only when it is non-null and its code is "A00000" or "0". A missing code
     * fails.
     */
    private static boolean isSuccess(PlaylistResponseConverter.PlaylistResponse data) {
        return data != null && (StringUtils2.isEqual(data.code, successCode) || StringUtils2.isEqual(data.code, "0"));
    }

    /**
     * Logs the network response details when the exception carries one. It then logs the cause's
     * message if there is a cause, or else the exception's own message, and it logs a null
     * exception as such.
     */
    private static void logError(String tag, HttpException e) {
        if (e != null) {
            if (e.getNetworkResponse() != null) {
                NetworkResponse response = e.getNetworkResponse();
                Logger2.logArgs("CLOUD_COLLECTION", "CLOUD_COLLECTION", tag, " onErrorResponse: statusCode=", response.statusCode,
                        ",httpVersion=", response.httpVersion, ",stringContent=", response.stringContent, ",finalUrl=", response.finalUrl,
                        ",networkTimeMs=", response.networkTimeMs);
            } else {
                Logger2.logArgs("CLOUD_COLLECTION", "CLOUD_COLLECTION", tag, " onErrorResponse: getNetworkResponse=null!");
            }
            if (e.getCause() != null) {
                Logger2.logArgs("CLOUD_COLLECTION", "CLOUD_COLLECTION", tag, " onErrorResponse: e.getCause().getMessage()=", e.getCause().getMessage());
            } else {
                Logger2.logArgs("CLOUD_COLLECTION", "CLOUD_COLLECTION", tag, " onErrorResponse: e.getMessage()=", e.getMessage());
            }
        } else {
            Logger2.logArgs("CLOUD_COLLECTION", "CLOUD_COLLECTION", tag, " onErrorResponse: exception is null!");
        }
    }
}
