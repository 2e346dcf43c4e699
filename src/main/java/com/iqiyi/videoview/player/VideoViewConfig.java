/*
 * Holds the player's layout and feature settings, built by chained setters that each return this.
 * For each portrait and landscape area (top, middle, bottom) it keeps a Long flag set and,
 * separately, an optional custom component view. Component views, the right-setting component, the
 * player function config and the danmaku pair are transient, so Java serialization writes only the
 * Long flags, the mask-layer config and the two booleans. Setter order matters: the long-only top,
 * middle and bottom setters also reset that area's component to null.
 */
package com.iqiyi.videoview.player;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;

import android.util.Pair;

import java.io.Serializable;

import components.ComponentUtils;
import ui.overlay.RightSettingBaseComponent;

/**
 * 影响播放器整体体验(功能表现)的相关配置
 */
public class VideoViewConfig implements Serializable {

    /**
     * The transient fields hold live view objects and come back null after deserialization, so a
     * restored config needs them set again.
     */
    private transient RightSettingBaseComponent rightSettingBaseComponent = null;
    private transient IPortraitComponentContract.IPortraitComponentView portraitTopComponent;
    private transient IPortraitComponentContract.IPortraitComponentView portraitMiddleComponent;
    private transient IPortraitComponentContract.IPortraitComponentView portraitBottomComponent;
    private transient ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponent;
    private transient ILandscapeComponentContract.ILandscapeComponentView landscapeMiddleComponent;
    private transient ILandscapeComponentContract.ILandscapeComponentView landscapeBottomComponent;

    /**
     * Built from bits of the long passed to maskLayerConfig. The long itself is not stored; only
     * the built object is kept.
     */
    private QYPlayerMaskLayerConfig maskLayerConfig;
    /**
     * Each Long stays null until its setter runs, which lets readers tell a value never configured
     * from a value of 0.
     */
    private Long portraitTopConfig;
    private Long portraitMiddleConfig;
    private Long portraitBottomConfig;
    private Long portraitGestureConfig;
    private Long landscapeTopConfig;
    private Long landscapeMiddleConfig;
    private Long landscapeBottomConfig;
    private Long landscapeGestureConfig;
    private Long priveMexConfig;
    private Long optionMoreConfig;
    /**
     * Both flags default to false and change only through setShortVideoPlayer and
     * setIsTalteRioPlayer.
     */
    private boolean shortVideoPlayer = false;

    private boolean talteRioPlayer = false;

    /**
     * The long is boxed into the Long field, and getPriveMexConfig returns null until this is
     * called.
     */
    public VideoViewConfig priveMexConfig(long priveMexConfig) {
        this.priveMexConfig = priveMexConfig;
        return this;
    }

    public Long getPriveMexConfig() {
        return priveMexConfig;
    }

    /**
     * The player functions to switch on; null leaves the presenter's and the model's own. Not
     * serialized, like the components.
     */
    private transient PlayerFunctionConfig playerFunctionConfig;

    /** The danmaku state of a feed player: first whether the feed enables danmaku, second whether the user opened it. */
    private transient Pair<Boolean, Boolean> danmakuConfig;

    public VideoViewConfig playerFunctionConfig(PlayerFunctionConfig playerFunctionConfig) {
        this.playerFunctionConfig = playerFunctionConfig;
        return this;
    }

    public PlayerFunctionConfig getPlayerFunctionConfig() {
        return playerFunctionConfig;
    }

    /**
     * Each call replaces the pair with a new one. Before the first call, getDanmakuConfig returns
     * null.
     */
    public VideoViewConfig danmakuConfig(boolean feedEnableDanmaku, boolean userOpenDanmaku) {
        this.danmakuConfig = new Pair<>(feedEnableDanmaku, userOpenDanmaku);
        return this;
    }

    public Pair<Boolean, Boolean> getDanmakuConfig() {
        return danmakuConfig;
    }

    public ILandscapeComponentContract.ILandscapeComponentView getLandscapeBottomComponent() {
        return landscapeBottomComponent;
    }

    public Long getLandscapeBottomConfig() {
        return landscapeBottomConfig;
    }

    public Long getLandscapeGestureConfig() {
        return landscapeGestureConfig;
    }

    public ILandscapeComponentContract.ILandscapeComponentView getLandscapeMiddleComponent() {
        return landscapeMiddleComponent;
    }

    public Long getLandscapeMiddleConfig() {
        return landscapeMiddleConfig;
    }

    /**
     * Returns the value set by optionMoreConfig(long); no separate landscape field backs it.
     */
    public Long getLandscapeOptionMoreConfig() {
        return optionMoreConfig;
    }

    public ILandscapeComponentContract.ILandscapeComponentView getLandscapeTopComponent() {
        return landscapeTopComponent;
    }

    public Long getLandscapeTopConfig() {
        return landscapeTopConfig;
    }

    public QYPlayerMaskLayerConfig getMaskLayerConfig() {
        return maskLayerConfig;
    }

