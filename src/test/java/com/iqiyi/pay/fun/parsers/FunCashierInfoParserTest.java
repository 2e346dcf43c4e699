package com.iqiyi.pay.fun.parsers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iqiyi.pay.fun.beans.FunCashierInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fun cashier's answer read into the page that it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunCashierInfoParserTest {

    @Test
    public void theAutoRenewAgreementIsListedWhenNoOtherAgreementIs() throws Exception {
        FunCashierInfo info = new FunCashierInfoParser().parse(new JSONObject(
                "{\"code\":\"A00000\",\"data\":{\"vipTypeName\":\"Fun\","
                        + "\"autoRenewNotice\":[{\"text\":\"Auto-renew agreement\",\"url\":\"https://vip.example/ar\"}]}}"));
        assertEquals("Fun", info.vipTypeName);
        assertEquals(1, info.agreementList.size());
        assertEquals("Auto-renew agreement", info.agreementList.get(0).text);
    }
}
