package com.velreren.video.speaker.search;

import static com.velreren.video.speaker.search.SearchScreens.clickable;
import static com.velreren.video.speaker.search.SearchScreens.texts;
import static com.velreren.video.speaker.search.SearchScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.activity.PlayerActivity;
import com.velreren.video.speaker.activity.SearchActivity;
import com.velreren.video.speaker.activity.SearchEpisodeActivity;
import com.velreren.video.speaker.galroto.HMActionDispatcher;
import com.velreren.video.speaker.galroto.bean.Event;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

import server.LocalServer;

/** The episode panel opened by card action 337 (the search card's episode button), against the local server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchEpisodeActivityTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theSearchCardsEpisodeButtonListsTheAlbumsEpisodesAndOnePlays() throws Exception {
        JsonObject album = server.catalogue().search("City of Lanterns").get(0);
        List<JsonObject> episodes = server.catalogue().episodes(album);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("key", "City of Lanterns")).setup().get();
        waitFor(() -> clickable(search.getWindow().getDecorView(), "Episodes") != null);
        clickable(search.getWindow().getDecorView(), "Episodes").performClick();
        Intent intent = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(SearchEpisodeActivity.class.getName(), intent.getComponent().getClassName());
        SearchEpisodeActivity panel = Robolectric.buildActivity(SearchEpisodeActivity.class, intent).setup().get();
        View root = panel.getWindow().getDecorView();
        waitFor(() -> texts(root).contains(String.valueOf(episodes.size())));
        for (int i = 1; i <= episodes.size(); i++) {
            assertTrue(texts(root).contains(String.valueOf(i)));
        }

        clickable(root, "2").performClick();
        Intent play = Shadows.shadowOf(panel).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(album.get("id").getAsString(), play.getStringExtra("aid"));
        assertEquals(episodes.get(1).get("tvId").getAsString(), play.getStringExtra("tvid"));
    }

    @Test
    public void panelClosesWithoutAnAlbumOrForOneTheServerLacks() throws Exception {
        SearchEpisodeActivity none = open(null);
        assertTrue(none.isFinishing());
        SearchEpisodeActivity unknown = open("999999");
        waitFor(unknown::isFinishing);
    }

    /** Card action 337 with the album id (or none), then the panel that it starts. */
    private static SearchEpisodeActivity open(String albumId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Event event = new Event();
        event.action_type = 337;
        if (albumId != null) {
            event.putData("album_id", albumId);
        }
        HMActionDispatcher.INSTANCE.handleClickEvent(host, null, null, null, event);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(SearchEpisodeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchEpisodeActivity.class, intent).setup().get();
    }
}
