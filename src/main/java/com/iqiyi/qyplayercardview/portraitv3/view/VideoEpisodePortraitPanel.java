/*
 * A portrait-mode floating panel that lists a video's episodes, with an optional preview tab and
 * an ad banner slot above the list. The constructor reads the episode card manager, decides from
 * its group-block count whether paging (and the banner) applies, builds the views and fires an ad
 * card event. On show it either fetches full episode data, showing a loading state and then
 * refreshing the grid and broadcasting event 11, or refreshes the grid at once; then it shows the
 * banner and sends a show pingback. Item clicks go to the presenter given through setPresenter.
 * External events either drive the ad banner or are forwarded to the child views.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.PreviewEpisodeViewPageAdapter;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeGridAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdCardEvent;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.QYVideoViewHolder;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.request.CardViewV3Request;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.context.QyContext;

public class VideoEpisodePortraitPanel extends AbstractFloatPanel implements LoadingView.IClickCallBack, IUpdateTopBg, IPanelType1Contracts.IView {

    private ViewGroup mViewGroup;
    private ViewGroup mAdParent;
    private TextView previewTag;
    private TextView episodeTag;
    private ImageView mCloseBtn;
    private View mShadow;
    private VideoEpisodeView mEpisodeView;
    private IEventBroadcaster mEventBroadcaster;
    private LoadingView mLoadingView;
    /**
     * Starts true, is cleared in the constructor and is set again by release; asynchronous request
     * callbacks check it so they do not touch views after release.
     */
    private boolean isRelease = true;
    /**
     * Lets turnPage run only on the first updatePanel. show clears it even when data is still
     * loading, so a later request success refreshes the grid without turning the page.
     */
    private boolean mNeedAdjustPostion = true;
    private EpisodeBannerView mEpisodeBannerView;
    private RelativeLayout mTop;
    /**
     * Static, so its value is shared by every panel instance. It is set by event 15 when paging
     * applies and reset in release.
     */
    public static boolean mHasAd = false;
    /**
     * Assigned in initView from QYAPPStatus and used as the key for the per-player holders in
     * PlayerDataCenter and QYVideoViewHolder.
     */
    private int hash;

    private PortraitPreviewEpisodeView previewEpisodeView;
    private EpisodeCardV3DataMgr cardV3DataMgr;
    private View previewDiv;
    /**
     * True when the manager has more than one group block; it gates the banner in showAD and the
     * ad handling of event 15.
     */
    private boolean mPage = false;
    private IPanelType1Contracts.IPresenter mPresenter;

    /**
     * The order matters: cardV3DataMgr and mPage must be set before initView, which reads them.
     * requestAd must come after initView, because it reads hash, which initView assigns.
     */
    public VideoEpisodePortraitPanel(Activity act, IEventBroadcaster broadcaster) {
        super(act);
        this.mEventBroadcaster = broadcaster;
        isRelease = false;
        cardV3DataMgr = VideoContentDataV3Entry.getEpisodeCardMgr();
        if (cardV3DataMgr != null && cardV3DataMgr.getGroupBlocks() != null) {
            mPage = cardV3DataMgr.getGroupBlocks().size() > 1;
        }
        initView();
        requestAd();
    }

    private void broadcastEventOut(int what, Object obj) {
        if (mEventBroadcaster != null) {
            mEventBroadcaster.broadcastEvent(what, obj);
        }
    }

    /**
     * The preview tab needs both a tvId and an albumId. This method returns false when
     * cardV3DataMgr is null.
     */
    private boolean checkShowPreView() {
        return cardV3DataMgr != null && !TextUtils.isEmpty(cardV3DataMgr.getTvId()) && !TextUtils.isEmpty(cardV3DataMgr.getAlbumId());
    }


    /**
     * Only signals Cupid when either DLController check passes, tagging the event with the current
     * vvId of the player keyed by hash.
     */
    private void requestAd() {
        if (DLController.getInstance().checkIsSimplifiedPridaVia() || DLController.getInstance().checkIsPridaVia()) {
            Cupid.onAdCardEvent(QYVideoViewHolder.getInstance(hash).getCurrentVvId(), AdCardEvent.AD_CARD_EVENT_SELECTION_BANNER_SHOW);
        }
    }

    /**
     * Does nothing when the manager is null or already has full info, so repeated calls from show
     * or the retry click do not re-request loaded data.
     */
    private void requestData() {
        if (cardV3DataMgr != null && !cardV3DataMgr.hasFullInfo()) {//如果还没有完整的卡片数据的话
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.LOADING);
            String albumId = cardV3DataMgr.getAlbumId();
            String tvId = cardV3DataMgr.getTvId();
            CardViewV3Request.RequestParams params = new CardViewV3Request.RequestParams();
            params.page = "player_tabs";
            cardV3DataMgr.requestFullEpisode(albumId, tvId, new IPortraitRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The callback may arrive after release; returning early keeps the loading
                    // view and grid untouched.
                    if (isRelease) return;
                    mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
                    updatePanel();
                    // Event 11 is broadcast with the data on success and with null on failure, so
                    // listeners learn the request finished either way.
                    broadcastEventOut(11, data);
                }

                @Override
                public void onFail(int code, Object data) {
                    if (isRelease) return;
                    // NET_BUSY lets the user retry: the loading view reports the click to onClick,
                    // which calls requestData again.
                    mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
                    broadcastEventOut(11, null);
                }
            }, params);
        }
    }

    /**
     * Sends a click pingback with a fixed rpage and block; the tab listeners pass "jjxj2_xj" for
     * the episode tab and "jjxj2_fj" for the preview tab.
     */
    private void sendClickPingback(String rseat) {
        Bundle mBundle = new Bundle();
        mBundle.putString("rpage", "half_ply");
        mBundle.putString("block", "P:0200010b");
        mBundle.putString("rseat", rseat);
        // The cid is concatenated with an empty string to turn it into a string value.
        mBundle.putString("c1", "" + PlayerDataCenter.getInstance(hash).getCurrentPlayVideoCid());
        mBundle.putString("qpid", PlayerDataCenter.getInstance(hash).getCurrentPlayVideoTvId());
        mBundle.putString("aid", PlayerDataCenter.getInstance(hash).getCurrentPlayVideoAlbumId());
        CardV3PingbackHelper.sendClickPingback(mActivity, 0, null, null, mBundle);
    }

    /**
     * The click event comes from the block when there is one; the bundle carrying aid is created
     * only when getPlayDetailId returns a non-empty id, otherwise null is passed.
     */
    private void sendClickVideoPingback(Block block) {
        Event event = null;
        if (block != null) {
            event = block.getClickEvent();
        }
        Bundle bundle = null;
        String albumId = getPlayDetailId();
        if (!TextUtils.isEmpty(albumId)) {
            bundle = new Bundle();
            bundle.putString("aid", albumId);
        }

        CardV3PingbackHelper.sendClickPingback(mActivity, 0, block, event, bundle);

        // An additional pingback goes out only for blocks whose other map has is_need_unlock equal
        // to "1".
        if (block != null && (block.other != null)) {
            if (TextUtils.equals(block.other.get("is_need_unlock"), "1")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("t", "20");
                params.put("rseat", "911071_Player_LockEpisodeClick1");
                PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
            }
        }
    }

    /**
     * Skipped when there is no card. The block id is the card id with "b" appended, and the
     * reported range runs from 0 to the card's block count.
     */
    private void sendShowPingback() {
        if (cardV3DataMgr == null || cardV3DataMgr.getCard() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        Card card = cardV3DataMgr.getCard();
        bundle.putString("block", card.id + "b");
        String albumId = getPlayDetailId();
        if (!TextUtils.isEmpty(albumId)) {
            bundle.putString("aid", albumId);
        }
        CardV3PingbackHelper.sendShowSectionPingback(QyContext.sAppContext, 0, card, 0, card.blockList.size(), bundle);

    }

    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.video_episode_portrait_panel, null);
    }


    public void initView() {
        mViewGroup = mContentView.findViewById(R.id.video_episode_portrait_vg);
        mAdParent = mContentView.findViewById(R.id.video_episode_portrait_ad);
        mCloseBtn = mContentView.findViewById(R.id.close);
        previewTag = mContentView.findViewById(R.id.preview_episode_title);
        previewDiv = mContentView.findViewById(R.id.episode_title_divider_line);
        episodeTag = mContentView.findViewById(R.id.episode_title);
        mShadow = mContentView.findViewById(R.id.shadow);
        mTop = mContentView.findViewById(R.id.layout_title);

        // The episode tab is bold in every case, but green only when the preview tab will also be
        // shown; otherwise it stays dark grey.
        episodeTag.setTextColor(Color.parseColor(checkShowPreView() ? "#0bbe06" : "#333333"));
        episodeTag.getPaint().setFakeBoldText(true);

        mLoadingView = new LoadingView(mActivity, mContentView.findViewById(R.id.loading_view_container));
        // hash is read here, before the banner view is built, because the banner view receives it
        // in its constructor.
        hash = QYAPPStatus.getInstance().getHashCode();
        mEpisodeBannerView = new EpisodeBannerView(mActivity, false, hash);
        mEpisodeBannerView.setEventBroadcaster(mEventBroadcaster);

        mLoadingView.registerListener(this);
        // Preview item clicks only ask the presenter to play; grid clicks below also fire the ad
        // event, send pingbacks and refresh the grid.
        PreviewEpisodeViewPageAdapter.OnBlockItemClickListener blockClickListener = new PreviewEpisodeViewPageAdapter.OnBlockItemClickListener() {
            @Override
            public void onBlockPlayViewClick(Block block) {
                if(mPresenter != null){
                    mPresenter.play(block);
                }
            }
        };
        previewEpisodeView = new PortraitPreviewEpisodeView(mActivity, blockClickListener, this, false);
        previewEpisodeView.updateCurrentPageData();
        VideoEpisodeGridAdapter.OnBlockItemClickListener gridClickListener = new VideoEpisodeGridAdapter.OnBlockItemClickListener() {
            @Override
            public void onBlockItemClick(Block block) {
                // With no presenter the click is ignored entirely, including the pingbacks and the
                // grid refresh.
                if(mPresenter != null){
                    mPresenter.play(block);
                    requestAd();
                    sendClickVideoPingback(block);
                    if (mEpisodeView != null) {
                        // Marks the grid as needing an update before notifying it, so the grid
                        // redraws after the new block starts playing.
                        mEpisodeView.setNeedUpdate(true);
                        mEpisodeView.notifyDataSetChange();
                    }
                }
            }
        };

        // The episode grid is the tab shown by default, so its view is added to the container
        // straight away.
        mEpisodeView = new VideoEpisodeView(cardV3DataMgr, 8192, gridClickListener, mEventBroadcaster, this);
        mViewGroup.addView(mEpisodeView.getContentView());
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresenter != null){
                    mPresenter.hidePanel();
                }
                broadcastEventOut(13, null);
            }
        });
        episodeTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // release nulls mEpisodeView, so the grid is rebuilt on demand with the same click
                // listener.
                if (mEpisodeView == null) {
                    mEpisodeView = new VideoEpisodeView(cardV3DataMgr, 8192, gridClickListener, mEventBroadcaster, VideoEpisodePortraitPanel.this);
                }
                // The container holds only the current tab's view; each tab click clears it before
                // adding its own view.
                mViewGroup.removeAllViews();
                episodeTag.setTextColor(Color.parseColor(checkShowPreView() ? "#0bbe06" : "#333333"));
                episodeTag.getPaint().setFakeBoldText(true);
                previewTag.setTextColor(Color.parseColor("#333333"));
                previewTag.getPaint().setFakeBoldText(false);
                mViewGroup.addView(mEpisodeView.getContentView());
                sendClickPingback("jjxj2_xj");
            }
        });
        previewTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewEpisodeView == null)
                    previewEpisodeView = new PortraitPreviewEpisodeView(mActivity, blockClickListener, VideoEpisodePortraitPanel.this, false);
                previewEpisodeView.updateCurrentPageData();
                mViewGroup.removeAllViews();
                previewTag.setTextColor(Color.parseColor("#0bbe06"));
                previewTag.getPaint().setFakeBoldText(true);
                episodeTag.setTextColor(Color.parseColor("#333333"));
                episodeTag.getPaint().setFakeBoldText(false);
                mViewGroup.addView(previewEpisodeView.getContentView());
                sendClickPingback("jjxj2_fj");
            }
        });

        // The preview tab and its divider are hidden together when the manager lacks either a tvId
        // or an albumId.
        if (checkShowPreView()) {
            previewTag.setVisibility(View.VISIBLE);
            previewDiv.setVisibility(View.VISIBLE);
        } else {
            previewTag.setVisibility(View.GONE);
            previewDiv.setVisibility(View.GONE);
        }

    }

    private void turnPage() {
        if (mEpisodeView != null) {
            mEpisodeView.turnPage();
        }
    }


    /**
     * The banner appears only when paging applies. The padding change is posted so it runs after
     * the ad container has been laid out.
     */
    private void showAD() {
        if (mPage && mEpisodeBannerView != null && mAdParent != null) {
            mEpisodeBannerView.showAD(mAdParent);
        }

        if (mEpisodeView != null && mAdParent != null) {
            mAdParent.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because release may null the views before
                    // it runs.
                    if (mEpisodeView != null && previewEpisodeView!=null) {
                        mEpisodeView.changeViewTopPadding();
                        previewEpisodeView.changeViewTopPadding();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(LoadingView.LOAD_STATE load_state) {
        requestData();
    }

    @Override
    public boolean onExternalEvent(int event, Object object) {
        // Event 4 prepares the banner with no ad data and fires the same Cupid show event as
        // requestAd.
        if (event == 4) {
            readyEpisodeAd(null);
            if (DLController.getInstance().checkIsSimplifiedPridaVia() || DLController.getInstance().checkIsPridaVia()) {
                Cupid.onAdCardEvent(QYVideoViewHolder.getInstance(hash).getCurrentVvId(), AdCardEvent.AD_CARD_EVENT_SELECTION_BANNER_SHOW);
            }
        } else if (event == 15) {
            if (mPage) {
                mHasAd = true;
                if (previewEpisodeView != null && mEpisodeView != null) {
                    mEpisodeView.changeViewTopPadding();
                    previewEpisodeView.changeViewTopPadding();
                }
                readyEpisodeAd((PriveMex) object);
                return true;
            } else {
                if (mEpisodeView != null) {
                    mEpisodeView.onExternalEvent(event, object);
                }
            }
            return false;
        }
        // Every other event goes to both child views, and false is always returned.
        if (previewEpisodeView != null) {
            previewEpisodeView.onExternalEvent(event, object);
        }
        if (mEpisodeView == null) {
            return false;
        }
        mEpisodeView.onExternalEvent(event, object);
        return false;
    }

    /**
     * ad is null when called for event 4; the banner view receives the ad container together with
     * it.
     */
    public void readyEpisodeAd(PriveMex<BannerCommonAD> ad) {
        if (mEpisodeBannerView != null)
            mEpisodeBannerView.readyEpisodeAd(mAdParent, ad);
    }

    /**
     * Sets isRelease so pending request callbacks return early, and resets the static mHasAd so
     * the next panel starts without the ad flag.
     */
    @Override
    public void release() {
        super.release();
        isRelease = true;
        previewEpisodeView.release();
        previewEpisodeView = null;
        mEpisodeView = null;
        mHasAd = false;
        mShadow = null;
    }

    @Override
    public void setPanelTitle(String title) {

    }

    @Override
    public void setPresenter(IPanelType1Contracts.IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The mgr argument is not used; the panel always works from the manager it read when
     * constructed.
     */
    @Override
    public void show(AbstractCardDataMgr mgr) {
        super.show();
        // 如果卡片数据还未拿到的话
        // 重新拉取卡片数据
        if(cardV3DataMgr != null && !cardV3DataMgr.hasFullInfo()){
            requestData();
        } else {
            // 如果加载状态不是完成
            // 显示完成状态
            if(cardV3DataMgr != null && mLoadingView !=null
                    && mLoadingView.getCurState() != LoadingView.LOAD_STATE.COMPLETE){
                mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
            }
            updatePanel();
        }
        // The banner and the show pingback are sent whether or not the data is still loading.
        showAD();
        sendShowPingback();
        mNeedAdjustPostion = false;
    }

    @Override
    public void show(List<Block> targetBlockList) {

    }

    /**
     * Called from show and from the request success callback. The page is turned only the first
     * time, and the grid is notified on every call.
     */
    public void updatePanel() {
        if (mNeedAdjustPostion) {
            turnPage();
        }
        mEpisodeView.notifyDataSetChange();
        mNeedAdjustPostion = false;
    }

    /**
     * Does nothing unless both the title layout and the shadow exist, and release nulls mShadow.
     * Below level 2 it sets the title alpha and posts a shadow visibility change; from level 2 on
     * it also dims the ad container and leaves the shadow as it is.
     */
    @Override
    public void updateTopTitleBg(int level, final boolean visible) {
        if (mTop != null && mShadow != null) {

            if (level < 2) {
                mTop.setAlpha(0.96f);
                mShadow.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because release may clear mShadow before the posted
                        // runnable runs.
                        if (mShadow != null)
                            mShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                });
            } else if(level >= 2){
                mTop.setAlpha(0.96f);
                mAdParent.setAlpha(0.96f);
            }
        }
    }

    @Override
    public void updateTopTitleBg(boolean visible) {

    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {

    }
}
