/*
 * Passes a video when local history shows interest in it, through a collection entry, a play
 * record or a past search term. init starts an asynchronous search-history load and synchronously
 * fills the collection and play-record lists. check scans those sources in a fixed order and stops
 * at the first match. The three lists are fields shared by init, the search callback and check. A
 * check run before init, or before the search callback has delivered, sees an empty list for that
 * source and fails it.
 */
package org.velreren.basecard.v3.preload.policy;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.utils.GetLocalSearchTask;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.collection.ICollectionApi;
import org.velreren.video.module.data.LocalSearchItem;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

public class BelreNoBehaviorPolicy extends AbsBelreNoPolicy {
    /**
     * Kept across init calls: it is loaded only while null or empty, so a non-empty list is never
     * reloaded.
     */
    private List<QidanInfor> mCollectList;
    private List<RC> mRecordList;
    /**
     * Replaced as a whole by mLocalSearchCallback each time the search task reports.
     */
    private List<LocalSearchItem> mSearchList;

    public BelreNoBehaviorPolicy(PolicyModel model) {
        super(model);
    }

    public String getName() {
        return "behavior";
    }

    public void init() {
        fetchBehaviorData();
    }

    /**
     * Null data fails at once. Otherwise the sources are tried as collection, then play record,
     * then search, and the first PASS wins. A video found in both the collection and the play
     * records therefore logs only the collection match.
     */
    public PolicyResult check(VideoDataModel data) {
        if (data == null) {
            return PolicyResult.FAILED;
        }

        if (checkCollectData(data) == PolicyResult.PASS) {
            DebugLog.d("MMM_BelreNo", "check behavior. match collect data ~");
            return PolicyResult.PASS;
        } else if (checkRecordData(data) == PolicyResult.PASS) {
            DebugLog.d("MMM_BelreNo", "check behavior. match record data ~");
            return PolicyResult.PASS;
        } else if (checkSearchData(data) == PolicyResult.PASS) {
            DebugLog.d("MMM_BelreNo", "check behavior. match search data ~");
            return PolicyResult.PASS;
        }

        DebugLog.d("MMM_BelreNo", "check behavior failed. " + data.getTitle());
        return PolicyResult.FAILED;
    }

