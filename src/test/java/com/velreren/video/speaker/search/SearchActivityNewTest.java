package com.velreren.video.speaker.search;

import static com.velreren.video.speaker.search.SearchScreens.clickable;
import static com.velreren.video.speaker.search.SearchScreens.matching;
import static com.velreren.video.speaker.search.SearchScreens.titles;
import static com.velreren.video.speaker.search.SearchScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.PlayerActivity;
import com.velreren.video.speaker.activity.SearchActivityNew;
import com.velreren.video.speaker.home.action.VoiceServerActions;

import java.util.Comparator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;

import server.Catalogue;
import server.LocalServer;

/** The Volley search screen opened by card action 624 (sub_type 2), against the local server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchActivityNewTest {

    private static LocalServer server;
    private static Catalogue catalogue;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
        catalogue = server.catalogue();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void cardActionOpensSearchWhoseResultsMatchAndPlay() throws Exception {
        SearchActivityNew search = open();
        View root = search.getWindow().getDecorView();
        EditText edit = search.findViewById(R.id.search_et);
        edit.setText("Ha");
        waitFor(() -> search.findViewById(R.id.related_lv).isShown() && !titles(root, catalogue).isEmpty());
        assertTrue(matching(catalogue, "Ha").containsAll(titles(root, catalogue)));

        edit.setText("Harbour");
        waitFor(() -> titles(root, catalogue).equals(matching(catalogue, "Harbour")));
        search.findViewById(R.id.search_icon).performClick();
        waitFor(() -> search.findViewById(R.id.recycler_view).isShown()
                && titles(root, catalogue).equals(matching(catalogue, "Harbour")));

        clickable(search.findViewById(R.id.recycler_view), "Silver Harbour").performClick();
        Intent play = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        JsonObject album = catalogue.search("Silver Harbour").get(0);
        assertEquals(album.get("id").getAsString(), play.getStringExtra("aid"));
        assertEquals(catalogue.episodes(album).get(0).get("tvId").getAsString(), play.getStringExtra("tvid"));
    }

    @Test
    public void keywordOfNoAlbumShowsTheEmptyTipAndAnEmptyOneSearchesTheHint() throws Exception {
        // The screen speaks its tip; the player of the spoken tip has nothing to play here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SearchActivityNew search = open();
        View root = search.getWindow().getDecorView();
        EditText edit = search.findViewById(R.id.search_et);
        edit.setText("zzzq");
        search.findViewById(R.id.search_icon).performClick();
        waitFor(() -> search.findViewById(R.id.empty_result_tips).isShown());
        assertEquals("No related content found", ((TextView) search.findViewById(R.id.empty_result_tips)).getText().toString());
        assertTrue(search.findViewById(R.id.search_hot_total_layout).isShown());

        edit.setText("");
        search.findViewById(R.id.search_icon).performClick();
        waitFor(() -> titles(search.findViewById(R.id.recycler_view), catalogue)
                .equals(matching(catalogue, mostWatched())));
        assertEquals(mostWatched(), edit.getText().toString());
    }

    /** Card action 624 with sub_type 2, then the screen with its hot list (the most watched album is the hint). */
    private static SearchActivityNew open() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Event event = new Event();
        event.sub_type = 2;
        EventData data = new EventData();
        data.setEvent(event);
        new VoiceServerActions.Action624().doAction(null, null, null, null, data, 0, () -> home);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivityNew.class.getName(), intent.getComponent().getClassName());
        SearchActivityNew search = Robolectric.buildActivity(SearchActivityNew.class, intent).setup().get();
        EditText edit = search.findViewById(R.id.search_et);
        waitFor(() -> mostWatched().equals(String.valueOf(edit.getHint())));
        return search;
    }

    private static String mostWatched() {
        return catalogue.albums().stream().max(Comparator.comparingInt(a -> a.get("hot").getAsInt())).get()
                .get("title").getAsString();
    }
}
