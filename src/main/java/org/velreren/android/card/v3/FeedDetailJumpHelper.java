/*
 * Opens a feed detail video page over the current card page when a jump event with one particular
 * business id pair arrives. handleJumpEvent checks that the host activity is eligible and parses
 * the event JSON. It may notify the player module, then captures the tapped video's screen
 * rectangle and playback state. It commits two fragment transactions: first a
 * FeedDetailHostFragment that pauses the covered page, then the player module's detail fragment,
 * tagged "FeedDetail" and put on the back stack. When the host fragment resumes and finds that tag
 * gone, it restores the covered page and video manager, removes itself and unregisters this
 * helper. While the detail page exists, this observer forwards multi-window changes, configuration
 * changes and the back key to it.
 */
package org.velreren.android.card.v3;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.card.video.CardVideoManagerHelper;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.interfaces.activity.host.IFeedDetailHost;
import org.velreren.basecard.common.lifecycle.CardPageLifecycleObserver;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.page.IDispatcherPage;
import org.velreren.basecard.v3.page.IPage;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.bean.CardVideoShareStatus;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.v3.block.blockmodel.Block177Model;
import org.velreren.card.v3.block.blockmodel.FeedVideoBlockModel;
import org.velreren.video.client.helper.ClientModuleHelper;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class FeedDetailJumpHelper implements CardPageLifecycleObserver {
    /**
     * Resolved once, when the class loads, through CardContext's resource tool. If the host
     * activity contains a view with this id, canJumpFrom refuses the jump.
     */
    static final int cardPagerResId = CardContext.getResourcesTool().getResourceIdForID("card_pager");
    /**
     * Matched with contains, so any activity whose simple class name includes one of these strings
     * qualifies.
     */
    private static final String[] pageActivityNames = {"MainActivity", "SecondPageActivity", "CategoryDetailActivity"};
    private FragmentActivity hostActivity;
    private ICardAdapter mCardAdapter;

    public FeedDetailJumpHelper(FragmentActivity hostActivity, ICardAdapter cardAdapter) {
        this.hostActivity = hostActivity;
        mCardAdapter = cardAdapter;
    }

    /**
     * Builds the state passed to the detail page as "videoStatus", or null when holder or its
     * video data is missing. Live playback fields (control visibility, state, progress, buffer,
     * danmaku, trial-end) are filled only when the given player holds this same video data object.
     * Otherwise only poster, title, duration and speed-play support are set.
     */
    private CardVideoShareStatus buildShareStatus(FragmentActivity activity, ICardVideoViewHolder holder, ICardVideoPlayer player) {
        if (holder == null){
            return null;
        }
        CardV3VideoData videoData = (CardV3VideoData) holder.getVideoData();
        if (videoData == null) {
            return null;
        }
        CardVideoShareStatus status = new CardVideoShareStatus();
        // Reference comparison: another video playing elsewhere in the list does not leak its
        // progress into this status.
        if (player != null && player.getCardVideoView() != null && videoData == player.getVideoData()) {
            AbsCardVideoView videoView = (AbsCardVideoView) player.getCardVideoView();
            status.setShowControl(videoView.getFootLayer() != null && videoView.getFootLayer().getViewVisibility() == View.VISIBLE);
            status.setStatus(player.getCurrentState());
            status.setDanmakuSupport(player.getVideoData().isDanmakuEnable() && player.getVideoData().getSingleDanmakuSupport());
            status.setProgress(player.getCurrentPosition());
            status.setBufferLength((int) player.getBufferLength());
            status.setDanmakuSwitch(CardVideoDataUtils.getVideoDanmakuSwitch(activity));
            status.setNeedSync(true);
            status.setInTrialWatchEndState(player.isInTrialWatchEndState());
        }
        status.setUrl(videoData.getPosterUrl());
        if (videoData.data != null && (((Video) videoData.data).item instanceof Block)) {
            Block block = (Block) ((Video) videoData.data).item;
            // The title is the text of the block's first meta entry, and is set only when the
            // video's item is a Block and that entry exists.
            Meta meta = CollectionUtils.getItem(block.metaItemList, 0);
            if (meta != null) {
                status.setTitle(meta.text);
            }
        }
        // Multiplied by 1000 before storing, e.g. a duration of 90 is stored as 90000.
        status.setDuration(videoData.getDuration() * 1000);
        // Speed play counts as unsupported when the video data has no policy.
        status.setSpeedPlay(videoData.policy != null && videoData.policy.supportSpeedPlay());
        return status;
    }

    /**
     * Acts only for Block177Model view holders. It records the holder in the singleton recorder
     * and stores the current time under "jump_half_player_time". The recorder is told again
     * through onFeedDetailClosed when the host fragment sees the detail page gone.
     */
    private void recordHalfPlayerJump(ICardVideoViewHolder holder) {
        if (holder instanceof Block177Model.ViewHolder) {
            Block177Model.ViewHolder halfViewHolder = (Block177Model.ViewHolder) holder;
            HalfPlayerJumpRecorder halfPlayerRecorder = HalfPlayerJumpRecorder.getInstance();
            halfPlayerRecorder.record(halfViewHolder);
            SharedPreferencesFactory.set(CardContext.getContext(), "jump_half_player_time", System.currentTimeMillis());
        }
    }

    /**
     * Refuses any activity that hosts the card pager. Otherwise it allows only activities named in
     * pageActivityNames.
     */
    private boolean canJumpFrom(FragmentActivity hostActivity) {
        if ((ViewPager) hostActivity.findViewById(cardPagerResId) != null) {
            return false;
        }
        String activityName = hostActivity.getClass().getSimpleName();
        String[] activityNames = pageActivityNames;
        for (String startName : activityNames) {
            if (activityName.contains(startName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * params is the biz_params object, so both strings are read from inside it and joined with
     * "&". The whole string is URL-decoded before parsing, e.g. "feedID=5&tvid=7" plus "x=1" gives
     * feedID "5" and tvid "7". The player module is sent a bundle only when feedID is non-empty,
     * and tvId or from_category_id may still be null in that bundle.
     */
    private void sendToPlayerModule(JSONObject params) {
        String urlParams = "iqiyi://mobile/player?" + params.optString("biz_params").trim() + "&" + params.optString("biz_extend_params").trim();
        Uri uri = Uri.parse(URLDecoder.decode(urlParams));
        if (uri != null) {
            String feedId = uri.getQueryParameter("feedID");
            String tvId = uri.getQueryParameter("tvid");
            String fromCategoryId = uri.getQueryParameter("from_category_id");
            if (!TextUtils.isEmpty(feedId)) {
                PlayerExBean exBean = PlayerExBean.obtain(225);
                exBean.bundle = new Bundle();
                exBean.bundle.putString("feedId", feedId);
                exBean.bundle.putString("tvId", tvId);
                exBean.bundle.putString("from_category_id", fromCategoryId);
                ModuleManager.getInstance().getPlayerModule().sendDataToModule(exBean);
            }
        }
    }

    /**
     * Placed under the feed detail page: pauses the covered page while the detail is shown
     * and restores it once the detail page is gone.
     */
    public static class FeedDetailHostFragment extends Fragment {
        /**
         * The page covered by the detail; may be null, which pausePage, resumePage and
         * setPageUserVisibleHint all tolerate.
         */
        private Fragment pageFragment;
        private ICardVideoManager mCardVideoManager;
        private FeedDetailJumpHelper jumpHelper;
        /**
         * False until the first onResume completes. It separates the opening resume, which pauses
         * the covered page, from later resumes, which may restore it.
         */
        private boolean resumedOnce;

        /**
         * Uses IDispatcherPage.triggerPause when the page supports it and calls onPause directly
         * otherwise. Exceptions are swallowed in release builds and rethrown in debug builds, the
         * same pattern resumePage and setPageUserVisibleHint follow.
         */
        private void pausePage() {
            try {
                if (pageFragment instanceof IDispatcherPage) {
                    ((IDispatcherPage) pageFragment).triggerPause();
                } else {
                    if (pageFragment != null) {
                        pageFragment.onPause();
                    }
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        private void resumePage() {
            try {
                if (pageFragment instanceof IDispatcherPage) {
                    ((IDispatcherPage) pageFragment).triggerResume();
                } else {
                    if (pageFragment != null) {
                        pageFragment.onResume();
                    }
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        private void setPageUserVisibleHint(boolean isVisible) {
            try {
                if (pageFragment != null) {
                    if (pageFragment instanceof IDispatcherPage) {
                        ((IDispatcherPage) pageFragment).triggerSetUserVisibleHint(isVisible);
                    } else {
                        pageFragment.setUserVisibleHint(isVisible);
                    }
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        public void setPageFragment(Fragment pageFragment) {
            this.pageFragment = pageFragment;
        }

        /**
         * Called by handleJumpEvent before the fragment is committed, so both values are in place
         * by the first onResume.
         */
        public void setJumpContext(ICardVideoManager cardVideoManager, FeedDetailJumpHelper jumpHelper) {
            mCardVideoManager = cardVideoManager;
            this.jumpHelper = jumpHelper;
        }

        @Override
        public void onResume() {
            super.onResume();
            // First resume only: flags the activity as showing a feed detail, then hides and
            // pauses the covered page.
            if (!resumedOnce) {
                if (getActivity() instanceof IFeedDetailHost) {
                    ((IFeedDetailHost) getActivity()).setFeedDetailShowing(true);
                }
                setPageUserVisibleHint(false);
                pausePage();
            }
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment detailFragment = fragmentManager.findFragmentByTag("FeedDetail");
                // Back from the detail page: restore the covered page and remove this fragment
                if (detailFragment == null && resumedOnce) {
                    setPageUserVisibleHint(true);

                    // The video manager is resumed and the recorder is notified only when a
                    // manager was supplied.
                    if (mCardVideoManager != null) {
                        mCardVideoManager.onResume();
                        HalfPlayerJumpRecorder.getInstance().onFeedDetailClosed();
                    }
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(this);
                    // Allowing state loss lets the removal go through even if the activity has
                    // already saved its state.
                    transaction.commitAllowingStateLoss();
                    if (getActivity() instanceof IFeedDetailHost) {
                        ((IFeedDetailHost) getActivity()).setFeedDetailShowing(false);
                    }
                    // The covered page is resumed only after the showing flag is cleared on the
                    // activity.
                    resumePage();
                    if (jumpHelper != null) {
                        // Stops this helper from receiving page lifecycle events, which ends the
                        // forwarding to the closed detail page.
                        jumpHelper.mCardAdapter.getPageLifeCycleObservable().removePageLifeCycleObserver(jumpHelper);
                    }
                }
            }
            // Set after the checks, so the opening resume never runs the restore branch.
            resumedOnce = true;
        }
    }

    /**
     * Returns true when the event opened the detail page or one was already open. Returns false
     * for an ineligible activity or any other business ids. Any exception returns false in release
     * builds and is wrapped in CardRuntimeException in debug builds. eventData must be a JSON
     * object string with "biz_id" and "biz_params".
     */
    public boolean handleJumpEvent(String eventData, String copyRight, boolean sendModule, AbsViewHolder holder, EventData data) {
        try {
            if (!canJumpFrom(hostActivity)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(eventData);
            int bizId = jsonObject.optInt("biz_id");
            JSONObject bizParams = jsonObject.optJSONObject("biz_params");
            int bizSubId = bizParams.optInt("biz_sub_id");
            // Only this biz_id and biz_sub_id pair opens the detail page; anything else falls
            // through to false.
            if (bizId == 102 && bizSubId == 104) {
                // An already open detail page consumes the event, so a second one is never
                // stacked.
                if (getFeedDetailPage() != null) {
                    return true;
                }
                if (sendModule) {
                    sendToPlayerModule(bizParams);
                }

                ICardVideoManager cardVideoManager = CardVideoUtils.getCardVideoManager(mCardAdapter);
                ICardVideoPlayer currentPlayer = null;
                if (cardVideoManager != null) {
                    currentPlayer = cardVideoManager.getCurrentPlayer();
                }
                // The texture flag is set only when a current player exists and can start.
                if (currentPlayer != null && currentPlayer.canStartPlayer()) {
                    currentPlayer.setUseSameTexture(true);
                }

                CardVideoShareStatus status = null;
                Rect videoRect = null;

                if (holder != null) {

                    ICardVideoViewHolder videoHolder;
                    // Feed video blocks expose their video holder directly. Other holders are
                    // searched from the parent holder's root view using the event data.
                    if (holder instanceof FeedVideoBlockModel.ViewHolder) {
                        videoHolder = ((FeedVideoBlockModel.ViewHolder) holder).getVideoViewHolder();
                    } else {
                        videoHolder = CardVideoUtils.getVideoViewHolder(mCardAdapter, holder.getParentHolder().mRootView, data);
                    }

                    recordHalfPlayerJump(videoHolder);

                    // The rectangle is screen position plus measured size, e.g. an item at (0,
                    // 300) measuring 1080 by 608 gives left 0, top 300, right 1080, bottom 908. It
                    // stays null for holders that are not BlockViewHolder.
                    if (videoHolder instanceof BlockViewHolder) {
                        videoRect = new Rect();
                        final BlockViewHolder blockViewHolder = (BlockViewHolder) videoHolder;
                        final int[] location = new int[2];
                        blockViewHolder.itemView.getLocationOnScreen(location);
                        videoRect.left = location[0];
                        videoRect.top = location[1];
                        videoRect.right = videoRect.left + blockViewHolder.itemView.getMeasuredWidth();
                        videoRect.bottom = videoRect.top + blockViewHolder.itemView.getMeasuredHeight();
                    }
                    status = buildShareStatus(hostActivity, videoHolder, currentPlayer);
                }

                IPageOrientationChanger orientationChanger = cardVideoManager != null ? cardVideoManager.getPageOrientationChanger() : null;
                if (orientationChanger != null) {
                    // Marks the orientation change as user-triggered and turns off the sensor
                    // before the detail page opens.
                    orientationChanger.updateUserTriggerTag(true);
                    orientationChanger.disableSensor();
                }
                Card card = CardDataUtils.getCard(data);
                // Interaction videos, whose kv "is_interactionVideo" is "1", skip
                // onJumpToFeedDetail, and so does a null card.
                if (card != null && !"1".equals(card.getValueFromKv("is_interactionVideo"))) {
                    CardVideoManagerHelper.onJumpToFeedDetail(cardVideoManager);
                }

                Bundle args = new Bundle();
                args.putParcelable("videoRect", videoRect);
                args.putParcelable("videoStatus", status);
                args.putString("reg_key", RegKeyUtils.buildRegKey(eventData, copyRight));
                args.putBoolean("share_instance", true);
                // Without a status, speed_video and speed_sync default to true and
                // isInTrialWatchEndState to false.
                args.putBoolean("speed_video", status == null || status.isSpeedPlay());
                args.putBoolean("speed_sync", status == null || status.isNeedSync());
                args.putBoolean("isInTrialWatchEndState", status != null && status.isInTrialWatchEndState());
                PlayerExBean exBean = PlayerExBean.obtain(820);
                exBean.bundle = args;
                // The detail fragment comes from the player module, and the result is cast to
                // Fragment.
                Fragment videoFragment = (Fragment) ModuleManager.getInstance().getPlayerModule().getDataFromModule(exBean);

                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                FragmentTransaction first = fragmentManager.beginTransaction();
                FeedDetailHostFragment hostFragment = new FeedDetailHostFragment();
                List<Fragment> fragments = fragmentManager.getFragments();
                Fragment hostedPage = null;
                // The covered page is the last fragment, unless the client module calls it a work
                // fragment and an earlier one exists; then the one before it is used.
                if (fragments != null && !fragments.isEmpty()) {
                    hostedPage = fragments.get(fragments.size() - 1);
                    if (ClientModuleHelper.getClientModule().isWorkFragment(hostedPage)) {
                        if (fragments.size() > 1) {
                            hostedPage = fragments.get(fragments.size() - 2);
                        }
                    }
                }
                hostFragment.setPageFragment(hostedPage);
                hostFragment.setJumpContext(cardVideoManager, this);
                // The host fragment is committed in its own transaction, outside the back stack,
                // before the tagged detail fragment. Popping the back stack therefore removes only
                // the detail page, and the host fragment checks for that on later resumes.
                first.add(android.R.id.content, hostFragment);
                first.commitAllowingStateLoss();

                FragmentTransaction second = fragmentManager.beginTransaction();
                second.add(android.R.id.content, videoFragment, "FeedDetail");
                second.addToBackStack(null);
                second.commitAllowingStateLoss();
                return true;
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            }
        }
        return false;
    }

    /**
     * Finds the detail page by its "FeedDetail" tag. Returns null without an activity or when none
     * is shown.
     */
    public IPage getFeedDetailPage() {
        if (hostActivity == null) {
            return null;
        }
        return (IPage) hostActivity.getSupportFragmentManager().findFragmentByTag("FeedDetail");
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Forwarded only while the detail page exists.
        IPage page = getFeedDetailPage();
        if (page != null) {
            page.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        IPage page = getFeedDetailPage();
        if (page != null) {
            page.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the detail page first, and this returns true only when that page
        // consumed it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IPage page = getFeedDetailPage();
            if (page != null && page.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }
}
