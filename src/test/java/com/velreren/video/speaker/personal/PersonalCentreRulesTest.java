package com.velreren.video.speaker.personal;

import static com.velreren.video.speaker.personal.HistoryTest.idle;
import static com.velreren.video.speaker.personal.HistoryTest.start;
import static com.velreren.video.speaker.personal.HistoryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.video.feedback.FeedbackWebActivity;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.SecondPageActivity;
import com.velreren.video.speaker.subscribe.SubscribeDataModelImp;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.velreren.android.corejar.debug.DebugLog;

import app.browser.RouterUtils;
import callback2.ResultCallback;
import server.LocalServer;

/** The centre's service rows, its version text and the subscriptions page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp")
public class PersonalCentreRulesTest {

    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void feedbackPrivacyAndAboutOpenFromTheirRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterUtils.openPersonalCenter(app);
        Activity centre = start(app);

        service(centre, R.string.personal_center_feedback).performClick();
        Activity feedback = start(app);
        assertEquals(FeedbackWebActivity.class, feedback.getClass());
        assertFalse(feedback.isFinishing());

        service(centre, R.string.personal_center_privacy_setting).performClick();
        Activity privacy = start(app);
        assertEquals(SecondPageActivity.class, privacy.getClass());
        assertFalse(privacy.isFinishing());
        assertTrue(texts(privacy.getWindow().getDecorView(), R.id.text_content)
                .contains(app.getString(R.string.personal_center_privacy)));

        service(centre, R.string.personal_center_about_us).performClick();
        Activity about = start(app);
        assertEquals(AboutUsActivity.class, about.getClass());
        assertTrue(texts(about.getWindow().getDecorView(), R.id.text_content)
                .contains(app.getString(R.string.about_us_report)));
    }

    @Test
    public void theVersionTextTappedFiveTimesTurnsDebugLoggingOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterUtils.openPersonalCenter(app);
        Activity centre = start(app);
        RecyclerView rows = centre.findViewById(R.id.root_recycler_view);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        View version = centre.findViewById(R.id.version_name);
        DebugLog.setIsDebug(false);
        try {
            for (int i = 0; i < 4; i++) {
                version.performClick();
            }
            assertFalse(DebugLog.isDebug());
            version.performClick();
            assertTrue(DebugLog.isDebug());
        } finally {
            DebugLog.setIsDebug(false);
        }
    }

    @Test
    public void aSubscribedUpcomingAlbumIsListedAndAReleasedOneCannotBeSubscribed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object[] upcoming = subscribe("1010");
        Object[] released = subscribe("1001");
        for (int i = 0; i < 100 && (upcoming[0] == null || released[0] == null); i++) {
            idle();
        }
        assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) upcoming[0]).get("1010")).get("state"));
        assertEquals("failed", released[0]);

        RouterUtils.openMySubscribed(app);
        Activity page = start(app);
        page.findViewById(R.id.unline_tag).performClick();
        idle();
        assertEquals(app.getString(R.string.my_subscribed_un_line_button_text, 1),
                texts(page.getWindow().getDecorView(), R.id.unline_tag).get(0));
        assertTrue(texts(page.findViewById(R.id.recycler_view), R.id.id_meta1).contains("Harbour Storm"));
    }

    private static Object[] subscribe(String albumId) {
        Object[] result = new Object[1];
        new SubscribeDataModelImp().doSubscribe(albumId, new ResultCallback<Map<String, Map<String, Object>>>() {
            @Override
            public void onSuccess(Map<String, Map<String, Object>> states) {
                result[0] = states;
            }

            @Override
            public void onFailed(String errorCode) {
                result[0] = "failed";
            }
        });
        return result;
    }

    /** The service row with the name, among the centre's other services. */
    private static View service(Activity centre, int name) throws InterruptedException {
        RecyclerView rows = centre.findViewById(R.id.root_recycler_view);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        String text = centre.getString(name);
        RecyclerView services = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i), R.id.service_name).contains(text)) {
                services = rows.getChildAt(i).findViewById(R.id.recycler_view);
            }
        }
        for (int i = 0; i < services.getChildCount(); i++) {
            if (texts(services.getChildAt(i), R.id.service_name).contains(text)) {
                return services.getChildAt(i);
            }
        }
        throw new AssertionError("no service " + text);
    }
}
