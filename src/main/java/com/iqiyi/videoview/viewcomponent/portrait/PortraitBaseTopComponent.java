/*
 * Builds and drives the top bar of the portrait player: initComponent normalizes the bit-packed
 * config, removes any earlier bar from the parent, inflates a fresh one into it and wires the
 * back, qimo and audio-mode icons. The presenter answers state questions, such as cast and
 * audio-mode support, and receives the clicks, so setPresenter and setPropertyConfig must come
 * before initComponent for those checks to take effect. Later calls to show, hide, modifyConfig
 * and onConfigurationChanged only toggle visibility of the inflated views. release drops the
 * context, presenter and config but leaves the views in place.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitTopConfigBuilder;

import org.teldetix.video.utils.PlayerResourcesTool;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PortraitBaseTopComponent implements IPortraitComponentContract.IPortraitTopComponent<IPortraitComponentContract.IPortraitTopPresenter>, View.OnClickListener {
    private static final String TAG = "{PortraitBaseTopComponent}";
    protected Context mContext;
    private RelativeLayout mParent;
    protected RelativeLayout mComponentLayout;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    private IPortraitComponentContract.IPortraitTopPresenter mTopPresenter;
    protected ImageView mBackImg;
    protected ImageView mAudioModeIcon;
    protected ImageView mQimoImg;
    /**
     * Set by onVideoChanged and cleared at the end of show, so while the property config is
     * disabled the first show after each video change skips refreshing the qimo and flow buttons.
     */
    private boolean mIsFirstShowComponent = true;
    /**
     * Seeded from the activity in the constructor, updated by onConfigurationChanged, and read by
     * hide.
     */
    private boolean mIsLandscape = false;
    protected VideoViewPropertyConfig mPropertyConfig;
    /**
     * Holds the component bits returned by verifyConfig; modifyConfig compares against it to skip
     * redundant relayouts.
     */
    private long mComponentConfig;

    public PortraitBaseTopComponent(Activity activity, RelativeLayout parent) {
        mContext = activity;
        mParent = parent;
        mIsLandscape = PlayTools.isLandscape(activity);
    }

    /**
     * Resolves the id by name through PlayerResourcesTool and searches the whole parent, not just the
     * inflated bar.
     */
    private <T extends View> T findViewById(String resId) {
        return mParent.findViewById(PlayerResourcesTool.getResourceIdForID(resId));
    }

    private void initAudioModeIcon() {
        // The icon is looked up by a fixed id anywhere in the parent. Its tag records whether
        // audio mode is supported, and onClick ignores taps while the tag is FALSE. With no
        // presenter, the icon is still shown, but in its disabled style.
        mAudioModeIcon = mParent.findViewById(IdResIds.audioModeIcon);
        if (mTopPresenter != null && mTopPresenter.isSupportAudioMode()) {
            mAudioModeIcon.setBackgroundResource(DrawableResIds.audioModeIconEnabled);
            mAudioModeIcon.setTag(Boolean.TRUE);
        } else {
            mAudioModeIcon.setBackgroundResource(DrawableResIds.audioModeIconDisabled);
            mAudioModeIcon.setTag(Boolean.FALSE);
        }
        mAudioModeIcon.setVisibility(View.VISIBLE);
        mAudioModeIcon.setOnClickListener(this);
    }

    private void initBaseComponent() {
        // Removing any existing bar first keeps repeated initComponent calls from stacking two
        // inflated bars in the parent.
        mComponentLayout = findViewById("topLayout");
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        // attachToRoot is true, so the inflated bar is added straight into mParent rather than
        // returned detached.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext))
            .inflate(PlayerResourcesTool.getResourceIdForLayout("player_portrait_top_view"), mParent, true);

        mComponentLayout = findViewById("topLayout");
        // If the inflated layout has no topLayout, setup stops here and the icon fields keep their
        // earlier values.
        if (mComponentLayout == null) {
            return;
        }

        mBackImg = findViewById("btn_back");
        mBackImg.setOnClickListener(this);

        initQimoIcon();
        initAudioModeIcon();

        // The subclass hook runs after the icons are found so it can adjust them;
        // layoutBaseComponent then applies the stored config on top.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    private void initFlowIcon() {
        setFlowBtnStatus();
    }

    private void initQimoIcon() {
        mQimoImg = findViewById("qimo_push_icon");
        // With no presenter or cast disabled, the icon keeps whatever visibility the layout
        // declares and gets no click listener.
        if (mTopPresenter != null && mTopPresenter.isCastEnable()) {
            mQimoImg.setVisibility(View.VISIBLE);
            mQimoImg.setOnClickListener(this);
        }
    }

    protected void onInitBaseComponent() {
        // A disabled property config hides the qimo icon regardless of cast support.
        if (mPropertyConfig != null && !mPropertyConfig.isEnabled()) {
            mQimoImg.setVisibility(View.GONE);
        }
    }

    protected void initCustomComponent() {
    }

    private void layoutBaseComponent() {
        // The back button is visible only when mask 1L is enabled in the stored config; the same
        // mask identifies it in onClick.
        boolean isEnabled = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    protected void reLayoutComponent() {

    }

    private long verifyConfig(long componentConfig) {

        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(componentConfig));
        }

        // A config that carries a type falls back to the default portrait top config
        long type = ComponentSpec.getType(componentConfig);
        // If getType is nonzero, the caller's bits are discarded and DEFAULT's component bits are
        // used; only a config with type 0 keeps its own component bits.
        long config = ComponentSpec.getComponent((type != 0) ? PortraitTopConfigBuilder.DEFAULT : componentConfig);

        return config;
    }

    @Override
    public void hide() {
        mQimoImg.setVisibility(View.GONE);
        // The qimo icon is hidden every time. The bar itself is hidden only in landscape, or while
        // the presenter reports an ad. Otherwise a portrait bar stays visible.
        if (!mIsLandscape && !mTopPresenter.isAdShowing()) {
            return;
        }
        mComponentLayout.setVisibility(View.GONE);
    }

    @Override
    public void initComponent(long componentConfig) {
        // The config must be stored before initBaseComponent, because layoutBaseComponent reads
        // it.
        mComponentConfig = verifyConfig(componentConfig);

        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    protected boolean isComponentVisibilityUpdatable() {
        // Returns true unless a property config exists and is disabled. In that case it returns
        // true only after the first show since the last video change.
        if (mPropertyConfig == null || mPropertyConfig.isEnabled()) {
            return true;
        }
        return !mIsFirstShowComponent;
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long componentConfig) {
        long config = verifyConfig(componentConfig);

        // The comparison uses the normalized value, so two raw configs that normalize to the same
        // bits cause no relayout.
        if (mComponentConfig == config) {
            return;
        }

        mComponentConfig = config;

        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View v) {

        if (v == mBackImg) {
            mTopPresenter.onBackEvent();
            if (mPlayerComponentClickListener != null) {
                // The listener receives a portrait spec built from the same 1L mask that controls
                // the back button.
                long componentSpec = ComponentSpec.makePortraitComponentSpec(1L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }
        } else if (v == mQimoImg) {
            mTopPresenter.onPushVideo();
        } else if (v == mAudioModeIcon) {

            Object tag = v.getTag();
            // The tag is TRUE only if audio mode was supported when the icon was set up. Each tap
            // flips the selection state. Example: not selected, then tapped, gives switchAudio
            // true and calls switchVideoAndAudio(true); tapping again gives false and calls
            // beginOutAudioAnim instead.
            if (tag instanceof Boolean && (Boolean) tag) {
                boolean switchAudio = false;
                if (mAudioModeIcon != null) {
                    switchAudio = !mAudioModeIcon.isSelected();
                    mAudioModeIcon.setSelected(switchAudio);
                }

                if (mTopPresenter != null) {
                    if (!switchAudio) {
                        mTopPresenter.beginOutAudioAnim();
                    } else {
                        mTopPresenter.switchVideoAndAudio(switchAudio);
                    }
                }

                DebugLog.i(TAG, "AudioMode: ", "switch audio = ", switchAudio);
            }

        }
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        mIsLandscape = isLandscape;

        // Entering landscape hides the whole bar, and returning to portrait shows it again.
        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVideoChanged() {
        mIsFirstShowComponent = true;
    }

    @Override
    public void release() {
        mContext = null;
        mTopPresenter = null;

        // Only references are cleared here; the inflated views stay attached to the parent.
        mComponentConfig = 0;
    }

    @Override
    public void setFlowBtnStatus() {
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playercomponentclicklistener) {
        mPlayerComponentClickListener = playercomponentclicklistener;
    }

    @Override
    public void setPropertyConfig(VideoViewPropertyConfig propertyConfig) {
        mPropertyConfig = propertyConfig;
    }

    @Override
    public void show() {
        // The bar is always made visible first. The cast and flow refresh below is gated
        // separately.
        mComponentLayout.setVisibility(View.VISIBLE);

        if (isComponentVisibilityUpdatable()) {
            boolean isEnable = mTopPresenter.isCastEnable();
            mQimoImg.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            setFlowBtnStatus();
        }

        // Cleared after the check, so only the first show after a video change is affected.
        mIsFirstShowComponent = false;
    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        if (mAudioModeIcon != null) {
            mAudioModeIcon.setSelected(isAudioMode);
        }
        // This check uses the presenter's audio-mode state, not the argument, to decide whether to
        // hide the qimo icon.
        if (mTopPresenter != null && mTopPresenter.isAudioMode()) {
            mQimoImg.setVisibility(View.GONE);
        }
    }

    @Override
    public IPortraitComponentContract.IPortraitTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void setPresenter(IPortraitComponentContract.IPortraitTopPresenter presenter) {
        mTopPresenter = presenter;
    }

}
