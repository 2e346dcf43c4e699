package com.iqiyi.video.qyplayersdk.model;

import android.view.ViewGroup;

/**
 * Playback control settings of one player: surface, decoder, skipping, background play and callbacks.
 */
public class QYPlayerControlConfig {
    private int codecType;
    private int colorBlindnessType;
    private int createSurfaceViewWidth;
    private int createSurfaceViewHeight;
    private int createSurfaceViewSize;
    private int errorCodeVersion = 1;
    private String extendInfo = "";
    private String extraDecoderInfo = "";
    private boolean loopPlay;
    private float minWaterMarkTopMarginDp;
    private int muteType;
    private int onlyPlayAudio;
    private int playerType;
    private int refreshProgressGap = 1000;
    private float showAspectRatio;
    private int showWidth;
    private int showHeight;
    private int subtitleStrategy;
    private int supportBubble;
    private int supportPreBubble;
    private int surfaceType = 1;
    private boolean surfaceZOrderOnTop;
    private ViewGroup.MarginLayoutParams targetLayoutParams;
    private float topMarginPercentage;
    private float videoAspectRatio;
    private int videoScaleType;
    private boolean autoSkipTitle;
    private boolean autoSkipTrailer;
    private boolean backstagePlay;
    private boolean backstagePlay4Unlive;
    private boolean forceUseSystemCore;
    private boolean hangUpCallback;
    private boolean ignoreHangUp;
    private boolean needReleaseSurface4TextureView;
    private boolean pauseLoadOnPause;
    private boolean showWaterMark = true;
    private boolean stopRenderOnPause;
    private boolean useSameSurfaceTexture;
    private boolean zOrderMediaOverlay;
    private boolean skipInitLiveController;
    private boolean receiveUnlockError;
    private int screenOrientation;
    private int vplayPolicy;

    private QYPlayerControlConfig() {
    }

    public static QYPlayerControlConfig getDefault() {
        return new QYPlayerControlConfig();
    }

    private QYPlayerControlConfig(Builder builder) {
        this.codecType = builder.codecType;
        this.colorBlindnessType = builder.colorBlindnessType;
        this.createSurfaceViewWidth = builder.createSurfaceViewWidth;
        this.createSurfaceViewHeight = builder.createSurfaceViewHeight;
        this.createSurfaceViewSize = builder.createSurfaceViewSize;
        this.errorCodeVersion = builder.errorCodeVersion;
        this.extendInfo = builder.extendInfo;
        this.extraDecoderInfo = builder.extraDecoderInfo;
        this.loopPlay = builder.loopPlay;
        this.minWaterMarkTopMarginDp = builder.minWaterMarkTopMarginDp;
        this.muteType = builder.muteType;
        this.onlyPlayAudio = builder.onlyPlayAudio;
        this.playerType = builder.playerType;
        this.refreshProgressGap = builder.refreshProgressGap;
        this.showAspectRatio = builder.showAspectRatio;
        this.showWidth = builder.showWidth;
        this.showHeight = builder.showHeight;
        this.subtitleStrategy = builder.subtitleStrategy;
        this.supportBubble = builder.supportBubble;
        this.supportPreBubble = builder.supportPreBubble;
        this.surfaceType = builder.surfaceType;
        this.surfaceZOrderOnTop = builder.surfaceZOrderOnTop;
        this.targetLayoutParams = builder.targetLayoutParams;
        this.topMarginPercentage = builder.topMarginPercentage;
        this.videoAspectRatio = builder.videoAspectRatio;
        this.videoScaleType = builder.videoScaleType;
        this.autoSkipTitle = builder.autoSkipTitle;
        this.autoSkipTrailer = builder.autoSkipTrailer;
        this.backstagePlay = builder.backstagePlay;
        this.backstagePlay4Unlive = builder.backstagePlay4Unlive;
        this.forceUseSystemCore = builder.forceUseSystemCore;
        this.hangUpCallback = builder.hangUpCallback;
        this.ignoreHangUp = builder.ignoreHangUp;
        this.needReleaseSurface4TextureView = builder.needReleaseSurface4TextureView;
        this.pauseLoadOnPause = builder.pauseLoadOnPause;
        this.showWaterMark = builder.showWaterMark;
        this.stopRenderOnPause = builder.stopRenderOnPause;
        this.useSameSurfaceTexture = builder.useSameSurfaceTexture;
        this.zOrderMediaOverlay = builder.zOrderMediaOverlay;
        this.skipInitLiveController = builder.skipInitLiveController;
        this.receiveUnlockError = builder.receiveUnlockError;
        this.screenOrientation = builder.screenOrientation;
        this.vplayPolicy = builder.vplayPolicy;
    }

