package app.stats

import android.app.Application
import android.content.Context
import event.EventConfig

/**
 * Where the statistics go: the delivery configs stored for this app (none until a config is
 * stored, so nothing is built for sending) and the key of the on/off switch.
 */
object StatisticsRegistry {
    private const val SWITCH_KEY = "statistics_switch"

    private var appContext: Context? = null

    fun init(application: Application) {
        appContext = application.applicationContext
    }

    fun getSwitchKey(context: Context): String = SWITCH_KEY

    fun getDeliverConfigs(): List<EventConfig> {
        val context = appContext ?: return emptyList()
        return StatisticsFlusher.getConfigs(context)
    }
}
