/*
 * Manages the user's liked videos across the local cache (type 1 in DataCacheController) and a
 * remote like service, all through static methods. Local deletions are soft: entries get toSyncDel
 * = 1, are hidden from getLocalLikeVideos and are sent to the server in batches later. Fetching a
 * remote page first runs a chain of steps through callbacks: a pending clear-all, then pending
 * deletions, then a one-time merge after login, and only then the download. Two SharedPreferences
 * flags, the clear flag and the merged flag, carry pending work between these calls.
 */
package org.velreren.video.like.model;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.dbcache.DataCacheController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.like.model.bean.LikeVideo;
import org.velreren.video.like.model.callback.IDeleteLikeCallback;
import org.velreren.video.like.model.callback.IDownloadLikeCallback;
import org.velreren.video.like.model.callback.ISyncLikeCallback;
import org.velreren.video.like.model.parser.LikeVideoDownloadParser;
import org.velreren.video.like.model.parser.LikeVideoNormalParser;
import org.velreren.video.utils.Util;

public class LikesVideoModel {

    /**
     * Page size sent to the server and the largest number of entries in one remote delete batch.
     */
    public static final int PAGE_SIZE = 100;
    private static final String TAG = "LikesVideoModel";


    private static final String HOST = "http://api.example/like/";
    private static final String DEL_URL = HOST + "disLikeMulti?";
    private static final String DOWNLOAD_URL = HOST + "getLikeObjList?";
    private static final String CLEAR_URL = HOST + "cancelLike?";
    private static final String MERGE_URL = HOST + "mergeLike?";

    private static final String RESPONSE_SUCCESS = "A00000";
    private static final String RESPONSE_ERROR_DUPLICATED_LIKE = "A10001";
    private static final String RESPONSE_ERROR_DUPLICATED_DISLIKE = "A10002";

    private static final String SP_KEY_LIKE_SWITCH = "like_switch";

    /**
     * Set while a clear-all has not been accepted by the server; checkClearLogic repeats the clear
     * while it is set.
     */
    private static final String SP_KEY_CLEAR_LIKE_VIDEOS = "clear_like_videos";

    /**
     * The merged flag reads true when unset, so a merge is only attempted after
     * syncLikeVideoAfterLoginIn stores false.
     */
    private static final String SP_KEY_MERGE_LIKE_VIDEOS_AFTER_LOGIN_IN = "merge_like_videos_after_login_in";

    /**
     * Throws so the class cannot be instantiated, not even by reflection.
     */
    private LikesVideoModel() {
        throw new IllegalStateException("Utility class");
    }


