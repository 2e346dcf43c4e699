/*
 * Loads the cards of a video detail page and hands them to per-card data managers. Network replies
 * come from a part request (part 1, part 2, and so on) or from a request for a chosen set of
 * cards. Each reply is parsed into a Page and passed through updatePageDataMgr into
 * updateCardDataMgrWithPage, which builds the card managers and may broadcast the feed event. A
 * local cache keyed by "albumId_tvId" can serve a page before the network reply arrives. A part 2
 * reply waits on the mRequests monitor for part 1, using the part1Back flag, before it is
 * delivered. release sets mReleased so that pending callbacks return early, then cancels requests
 * and jobs and drops the context.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.portraitv3.utils.CommentDataV3Utils;
import com.iqiyi.qyplayercardview.portraitv3.utils.SegmentCommentDataV3Utils;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.qyplayercardview.util.PaopaoCommentUtils;
import com.iqiyi.qyplayercardview.util.TimeRecorder2;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE;
import org.teldetix.video.constants.PlayerPanelConstants;
import org.teldetix.video.data.CacheDataHelper;
import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.data.ReflactionQosHelper;
import org.teldetix.video.data.ReflactionQosHelper.TASK;
import org.teldetix.video.data.VipStatusHolder;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.PlayerDownloadDataRepository;
import org.teldetix.video.data.repository.VideoPlayerExtraInfoRepository;
import org.teldetix.video.datahelper.DataEventSystem;
import org.teldetix.video.datahelper.DataEventSystemEntry;
import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.playlogic.CallbackForRequestReflaction;
import org.teldetix.video.request.CardViewV3Request;
import org.teldetix.video.request.CardViewV3Request.RequestParams;
import org.teldetix.video.request.PaoPaoPlayerTabsRequestV3;
import org.teldetix.video.request.PlayerTabsCardV3Request;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerCardLog;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadObject;

import static com.iqiyi.qyplayercardview.util.CardV3InternalName.play_cut_video;
import static com.iqiyi.qyplayercardview.util.CardV3InternalName.play_detail_float;
import static com.iqiyi.qyplayercardview.util.CardV3InternalName.play_old_program;
import static org.teldetix.video.data.ReflactionQosHelper.TASK.REFLACTION_PART_REQ;
import static org.teldetix.video.data.ReflactionQosHelper.TASK_TYPE.TASK_TYPE_DATA_PARSE;
import static org.teldetix.video.data.ReflactionQosHelper.TASK_TYPE.TASK_TYPE_NET_REQUEST;

/***
 *
 * video v3 data manager
 */
public class VideoContentPageV3DataMgr extends AbstractPageDataMgr{
    private static final String TAG = "VideoContentPageV3DataMgr";
    /**
     * Set to the isFeed argument once a page passes the feed checks in updateCardDataMgrWithPage;
     * while true, later pages skip the feed broadcast.
     */
    private boolean isInitFeed;

    /**
     * Holds the part requests so release can cancel them; it is also the monitor that part 1 and
     * part 2 callbacks synchronize on.
     */
    private final Vector<PlayerTabsCardV3Request> mRequests = new Vector<>();

    /**
     * Builds the per-card managers from a parsed page; release nulls it, and the update methods
     * then skip the page.
     */
    private CardDataMgrBuilder mCardDataMgrBuilder;
    private Context mContext;

    /**
     * Set only by release; every network callback checks it first and returns without touching the
     * callback.
     */
    private boolean mReleased = false;
    /**
     * Assigned only after a non-null page has gone through updateCardDataMgrWithPage, so these ids
     * track the last page that was applied.
     */
    protected String mAlbumId;
    protected String mTvId;
    /**
     * Only cancelled and cleared on release here.
     */
    private Vector<PaoPaoPlayerTabsRequestV3> mPaoPaoRequests = new Vector<>();
    private FeedSwitchV3DataMgr mFeedSwitchV3DataMgr;
    private PriveMexV3DataMgr mPriveMexV3DataMgr;

    /**
     * One request object shared by both requestPartCards overloads; release cancels it and sets it
     * to null.
     */
    private CardViewV3Request mCardViewRequest = new CardViewV3Request();

    /**
     * The latest full-episode job; starting a new one cancels the previous one first.
     */
    private FullEpisodeRequestJob mFullEpisodeRequestJob;

    /**
     * Created only when caching is enabled; getPartFromLocal and isHitCache return false when it
     * is null.
     */
    private CacheDataHelper mCacheDataHelper;
    /**
     * Key for the per-player singletons (PlayerDataCenter, repositories, event system); release
     * resets it to 0.
     */
    private int hashCode = 0;
    /**
     * Private and never reassigned in this class, so it stays true and the cache helper is always
     * created.
     */
    private boolean mCacheEnable = true;
    /**
     * is playing an out-site video
     */
    private boolean isOutSiteVideo = false;
    /**
     * 第一段请求是否返回
     */
    private volatile boolean part1Back;
    /**
     * Longest time, in milliseconds, that a part 2 callback blocks waiting for part 1.
     */
    private static final long PART2_WAIT_TIMEOUT = 2000;

