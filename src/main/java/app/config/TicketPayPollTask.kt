/*
 * Polls the ticket service for one order's pay status through TicketApi.queryPayStatus. Each
 * response is handled under lock, and a result counts only if code is "A00000" or orderStatus is
 * 5. For PAY_STATUS, status 5 stops polling, removes timeoutTask from handler and calls
 * callback.sendTicketPayFailure when a ticket id is present. For TICKET_CONSUME_STATUS, a front
 * status of 300 stops polling and calls callback.sendTicketPaySuccess. Flags on OrderQueue's
 * primary order keep each branch from reporting twice.
 */
package app.config

import android.util.Log
import app.pay.polling.BasePayTask
import app.pay.polling.OrderQueue
import app.pay.polling.PollingTask
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.StringUtils2

class TicketPayPollTask(timeoutMillis: Long, mQrCodeHandler: BasePayTask, val pollingType: PollingTask.OrderStatusType) : PollingTask(timeoutMillis, mQrCodeHandler) {

    /**
     * A one-element array used only as the monitor for synchronized, so responses that arrive
     * together are handled one at a time.
     */
    private var lock = arrayOfNulls<Byte>(1)

    override fun queryOrderState(orderSeq: String) {
        DebugLog.i(tag, "getOrderState orderSeq :$orderSeq")
        TicketApi.queryPayStatus(orderSeq, object: IHttpCallback<TicketPayResult> {
            override fun onResponse(result: TicketPayResult?) {
                synchronized(lock) {
                    result?.run {
                        DebugLog.i(tag, "getOrderState onResponse :$result  pollingType: $pollingType  orderStatus: $orderStatus code: $code")
                        if (code == "A00000" || orderStatus == 5) {
                            when (pollingType) {
                                PollingTask.OrderStatusType.PAY_STATUS -> {
                                    if (orderStatus == 5) {
                                        // Inside run, this is the TicketPayResult, so the queried
                                        // order number is copied into the result before it is
                                        // passed on.
                                        this.orderSeq = orderSeq
                                        val order = OrderQueue.peekPrimaryOrder()
                                        // isAutoRenewEnabled on the primary order marks this
                                        // branch as handled; once it is set below, later responses
                                        // return before stopping or reporting. The return leaves
                                        // onResponse, which Kotlin allows because run and
                                        // synchronized are inline.
                                        if (order.isAutoRenewEnabled()) {
                                            return
                                        }
                                        stopPolling()
                                        handler.removeCallbacks(timeoutTask)
                                        // With an empty ticket id only an error is logged, yet the
                                        // flag below is still set, so no later response reports
                                        // this order.
                                        if (StringUtils2.isEmptyString(getTicketId())) {
                                            Log.e(tag, "Cloud ticket id is null")
                                        } else {
                                            callback.sendTicketPayFailure(this)
                                        }
                                        order.setAutoRenewEnabled(true)
                                    }
                                }
                                PollingTask.OrderStatusType.TICKET_CONSUME_STATUS -> {
                                    if (getTicketFrontStatus() == 300) {
                                        this.orderSeq = orderSeq
                                        // Here polling stops before the isPayEnabled check, so a
                                        // repeated 300 still stops polling even when nothing is
                                        // reported.
                                        stopPolling()
                                        val order = OrderQueue.peekPrimaryOrder()
                                        if (order.isPayEnabled()) {
                                            return
                                        }
                                        handler.removeCallbacks(timeoutTask)
                                        callback.sendTicketPaySuccess(this)
                                        order.setPayEnabled(true)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Failures are only logged; nothing is stopped, flagged or reported.
            override fun onErrorResponse(error: HttpException?) {
                DebugLog.i(tag, "getOrderState onErrorResponse:$error")
            }
        })
    }
}
