package com.velreren.video.speaker.personal;

import static com.velreren.video.speaker.personal.HistoryTest.idle;
import static com.velreren.video.speaker.personal.HistoryTest.itemWith;
import static com.velreren.video.speaker.personal.HistoryTest.record;
import static com.velreren.video.speaker.personal.HistoryTest.rowWith;
import static com.velreren.video.speaker.personal.HistoryTest.start;
import static com.velreren.video.speaker.personal.HistoryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.pui.login.union.LoginType;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.galroto.GalroToSecondPageActivity;
import com.velreren.video.speaker.galroto.GalroToSecondPageTest;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.speaker.util.StringUtils2;

import app.account.LoginBySmsFragment;
import app.browser.RouterUtils;
import app.player.bridge.PlayRecordHelper;
import passport.api.PassportSdk;
import passport.module.PassportModuleHelper;
import server.AccountHandlers;
import server.LocalServer;

/**
 * Signed in through the SMS login, the centre shows the user's name and icon and the history the
 * server keeps for the user, and the albums subscribed on the upcoming page, which shows them
 * subscribed when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp")
public class SignedInCentreTest {

    private static final String MIRA = "13800001001";

    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void signOut() throws Exception {
        if (PassportSdk.isLoggedIn()) {
            RouterUtils.logout();
        }
        for (int i = 0; i < 100 && PassportSdk.isLoggedIn(); i++) {
            idle();
        }
    }

    @Test
    public void theCentreShowsTheUserAndTheServersHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && (!PassportLazyInitializer.isInit || DbCacheManager.getInstance().getAll(0) == null); i++) {
            idle();
        }
        signIn(app);
        // Played while signed in: the record goes to the server under the user.
        PlayRecordHelper.saveRC(record("1012", "Family Table", "101203", "Family Table 3", 130, 150), app);

        Shadows.shadowOf(app).clearNextStartedActivities();
        RouterUtils.openPersonalCenter(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PersonalCenterActivity> controller =
                Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup();
        View row = null;
        // The centre reloads on each resume; the server has the record once its upload answered.
        for (int i = 0; i < 50 && (row = rowWith(controller.get(), "Family Table 3")) == null; i++) {
            idle();
            controller.pause().resume();
        }
        assertNotNull(row);
        assertTrue(texts(row, R.id.id_meta2).contains("Watched 2 min"));
        assertEquals(List.of("Mira"), texts(controller.get().findViewById(R.id.root_recycler_view), R.id.user_name));
        // The avatar loads the user's icon from the server (Fresco can't decode it here: no native pipeline).
        assertEquals(server.baseUrl() + "/pic/user_1001.png", PassportModuleHelper.getUserInfo().getLastIcon());
    }

    @Test
    public void theCentresHistoryShowsThePictureOfTheServersRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && (!PassportLazyInitializer.isInit || DbCacheManager.getInstance().getAll(0) == null); i++) {
            idle();
        }
        signIn(app);
        PlayRecordHelper.saveRC(record("1012", "Family Table", "101203", "Family Table 3", 130, 150), app);

        Shadows.shadowOf(app).clearNextStartedActivities();
        RouterUtils.openPersonalCenter(app);
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(
                PersonalCenterActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        View row = null;
        for (int i = 0; i < 50 && (row = rowWith(controller.get(), "Family Table 3")) == null; i++) {
            idle();
            controller.pause().resume();
        }
        SimpleDraweeView poster = itemWith(row.findViewById(R.id.recycler_view), "Family Table 3").findViewById(R.id.id_poster);
        Method address = PipelineDraweeController.class.getDeclaredMethod("getMainUri");
        address.setAccessible(true);
        assertEquals(StringUtils2.addThumbnailSuffix(server.baseUrl() + "/pic/1012.png"),
                String.valueOf(address.invoke(poster.getController())));
    }

    @Test
    public void anUpcomingAlbumSubscribedOnItsPageIsInTheCentreAndSubscribedOnTheReopenedPageUntilAPressCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && !PassportLazyInitializer.isInit; i++) {
            idle();
        }
        signIn(app);
        GalroToSecondPageActivity page = upcomingPage(app);
        RecyclerView list = GalroToSecondPageTest.fragment(page).getMRecyclerView();
        assertEquals("Subscribe", subscribeButton(list).getText().toString());

        subscribeButton(list).performClick();
        for (int i = 0; i < 50 && !"Subscribed".contentEquals(subscribeButton(list).getText()); i++) {
            idle();
        }
        assertEquals("Subscribed", subscribeButton(list).getText().toString());
        RouterUtils.openPersonalCenter(app);
        assertNotNull(rowWith(start(app), "Harbour Storm"));

        // Left and opened again, the page shows the user's subscription; a press there cancels it.
        page.finish();
        list = GalroToSecondPageTest.fragment(upcomingPage(app)).getMRecyclerView();
        assertEquals("Subscribed", subscribeButton(list).getText().toString());
        subscribeButton(list).performClick();
        for (int i = 0; i < 50 && !"Subscribe".contentEquals(subscribeButton(list).getText()); i++) {
            idle();
        }
        RouterUtils.openPersonalCenter(app);
        assertNull(rowWith(start(app), "Harbour Storm"));
    }

    @Test
    public void myUpcomingSubscriptionsListEachAlbumOnceAfterTheirLoadMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && !PassportLazyInitializer.isInit; i++) {
            idle();
        }
        signIn(app);
        GalroToSecondPageActivity page = upcomingPage(app);
        RecyclerView list = GalroToSecondPageTest.fragment(page).getMRecyclerView();
        pressSubscribe(list, 0, "Subscribed");
        pressSubscribe(list, 1, "Subscribed");

        // The centre's preview, then its "more" and the upcoming tab, whose shown rows ask for page 2.
        RouterUtils.openPersonalCenter(app);
        rowWith(start(app), "Harbour Stories").findViewById(R.id.more_button).performClick();
        Activity mine = start(app);
        mine.findViewById(R.id.unline_tag).performClick();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(List.of("Harbour Stories", "Harbour Storm"), texts(mine.findViewById(R.id.recycler_view), R.id.id_meta1));

        pressSubscribe(list, 0, "Subscribe");
        pressSubscribe(list, 1, "Subscribe");
    }

    private static void pressSubscribe(RecyclerView list, int row, String then) throws Exception {
        list.getChildAt(row).<TextView>findViewById(R.id.subscribe_button).performClick();
        for (int i = 0; i < 50 && !then.contentEquals(list.getChildAt(row).<TextView>findViewById(R.id.subscribe_button).getText()); i++) {
            idle();
        }
        assertEquals(then, list.getChildAt(row).<TextView>findViewById(R.id.subscribe_button).getText().toString());
    }

    /** The page of the upcoming albums, as the assistant's "new films" command opens it, once its first album shows. */
    private static GalroToSecondPageActivity upcomingPage(Application app) throws Exception {
        GalroToSecondPageActivity.Companion.callStart(app, "New films",
                "https://openapi.m.video.example/audio_views_category/3.0/category_sub?from_type=7&page_st=preheating&card_v=3.0&from_subtype=53", false);
        GalroToSecondPageActivity page = (GalroToSecondPageActivity) start(app);
        for (int i = 0; i < 50 && subscribeButton(GalroToSecondPageTest.fragment(page).getMRecyclerView()) == null; i++) {
            idle();
        }
        return page;
    }

    /** The subscribe button of the page's first album (Harbour Storm). */
    private static TextView subscribeButton(RecyclerView list) {
        return list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.subscribe_button);
    }

    /** The home's login entry, the SMS tab, the code that the server's "SMS" brought. */
    private static void signIn(Application app) throws Exception {
        com.iqiyi.passportclient.utils.RouterUtils.onClickLogin();
        PhoneAccountActivity login = Robolectric.buildActivity(PhoneAccountActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        withText(login.getWindow().getDecorView(), LoginType.PhoneSNSCode.getLabel()).performClick();
        idle();
        View page = null;
        // the login pages are the union login page's own fragments
        for (Fragment union : login.getSupportFragmentManager().getFragments()) {
            for (Fragment f : union.getChildFragmentManager().getFragments()) {
                if (f instanceof LoginBySmsFragment) {
                    page = f.getView();
                }
            }
        }
        ((EditText) page.findViewById(org.velreren.android.video.ui.account.R.id.et_phone)).setText(MIRA);
        idle();
        page.findViewById(org.velreren.android.video.ui.account.R.id.tv_submit).performClick();
        for (int i = 0; i < 100 && AccountHandlers.lastCode(MIRA) == null; i++) {
            idle();
        }
        idle();
        View agreement = page.findViewById(org.velreren.android.video.ui.account.R.id.checkbox);
        if (!agreement.isSelected()) {
            agreement.performClick();
        }
        ((EditText) page.findViewById(org.velreren.android.video.ui.account.R.id.sns_code)).setText(AccountHandlers.lastCode(MIRA));
        for (int i = 0; i < 100 && !PassportSdk.isLoggedIn(); i++) {
            idle();
        }
        assertTrue(PassportSdk.isLoggedIn());
        login.finish();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