    public IPortraitComponentContract.IPortraitComponentView getPortraitBottomComponent() {
        return portraitBottomComponent;
    }

    public Long getPortraitBottomConfig() {
        return portraitBottomConfig;
    }

    public Long getPortraitGestureConfig() {
        return portraitGestureConfig;
    }

    public IPortraitComponentContract.IPortraitComponentView getPortraitMiddleComponent() {
        return portraitMiddleComponent;
    }

    public Long getPortraitMiddleConfig() {
        return portraitMiddleConfig;
    }

    public IPortraitComponentContract.IPortraitComponentView getPortraitTopComponent() {
        return portraitTopComponent;
    }

    public Long getPortraitTopConfig() {
        return portraitTopConfig;
    }

    public RightSettingBaseComponent getRightSettingBaseComponent() {
        return rightSettingBaseComponent;
    }

    public boolean isTalteRioPlayer() {
        return talteRioPlayer;
    }

    public boolean isShortVideoPlayer() {
        return shortVideoPlayer;
    }

    /**
     * Passing null as the component means this call also clears any landscape bottom component set
     * earlier. To keep one, set the component after this call or use the two-argument form.
     */
    public VideoViewConfig landscapeBottomConfig(long landscapeBottomConfig) {
        return landscapeBottomConfig(landscapeBottomConfig, null);
    }

    /**
     * Same flags as landscapeBottomConfig(long), but the component becomes
     * ComponentUtils.DEFAULT_COMPONENT instead of null.
     */
    public VideoViewConfig landscapeBottomConfigWithBaseComponent(long landscapeBottomConfig) {
        return landscapeBottomConfig(landscapeBottomConfig, ComponentUtils.DEFAULT_COMPONENT);
    }

    /**
     * Changes only the component and leaves the Long as it was, so calling it after the long
     * setter keeps both.
     */
    public VideoViewConfig landscapeBottomConfig(ILandscapeComponentContract.ILandscapeComponentView landscapeBottomComponent) {
        this.landscapeBottomComponent = landscapeBottomComponent;
        return this;
    }

    /**
     * The long-only and WithBaseComponent setters delegate here, and this overwrites both fields
     * together.
     */
    public VideoViewConfig landscapeBottomConfig(long landscapeBottomConfig, ILandscapeComponentContract.ILandscapeComponentView landscapeBottomComponent) {
        this.landscapeBottomConfig = landscapeBottomConfig;
        this.landscapeBottomComponent = landscapeBottomComponent;
        return this;
    }

    public VideoViewConfig landscapeGestureConfig(long landscapeGestureConfig) {
        this.landscapeGestureConfig = landscapeGestureConfig;
        return this;
    }

    /**
     * Like the other long-only setters, this resets the middle component to null. The middle areas
     * have no WithBaseComponent form.
     */
    public VideoViewConfig landscapeMiddleConfig(long landscapeMiddleConfig) {
        return landscapeMiddleConfig(landscapeMiddleConfig, null);
    }

    public VideoViewConfig landscapeMiddleConfig(ILandscapeComponentContract.ILandscapeComponentView landscapeMiddleComponent) {
        this.landscapeMiddleComponent = landscapeMiddleComponent;
        return this;
    }

    public VideoViewConfig landscapeMiddleConfig(long landscapeMiddleConfig, ILandscapeComponentContract.ILandscapeComponentView landscapeMiddleComponent) {
        this.landscapeMiddleConfig = landscapeMiddleConfig;
        this.landscapeMiddleComponent = landscapeMiddleComponent;
        return this;
    }

    /**
     * Also nulls the landscape top component, so the call order against
     * landscapeTopConfig(component) decides which component survives.
     */
    public VideoViewConfig landscapeTopConfig(long landscapeTopConfig) {
        return landscapeTopConfig(landscapeTopConfig, null);
    }

    public VideoViewConfig landscapeTopConfigWithBaseComponent(long landscapeTopConfig) {
        return landscapeTopConfig(landscapeTopConfig, ComponentUtils.DEFAULT_COMPONENT);
    }

    public VideoViewConfig landscapeTopConfig(ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponent) {
        this.landscapeTopComponent = landscapeTopComponent;
        return this;
    }

    public VideoViewConfig landscapeTopConfig(long landscapeTopConfig, ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponent) {
        this.landscapeTopConfig = landscapeTopConfig;
        this.landscapeTopComponent = landscapeTopComponent;
        return this;
    }

