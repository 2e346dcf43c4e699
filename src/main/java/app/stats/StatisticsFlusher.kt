/*
 * Uploads locally stored statistics rows to the server in batches and removes them from their
 * store. Two FlushTask instances, one per data store, are posted to the shared task thread by
 * schedulePrimary and scheduleSecondary, and only while the statistics switch is on. A task walks
 * every stored key and uses it as the base URL for flushBatches. flushBatches pages rows by id,
 * joins each page into one form body and posts it through a sender that is created lazily on first
 * use.
 */
package app.stats

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import app.analytics2.AnalyticsDataType
import app.analytics2.ActivitiesDataType
import app.analytics2.DataKeyBase
import event.EventConfig
import event.EventMessage
import app.network2.FormPoster as NetworkSender
import app.platform.HttpFormPoster
import app.util.ErrorLogger
import org.velreren.android.corejar.debug.DebugLog
import prefs.PreferenceStore
import statsutil.StatisticsJsonSerializer
import statsutil.StatisticsSwitch

object StatisticsFlusher {
    private const val BATCH_SIZE = 200
    private val primaryFlushTask = FlushTask(AnalyticsDataType.INSTANCE)
    private val secondaryFlushTask = FlushTask(ActivitiesDataType.INSTANCE)
    private var enabled = true
    /**
     * Read only when lazyStore is first accessed, so setStore must run before the first flush;
     * later calls never replace the sender already built.
     */
    private var cacheStore: NetworkSender? = null
    private val lazyStore: Lazy<NetworkSender> = lazy { createStore() }

    private fun createStore(): NetworkSender = cacheStore ?: HttpFormPoster()

    private class FlushTask(private val dao: DataKeyBase) : Runnable {
        override fun run() {
            try {
                val start = SystemClock.elapsedRealtime()
                for (key in dao.getKeys()) {
                    flushBatches(key, dao)
                    // The key is deleted after flushBatches returns, even when some posts failed
                    // and their rows were left in place.
                    dao.deleteKey(key)
                }
                // Commits once after all keys are done, then vacuums only when the store asks for
                // it.
                dao.commit()
                if (dao.shouldVacuum()) {
                    dao.vacuum()
                }
                ErrorLogger.log("POST_DB_DATA time: ", SystemClock.elapsedRealtime() - start)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
    }

    private fun buildMessage(list: List<DataKeyBase.Row>): String {
        // Produces msg=[a,b,c] from the rows' content strings, which are inserted as they are.
        return list.joinToString(separator = ",", prefix = "msg=[", postfix = "]") { it.content }
    }

    private fun appendQuery(url: String, query: String): String {
        if (query.isEmpty()) {
            return url
        }
        return if (url.contains('?')) "$url&$query" else "$url?$query"
    }

    private fun buildQuery(list: List<DataKeyBase.Row>): String {
        val queries = list.map { it.query }
        // Only the first non-empty query in the batch is used; queries on later rows are ignored.
        val first = queries.firstOrNull { it.isNotEmpty() } ?: ""
        return stripQueryPrefix(first)
    }

    private fun stripQueryPrefix(raw: String): String {
        if (raw.isEmpty()) return ""
        return when {
            raw.startsWith('?') -> raw.substring(1)
            raw.startsWith('&') -> raw.substring(1)
            else -> raw
        }
    }

    private fun flushBatches(baseUrl: String, dao: DataKeyBase) {
        var offset = 0
        // Pages by id: offset becomes lastId + 1, so 450 rows with ids 1 to 450 give the batches
        // 1–200, 201–400 and 401–450. The third batch is shorter than BATCH_SIZE, so it ends the
        // loop.
        while (true) {
            val list = dao.queryBatch(offset, BATCH_SIZE, baseUrl)
            if (list.isEmpty()) return

            val lastId = list.last().id
            val query = buildQuery(list)
            var data = buildMessage(list)
            val url = appendQuery(baseUrl, query)

            // Rows are deleted only after a successful post; on failure they stay, and paging
            // still moves past them.
            if (getStore().postForm(url, data).isSuccess) {
                dao.deleteRange(offset, lastId, baseUrl)
            }

            if (list.size >= BATCH_SIZE) {
                offset = lastId + 1
            } else {
                return
            }
        }
    }

    fun init(application: Application) {
        StatisticsRegistry.init(application)
    }

    fun schedulePrimary(context: Context) {
        if (StatisticsSwitch.isEnabled(context, StatisticsRegistry.getSwitchKey(context))) {
            // Replacing first removes a still-pending copy of the same task, so repeated calls
            // before it runs lead to one flush.
            TaskExecutors.postOnTaskReplacing(primaryFlushTask)
        }
    }

    fun scheduleSecondary(context: Context) {
        if (StatisticsSwitch.isEnabled(context, StatisticsRegistry.getSwitchKey(context))) {
            TaskExecutors.postOnTaskReplacing(secondaryFlushTask)
        }
    }

    fun cancelFlush() {
        // Only the secondary task is removed, and only if it has not started yet.
        TaskExecutors.cancelTask(secondaryFlushTask)
    }

    private fun getStore(): NetworkSender {
        return lazyStore.value
    }

    fun isEnabled(): Boolean = enabled

    fun getConfigs(context: Context): List<EventConfig> {
        val switchOn = StatisticsSwitch.isEnabled(context, StatisticsRegistry.getSwitchKey(context))
        if (switchOn) {
            // Configs come from a JSON string in preferences; an empty value returns no configs
            // instead of being parsed.
            val config = PreferenceStore.getInstance(context).getString("key_deliver_config_info", "")
            DebugLog.log("QyStatistics", config)
            if (TextUtils.isEmpty(config)) {
                return emptyList()
            }
            return StatisticsJsonSerializer.parseConfigs(context, config)
        }
        return emptyList()
    }

    fun setStore(store: NetworkSender?) {
        cacheStore = store
    }
}
