/*
 * A collector that applies one set of options to every pingbackable. shouldCollect makes sure each
 * item carries an attach info, records that info in an identity set, and asks markSentIfAllowed
 * whether the item may go out; reset later clears the scene's sent marks on every recorded info.
 * Options come from getDefaultOptions, which returns null unless overridden, and with null options
 * every non-null item is collected and marked sent.
 */
package org.velreren.android.analytics.collectors;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * A simple implementation for {@link IStatisticsCollector}.
 * Must support {@code createProvider} unless a provider factory is given.
 *
 */
public abstract class SimpleStatisticsCollector<T extends IPingbackable> extends AbstractStatisticsCollector<T> {
    /**
     * Identity-based because PingbackAttachInfo.equals compares content: two distinct infos with
     * the same marks must both be kept so that reset reaches each of them.
     */
    private Set<PingbackAttachInfo> mAttachInfoSet = Collections.newSetFromMap(new IdentityHashMap<PingbackAttachInfo, Boolean>());

    protected SimpleStatisticsCollector() {
        super();
    }

    protected SimpleStatisticsCollector(IProviderFactory<T> factory) {
        super(factory);
    }

    @Override
    protected final boolean shouldCollect(int event, @Nullable T pingbackable) {
        if (pingbackable == null) {
            return false;
        }
        PingbackOptions options = getPingbackOptions();
        String scene = getScene();
        IStatisticsPolicy policy = options != null ? options.getPolicy() : null;
        boolean ignoreAttach = policy != null && policy.ignoreCurrentAttach(scene, event);
        boolean alwaysNeedAttach = policy == null || policy.needAttach(scene, event);
        // Only a policy that both ignores the current attach and does not need one skips
        // attaching; the item is then collected without being marked sent.
        if (ignoreAttach && !alwaysNeedAttach) {
            return true;
        }
        PingbackAttachInfo attachInfo = pingbackable.getAttach();
        if (attachInfo == null) {
            attachInfo = new PingbackAttachInfo();
            pingbackable.attach(attachInfo);
        }

        // Pre-existing attach infos are recorded too, so reset also clears infos this collector
        // did not create.
        mAttachInfoSet.add(attachInfo);

        // we does allow this pingback to be sent if marked sent
        boolean canMark = markSentIfAllowed(pingbackable, attachInfo, event, scene, options, policy);

        // this pingback can be sent if it will be sent, or the policy requires sending it
        return ignoreAttach || canMark;
    }

    @Nullable
    protected PingbackOptions getDefaultOptions() {
        return null;
    }

    @Nullable
    private PingbackOptions getPingbackOptions() {
        return getDefaultOptions();
    }

    @Override
    public void reset(int event, boolean isAfterEvent) {
        PingbackOptions options = getPingbackOptions();
        if (options == null) {
            return;
        }

        // For example, with isAfterEvent true and needResetAfter(event) true, every recorded info
        // loses all batch marks for this scene, so its items can be sent again.
        if ((isAfterEvent && options.needResetAfter(event)) || (!isAfterEvent && options.needResetBefore(event))) {
            for (PingbackAttachInfo attachInfo : mAttachInfoSet) {
                if (AnalyticsConfig.isDebug()) {
                    DebugLog.i("QYAnalytics.Tag", "Resetting scene ", getScene());
                }
                attachInfo.reset(getScene());
            }
        }
    }
}
