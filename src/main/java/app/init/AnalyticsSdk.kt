/*
 * Static entry point for the analytics library: init or initWithOptions sets up the database
 * helper, device info, optional activity lifecycle callbacks, the statistics flusher and the event
 * factory, and the report methods forward video and activity events to StatsReporter. Report calls
 * are dropped when their context is null or init has not run, and video events are first offered
 * to the interceptor. Setters route providers, the executor, the network client and hooks to the
 * classes that hold them. setLifecycleTracking only has an effect if it is called before init,
 * because the flag is read there. All state lives in fields of this object and is shared by every
 * caller.
 */
package app.init

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsDbHelper
import app.data.ExtraParam
import location.GpsInfo
import app.data.StringProvider
import app.network2.FormPoster as NetworkClient
import app.stats.DownloadTaskInfo
import app.stats.EventFactory
import app.stats.SpControl
import app.stats.SpStore
import app.stats.StatisticsFlusher
import app.stats.StatisticsReporter
import app.stats.StatsActivityCallbacks
import app.stats.StatsInterceptor
import app.stats.StatsReporter
import app.stats.TaskExecutors
import app.stats.VersionHook
import app.util.ContextHelper
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

object AnalyticsSdk {

    /**
     * Refreshed on every initWithOptions call, even the ones that return early because setup
     * already ran.
     */
    private var appContext: Context? = null
    private var debugEnabled: Boolean = false
    private var remoteEnabled: Boolean = false
    // When set, gets the first chance to handle video events; returning true skips built-in reporting.
    private var interceptor: StatsInterceptor? = null
    /**
     * Set to true once in initWithOptions and checked by every report method, so events sent
     * before init are dropped, not queued.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Guards StatisticsFlusher.init so it runs at most once, apart from the init flag.
     */
    private val startupDone = AtomicBoolean(false)
    /**
     * Read only inside initWithOptions, so changing it after init neither registers nor removes
     * the callbacks.
     */
    private var lifecycleTracking = true

    @JvmStatic
    fun reportVideoEnd(context: Context?, tvId: String?, albumId: String?, channelId: String?, categoryId: String?, duration: Long) {
        if (context == null) return
        // The interceptor gets the raw, possibly null ids; only the built-in path below turns
        // nulls into empty strings. With no interceptor the result is null, which is not true, so
        // built-in reporting goes on.
        val handled = interceptor?.videoEnd(context, tvId, albumId, channelId, categoryId, duration) == true
        if (handled) return
        if (isInitialized()) {
            // A session start is recorded before each video event, so every event reaches
            // StatsReporter after one.
            StatsReporter.recordSessionStart(context)
            StatsReporter.recordEndEvent(context, tvId.orEmpty(), albumId.orEmpty(), channelId.orEmpty(), categoryId.orEmpty(), duration)
        }
    }

    @JvmStatic
    fun reportVideoEndDetailed(context: Context?, tvId: String?, albumId: String?, channelId: String?, categoryId: String?, duration: Long, sid: String?, from: String?) {
        if (context == null) return
        // Same flow as reportVideoEnd, with sid and from also passed on and replaced by empty
        // strings when null.
        val handled = interceptor?.videoEnd(context, tvId, albumId, channelId, categoryId, duration, sid, from) == true
        if (handled) return
        if (isInitialized()) {
            StatsReporter.recordSessionStart(context)
            StatsReporter.recordEndEventWithSid(context, tvId.orEmpty(), albumId.orEmpty(), channelId.orEmpty(), categoryId.orEmpty(), duration, sid.orEmpty(), from.orEmpty())
        }
    }

    @JvmStatic
    fun reportVideoStart(context: Context?, tvId: String?, albumId: String?, channelId: String?, categoryId: String?) {
        if (context == null) return
        
        val handled = interceptor?.videoStart(context, tvId, albumId, channelId, categoryId) == true
        if (handled) return
        
        if (isInitialized()) {
            StatsReporter.recordSessionStart(context)
            StatsReporter.recordStartEvent(context, tvId.orEmpty(), albumId.orEmpty(), channelId.orEmpty(), categoryId.orEmpty())
        }
    }

    @JvmStatic
    fun reportVideoStartDetailed(context: Context?, tvId: String?, albumId: String?, channelId: String?, categoryId: String?, sid: String?, from: String?) {
        if (context == null) return
        val handled = interceptor?.videoStart(context, tvId, albumId, channelId, categoryId, sid, from) == true
        if (handled) return

        if (isInitialized()) {
            StatsReporter.recordSessionStart(context)
            StatsReporter.recordStartEventWithSid(context, tvId.orEmpty(), albumId.orEmpty(), channelId.orEmpty(), categoryId.orEmpty(), sid.orEmpty(), from.orEmpty())
        }
    }

