/*
 * Opens float panels on a portrait player page, choosing a builder by the page-type string and
 * keeping each opened panel's presenter on a stack so the newest is closed first. showPanel
 * creates and shows a presenter through one of the perform* methods and pushes what it returns.
 * Hiding pops the top presenter and calls hidePanel then release. External events go to every
 * stacked presenter. A show notice is sent when one panel is open and a hide notice when none are.
 * The "type_wo_pai_detail" type instead adds a module-supplied fragment into a view inflated from
 * a ViewStub, tracked by floatPanelView and panelFragment rather than the stack.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.event.IExternalEventConstants;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.event.PlayerBaseCardListener;
import com.iqiyi.qyplayercardview.event.PlayerSelfCardListener;
import com.iqiyi.qyplayercardview.event.data.OpenH5EventData;
import com.iqiyi.qyplayercardview.listener.CardEventFactory;
import com.iqiyi.qyplayercardview.panel.PortraitEducationPlanPanel;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IFeedPictureContracts;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IHeatContract;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPlaylistPanelContracts;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPortraitContract;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IRateMovieContracts;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IWebViewContracts;
import com.iqiyi.qyplayercardview.request.MovieRatingInfoRequest;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.qyplayercardview.util.PaopaoCommentUtils;
import com.iqiyi.qyplayercardview.video.QYPlayerDoEventLogicDefaultImpl;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.IQYVideoViewPresenter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

public class FloatPanelPresenter implements IPanelPresenter {
    private static final String TAG = "FloatPanelPresenter";

    /**
     * Guards the "education" page type: while true, showPanel builds no education panel and pushes
     * nothing; it is set from outside through changeEducationPanelShowState.
     */
    private boolean isEducationPanelShowing = false;

    /**
     * Key handed to panel presenters, card listeners and PlayerDataCenter.getInstance to pick this
     * player's data.
     */
    protected int mHashCode;
    protected Activity mActivity;
    /**
     * Null until performShowWoPaiPanel inflates the "portrait_float" stub; hideFloatFragment,
     * onExternalEvent and release read it.
     */
    protected View floatPanelView;
    /**
     * Fragment fetched from the module manager in performShowWoPaiPanel; it is added into
     * floatPanelView and removed when that view is hidden.
     */
    protected Fragment panelFragment;

    protected FragmentManager mFragmentManager;

    private final QYPlayerDoEventLogicDefaultImpl.IPlayerViewControllerCallback mPlayerViewControllerCallback;
    protected IPortraitContract.IView portraitView;

    /**
     * The top element is the most recently shown panel, so popping closes panels in reverse order
     * of opening.
     */
    protected Stack<IPanelLogicPresenter> panelStack;

    /**
     * Replaced each time a detail panel is shown, so updateAdapter reaches the most recent one.
     */
    private IPanelType1Contracts.IPresenter mVideoDetailPresenter;
    /**
     * Cached so a detail panel created later starts with the latest adapter.
     */
    private PortraitV3DetailPanelRecyclerAdapter mPortraitV3DetailPanelRecyclerAdapter;

    /**
     * Read when building the education panel's event logic; it stays null until setVideoPlayer is
     * called.
     */
    private IQYVideoViewPresenter videoPlayer;

    public FloatPanelPresenter(IPortraitContract.IView portraitView, Activity mActivity, int hashCode, QYPlayerDoEventLogicDefaultImpl.IPlayerViewControllerCallback playerViewControllerCallback) {
        this.mActivity = mActivity;
        this.portraitView = portraitView;
        this.mHashCode = hashCode;
        this.mPlayerViewControllerCallback = playerViewControllerCallback;
        panelStack = new Stack<>();
        // The cast requires the Activity to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        mFragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
    }

    @Override
    public void removeFromStack(IPanelLogicPresenter panel) {
        // Removes the first matching entry, and does nothing if the panel is not stacked; the hide
        // notice then fires if the stack became empty.
        panelStack.remove(panel);
        checkIsNeedNotifyPaoPaoPanelHide();
    }

    @Override
    public void showPanel(String pageType, EventData data) {
        IPanelLogicPresenter panel = null;
        // Each branch builds and shows a presenter; only a non-null result is pushed. Nothing is
        // pushed for the WoPai branch, for the education branch while its flag is set, or when
        // performShowOldProgramPanel returns null.
        if ("play_collection".equals(pageType)) {
            panel = performShowVideoEpisodePanel(pageType);
        } else if ("play_old_program".equals(pageType) || CardV3InternalName.play_multi_collection.name().equals(pageType)) {
            panel = performShowOldProgramPanel(pageType);
        } else if ("feed_picture_detail".equals(pageType)) { //图文
            panel = performShowFeedPicturePanel(data);
        } else if ("play_heat".equals(pageType)) {
            panel = performShowHeatPanel(data);
        } else if ("play_detail".equals(pageType)) {
            panel = performShowVideoDetailPanel();
        } else if ("education".equals(pageType)) {
            if (!isEducationPanelShowing) {
                panel = performShowEducationPanel();
            }
        } else if ("play_star_vote".equals(pageType)) {
            panel = performShowNextStarVotePanel(pageType, data);
        } else if ("type_wo_pai_detail".equals(pageType)) {
            performShowWoPaiPanel(data);
        } else if ("rate_movie".equals(pageType)) {
            panel = performShowRateMoviePanel(data);
        } else if ("type_play_portrait_harf_screen_webview_panel".equals(pageType)) {
            panel = performShowPortraitWebViewADPanle(data);
        } else if ("play_video_play_list".equals(pageType)) {
            panel = performShowPlaylistPanel(pageType);
        } else {
            panel = performShowCommonPanel(pageType, mHashCode);
        }
        if (panel != null) {
            panelStack.push(panel);
        }
        // This checks the size, not whether a push happened: going from 0 to 1 sends panelShow,
        // opening a second panel (size 2) sends nothing, and a call that pushes nothing while one
        // panel is open sends it again.
        checkIsNeedNotifyPaoPaoPanelShow();
    }

    @Override
    public void showPanel(String pageType, _B item) {
        // This overload handles only "feed_picture_detail"; other page types do nothing, and no
        // show notice is sent.
        IPanelLogicPresenter panel = null;
        if ("feed_picture_detail".equals(pageType)) {//图文
            panel = performShowFeedPicturePanel(item);
        } else {
            panel = null;
        }
        if (panel != null) {
            panelStack.push(panel);
        }
    }

    @Override
    public boolean onKeyBackEvent() {
        // Returns true when a panel was popped, marking the back press as consumed; an empty stack
        // gives false. No hide notice is sent on this path.
        return hideAndReleaseCurrentPanel(false);
    }

    @Override
    public boolean onExternalEvent(int cmd, Object data) {
        boolean hasFloadPanelFragment = false;

        //切换分集的时候，直接隐藏所有面板
        if (cmd == 4 && data instanceof IExternalEventConstants.VideoChangedEventData
                && ((IExternalEventConstants.VideoChangedEventData) data).isReqAll) {
            // Command 4 with isReqAll closes every panel, one pop per pass until empty, then sends
            // one hide notice and reports the event consumed.
            while (!panelStack.isEmpty()) {
                hideAndReleaseCurrentPanel(false);
            }
            checkIsNeedNotifyPaoPaoPanelHide();
            return true;
        }

        //消息分发
        if (panelStack != null && panelStack.size() > 0) {
            // Every stacked panel receives the event even after one consumes it; the result is the
            // OR of all their answers, e.g. false, true, false gives true.
            Iterator<IPanelLogicPresenter> iterator = panelStack.iterator();
            while (iterator.hasNext()) {
                IPanelLogicPresenter panel = iterator.next();
                boolean hasMsgConsumed = panel.onExternalEvent(cmd, data);
                hasFloadPanelFragment = hasFloadPanelFragment || hasMsgConsumed;
            }
        }

        // Command 5 also slides out the fragment panel when it is visible, and that counts as
        // consumed.
        if (cmd == 5
                && floatPanelView != null && mActivity != null && mFragmentManager != null
                && floatPanelView.getVisibility() == View.VISIBLE) {
            hideFloatFragment();
            hasFloadPanelFragment = true;
        }

        return hasFloadPanelFragment;
    }

    @Override
    public void hidePanel() {
        hideAndReleaseCurrentPanel(false);
        checkIsNeedNotifyPaoPaoPanelHide();
    }

    /**
     * Pops the top presenter and calls hidePanel before release; returns whether the stack held a
     * panel. A null entry is popped without being hidden but still counts as a hit.
     */
    private boolean hideAndReleaseCurrentPanel(boolean onSetting) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "current panel stack has size = " + panelStack.size());
        }
        boolean hit = false;
        if (!panelStack.isEmpty()) {
            IPanelLogicPresenter panel = panelStack.pop();
            if (panel != null) {
                panel.hidePanel();
                panel.release();
            }
            hit = true;
        }
        return hit;
    }

    @Override
    public void stopBaseLinePlayer() {
        if (portraitView != null) {
            portraitView.stopVideo();
        }
    }

    @Override
    public void startBaseLinePlayer() {
        if (portraitView != null) {
            portraitView.startVideo();
        }
    }

    @Override
    public boolean play(Block mBlock) {
        if (portraitView != null) {
            return portraitView.play(mBlock);
        }
        // With no portrait view the result is true.
        return true;
    }

    @Override
    public void sendBlockItemShowPingback(List<Block> blocks) {
        if (portraitView != null) {
            portraitView.sendBlockItemShowPingback(blocks);
        }
    }

    @Override
    public boolean broadCastEvent(int behaviorType, Object obj) {
        if (portraitView != null) {
            portraitView.broadcastEvent(behaviorType, obj);
        }
        // Returns false whatever the broadcast does.
        return false;
    }

    @Override
    public void changeEducationPanelShowState(boolean show) {
        isEducationPanelShowing = show;
    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {
        this.mPortraitV3DetailPanelRecyclerAdapter = adapter;
        // Only the latest detail presenter is updated; the adapter is also kept for detail panels
        // created later.
        if (mVideoDetailPresenter != null) {
            mVideoDetailPresenter.updateAdapter(adapter);
        }
    }

    public void setVideoPlayer(IQYVideoViewPresenter videoPlayer) {
        this.videoPlayer = videoPlayer;
    }


    @Override
    public void release() {
        // A visible fragment panel is hidden at once, with no animation, before the activity
        // reference is cleared and the stack is drained.
        if (floatPanelView != null && mActivity != null && mFragmentManager != null && floatPanelView.getVisibility() == View.VISIBLE) {
            floatPanelView.setVisibility(View.GONE);
            mFragmentManager.beginTransaction().remove(panelFragment).commitAllowingStateLoss();
        }
        mActivity = null;
        while (!panelStack.isEmpty()) {
            hideAndReleaseCurrentPanel(true);
        }
    }

    @Override
    public void onActivityPause() {
    }

    public void hideFloatFragment() {
        // The view is hidden and the fragment removed only when the animation ends, so the panel
        // stays visible while it slides. floatPanelView must already be inflated, or this throws.
        // commitAllowingStateLoss lets the removal go through even after the activity state is
        // saved.
        Animation slide_out_region = AnimationUtils.loadAnimation(mActivity, R.anim.player_anim_pop_bottom_out);
        slide_out_region.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FragmentManager fragmentManager = mFragmentManager;
                floatPanelView.setVisibility(View.GONE);
                fragmentManager.beginTransaction().remove(panelFragment).commitAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        floatPanelView.startAnimation(slide_out_region);
    }


    public void checkIsNeedNotifyPaoPaoPanelShow() {
        // Sends panelShow when exactly one panel is stacked; at size 0 or 2 and above nothing is
        // sent.
        if (panelStack != null && panelStack.size() == 1) {
            PaopaoCommentUtils.deliverVideoEventToPaoPao(2028, "panelShow", mActivity, null);
        }
    }

    public void checkIsNeedNotifyPaoPaoPanelHide() {
        // Sends panelHide only when the stack is empty, so closing one of two panels sends
        // nothing.
        if (panelStack != null && panelStack.size() == 0) {
            PaopaoCommentUtils.deliverVideoEventToPaoPao(2028, "panelHide", mActivity, null);
        }
    }


    private boolean checkIfStackContainsPanel(String pageType) {
        // A null or empty page type gives false without looking at the stack; page types other
        // than the old-program, multi-collection and collection types also give false.
        if (TextUtils.isEmpty(pageType)) {
            return false;
        }

        Iterator<IPanelLogicPresenter> iterator = panelStack.iterator();
        while (iterator.hasNext()) {
            IPanelLogicPresenter presenter = iterator.next();
            if ("play_old_program".equals(pageType) || CardV3InternalName.play_multi_collection.name().equals(pageType)) {
                return presenter instanceof OldProgramPanelPresenter;
            } else if ("play_collection".equals(pageType)) {
                return presenter instanceof VideoEpisodePortraitPresenter;
            }
        }
        return false;
    }


    /*************************************************************************************************************/
    /**************************************************浮层面板展示**************************************************/
    /*************************************************************************************************************/
    public IPanelLogicPresenter performShowHeatPanel(EventData data) {
        // Empty ids are passed when data, its event or event.data is missing, so the heat panel
        // still opens.
        String mAlbumId = "";
        String mVideoId = "";
        if (data != null) {
            Event event = data.getEvent();
            if (event != null && event.data != null) {
                mAlbumId = event.data.album_id;
                mVideoId = event.data.tv_id;
            }
        }

        IHeatContract.IPresenter heatPresenter = new HeatPresenter(mHashCode, mActivity, this);
        heatPresenter.showPanel(mAlbumId, mVideoId);
        return heatPresenter;
    }

    public IPanelLogicPresenter performShowFeedPicturePanel(EventData data) {
        IFeedPictureContracts.IPresenter feedPicPresenter = new FeedPicturePresenter(mActivity, this);
        feedPicPresenter.showPanel(data);
        return feedPicPresenter;
    }

    public IPanelLogicPresenter performShowFeedPicturePanel(_B item) {
        IFeedPictureContracts.IPresenter feedPicPresenter = new FeedPicturePresenter(mActivity, this);
        feedPicPresenter.showPanel(item);
        return feedPicPresenter;
    }

    public IPanelLogicPresenter performShowCommonPanel(String pageType, int hashCode) {
        IPanelType1Contracts.IPresenter type1Presenter = new VideoType1Presenter(this, mActivity, pageType, hashCode);
        type1Presenter.showPanel();
        return type1Presenter;
    }

    public IPanelLogicPresenter performShowVideoEpisodePanel(String pageType) {
        IPanelType1Contracts.IPresenter episodePresenter = new VideoEpisodePortraitPresenter(mActivity, pageType, this);
        episodePresenter.showPanel();
        return episodePresenter;
    }

    private IPanelLogicPresenter performShowEducationPanel() {
        // Sets up the education panel's event handling. The factory sends card events to the base
        // listener, and inner events go to the self listener. Both listeners share one
        // QYPlayerDoEventLogicDefaultImpl built from videoPlayer and the view-controller callback.
        PlayerBaseCardListener playMainPageListener = new PlayerBaseCardListener(mActivity, mHashCode);
        final CardEventFactory cardEventFactory = CardEventFactory.createInstance(mActivity);
        final PlayerSelfCardListener playerSelfCardListener = new PlayerSelfCardListener(mActivity, mHashCode);
        QYPlayerDoEventLogicDefaultImpl mQYPlayerUIEventListener = new QYPlayerDoEventLogicDefaultImpl(mActivity, videoPlayer, mPlayerViewControllerCallback);
        cardEventFactory.setCardEventListener(playMainPageListener);

        // 关联三大事件处理者
        playerSelfCardListener.setmQYPlayerUIEventListener(mQYPlayerUIEventListener);
        playMainPageListener.setmQYPlayerUIEventListener(mQYPlayerUIEventListener);

        // 控制事件
        IInnerEventListener innerCardEventListener = new IInnerEventListener() {

            @Override
            public boolean onInnerEvent(LocalEventConstants.Event event, Object data) {
                // The inner listener forwards each event and then returns false whatever the
                // handler did.
                if (playerSelfCardListener != null) {
                    playerSelfCardListener.doEvent(event, data);
                }
                return false;
            }

        };
        PortraitEducationPlanPanel videoSelfEducationPanel = new PortraitEducationPlanPanel(mActivity, innerCardEventListener, cardEventFactory, playerSelfCardListener, mHashCode);
        // Gives the panel a back-reference to this presenter before it is shown.
        videoSelfEducationPanel.setmPanelPresenter(this);
        videoSelfEducationPanel.show();
        return videoSelfEducationPanel;
    }

    public IPanelLogicPresenter performShowOldProgramPanel(String pageType) {
        // If an old-program, multi-collection or collection panel is judged already open, no new
        // one is built; the null result means showPanel pushes nothing.
        if (checkIfStackContainsPanel(pageType)) {
            return null;
        }

        IPanelType1Contracts.IPresenter mOldProgramPresenter = new OldProgramPanelPresenter(mActivity, pageType, this);
        mOldProgramPresenter.showPanel();
        return mOldProgramPresenter;
    }

    public IPanelLogicPresenter performShowNextStarVotePanel(String pageType, EventData data) {
        IPanelType1Contracts.IPresenter mVotePresenter = null;
        // The boolean passed to the vote presenter is true only when the "openh5eventdata" entry
        // in data's other map is an OpenH5EventData whose isFromFull is true; a missing data, map
        // or entry gives false.
        if (data != null && data.getOther() != null && data.getOther().get("openh5eventdata") != null
                && data.getOther().get("openh5eventdata") instanceof OpenH5EventData
                && ((OpenH5EventData) data.getOther().get("openh5eventdata")).isFromFull()) {
            mVotePresenter = new PortraitNextStarVotePresenter(mActivity, this,
                    true, data);
        } else {
            mVotePresenter = new PortraitNextStarVotePresenter(mActivity, this,
                    false, data);
        }
        mVotePresenter.showPanel();
        return mVotePresenter;
    }

    public void performShowWoPaiPanel(EventData data) {
        // No presenter is returned here, so this panel never enters the stack. data, its event and
        // event.data must be non-null or this throws. An event_id that does not parse as a number
        // becomes 0.
        if (mFragmentManager != null) {
            PaoPaoExBean bean = new PaoPaoExBean(202);
            Bundle bundle = new Bundle();
            long event_id = StringUtils.toLong(data.getEvent().data.event_id, 0L);
            bundle.putLong("eventId", event_id);
            bundle.putBoolean("isHalf", true); // 半屏
            bundle.putString("from_type", "playpg1");
            bundle.putString("from_subtype", "paopao_wp");
            bundle.putString("tv_id", PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
            bundle.putString("album_id", PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoAlbumId());

            // When the module reports success, the panel slides out through hideFloatFragment.
            bean.obj1 = new Callback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    hideFloatFragment();
                }
            };
            bean.mExtras = bundle;
            panelFragment = (Fragment) ModuleManager.getInstance().getPaoPaoModule().getDataFromModule(bean);
            // The stub is inflated once; later calls reuse the view. If the stub is not found, the
            // fragment is fetched but never shown.
            if (null == floatPanelView) {
                ViewStub viewStub = (ViewStub) mActivity.findViewById(ResourcesTool.getResourceIdForID("portrait_float"));
                if (viewStub != null) {
                    viewStub.inflate();
                    floatPanelView = mActivity.findViewById(ResourcesTool.getResourceIdForID("fragment_paopao"));
                }
            }
            if (null != floatPanelView) {
                floatPanelView.setVisibility(View.VISIBLE);

                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.add(ResourcesTool.getResourceIdForID("fragment_paopao"), panelFragment);
                // The add transaction goes on the fragment back stack, so the fragment manager can
                // pop it on back.
                transaction.addToBackStack((String) null);
                transaction.commit();
                Animation fragmentAnim = AnimationUtils.loadAnimation(mActivity, R.anim.player_anim_pop_bottom_in);
                floatPanelView.startAnimation(fragmentAnim);
            }
        }
    }

    public IPanelLogicPresenter performShowVideoDetailPanel() {
        // Overwrites mVideoDetailPresenter so later updateAdapter calls reach this new panel; it
        // starts with the cached adapter.
        mVideoDetailPresenter = new VideoDetailPresenter(mActivity, this, mPortraitV3DetailPanelRecyclerAdapter);
        mVideoDetailPresenter.showPanel();
        return mVideoDetailPresenter;
    }

    public IPanelLogicPresenter performShowPlaylistPanel(String pageType) {
        IPlaylistPanelContracts.IPresenter playlistPanelPresenter = new VideoPlaylistPresenter(mActivity, this, pageType, mHashCode);
        playlistPanelPresenter.showPanel();
        return playlistPanelPresenter;
    }

    public IPanelLogicPresenter performShowRateMoviePanel(EventData data) {
        IRateMovieContracts.IPresenter rateMoviePanelPresenter = new RateMoviePresenter(mActivity, mHashCode, this);
        // data must be non-null and data.getData() a MovieRatingInfoRequest.ResponseBean or null;
        // any other type throws ClassCastException.
        rateMoviePanelPresenter.showPanel((MovieRatingInfoRequest.ResponseBean) data.getData());
        return rateMoviePanelPresenter;
    }

    public IPanelLogicPresenter performShowPortraitWebViewADPanle(EventData data) {
        // Only the activity is passed in; this presenter gets neither the hash code nor a
        // back-reference to this class.
        IWebViewContracts.IPresenter webViewPresenter = new FeedPortraitHarfWebViewPresenter(mActivity);
        webViewPresenter.showPanel(data);
        return webViewPresenter;
    }

}
