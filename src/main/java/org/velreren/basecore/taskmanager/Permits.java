/*
 * Holds a fixed set of yes/no conditions a task asks for, such as memory, CPU or device not being
 * low, an ad or main card showing, or a particular activity. A Permits is only made through its
 * Builder, which starts every flag at false and lets callers switch flags on with chained setters
 * before build() copies them. After construction no method changes a flag, so a built instance can
 * be shared.
 */
package org.velreren.basecore.taskmanager;

public class Permits {

    /**
     * Built with every Builder default, so all nine flags are false. TaskRequest uses this shared
     * instance as its default permits, and compares against it to decide whether a request has
     * permits.
     */
    public static final Permits NONE = new Builder().build();
    private boolean mRequiresAdIsShow;
    private boolean mRequiresCPUNotLow;
    private boolean mRequiresDeviceNotLow;
    private boolean mRequiresFirstActivity;
    private boolean mRequiresMainCardShow;
    private boolean mRequiresMemoryNotLow;
    private boolean mRequiresRunInBackground;
    private boolean mRequiresWelcomeActivity;
    private boolean mRequiresApplicationDelay;

    /**
     * Copies the builder's flags one by one at build time, so later setter calls on the same
     * Builder do not affect a Permits that was already built.
     */
    private Permits(Builder builder) {
        this.mRequiresMemoryNotLow = builder.mRequiresMemoryNotLow;
        this.mRequiresDeviceNotLow = builder.mRequiresDeviceNotLow;
        this.mRequiresCPUNotLow = builder.mRequiresCPUNotLow;
        // The builder's window-foreground flag is stored here as the run-in-background flag, so
        // setRequiresWindowForeground(true) makes isRequiresRunInBackground() return true.
        this.mRequiresRunInBackground = builder.mRequiresWindowForeground;
        this.mRequiresAdIsShow = builder.mRequiresAdIsShow;
        this.mRequiresMainCardShow = builder.mRequiresMainCardShow;
        this.mRequiresWelcomeActivity = builder.mRequiresWelcomeActivity;
        this.mRequiresApplicationDelay = builder.mRequiresApplicationDelay;
        this.mRequiresFirstActivity = builder.mRequiresFirstActivity;
    }

    public boolean isRequiresAdIsShow() {
        return this.mRequiresAdIsShow;
    }

    public boolean isRequiresCPUNotLow() {
        return this.mRequiresCPUNotLow;
    }

    public boolean isRequiresDeviceNotLow() {
        return this.mRequiresDeviceNotLow;
    }

    public boolean isRequiresFirstActivity() {
        return this.mRequiresFirstActivity;
    }

    public boolean isRequiresMainCardShow() {
        return this.mRequiresMainCardShow;
    }

    public boolean isRequiresMemoryNotLow() {
        return this.mRequiresMemoryNotLow;
    }

    public boolean isRequiresRunInBackground() {
        return this.mRequiresRunInBackground;
    }

    public boolean isRequiresWelcomeActivity() {
        return this.mRequiresWelcomeActivity;
    }

    public boolean ismRequiresApplicationDelay() {
        return this.mRequiresApplicationDelay;
    }

    /**
     * Every flag starts false, and each setter returns this so calls can be chained. build() can
     * be called more than once, and each call returns a new Permits holding the flags as they
     * stand at that moment.
     */
    public static final class Builder {

        private boolean mRequiresAdIsShow = false;
        private boolean mRequiresCPUNotLow = false;
        private boolean mRequiresDeviceNotLow = false;
        private boolean mRequiresFirstActivity = false;
        private boolean mRequiresMainCardShow = false;
        private boolean mRequiresMemoryNotLow = false;
        private boolean mRequiresWindowForeground = false;
        private boolean mRequiresWelcomeActivity = false;
        private boolean mRequiresApplicationDelay = false;

        public Permits build() {
            return new Permits(this);
        }

        public Builder setRequiresAdIsShow(boolean requiresAdIsShow) {
            this.mRequiresAdIsShow = requiresAdIsShow;
            return this;
        }

        public Builder setRequiresApplicationDelay(boolean mRequiresApplicationDelay) {
            this.mRequiresApplicationDelay = mRequiresApplicationDelay;
            return this;
        }

        public Builder setRequiresCPUNotLow(boolean requiresCPUNotLow) {
            this.mRequiresCPUNotLow = requiresCPUNotLow;
            return this;
        }

        public Builder setRequiresDeviceNotLow(boolean requiresDeviceNotLow) {
            this.mRequiresDeviceNotLow = requiresDeviceNotLow;
            return this;
        }

        public Builder setRequiresFirstActivity(boolean requiresFirstActivity) {
            this.mRequiresFirstActivity = requiresFirstActivity;
            return this;
        }

        public Builder setRequiresMainCardIsShow(boolean requiresMainCardIsShow) {
            this.mRequiresMainCardShow = requiresMainCardIsShow;
            return this;
        }

        public Builder setRequiresMemoryNotLow(boolean requiresMemoryNotLow) {
            this.mRequiresMemoryNotLow = requiresMemoryNotLow;
            return this;
        }

        public Builder setRequiresWelcomeActivity(boolean requiresWelcomeActivity) {
            this.mRequiresWelcomeActivity = requiresWelcomeActivity;
            return this;
        }

        /**
         * This is the only setter that reaches mRequiresRunInBackground in the built Permits.
         */
        public Builder setRequiresWindowForeground(boolean requiresWindowForeground) {
            this.mRequiresWindowForeground = requiresWindowForeground;
            return this;
        }
    }
}
