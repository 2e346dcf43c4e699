package app.memright

import android.content.Context
import org.velreren.basecore.utils.SharedPreferencesFactory

/**
 * The record of the membership-rights pop: when it was last shown and how many times, kept in the
 * default preferences.
 */
object MemRightController {
    private const val KEY_LAST_SHOWN = "mem_right_pop_last_shown"
    private const val KEY_SHOWN_COUNT = "mem_right_pop_shown_count"

    @JvmStatic
    fun recordPopShown(context: Context?) {
        if (context == null) {
            return
        }
        SharedPreferencesFactory.set(context, KEY_LAST_SHOWN, System.currentTimeMillis())
        SharedPreferencesFactory.set(context, KEY_SHOWN_COUNT, SharedPreferencesFactory.get(context, KEY_SHOWN_COUNT, 0) + 1)
    }
}
