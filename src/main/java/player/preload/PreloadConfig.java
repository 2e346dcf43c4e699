/*
 * Holds an immutable on/off flag and a delay in seconds for preloading the next video, built
 * through the nested Builder; PreloadManager reads both to decide whether and when a preload
 * starts.
 */
package player.preload;

public final class PreloadConfig {

    private final boolean enabled;
    private final int delaySeconds;

    PreloadConfig(boolean enabled, int delaySeconds) {
        this.enabled = enabled;
        this.delaySeconds = delaySeconds;
    }

    int getDelaySeconds() {
        return delaySeconds;
    }

    boolean isEnabled() {
        return enabled;
    }

    public static final class Builder {
        private boolean enabled;
        private int delaySeconds;

        /**
         * Fields that were never set keep Java defaults, so a bare build() yields a disabled
         * config with a zero delay.
         */
        public PreloadConfig build() {
            return new PreloadConfig(this.enabled, this.delaySeconds);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDelaySeconds(int delaySeconds) {
            this.delaySeconds = delaySeconds;
            return this;
        }
    }

}