    /**
     * Reads five single-bit masks, 2048 through 32768 (bits 11 to 15), each feeding one builder
     * option. Bits outside these five are not read here.
     */
    public VideoViewConfig maskLayerConfig(long maskLayerConfig) {
        boolean isShowBack = ComponentsHelper.isEnable(maskLayerConfig, 2048L);
        boolean isShowAudioMode = ComponentsHelper.isEnable(maskLayerConfig, 4096L);
        boolean isHotPage = ComponentsHelper.isEnable(maskLayerConfig, 8192L);
        boolean isEnableImmersive = ComponentsHelper.isEnable(maskLayerConfig, 16384L);
        boolean isEnableCastIcon = ComponentsHelper.isEnable(maskLayerConfig, 32768L);
        // Each call builds a fresh object, so a second call replaces all five options instead of
        // merging with the first.
        this.maskLayerConfig = new QYPlayerMaskLayerConfig.Builder()
                .isShowBack(isShowBack)
                .isShowAudioMode(isShowAudioMode)
                .isHotPage(isHotPage)
                .isEnableImmersive(isEnableImmersive)
                .isEnableCastIcon(isEnableCastIcon)
                .build();
        return this;
    }

    public VideoViewConfig optionMoreConfig(RightSettingBaseComponent rightSettingBaseComponent) {
        this.rightSettingBaseComponent = rightSettingBaseComponent;
        return this;
    }

    /**
     * Unlike the long-only area setters, this leaves rightSettingBaseComponent untouched.
     */
    public VideoViewConfig optionMoreConfig(long optionMoreConfig) {
        this.optionMoreConfig = optionMoreConfig;
        return this;
    }

    public VideoViewConfig optionMoreConfig(long optionMoreConfig, RightSettingBaseComponent rightSettingBaseComponent) {
        this.optionMoreConfig = optionMoreConfig;
        this.rightSettingBaseComponent = rightSettingBaseComponent;
        return this;
    }

    /**
     * Also resets portraitBottomComponent to null, as the landscape long-only setters do.
     */
    public VideoViewConfig portraitBottomConfig(long portraitBottomConfig) {
        return portraitBottomConfig(portraitBottomConfig, null);
    }

    /**
     * Pairs the flags with ComponentUtils.DEFAULT_COMPONENT rather than null.
     */
    public VideoViewConfig portraitBottomConfigWithBaseComponent(long portraitBottomConfig) {
        return portraitBottomConfig(portraitBottomConfig, ComponentUtils.DEFAULT_COMPONENT);
    }

    public VideoViewConfig portraitBottomConfig(IPortraitComponentContract.IPortraitComponentView portraitBottomComponent) {
        this.portraitBottomComponent = portraitBottomComponent;
        return this;
    }

    public VideoViewConfig portraitBottomConfig(long portraitBottomConfig, IPortraitComponentContract.IPortraitComponentView portraitBottomComponent) {
        this.portraitBottomConfig = portraitBottomConfig;
        this.portraitBottomComponent = portraitBottomComponent;
        return this;
    }

    /**
     * Gesture settings have no component slot, so this writes only the Long.
     */
    public VideoViewConfig portraitGestureConfig(long portraitGestureConfig) {
        this.portraitGestureConfig = portraitGestureConfig;
        return this;
    }

    /**
     * Also resets portraitMiddleComponent to null.
     */
    public VideoViewConfig portraitMiddleConfig(long portraitMiddleConfig) {
        return portraitMiddleConfig(portraitMiddleConfig, null);
    }

    public VideoViewConfig portraitMiddleConfig(IPortraitComponentContract.IPortraitComponentView portraitMiddleComponent) {
        this.portraitMiddleComponent = portraitMiddleComponent;
        return this;
    }

    public VideoViewConfig portraitMiddleConfig(long portraitMiddleConfig, IPortraitComponentContract.IPortraitComponentView portraitMiddleComponent) {
        this.portraitMiddleConfig = portraitMiddleConfig;
        this.portraitMiddleComponent = portraitMiddleComponent;
        return this;
    }

    /**
     * Also resets portraitTopComponent to null, so set any custom top component after this call.
     */
    public VideoViewConfig portraitTopConfig(long portraitTopConfig) {
        return portraitTopConfig(portraitTopConfig, null);
    }

    public VideoViewConfig portraitTopConfigWithBaseComponent(long portraitTopConfig) {
        return portraitTopConfig(portraitTopConfig, ComponentUtils.DEFAULT_COMPONENT);
    }

    public VideoViewConfig portraitTopConfig(IPortraitComponentContract.IPortraitComponentView portraitTopComponent) {
        this.portraitTopComponent = portraitTopComponent;
        return this;
    }

    public VideoViewConfig portraitTopConfig(long portraitTopConfig, IPortraitComponentContract.IPortraitComponentView portraitTopComponent) {
        this.portraitTopConfig = portraitTopConfig;
        this.portraitTopComponent = portraitTopComponent;
        return this;
    }

    /**
     * Returns this so it chains like the other setters despite the set prefix.
     */
    public VideoViewConfig setIsTalteRioPlayer(boolean talteRioPlayer) {
        this.talteRioPlayer = talteRioPlayer;
        return this;
    }

    public VideoViewConfig setShortVideoPlayer(boolean shortVideoPlayer) {
        this.shortVideoPlayer = shortVideoPlayer;
        return this;
    }
}
