package com.velreren.video.speaker.search;

import static com.velreren.video.speaker.search.SearchScreens.clickable;
import static com.velreren.video.speaker.search.SearchScreens.matching;
import static com.velreren.video.speaker.search.SearchScreens.texts;
import static com.velreren.video.speaker.search.SearchScreens.titles;
import static com.velreren.video.speaker.search.SearchScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.PlayerActivity;
import com.velreren.video.speaker.activity.SearchActivity;
import com.velreren.video.speaker.galroto.HMActionDispatcher;
import com.velreren.video.speaker.galroto.bean.Event;
import com.velreren.video.speaker.home.topmenu.HomeSearchBar;
import com.velreren.video.speaker.home.topmenu.HomeSearchBarPresenter;

import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

import server.Catalogue;
import server.LocalServer;

/** The search screen opened from the home search bar and from card actions, against the local server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchActivityTest {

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
    public void searchBarOpensSearchWhoseResultsMatchAndPlay() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeSearchBar bar = new HomeSearchBar(home);
        // The bar's default keyword of a channel: its most watched album.
        new HomeSearchBarPresenter(bar).switchTab(2, false);
        String series = catalogue.albumsOfChannel(2).stream().max(Comparator.comparingInt(a -> a.get("hot").getAsInt()))
                .get().get("title").getAsString();
        waitFor(() -> series.equals(bar.getKeyWordTextView().getText().toString()));
        bar.getContentView().performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        EditText edit = search.findViewById(R.id.search_et);
        // The hot list arrives: its first entry, the most watched album, becomes the hint.
        waitFor(() -> mostWatched().equals(String.valueOf(edit.getHint())));

        edit.setText("Ha");
        waitFor(() -> !titles(root, catalogue).isEmpty());
        assertTrue(matching(catalogue, "Ha").containsAll(titles(root, catalogue)));

        edit.setText("Harbour");
        waitFor(() -> titles(root, catalogue).equals(matching(catalogue, "Harbour")));
        search.findViewById(R.id.searchbar_icon).performClick();
        waitFor(() -> search.findViewById(R.id.recycler_view) != null && search.findViewById(R.id.recycler_view).isShown()
                && titles(root, catalogue).equals(matching(catalogue, "Harbour")));

        // The tag filter keeps the matching albums of the tag.
        clickable(root, "Drama").performClick();
        Set<String> dramas = catalogue.search("Harbour").stream()
                .filter(a -> a.getAsJsonArray("tags").toString().contains("\"Drama\""))
                .map(a -> a.get("title").getAsString()).collect(Collectors.toSet());
        waitFor(() -> titles(root, catalogue).equals(dramas));

        clickable(root, "Silver Harbour").performClick();
        Intent play = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        JsonObject album = catalogue.search("Silver Harbour").get(0);
        assertEquals(album.get("id").getAsString(), play.getStringExtra("aid"));
        assertEquals(catalogue.episodes(album).get(0).get("tvId").getAsString(), play.getStringExtra("tvid"));
    }

    @Test
    public void keywordOfNoAlbumShowsTheEmptyStateAndAnEmptyOneSearchesTheHint() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Event event = new Event();
        event.action_type = 325;
        event.putData("keyword", "zzzq");
        HMActionDispatcher.INSTANCE.handleClickEvent(home, null, null, null, event);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("zzzq", intent.getStringExtra("key"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        String none = search.getString(R.string.hm_search_none_video_new, "\"zzzq\"");
        waitFor(() -> texts(root).contains(none));
        assertFalse(titles(search.findViewById(R.id.recycler_view), catalogue).isEmpty());

        EditText edit = search.findViewById(R.id.search_et);
        edit.setText("");
        waitFor(() -> mostWatched().equals(String.valueOf(edit.getHint())));
        search.findViewById(R.id.searchbar_icon).performClick();
        waitFor(() -> titles(search.findViewById(R.id.recycler_view), catalogue).equals(matching(catalogue, mostWatched())));
        assertEquals(mostWatched(), edit.getText().toString());
    }

    private static String mostWatched() {
        return catalogue.albums().stream().max(Comparator.comparingInt(a -> a.get("hot").getAsInt())).get()
                .get("title").getAsString();
    }
}
