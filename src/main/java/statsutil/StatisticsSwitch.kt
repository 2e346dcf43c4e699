package statsutil

import android.content.Context
import app.stats.SpStore

/** Whether statistics are sent: a flag kept in the statistics preferences under the given key, on unless turned off. */
object StatisticsSwitch {
    private const val SP_NAME = "qy_statistics"

    fun isEnabled(context: Context, key: String): Boolean =
        SpStore.getBoolean2(context, SP_NAME, key, true)
}
