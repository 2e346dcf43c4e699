/*
 * Drives a QR-code checkout against the ticket service. setPayParams registers this object with
 * ListenerRegistry and requests a checkout through TicketApi. It forwards the result to handler2
 * as message 14, or sends message 15 on failure, and starts a TicketPayPollTask when a payment QR
 * code came back. startPolling and stopPolling2 own the single pollTask2 instance, and
 * startPolling also posts pollTask on handler2 after the timeout. onReset and cancelPolling stop
 * that task and unregister the listener; cancelPolling also empties OrderQueue.
 */
package app.config

import android.content.Context
import android.os.Handler
import app.pay.polling.OrderQueue
import app.pay.polling.PollingTask
import app.pay.polling.QrCodePayTask
import app.speaker.playback.ListenerRegistry
import com.iqiyi.pay.qrcode.cloudticket.bean.VodCheckoutData
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.StringUtils2

class CloudTicketPayController(context: Context, handler: Handler)
    : QrCodePayTask(context, handler, null), ListenerRegistry.Listener{

    /**
     * 300,000 ms (5 × 60 × 1000), used both as the poll task's timeout and as the delay before
     * pollTask is posted on handler2.
     */
    private val timeoutMillis = 5 * 60 * 1000L

    protected fun getTimeoutMillis(): Long {
        return timeoutMillis
    }

    override fun onReset() {
        handler2.removeCallbacks(pollTask)
        stopPolling2();
        ListenerRegistry.unregister(this@CloudTicketPayController)
    }

    /**
     * Only the first argument is forwarded, as the obj of message 9 on handler2; s2 and s3 are
     * ignored.
     */
    override fun onEvent(s: String?, s2: String?, s3: String?) {
        val msg = handler2.obtainMessage(9)
        msg.obj = s
        msg.sendToTarget()
    }

    override fun setPayParams(payType: Int, vipType: Int, fc: String) {
        super.setPayParams(payType, vipType, fc)
        ListenerRegistry.register(this@CloudTicketPayController)
        // 向云票发起商品订单请求
        TicketApi.queryVodCheckout(loginToken, orderDesc, BuildConfigUtils.fv, payType.toString(), object: IHttpCallback<VodCheckoutData> {
            override fun onResponse(data: VodCheckoutData?) {
                DebugLog.i(TicketApi.tag, "requestVodCheckoutData success!")
                val msg = handler2.obtainMessage(14)
                msg.obj = data
                msg.sendToTarget()
                // Message 14 is sent even when data is null, while polling starts only for a
                // non-null result whose QR code string is non-empty.
                data?.run {
                    if (!StringUtils2.isEmptyString(getPayQrcode())) {
                        // 有支付二维码时开始轮询支付状态
                        startPolling(PollingTask.OrderStatusType.PAY_STATUS)
                    }
                }
            }

            override fun onErrorResponse(error: HttpException?) {
                DebugLog.i(TicketApi.tag, "requestVodCheckoutData failed!")
                handler2.obtainMessage(15).sendToTarget()
            }
        })
    }

    override fun cancelPolling() {
        super.cancelPolling()
        OrderQueue.clearOrders()
        DebugLog.i(TicketApi.tag, "CloudTicketPayController release ")
        stopPolling2()
        ListenerRegistry.unregister(this@CloudTicketPayController)
    }

    override fun onPollTick() {
        super.onPollTick()
        // Every tick handled by the superclass is followed by stopping and dropping pollTask2, so
        // a later startPolling builds a fresh task.
        stopPolling2()
    }


    private var pollTask2: TicketPayPollTask? = null

    fun stopPolling2() {
        synchronized(this@CloudTicketPayController.stopLock) {
            DebugLog.i(TicketApi.tag, "stopGetTicketPayStateTask")
            pollTask2?.stopPolling()
            pollTask2 = null
        }
    }

    fun startPolling(type: PollingTask.OrderStatusType) {
        synchronized(this@CloudTicketPayController.startLock) {
            DebugLog.i(TicketApi.tag, "startGetTicketPayStateTask")
            // An existing task is reused with its original type, so a repeated call restarts that
            // task and posts pollTask on handler2 again.
            if (pollTask2 == null) {
                pollTask2 = TicketPayPollTask(getTimeoutMillis(), this@CloudTicketPayController, type)
            }
            pollTask2?.startPolling()
            handler2?.postDelayed(pollTask, getTimeoutMillis())
        }
    }

}
