/*
 * Decides whether the player login popup should show, using a daily cap and a list of day
 * intervals kept by SpeakerConfigUtils, and records each showing in AppPreferences. initStrategy
 * stores both settings from one string. shouldShowLogin reads them into memory once, then checks
 * the last shown date and today's count against them. recordLoginPopShow updates that date and
 * count after a popup is shown.
 */
package app.config.switches

import android.content.Context
import app.popup2.BasePopup
import com.velreren.baselib.utils.NumberUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext
import org.velreren.speaker.util.SpeakerConfigUtils
import player.module.AppPreferences
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

object PlayerLoginStrategy : BasePopup() {
    private const val TAG = "PlayerLoginStrategy"
    private var initialized = false
    private val strategyRangeDays = ArrayList<Int>() //弹窗间隔天数列表
    private var frequencyPerDay = -1 //每日弹窗次数

    /**
     * Counts whole days from midnight of a yyyy-MM-dd date to now, truncated, so yesterday's date
     * gives 1 until a second full day passes. An unparseable date gives -1, which matches only an
     * interval of 0.
     */
    private fun daysSince(dateStr: String): Int {
        return try {
            val past = SimpleDateFormat("yyyy-MM-dd").parse(dateStr)
            val diff = System.currentTimeMillis() - (past?.time ?: System.currentTimeMillis())
            TimeUnit.MILLISECONDS.toDays(diff).toInt()
        } catch (e: ParseException) {
            ExceptionUtils.printStackTrace(e)
            -1
        }
    }

    /**
     * 今日弹窗次数未达上限，且距上次弹窗的天数命中某个间隔时展示弹窗
     */
    @JvmStatic
    fun shouldShowLogin(): Boolean {
        // Settings are read only on the first call, so a later initStrategy changes storage but
        // not these in-memory values for the life of the process.
        if (!initialized) {
            this.frequencyPerDay = loadFrequencyPerDay()
            try {
                val config = SpeakerConfigUtils.getPlayerLoginStrategy()
                if (!org.velreren.speaker.util.StringUtils2.isEmptyString(config)) {
                    val parts = config!!.split("|")
                    for (part in parts) {
                        strategyRangeDays.add(NumberUtils.parseInt(part))
                    }
                }
            } catch (e: Exception) {
                frequencyPerDay = -1
                strategyRangeDays.clear()
                ExceptionUtils.printStackTrace(e)
            }
            initialized = true
        }
        DebugLog.i(TAG, "frequencyPerDay: $frequencyPerDay  strategyRangeDays: $strategyRangeDays")
        // With no cap (-1) and no intervals, the popup never shows.
        if (frequencyPerDay != -1 || strategyRangeDays.isNotEmpty()) {
            // 配置了弹窗策略时，根据规则判断
            val shownDate = getSavedDate(QyContext.getAppContext())
            // With no saved date, today is used, which gives 0 elapsed days and so matches only an
            // interval of 1.
            val lastShownDate = if (!org.velreren.speaker.util.StringUtils2.isEmptyString(shownDate)) {
                shownDate
            } else {
                getCurrentDate()
            }
            val shownCount = getSavedCount(QyContext.getAppContext())
            // The popup is held back for the day only when the saved date is today and the count
            // equals the cap exactly.
            if (!(getCurrentDate() == lastShownDate && shownCount == frequencyPerDay)) {
                // 判断是否要根据弹窗策略来展示
                val elapsedDays = daysSince(lastShownDate)
                for (day in strategyRangeDays) {
                    // Intervals count from 1. With the config "1|3", the popup shows when 0 or 2
                    // days have passed since the last showing.
                    if (elapsedDays == day - 1) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun loadFrequencyPerDay(): Int {
        return SpeakerConfigUtils.getPlayerLoginFrequency()
    }

    /**
     * Expects "cap@intervals". For example, "2@1|3" stores a cap of 2 and the interval string
     * "1|3". A first part that is not a number stores -1, and without "@" the stored interval
     * string is left unchanged.
     */
    @JvmStatic
    fun initStrategy(strategy: String) {
        DebugLog.i(TAG, "initPlayerLoginStrategy: $strategy")
        if (!org.velreren.speaker.util.StringUtils2.isEmptyString(strategy)) {
            try {
                val parts = strategy.split("@")
                if (parts.isNotEmpty()) {
                    saveRangeDays(NumberUtils.toInt(parts[0], -1))
                }
                if (parts.size > 1) {
                    SpeakerConfigUtils.setPlayerLoginStrategy(parts[1])
                }
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }
        }
    }

    private fun saveRangeDays(rangeDays: Int) {
        SpeakerConfigUtils.setPlayerLoginFrequency(rangeDays)
    }

    @JvmStatic
    fun recordLoginPopShow(context: Context) {
        // A new day resets the count to 1 and stores today's date. daysSince can parse that date
        // only if getCurrentDate returns yyyy-MM-dd.
        if (isShownToday(context)) {
            val count = getSavedCount(context)
            AppPreferences.setPlayerLoginPopShowCount(count + 1)
        } else {
            AppPreferences.setPlayerLoginPopShowCount(1)
            AppPreferences.setPlayerLoginPopShowDate(getCurrentDate())
        }
    }

    override fun getSavedDate(context: Context): String {
        return AppPreferences.getPlayerLoginPopShowDate()
    }

    override fun getSavedCount(context: Context): Int {
        return AppPreferences.getPlayerLoginPopShowCount()
    }
}