    public int getCodecType() {
        return codecType;
    }

    public int getColorBlindnessType() {
        return colorBlindnessType;
    }

    public int getCreateSurfaceViewWidth() {
        return createSurfaceViewWidth;
    }

    public int getCreateSurfaceViewHeight() {
        return createSurfaceViewHeight;
    }

    public int getCreateSurfaceViewSize() {
        return createSurfaceViewSize;
    }

    public int getErrorCodeVersion() {
        return errorCodeVersion;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getExtraDecoderInfo() {
        return extraDecoderInfo;
    }

    public boolean getLoopPlay() {
        return loopPlay;
    }

    public float getMinWaterMarkTopMarginDp() {
        return minWaterMarkTopMarginDp;
    }

    public int getMuteType() {
        return muteType;
    }

    public int getOnlyPlayAudio() {
        return onlyPlayAudio;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getRefreshProgressGap() {
        return refreshProgressGap;
    }

    public float getShowAspectRatio() {
        return showAspectRatio;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public int getSubtitleStrategy() {
        return subtitleStrategy;
    }

    public int getSupportBubble() {
        return supportBubble;
    }

    public int getSupportPreBubble() {
        return supportPreBubble;
    }

    public int getSurfaceType() {
        return surfaceType;
    }

    public boolean getSurfaceZOrderOnTop() {
        return surfaceZOrderOnTop;
    }

    public ViewGroup.MarginLayoutParams getTargetLayoutParams() {
        return targetLayoutParams;
    }

    public float getTopMarginPercentage() {
        return topMarginPercentage;
    }

    public float getVideoAspectRatio() {
        return videoAspectRatio;
    }

    public int getVideoScaleType() {
        return videoScaleType;
    }

    /** Nothing configures it: a playing video keeps the screen on. */
    public boolean isKeepScreenOn() {
        return true;
    }

    public boolean isAutoSkipTitle() {
        return autoSkipTitle;
    }

    public boolean isReceiveUnlockError() {
        return receiveUnlockError;
    }

    public boolean isAutoSkipTrailer() {
        return autoSkipTrailer;
    }

    public boolean isBackstagePlay() {
        return backstagePlay;
    }

    public boolean isBackstagePlay4Unlive() {
        return backstagePlay4Unlive;
    }

    public boolean isForceUseSystemCore() {
        return forceUseSystemCore;
    }

    public boolean isHangUpCallback() {
        return hangUpCallback;
    }

    public boolean isIgnoreHangUp() {
        return ignoreHangUp;
    }

    public boolean isNeedReleaseSurface4TextureView() {
        return needReleaseSurface4TextureView;
    }

    public boolean isPauseLoadOnPause() {
        return pauseLoadOnPause;
    }

    public boolean isShowWaterMark() {
        return showWaterMark;
    }

    public boolean isStopRenderOnPause() {
        return stopRenderOnPause;
    }

    public boolean isUseSameSurfaceTexture() {
        return useSameSurfaceTexture;
    }

    public boolean isZOrderMediaOverlay() {
        return zOrderMediaOverlay;
    }

    public boolean skipInitLiveController() {
        return skipInitLiveController;
    }

    /** Both the opening titles and the closing titles are skipped. */
    public boolean isAutoSkipTitleAndTrailer() {
        return autoSkipTitle && autoSkipTrailer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QYPlayerControlConfig)) {
            return false;
        }
        QYPlayerControlConfig that = (QYPlayerControlConfig) o;
        return codecType == that.codecType
                && colorBlindnessType == that.colorBlindnessType
                && createSurfaceViewWidth == that.createSurfaceViewWidth
                && createSurfaceViewHeight == that.createSurfaceViewHeight
                && createSurfaceViewSize == that.createSurfaceViewSize
                && errorCodeVersion == that.errorCodeVersion
                && java.util.Objects.equals(extendInfo, that.extendInfo)
                && java.util.Objects.equals(extraDecoderInfo, that.extraDecoderInfo)
                && loopPlay == that.loopPlay
                && Float.compare(minWaterMarkTopMarginDp, that.minWaterMarkTopMarginDp) == 0
                && muteType == that.muteType
                && onlyPlayAudio == that.onlyPlayAudio
                && playerType == that.playerType
                && refreshProgressGap == that.refreshProgressGap
                && Float.compare(showAspectRatio, that.showAspectRatio) == 0
                && showWidth == that.showWidth
                && showHeight == that.showHeight
                && subtitleStrategy == that.subtitleStrategy
                && supportBubble == that.supportBubble
                && supportPreBubble == that.supportPreBubble
                && surfaceType == that.surfaceType
                && surfaceZOrderOnTop == that.surfaceZOrderOnTop
                && java.util.Objects.equals(targetLayoutParams, that.targetLayoutParams)
                && Float.compare(topMarginPercentage, that.topMarginPercentage) == 0
                && Float.compare(videoAspectRatio, that.videoAspectRatio) == 0
                && videoScaleType == that.videoScaleType
                && autoSkipTitle == that.autoSkipTitle
                && autoSkipTrailer == that.autoSkipTrailer
                && backstagePlay == that.backstagePlay
                && backstagePlay4Unlive == that.backstagePlay4Unlive
                && forceUseSystemCore == that.forceUseSystemCore
                && hangUpCallback == that.hangUpCallback
                && ignoreHangUp == that.ignoreHangUp
                && needReleaseSurface4TextureView == that.needReleaseSurface4TextureView
                && pauseLoadOnPause == that.pauseLoadOnPause
                && showWaterMark == that.showWaterMark
                && stopRenderOnPause == that.stopRenderOnPause
                && useSameSurfaceTexture == that.useSameSurfaceTexture
                && zOrderMediaOverlay == that.zOrderMediaOverlay
                && skipInitLiveController == that.skipInitLiveController
                && receiveUnlockError == that.receiveUnlockError
                && screenOrientation == that.screenOrientation
                && vplayPolicy == that.vplayPolicy;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{codecType, colorBlindnessType, createSurfaceViewWidth, createSurfaceViewHeight, createSurfaceViewSize, errorCodeVersion, extendInfo, extraDecoderInfo, loopPlay, minWaterMarkTopMarginDp, muteType, onlyPlayAudio, playerType, refreshProgressGap, showAspectRatio, showWidth, showHeight, subtitleStrategy, supportBubble, supportPreBubble, surfaceType, surfaceZOrderOnTop, targetLayoutParams, topMarginPercentage, videoAspectRatio, videoScaleType, autoSkipTitle, autoSkipTrailer, backstagePlay, backstagePlay4Unlive, forceUseSystemCore, hangUpCallback, ignoreHangUp, needReleaseSurface4TextureView, pauseLoadOnPause, showWaterMark, stopRenderOnPause, useSameSurfaceTexture, zOrderMediaOverlay, skipInitLiveController, receiveUnlockError, screenOrientation, vplayPolicy});
    }

