/*
 * Drives the half-screen portrait feed. It fetches feed pages over the network, turns them into
 * card models and hands them to the view on the UI thread. It also sends player state and feed
 * switch settings to the PaoPao module as bundles. The constructor binds itself to the view and
 * registers for event 19 on the data event system keyed by hashCode; release undoes this and nulls
 * the fields, so late callbacks check for a null view or context. First pages go requestFeeds →
 * handleFeedCardsBack → broadcast 19 → onDataEvent → builderFeedCards → showFeedCards, while later
 * pages follow mNextUrl through requestNextPageFeeds to addFeedCards.
 */
package com.iqiyi.qyplayercardview.feed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.feed.model.FeedDataV3Request;
import com.iqiyi.qyplayercardview.feed.model.PaoPaoTabClickInfoModel;
import com.iqiyi.qyplayercardview.feed.model.bean.ClickEventInfo;
import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelPresenter;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.FeedSwitchV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.qyplayercardview.util.PlayerCardBuilderHelper;
import com.iqiyi.qyplayercardview.util.SyncNetRequest;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.velreren.basecard.v3.data.Version;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.teldetix.video.data.IDataV3EventListener;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.datahelper.DataEventSystem;
import org.teldetix.video.datahelper.DataEventSystemEntry;
import org.teldetix.video.player.IQYVideoViewPresenter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.teldetix.video.utils.PlayerPaopaoUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.player.PlayerCallback;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.KvPair;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

public class PortraitV3FeedsPresenter implements IPortraitV3FeedsContract.IPresenter, IDataV3EventListener {

    private final static String TAG = "PortraitV3FeedsPresenter";

    /**
     * Only stored and returned by setVideoplayer and getVideoplayer; nothing else in this class
     * reads it.
     */
    private IQYVideoViewPresenter mVideoplayer;
    private IPortraitV3FeedsContract.IView mPortraitView;
    /**
     * Player instance key: selects the PlayerDataCenter and the DataEventSystem helper, and
     * filters incoming events in onDataEvent; release resets it to 0.
     */
    private int hashCode;
    private FeedDataV3Request mFeedDataV3Request;
    /**
     * Empty until a first page arrives, then replaced by each page's pageBase.next_url; an empty
     * value makes requestNextPageFeeds show the no-more indicator instead of requesting.
     */
    private String mNextUrl = "";
    private PlayerCardBuilderHelper mCardBuilderHelper;
    private IPanelPresenter mPanelPresenter;
    /**
     * Each request URL is added here before sending and removed in both success and failure
     * callbacks, so the canRequest check gates a second request for the same URL while one is in
     * flight.
     */
    private SyncNetRequest mSyncNetRequest = new SyncNetRequest();
    /**
     * Values sent under the videoStatus key by onVideoPauseOrPlay.
     */
    public static final String VIDEO_PLAYING = "VIDEO_PLAYING";
    public static final String VIDEO_PLAY_PAUSE = "VIDEO_PLAY_PAUSE";

    private View portraitReflactionView;
    /**
     * Holds the kvPair of the most recent first-page response that had one; it is only written, in
     * handleFeedCardsBack.
     */
    private KvPair mKvPair;
    private View mPaoPaoPublishAnchor;
    /**
     * Created lazily by checkIsNeedAppendEventIds, so deletePaoPaoUseLessEvents does nothing
     * before the first feed request.
     */
    private PaoPaoTabClickInfoModel mPaoPaoTabClickInfoModel;
    /**
     * Fetched lazily from ModuleManager by initPaopaoMuduleIfNull; every sender calls that first.
     */
    private ICommunication<PaoPaoExBean> mPaoPaoModule;

    protected Activity mContext;

