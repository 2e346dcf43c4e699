package app.pay.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.vipinfo.SkuInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The orders whose payment is polled: one working order, plus a quick-login-and-pay order kept aside. */
public class OrderQueueTest {

    @After
    public void clear() {
        OrderQueue.clearOrders();
    }

    private static SkuInfo order(String seq, boolean quickLoginAndPay) {
        SkuInfo sku = new SkuInfo();
        sku.setOrderSeq(seq);
        sku.setQuickLoginAndPay(quickLoginAndPay);
        return sku;
    }

    @Test
    public void aNewOrderReplacesTheWorkingOne() {
        OrderQueue.pushOrder(order("a", false));
        SkuInfo b = order("b", false);
        OrderQueue.pushOrder(b);
        assertSame(b, OrderQueue.peekPrimaryOrder());
        assertNull(OrderQueue.peekSecondaryOrder());
        assertEquals(1, OrderQueue.getOrders().size());
    }

    @Test
    public void aReplacedLoginAndPayOrderIsStillPolledFirst() {
        SkuInfo loginAndPay = order("login", true);
        OrderQueue.pushOrder(loginAndPay);
        SkuInfo next = order("next", false);
        OrderQueue.pushOrder(next);
        List<SkuInfo> orders = OrderQueue.getOrders();
        assertEquals(2, orders.size());
        assertSame(loginAndPay, orders.get(0));
        assertSame(next, orders.get(1));
        OrderQueue.clearOrders();
        assertTrue(OrderQueue.isEmpty());
    }
}