    /**
     * Resets the VIP status holder and creates the builder (given this instance), the feed and
     * PriveMex managers, and the cache helper.
     */
    public VideoContentPageV3DataMgr(Context mContext, int hashCode) {
        //init for vipView
        VipStatusHolder.reset();
        this.mContext = mContext;
        this.hashCode = hashCode;

        mCardDataMgrBuilder = new CardDataMgrBuilder(mContext, hashCode, this);

        mFeedSwitchV3DataMgr = new FeedSwitchV3DataMgr();
        mPriveMexV3DataMgr = new PriveMexV3DataMgr();

        if(mCacheEnable){
            this.mCacheDataHelper = new CacheDataHelper(mContext);
        }
    }

    /**
     * 请求全集数据
     */
    public void requestFullEpisode(final String albumID, final String tvID, IPortraitRequestCallback callBack, CardViewV3Request.RequestParams params) {

        // Does nothing, and never calls the callback, when the builder has no episode card manager
        // to give.
        EpisodeCardV3DataMgr episodeCardDataMgr = null;
        if (mCardDataMgrBuilder != null) {
            episodeCardDataMgr = mCardDataMgrBuilder.getEpisodeCardV3DataMgr();
        }

        if (null != episodeCardDataMgr) {
            // A caller's params object is reused and its page field overwritten; when the current
            // page has no page_t, "player_tabs" is used.
            RequestParams requestParams = params == null ? new RequestParams() : params;
            requestParams.page = mPage == null || mPage.pageBase == null ? "" : mPage.pageBase.page_t;
            if (StringUtils.isEmpty(requestParams.page)) {
                requestParams.page = "player_tabs";
            }

            // Cancelling first means a queued earlier job finds mCanceled set and skips its
            // request, so only the newest album/tv pair is loaded.
            if (mFullEpisodeRequestJob != null) {
                mFullEpisodeRequestJob.cancel();
            }
            mFullEpisodeRequestJob = new FullEpisodeRequestJob(albumID, tvID, callBack, requestParams, episodeCardDataMgr);
            JobManagerUtils.addJobInBackground(mFullEpisodeRequestJob);
        }

    }

    /** Whether the feed has been started for the current video; false lets the next page start it. */
    public void updateInitFeed(boolean initFeed) {
        isInitFeed = initFeed;
    }

    public PriveMexV3DataMgr getPriveMexV3DataMgr() {
        return mPriveMexV3DataMgr;
    }

    /**
     * request reflection data with aid and tvid
     */
    public void requestPart(String outerAlbumId, final String outerTvId, final int part, IPortraitRequestCallback callBack, PlayerTabsCardV3Request.RequestParams params) {
        // Queues a background job only when the album id is non-empty and params exist; otherwise
        // it calls onFail(404) at once on the calling thread.
        DebugLog.i("VideoContentPageV3DataMgr-PreAd", "requestPart, part: " + part);

        if(!StringUtils.isEmpty(outerAlbumId) && null != params){
            JobManagerUtils.addJobInBackground(new PlayerPartRequestJob(1000, outerAlbumId, outerTvId, part, callBack, params));
        }else{
            callBack.onFail(404, null);
        }
    }

    /**
     * Background job that only forwards its captured arguments to getPartFromNetwork.
     */
    public class PlayerPartRequestJob extends PlayerJob{

        private String mAid;
        private String mTvid;
        private int mPart;
        private transient PlayerTabsCardV3Request.RequestParams mRequestParams;
        private transient IPortraitRequestCallback mCallBack;

        private PlayerPartRequestJob(int id, String aid, String tvID, int part, IPortraitRequestCallback callBack, PlayerTabsCardV3Request.RequestParams requestParams) {
            super(id);
            this.mAid = aid;
            this.mTvid = tvID;
            this.mPart = part;
            this.mCallBack = callBack;
            this.mRequestParams = requestParams;
        }

        /**
         * params.isHitCache is passed on so that a network failure is not reported when a cached
         * page was already delivered.
         */
        @Override
        public Object onRun(Object... objects) {
            getPartFromNetwork(mAid, mTvid, mPart, mCallBack, mRequestParams.isHitCache, mRequestParams);
            return null;
        }

        @Override
        public void onPostExecutor(Object object) {
        }
    }

    /**
     * 获取全集
     */
    public class FullEpisodeRequestJob extends PlayerJob {

        /**
         * The manager, callback and params are marked transient and are dropped by cancel.
         */
        private String mAid;
        private String mTvId;
        private transient EpisodeCardV3DataMgr mEpisodeCardDataMgr;
        private transient IPortraitRequestCallback mCallBack;
        private transient RequestParams mRequestParams;
        /**
         * Checked once at the start of onRun; a job cancelled before it runs does no request.
         */
        private boolean mCanceled;

        public FullEpisodeRequestJob(final String aid, final String tvId, IPortraitRequestCallback callback, RequestParams requestParams, EpisodeCardV3DataMgr episodeCardV3DataMgr) {
            super(1000);
            mAid = aid;
            mTvId = tvId;
            mCallBack = callback;
            mRequestParams = requestParams;
            mEpisodeCardDataMgr = episodeCardV3DataMgr;
        }

        /**
         * Skips the request when the job was cancelled or the manager reference was cleared by
         * cancel.
         */
        @Override
        public Object onRun(Object... objects) {

            if (!mCanceled && mEpisodeCardDataMgr != null) {
                mEpisodeCardDataMgr.requestFullEpisode(mAid, mTvId, mCallBack, mRequestParams);
            }

            return null;
        }

        @Override
        public void onPostExecutor(Object object) {
        }