    /**
     * Registers with the message bus and for event 19 under hashCode, so each instance must later
     * be paired with a release call.
     */
    public PortraitV3FeedsPresenter(Activity context, IPortraitV3FeedsContract.IView portraitView, int hashCode,
                                    PlayerCardBuilderHelper cardBuilderHelper, IPanelPresenter panelPresenter) {
        this.mContext = context;
        this.mPortraitView = portraitView;
        this.hashCode = hashCode;
        this.mCardBuilderHelper = cardBuilderHelper;
        this.mPanelPresenter = panelPresenter;
        // The view gets its presenter before any feed event can be delivered.
        mPortraitView.setPresenter(this);

        mFeedDataV3Request = new FeedDataV3Request();

        registerEventBus();
        registerExternalDataListener();
    }

    @Override
    public void onVideoPauseOrPlay(boolean isPlaying) {
        initPaopaoMuduleIfNull();
        PaoPaoExBean exEvent = new PaoPaoExBean(2028);
        Bundle exEventBundle = new Bundle();
        exEventBundle.putString("fromModule", "playerVideo");
        exEventBundle.putString("eventType", "videoStatus");
        exEventBundle.putString("videoStatus", isPlaying ? VIDEO_PLAYING : VIDEO_PLAY_PAUSE);
        putExtraBundleContent(exEventBundle);
        exEvent.mExtras = exEventBundle;
        exEvent.mContext = mContext;
        mPaoPaoModule.getDataFromModule(exEvent);
    }

    /***
     * 向泡泡传递播放器的事件
     * @param event
     * @param eventType
     */
    public void deliverVideoEventToPaoPao(int event, String eventType){
        // With no switch manager nothing is sent, so player events only reach PaoPao once feed
        // switch data exists.
        if (VideoContentDataV3Entry.getFeedSwitchDataMgr() == null) {
            return;
        }
        initPaopaoMuduleIfNull();
        // The current tv id travels under the key qyid, next to the shared fields added below.
        String qyid = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
        PaoPaoExBean exEvent = new PaoPaoExBean(event);
        Bundle exEventBundle = new Bundle();
        exEventBundle.putString("qyid", qyid);
        exEventBundle.putString("eventType", eventType);
        putExtraBundleContent(exEventBundle);
        exEvent.mExtras = exEventBundle;
        exEvent.mContext = mContext;
        mPaoPaoModule.getDataFromModule(exEvent);
    }

    private void initPaopaoMuduleIfNull() {
        if (mPaoPaoModule == null) {
            mPaoPaoModule = ModuleManager.getInstance().getPaoPaoModule();
        }
    }

    @Override
    public void onDataEvent(int what, Object data, int hashCode) {
        // Only event 19 is handled; events carrying another instance's hashCode are ignored, so
        // one player's page never fills another player's view.
        switch (what) {
            // feed 卡片数据
            case 19:
                if (hashCode == this.hashCode){
                    builderFeedCards((Page) data);
                }
                break;
        }
    }

    /***
     * 向泡泡传递开关数据
     */
    public void deliverServerSwitchToPaoPao(int event) {
        // Called with 2031 after each first-page response, once the switch manager has been
        // updated from that page's kvPair.
        FeedSwitchV3DataMgr feedSwitchV3DataMgr = VideoContentDataV3Entry.getFeedSwitchDataMgr();
        if (feedSwitchV3DataMgr == null) {
            return;
        }
        initPaopaoMuduleIfNull();
        PaoPaoExBean exEvent = new PaoPaoExBean(event);
        Bundle exEventBundle = new Bundle();
        putExtraBundleContent(exEventBundle);
        String fakeWriteCardUrl = getFakeWriteCardRequestUrl(feedSwitchV3DataMgr);
        // The url key is present only when getFakeWriteCardRequestUrl could build one.
        if (!TextUtils.isEmpty(fakeWriteCardUrl)) {
            exEventBundle.putString("url", fakeWriteCardUrl);
        }
        exEvent.mExtras = exEventBundle;
        mPaoPaoModule.getDataFromModule(exEvent);
    }

