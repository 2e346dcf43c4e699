/*
 * Builds statistics events and turns each one into one outgoing message per matching delivery
 * config. Device fields that do not change are computed once into cachedValues. createValues
 * copies that template for each event, sets the event type, state, ext and package-specific
 * fields, and refreshes network, carrier, version code, channel and session. buildReports then
 * filters the registry's delivery configs by enabled flag, type and excluded sub-types, and
 * serializes a separate copy of the event for every config that passes.
 */
package app.stats

import android.content.Context
import event.EventConfig
import event.EventData
import event.EventMessage
import statsutil.DeviceIdProvider
import statsutil.EnvironmentInfo
import app.util.ErrorLogger
import statsutil.StatisticsJsonSerializer
import app.util.StringUtil

object StatisticsReporter {
    @Volatile
    private var cachedValues: EventData? = null

    private var versionHook: VersionHook? = null

    // Reported as every event's ext field.
    private var customParam: String = ""

    /**
     * Holds only values fixed for the process; the ext set here is overwritten by createValues on
     * every event.
     */
    private fun createDefaultValues(context: Context): EventData {
        val ids = DeviceIdProvider
        return EventData().apply {
            version = StringUtil.normalize(ids.appVersion(context))
            osVersion = StringUtil.normalize(ids.osVersion())
            packageName = StringUtil.normalize(ids.packageName(context))
            deviceId = StringUtil.normalize(ids.deviceId(context))
            model = StringUtil.normalize(ids.model())
            platform = StringUtil.normalize(ids.platform())
            resolution = StringUtil.normalize(ids.resolution(context))
            brand = StringUtil.normalize(ids.brand())
            appKey = StringUtil.normalize(ids.appKey(""))
            ext = StringUtil.normalize(customParam)
        }
    }

    private fun copyValues(value: EventData?): EventData? {
        return value?.copy()
    }

    private fun appendBiqid(context: Context, url: String): String {
        val biqid = DeviceIdProvider.biqid(context)
        // Adds biqid=<id> as the first parameter or after the existing ones, depending on whether
        // the URL already contains a '?'.
        return if (url.contains('?')) "$url&biqid=$biqid" else "$url?biqid=$biqid"
    }

    private fun applyFilters(context: Context, value: EventData, filterKeys: Set<String>) {
    }

    /**
     * Called on every createValues, so these fields reflect the moment the event is built rather
     * than the cached template.
     */
    private fun fillDeviceInfo(value: EventData, context: Context) {
        val env = EnvironmentInfo
        value.networkType = StringUtil.normalize(env.networkType(context))
        value.carrier = StringUtil.normalize(env.carrier(context))
        val deviceIds = DeviceIdProvider
        value.versionCode = StringUtil.normalize(deviceIds.versionCode(context).toString())
        value.channel = StringUtil.normalize(deviceIds.channel(context))
        value.sessionId = StringUtil.normalize(deviceIds.sessionId())
    }

    private fun getCachedValues(context: Context): EventData? {
        if (cachedValues == null) {
            synchronized(StatisticsReporter::class.java) {
                if (cachedValues == null) {
                    cachedValues = createDefaultValues(context)
                }
            }
        }
        return cachedValues
    }

    private fun buildVidParam(data: EventData): String {
        val vid = data.tvId
        // A tvId of 123 yields vid=123; an empty tvId yields an empty string.
        return if (vid.length > 0) "vid=$vid" else ""
    }

    fun createValues(type: String, context: Context, packageName: String): EventData? {
        try {
            // Works on a copy so per-event changes never reach the shared template; returns null
            // only if the template is null.
            val value = copyValues(getCachedValues(context)) ?: return null
            value.type = StringUtil.normalize(type)
            value.state = StringUtil.normalize("0")
            value.ext = StringUtil.normalize(customParam)
            // A non-empty packageName makes the event describe that package: its name, its app key
            // and, when a hook is set, the version the hook resolves, or empty if the hook returns
            // null.
            if (packageName.length > 0) {
                value.packageName = StringUtil.normalize(packageName)
                value.appKey = StringUtil.normalize(DeviceIdProvider.appKey(packageName))
                versionHook?.let { hook ->
                    value.version = StringUtil.normalize(hook.resolveVersion(packageName, value.version) ?: "")
                }
            }
            fillDeviceInfo(value, context)
            return value
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            return null
        }
    }

    fun buildReports(context: Context, statisticsValue: EventData): List<EventMessage> {
        val list = ArrayList<EventMessage>()
        val configList: List<EventConfig> = StatisticsRegistry.getDeliverConfigs()
        val vidParam = buildVidParam(statisticsValue)
        try {
            for (config in configList) {
                if (!config.enabled) continue
                // An empty types list matches every type.
                if (config.types.isNotEmpty() && !config.types.contains(statisticsValue.type)) continue
                // Sub-type exclusion applies only to events of type 5 that have a non-empty
                // subType.
                if (config.excludedSubTypes.isNotEmpty() && "5" == statisticsValue.type &&
                    statisticsValue.subType.length != 0 && config.excludedSubTypes.contains(statisticsValue.subType)) continue

                val url = appendBiqid(context, config.url)
                val name = config.name
                // Each config gets its own copy, so filtering for one config cannot affect
                // another.
                val copy = copyValues(statisticsValue) ?: continue
                applyFilters(context, copy, config.filterKeys)
                val json = StatisticsJsonSerializer.serialize(copy)
                ErrorLogger.log("StatisticsInfo", json)
                list.add(EventMessage(name, url, vidParam, json))
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        return list
    }

    fun setCustomParam(param: String) {
        customParam = param
    }

    fun setVersionHook(hook: VersionHook) {
        versionHook = hook
    }

    fun fillIds(data: EventData, aid: String, tvId: String, cid: String, pid: String) {
        data.aid = StringUtil.normalize(aid)
        data.tvId = StringUtil.normalize(tvId)
        data.cid = StringUtil.normalize(cid)
        data.pid = StringUtil.normalize(pid)
    }

    fun fillIdsWithTime(data: EventData, aid: String, tvId: String, cid: String, pid: String, time: Long) {
        fillIds(data, aid, tvId, cid, pid)
        // The time is stored as its decimal string, so 42 becomes "42".
        data.time = StringUtil.normalize(time.toString())
    }
}
