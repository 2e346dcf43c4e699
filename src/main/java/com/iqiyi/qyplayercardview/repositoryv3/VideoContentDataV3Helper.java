/*
 * Loads and distributes the episode and card data of one player instance, identified by the hash
 * code that keys its event system, data center and stats. updateWithVideo and retry choose between
 * two paths. The offline path is taken for download-UI playback with no network and the
 * download-play switch closed, and it fills the local episode manager from the download module.
 * Otherwise the online path either reloads everything (local JSON cache first, then the PART1 and
 * PART2 network requests) or refreshes only some cards. Request progress per part is kept in
 * mRequestStatus, results are broadcast as numbered events, and after release every callback
 * returns early.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.IntDef;

import com.iqiyi.qyplayercardview.event.IRequestBackMsgEntity;
import com.iqiyi.qyplayercardview.event.IRequestBackMsgEntity.VideoContentBackFail;
import com.iqiyi.qyplayercardview.event.IRequestBackMsgEntity.VideoContentBackSuccess;
import com.iqiyi.qyplayercardview.portraitv3.IRecomendBlockShowListener;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.teldetix.video.constants.PlaybackSource;
import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.PlayerDownloadDataRepository;
import org.teldetix.video.datahelper.DataEventSystem;
import org.teldetix.video.datahelper.DataEventSystemEntry;
import org.teldetix.video.player.WholeVideoPlayStats;
import org.teldetix.video.request.CardViewV3Request;
import org.teldetix.video.request.PlayerTabsCardV3Request;
import org.teldetix.video.utils.PortraitDownloadPlaySwitch;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerCardLog;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Description: 视频剧集数据管理
 */
public class VideoContentDataV3Helper {

    private static final String TAG = "VideoContentDataV3Helper";
    /**
     * Copied from the page manager's current name in updateWithVideo before the path is chosen;
     * isNeedRequestAllPart and the partial card refresh both read it.
     */
    private CardV3InternalName mCurrentCard = CardV3InternalName.unknown;
    private final DataEventSystem mDataEventSystem;

    /**
     * While true, isNeedRequestAllPart returns true and the next online change reloads all data.
     * onlinePlayerChange sets it to true again before each full reload, and only setNeedRefreshAll
     * can clear it.
     */
    public volatile boolean ifNeedRemoveAllCard = true;

    /**
     * 获取common_auto的请求状态
     *
     * @param rtype 请求的类型
     */
    public int getRequestState(@REQ_TYPE int rtype) {
        // A part that was never requested has no key and gets the default -1, so it reports
        // INITED; e.g. getRequestState(FULL_EPISODE) before any full-episode request returns 6.
        int state = mRequestStatus.get(rtype, -1);
        if (state == -1) {
            return INITED;
        } else {
            return state;
        }
    }

    public CardV3InternalName getCurrentCard() {
        return mCurrentCard;
    }

    /**
     * 接受播放器数据 播放器数据对外更新
     */
    public void updateWithVideo(String aid, String tid, int fromSource, String cardListStr) {
        DebugLog.d(TAG + "-PreAd", "updateWithVideo aid = ", aid, " tid= ", tid, " fromSource=", fromSource + ", cardListStr: " + cardListStr);
        this.mCurAlbumId = aid;
        this.mCurTvid = tid;
        // The manager is null after release, and then only the path choice below still runs.
        if (null != mVideoContentV3DataMgr) {
            mVideoContentV3DataMgr.updatePosition(mCurAlbumId, mCurTvid);
            // Must run before the path choice, because isNeedRequestAllPart looks up the card data
            // manager by this name.
            setCurrentCard(mVideoContentV3DataMgr.getCurrentName());
            mVideoContentV3DataMgr.updateInitFeed(false);
        }
        // True only for download-UI playback with the network off and the switch closed; then data
        // comes from the download module instead of the server.
        if (isNetworkOkForLocalPlay(mContext, hashCode)) {
            offlinePlayerChange();
        } else {
            onlinePlayerChange(cardListStr);
        }
    }

    public void retry() {
        DebugLog.d(TAG, "retry");
        if (isNetworkOkForLocalPlay(mContext, hashCode)) {
            offlinePlayerChange();
        } else {
            // An empty card list string is passed, so a partial refresh on retry sends no card
            // list.
            onlinePlayerChange("");
        }
    }