    public static class Builder {
        private int codecType;
        private int colorBlindnessType;
        private int createSurfaceViewWidth;
        private int createSurfaceViewHeight;
        private int createSurfaceViewSize;
        private int errorCodeVersion = 1;
        private String extendInfo = "";
        private String extraDecoderInfo = "";
        private boolean loopPlay;
        private float minWaterMarkTopMarginDp;
        private int muteType;
        private int onlyPlayAudio;
        private int playerType;
        private int refreshProgressGap = 1000;
        private float showAspectRatio;
        private int showWidth;
        private int showHeight;
        private int subtitleStrategy;
        private int supportBubble;
        private int supportPreBubble;
        private int surfaceType = 1;
        private boolean surfaceZOrderOnTop;
        private ViewGroup.MarginLayoutParams targetLayoutParams;
        private float topMarginPercentage;
        private float videoAspectRatio;
        private int videoScaleType;
        private boolean autoSkipTitle;
        private boolean autoSkipTrailer;
        private boolean backstagePlay;
        private boolean backstagePlay4Unlive;
        private boolean forceUseSystemCore;
        private boolean hangUpCallback;
        private boolean ignoreHangUp;
        private boolean needReleaseSurface4TextureView;
        private boolean pauseLoadOnPause;
        private boolean showWaterMark = true;
        private boolean stopRenderOnPause;
        private boolean useSameSurfaceTexture;
        private boolean zOrderMediaOverlay;
        private boolean skipInitLiveController;
        private boolean receiveUnlockError;
        private int screenOrientation;
        private int vplayPolicy;

