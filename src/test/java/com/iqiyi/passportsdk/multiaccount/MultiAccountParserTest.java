package com.iqiyi.passportsdk.multiaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Login by phone: the sign-in server's answer when one phone number has several accounts to choose from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiAccountParserTest {

    @Test
    public void theAccountsOfOnePhoneAreOffered() throws Exception {
        MultiAccountResult result = new MultiAccountParser().parse(new JSONObject(
                "{\"code\":\"A00000\",\"msg\":\"ok\",\"data\":{\"area_code\":\"86\",\"phone\":\"138****0000\","
                        + "\"list\":[{\"name\":\"one\",\"token\":\"t1\",\"vipType\":\"1\"},{\"name\":\"two\",\"token\":\"t2\"}]}}"));
        assertTrue(result.isRecommend);
        assertEquals("86", result.areaCode);
        assertEquals(2, result.multiAccounts.size());
        assertEquals("t2", result.multiAccounts.get(1).token);
        // Each account carries the phone of the answer.
        assertEquals("138****0000", result.multiAccounts.get(0).phone);
    }

    @Test
    public void anyOtherCodeOffersNoChoice() throws Exception {
        MultiAccountResult result = new MultiAccountParser().parse(new JSONObject(
                "{\"code\":\"P00001\",\"data\":{\"list\":[{\"name\":\"one\"}]}}"));
        assertFalse(result.isRecommend);
        assertNull(result.multiAccounts);
    }
}
