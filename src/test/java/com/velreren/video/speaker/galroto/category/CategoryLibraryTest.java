package com.velreren.video.speaker.galroto.category;

import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.assertPlays;
import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.blockIds;
import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.fragment;
import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.open;
import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.galroto.GalroToSecondPageActivity;
import com.velreren.video.speaker.galroto.HMActionDispatcher;
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment;
import com.velreren.video.speaker.galroto.bean.Event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import server.LocalServer;

/** The category library a card opens (action 306, sub type 3): its filters and the list they narrow. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CategoryLibraryTest {

    static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void aCategoryCardOpensTheFiltersAndAFilterNarrowsTheList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Event event = new Event();
        event.action_type = 306;
        event.sub_type = 3;
        event.putData("page_name", "Movies");
        event.putData("url", "https://openapi.m.video.example/audio_views_category/3.0/category_lib?from_cid=1&card_v=3.0");
        HMActionDispatcher.INSTANCE.handleClickEvent(host, null, null, null, event);

        GalroToSecondPageActivity page = open(host, GalroToSecondPageActivity.class);
        HMBaseCardFragment fragment = fragment(page);
        List<JsonObject> movies = byHot(server.catalogue().albumsOfChannel(1), null);
        waitFor(() -> blockIds(fragment).size() >= 4);
        assertEquals(ids(movies.subList(0, 4)), blockIds(fragment).subList(0, 4));
        // A row of the channel's tags and one of its years, each led by "All".
        View comedy = findText(page.getWindow().getDecorView(), "Comedy");
        assertTrue(findText(page.getWindow().getDecorView(), "2023") != null);

        View item = (View) comedy.getParent();
        AdapterView<?> row = (AdapterView<?>) item.getParent();
        int position = row.getFirstVisiblePosition() + row.indexOfChild(item);
        row.performItemClick(item, position, row.getItemIdAtPosition(position));
        List<String> comedies = ids(byHot(server.catalogue().albumsOfChannel(1), "Comedy").subList(0, 4));
        waitFor(() -> blockIds(fragment).size() >= 4 && blockIds(fragment).subList(0, 4).equals(comedies));

        // The list follows the filter row (the list's first child).
        fragment.getMRecyclerView().getChildAt(1).performClick();
        assertPlays(page, server.catalogue().album(Long.parseLong(comedies.get(0))));
    }

    private static List<String> ids(List<JsonObject> albums) {
        List<String> ids = new ArrayList<>();
        for (JsonObject album : albums) {
            ids.add(album.get("id").getAsString());
        }
        return ids;
    }

    private static List<JsonObject> byHot(List<JsonObject> albums, String tag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject album : albums) {
            if (tag == null || album.getAsJsonArray("tags").toString().contains("\"" + tag + "\"")) {
                out.add(album);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject a) -> a.get("hot").getAsInt()).reversed());
        return out;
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