    public static boolean ifExposeLikePage() {
        // Only the stored string "1" enables the page; a missing value defaults to "0".
        String likeSwitch = SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_LIKE_SWITCH, "0");
        if (StringUtils.equals(likeSwitch, "1")) {
            return true;
        } else {
            return false;
        }
    }

    public static List<LikeVideo> getLocalLikeVideos() {
        DebugLog.d(TAG, "getLocalLikeVideos");
        List<LikeVideo> recycles = DataCacheController.getInstance().getDataAll(1);
        List<LikeVideo> likeVideos = new ArrayList<>();
        for (LikeVideo likeVideo : recycles) {
            // Entries marked for remote deletion stay in the cache until the server confirms, so
            // they are filtered out here.
            if (likeVideo.toSyncDel == 1) {
                continue;
            }
            likeVideos.add(likeVideo);
        }
        return likeVideos;
    }

    public static void getRemoteLikeVideos(final Context context, final int page, final IDownloadLikeCallback<LikeVideo> callback) {
        DebugLog.d(TAG, "getRemoteLikeVideos");
        // The download waits until the sync chain (clear, pending deletes, merge) reports success;
        // an error anywhere in that chain reaches the caller as a download error and no page is
        // fetched.
        checkClearLogic(context, new ISyncLikeCallback() {
            @Override
            public void onSyncSuccess() {
                downloadLikesVideo(context, page, new IDownloadLikeCallback<LikeVideo>() {
                    @Override
                    public void onDownloadSuccess(List<LikeVideo> data) {
                        // Page 1 replaces the whole local set, so it is cleared first; pending
                        // deletions were already sent by the sync chain above.
                        if (page == 1) {
                            clearLocalLikeVideos();
                        } else {
                            // Caps what later pages add locally. With pages of 100, page 2 gives 2
                            // * 100 = 200, which is not above 200, so it is kept whole; for page 3
                            // the cut is at 200 - 2 * 100 = 0, so an empty list is saved and
                            // passed on.
                            if (page * 100 > 200 && data.size() >= (200 - (page - 1) * 100)) {
                                data = data.subList(0, 200 - (page - 1) * 100);
                            }
                        }
                        saveLikeVideosToLocal(data);

                        if (callback != null) {
                            callback.onDownloadSuccess(data);
                        }
                    }

                    @Override
                    public void onDownloadError(String message) {
                        if (callback != null) {
                            callback.onDownloadError(message);
                        }
                    }
                });
            }

            @Override
            public void onSyncError(String message) {
                if (callback != null) {
                    callback.onDownloadError(message);
                }
            }
        });
    }


    public static void deleteLikeVideos(final Context context, final boolean isClearAll, List<LikeVideo> videos, IDeleteLikeCallback callback) {
        DebugLog.d(TAG, "deleteLikeVideos");
        // Each entry is marked and saved back, so it vanishes from getLocalLikeVideos at once but
        // stays in the cache for the remote sync; null entries are skipped.
        for (LikeVideo video : videos) {
            if (video == null) continue;

            video.toSyncDel = 1;
        }
        if (!StringUtils.isEmptyList(videos)) {
            DataCacheController.getInstance().saveDataList(1, videos);
        }

        // Success is reported before any network request, since the local state already reflects
        // the delete.
        if (callback != null) {
            callback.onDeleteSuccess();
        }

        // The clear flag is stored before the request so a failed clear is repeated by
        // checkClearLogic on the next remote fetch; only an accepted clear resets it. Both
        // branches send their request without a callback.
        if (isClearAll) {
            setClearFlag(true);

            clearRemoteLikeVideo(context, null);
        } else {

            deleteRemoteLikeVideo(context, null);
        }
    }

    public static void syncLikeVideoAfterLoginIn() {
        DebugLog.d(TAG, "syncLikeVideoAfterLoginIn");
        // Storing false makes checkMergeLogic run the merge during this page-1 fetch; no caller is
        // told the result.
        setLikeVideoHasMerged(false);
        getRemoteLikeVideos(QyContext.sAppContext, 1, null);
    }

    public static void syncLikeVideoAfterLoginOut() {
        DebugLog.d(TAG, "syncLikeVideoAfterLoginOut");
        // The remote clear runs without a callback and without setting the clear flag, and the
        // local cache is emptied at once rather than after the server answers.
        clearRemoteLikeVideo(QyContext.sAppContext, null);
        clearLocalLikeVideos();
    }

    public static String getDownloadUrl(Context context, int page) {
        // Common parameters come first; page 2, for example, ends the URL with
        // &businessType=14&pagesize=100&page=2.
        StringBuffer urlSb = new StringBuffer(DOWNLOAD_URL);
        UrlAppendCommonParamTool.appendCommonParams(urlSb, context);

        int businessType = 14;//Business
        int pageSize = PAGE_SIZE;

        String url = urlSb.append("&businessType=")
                .append(businessType)
                .append("&pagesize=")
                .append(pageSize)
                .append("&page=")
                .append(page)
                .toString();
        DebugLog.d(TAG, "download url = ", url);
        return url;
    }


    private static void downloadLikesVideo(final Context context, final int page, final IDownloadLikeCallback<LikeVideo> callback) {
        DebugLog.d(TAG, "downloadLikesVideo: page = " + page);
        new Request.Builder()
                .url(getDownloadUrl(context, page))
                .method(Request.Method.GET)
                .parser(new LikeVideoDownloadParser())
                .maxRetry(3)
                .addHeader("tracing_id", getRandom(10))
                .build(LikeVideoDownloadParser.DownloadLikeVideoResponse.class)
                .sendRequest(new IHttpCallback<LikeVideoDownloadParser.DownloadLikeVideoResponse>() {
                    @Override
                    public void onResponse(LikeVideoDownloadParser.DownloadLikeVideoResponse response) {
                        DebugLog.d(TAG, "downloadLikesVideo onResponse: code = ", response.code, ", msg = ", response.msg);
                        // The parser's success field decides the outcome; on success the list is
                        // passed on even when null, on failure the server code becomes the
                        // message.
                        if (response.success) {
                            DebugLog.d(TAG, "downloadLikesVideo success!");
                            if (response.likeVideoList != null) {
                                DebugLog.d(TAG, "downloadLikesVideo : num = " + response.likeVideoList.size());
                            }

                            if (callback != null) {
                                callback.onDownloadSuccess(response.likeVideoList);
                            }
                        } else {
                            if (callback != null) {
                                DebugLog.d(TAG, "downloadLikesVideo error!");
                                callback.onDownloadError(response.code);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        DebugLog.d(TAG, "downloadLikesVideo onErrorResponse");
                        // Transport errors carry no message.
                        if (callback != null) {
                            callback.onDownloadError(null);
                        }
                    }
                });
    }


    public static void saveLikeVideosToLocal(List<LikeVideo> videos) {
        DebugLog.d(TAG, "saveLikeVideosToLocal");
        // Null or empty input writes nothing.
        if (StringUtils.isEmptyList(videos)) {
            return;
        }
        DataCacheController.getInstance().saveDataList(1, videos);
    }

    public static void deleteLocalLikeVideos(List<LikeVideo> needDeleteVideos) {
        DebugLog.d(TAG, "deleteLocalLikeVideos");
        if (StringUtils.isEmptyList(needDeleteVideos)) {
            return;
        }

        for (LikeVideo likeVideo : needDeleteVideos) {
            // Entries are removed one by one by getID, skipping null entries and empty IDs.
            if (likeVideo == null || StringUtils.isEmpty(likeVideo.getID())) {
                continue;
            }
            DataCacheController.getInstance().deleteData(1, likeVideo.getID());
        }
    }

    public static void clearLocalLikeVideos() {
        DebugLog.d(TAG, "clearLocalLikeVideos");
        // Empties cache type 1, including entries still marked for remote deletion.
        DataCacheController.getInstance().cleanCacheType(1);
    }

    private static List<LikeVideo> getDeletedVideoNeedSync() {
        DebugLog.d(TAG, "getDeletedVideoNeedSync");
        List<LikeVideo> videos = DataCacheController.getInstance().getDataAll(1);
        List<LikeVideo> toSyncList = new ArrayList<>();
        // Returns an empty list instead of null, so callers can read its size directly.
        if (StringUtils.isEmpty(videos)) {
            return toSyncList;
        }
        for (LikeVideo video : videos) {
            if (video != null && video.toSyncDel == 1) {
                toSyncList.add(video);
            }
        }
        return toSyncList;
    }

    private static void deleteRemoteLikeVideo(Context context, final IDeleteLikeCallback callback) {
        DebugLog.d(TAG, "deleteRemoteLikeVideo");

        List<LikeVideo> deleteList = getDeletedVideoNeedSync();
        // Returns without calling the callback when nothing is pending, so a caller that chains on
        // the callback must check for pending entries first, as checkDeletedVideoToSync does.
        if (StringUtils.isEmpty(deleteList)) {
            return;
        }
        final List<LikeVideo> needDeleteVideos = new ArrayList<>();
        // At most PAGE_SIZE entries go in one request; with 250 pending, the first 100 are sent.
        // They are copied into a new list so the response handler removes exactly the entries that
        // were sent.
        needDeleteVideos.addAll(deleteList.size() > PAGE_SIZE ? deleteList.subList(0, PAGE_SIZE) : deleteList);

        StringBuilder ids = new StringBuilder();
        // The server receives entityId values joined by commas, such as "a,b,c", while local
        // removal on success uses getID.
        for (LikeVideo video : needDeleteVideos) {
            if (ids.length() != 0) {
                ids.append(",");
            }
            ids.append(video.entityId);
        }

        StringBuffer urlSb = new StringBuffer(DEL_URL);
        UrlAppendCommonParamTool.appendCommonParams(urlSb, context);

        int businessType = 14;//Business
        DebugLog.d(TAG, "deleteRemoteLikeVideo:ids = ", ids.toString());
        Request<LikeVideoNormalParser.LikeVideoNormalResponse> delRequest =
                new Request.Builder<LikeVideoNormalParser.LikeVideoNormalResponse>()
                        .url(urlSb.toString())
                        .method(Request.Method.GET)
                        .parser(new LikeVideoNormalParser())
                        .maxRetry(3)
                        .addHeader("tracing_id", getRandom(10))
                        .addParam("businessType", String.valueOf(businessType))
                        .addParam("entityIds", ids.toString())
                        .build(LikeVideoNormalParser.LikeVideoNormalResponse.class);

        DebugLog.d(TAG, "del url = ", delRequest.getUrl());

        delRequest.sendRequest(new IHttpCallback<LikeVideoNormalParser.LikeVideoNormalResponse>() {
            @Override
            public void onResponse(LikeVideoNormalParser.LikeVideoNormalResponse response) {
                DebugLog.d(TAG, "deleteRemoteLikeVideo.onResponse: code = ", response.code, ",msg = ", response.msg);
                // A duplicate-dislike code also counts as success, so entries already gone on the
                // server are still removed locally.
                boolean successResponse = isSuccessResponse(response.code);
                if (successResponse) {
                    deleteLocalLikeVideos(needDeleteVideos);
                }
                processCallback(callback, successResponse);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                processCallback(callback, false);
            }
        });

    }

    /**
     * False when never set.
     */
    public static boolean getClearFlag() {
        return SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_CLEAR_LIKE_VIDEOS, false);
    }

    public static void setClearFlag(boolean clear) {
        SharedPreferencesFactory.set(QyContext.sAppContext, SP_KEY_CLEAR_LIKE_VIDEOS, clear);
    }


    private static void clearRemoteLikeVideo(Context context, final IDeleteLikeCallback callback) {
        DebugLog.d(TAG, "clearRemoteLikeVideo");
        StringBuffer urlBuffer = new StringBuffer(CLEAR_URL);
        UrlAppendCommonParamTool.appendCommonParams(urlBuffer, context);

        int businessType = 14;//Business

        Request<LikeVideoNormalParser.LikeVideoNormalResponse> request =
                new Request.Builder<LikeVideoNormalParser.LikeVideoNormalResponse>()
                        .url(urlBuffer.toString())
                        .method(Request.Method.GET)
                        .parser(new LikeVideoNormalParser())
                        .maxRetry(3)
                        .addParam("businessType", String.valueOf(businessType))
                        .addHeader("tracing_id", getRandom(10))
                        .build(LikeVideoNormalParser.LikeVideoNormalResponse.class);

        DebugLog.d(TAG, "clear url = ", request.getUrl());

        request.sendRequest(new IHttpCallback<LikeVideoNormalParser.LikeVideoNormalResponse>() {
            @Override
            public void onErrorResponse(HttpException e) {
                processCallback(callback, false);
            }

            @Override
            public void onResponse(LikeVideoNormalParser.LikeVideoNormalResponse response) {
                DebugLog.d(TAG, "clearRemoteLikeVideo.onResponse: code = ", response.code, ",msg = ", response.msg);
                boolean success = isSuccessResponse(response.code);
                // The flag is cleared only on an accepted response, so a failed or rejected clear
                // stays pending for the next sync.
                if (isSuccessResponse(response.code)) {
                    setClearFlag(false);
                }
                processCallback(callback, success);
            }
        });
    }

    private static void checkClearLogic(final Context context, final ISyncLikeCallback callback) {
        DebugLog.d(TAG, "checkClearLogic");
        // First step of the sync chain: a pending clear-all must succeed before pending deletions
        // are checked, and its failure ends the chain with an error.
        if (getClearFlag()) {
            clearRemoteLikeVideo(context, new IDeleteLikeCallback() {
                @Override
                public void onDeleteSuccess() {
                    checkDeletedVideoToSync(context, callback);
                }

                @Override
                public void onDeleteError(String message) {
                    if (callback != null) {
                        callback.onSyncError(message);
                    }
                }
            });
        } else {
            checkDeletedVideoToSync(context, callback);
        }
    }

    private static void checkDeletedVideoToSync(final Context context, final ISyncLikeCallback callback) {
        DebugLog.d(TAG, "checkDeletedVideoToSync");
        // Second step: pending deletions go out one batch at a time until none are left; 250
        // pending entries are sent as 100, 100 and 50, then the next pass finds 0 and moves on to
        // the merge.
        List<LikeVideo> needDeleteVideos = getDeletedVideoNeedSync();
        if (needDeleteVideos.size() > 0) {
            deleteRemoteLikeVideo(context, new IDeleteLikeCallback() {
                @Override
                public void onDeleteSuccess() {
                    // The next batch goes out only while a batch removes rows, so an entry that
                    // cannot be removed locally does not repeat the request forever.
                    if (getDeletedVideoNeedSync().size() < needDeleteVideos.size()) {
                        checkDeletedVideoToSync(context, callback);
                    } else {
                        checkMergeLogic(context, callback);
                    }
                }

                @Override
                public void onDeleteError(String message) {
                    if (callback != null) {
                        callback.onSyncError(message);
                    }
                }
            });
        } else {
            checkMergeLogic(context, callback);
        }
    }

    private static void checkMergeLogic(final Context context, final ISyncLikeCallback callback) {
        DebugLog.d(TAG, "checkMergeLogic");
        // Third step: the merge is skipped when it was already done or no user is logged in, and
        // the chain reports success directly.
        if (ifLikeVideoHasMerged() || !Util.isLogin()) {
            if (callback != null) {
                callback.onSyncSuccess();
            }
        } else {
            mergeLikesVideo(context, new IDeleteLikeCallback() {
                @Override
                public void onDeleteSuccess() {
                    if (callback != null) {
                        callback.onSyncSuccess();
                    }
                }

                @Override
                public void onDeleteError(String message) {
                    if (callback != null) {
                        callback.onSyncError(message);
                    }
                }
            });
        }
    }

    public static boolean ifLikeVideoHasMerged() {
        return SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_MERGE_LIKE_VIDEOS_AFTER_LOGIN_IN,
                true);
    }

    public static void setLikeVideoHasMerged(boolean hasMerged) {
        SharedPreferencesFactory.set(QyContext.sAppContext, SP_KEY_MERGE_LIKE_VIDEOS_AFTER_LOGIN_IN,
                hasMerged);
    }

    /**
     * Asks the server to merge likes, always sending isClear as 1; the result comes back through
     * an IDeleteLikeCallback whose success and error methods stand for merge success and failure.
     */
    private static void mergeLikesVideo(Context context, final IDeleteLikeCallback callback) {
        DebugLog.d(TAG, "mergeLikesVideo");
        StringBuffer urlSb = new StringBuffer(MERGE_URL);
        UrlAppendCommonParamTool.appendCommonParams(urlSb, context);

        int businessType = 14;//Business

        boolean isClear = true;

        Request<LikeVideoNormalParser.LikeVideoNormalResponse> request =
                new Request.Builder<LikeVideoNormalParser.LikeVideoNormalResponse>()
                        .url(urlSb.toString())
                        .method(Request.Method.GET)
                        .parser(new LikeVideoNormalParser())
                        .maxRetry(3)
                        .addParam("isClear", isClear ? "1" : "0")
                        .addParam("businessType", String.valueOf(businessType))
                        .addHeader("tracing_id", getRandom(10))
                        .build(LikeVideoNormalParser.LikeVideoNormalResponse.class);

        DebugLog.d(TAG, "merge url = ", request.getUrl());

        request.sendRequest(new IHttpCallback<LikeVideoNormalParser.LikeVideoNormalResponse>() {
            @Override
            public void onErrorResponse(HttpException e) {
                // A transport error leaves the merge pending and reports an error.
                setLikeVideoHasMerged(false);
                processCallback(callback, false);
            }

            @Override
            public void onResponse(LikeVideoNormalParser.LikeVideoNormalResponse response) {
                DebugLog.d(TAG, "mergeLikesVideo.onResponse: code = ", response.code, ",msg = ", response.msg);
                // A duplicate-like code also counts as merged. Any other code reports an error.
                if (StringUtils.equals(RESPONSE_SUCCESS, response.code) || StringUtils.equals(RESPONSE_ERROR_DUPLICATED_LIKE, response.code)) {
                    setLikeVideoHasMerged(true);
                    if (callback != null) {
                        callback.onDeleteSuccess();
                    }
                } else {
                    // Such codes leave the merged flag unchanged.
                    processCallback(callback, false);
                }
            }
        });
    }

    /**
     * Codes accepted for delete and clear requests: RESPONSE_SUCCESS or
     * RESPONSE_ERROR_DUPLICATED_DISLIKE; the merge checks RESPONSE_ERROR_DUPLICATED_LIKE instead.
     */
    private static boolean isSuccessResponse(String code) {
        return StringUtils.equals(RESPONSE_SUCCESS, code) || StringUtils.equals(RESPONSE_ERROR_DUPLICATED_DISLIKE, code);
    }

    /**
     * Does nothing for a null callback; the error path always passes a null message.
     */
    private static void processCallback(IDeleteLikeCallback callback, boolean successResponse) {
        if (callback == null) return;

        if (successResponse) {
            callback.onDeleteSuccess();
        } else {
            callback.onDeleteError(null);
        }
    }


    /**
     * Builds a string of size random decimal digits for the tracing_id header; size 10 gives ten
     * characters, possibly starting with 0.
     */
    private static String getRandom(int size) {
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < size; i++) {
            int randomChar = rand.nextInt(10);
            sb.append(randomChar);
        }
        return sb.toString();
    }

    public static void notifyLikeVideoLoginIn() {
        DebugLog.d(TAG, "notifyLikeVideoLoginIn");
        // Sync runs only while a user is logged in, whereas logout handling below runs
        // unconditionally.
        if (Util.isLogin()) {
            syncLikeVideoAfterLoginIn();
        }
    }

    public static void notifyLikeVideoLoginOut() {
        DebugLog.d(TAG, "notifyLikeVideoLoginOut");
        syncLikeVideoAfterLoginOut();
    }
}
