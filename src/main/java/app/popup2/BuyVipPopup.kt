/*
 * Singleton popup that keeps its show date and count in AppPreferences under the buy-VIP keys.
 */
package app.popup2

import android.content.Context
import player.module.AppPreferences

class BuyVipPopup private constructor() : BasePopup() {

    companion object {
        // 单例模式实现
        fun getInstance(): BuyVipPopup {
            return Holder.popup
        }
    }

    /**
     * Holder is initialised on first access, so the instance is only created on the first
     * getInstance call.
     */
    private object Holder {
        val popup = BuyVipPopup()
    }

    override fun getSavedDate(context: Context): String {
        return AppPreferences.getBuyVipPopupDate(context)

     }

    override fun getSavedCount(context: Context): Int {
        return AppPreferences.getBuyVipPopupTimes(context)

    }
     fun resetCount(context: Context){
         // Storing -1 with today's date makes shouldShow false for the rest of today.
         AppPreferences.setBuyVipPopupTimes(context,-1)
         AppPreferences.setBuyVipPopupDate(context,getCurrentDate())
    }
     fun recordShow(context: Context) {
        // On the same day the stored count goes up by one; on a new day it restarts at 1 and
        // today's date is stamped.
        if (  isShownToday(context)){
            AppPreferences.setBuyVipPopupTimes(context,getSavedCount(context)+1)
        }else{
            AppPreferences.setBuyVipPopupTimes(context,1)
            AppPreferences.setBuyVipPopupDate(context,getCurrentDate())
        }
     }


}
