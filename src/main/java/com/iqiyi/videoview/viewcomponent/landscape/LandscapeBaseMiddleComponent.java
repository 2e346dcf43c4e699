/*
 * Builds and drives the landscape player's middle overlay, which has three image buttons: a
 * suggestion button, an image-recognition button and a play/pause toggle. The presenter must be
 * set before initComponent runs. initComponent normalizes the bitmask config, inflates the layout
 * into the parent, wires the clicks, and then reads the presenter's playing state. Config bits
 * decide each button's visibility: play/pause whenever the layout is refreshed, and recognition
 * and suggestion on each show(), which also reads the album category and VIP flag from the player
 * data center. Clicks go back through the presenter, or to the voice command router.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.module.SpeakerPlayerDataCenter;
import player.module.VoiceCommandRouter;

import app.pingback2.SpeakerPingback;

public class LandscapeBaseMiddleComponent implements ILandscapeComponentContract.ILandscapeMiddleComponent<ILandscapeComponentContract.ILandscapeMiddlePresenter>, View.OnClickListener {

    private static final String TAG = "{LandscapeBaseMiddleComponent}";

    protected Context mContext;
    private RelativeLayout mParent;
    /**
     * Normalized bitmask produced by verifyConfig and tested with ComponentsHelper.isEnable; for
     * example, bit 2097152L gates the play/pause button. It is reset to 0 by release.
     */
    private long mComponentConfig;

    /**
     * component layout
     */
    protected View mComponentLayout;

    /**
     * 智能推荐
     */
    protected ImageView mSuggestImg;
    /**
     * AI 奇观
     */
    protected ImageView mQiGuanImg;
    /**
     * 播放暂停
     */
    protected ImageView mPlayPauseImg;

    private ILandscapeComponentContract.ILandscapeMiddlePresenter mMiddlePresenter;
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    public LandscapeBaseMiddleComponent(Context context, RelativeLayout parent) {
        mContext = context;
        mParent = parent;
    }

    /**
     * Removes any earlier inflated layout first, so a second initComponent does not stack
     * duplicate views in the parent. Because inflate attaches to the parent, the buttons are
     * looked up through the parent. If the root id is missing, it returns before the buttons are
     * wired and before the hooks run.
     */
    private void initBaseComponent() {
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        Context context = ContextUtils.getOriginalContext(mContext);
        LayoutInflater.from(context).inflate(LayoutResIds.landscape_middle_component, mParent, true);
        mComponentLayout = mParent.findViewById(IdResIds.middle_component_layout);
        if (mComponentLayout == null) {
            return;
        }

        mSuggestImg = (ImageView) mParent.findViewById(IdResIds.middle_suggest_img);
        mSuggestImg.setOnClickListener(this);

        mQiGuanImg = (ImageView) mParent.findViewById(IdResIds.middle_qiguan_img);
        mQiGuanImg.setOnClickListener(this);

        mPlayPauseImg = (ImageView) mParent.findViewById(IdResIds.middle_play_pause_img);
        mPlayPauseImg.setOnClickListener(this);

        onInitBaseComponent();
        layoutBaseComponent();
    }

    protected void initCustomComponent() {

    }

    protected void onInitBaseComponent() {

    }

    /**
     * Reads mMiddlePresenter, so it needs setPresenter to have been called; both initComponent and
     * modifyConfig run it.
     */
    private void layoutBaseComponent() {
        boolean enabled = ComponentsHelper.isEnable(mComponentConfig, 2097152L);
        mPlayPauseImg.setVisibility(enabled ? View.VISIBLE : View.GONE);

        // Syncs the icon with the real player state rather than keeping a stale icon across
        // re-initialization.
        updatePlayPauseDrawable(mMiddlePresenter.isPlaying());
    }

    protected void reLayoutComponent() {

    }

    /**
     * Only a config whose type from ComponentSpec.getType equals Long.MIN_VALUE is kept; any other
     * is replaced by LandscapeTopConfigBuilder.DEFAULT. The component bits are then extracted from
     * the result, so callers always get a component mask.
     */
    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        config = ComponentSpec.getType(config) != Long.MIN_VALUE ? LandscapeTopConfigBuilder.DEFAULT : config;
        config = ComponentSpec.getComponent(config);

        return config;
    }

    @Override
    public void hide() {
        // hide, show and isShowing need initComponent to have found the layout and release not to
        // have run, because they dereference mComponentLayout directly.
        mComponentLayout.setVisibility(View.GONE);
    }

    @Override
    public void initComponent(long config) {
        // Stored before initBaseComponent because layoutBaseComponent and show read
        // mComponentConfig.
        mComponentConfig = verifyConfig(config);

        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long config) {
        long newConfig = verifyConfig(config);

        // Compares normalized values, so two raw configs that normalize to the same mask skip the
        // relayout entirely.
        if (mComponentConfig == newConfig) {
            return;
        }

        mComponentConfig = newConfig;

        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in initBaseComponent.
        if (view == mPlayPauseImg) {
            performPlayPauseImgClick();

        } else if (view == mSuggestImg) {
            mMiddlePresenter.showRightPanel();

            //推荐专辑点击
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("suggest_central").rseat("0"), false);
        } else if (view == mQiGuanImg) {
            //AI奇观 点击
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("central").rseat("qiguan"), false);
            // Posts the "image_recog" command with an empty argument to the shared router
            // singleton.
            VoiceCommandRouter.INSTANCE.postCommand("image_recog", "");
        }
    }

    /**
     * Toggles based on the presenter's state, not the icon. If playing is true, play becomes
     * false, the presenter pauses and the paused drawable is set. The listener then gets the spec
     * built from the play/pause bit plus the new state. In debug builds any runtime exception is
     * rethrown; otherwise it is only logged.
     */
    private void performPlayPauseImgClick() {
        try {
            boolean play = !mMiddlePresenter.isPlaying();
            mMiddlePresenter.playOrPause(play);
            // Sets the icon to the requested state at once instead of querying the player again.
            updatePlayPauseDrawable(play);

            long component = ComponentSpec.makeLandscapeComponentSpec(2097152L);
            if (mPlayerComponentClickListener != null) {
                mPlayerComponentClickListener.onPlayerComponentClicked(component, play);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    private void updatePlayPauseDrawable(boolean play) {
        if (mPlayPauseImg != null) {
            int returnId = play ? DrawableResIds.play_pause_playing : DrawableResIds.play_pause_paused;
            mPlayPauseImg.setImageResource(returnId);
        }
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void release() {
        // Drops the shared references but keeps the button fields; show, hide and isShowing must
        // not be called after this.
        mContext = null;
        mComponentConfig = 0;
        mMiddlePresenter = null;
        mParent = null;
        mComponentLayout = null;
        mPlayerComponentClickListener = null;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);

        // cid stays -1 when the player info or album info is missing, so the recognition button is
        // hidden. It is visible only for cid 1, 2 or 6 with config bit 268435456L set, and each
        // such show sends a pingback.
        int cid = -1;
        if (SpeakerPlayerDataCenter.getInstance(mMiddlePresenter.getVideoHashCode()).getPlayerInfo() != null && SpeakerPlayerDataCenter.getInstance(mMiddlePresenter.getVideoHashCode()).getPlayerInfo().getAlbumInfo() != null) {
            cid = SpeakerPlayerDataCenter.getInstance(mMiddlePresenter.getVideoHashCode()).getPlayerInfo().getAlbumInfo().getCid();
        }
        boolean isAiRecognitionEnable = ComponentsHelper.isEnable(mComponentConfig, 268435456L);
        if ((cid == 1 || cid == 2 || cid == 6) && isAiRecognitionEnable) {
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("AI_star"));
            mQiGuanImg.setVisibility(View.VISIBLE);
        } else {
            mQiGuanImg.setVisibility(View.GONE);
        }

        showSuggest();
    }

    @Override
    public void showSuggest() {
        //后台配置开启智能推荐才显示，无推荐专辑的时候隐藏
        boolean isActivityEmpty = StringUtils2.isListEmpty(EpisodeManager.getRecommendList(mMiddlePresenter.getVideoHashCode()))
                && StringUtils2.isListEmpty(EpisodeManager.getFeedVideos(mMiddlePresenter.getVideoHashCode()));

        // The suggestion button needs config bit 68719476736L, at least one non-empty list
        // (recommendations or feed videos) and vipFlag false. For example, an empty recommend list
        // with three feed videos still shows it.
        boolean isSuggestEnable = ComponentsHelper.isEnable(mComponentConfig, 68719476736L);
        if (isSuggestEnable && !isActivityEmpty
                && !SpeakerPlayerDataCenter.getInstance(mMiddlePresenter.getVideoHashCode()).vipFlag) {
            mSuggestImg.setVisibility(View.VISIBLE);
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("suggest_central"));
        } else {
            mSuggestImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrHideLockedScreenOrientationIcon() {

    }

    @Override
    public ILandscapeComponentContract.ILandscapeMiddlePresenter getPresenter() {
        return mMiddlePresenter;
    }

    @Override
    public void setPresenter(ILandscapeComponentContract.ILandscapeMiddlePresenter presenter) {
        // Must run before initComponent, which reads the presenter's playing state.
        mMiddlePresenter = presenter;
    }
}
