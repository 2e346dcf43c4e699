/*
 * Builds a floating panel whose content area shows either the episode list or, when the current
 * video has both a tvId and an albumId, a preview list, with one of the two tab headers
 * highlighted. Episode data comes from the EpisodeCardV3DataMgr passed in, and its hash code keys
 * the per-player singletons (QYVideoViewHolder, PlayerDataCenter) used for ad events and
 * pingbacks. On show() it fetches the full episode data if missing, moves the list through its
 * loading states, then refreshes it and sends a show pingback. Episode clicks go to the presenter
 * only after setPresenter has been called. External events are passed to both child views, and
 * type 14 starts a data request.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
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
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.EpisodeListAdapter;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.PreviewEpisodeViewPageAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdCardEvent;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.QYVideoViewHolder;
import org.teldetix.video.request.CardViewV3Request;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.context.QyContext;

public class OldProgramPanel extends AbstractFloatPanel implements IUpdateTopBg, IPanelType1Contracts.IView {
    /**
     * May be null; broadcastEventOut checks for that, so results from requestData are then dropped
     * without error.
     */
    private final IEventBroadcaster mEventBroadcaster;
    private final EpisodeCardV3DataMgr mCardDataMgr;

    // 用于多级列表的首层列表(分集列表)
    private PortraitListEpisodeView mPortraitListEpisodeView;//列表页
    private PortraitPreviewEpisodeView previewEpisodeView;
    private IPanelType1Contracts.IPresenter mPresenter;
    private TextView mTitleView;
    private TextView mPreviewTab;
    private View mPreviewDiv;
    private ViewGroup mListEpisodeViewCnt;
    private RelativeLayout mTitleRelative;
    private View mShadowView;
    /**
     * Cached once from the data manager and used for ad events and the initial list view, while
     * the pingbacks and a recreated list view read the manager's hash code afresh.
     */
    private final int hashCode;


    /**
     * The list view must exist before initView, because initView attaches its view to the content
     * container as the first tab.
     */
    public OldProgramPanel(Activity activity, @NonNull EpisodeCardV3DataMgr cardDataMgr, IEventBroadcaster broadcaster) {
        super(activity);
        this.mEventBroadcaster = broadcaster;
        this.mCardDataMgr = cardDataMgr;
        this.hashCode = this.mCardDataMgr.getHashCode();
        mPortraitListEpisodeView = new PortraitListEpisodeView(mActivity, mCardDataMgr, hashCode,
                onBlockItemClickListener, false, broadcaster , this);
        initView();
        requestAd(hashCode);
    }

    private void broadcastEventOut(int type, Object object) {
        if (mEventBroadcaster != null) {
            mEventBroadcaster.broadcastEvent(type, object);
        }
    }

    /**
     * Both ids must be non-empty. The same check decides the preview tab's visibility and whether
     * the title is drawn with the highlight colour.
     */
    private boolean checkShowPreView(){
        return !TextUtils.isEmpty(mCardDataMgr.getTvId()) && !TextUtils.isEmpty(mCardDataMgr.getAlbumId());
    }

    private void initView() {
        //初始化标题头
        mTitleView = mContentView.findViewById(R.id.title);
        mTitleRelative = mContentView.findViewById(R.id.title_layout);
        mShadowView = mContentView.findViewById(R.id.shadow);
        // The title is highlighted only when a second tab exists to set it apart from. With no
        // preview tab it keeps the plain colour.
        mTitleView.setTextColor(Color.parseColor(checkShowPreView() ? "#0bbe06" : "#333333" ));
        mTitleView.getPaint().setFakeBoldText(true);
        mPreviewTab = mContentView.findViewById(R.id.preview_episode_title);
        if (isMultiCollectionCard()) {
            mPreviewTab.setText(R.string.player_float_preview_multi_episode_title);
        }
        mPreviewDiv = mContentView.findViewById(R.id.episode_title_divider_line);
        ImageView closeButton = mContentView.findViewById(R.id.close);
        //初始化listEpisode区域
        mListEpisodeViewCnt = mContentView.findViewById(R.id.listepisode_view);
        // The episode list is the first content shown.
        mListEpisodeViewCnt.addView(mPortraitListEpisodeView.getView());
        PreviewEpisodeViewPageAdapter.OnBlockItemClickListener previewClickListener =
                new PreviewEpisodeViewPageAdapter.OnBlockItemClickListener() {
                    @Override
                    public void onBlockPlayViewClick(Block b) {
                        if (mPresenter != null) {
                            mPresenter.play(b);
                        }
                    }
                };
        // The preview view is built and filled up front, so the first tap on its tab only has to
        // swap the content.
        previewEpisodeView = new PortraitPreviewEpisodeView(mActivity,previewClickListener, this, isMultiCollectionCard());
        previewEpisodeView.updateCurrentPageData();
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release() has nulled the list view, tapping the title builds a new one
                // instead of failing.
                if (mPortraitListEpisodeView == null) {
                    mPortraitListEpisodeView = new PortraitListEpisodeView(mActivity, mCardDataMgr, mCardDataMgr.getHashCode(),
                            onBlockItemClickListener, false, mEventBroadcaster, OldProgramPanel.this);
                }
                // Removing all children before adding keeps exactly one tab's view in the
                // container.
                mListEpisodeViewCnt.removeAllViews();
                mTitleView.setTextColor(Color.parseColor(checkShowPreView() ? "#0bbe06" : "#333333" ));
                // Bold follows the same preview check, so without a preview tab the title goes
                // back to normal weight.
                mTitleView.getPaint().setFakeBoldText(checkShowPreView());
                mPreviewTab.setTextColor(Color.parseColor("#333333") );
                mPreviewTab.getPaint().setFakeBoldText(false);
                mListEpisodeViewCnt.addView(mPortraitListEpisodeView.getView());
                // The rseat value tells the pingback which tab was tapped, "jjxj2_xj" here and
                // "jjxj2_fj" for preview.
                sendClickPingback("jjxj2_xj");
            }
        });
        mPreviewTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewEpisodeView == null)
                    previewEpisodeView = new PortraitPreviewEpisodeView(mActivity,
                            previewClickListener, OldProgramPanel.this, isMultiCollectionCard());
                // Refreshed on every selection, not only when the view is first created.
                previewEpisodeView.updateCurrentPageData();
                mListEpisodeViewCnt.removeAllViews();
                mPreviewTab.setTextColor(Color.parseColor("#0bbe06"));
                mPreviewTab.getPaint().setFakeBoldText(true);
                mTitleView.setTextColor(Color.parseColor("#333333"));
                mTitleView.getPaint().setFakeBoldText(false);
                mListEpisodeViewCnt.addView(previewEpisodeView.getContentView());
                sendClickPingback("jjxj2_fj");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.hidePanel();
                }
            }
        });
        // The divider is shown or hidden together with the tab it separates.
        mPreviewTab.setVisibility(checkShowPreView() ? View.VISIBLE: View.GONE);
        mPreviewDiv.setVisibility(checkShowPreView() ? View.VISIBLE: View.GONE);
    }

    /**
     * Null manager or null card counts as not multi-collection. The result selects the preview tab
     * label, the preview view's mode and the pingback block value.
     */
    private boolean isMultiCollectionCard() {
        if (mCardDataMgr == null) {
            return false;
        }
        Card card = mCardDataMgr.getCard();
        if (card == null) {
            return false;
        }
        return CardV3InternalName.play_multi_collection.name().equals(card.alias_name);
    }

    /**
     * The ad card event is sent only when either DLController check passes. The vvid comes from
     * the video holder keyed by tag. This runs once at construction and again on each episode
     * click.
     */
    private void requestAd(final int tag) {
        if (DLController.getInstance().checkIsSimplifiedPridaVia() || DLController.getInstance().checkIsPridaVia()) {
            int vvid = QYVideoViewHolder.getInstance(tag).getCurrentVvId();
            Cupid.onAdCardEvent(vvid, AdCardEvent.AD_CARD_EVENT_SELECTION_BANNER_SHOW);
        }
    }

    /**
     * Clicks arriving before a presenter is set are ignored entirely, with no play, ad event or
     * pingback.
     */
    private final EpisodeListAdapter.OnBlockItemClickListener onBlockItemClickListener = new EpisodeListAdapter.OnBlockItemClickListener() {
        @Override
        public void onBlockItemClick(Block b) {
            if (mPresenter != null) {
                mPresenter.play(b);
                requestAd(hashCode);
                sendClickVideoPingback(b);//专辑剧集panel点击播放按钮
            }
        }
    };

    /**
     * Returns early when the list view is null, for example after release(). With full info
     * already present, it just marks the list complete and redraws it with no network call.
     */
    private void requestData() {
        if (this.mCardDataMgr == null || mPortraitListEpisodeView == null) {
            return;
        }
        if (!mCardDataMgr.hasFullInfo()) {
            mPortraitListEpisodeView.showLoadState(LoadingView.LOAD_STATE.LOADING);
            String albumId = mCardDataMgr.getAlbumId();
            String tvId = mCardDataMgr.getTvId();
            // Only the page field is set ("player_tabs") before the params go with the
            // full-episode request.
            CardViewV3Request.RequestParams param = new CardViewV3Request.RequestParams();
            param.page = "player_tabs";
            this.mCardDataMgr.requestFullEpisode(albumId, tvId, new IPortraitRequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The callback can arrive after the panel is released, so it must not touch
                    // the list view then.
                    if (isReleased()) {
                        return;
                    }
                    mPortraitListEpisodeView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
                    mPortraitListEpisodeView.updatePanel();
                    // Both outcomes broadcast type 11, with the result on success and null on
                    // failure, so listeners tell them apart by the null.
                    broadcastEventOut(11, result);
                }

                @Override
                public void onFail(int stateCode, Object requestCode) {
                    if (isReleased()) {
                        return;
                    }
                    mPortraitListEpisodeView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
                    broadcastEventOut(11, null);
                }
            }, param);
        } else {
            mPortraitListEpisodeView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
            mPortraitListEpisodeView.updatePanel();
        }
    }

    @Override
    protected View createView() {
        // Inflated with a null parent, so the layout's root attributes are not resolved against
        // any container.
        return LayoutInflater.from(mActivity).inflate(R.layout.player_panel_listepisode_v3, null);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public boolean isReleased() {
        return super.isReleased();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public boolean onExternalEvent(int type, Object object) {
        // Both child views receive every event before the panel itself reacts to type 14. The
        // method always returns false.
        if(mPortraitListEpisodeView!=null){
            mPortraitListEpisodeView.onExternalEvent(type, object);
        }
        if(previewEpisodeView!=null){
            previewEpisodeView.onExternalEvent(type, object);
        }
        if (14 == type) {
            requestData();
        }
        return false;
    }

    @Override
    public void release() {
        // The list view is released and cleared before the superclass release, so requestData and
        // the title tab later see null and act on it.
        if (mPortraitListEpisodeView != null) {
            mPortraitListEpisodeView.release();
            mPortraitListEpisodeView = null;
        }
        super.release();
    }

    @Override
    public void setPanelTitle(String title) {
        // A null or empty title is ignored and the previous text stays.
        if (StringUtils.isEmpty(title)) {
            return;
        }
        mTitleView.setText(title);
    }

    @Override
    public void setPresenter(IPanelType1Contracts.IPresenter p) {
        this.mPresenter = p;

    }

    @Override
    public void show() {
        super.show();
        // A missing manager falls through to the else branch, which redraws the list from whatever
        // it already has.
        if(this.mCardDataMgr != null && !this.mCardDataMgr.hasFullInfo()) {
            requestData();
        } else {
            mPortraitListEpisodeView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
            mPortraitListEpisodeView.updatePanel();
        }
        if (mPortraitListEpisodeView != null) {
            // The list's ad is shown on every show(), after the load state has been set.
            mPortraitListEpisodeView.showAD();
        }
        sendShowPingback();
    }

    @Override
    public void show(AbstractCardDataMgr cardDataMgr) {
        show();
    }

    @Override
    public void show(List<Block> blocks) {
        show();
    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {

    }

    @Override
    public void updateTopTitleBg(boolean visible) {

    }

    @Override
    public void updateTopTitleBg(int firstVisibleItemPosition, boolean isTotallyVisible) {
       if(mTitleRelative != null){
           // The shadow is only updated while the first visible item is at position 0 or 1. At
           // position 5, for example, it keeps its last visibility.
           if(firstVisibleItemPosition < 2) {
               mShadowView.setVisibility(isTotallyVisible ? View.VISIBLE : View.GONE);
           }
           // The title bar alpha is set to 0.96 on every scroll callback whenever the layout
           // exists.
           mTitleRelative.setAlpha(0.96f);
       }
    }

    private void sendClickPingback(String rseat) {
        // The block value depends on whether the card is a multi-collection card.
        String block = isMultiCollectionCard() ? "P:0200480b" :"P:0200010b";
        Bundle bundle = new Bundle();
        bundle.putString("rpage", "half_ply");
        bundle.putString("block", block);
        bundle.putString("rseat", rseat);
        // Concatenating with "" turns whatever getCurrentPlayVideoCid returns into its string form
        // for the bundle.
        bundle.putString("c1", "" + PlayerDataCenter.getInstance(mCardDataMgr.getHashCode()).getCurrentPlayVideoCid());
        bundle.putString("qpid", PlayerDataCenter.getInstance(mCardDataMgr.getHashCode()).getCurrentPlayVideoTvId());
        bundle.putString("aid", PlayerDataCenter.getInstance(mCardDataMgr.getHashCode()).getCurrentPlayVideoAlbumId());
        CardV3PingbackHelper.sendClickPingback(mActivity, 0, null, null, bundle);
    }

    private void sendClickVideoPingback(Block block) {
        // A null block gives a null event. The block itself is still passed through to the
        // pingback helper.
        Event event = null;
        if (block != null) {
            event = block.getClickEvent();
        }
        String playDetailId = getPlayDetailId();
        Bundle bundle = null;
        // Without a play detail id the bundle stays null instead of holding an empty "aid".
        if (!TextUtils.isEmpty(playDetailId)) {
            bundle = new Bundle();
            bundle.putString("aid", playDetailId);
        }
        // 点击专辑剧集panel播放按钮pingback
        CardV3PingbackHelper.sendClickPingback(mActivity, 0, block, event, bundle);
    }

    private void sendShowPingback() {
        // No show pingback is sent until the manager has a card.
        if(this.mCardDataMgr == null || this.mCardDataMgr.getCard() == null) return;
        Bundle bundle = new Bundle();
        Card card = this.mCardDataMgr.getCard();
        // The block id is the card id with "b" appended, so a card id of "123" gives "123b".
        bundle.putString("block", card.id + "b");
        String playDetailId = getPlayDetailId();
        if (!TextUtils.isEmpty(playDetailId)) {
            bundle.putString("aid", playDetailId);
        }
        // The section covers every block of the card, from index 0 to blockList.size().
        CardV3PingbackHelper.sendShowSectionPingback(QyContext.sAppContext, 0, card, 0, card.blockList.size(), bundle);
    }
}
