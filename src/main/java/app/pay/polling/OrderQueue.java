package app.pay.polling;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.vipinfo.SkuInfo;

/**
 * Stores records of payment queues, and supports querying the status of unpaid orders.
 * (Including the parameters required for payment).
 */
public class OrderQueue {

    /**
     * Holds at most one order, because pushOrder clears it before every offer.
     */
    private static Queue<SkuInfo> orderQueue = new LinkedList<>();
    private static Queue<SkuInfo> loginAndPayOrder = new LinkedList<>();

    /**
     * Add order records to the queue.
     */
    public static void pushOrder(SkuInfo skuInfo) {
        // If the order being replaced was a quick-login-and-pay order, it moves into
        // loginAndPayOrder and replaces any earlier one there. At most two orders are therefore
        // tracked at once.
        synchronized (orderQueue) {
            SkuInfo prevOrder = orderQueue.peek();
            if (prevOrder != null && prevOrder.isQuickLoginAndPay()) {
                loginAndPayOrder.clear();
                loginAndPayOrder.offer(prevOrder);
            }
            orderQueue.clear();
            orderQueue.offer(skuInfo);
        }
    }

    /**
     * Remove all orders from the queue.
     */
    public static void clearOrders() {
        synchronized (orderQueue) {
            orderQueue.clear();
        }
        // The two queues are cleared under separate locks, one after the other.
        synchronized (loginAndPayOrder) {
            loginAndPayOrder.clear();
        }
    }

    /**
     * Get the current order. The current order means that the working order cannot exceed one. The login-payment is an exception, the unpaid order after login will be saved temporarily.
     *
     * @return SkuInfo
     */
    public static SkuInfo peekPrimaryOrder() {
        synchronized (orderQueue) {
            return orderQueue.peek();
        }
    }

    /**
     * Get the temporarily saved login-payment order.
     *
     * @return SkuInfo
     */
    public static SkuInfo peekSecondaryOrder() {
        synchronized (loginAndPayOrder) {
            return loginAndPayOrder.peek();
        }
    }

    /**
     * Get the orders that need to be inquired currently. Only the login-payment function will have two orders that need attention at the same time.
     */
    public static List<SkuInfo> getOrders() {
        // The secondary order comes first in the list. An empty list means neither order exists.
        List<SkuInfo> skuInfoList = new ArrayList<>();
        if (peekSecondaryOrder() != null) {
            skuInfoList.add(peekSecondaryOrder());
        }

        if (peekPrimaryOrder() != null) {
            skuInfoList.add(peekPrimaryOrder());
        }

        return skuInfoList;
    }

    public static boolean isEmpty() {
        synchronized (orderQueue) {
            // True only when both the primary and the secondary queue are empty.
            return orderQueue.isEmpty() && loginAndPayOrder.isEmpty();
        }
    }

}
