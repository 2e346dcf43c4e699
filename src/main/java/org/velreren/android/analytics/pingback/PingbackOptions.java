package org.velreren.android.analytics.pingback;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

import org.velreren.android.analytics.policy.IStatisticsPolicy;

/**
 * A collector's sending policy and the system events before or after which its sent marks are reset.
 */
public class PingbackOptions {
    private final IStatisticsPolicy mPolicy;
    private final Set<Integer> mResetBefore;
    private final Set<Integer> mResetAfter;

    private PingbackOptions(Builder builder) {
        mPolicy = builder.mPolicy;
        mResetBefore = new HashSet<>(builder.mResetBefore);
        mResetAfter = new HashSet<>(builder.mResetAfter);
    }

    @Nullable
    public IStatisticsPolicy getPolicy() {
        return mPolicy;
    }

    public boolean needResetAfter(int event) {
        return mResetAfter.contains(event);
    }

    public boolean needResetBefore(int event) {
        return mResetBefore.contains(event);
    }

    public static class Builder {
        private IStatisticsPolicy mPolicy;
        private final Set<Integer> mResetBefore = new HashSet<>();
        private final Set<Integer> mResetAfter = new HashSet<>();

        public Builder setPolicy(IStatisticsPolicy policy) {
            mPolicy = policy;
            return this;
        }

        public Builder resetAfter(int... events) {
            for (int event : events) {
                mResetAfter.add(event);
            }
            return this;
        }

        public PingbackOptions build() {
            return new PingbackOptions(this);
        }
    }
}
