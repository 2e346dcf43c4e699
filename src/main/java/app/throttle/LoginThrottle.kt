/*
 * Gates a repeated action using two persisted values, a shown-count and the time of the last show,
 * plus two in-memory limits. Set minInterval and loginCount before calling isTwiceLogin, and call
 * recordShow after each show.
 */
package app.throttle

import android.content.Context
import player.module.AppPreferences
import player.module.SpeakerLog

object LoginThrottle {
  private val TAG = LoginThrottle::class.java.simpleName
  private var minInterval: Long = 0
  private var loginCount = 0

  fun getAdDate(context: Context): Long {
    return AppPreferences.getFloatAdDate(context).toLong()
  }

  fun getShowTimes(context: Context): Int {
    return AppPreferences.getFloatAdTimes(context)
  }

  fun isTwiceLogin(context: Context): Boolean {

    val show24Hour = System.currentTimeMillis() - getAdDate(context)
    if (show24Hour > 1000 * 60 * 60 * 24 && show24Hour > minInterval) {
      saveShowTimes(context, 0)
      AppPreferences.setFloatAdDate(context, 0L)

    }

    val twiceLogin = show24Hour > minInterval
    // For example, loginCount 3 with 2 stored shows gives true.
    val timeLogin = loginCount > getShowTimes(context)

    SpeakerLog.debug(TAG,
        "twiceLogin:$twiceLogin ($minInterval , " + (System.currentTimeMillis() - getAdDate(
            context)) + "), timeLogin :$timeLogin ($loginCount , " + getShowTimes(context) + ")")
    return twiceLogin && timeLogin
  }

  fun setMinInterval(string: Long) {
    minInterval = string
  }

  fun setLoginCount(count: Int) {
    loginCount = count
  }

  fun recordShow(context: Context) {
    val show24Hour = System.currentTimeMillis() - getAdDate(context)
    // More than a day since the last show restarts the count at 1. Otherwise the count goes up by
    // one.
    if (show24Hour > 1000 * 60 * 60 * 24) {
      SpeakerLog.debug(TAG, "save showTimes : 1 ")
      saveShowTimes(context, 1)

    } else {
      SpeakerLog.debug(TAG, "save showTimes : " + (getShowTimes(context) + 1) + " ")
      saveShowTimes(context, getShowTimes(context) + 1)

    }
    AppPreferences.setFloatAdDate(context, System.currentTimeMillis())

  }

  fun saveShowTimes(context: Context, i: Int) {
    AppPreferences.setFloatAdTimes(context, i)
  }
}
