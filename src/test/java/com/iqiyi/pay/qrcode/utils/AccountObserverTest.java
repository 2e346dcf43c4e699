package com.iqiyi.pay.qrcode.utils;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

/** The QR pay page's account news: its controller leaves the list once the VIP has come. */
public class AccountObserverTest {

    @After
    public void clear() {
        AccountObserver.clearObserver();
    }

    @Test
    public void anObserverThatLeavesOnTheNewsLetsTheOthersHearIt() {
        AtomicInteger heard = new AtomicInteger();
        AccountObserver.registerObserver(new AccountObserver.UserInfoObserver() {
            @Override
            public void notifyUserInfoChanged() {
                heard.incrementAndGet();
                AccountObserver.unregisterObserver(this);
            }
        });
        AccountObserver.registerObserver(heard::incrementAndGet);

        AccountObserver.notifyUserInfoChanged();

        assertEquals(2, heard.get());
    }
}
