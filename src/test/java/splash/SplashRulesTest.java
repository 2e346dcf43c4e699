package splash;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Hot splash: the local schedule's rules decide whether a splash may show when the app comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashRulesTest {

    private static JSONObject schedule(String rule) throws Exception {
        return new JSONObject("{\"isOpen\":true,\"hotStartBeforeColdStartSwitch\":true,"
                + "\"maxImpression\":5,\"singleInterval\":60,\"rules\":[" + rule + "]}");
    }

    private static Map<String, Object> report(int currentInterval, String rPage) {
        Map<String, Object> report = new HashMap<>();
        report.put("currentInterval", currentInterval);
        report.put("rPage", rPage);
        return report;
    }

    @Test
    public void aRuleReachedByTheIntervalLetsTheSplashShow() throws Exception {
        assertEquals(0, SplashRules.canShowHotSplash2(
                schedule("{\"pagedInterval\":30,\"rpage\":[\"home\"]}"), report(40, "home"), ""));
    }

    @Test
    public void aForbiddenPageStopsTheSplash() throws Exception {
        assertEquals(-10, SplashRules.canShowHotSplash2(
                schedule("{\"pagedInterval\":30,\"forbiddenRpages\":[\"player\"]}"), report(40, "player"), ""));
    }

    @Test
    public void beforeAnyRuleIsReachedTheSplashWaits() throws Exception {
        // Without its own pagedInterval a rule takes singleInterval (60 s).
        assertEquals(-11, SplashRules.canShowHotSplash2(schedule("{}"), report(40, "home"), ""));
    }
}
