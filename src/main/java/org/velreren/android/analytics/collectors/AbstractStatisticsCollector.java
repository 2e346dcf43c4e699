package org.velreren.android.analytics.collectors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.analytics.providers.StatisticsProviderCollection;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * An abstract implementation of {@link IStatisticsCollector} interface.
 * Subclasses should implement the abstract methods, or the behaviors will be undefined.
 *
 */
public abstract class AbstractStatisticsCollector<T extends IPingbackable> implements IStatisticsCollector,
        IProviderFactory<T> {
    /**
     * The default scene is the concrete subclass's fully qualified name, so each collector class
     * marks attach info under its own scene key.
     */
    private String mScene = getClass().getName();
    private IProviderFactory<T> mProviderFactory;
    private boolean isStarted = false;

    protected AbstractStatisticsCollector() {
        this(null);
    }

    /**
     * With a null factory the collector is its own provider factory, so the subclass must then
     * implement createProvider itself.
     */
    protected AbstractStatisticsCollector(IProviderFactory<T> factory) {
        if (factory == null) {
            mProviderFactory = this;
        } else {
            mProviderFactory = factory;
        }
    }

    /**
     * Core logic of collecting statistics data.
     *
     * Gives the pingbackable object a chance to attach extra information which is also inside it, or creating
     * a new one then attach to it so that we can tell whether the pingback has been sent before or not, and even,
     * if this pingback has been sent before, we may tell that which batch it has been sent at.
     *
     * Use {@link PingbackAttachInfo} to attach information to pingbackable object, and then use
     * {@link IStatisticsPolicy} to tell whether the pingback is allowed to be sent.
     *
     * @param event The event type.
     * @param pingbackable The pingbackable object of current event.
     * @return True if this pingbackable object should be collected before sending.
     */
    protected abstract boolean shouldCollect(int event, T pingbackable);

    /**
     * Judge whether the pingback is allowed to be sent. The judgement of whether the pingback
     * has been sent before is also inside this method.
     *
     * @param pingbackable The pingbackable object of current event.
     * @param attachInfo The {@link PingbackAttachInfo} attached to the pingbackable object.
     * @param event The event type.
     * @param scene The scene identifier.
     * @param options It is nullable.
     * @param policy It is nullable.
     * @return True if the pingback is allowed to be sent.
     */
    final boolean markSentIfAllowed(@NonNull T pingbackable, @NonNull PingbackAttachInfo attachInfo, int event,
            String scene, @Nullable PingbackOptions options, @Nullable IStatisticsPolicy policy) {
        boolean isAllowed;
        TextUtils.isEmpty(scene);
        int batchIndex = pingbackable.getPingbackBatchIndex();
        // Without both options and a policy, the pingback is always marked sent for this batch and
        // allowed. The policy is consulted only when both are present.
        if (options == null || policy == null) {
            // this collector doesn't care this pingback.
            // we mark this pingback has been sent and don't care whether it will be sent or not
            attachInfo.setSent(scene, batchIndex);
            isAllowed = true;
        } else {
            isAllowed = policy.allowed(attachInfo, scene, batchIndex, event);
            // Only an allowed pingback is marked sent, so a refused one can pass the policy on a
            // later event.
            if (isAllowed) {
                attachInfo.setSent(scene, batchIndex);
            }
        }
        return isAllowed;
    }

    public final void start() {
        isStarted = true;
    }

    @Override
    public boolean isReady() {
        // we think the collector is ready by default
        return true;
    }

    @Override
    public final void resetAfter(int event) {
        reset(event, true);
    }

    @Override
    public final void resetBefore(int event) {
        reset(event, false);
    }

    /**
     * Actual implementation of {@link #resetAfter(int)} and {@link #resetBefore(int)}.
     *
     * @param event The event type.
     * @param isAfterEvent A boolean value which tells whether this method is executed after the event or not.
     */
    protected abstract void reset(int event, boolean isAfterEvent);

    @Nullable
    @Override
    public int[] getResetAfterEvents() {
        // Null means no event triggers a reset after it.
        return null;
    }

    @Nullable
    @Override
    public int[] getResetBeforeEvents() {
        return null;
    }

    @Override
    public final List<IStatisticsProvider> collect(int event, @Nullable AnalyticsEventData rawData,
            @Nullable EventParameter parameter) {
        // getPingbackables must not return null. An empty list skips provider creation entirely.
        List<T> pingbackables = getPingbackables(event, rawData, parameter);
        List<IStatisticsProvider> providers;
        if (!pingbackables.isEmpty()) {
            providers = new ArrayList<>();
            for (T pingbackable : pingbackables) {
                // shouldCollect may mark the pingback as sent, so it runs exactly once per
                // pingbackable and before its provider is created.
                if (!shouldCollect(event, pingbackable)) {
                    continue;
                }
                IStatisticsProvider provider = mProviderFactory.createProvider(pingbackable, null);
                // A provider collection is flattened into its members, and a null provider is
                // dropped.
                if (provider instanceof StatisticsProviderCollection) {
                    providers.addAll(((StatisticsProviderCollection) provider).getAll());
                } else if (provider != null) {
                    providers.add(provider);
                }
            }
        } else {
            // This shared empty list is immutable, so callers must not add to the result when
            // nothing was collected.
            providers = Collections.emptyList();
        }

        // Called after every collect, even when no pingbackable was returned.
        onCollectFinished();

        if (DebugLog.isDebug()) {
            int size = pingbackables.size();
            int resultSize = providers.size();
            DebugLog.i("QYAnalytics.Tag", "Total collected pingbackables: ", size, " final providers: ", resultSize);
        }
        return providers;
    }

    /**
     * Real implementation of {@link #collect(int, AnalyticsEventData, EventParameter)}.
     *
     * @param event The event type.
     * @param rawData The {@link AnalyticsEventData} object.
     * @return A list containing {@link IPingbackable} objects can be processed directly, empty if
     *         current implementation doesn't need any pingbacks.
     */
    @NonNull
    protected abstract List<T> getPingbackables(int event, @Nullable AnalyticsEventData rawData,
            @Nullable EventParameter parameter);

    protected void onCollectFinished() {
        // do nothing by default
    }

    protected String getScene() {
        return mScene;
    }
}
