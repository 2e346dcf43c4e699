/*
 * Polls every queued order rather than only the primary one, reusing PollingTask's shared
 * scheduler, query and reply handling.
 */
package app.pay.polling;

import app.vipinfo.SkuInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.StringUtils2;

/**
 * PollingTask for query if a order has been paid.
 */
public class OrderQueryPollingTask extends PollingTask {

    public OrderQueryPollingTask(long period, BasePayTask task) {
        super(period, task);
    }

    @Override
    protected Runnable createPollingTask() {
        return new Runnable() {
            @Override
            public void run() {
                // Polling stops only when both the primary and the secondary slot are empty. An
                // order whose sequence is empty is skipped, so polling goes on while that order
                // stays queued.
                if (OrderQueue.isEmpty()) {
                    DebugLog.i(tag, "Query OrderState task orderInfo is null or orderSeq is empty!!!");
                    stopQueryScheduler();
                } else {
                    // getOrders lists the secondary order before the primary, so one tick can send
                    // two queries. A paid reply for either order clears both.
                    for (SkuInfo orderInfo : OrderQueue.getOrders()) {
                        if (orderInfo != null && !StringUtils2.isEmptyString(orderInfo.getOrderSeq())) {
                            if (DebugLog.isDebug()) {
                                DebugLog.i(tag, "getOrderState == " + orderInfo);
                            }
                            queryOrderState(orderInfo.getOrderSeq());
                        }
                    }
                }
            }
        };
    }

}
