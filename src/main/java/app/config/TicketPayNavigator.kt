/*
 * Opens TicketPayStatusActivity for a result with request code 1. It passes qipuId, fc, the
 * checkout data and payStatus, and always sets status to PayResultType.PAY_SUCCESS's ordinal,
 * whatever payStatus holds.
 */
package app.config

import android.app.Activity
import android.content.Intent
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult
import com.iqiyi.pay.qrcode.cloudticket.bean.VodCheckoutData
import com.iqiyi.pay.qrcode.cloudticket.ui.TicketPayStatusActivity

object TicketPayNavigator {

    @JvmStatic
    fun startTicketPayStatusActivity(activity: Activity, qipuId: String, fc: String, vodCheckoutData: VodCheckoutData, payStatus: TicketPayResult) {
        val intent = Intent()
        intent.setClass(activity, TicketPayStatusActivity::class.java)
        intent.putExtra("qipuId", qipuId)
        intent.putExtra("fc", fc)
        intent.putExtra("status", PayResultType.PAY_SUCCESS.ordinal)
        intent.putExtra("vodData", vodCheckoutData)
        intent.putExtra("payStatus", payStatus)
        activity.startActivityForResult(intent, 1)
    }

}