        /**
         * Besides setting the flag, drops the manager, callback and params references so the
         * cancelled job holds none of them.
         */
        @Override
        public void cancel() {
            mCanceled = true;
            mEpisodeCardDataMgr = null;
            mCallBack = null;
            mRequestParams = null;
        }
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getTvId() {
        return mTvId;
    }

    public FeedSwitchV3DataMgr getFeedSwitchV3DataMgr() {
        return mFeedSwitchV3DataMgr;
    }

    /**
     * 依次查找各类选集卡片的数据管理
     */
    public EpisodeCardV3DataMgr getEpisodeCardMgr() {
        // Tries the managers in a fixed order and returns the first one found: play_collection,
        // play_multi_collection, play_old_program, native_play_collection,
        // native_play_old_program, then play_section; it returns null if none exists.
        EpisodeCardV3DataMgr episodeCardDataMgr = (EpisodeCardV3DataMgr) getCardDataMgr(CardV3InternalName.play_collection);
        if (episodeCardDataMgr == null) {
            episodeCardDataMgr = (EpisodeCardV3DataMgr) getCardDataMgr(CardV3InternalName.play_multi_collection);
        }
        if (episodeCardDataMgr == null) {
            episodeCardDataMgr = (EpisodeCardV3DataMgr) getCardDataMgr(CardV3InternalName.play_old_program);
        }
        if (episodeCardDataMgr == null) {
            episodeCardDataMgr = (EpisodeCardV3DataMgr) getCardDataMgr(CardV3InternalName.native_play_collection);
        }
        if (episodeCardDataMgr == null) {
            episodeCardDataMgr = (EpisodeCardV3DataMgr) getCardDataMgr(CardV3InternalName.native_play_old_program);
        }
        return episodeCardDataMgr == null ? (EpisodeCardV3DataMgr) getCardDataMgr(CardV3InternalName.play_section)
                : episodeCardDataMgr;
    }

    /**
     * request some parts cards
     */
    public void requestPartCards(String outerAlbumId, final String outerTvId, String outerPlistId,
                                 IPortraitRequestCallback callBack, CardV3InternalName cardName,
                                 RequestParams outerRequestParams) {
        // Fails with 404 only when both ids are empty; either one alone is enough to send the
        // request.
        if (StringUtils.isEmpty(outerAlbumId) && StringUtils.isEmpty(outerTvId)) {
            callBack.onFail(404, null);
            return;
        }

        if (outerRequestParams == null) {
            // Any fake_ids already present is replaced below by the single card name, or by ""
            // when cardName is null.
            outerRequestParams = new RequestParams();
        }
        //要获取的card name
        outerRequestParams.fake_ids = cardName == null ? "" : cardName.name();
        outerRequestParams.page = mPage == null || mPage.pageBase == null ? "" : mPage.pageBase.page_t;
        if (StringUtils.isEmpty(outerRequestParams.page)) {
            outerRequestParams.page = "player_tabs";
        }
        outerRequestParams.album_id = outerAlbumId;
        outerRequestParams.tv_id = outerTvId;
        PlayerExtraInfo playerExtraInfo = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoExtraObj();
        if (null != playerExtraInfo) {
            // A negative cupid source is sent as 0, for example -1 becomes 0; a source of 3 is
            // sent unchanged.
            outerRequestParams.ad_play_source = playerExtraInfo.getCupidSource() < 0 ? 0 : playerExtraInfo.getCupidSource();
        }
        outerRequestParams.adid = PlayerDataCenter.getInstance(hashCode).getAdid();
        //合辑里会有很多个视频aid tvid都是变化的
        //这里需要判断如果plist id传进来为null，或者空字符，plist id也是要动态变化的
        outerRequestParams.plist_id = outerPlistId;
        // The plist id falls back in order: the argument, then the current album info, then the
        // current download object; it can still end up empty.
        if (StringUtils.isEmpty(outerRequestParams.plist_id)) {
            PlayerAlbumInfo albumInfo = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAObj();
            outerRequestParams.plist_id = albumInfo == null ? "" : albumInfo.getPlistId();
            //数据有些情况下数据不够，plistid 会为空
            DownloadObject downloadObject = PlayerDownloadDataRepository.getInstance(hashCode).getCurrentPlayVideoDObj();
            if (StringUtils.isEmpty(outerRequestParams.plist_id) && null != downloadObject) {
                outerRequestParams.plist_id = downloadObject.plistId;
            }
        }
        // This request always asks for the full, platform-full variant.
        outerRequestParams.full = 1;
        outerRequestParams.plt_full = 1;
        outerRequestParams.fromCategoryId = PlayerDataCenter.getInstance(hashCode).getFromCategoryId();

        // 用户关闭过引导卡时通知后台过滤
        boolean has_click_qiyi_guide_card_closed = SharedPreferencesFactory.get(mContext, "key_has_click_qiyi_guide_card_closed", false);
        if (has_click_qiyi_guide_card_closed) {
            outerRequestParams.card_filter = "play_qy_guide";
        }
        // QoS tags used here: "0" for a failure, "1" when the network step ended, "2" when parsing
        // finished.
        ReflactionQosHelper.getInstance().onTaskStart(REFLACTION_PART_REQ, TASK_TYPE_NET_REQUEST);
        mCardViewRequest.request(mContext, outerRequestParams, new CallbackForRequestReflaction() {
            // A reply after release is ignored, so no callback fires.
            @Override
            public void onNetWorkException() {
                if(mReleased){
                    return;
                }
                // The network-failure QoS end is recorded only when a callback exists.
                if (callBack != null) {
                    callBack.onFail(500, null);
                    ReflactionQosHelper.getInstance().onTaskEnd(REFLACTION_PART_REQ, TASK_TYPE_NET_REQUEST, "0");
                }
            }

            // Parsing, page update and onSuccess all share one try block, so an exception in any
            // of them becomes onFail(404).
            @Override
            public void afterGetAlbum(String json, int code) {

                if (mReleased) {
                    return;
                }
                ReflactionQosHelper.getInstance().onTaskEnd(REFLACTION_PART_REQ, TASK_TYPE_NET_REQUEST, "1");
                Page page;
                try {
                    ReflactionQosHelper.getInstance().onTaskStart(REFLACTION_PART_REQ, TASK_TYPE_DATA_PARSE);
                    page = GsonParser.getInstance().parse(json, Page.class);

                    // When the reply carries a play_detail_float card, the float detail data
                    // already held is released before the new page is applied.
                    if (page != null && page.cardList != null) {
                        for (Card card : page.cardList) {
                            if (card.getAliasName().equals(play_detail_float.name())) {
                                removeFloatDetailData();
                                break;
                            }
                        }
                    }
                    // Passes updateFeed=true, so this reply may start the feed broadcast in
                    // updateCardDataMgrWithPage.
                    updatePageDataMgr(outerAlbumId, outerTvId, page, true);

                    ReflactionQosHelper.getInstance().onTaskEnd(REFLACTION_PART_REQ, TASK_TYPE_DATA_PARSE, "2");
                    callBack.onSuccess(page);
                } catch (Exception e) {
                    e.printStackTrace();
                    ReflactionQosHelper.getInstance().onTaskEnd(REFLACTION_PART_REQ, TASK_TYPE_DATA_PARSE, "0");
                    if (callBack != null) {
                        callBack.onFail(404, null);
                    }
                }
            }
        });

    }


