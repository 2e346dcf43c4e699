package org.velreren.android.analytics.collectors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * A collector which supports different strategies for pingbacks from a collection of candidate tags.
 * Each candidate tag corresponds to one filter, so different pingbacks have different filter policies.
 *
 */
public abstract class MultiCategoryStatisticsCollector<T extends IPingbackable>
        extends AbstractStatisticsCollector<T> {
    /**
     * Both caches are keyed by the tag from getTagKey. Options are loaded at most once per tag.
     */
    private HashMap<String, PingbackOptions> mOptionsCache;
    private HashMap<String, PingbackAttachInfo> mAttachCache;

    public MultiCategoryStatisticsCollector() {
        super();
        mAttachCache = new HashMap<>();
        mOptionsCache = new HashMap<>();
    }

    @Override
    protected void reset(int event, boolean isAfterEvent) {
        // Only tags whose options were already loaded can be reset. An attach info is reset for
        // this collector's scene only, and marks of other scenes remain.
        for (Map.Entry<String, PingbackOptions> entry : mOptionsCache.entrySet()) {
            PingbackOptions option = entry.getValue();
            if (option != null
                    && ((isAfterEvent && option.needResetAfter(event)) || (!isAfterEvent && option.needResetBefore(event)))) {
                PingbackAttachInfo info = mAttachCache.get(entry.getKey());
                if (info != null) {
                    if (AnalyticsConfig.isDebug()) {
                        DebugLog.i("QYAnalytics.Tag", "Resetting scene ", getScene(), " of tag ", entry.getKey());
                    }
                    info.reset(getScene());
                }
            }
        }
    }

    /**
     * Get the tag of current pingbackable object to specify tag-specific options when collecting.
     *
     * @param pingbackable The pingbackable object of this event.
     * @return The tag to distinguish the corresponding pingback options from others.
     */
    @NonNull
    protected abstract String getTagKey(T pingbackable);

    /**
     * Load the {@link PingbackOptions} in a tag-specific way.
     *
     * @param tagKey The tag identifier which distinguishes one group of tag-specified options
     *               from the others. Actually, it is the value returned from {@link #getTagKey(IPingbackable)}.
     * @return {@link PingbackOptions} instance.
     */
    @Nullable
    protected PingbackOptions loadPingbackOptions(String tagKey) {
        return null;
    }

    @Override
    protected final boolean shouldCollect(int event, T pingbackable) {
        if (pingbackable == null) {
            return false;
        }
        String tagKey = getTagKey(pingbackable);
        PingbackOptions options = getPingbackOptions(tagKey);

        String scene = getScene();
        IStatisticsPolicy policy = options != null ? options.getPolicy() : null;
        boolean ignoreAttach = policy != null && policy.ignoreCurrentAttach(scene, event);
        boolean alwaysNeedAttach = policy == null || policy.needAttach(scene, event);

        // Attach info is used unless the policy both ignores the current attach and does not need
        // attaching. With no policy it is always used.
        if (!ignoreAttach || alwaysNeedAttach) {
            // if we need to get attach info
            PingbackAttachInfo attachInfo = pingbackable.getAttach();
            if (attachInfo == null) {
                // A pingbackable without its own attach info shares the cached one for its tag, so
                // all pingbacks of one tag are judged as one for sent checks.
                if (mAttachCache.containsKey(tagKey)) {
                    attachInfo = mAttachCache.get(tagKey);
                } else {
                    attachInfo = new PingbackAttachInfo();
                    mAttachCache.put(tagKey, attachInfo);
                }
                pingbackable.attach(attachInfo);
            } else if (!mAttachCache.containsKey(tagKey)) {
                mAttachCache.put(tagKey, attachInfo);
            }

            // we does allow this pingback to be sent if marked sent
            boolean canMark = markSentIfAllowed(pingbackable, attachInfo, event, scene, options, policy);

            // this pingback can be sent if it will be sent, or the policy requires sending it
            return ignoreAttach || canMark;
        }

        // this pingback can be sent if the it will ignore attach info checking
        return ignoreAttach;
    }

    @Nullable
    public final PingbackOptions getPingbackOptions(String tagKey) {
        // containsKey is used instead of a null check, so a null from loadPingbackOptions is
        // cached and not loaded again.
        if (!mOptionsCache.containsKey(tagKey)) {
            mOptionsCache.put(tagKey, loadPingbackOptions(tagKey));
        }
        return mOptionsCache.get(tagKey);
    }
}
