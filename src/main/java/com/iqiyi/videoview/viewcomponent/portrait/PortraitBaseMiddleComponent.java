/*
 * Inflates the portrait middle overlay into the parent layout and manages its play/pause image.
 * initComponent normalizes the config and inflates the layout. It then runs two empty protected
 * hooks, initCustomComponent and reLayoutComponent, which subclasses can override. The image's
 * visibility follows flag 32768L of the normalized config, and its drawable follows the
 * presenter's isPlaying, so the drawable only updates once a presenter is set. Clicks on the image
 * toggle playback through the presenter and are then reported to the click listener.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.videoview.LayoutResIds;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PortraitBaseMiddleComponent implements IPortraitComponentContract.IPortraitMiddleComponent<IPortraitComponentContract.IPortraitMiddlePresenter>, View.OnClickListener {

    private static final String TAG = "{PortraitBaseMiddleComponent}";

    private Context mContext;
    private RelativeLayout mParent;
    /**
     * Holds the value returned by verifyConfig; modifyConfig compares against it to skip relayouts
     * that would change nothing.
     */
    private long mComponentConfig;
    protected RelativeLayout mComponentLayout;
    private ImageView mPlayPauseImg;
    private boolean mIsLandscape;

    private IPortraitComponentContract.IPortraitMiddlePresenter mMiddlePresenter;
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    public PortraitBaseMiddleComponent(Context context, RelativeLayout parent) {
        mContext = context;
        mParent = parent;
    }

    @Override
    public void setPresenter(IPortraitComponentContract.IPortraitMiddlePresenter portraitMiddlePresenter) {
        mMiddlePresenter = portraitMiddlePresenter;
    }

    @Override
    public IPortraitComponentContract.IPortraitMiddlePresenter getPresenter() {
        return mMiddlePresenter;
    }

    @Override
    public void setPropertyConfig(VideoViewPropertyConfig propertyConfig) {

    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void initComponent(long config) {
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long componentConfig) {
        // Configs are normalized before the comparison, so two raw configs that reduce to the same
        // value cause no relayout. A real change re-applies the image visibility and drawable
        // without re-inflating, then runs the subclass hook.
        componentConfig = verifyConfig(componentConfig);
        if (mComponentConfig == componentConfig) {
            return;
        }
        mComponentConfig = componentConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        mIsLandscape = isLandscape;
        // The layout is hidden in landscape and shown in portrait, overriding any earlier show or
        // hide call.
        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVideoChanged() {

    }

    @Override
    public void updatePlayBtnState(boolean play) {
        // The play argument is ignored; the drawable is recomputed from the presenter's isPlaying.
        updatePlayPauseDrawable();
    }

    @Override
    public void onClick(View view) {
        if (view == mPlayPauseImg) {
            performPlayPauseImgClick();
        }
    }

    @Override
    public void release() {
        mContext = null;
        mComponentConfig = 0L;
        mMiddlePresenter = null;
        mParent = null;
        mComponentLayout = null;
        mPlayerComponentClickListener = null;
    }

    private void initBaseComponent() {
        // Any layout already carrying this id is removed first, so calling this again does not
        // leave two copies in the parent.
        mComponentLayout = (RelativeLayout) mParent.findViewById(IdResIds.portraitMiddleLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        // attachToRoot is true, so the inflated view is added directly to mParent and has to be
        // looked up again by id below.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(LayoutResIds.portraitMiddleComponent, mParent, true);

        mComponentLayout = (RelativeLayout) mParent.findViewById(IdResIds.portraitMiddleLayout);
        // If the id is still not found, the image is never looked up or wired and stays unset.
        if (mComponentLayout == null) {
            return;
        }

        mPlayPauseImg = (ImageView) mParent.findViewById(IdResIds.portraitMiddlePlayPause);
        mPlayPauseImg.setOnClickListener(this);
        // Flag 32768L of the normalized config decides whether the play/pause image is shown at
        // all.
        boolean enable = ComponentsHelper.isEnable(mComponentConfig, 32768L);
        mPlayPauseImg.setVisibility(enable ? View.VISIBLE : View.GONE);
        updatePlayPauseDrawable();
    }

    protected void initCustomComponent() {

    }

    private void layoutBaseComponent() {
        boolean enable = ComponentsHelper.isEnable(mComponentConfig, 32768L);
        mPlayPauseImg.setVisibility(enable ? View.VISIBLE : View.GONE);
        updatePlayPauseDrawable();
    }

    protected void reLayoutComponent() {

    }

    private void performPlayPauseImgClick() {
        // This holds the requested new state, the inverse of the current one. For example, a click
        // during playback calls playOrPause(false) and reports false to the listener.
        boolean isPlaying = !mMiddlePresenter.isPlaying();
        mMiddlePresenter.playOrPause(isPlaying);
        updatePlayPauseDrawable();

        // The listener gets the same 32768L flag wrapped by makeLandscapeComponentSpec, together
        // with the requested state.
        long spec = ComponentSpec.makeLandscapeComponentSpec(32768L);
        if (mPlayerComponentClickListener != null) {
            mPlayerComponentClickListener.onPlayerComponentClicked(spec, isPlaying);
        }
    }

    private void updatePlayPauseDrawable() {
        // With no presenter the drawable is left unchanged, so updates have no effect until
        // setPresenter has been called.
        if (mMiddlePresenter == null) return;
        boolean playing = mMiddlePresenter.isPlaying();
        // Shows the pause icon while playing and the play icon otherwise.
        mPlayPauseImg.setImageResource(playing ? DrawableResIds.portraitMiddlePause : DrawableResIds.portraitMiddlePlay);
    }

    private long verifyConfig(long config) {
        // The raw config is logged only in debug mode.
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }

        long spec = config;

        // A spec that carries a type falls back to the default portrait config
        long type = ComponentSpec.getType(spec);
        if (type == 0) {
            spec = config;
        } else {
            spec = PortraitBottomConfigBuilder.DEFAULT;
        }

        // In both branches only the part extracted by ComponentSpec.getComponent is kept as the
        // component config.
        return ComponentSpec.getComponent(spec);
    }
}