    /**
     * page request
     */
    public void requestPartCards(String outerAlbumId, final String outerTvId, String outerPlistId,
                                 IPortraitRequestCallback callBack, List<CardV3InternalName> internalNames,
                                 RequestParams outerRequestParams) {
        // Unlike the single-card overload, this one appends to any existing fake_ids, takes the
        // plist id from PlayerDataCenter, sends plt_episode, and sets no ad or guide-card filter
        // fields.
        if (StringUtils.isEmpty(outerAlbumId) && StringUtils.isEmpty(outerTvId)) {
            callBack.onFail(404, null);
            return;
        }

        if (outerRequestParams == null) {
            outerRequestParams = new RequestParams();
        }
        //要获取的card name
        prepareParamsForUpdateCards(internalNames, outerRequestParams);

        outerRequestParams.page = mPage == null || mPage.pageBase == null ? "" : mPage.pageBase.page_t;
        if (StringUtils.isEmpty(outerRequestParams.page)) {
            outerRequestParams.page = "player_tabs";
        }
        outerRequestParams.album_id = outerAlbumId;
        outerRequestParams.tv_id = outerTvId;

        //合辑里会有很多个视频aid tvid都是变化的
        //这里需要判断如果plist id传进来为null，或者空字符，plist id也是要动态变化的
        outerRequestParams.plist_id = StringUtils.isEmpty(outerPlistId) ? PlayerDataCenter.getInstance(hashCode).getPlistId() : outerPlistId;
        outerRequestParams.full = 1;
        outerRequestParams.plt_full = 1;
        outerRequestParams.plt_episode = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoPltEpisode();
        outerRequestParams.fromCategoryId = PlayerDataCenter.getInstance(hashCode).getFromCategoryId();

        ReflactionQosHelper.getInstance().onTaskStart(REFLACTION_PART_REQ, TASK_TYPE_NET_REQUEST);
        mCardViewRequest.request(mContext, outerRequestParams, new CallbackForRequestReflaction() {
            @Override
            public void onNetWorkException() {
                if (mReleased) {
                    return;
                }

                if (callBack != null) {
                    callBack.onFail(500, null);
                    ReflactionQosHelper.getInstance().onTaskEnd(REFLACTION_PART_REQ, TASK_TYPE_NET_REQUEST, "0");
                }
            }

            @Override
            public void afterGetAlbum(String json, int code) {

                if (mReleased) {
                    return;
                }
                ReflactionQosHelper.getInstance().onTaskEnd(REFLACTION_PART_REQ, TASK_TYPE_NET_REQUEST, "1");
                Page page;
                try {
                    ReflactionQosHelper.getInstance().onTaskStart(REFLACTION_PART_REQ, TASK_TYPE_DATA_PARSE);

                    //重置卡片数据
                    releaseCards(internalNames);

                    page = GsonParser.getInstance().parse(json, Page.class);
                    updatePageDataMgr(outerAlbumId, outerTvId, page, true);

                    ReflactionQosHelper.getInstance().onTaskEnd(REFLACTION_PART_REQ, TASK_TYPE_DATA_PARSE, "2");
                    callBack.onSuccess(page);
                } catch (Exception e) {
                    e.printStackTrace();
                    ReflactionQosHelper.getInstance().onTaskEnd(REFLACTION_PART_REQ, TASK_TYPE_DATA_PARSE, "0");
                    if (callBack != null) {
                        callBack.onFail(404, null);
                    }
                }
            }
        });

    }

