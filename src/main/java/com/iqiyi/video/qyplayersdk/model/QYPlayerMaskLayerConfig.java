package com.iqiyi.video.qyplayersdk.model;

/**
 * What the mask layers (tips over the video) show.
 */
public class QYPlayerMaskLayerConfig {
    private boolean showBack = true;
    private boolean showPortraitBack = true;
    private boolean showAudioMode;
    private boolean hotPage;
    private boolean enableImmersive;
    private boolean enableCastIcon;
    private boolean enableWeeklyFreeFlow;
    private boolean hideFlowButton;
    private boolean showMoreButton;
    private boolean showBgImage = true;

    private QYPlayerMaskLayerConfig() {
    }

    public static QYPlayerMaskLayerConfig getDefault() {
        return new QYPlayerMaskLayerConfig();
    }

    private QYPlayerMaskLayerConfig(Builder builder) {
        this.showBack = builder.showBack;
        this.showPortraitBack = builder.showPortraitBack;
        this.showAudioMode = builder.showAudioMode;
        this.hotPage = builder.hotPage;
        this.enableImmersive = builder.enableImmersive;
        this.enableCastIcon = builder.enableCastIcon;
        this.enableWeeklyFreeFlow = builder.enableWeeklyFreeFlow;
        this.hideFlowButton = builder.hideFlowButton;
        this.showMoreButton = builder.showMoreButton;
        this.showBgImage = builder.showBgImage;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowPortraitBack() {
        return showPortraitBack;
    }

    public boolean isShowAudioMode() {
        return showAudioMode;
    }

    public boolean isHotPage() {
        return hotPage;
    }

    public boolean isEnableImmersive() {
        return enableImmersive;
    }

    public boolean isEnableCastIcon() {
        return enableCastIcon;
    }

    public boolean isEnableWeeeklyFreeFlow() {
        return enableWeeklyFreeFlow;
    }

    public boolean isHideFlowButton() {
        return hideFlowButton;
    }

    public boolean isIshShowMoreButton() {
        return showMoreButton;
    }

    public boolean isShowBgImage() {
        return showBgImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QYPlayerMaskLayerConfig)) {
            return false;
        }
        QYPlayerMaskLayerConfig that = (QYPlayerMaskLayerConfig) o;
        return showBack == that.showBack
                && showPortraitBack == that.showPortraitBack
                && showAudioMode == that.showAudioMode
                && hotPage == that.hotPage
                && enableImmersive == that.enableImmersive
                && enableCastIcon == that.enableCastIcon
                && enableWeeklyFreeFlow == that.enableWeeklyFreeFlow
                && hideFlowButton == that.hideFlowButton
                && showMoreButton == that.showMoreButton
                && showBgImage == that.showBgImage;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{showBack, showPortraitBack, showAudioMode, hotPage, enableImmersive, enableCastIcon, enableWeeklyFreeFlow, hideFlowButton, showMoreButton, showBgImage});
    }

    public static class Builder {
        private boolean showBack = true;
        private boolean showPortraitBack = true;
        private boolean showAudioMode;
        private boolean hotPage;
        private boolean enableImmersive;
        private boolean enableCastIcon;
        private boolean enableWeeklyFreeFlow;
        private boolean hideFlowButton;
        private boolean showMoreButton;
        private boolean showBgImage = true;

        /** A null config leaves the builder as it is. */
        public Builder copyFrom(QYPlayerMaskLayerConfig config) {
            if (config == null) {
                return this;
            }
            this.showBack = config.showBack;
            this.showPortraitBack = config.showPortraitBack;
            this.showAudioMode = config.showAudioMode;
            this.hotPage = config.hotPage;
            this.enableImmersive = config.enableImmersive;
            this.enableCastIcon = config.enableCastIcon;
            this.enableWeeklyFreeFlow = config.enableWeeklyFreeFlow;
            this.hideFlowButton = config.hideFlowButton;
            this.showMoreButton = config.showMoreButton;
            this.showBgImage = config.showBgImage;
            return this;
        }

        public Builder isShowBack(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        public Builder isShowPortraitBack(boolean showPortraitBack) {
            this.showPortraitBack = showPortraitBack;
            return this;
        }

        public Builder isShowAudioMode(boolean showAudioMode) {
            this.showAudioMode = showAudioMode;
            return this;
        }

        public Builder isHotPage(boolean hotPage) {
            this.hotPage = hotPage;
            return this;
        }

        public Builder isEnableImmersive(boolean enableImmersive) {
            this.enableImmersive = enableImmersive;
            return this;
        }

        public Builder isEnableCastIcon(boolean enableCastIcon) {
            this.enableCastIcon = enableCastIcon;
            return this;
        }

        public Builder isEnableWeeklyFreeFlow(boolean enableWeeklyFreeFlow) {
            this.enableWeeklyFreeFlow = enableWeeklyFreeFlow;
            return this;
        }

        public Builder isHideFlowButton(boolean hideFlowButton) {
            this.hideFlowButton = hideFlowButton;
            return this;
        }

        public Builder isShowMoreButton(boolean showMoreButton) {
            this.showMoreButton = showMoreButton;
            return this;
        }

        public Builder isShowBgImage(boolean showBgImage) {
            this.showBgImage = showBgImage;
            return this;
        }

        public QYPlayerMaskLayerConfig build() {
            return new QYPlayerMaskLayerConfig(this);
        }
    }
}
