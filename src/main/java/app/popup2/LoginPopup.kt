/*
 * Applies the same daily show limit as the buy-VIP popup, backed by the login keys in
 * AppPreferences.
 */
package app.popup2

import android.content.Context
import player.module.AppPreferences

class LoginPopup private constructor() : BasePopup() {

    companion object {
        // 单例模式实现
        fun getInstance(): LoginPopup {
            return Holder.popup
        }
    }

    /**
     * Created on first access of Holder, so one instance exists per process.
     */
    private object Holder {
        val popup = LoginPopup()
    }

    override fun getSavedDate(context: Context): String {
        return AppPreferences.getLoginPopupDate(context)

     }

    override fun getSavedCount(context: Context): Int {
        return AppPreferences.getLoginPopupTimes(context)

    }


    fun resetCount(context: Context){
        // -1 stops shouldShow for the remainder of today; on a later day recordShow starts over at
        // 1.
        AppPreferences.setLoginPopupTimes(context,-1)
        AppPreferences.setLoginPopupDate(context,getCurrentDate())
    }

    fun recordShow(context: Context) {
        // Increments within a day; otherwise it resets to 1 and records today as the show date.
        if (  isShownToday(context)){
            AppPreferences.setLoginPopupTimes(context,getSavedCount(context)+1)
        }else{
            AppPreferences.setLoginPopupTimes(context,1)
            AppPreferences.setLoginPopupDate(context,getCurrentDate())
        }

     }


}
