package com.iqiyi.video.qyplayersdk.preload;

/**
 * Whether the next video is preloaded, and how many seconds before the end of the current one.
 */
public class PreLoadConfig {
    private final boolean preloadEnabled;
    private final int preloadTimeSeconds;

    private PreLoadConfig(Builder builder) {
        this.preloadEnabled = builder.needPreload;
        this.preloadTimeSeconds = builder.time2Preload;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public int getPreloadTimeSeconds() {
        return preloadTimeSeconds;
    }

    public static class Builder {
        private boolean needPreload;
        private int time2Preload;

        public Builder isNeedPreload(boolean needPreload) {
            this.needPreload = needPreload;
            return this;
        }

        public Builder time2Preload(int seconds) {
            this.time2Preload = seconds;
            return this;
        }

        public PreLoadConfig build() {
            return new PreLoadConfig(this);
        }
    }
}