    @JvmStatic
    fun getUuid(context: Context?): String {
        // A null context gives an empty string instead of an exception; otherwise DownloadTaskInfo
        // supplies the value.
        if (context == null) return ""
        return DownloadTaskInfo.getUuid(context)
    }

    @JvmStatic
    fun getClientId(context: Context?): String {
        if (context == null) return ""
        return DownloadTaskInfo.getClientId(context)
    }

    private fun startDeviceTracking(app: Application) {
        // The flusher starts only if it is enabled and init has run. When called from
        // initWithOptions the init flag is already set, so the startupDone swap decides, and only
        // its first winner calls init.
        if (StatisticsFlusher.isEnabled()) {
            if (isInitialized() && startupDone.compareAndSet(false, true)) {
                StatisticsFlusher.init(app)
            }
        }
    }

    @JvmStatic
    fun init(app: Application) {
        initWithOptions(app)
    }

    @JvmOverloads
    @JvmStatic
    fun initWithOptions(app: Application, utaas: Int = 0x1e, sn: Boolean = false, bk: List<ExtraParam> = DownloadTaskInfo.defaultOptions()) {
        appContext = app.applicationContext
        // Only the first call passes this check; any later or concurrent call returns here, having
        // updated only appContext.
        if (!initialized.compareAndSet(false, true)) return
        if (remoteEnabled) {
            ContextHelper.init(app)
        }
        // Setup order is database helper, device info, lifecycle callbacks, flusher, then event
        // factory.
        AnalyticsDbHelper.init2(app)
        DownloadTaskInfo.configure(app, utaas, sn, bk)
        if (lifecycleTracking) {
            app.registerActivityLifecycleCallbacks(StatsActivityCallbacks())
        }
        startDeviceTracking(app)
        EventFactory.init(app)
    }

    @JvmStatic
    fun isDebugEnabled(): Boolean = debugEnabled

    private fun isInitialized(): Boolean = initialized.get()

    @JvmStatic
    fun reportActivityStart(context: Context?, name: String) {
        if (context != null && isInitialized()) {
            StatsReporter.recordActivity(context, name)
        }
    }

    @JvmStatic
    fun reportActivityStartWithPackage(context: Context?, name: String, pkg: String) {
        if (context != null && isInitialized()) {
            StatsReporter.recordActivity(context, name, pkg)
        }
    }

    @JvmStatic
    fun reportActivityEnd(context: Context?, name: String) {
        if (context != null && isInitialized()) {
            StatsReporter.recordActivityExit(context, name)
        }
    }

    @JvmStatic
    fun reportActivityEndWithPackage(context: Context?, name: String, pkg: String) {
        if (context != null && isInitialized()) {
            StatsReporter.recordActivityExit(context, name, pkg)
        }
    }

    @JvmStatic
    fun flushEvents(context: Context?) {
        if (context != null && isInitialized()) {
            // Only records a session start, under the same context and init checks as the report
            // methods.
            StatsReporter.recordSessionStart(context)
        }
    }

    @JvmStatic
    fun setAppVersion(version: String) {
        DownloadTaskInfo.setAppVersionProvider(StringProvider(version))
    }

    @JvmStatic
    fun setChannelKeyProvider(provider: StatisticsProvider<String>) {
        DownloadTaskInfo.setChannelKeyProvider(provider)
    }

    @JvmStatic
    fun setCustomParam(param: String) {
        StatisticsReporter.setCustomParam(param)
    }

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun setDeviceIdProvider(provider: StatisticsProvider<String>) {
        DownloadTaskInfo.setDeviceIdProvider(provider)
    }

    @JvmStatic
    fun setExecutor(executor: Executor) {
        TaskExecutors.setExecutor(executor)
    }

    @JvmStatic
    fun setGpsProvider(provider: StatisticsProvider<GpsInfo>) {
        DownloadTaskInfo.setGpsProvider(provider)
    }

    @JvmStatic
    fun setLifecycleTracking(enabled: Boolean) {
        lifecycleTracking = enabled
    }

    @JvmStatic
    fun setMacProvider(provider: StatisticsProvider<String>) {
        DownloadTaskInfo.setMacProvider(provider)
    }

    @JvmStatic
    fun setMac(mac: String) {
        // Wraps the fixed string in a StringProvider so it takes the same path as a custom
        // provider.
        setMacProvider(StringProvider(mac))
    }

    @JvmStatic
    fun setClient(client: NetworkClient) {
        // The network client is handed to StatisticsFlusher as its store.
        StatisticsFlusher.setStore(client)
    }

    @JvmStatic
    fun setOaidProvider(provider: StatisticsProvider<String>) {
        DownloadTaskInfo.setOaidProvider(provider)
    }

    @JvmStatic
    fun setSpControl(control: SpControl) {
        SpStore.setControl(control)
    }

    @JvmStatic
    fun setVersionHook(hook: VersionHook) {
        StatisticsReporter.setVersionHook(hook)
    }

}