    public int getHashCode() {
        return hashCode;
    }

    /**
     * 在线播放时是否需要请求全部数据
     */
    public boolean isNeedRequestAllPart() {
        // Full reload is needed when the current card's kvPair has req_all equal to "1", or when
        // the flag is set; a missing manager, card or kvPair only skips the first test.
        AbstractCardDataMgr cardDataMgr = VideoContentDataV3Entry.getCardDataMgr(mCurrentCard);
        if (cardDataMgr != null) {
            Card mCard = cardDataMgr.mCard;
            if (mCard != null && mCard.kvPair != null) {
                if (TextUtils.equals("1", mCard.kvPair.get("req_all"))) {
                    return true;
                }
            }
        }

        if (ifNeedRemoveAllCard) {
            return true;
        }
        return false;
    }

    public LocalEpisodeCardV3DataMgr getLocalEpisodeDataMgr() {
        return mLocalEpisodeCardV3DataMgr;
    }

    public VideoContentPageV3DataMgr getPageDataMgr() {
        return mVideoContentV3DataMgr;
    }

    /**
     * 获取完整的剧集概览
     */
    public void requestFullEpisode() {
        requestFullEpisode(mCurAlbumId, mCurTvid);
    }

    /**
     * 请求common_auto的部分数据
     *
     * @param part       请求的部分
     * @param isHitLocal 是否命中本地json缓存文件
     */
    private void requestPart(final String aid, final String tvid, @REQ_TYPE final int part, boolean isHitLocal) {
        // After release the page manager is null, so requests stop here.
        if (mReleased) {
            return;
        }
        // Marked before the call so that getRequestState reports REQUESTING (7) for this part
        // until a callback runs.
        mRequestStatus.put(part, REQUESTING);
        mDataEventSystem.broadcastEvent(11, null, hashCode, false);
        PlayerTabsCardV3Request.RequestParams params = new PlayerTabsCardV3Request.RequestParams();
        params.isHitCache = isHitLocal;
        // The preference defaults to false; once it is true every part request carries this card
        // filter.
        if (SharedPreferencesFactory.get(mContext, "key_has_click_qiyi_guide_card_closed", false)) {
            params.card_filter = "play_qy_guide";
        }
        mVideoContentV3DataMgr.requestPart(aid, tvid, part, new IPortraitRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (mReleased) {
                    return;
                }
                // Recorded before the data check, so the status is REQUESTBACK even when the reply
                // is then treated as a failure.
                mRequestStatus.put(part, REQUESTBACK);
                // A null or non-Page reply is routed to onFail with code 0 and no detail.
                if (data == null || !(data instanceof Page)) {
                    onFail(0, null);
                    return;
                }
                Page page = (Page) data;
                int realPart = part;
                // A merged page is delivered as PART1 even when it answers the PART2 request; e.g.
                // part 2 with isMerge gives backSuccess.part = 1.
                if (page.kvPair != null && page.kvPair.isMerge) {
                    //负责将请求2的数据解析入part1中
                    realPart = PART1;
                }
                broadcastEvent(page, realPart, aid, tvid);
            }

            @Override
            public void onFail(int code, Object detail) {
                if (mReleased) {
                    return;
                }
                // The card log is cleared on network failure; event 13 carries the failed part so
                // listeners can tell PART1 from PART2.
                PlayerCardLog.getInstance().clear();
                mRequestStatus.put(part, REQUESTBACK);
                VideoContentBackFail partBackFail = new VideoContentBackFail();
                partBackFail.code = code;
                partBackFail.detail = detail;
                partBackFail.part = part;
                mDataEventSystem.broadcastEvent(13, partBackFail, hashCode, true);
            }
        }, params);
    }

    /**
     * 分发事件
     * {@link IRequestBackMsgEntity.VideoContentBackSuccess}
     */
    private void broadcastEvent(Page page, int realPart, String aid, String tvid) {

        // isLocal false separates this network result from the cached one that
        // localRequestCallback sends under the same event 12.
        VideoContentBackSuccess backSuccess = new VideoContentBackSuccess();
        backSuccess.part = realPart;
        backSuccess.page = page;
        backSuccess.isLocal = false;
        backSuccess.aid = aid;
        backSuccess.tvid = tvid;
        mDataEventSystem.broadcastEvent(12, backSuccess, hashCode, true);
        // After the event, the pingback is collected with the current video's cid and statistics
        // taken from the data center of this same hash code.
        PlayerCardLog.getInstance().collectionPingback(aid, PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoCid(), PlayerDataCenter.getInstance(hashCode).getStatistics());
    }

    public void updateHangup(boolean hangup) {
        if (null != mDataEventSystem) {
            mDataEventSystem.updateHangup(hangup);
        }
    }

    /**
     * Drops both managers and the context and sets mReleased, which makes each pending callback
     * return without changing status or broadcasting.
     */
    public void release() {
        if (null != mVideoContentV3DataMgr) {
            mVideoContentV3DataMgr.release();
            mVideoContentV3DataMgr = null;
        }
        if (null != mLocalEpisodeCardV3DataMgr) {
            mLocalEpisodeCardV3DataMgr.release();
            mLocalEpisodeCardV3DataMgr = null;
        }
        mContext = null;
        mReleased = true;
    }

    /**
     * Clears the data held by both managers but keeps the managers, so requests can still be made
     * afterwards.
     */
    public void releaseData() {
        if (null != mVideoContentV3DataMgr) {
            mVideoContentV3DataMgr.releaseData();
        }
        if (null != mLocalEpisodeCardV3DataMgr) {
            mLocalEpisodeCardV3DataMgr.releaseData();
        }
    }

    public void seIRecomendBlockShowListener(IRecomendBlockShowListener iRecomendBlockShowListener) {
        recBlockShowListener = iRecomendBlockShowListener;
    }

    /**
     * 数据加载状态
     */
    @IntDef({PART1, PART2, PARTLY, FULL_EPISODE, PAOPAOPART, INITED, REQUESTING, REQUESTBACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface REQ_STATE {
    }

    /**
     * Same value set as REQ_STATE: 1 to 5 are used as part keys in mRequestStatus and 6 to 8 as
     * the states stored under them.
     */
    @IntDef({PART1, PART2, PARTLY, FULL_EPISODE, PAOPAOPART, INITED, REQUESTING, REQUESTBACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface REQ_TYPE {
    }

    /**
     * 加载部分卡片数据
     */
    private void requestPartCards(final String aid, final String tvid, CardV3InternalName currentName, String cardListStr) {
        // A partial refresh is tracked under its own PARTLY key, separate from PART1 and PART2.
        mRequestStatus.put(PARTLY, REQUESTING);
        CardViewV3Request.RequestParams params = new CardViewV3Request.RequestParams();
        params.cardListStr = cardListStr;
        mVideoContentV3DataMgr.requestPartCards(aid, tvid, null, new IPortraitRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (mReleased) {
                    return;
                }
                mRequestStatus.put(PARTLY, REQUESTBACK);
                if (data == null || !(data instanceof Page)) {
                    onFail(0, null);
                    return;
                }

                VideoContentBackSuccess backSuccess = new VideoContentBackSuccess();
                backSuccess.page = (Page) data;
                backSuccess.tvid = tvid;
                backSuccess.aid = aid;
                // Success goes out as event 5 and failure as event 6, neither with a part field,
                // so listeners handle partial refreshes apart from part loads.
                mDataEventSystem.broadcastEvent(5, backSuccess, hashCode, false);
            }

            @Override
            public void onFail(int code, Object detail) {
                if (mReleased) {
                    return;
                }
                mRequestStatus.put(PARTLY, REQUESTBACK);
                VideoContentBackFail partBackFail = new VideoContentBackFail();
                partBackFail.code = code;
                partBackFail.detail = detail;
                mDataEventSystem.broadcastEvent(6, partBackFail, hashCode, false);
            }
        }, currentName, params);
    }

    /**
     * 加载common_auto的全部数据
     */
    private void requestAllData(String aid, String tvid) {
        DebugLog.i(TAG + "-PreAd", "requestAllData. aid: " + aid + ", tid: " + tvid);
        TraceUtils.beginSection("VideoContentDataV3Helper.requestAllData");
        // With no manager or no event system nothing is loaded and no event is sent; the trace
        // section begun above is not ended on this return.
        if (null == mVideoContentV3DataMgr || null == mDataEventSystem) {
            return;
        }
        mDataEventSystem.broadcastEvent(1, null, hashCode, false);
        // Old page data is cleared before loading, so isEmpty holds until new data arrives.
        mVideoContentV3DataMgr.releaseData();
        //先尝试从本地缓存加载
        boolean hitLocalJson = mVideoContentV3DataMgr.getPartFromLocal(aid, tvid, localRequestCallback);
        // Both parts receive the same cache-hit flag as isHitCache, and each sets its own status
        // and sends its own events.
        requestPart(aid, tvid, PART1, hitLocalJson);
        requestPart(aid, tvid, PART2, hitLocalJson);
        TraceUtils.endSection();

    }

    private void requestFullEpisode(final String aid, final String tvid) {
        // Full-episode loading uses events 8 (start), 9 (success) and 10 (failure), all broadcast
        // with false as the last argument.
        mRequestStatus.put(FULL_EPISODE, REQUESTING);
        mDataEventSystem.broadcastEvent(8, null, hashCode, false);
        mVideoContentV3DataMgr.requestFullEpisode(aid, tvid, new IPortraitRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (mReleased) {
                    return;
                }
                if (data == null || !(data instanceof Page)) {
                    onFail(0, null);
                    return;
                }

                VideoContentBackSuccess backSuccess = new VideoContentBackSuccess();
                backSuccess.part = FULL_EPISODE;
                backSuccess.page = (Page) data;
                backSuccess.aid = aid;
                backSuccess.tvid = tvid;
                // Set only after the payload is built; a bad reply reaches REQUESTBACK through
                // onFail instead.
                mRequestStatus.put(FULL_EPISODE, REQUESTBACK);
                mDataEventSystem.broadcastEvent(9, backSuccess, hashCode, false);
            }

            @Override
            public void onFail(int code, Object detail) {
                if (mReleased) {
                    return;
                }
                mRequestStatus.put(FULL_EPISODE, REQUESTBACK);
                VideoContentBackFail backFail = new VideoContentBackFail();
                backFail.code = code;
                backFail.detail = detail;
                mDataEventSystem.broadcastEvent(10, backFail, hashCode, false);
            }
        }, null);
    }


    public void setCurrentCard(CardV3InternalName currentName) {
        mCurrentCard = currentName;
    }

    /**
     * 是否需要全部刷新
     */
    public void setNeedRefreshAll(boolean ifNeed) {
        this.ifNeedRemoveAllCard = ifNeed;
    }

    /**
     * Requests use 1 to 5 and states use 6 to 8, all in one integer space so they fit the shared
     * IntDef.
     */
    public static final int PART1 = 0X00000001;
    public static final int PART2 = 0X00000002;
    public static final int PARTLY = 0X00000003;
    public static final int FULL_EPISODE = 0X00000004;
    public static final int PAOPAOPART = 0X00000005;
    public static final int INITED = 0X00000006;
    public static final int REQUESTING = 0X00000007;
    public static final int REQUESTBACK = 0X00000008;

    private Context mContext;
    /**
     * Key of this player instance, passed to the data center, download repository, stats and event
     * system so each player sees only its own data.
     */
    private int hashCode = 0;
    private VideoContentPageV3DataMgr mVideoContentV3DataMgr;
    private LocalEpisodeCardV3DataMgr mLocalEpisodeCardV3DataMgr;
    private String mCurAlbumId;
    private String mCurTvid;
    /**
     * Maps a part constant to its state; a missing key reads as INITED.
     */
    private SparseIntArray mRequestStatus = new SparseIntArray();
    private IRecomendBlockShowListener recBlockShowListener;
    /**
     * Set only by release and checked first in every request callback.
     */
    private boolean mReleased;

    /**
     * 是否应使用离线数据（下载页播放且无网络）
     */
    public static boolean isNetworkOkForLocalPlay(Context mContext, int hashCode) {
        //判断是否为下载播放
        if (WholeVideoPlayStats.getInstance(hashCode).getPlaybackSource() == PlaybackSource.CLIENT_IN_DOWNLOAD_UI
                && NetWorkTypeUtils.getNetworkStatus(mContext) == NetworkStatus.OFF) {
            // In the download-UI-offline case the result is the opposite of the switch: a closed
            // switch gives true (local data), an open one gives false, so the online path is used.
            return !PortraitDownloadPlaySwitch.isSwitchOpen();
        }
        // Any other source, or any network state other than OFF, gives false.
        return false;
    }

    public VideoContentDataV3Helper(Context context, int mHashCode) {
        this.mContext = context;
        this.hashCode = mHashCode;
        mVideoContentV3DataMgr = new VideoContentPageV3DataMgr(context, mHashCode);
        mLocalEpisodeCardV3DataMgr = new LocalEpisodeCardV3DataMgr(mHashCode);
        // The event system is looked up by the same hash code, so the events sent here reach only
        // listeners of this player.
        mDataEventSystem = DataEventSystemEntry.getDataEventHelper(hashCode);
    }

    /**
     * 本地缓存数据请求回调
     */
    private IPortraitRequestCallback localRequestCallback = new IPortraitRequestCallback() {
        @Override
        public void onSuccess(Object data) {
            if (mReleased) {
                return;
            }
            mRequestStatus.put(PART1, REQUESTBACK);
            if (data == null || !(data instanceof Page)) {
                onFail(0, null);
                return;
            }
            VideoContentBackSuccess backSuccess = new VideoContentBackSuccess();
            backSuccess.part = PART1;
            backSuccess.page = (Page) data;
            backSuccess.isLocal = true;
            // Reads the current album and video ids at callback time, not the ids that were passed
            // to requestAllData.
            backSuccess.aid = mCurAlbumId;
            backSuccess.tvid = mCurTvid;
            // The same success event as a network part, but with isLocal true and false as the
            // last argument.
            mDataEventSystem.broadcastEvent(12, backSuccess, hashCode, false);
        }

        @Override
        public void onFail(int code, Object detail) {
            if (mReleased) {
                return;
            }
            // Failure to read the cache also marks PART1 as back, even though the PART1 network
            // request may still be running.
            mRequestStatus.put(PART1, REQUESTBACK);
            VideoContentBackFail backFail = new VideoContentBackFail();
            backFail.detail = detail;
            backFail.code = code;
            backFail.part = PART1;
            mDataEventSystem.broadcastEvent(13, backFail, hashCode, false);
        }
    };

    /**
     * 使用下载模块中的播放列表数据更新
     */
    private void localPlayerDataList(String playListId) {
        if (null != mLocalEpisodeCardV3DataMgr) {
            mLocalEpisodeCardV3DataMgr.fetchDataFromDownloadModuleSpecialList(playListId);
        }
    }

    private void offlinePlayerChange() {
        // An empty page manager causes failure event 13 with no payload before the local episode
        // data is fetched.
        if (null != mVideoContentV3DataMgr && mVideoContentV3DataMgr.isEmpty()) {
            if (null != mDataEventSystem) {
                mDataEventSystem.broadcastEvent(13, null, hashCode, false);
            }
        }

        if (null != mLocalEpisodeCardV3DataMgr) {
            // The playlist id of the current download object is used first; without one, the fetch
            // is done by the current album id.
            DownloadObject downloadObject = PlayerDownloadDataRepository.getInstance(hashCode).getCurrentPlayVideoDObj();
            if (null != downloadObject && !StringUtils.isEmpty(downloadObject.plistId)) {
                localPlayerDataList(downloadObject.plistId);
            } else {
                mLocalEpisodeCardV3DataMgr.fetchDataFromDownloadModule(mCurAlbumId);
            }
        }

        PlayerCardLog.getInstance().clear();
    }

    /**
     * 视频切换时，不同的服务器交互策略
     */
    private void onlinePlayerChange(String cardListStr) {
        DebugLog.i(TAG + "-PreAd", "onlinePlayerChange. cardListStr: " + cardListStr);
        // Without a manager or its data the whole page is reloaded; otherwise only the listed
        // cards are refreshed, unless isNeedRequestAllPart asks for a full reload.
        if (null == mVideoContentV3DataMgr || mVideoContentV3DataMgr.isEmpty()) {
            requestAllData(mCurAlbumId, mCurTvid);
        } else {
            //无需全部请求时只刷新部分卡片
            if (!isNeedRequestAllPart()) {
                requestPartCards(mCurAlbumId, mCurTvid, mCurrentCard, cardListStr);
            } else {
                // Pending recommended-block pingbacks are sent with reason SWITCH before the old
                // cards are replaced.
                ifNeedRemoveAllCard = true;
                if (null != recBlockShowListener) {
                    recBlockShowListener.collectorSendNow(BlockPingbackAssistant.SendReason.SWITCH);
                }
                requestAllData(mCurAlbumId, mCurTvid);
            }

        }
    }
}