    /**
     * A null or empty list is a no-op; each name is removed from cardDataMgrMap and its data
     * released, and names with no manager are skipped.
     */
    private void releaseCards(List<CardV3InternalName> internalNames) {
        if (StringUtils.isEmptyList(internalNames)) {
            return;
        }

        for (int i = 0; i < internalNames.size(); i++) {
            CardV3InternalName name = internalNames.get(i);
            AbstractCardDataMgr cardDataMgr = cardDataMgrMap.remove(name);
            if (cardDataMgr != null) {
                cardDataMgr.releaseData();
            }
        }

    }

    /**
     * 释放 play_detail_float 卡片的数据
     */
    private void removeFloatDetailData() {
        // Reads the float detail manager from the static entry, not from this instance's map.
        if (VideoContentDataV3Entry.getCardDataMgr(play_detail_float) != null) {
            VideoContentDataV3Entry.getCardDataMgr(play_detail_float).releaseData();
        }
    }


    /**
     * internalNames must not be null. Each name appends one or more tokens, each followed by a
     * comma, to the existing fake_ids. all_card matches every branch and so adds every token, and
     * a repeated name adds its tokens again. Example: [play_detail, play_section] with empty
     * fake_ids gives "play_detail,choose_set,"; play_old_program alone gives
     * "choose_set,play_star,".
     */
    public void prepareParamsForUpdateCards(List<CardV3InternalName> internalNames, RequestParams requestParams) {
        List<CardV3InternalName> internalNameList = new ArrayList<>();
        internalNameList.addAll(internalNames);
        Iterator<CardV3InternalName> iterator = internalNameList.iterator();
        StringBuilder fakeIDs = new StringBuilder(requestParams.fake_ids);
        CardV3InternalName name = null;
        while (iterator.hasNext()) {
            name = iterator.next();
            if (name == CardV3InternalName.play_detail
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_detail.name()).append(",");
            }

            if (name == CardV3InternalName.play_presenter
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_presenter.name()).append(",");
            }

            if (name == CardV3InternalName.play_ip
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_ip.name()).append(",");
            }