    /***
     * 检查泡泡是否需要处理返回事件
     * @return
     */
    public boolean checkPaoPaoNeedThisEvent() {
        initPaopaoMuduleIfNull();
        PaoPaoExBean exBean = new PaoPaoExBean(2028);
        Bundle data = new Bundle();
        data.putString("fromModule", "playerVideo");
        data.putString("eventType","backEvent");
        exBean.mExtras = data;
        exBean.mContext = mContext;
        // Synchronous query: the answer is the module's return value, not a later callback.
        Object obj = mPaoPaoModule.getDataFromModule(exBean);
        boolean needExit = false;
        // Only a Boolean true yields true; null or any other type counts as false.
        if (obj != null && obj instanceof Boolean) {
            needExit = ((Boolean) obj).booleanValue();
        }
        return needExit;
    }

    @Override
    public void handleSendFeedClickEvent() {
        // Order matters: context check, then network check with a toast, then the two pingbacks,
        // and only then the publish view, which opens only when switch data exists.
        if (mContext == null) {
            return;
        }

        if(!NetWorkTypeUtils.isNetAvailable(mContext)){
            ToastUtils.defaultToast(mContext, R.string.paopao_no_network);
            return;
        }
        String albumId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId();
        String tvId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
        int cid = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoCid();
        onStatisticsClickPaoPaoInputBottom();
        CardViewPingbackTool.onLongyuanPingbackForFeed(albumId, tvId, cid+"", "feed_input_click", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        FeedSwitchV3DataMgr feedSwitchV3DataMgr = VideoContentDataV3Entry.getFeedSwitchDataMgr();
        if(feedSwitchV3DataMgr != null) {
            showPaoPaoPublishView("", "", feedSwitchV3DataMgr);
        }
    }

    /**
     * Sends one fixed Longyuan pingback: t=20, half-play rpage, block half_caozuolan, rseat
     * publish_click, p2 8500.
     */
    public void onStatisticsClickPaoPaoInputBottom()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("block", "half_caozuolan");
        params.put("rseat", "publish_click");
        params.put("p2", "8500");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Loads any newer layout versions the page lists before the async layout lookup; a null page
     * or pageBase is skipped.
     */
    private void checkLayout(Page page) {
        if (page == null || page.pageBase == null) {
            return;
        }
        List<Version> latestLayoutsStr = page.pageBase.latest_layouts;
        if (!StringUtils.isEmpty(latestLayoutsStr)) {
            LayoutLoader.loadLayout(latestLayoutsStr);
        }
    }

    /***
     * 清理泡泡的无用点击事件记录
     */
    public void deletePaoPaoUseLessEvents() {
        if (mPaoPaoTabClickInfoModel != null) {
            mPaoPaoTabClickInfoModel.deleteUseLessClickInfos();
        }
    }

    /***
     * 释放资源
     */
    @Override
    public void release() {
        // The DB is closed through getInstance(mContext) and the listener is unregistered with
        // hashCode, so both must run before mContext and hashCode are cleared below; otherwise the
        // unregister would target the helper for key 0.
        PaoPaoTabClickInfoModel.getInstance(mContext).closePaoPaoEventsDB();
        unregieterEventBus();
        unRegisterExternalDataListener();
        mFeedDataV3Request = null;
        mCardBuilderHelper = null;
        mPortraitView = null;
        mContext = null;
        hashCode = 0;
        mPanelPresenter = null;
    }

    /**
     * Receives the result of the publish view opened by showPaoPaoPublishView as a JSON string
     * with resCode (default "add") and page.
     */
    public class PublishPaoPaoCardCallBack extends Callback<String> {
        @Override
        public void onSuccess(String data) {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            String resCode = "";
            String page = "";
            try {
                JSONObject jsonObject = new JSONObject(data);
                resCode = jsonObject.optString("resCode", "add");
                page = jsonObject.optString("page", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A parse failure leaves page empty, so malformed JSON ends here without a toast.
            if (TextUtils.isEmpty(page)) {
                return;
            }
            FeedSwitchV3DataMgr feedProvider = VideoContentDataV3Entry.getFeedSwitchDataMgr();
            if (feedProvider != null) {
                // Fake cards are shown unless fakeWriteEnable is "0", and even then when resCode
                // is addExcellentPage; for example "0" with "add" is dropped, "0" with
                // "addExcellentPage" is shown.
                if (!TextUtils.equals("0", feedProvider.getFakeWriteEnable()) || "addExcellentPage".equals(resCode)) {
                    Page cardPage = GsonParser.getInstance().parse(page, Page.class);
                    publishCardCallBack(cardPage, resCode);
                }
            }
        }

        @Override
        public void onFail(Object data) {
            // The toast uses the application context, and is skipped after release has cleared
            // mContext.
            if (mContext != null) {
                ToastUtils.makeText(mContext.getApplicationContext(), R.string.dialog_play_error, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Asks the passport module with request 124; a reply of 1 means no certification step, any
     * other value sends request 222 and returns true.
     */
    public static boolean checkNeedCertificationWithCloud() {
        ICommunication<PassportExBean> iCommunication = ModuleManager.getInstance().getPassportModule();
        int cloud = (int) iCommunication.getDataFromModule(PassportExBean.obtain(124));
        if (cloud == 1) {
            return false;
        } else {
            iCommunication.sendDataToModule(PassportExBean.obtain(222));
            return true;
        }
    }

    /**
     * Opens the publish view via event 2030; obj1 carries the callback, so the published card
     * comes back later through PublishPaoPaoCardCallBack.
     */
    public void showPaoPaoPublishView(String albumId, String tvId, FeedSwitchV3DataMgr feedSwitchV3DataMgr) {
        if(!NetWorkTypeUtils.isNetAvailable(mContext)) {
            ToastUtils.defaultToast(mContext, R.string.paopao_no_network);
            return;
        }

        if (mPaoPaoModule == null) {
            mPaoPaoModule = ModuleManager.getInstance().getPaoPaoModule();
        }
        PaoPaoExBean exBean = new PaoPaoExBean(2030);
        exBean.obj1 = new PublishPaoPaoCardCallBack();
        Bundle extras = new Bundle();
        putExtraBundleContent(extras);
        exBean.mExtras = extras;
        exBean.mContext = mContext;
        mPaoPaoModule.getDataFromModule(exBean);
    }

    /***
     * 在请求地址后追加泡泡的点击事件记录
     */
    private String checkIsNeedAppendEventIds(String requestUrl) {
        if (mContext == null) {
            return requestUrl;
        }
        if (mPaoPaoTabClickInfoModel == null) {
            // Created and initialised once; later calls reuse the same model.
            mPaoPaoTabClickInfoModel = PaoPaoTabClickInfoModel.getInstance(mContext.getApplicationContext());
            mPaoPaoTabClickInfoModel.initData();
        }
        String feedPid = "";
        FeedSwitchV3DataMgr feedSwitchV3DataMgr = VideoContentDataV3Entry.getFeedSwitchDataMgr();
        if (feedSwitchV3DataMgr != null) {
            feedPid = feedSwitchV3DataMgr.getPid();
        }
        if (TextUtils.isEmpty(feedPid)) {
            return requestUrl;
        }
        ArrayList<ClickEventInfo> clickEvents = mPaoPaoTabClickInfoModel.getHalfScreenSelectTvidClickInfos(feedPid);
        if (!CollectionUtils.isNullOrEmpty(clickEvents)) {
            StringBuffer clickEventIds = new StringBuffer();
            for (int i = 0; i < clickEvents.size(); i++) {
                ClickEventInfo clickEventInfo = clickEvents.get(i);
                if (i != 0) {
                    clickEventIds.append(",");
                }
                clickEventIds.append(clickEventInfo.getRecord_type());
                clickEventIds.append("-");
                clickEventIds.append(clickEventInfo.getEventId());
                clickEventIds.append("-");
                clickEventIds.append(clickEventInfo.getRecord_time());
            }
            requestUrl += "&bubble_record=" + clickEventIds.toString();
        }
        return requestUrl;
    }

    /***
     * 拼接泡泡假写卡片的请求地址
     * @param feedSwitchModel
     * @return
     */
    private String getFakeWriteCardRequestUrl(FeedSwitchV3DataMgr feedSwitchModel) {
        if (feedSwitchModel == null || TextUtils.isEmpty(feedSwitchModel.getFeedUrl())) {
            return "";
        }
        String feedUrl = feedSwitchModel.getPaoPaoCommentsUrl();
        String contentId = feedSwitchModel.getContentId();
        String contentUid = feedSwitchModel.getContentUid();
        StringBuffer urlStr = new StringBuffer();
        // Without a '?' after the first character or without content_id= in the URL, the buffer
        // stays empty and "" is returned.
        if (feedUrl.indexOf("?") > 0 && feedUrl.indexOf("content_id=") > 0) {
            urlStr.append(feedUrl.substring(0, feedUrl.indexOf("?") + 1));
            if (!TextUtils.isEmpty(contentId)) {
                urlStr.append("content_id=" + contentId);
            }
            if (!TextUtils.isEmpty(contentUid)) {
                urlStr.append("&content_uid=" + contentUid);
            }
        }
        return urlStr.toString();
    }

    private void registerEventBus() {
        MessageEventBusManager.getInstance().register(this);
    }

    private void unregieterEventBus() {
        MessageEventBusManager.getInstance().unregister(this);
    }

    /**
     * The helper is looked up by hashCode, so this must run while hashCode holds the instance key;
     * unRegisterExternalDataListener does the same lookup.
     */
    private void registerExternalDataListener() {
        DataEventSystem mEventSystem = DataEventSystemEntry.getDataEventHelper(hashCode);
        mEventSystem.registerListener(19, this);
    }

    private void unRegisterExternalDataListener() {
        DataEventSystem mEventSystem = DataEventSystemEntry.getDataEventHelper(hashCode);
        mEventSystem.unregisterListener(19, this);
    }

    /**
     * Fields shared by every PaoPao bundle; albumId and categoryId fall back to 0 when they don't
     * parse, and switch fields are added only when a switch manager exists.
     */
    private void putExtraBundleContent(Bundle extraBundle) {
        extraBundle.putString("fromModule", "playerVideo");
        extraBundle.putString("page", "playerVideo");
        extraBundle.putBoolean("isPaoPaoWall", true);
        extraBundle.putString("comment_page_id", "half_player_video_comments");
        extraBundle.putLong("albumId", StringUtils.toLong(PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId(), 0));
        extraBundle.putLong("categoryId", StringUtils.toLong(PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoCid(), 0));
        PlayerAlbumInfo albumInfo = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAObj();
        if (albumInfo != null) {
            extraBundle.putString("channelId", String.valueOf(albumInfo.getCid()));
        }
        FeedSwitchV3DataMgr mFeedSwitch = VideoContentDataV3Entry.getFeedSwitchDataMgr();
        if (mFeedSwitch != null) {
            extraBundle.putString("fakeWriteEnable", mFeedSwitch.getFakeWriteEnable());
            extraBundle.putString("inputBoxEnable", mFeedSwitch.getInputBoxEnable());
            extraBundle.putString("uploadImageEnable", mFeedSwitch.getUploadImageEnable());
            extraBundle.putString("loginEnable", mFeedSwitch.getLoginEnable());
            // canComment mirrors inputBoxEnable rather than a separate switch.
            extraBundle.putString("canComment", mFeedSwitch.getInputBoxEnable());
            extraBundle.putString("circleId", mFeedSwitch.getWallId());
            extraBundle.putString("contentUid", mFeedSwitch.getContentUid());
            extraBundle.putString("noLikeIcon", mFeedSwitch.getNoLikeIconUrl());
            extraBundle.putInt("isShutUp", mFeedSwitch.isCurrentShutup() ? 1 : 0);
            // tvId comes from the player when it parses to non-zero, otherwise from the switch
            // content id; with neither, no tvId key is written.
            long tvId = StringUtils.toLong(getCurrentPlayerTvid(hashCode), 0);
            if (tvId != 0) {
                extraBundle.putLong("tvId", tvId);
            } else if (tvId == 0 && !TextUtils.isEmpty(mFeedSwitch.getContentId())) {
                extraBundle.putLong("tvId", StringUtils.toLong(mFeedSwitch.getContentId(), 0));
            }
        }
    }

    public String getCurrentPlayerTvid(int hashcode) {
        return PlayerDataCenter.getInstance(hashcode).getCurrentPlayVideoTvId();
    }

    /**
     * Follows the same layout path as a feed page, then the built cards are added as fake publish
     * cards on the UI thread, tagged with resCode.
     */
    private void publishCardCallBack(final Page page, final String resCode) {
        if (page == null) {
            return;
        }
        checkLayout(page);
        LayoutLoader.loadLayoutAsync(PlayerCardBuilderHelper.getLayoutName(page), new IQueryCallBack<CssLayout>() {
            @Override
            public void onResult(Exception e, CssLayout layout) {
                // Both references are cleared by release, so a layout load that finishes after
                // release builds nothing.
                if (mCardBuilderHelper != null && mPortraitView != null) {
                    mCardBuilderHelper.buildFeedPage(page, new ICardBuilder.ICardBuildCallback() {
                        @Override
                        public void onBuildResult(final List cards) {
                            if (StringUtils.isEmpty(cards)) {
                                return;
                            }
                            if (mContext != null) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPortraitView != null) {
                                            mPortraitView.addPaoPaoPublishFakeCards(cards, resCode);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void registerPaoPaoPushMessage() {
        // The callback only logs what it receives.
        PlayerPaopaoUtils.registerOrCancel(new PlayerCallback() {
            @Override
            public void callback(Object info){
                DebugLog.i(TAG, "register paopao push message callback, info = " ,info);
            }
        }, true);
    }

    @Override
    public void unregisterPaoPaoPushMessage() {
        PlayerPaopaoUtils.registerOrCancel(null, false);
    }

    /**
     * Order type: the episode manager is looked up as play_collection, then play_multi_collection,
     * then play_section. The stored order is used when its position is above 0 or when
     * refreshCache is true (&& binds before ||); otherwise it is 1. For example, position 0
     * without refresh gives 1, and position 3 gives the stored value.
     */
    @Override
    public void requestFeeds(boolean refreshCache) {
        if (mContext == null) {
            return;
        }

        if(!NetWorkTypeUtils.isNetAvailable(mContext)) {
            // The toast is posted through runOnUiThread, so the method can be called from a non-UI
            // thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.defaultToast(mContext, R.string.paopao_no_network);
                }
            });
            return;
        }
        
        FeedSwitchV3DataMgr feedSwitchDataMgr = VideoContentDataV3Entry.getFeedSwitchDataMgr();
        if (feedSwitchDataMgr == null) {
            return;
        }
        String url = feedSwitchDataMgr.getFeedUrl();
        String requestUrl = checkIsNeedAppendEventIds(url);
        // A URL already in flight, including its appended click records, is dropped here.
        if (!mSyncNetRequest.canRequest(requestUrl)) {
            return;
        }
        mSyncNetRequest.addRequestingUrl(requestUrl);
        int defaultOrderType = 1;
        EpisodeCardV3DataMgr episodeProvider = (EpisodeCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_collection);
        if (episodeProvider == null) {
            episodeProvider = (EpisodeCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_multi_collection);
        }
        if (episodeProvider == null) {
            episodeProvider = (EpisodeCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_section);
        }
        int orderType = 0;
        if (episodeProvider!= null && episodeProvider.getCurrentPosition() > 0 || refreshCache) {
            orderType = feedSwitchDataMgr.getOrderType();
        } else {
            orderType = defaultOrderType;
        }
        DebugLog.log("PLAY_VIEW_PORTRAIT", " --requestFeeds--start");
        mFeedDataV3Request.requestFeeds(mContext.getApplicationContext(), requestUrl, new IPlayerRequestCallBack<Page>() {
            @Override
            public void onSuccess(int code, Page page) {
                DebugLog.log("PLAY_VIEW_PORTRAIT", " --requestFeeds--onSuccess");
                // The URL is released before the page is handled, on both paths, so a later
                // request for it is not blocked.
                mSyncNetRequest.removeInRequesting(requestUrl);
                handleFeedCardsBack(page, refreshCache);
                if (mPortraitView != null) {
                    mPortraitView.dealFeedNetWorkError();
                }
            }

            @Override
            public void onFail(int code, Object errorInfo) {
                DebugLog.log("PLAY_VIEW_PORTRAIT", " --requestFeeds--onFail");
                mSyncNetRequest.removeInRequesting(requestUrl);
                if (mPortraitView != null) {
                    mPortraitView.dealFeedNetWorkError();
                }
            }
        }, orderType);
    }

    @Override
    public void doPullRefreshFeed(int order) {
        FeedSwitchV3DataMgr feedSwitchDataMgr = VideoContentDataV3Entry.getFeedSwitchDataMgr();
        if (feedSwitchDataMgr != null) {
            feedSwitchDataMgr.setOrderType(order);
            feedSwitchDataMgr.setShouldLoactePaopao(true);
        }
        if (mPortraitView != null) {
            mPortraitView.doPullRefreshFeed();
        }
    }

    @Override
    public void requestNextPageFeeds() {
        // An empty next URL, set when the last page had no next_url, ends paging with the no-more
        // indicator.
        if (TextUtils.isEmpty(mNextUrl)) {
            mPortraitView.stopFeedRefreshViewDealy(R.string.pulltorefresh_no_more_has_bottom_line);
            return;
        }

        if (!mSyncNetRequest.canRequest(mNextUrl)) {
            return;
        }
        mSyncNetRequest.addRequestingUrl(mNextUrl);
        mFeedDataV3Request.requestNextPageFeeds(mContext, mNextUrl, new IPlayerRequestCallBack<Page>() {
            @Override
            public void onSuccess(int code, Page page) {
                mSyncNetRequest.removeInRequesting(mNextUrl);
                // Only pages with cards go on to handleFeedNextPageReqBack; an empty page shows
                // the no-more indicator.
                if (page != null && !CollectionUtils.isNullOrEmpty(page.cardList) || mPortraitView == null) {
                    handleFeedNextPageReqBack(page);
                } else {
                    mPortraitView.stopFeedRefreshViewDealy(R.string.pulltorefresh_no_more_has_bottom_line);
                }
            }

            @Override
            public void onFail(int code, Object data) {
                // The in-flight entry is removed on failure too, so the same page can be retried.
                mSyncNetRequest.removeInRequesting(mNextUrl);
                if (mPortraitView != null && mContext != null) {
                    mPortraitView.stopFeedRefreshViewDealy(R.string.pulltorefresh_no_more_has_bottom_line);
                }
            }
        });
    }

    /**
     * A null page or kvPair broadcasts event 15 with no data. Otherwise the wall fields go into
     * the switch manager first (isShutUp 1 becomes true), so the 2031 bundle sent at the end
     * already carries them.
     */
    private void handleFeedCardsBack(Page page, boolean isRefresh) {
        DataEventSystem mEventSystem = DataEventSystemEntry.getDataEventHelper(hashCode);
        if (page == null || page.kvPair == null) {
            // 无 feed 数据
            mEventSystem.broadcastEvent(15, null, hashCode, false);
            return;
        }
        final Page backPage = page;
        mNextUrl = getNextUrl(page);
        final int wallType = page.kvPair.wallType;
        final int isShutUp = page.kvPair.isShutUp;
        final boolean wallJoin = page.kvPair.wallJoin;
        final String wall_name = page.kvPair.wall_name;
        FeedSwitchV3DataMgr dataMgr = VideoContentDataV3Entry.getFeedSwitchDataMgr();
        if (dataMgr != null) {
            dataMgr.setWallType(wallType)
                    .setCurrentShutup(isShutUp == 1).setWallJoined(wallJoin)
                    .setWallName(wall_name)
                    .setNoLikeIconUrl(page.kvPair.noLikeIcon);
        }

        checkLayout(page);
        // Event 19 is broadcast only after the layout lookup completes, and it returns through
        // onDataEvent to builderFeedCards.
        LayoutLoader.loadLayoutAsync(PlayerCardBuilderHelper.getLayoutName(page), new IQueryCallBack<CssLayout>() {
            @Override
            public void onResult(Exception e, CssLayout layout) {
                if (mEventSystem != null){
                    mEventSystem.broadcastEvent(19,
                            backPage, hashCode, false);
                }

            }
        });

        if (page.kvPair != null) {
            mKvPair = page.kvPair;
        }
        deliverServerSwitchToPaoPao(2031);
    }

    public IQYVideoViewPresenter getVideoplayer() {
        return mVideoplayer;
    }

    /**
     * Null page or pageBase gives "", which ends paging.
     */
    private String getNextUrl(Page page) {
        if (page != null && page.pageBase != null) {
            return page.pageBase.next_url;
        }
        return "";
    }

    public void setVideoplayer(IQYVideoViewPresenter videoplayer) {
        this.mVideoplayer = videoplayer;
    }

    /**
     * mCardBuilderHelper and mPortraitView are checked before building, and the view is checked
     * again inside run because release can clear it while cards are being built.
     */
    private void builderFeedCards(final Page page) {
        if (mCardBuilderHelper == null || mPortraitView == null) {
            return;
        }
        mCardBuilderHelper.buildFeedPage(page, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(final List cards) {
                if (StringUtils.isEmpty(cards)) {
                    return;
                }

                // Copying mContext into a local keeps the null check and runOnUiThread on the same
                // reference even if release runs in between.
                final Activity context = mContext;
                if (context == null) {
                    return;
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPortraitView != null) {
                            mPortraitView.showFeedCards(cards);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same build-then-post flow as builderFeedCards, but it appends with addFeedCards instead of
     * replacing the list.
     */
    private void builderFeedNextPageCards(final Page cardPage) {
        if (mCardBuilderHelper == null || mPortraitView == null) {
            return;
        }

        mCardBuilderHelper.buildFeedPage(cardPage, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(final List<CardModelHolder> cardModelHolders) {
                if (StringUtils.isEmpty(cardModelHolders)) {
                    return;
                }
                final Activity context = mContext;
                if (context == null) {
                    return;
                }
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPortraitView != null) {
                            mPortraitView.addFeedCards(cardModelHolders);
                        }
                    }
                });
            }
        });
    }

    private void handleFeedNextPageReqBack(final Page page) {
        if (page == null) {
            return;
        }
        // mNextUrl is updated before the async build, so the next scroll request already uses the
        // following page.
        mNextUrl = getNextUrl(page);
        checkLayout(page);
        LayoutLoader.loadLayoutAsync(PlayerCardBuilderHelper.getLayoutName(page), new IQueryCallBack<CssLayout>() {
            @Override
            public void onResult(Exception e, CssLayout layout) {
                builderFeedNextPageCards(page);
            }
        });
    }

}