        /** A null config leaves the builder as it is. */
        public Builder copyFrom(QYPlayerControlConfig config) {
            if (config == null) {
                return this;
            }
            this.codecType = config.codecType;
            this.colorBlindnessType = config.colorBlindnessType;
            this.createSurfaceViewWidth = config.createSurfaceViewWidth;
            this.createSurfaceViewHeight = config.createSurfaceViewHeight;
            this.createSurfaceViewSize = config.createSurfaceViewSize;
            this.errorCodeVersion = config.errorCodeVersion;
            this.extendInfo = config.extendInfo;
            this.extraDecoderInfo = config.extraDecoderInfo;
            this.loopPlay = config.loopPlay;
            this.minWaterMarkTopMarginDp = config.minWaterMarkTopMarginDp;
            this.muteType = config.muteType;
            this.onlyPlayAudio = config.onlyPlayAudio;
            this.playerType = config.playerType;
            this.refreshProgressGap = config.refreshProgressGap;
            this.showAspectRatio = config.showAspectRatio;
            this.showWidth = config.showWidth;
            this.showHeight = config.showHeight;
            this.subtitleStrategy = config.subtitleStrategy;
            this.supportBubble = config.supportBubble;
            this.supportPreBubble = config.supportPreBubble;
            this.surfaceType = config.surfaceType;
            this.surfaceZOrderOnTop = config.surfaceZOrderOnTop;
            this.targetLayoutParams = config.targetLayoutParams;
            this.topMarginPercentage = config.topMarginPercentage;
            this.videoAspectRatio = config.videoAspectRatio;
            this.videoScaleType = config.videoScaleType;
            this.autoSkipTitle = config.autoSkipTitle;
            this.autoSkipTrailer = config.autoSkipTrailer;
            this.backstagePlay = config.backstagePlay;
            this.backstagePlay4Unlive = config.backstagePlay4Unlive;
            this.forceUseSystemCore = config.forceUseSystemCore;
            this.hangUpCallback = config.hangUpCallback;
            this.ignoreHangUp = config.ignoreHangUp;
            this.needReleaseSurface4TextureView = config.needReleaseSurface4TextureView;
            this.pauseLoadOnPause = config.pauseLoadOnPause;
            this.showWaterMark = config.showWaterMark;
            this.stopRenderOnPause = config.stopRenderOnPause;
            this.useSameSurfaceTexture = config.useSameSurfaceTexture;
            this.zOrderMediaOverlay = config.zOrderMediaOverlay;
            this.skipInitLiveController = config.skipInitLiveController;
            this.receiveUnlockError = config.receiveUnlockError;
            this.screenOrientation = config.screenOrientation;
            this.vplayPolicy = config.vplayPolicy;
            return this;
        }

        public Builder codecType(int codecType) {
            this.codecType = codecType;
            return this;
        }

        public Builder colorBlindnessType(int colorBlindnessType) {
            this.colorBlindnessType = colorBlindnessType;
            return this;
        }

        public Builder createSurfaceViewWidth(int createSurfaceViewWidth) {
            this.createSurfaceViewWidth = createSurfaceViewWidth;
            return this;
        }

        public Builder createSurfaceViewHeight(int createSurfaceViewHeight) {
            this.createSurfaceViewHeight = createSurfaceViewHeight;
            return this;
        }

        public Builder createSurfaceViewSize(int createSurfaceViewSize) {
            this.createSurfaceViewSize = createSurfaceViewSize;
            return this;
        }