            if (name == CardV3InternalName.play_ad
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_ad.name()).append(",");
            }

            if (name == CardV3InternalName.play_native_ad
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_native_ad.name()).append(",");
            }

            if (name == CardV3InternalName.play_skip_pre_ad
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_skip_pre_ad.name()).append(",");
            }

            if (name == CardV3InternalName.play_focus
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_focus.name()).append(",");
            }

            // All episode-selection card kinds map to the single server token "choose_set".
            if (name == CardV3InternalName.play_collection
                    || name == CardV3InternalName.play_multi_collection
                    || name == CardV3InternalName.play_old_program
                    || name == CardV3InternalName.play_section
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append("choose_set").append(",");
            }

            // Like, subject, video-list and fullscene cards share the "favor_list" token.
            if (name == CardV3InternalName.play_like
                    || name == CardV3InternalName.play_subject
                    || name == CardV3InternalName.play_subject_horizon
                    || name == CardV3InternalName.play_video_list
                    || name == CardV3InternalName.play_fullscene
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append("favor_list").append(",");
            }
            // play_old_program also asks for play_star, so it yields two tokens.
            if (name == CardV3InternalName.play_star
                    || name == CardV3InternalName.play_old_program
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_star.name()).append(",");
            }
            if (name == CardV3InternalName.play_comment
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_comment.name()).append(",");
            }

            if (name == CardV3InternalName.play_subscribe
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_subscribe.name()).append(",");
            }

            if (name == CardV3InternalName.play_reward
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_reward.name()).append(",");
            }

            if (name == CardV3InternalName.play_renew
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_renew.name()).append(",");
            }

            if (name == CardV3InternalName.play_read
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_read.name()).append(",");
            }

            if (name == CardV3InternalName.play_game_topic
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_game_topic.name()).append(",");
            }

            // Both numbered paopao star variants are requested through the base paopao_play_star
            // token.
            if (name == CardV3InternalName.paopao_play_star
                    || name == CardV3InternalName.all_card
                    || name == CardV3InternalName.paopao_play_star_1
                    || name == CardV3InternalName.paopao_play_star_2
                    ) {
                fakeIDs.append(CardV3InternalName.paopao_play_star.name()).append(",");
            }

            if (name == CardV3InternalName.play_relate_circle
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_relate_circle.name()).append(",");
            }

            if (name == CardV3InternalName.play_hot_video
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_hot_video.name()).append(",");
            }

            if (name == play_cut_video
                    || name == CardV3InternalName.all_card) {
                fakeIDs.append(CardV3InternalName.play_cut_video.name()).append(",");
            }
        }
        requestParams.fake_ids = fakeIDs.toString();
    }

    /**
     * Does nothing when the page is null or the builder was released; the stored ids are then left
     * unchanged. isFeed is true for network replies and false for cached pages, and the builder
     * receives its negation.
     */
    public void updateCardDataMgrWithPage(String albumId, String tvId, Page page, boolean isFeed) {
        TraceUtils.beginSection("VideoContentPageV3DataMgr.upateWithPage");
        if (page != null) {
            if(mCardDataMgrBuilder != null){
                super.updateWithPage(page);
                mCardDataMgrBuilder.builderPageCardsMgr(albumId, tvId, page, !isFeed);
                // Feed handling runs only when there is no wall id (wall id 0 or below).
                if (VideoPlayerExtraInfoRepository.getInstance(hashCode).getVideoPlayerExtraInfo().getWallID() <= 0) {
                    mFeedSwitchV3DataMgr.initWithPage(page);
                    // The feed starts once per video: it needs a page that asks for comments, a
                    // feed not yet started, and a page that is not a play_focus or play_rap_custom
                    // one. Event 14 is broadcast only for the old paopao style or for an out-site
                    // video. Example: a cached page (isFeed false) leaves isInitFeed false, so the
                    // later network page (isFeed true) can still start the feed and then sets it
                    // to true.
                    if (mFeedSwitchV3DataMgr.isRequestComment() && !isInitFeed && canRequestFeed(page)) {
                        DataEventSystem dataEventSystem = DataEventSystemEntry.getDataEventHelper(hashCode);
                        if ((!PaopaoCommentUtils.isPaoPaoNewStyle()) || isOutSiteVideo){
                            dataEventSystem.broadcastEvent(14, isFeed, hashCode, true);
                        }
                        isInitFeed = isFeed;
                    }
                }
                /**
                 * 给实例赋值
                 * */
                this.mAlbumId = albumId;
                this.mTvId = tvId;
                TraceUtils.endSection();
            }
        }
    }

    /**
     * play_focus 与 play_rap_custom 页面不请求评论
     */
    private boolean canRequestFeed(Page page) {
        // Returns false only when the page's cardview_fakes_id is exactly "play_focus" or
        // "play_rap_custom"; a null page or kvPair counts as allowed.
        if (null != page && null != page.kvPair
                && (TextUtils.equals(page.kvPair.cardview_fakes_id, "play_focus") || TextUtils.equals(page.kvPair.cardview_fakes_id, "play_rap_custom"))) {
            return false;
        }
        return true;
    }

    /**
     * The updateFeed flag is passed on as isFeed.
     */
    public void updatePageDataMgr(String albumId, String tvId, Page page, boolean updateFeed) {
        updateCardDataMgrWithPage(albumId, tvId, page, updateFeed);
    }


    /**
     * Forwarded only while the builder exists, that is, before release.
     */
    public void updateSkipMgr(CustomADCardV3DataMgr dataMgr) {
        if(mCardDataMgrBuilder != null){
            mCardDataMgrBuilder.updateSkipMgr(dataMgr);
        }
    }


    /**
     * mReleased is set first so that callbacks arriving during or after teardown return early. A
     * part 2 callback already waiting on mRequests is not woken here and continues after its
     * timeout. The shared QoS singleton is released too, and the context and hash code are
     * cleared.
     */
    public void release() {
        mReleased = true;
        releaseData();

        if(mCacheDataHelper != null){
            mCacheDataHelper.release();
        }

        // Each pending request is cancelled by index, then the list is emptied.
        if (!StringUtils.isEmptyList(mRequests)) {
            for (int i = 0; i < mRequests.size(); i++) {
                mRequests.get(i).cancleRequest();
            }
            mRequests.clear();
        }

        if (!StringUtils.isEmptyList(mPaoPaoRequests)) {
            for (int i = 0; i < mPaoPaoRequests.size(); i++) {
                mPaoPaoRequests.get(i).cancleRequest();
            }
            mPaoPaoRequests.clear();
        }

        if (mCardViewRequest != null) {
            mCardViewRequest.cancleRequest();
            mCardViewRequest = null;
        }

        if (mFullEpisodeRequestJob != null) {
            mFullEpisodeRequestJob.cancel();
            mFullEpisodeRequestJob = null;
        }

        if (mCardDataMgrBuilder != null) {
            mCardDataMgrBuilder.release();
            mCardDataMgrBuilder = null;
        }

        ReflactionQosHelper.getInstance().release();

        mContext = null;
        hashCode = 0;
    }

    public boolean isOutSiteVideo() {
        return isOutSiteVideo;
    }

    public void setOutSiteVideo(boolean outSiteVideo) {
        isOutSiteVideo = outSiteVideo;
    }

    /**
     * Releases every card manager, clears the map and resets currentName to play_old_program. If
     * the map changes during iteration, the exception is only logged and the map may stay
     * uncleared, but mPage is cleared in every case.
     */
    public void releaseData() {
        try {
            for (Map.Entry<CardV3InternalName, AbstractCardDataMgr> m : cardDataMgrMap.entrySet()) {
                if (null != m.getValue()) {
                    m.getValue().release();
                }
            }
            cardDataMgrMap.clear();
            currentName = play_old_program;
        }catch (ConcurrentModificationException e) {
            DebugLog.d(TAG, "ConcurrentModificationException");
        }
        mPage = null;
    }

    /**
     * After release this returns DOWNLOAD_INVALID without reaching the builder, which release has
     * nulled.
     */
    public PlayerPanelConstants.PLAY_DWONLOAD_STATS getDownloadIconType() {
        if(mReleased){
            return PlayerPanelConstants.PLAY_DWONLOAD_STATS.DOWNLOAD_INVALID;
        }
        return mCardDataMgrBuilder.getDownloadIconType();
    }

    /**
     * Same release guard as above, returning UNKNOWN.
     */
    public DOWNLOAD_DISPLAY_DATA_TYPE getDownloadUIType() {
        if(mReleased){
            return DOWNLOAD_DISPLAY_DATA_TYPE.UNKNOWN;
        }
        return mCardDataMgrBuilder.getDownloadUIType();
    }

    public String getDownloadTitle() {
        return "";
    }

    /**
     * The cache key joins the two ids with "_", for example "123_456", and null ids become "null".
     * On a hit the page is applied with updateFeed=false, so the cache never starts the feed, and
     * it is delivered through onSuccess. The hit or miss is recorded, and any exception is
     * swallowed with the current hitCache value returned.
     */
    public boolean getPartFromLocal(String outerAlbumId, String outerTvId, IPortraitRequestCallback callBack) {
        boolean hitCache = false;
        if(mCacheDataHelper == null){
            return hitCache;
        }
        try {
            String cacheKey = outerAlbumId + "_" +outerTvId;
            DebugLog.log(TAG, "requestReflactionInfo test cache: ", cacheKey);
            String cacheCard = mCacheDataHelper.fetchCacheCard(cacheKey);

            if(!StringUtils.isEmpty(cacheCard)){
                hitCache = true;
                Page page = GsonParser.getInstance().parse(cacheCard, Page.class);
                updatePageDataMgr(outerAlbumId, outerTvId, page, false);
                callBack.onSuccess(page);
                hitCache = true;
            }
            mCacheDataHelper.updateHitStat(hitCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hitCache;
    }

    /**
     * Returns false when caching is off; otherwise it reports the helper's state.
     */
    public boolean isHitCache() {
        if(null != mCacheDataHelper){
            return mCacheDataHelper.isHitCache();
        }
        return false;
    }

    /**
     * Fills the part params from the player's current data and fires a PlayerTabsCardV3Request.
     * The callbacks apply the parsed page, keep part 2 in step with part 1, optionally merge with
     * a pending page, and cache the raw JSON per part.
     */
    private void getPartFromNetwork(final String aid, final String tvid, final int part, final IPortraitRequestCallback callBack, final boolean isHitCache, PlayerTabsCardV3Request.RequestParams requestParams) {
        PlayerTabsCardV3Request.RequestParams reqParams = requestParams == null ? new PlayerTabsCardV3Request.RequestParams() : requestParams;
        reqParams.album_id = aid;
        reqParams.tv_id = tvid;
        reqParams.page_part = part;

        // The plist id comes from PlayerDataCenter, then falls back to the current download object
        // when empty.
        reqParams.plist_id = PlayerDataCenter.getInstance(hashCode).getPlistId();
        //数据有些情况下数据不够，plistid 会为空
        DownloadObject downloadObject = PlayerDownloadDataRepository.getInstance(hashCode).getCurrentPlayVideoDObj();
        if (StringUtils.isEmpty(reqParams.plist_id) && null != downloadObject) {
            reqParams.plist_id = downloadObject.plistId;
        }
        reqParams.plt_episode = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoPltEpisode();
        reqParams.adid = PlayerDataCenter.getInstance(hashCode).getAdid();
        reqParams.ad_play_source = PlayerDataCenter.getInstance(hashCode).getCurrentCupidSource();
        //请求第二段时需要传递短评数据
        if (part == 2) {
            if (!TextUtils.isEmpty(CommentDataV3Utils.getPlayerTabsParam())) {
                reqParams.ext_params = CommentDataV3Utils.getPlayerTabsParam();
            } else if (!TextUtils.isEmpty(SegmentCommentDataV3Utils.getPlayerTabsParam())) {
                reqParams.ext_params = SegmentCommentDataV3Utils.getPlayerTabsParam();
            }
        }
        reqParams.url_extend = PlayerDataCenter.getInstance(hashCode).getUrlExtend();

        // The QoS task is chosen by part number, so each part is timed separately.
        final TASK task = ReflactionQosHelper.getInstance().getAllRequestTaskByPart(part);
        final String cacheKey = aid + "_" + tvid;
        reqParams.fromCategoryId = PlayerDataCenter.getInstance(hashCode).getFromCategoryId();
        ReflactionQosHelper.getInstance().onTaskStart(task, TASK_TYPE_NET_REQUEST);
        PlayerTabsCardV3Request request = new PlayerTabsCardV3Request();
        // Clearing the flag before part 1 is sent makes a part 2 reply from this round wait for
        // part 1.
        if (part == 1) {
            part1Back = false;
        }
        PlayerCardLog.getInstance().setRequestStart(part);
        DebugLog.log("PLAY_VIEW_PORTRAIT", " getPartFromNetwork  ", part);
        request.request(mContext, new CallbackForRequestReflaction() {


            @Override
            public void onNetWorkException() {
                // With isHitCache true the cached page was already delivered, so the failure is
                // not reported.
                try {
                    if (mReleased) {
                        return;
                    }

                    ReflactionQosHelper.getInstance().onTaskEnd(task, TASK_TYPE_NET_REQUEST, "0");

                    if (!isHitCache) {
                        callBack.onFail(500, null);
                    }
                } finally {
                    // Part 1 always wakes waiting part 2 callbacks, even when released, so they do
                    // not wait the full timeout.
                    if (part == 1) {
                        synchronized (mRequests) {
                            part1Back = true;
                            mRequests.notifyAll();
                        }
                    }
                }
            }


            @Override
            public void afterGetAlbum(String json, int code) {

                PlayerCardLog.getInstance().setRequestEnd(part);
                DebugLog.log("PLAY_VIEW_PORTRAIT", " --onRequestSuccess-start ", part);
                // the trace section is only closed on a normal finish or a runtime failure
                boolean endTrace = true;
                try {
                    TraceUtils.beginSection("requestPart_" + part + "_afterGetAlbum");

                    // Returns before any callback runs; the finally block below still signals
                    // part1Back.
                    if (mReleased) {
                        endTrace = false;
                        return;
                    }
                    TimeRecorder2.onTaskEnd("ReflactionPage" + part + "-HttpBack", "cqx_ref_stat");
                    TimeRecorder2.onTaskStart("ReflactionPage" + part + "-Parse", "cqx_ref_stat");

                    ReflactionQosHelper.getInstance().onTaskEnd(task, TASK_TYPE_NET_REQUEST, "1");
                    if (!TextUtils.isEmpty(json)) {

                        try {

                            ReflactionQosHelper.getInstance().onTaskStart(task, TASK_TYPE_DATA_PARSE);
                            PlayerCardLog.getInstance().setParseStart(part);
                            Page page = GsonParser.getInstance().parse(json, Page.class);
                            DebugLog.d("PLAY_VIEW_PORTRAIT", " --parse-end", part);

                            // Only part 1 clears the float detail data before the new page is
                            // applied.
                            if (part == 1) {
                                removeFloatDetailData();
                            }

                            updatePageDataMgr(aid, tvid, page, true);
                            mCacheDataHelper.updateHitStat(true);

                            PlayerCardLog.getInstance().setParseEnd(part);
                            ReflactionQosHelper.getInstance().onTaskEnd(task, TASK_TYPE_DATA_PARSE, "2");

                            TimeRecorder2.onTaskEnd("ReflactionPage" + part + "-Parse", "cqx_ref_stat");
                            TimeRecorder2.onTaskStart("ReflactionPage" + part + "-PostDraw", "cqx_ref_stat");

                            // Part 2 waits only while part1Back is false, and at most once:
                            // isInterrupted is set after the first wait whether it was notified or
                            // timed out. Example: if part 2 arrives 500 ms before part 1, it waits
                            // about 500 ms; if part 1 never arrives, it goes on after 2000 ms.
                            // wait releases the monitor, so part 1's finally block can enter it
                            // and notify.
                            if (part == 2) {
                                synchronized (mRequests) {
                                    boolean isInterrupted = false;
                                    while (!part1Back && !isInterrupted) {
                                        try {
                                            // 超过2000ms还未被唤醒，要么是part1超时的，要么是已经收到了，如果不判断isInterrupted，将会一直吧part2给阻塞住
                                            mRequests.wait(PART2_WAIT_TIMEOUT);
                                            isInterrupted = true; // 尽量减少wait循环次数
                                        } catch (InterruptedException e) {
                                            // Restores the thread's interrupt flag before leaving
                                            // the loop.
                                            Thread.currentThread().interrupt();
                                            isInterrupted = true;
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // When the event system is hung up, pending message 12 is dropped and
                            // this part is merged into one page, which is flagged as merged.
                            DataEventSystem dataEventSystem = DataEventSystemEntry.getDataEventHelper(hashCode);
                            if (null != dataEventSystem) {
                                if (dataEventSystem.sHangup) {
                                    dataEventSystem.removeMessage(12);
                                    page = mergePage(page, part);
                                    page.kvPair.isMerge = true;
                                }
                            }

                            callBack.onSuccess(page);

                            // The raw JSON is stored per part under the same "aid_tvid" key that
                            // getPartFromLocal reads.
                            if (mCacheDataHelper != null) {
                                mCacheDataHelper.checkCache(cacheKey, json, part);
                            }

                            DebugLog.log("PLAY_VIEW_PORTRAIT", " --onRequestSuccess-end ", part);
                            // Returning inside try still runs the outer finally, so part 1 signals
                            // and the trace section ends.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFail(404, null);

                            DebugLog.log("PLAY_VIEW_PORTRAIT", " ERROR ");
                        }

                    } else {
                        // An empty body still closes the timing marks, records a parse failure and
                        // calls onFail with code 0.
                        TimeRecorder2.onTaskEnd("ReflactionPage" + part + "-Parse", "cqx_ref_stat");
                        TimeRecorder2.onTaskStart("ReflactionPage" + part + "-PostDraw", "cqx_ref_stat");
                        ReflactionQosHelper.getInstance().onTaskEnd(task, TASK_TYPE_DATA_PARSE, "0");
                        callBack.onFail(0, null);

                        DebugLog.log("PLAY_VIEW_PORTRAIT", " empty ");
                    }
                } catch (RuntimeException e) {
                    // runtime failures end this request without propagating
                } catch (Error e) {
                    // An Error leaves the trace section open and is rethrown after the finally
                    // block runs.
                    endTrace = false;
                    throw e;
                } finally {
                    // Runs on every exit path, so part 1 always marks itself back and wakes a
                    // waiting part 2.
                    if (part == 1) {
                        synchronized (mRequests) {
                            part1Back = true;
                            mRequests.notifyAll();
                        }
                    }
                    // Skipped when the page was released or an Error was thrown.
                    if (endTrace) {
                        TraceUtils.endSection();
                    }
                }


            }
        }, reqParams);

        // Kept only while not released, so that release can cancel it.
        if (!mReleased) {
            mRequests.add(request);
        }
    }

    /**
     * Returns 0 after release.
     */
    public int getHashCode() {
        return hashCode;
    }
}
