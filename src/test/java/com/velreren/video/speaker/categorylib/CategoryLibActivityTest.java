package com.velreren.video.speaker.categorylib;

import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.assertPlays;
import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.SearchActivityNew;
import com.velreren.video.speaker.home.action.VoiceServerActions;
import com.velreren.video.speaker.home.card.CardSecondPageActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardContextGuard;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

import server.LocalServer;

/** The v3 card pages that the voice server's actions open: the category library (306, sub type 3) and a card second page (302). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CategoryLibActivityTest {

    static final String PAGES = "https://openapi.m.video.example/audio_views_category/3.0/";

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
    public void action306OpensTheLibraryWhoseFilterNarrowsTheListAndAnItemPlays() {
        Activity host = started();
        Event event = new Event();
        event.action_type = 306;
        event.sub_type = 3;
        event.data = new Event.Data();
        event.data.cid = "1";
        event.data.url = PAGES + "category_lib?from_cid=1&card_v=3.0";
        EventData data = new EventData();
        data.setEvent(event);
        data.setData(new Block());
        new VoiceServerActions.Action306().doAction(null, null, null, null, data, 306, () -> host);

        CategoryLibActivity page = open(host, CategoryLibActivity.class);
        List<String> movies = ids(byHot(server.catalogue().albumsOfChannel(1), null));
        waitFor(() -> blockIds(page).size() >= 4);
        assertEquals(movies.subList(0, 4), blockIds(page).subList(0, 4));

        View comedy = findText(page.getWindow().getDecorView(), "Comedy");
        View item = (View) comedy.getParent();
        AdapterView<?> row = (AdapterView<?>) item.getParent();
        int position = row.getFirstVisiblePosition() + row.indexOfChild(item);
        row.performItemClick(item, position, row.getItemIdAtPosition(position));
        List<String> comedies = ids(byHot(server.catalogue().albumsOfChannel(1), "Comedy"));
        waitFor(() -> blockIds(page).equals(comedies.subList(0, Math.min(4, comedies.size()))));

        // A click on the first block (the title's parent) plays its album.
        JsonObject first = server.catalogue().album(Long.parseLong(comedies.get(0)));
        ((View) findText(page.getWindow().getDecorView(), first.get("title").getAsString()).getParent()).performClick();
        assertPlays(page, first);

        page.findViewById(R.id.id_cate_search).performClick();
        assertEquals(SearchActivityNew.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void action302OpensACardSecondPageOfThePagesAlbums() {
        Activity host = started();
        Event event = new Event();
        event.action_type = 302;
        event.data = new Event.Data();
        event.data.page_name = "Movies";
        event.data.url = PAGES + "category_sub?page_st=1&card_v=3.0";
        EventData data = new EventData();
        data.setEvent(event);
        new VoiceServerActions.Action302().doAction(null, null, null, null, data, 302, () -> host);

        CardSecondPageActivity page = open(host, CardSecondPageActivity.class);
        waitFor(() -> blockIds(page).size() >= 4);
        assertEquals("Movies", ((TextView) page.findViewById(R.id.id_title)).getText().toString());
        List<String> shown = blockIds(page);
        assertEquals(ids(server.catalogue().albumsOfChannel(1)).subList(0, shown.size()), shown);
    }

    /** A host screen, once the app's card framework has started. */
    private static Activity started() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        waitFor(() -> CardContext.getCardContextGuard().getStatus() == CardContextGuard.Status.DONE);
        return host;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The album ids of the blocks that the page's card list holds, in order. */
    private static List<String> blockIds(Activity page) {
        RecyclerView list = find(page.getWindow().getDecorView(), RecyclerView.class);
        RecyclerViewCardAdapter adapter = (RecyclerViewCardAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemModel(i) instanceof AbsRowModelBlock) {
                for (Object block : ((AbsRowModelBlock<?>) adapter.getItemModel(i)).getBlockList()) {
                    ids.add(((Block) block).block_id);
                }
            }
        }
        return ids;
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
        return view instanceof ViewGroup ? child(view, v -> findText(v, text)) : null;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        return view instanceof ViewGroup ? child(view, v -> find(v, type)) : null;
    }

    private static <T> T child(View group, java.util.function.Function<View, T> search) {
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            T found = search.apply(((ViewGroup) group).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
