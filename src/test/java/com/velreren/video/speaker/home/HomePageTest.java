package com.velreren.video.speaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.SearchActivity;
import com.velreren.video.speaker.activity.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import server.LocalServer;

/** The home page from the launcher on, with the local server answering (and without it). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomePageTest {

    private static LocalServer server;

    /** The threads of the start that died of an uncaught exception. */
    private static final List<String> died = new java.util.concurrent.CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> died.add(thread.getName() + ": " + error));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "h560dp") // the Movies' title bar and its three rows of albums on one screen
    public void homeShowsTheChannelsTabsAndEachChannelsAlbums() {
        WelcomeActivity activity = startAndAgree();
        List<String> channels = new ArrayList<>();
        for (JsonObject c : server.catalogue().channels()) {
            channels.add(c.get("name").getAsString());
        }
        List<String> movies = titles(1);
        View home = activity.getWindow().getDecorView();

        // The long channel's later pages come while the end of its list shows (4 albums a page).
        waitFor(() -> shownTexts(home).containsAll(movies) && !keyword(activity).isEmpty());
        assertEquals(channels, texts(activity.findViewById(R.id.id_home_top_sliding)));
        List<String> shown = shownTexts(home);
        // The search bar above the cards may show the first title as its keyword.
        int first = shown.lastIndexOf(movies.get(0));
        assertEquals(movies, shown.subList(first, first + movies.size()));
        assertTrue(movies.contains(keyword(activity)));

        findText(activity.findViewById(R.id.id_home_top_sliding), channels.get(1)).performClick();
        waitFor(() -> shownTexts(home).containsAll(titles(2)) && titles(2).contains(keyword(activity)));

        activity.findViewById(R.id.default_key_content).performClick();
        Intent search = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(new ArrayList<String>(), died);
    }

    @Test
    public void withoutTheServerTheCachedMenuShowsAndThePageItsError() throws Exception {
        String live = System.getProperty("speaker.server.base");
        LocalServer stopped = LocalServer.start(0);
        String dead = stopped.baseUrl();
        stopped.stop();
        System.setProperty("speaker.server.base", dead);
        try {
            WelcomeActivity activity = startAndAgree();
            View home = activity.getWindow().getDecorView();
            String error = activity.getString(R.string.network_error_tips);
            waitFor(() -> shownTexts(home).contains(error));
            assertEquals(List.of("Movies", "Series", "Cartoons", "Variety", "Kids"),
                    texts(activity.findViewById(R.id.id_home_top_sliding)));
            assertNotNull(findText(home, activity.getString(R.string.ad_download_restart)));
        } finally {
            System.setProperty("speaker.server.base", live);
        }
    }

    private static WelcomeActivity startAndAgree() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String agree = activity.getString(R.string.contract_agree);
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View button = findText(WindowManagerGlobal.getInstance().getRootView(name), agree);
            if (button != null) {
                button.performClick();
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isMainPageShowing());
        return activity;
    }

    private static List<String> titles(long channel) {
        List<String> out = new ArrayList<>();
        for (JsonObject album : server.catalogue().albumsOfChannel(channel)) {
            out.add(album.get("title").getAsString());
        }
        return out;
    }

    private static String keyword(WelcomeActivity activity) {
        return ((TextView) activity.findViewById(R.id.home_searchbar_text)).getText().toString();
    }

    /** The server answers on background threads: runs the main looper until the condition holds (at most 10 s). */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, false);
        return out;
    }

    /** The texts on screen (the pager's pages beside the shown one are off it). */
    private static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, true);
        return out;
    }

    private static void collect(View view, List<String> out, boolean onScreenOnly) {
        if (view.getVisibility() != View.VISIBLE || (onScreenOnly && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, onScreenOnly);
            }
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