    private void fetchBehaviorData() {
        // A new task starts on every init, so each call refreshes the search list once the task
        // reports. The collection and record loads below do not wait for it.
        GetLocalSearchTask task = new GetLocalSearchTask(mLocalSearchCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if (CollectionUtils.isNullOrEmpty((List<?>) mCollectList)) {
            mCollectList = ModuleManager.getModule("collection", ICollectionApi.class).getLocalCollectionList();
            DebugLog.d("MMM_BelreNo", "fetchBehaviorData collectList : \n" + mCollectList);
        }

        if (CollectionUtils.isNullOrEmpty((List<?>) mRecordList)) {
            // The play-record module is queried with a request bean, and its result is cast to a
            // raw List and stored as RC entries.
            mRecordList = ((List) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayRecordModule().getDataFromModule(
                    PlayRecordExBean.obtain(102, QyContext.getAppContext())));
            DebugLog.d("MMM_BelreNo", "fetchBehaviorData recordList : \n" + mRecordList);
        }
    }

    /**
     * Returns PASS on the first collection entry linked to the video. Returns FAILED when the list
     * is empty, data is null, or nothing matches.
     */
    private PolicyResult checkCollectData(VideoDataModel data) {
        if (CollectionUtils.isNullOrEmpty((List<?>) mCollectList)) {
            DebugLog.d("MMM_BelreNo", "checkCollectData failed : mCollectList is empty");
            return PolicyResult.FAILED;
        }
        if (data == null) {
            return PolicyResult.FAILED;
        }

        String videoId = data.getTvId();
        String albumId = data.getAlbumId();

        // For each entry, tvId is tried before albumId, and then subKey is matched against either
        // id. An empty id never matches.
        for (QidanInfor infor : mCollectList) {
            // Example: data with tvId "" and albumId "a1" skips both tvId tests and passes on an
            // entry whose albumId or subKey is "a1".
            if (!TextUtils.isEmpty(videoId) && TextUtils.equals(videoId, infor.tvId)) {
                DebugLog.d("MMM_BelreNo", "checkCollectData. match tvId : " + videoId + " " + infor.videoName);
                return PolicyResult.PASS;
            } else if (!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, infor.albumId)) {
                DebugLog.d("MMM_BelreNo", "checkCollectData. match albumId : " + albumId + " " + infor.albumName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(videoId) && TextUtils.equals(videoId, infor.subKey)) {
                DebugLog.d("MMM_BelreNo", "checkCollectData. match tvId <=> data.subkey : " + videoId + " " + infor.videoName);
                return PolicyResult.PASS;
            } else if (!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, infor.subKey)) {
                DebugLog.d("MMM_BelreNo", "checkCollectData. match albumId <=> data.subkey : " + albumId + " " + infor.albumName);
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }

    /**
     * Runs the same scan as checkCollectData over play records. A match on tvId, on albumId, on
     * sourceId against either id, or on nextTvid passes.
     */
    private PolicyResult checkRecordData(VideoDataModel data) {
        if (CollectionUtils.isNullOrEmpty((List<?>) mRecordList)) {
            DebugLog.d("MMM_BelreNo", "checkRecordData failed : mRecordList is empty");
            return PolicyResult.FAILED;
        }
        if (data == null) {
            return PolicyResult.FAILED;
        }

        String videoTvId = data.getTvId();
        String videoAlbumId = data.getAlbumId();

        for (RC rc : mRecordList) {
            // These two comparisons require a non-empty id. The
            // sourceId and nextTvid comparisons below require a non-empty id.
            if (!TextUtils.isEmpty(videoTvId) && TextUtils.equals(videoTvId, rc.tvId)) {
                DebugLog.d("MMM_BelreNo", "checkRecordData. match tvId <=> data.tvId : " + videoTvId + " " + rc.videoName);
                return PolicyResult.PASS;
            } else if (!TextUtils.isEmpty(videoAlbumId) && TextUtils.equals(videoAlbumId, rc.albumId)) {
                DebugLog.d("MMM_BelreNo", "checkRecordData. match albumId <=> data.albumId : " + videoAlbumId + " " + rc.albumName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(videoTvId) && TextUtils.equals(videoTvId, rc.sourceId)) {
                DebugLog.d("MMM_BelreNo", "checkRecordData. match tvId <=> data.sourceId : " + videoTvId + " " + rc.videoName);
                return PolicyResult.PASS;
            } else if (!TextUtils.isEmpty(videoAlbumId) && TextUtils.equals(videoAlbumId, rc.sourceId)) {
                DebugLog.d("MMM_BelreNo", "checkRecordData. match albumId <=> data.sourceId : " + videoAlbumId + " " + rc.albumName);
                return PolicyResult.PASS;
            } else if (!TextUtils.isEmpty(videoTvId) && TextUtils.equals(videoTvId, rc.nextTvid)) {
                DebugLog.d("MMM_BelreNo", "checkRecordData. match tvId <=> data.nextTvid : " + videoTvId + " " + rc.videoName);
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }

    /**
     * Unlike the other two checks, data is not null-checked here; check guards it before calling.
     */
    private PolicyResult checkSearchData(VideoDataModel data) {
        if (CollectionUtils.isNullOrEmpty((List<?>)mSearchList)) {
            DebugLog.d("MMM_BelreNo", "checkSearchData failed : mSearchList is empty");
            return PolicyResult.FAILED;
        }

        for (LocalSearchItem searchItem : mSearchList) {
            if (searchItem != null && !TextUtils.isEmpty(searchItem.getName())
                    && data.getTitle().contains(searchItem.getName())) {
                DebugLog.d("MMM_BelreNo", "checkSearchData success : " + searchItem.getName() + " " + data.getTitle());
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }

    private GetLocalSearchTask.LocalSearchCallback mLocalSearchCallback = new GetLocalSearchTask.LocalSearchCallback() {
        @Override
        public void onResult(List<LocalSearchItem> searchSuggestList) {
            // The list is stored as delivered; a null or empty result makes checkSearchData fail
            // until the next init refreshes it.
            mSearchList = searchSuggestList;
            DebugLog.d("MMM_BelreNo", "searchSuggestList : \n" + mSearchList);
        }
    };
}
