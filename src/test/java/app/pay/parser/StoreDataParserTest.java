package app.pay.parser;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.vipinfo.PageData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The VIP store page as the server sends it, read into the page the cashier shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreDataParserTest {

    @Test
    public void aNullExtraDataStillGivesThePage() throws Exception {
        PageData page = new StoreDataParser<PageData>().parseJsonObject(new JSONObject(
                "{\"code\":\"A00000\",\"data\":{\"storeCode\":\"vip\",\"extraData\":null,\"extraInfo\":null}}"));
        assertEquals("A00000", page.pageId);
        assertEquals("vip", page.pageType);
    }
}