        public Builder errorCodeVersion(int errorCodeVersion) {
            this.errorCodeVersion = errorCodeVersion;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder extraDecoderInfo(String extraDecoderInfo) {
            this.extraDecoderInfo = extraDecoderInfo;
            return this;
        }

        public Builder loopPlay(boolean loopPlay) {
            this.loopPlay = loopPlay;
            return this;
        }

        public Builder minWaterMarkTopMarginDp(float minWaterMarkTopMarginDp) {
            this.minWaterMarkTopMarginDp = minWaterMarkTopMarginDp;
            return this;
        }

        public Builder muteType(int muteType) {
            this.muteType = muteType;
            return this;
        }

        public Builder onlyPlayAudio(int onlyPlayAudio) {
            this.onlyPlayAudio = onlyPlayAudio;
            return this;
        }

        public Builder playerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder refreshProgressGap(int refreshProgressGap) {
            this.refreshProgressGap = refreshProgressGap;
            return this;
        }

        public Builder showAspectRatio(float showAspectRatio) {
            this.showAspectRatio = showAspectRatio;
            return this;
        }

        public Builder showWidth(int showWidth) {
            this.showWidth = showWidth;
            return this;
        }

        public Builder showHeight(int showHeight) {
            this.showHeight = showHeight;
            return this;
        }

        public Builder subtitleStrategy(int subtitleStrategy) {
            this.subtitleStrategy = subtitleStrategy;
            return this;
        }

        public Builder supportBubble(int supportBubble) {
            this.supportBubble = supportBubble;
            return this;
        }

        public Builder supportPreBubble(int supportPreBubble) {
            this.supportPreBubble = supportPreBubble;
            return this;
        }

        public Builder surfaceType(int surfaceType) {
            this.surfaceType = surfaceType;
            return this;
        }

        public Builder surfaceZOrderOnTop(boolean surfaceZOrderOnTop) {
            this.surfaceZOrderOnTop = surfaceZOrderOnTop;
            return this;
        }

        public Builder targetLayoutParams(ViewGroup.MarginLayoutParams targetLayoutParams) {
            this.targetLayoutParams = targetLayoutParams;
            return this;
        }

        public Builder topMarginPercentage(float topMarginPercentage) {
            this.topMarginPercentage = topMarginPercentage;
            return this;
        }

        public Builder videoAspectRatio(float videoAspectRatio) {
            this.videoAspectRatio = videoAspectRatio;
            return this;
        }

        public Builder videoScaleType(int videoScaleType) {
            this.videoScaleType = videoScaleType;
            return this;
        }

        public Builder isAutoSkipTitle(boolean autoSkipTitle) {
            this.autoSkipTitle = autoSkipTitle;
            return this;
        }

        public Builder isAutoSkipTrailer(boolean autoSkipTrailer) {
            this.autoSkipTrailer = autoSkipTrailer;
            return this;
        }

        public Builder backstagePlay(boolean backstagePlay) {
            this.backstagePlay = backstagePlay;
            return this;
        }

        public Builder backstagePlay4UnLive(boolean backstagePlay4Unlive) {
            this.backstagePlay4Unlive = backstagePlay4Unlive;
            return this;
        }

        public Builder forceUseSystemCore(boolean forceUseSystemCore) {
            this.forceUseSystemCore = forceUseSystemCore;
            return this;
        }

        public Builder hangUpCallback(boolean hangUpCallback) {
            this.hangUpCallback = hangUpCallback;
            return this;
        }

        public Builder ignoreHangUp(boolean ignoreHangUp) {
            this.ignoreHangUp = ignoreHangUp;
            return this;
        }

        public Builder needReleaseSurface4TextureView(boolean needReleaseSurface4TextureView) {
            this.needReleaseSurface4TextureView = needReleaseSurface4TextureView;
            return this;
        }

        public Builder pauseLoadOnPause(boolean pauseLoadOnPause) {
            this.pauseLoadOnPause = pauseLoadOnPause;
            return this;
        }

        public Builder showWaterMark(boolean showWaterMark) {
            this.showWaterMark = showWaterMark;
            return this;
        }

        public Builder stopRenderOnPause(boolean stopRenderOnPause) {
            this.stopRenderOnPause = stopRenderOnPause;
            return this;
        }

        public Builder useSameSurfaceTexture(boolean useSameSurfaceTexture) {
            this.useSameSurfaceTexture = useSameSurfaceTexture;
            return this;
        }

        public Builder zOrderMediaOverlay(boolean zOrderMediaOverlay) {
            this.zOrderMediaOverlay = zOrderMediaOverlay;
            return this;
        }

        public Builder skipInitLiveController(boolean skipInitLiveController) {
            this.skipInitLiveController = skipInitLiveController;
            return this;
        }

        public Builder receiveUnlockError(boolean receiveUnlockError) {
            this.receiveUnlockError = receiveUnlockError;
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder vplayPolicy(int vplayPolicy) {
            this.vplayPolicy = vplayPolicy;
            return this;
        }

        public QYPlayerControlConfig build() {
            return new QYPlayerControlConfig(this);
        }
    }
}
