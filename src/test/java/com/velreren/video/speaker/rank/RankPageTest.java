package com.velreren.video.speaker.rank;

import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.assertPlays;
import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.open;
import static com.velreren.video.speaker.galroto.GalroToSecondPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.SecondPageActivity;
import com.velreren.video.speaker.galroto.HMActionDispatcher;
import com.velreren.video.speaker.galroto.bean.Event;
import com.velreren.video.speaker.galroto.bean.Meta;
import com.velreren.video.speaker.rank.viewpager.RankContentAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

import app.browser.RouterUtils;
import server.LocalServer;

/** The rank page: a card's rank url opens it with the server's tags, and each tag has its list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RankPageTest {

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
    public void aRankCardOpensTheTagsAndAnotherTagShowsItsList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Event event = new Event();
        event.action_type = 302;
        event.putData("page_name", "Rank");
        event.putData("url", "https://cards.videoportal.example/views_category/3.0/com_rank_list_tab?card_v=3.0");
        Meta meta = new Meta();
        meta.actions = new HashMap<>();
        meta.actions.put("click_event", event);
        HMActionDispatcher.INSTANCE.onMetaClick(host, null, null, null, meta);

        SecondPageActivity page = open(host, SecondPageActivity.class);
        waitFor(() -> listSize(page) > 0);
        List<String> channels = new ArrayList<>();
        for (JsonObject channel : server.catalogue().channels()) {
            channels.add(channel.get("name").getAsString());
        }
        assertEquals(channels, tabTexts(page.findViewById(R.id.rank_top_tab), R.id.item_text));
        assertEquals(List.of("Hot", "Drama", "Comedy"), tabTexts(page.findViewById(R.id.rank_second_tab), 0));
        List<JsonObject> hot = byHot(server.catalogue().albumsOfChannel(1), null);
        assertEquals(hot.size(), listSize(page));
        assertEquals(hot.get(0).get("title").getAsString(), firstTitle(page));

        tabs(page.findViewById(R.id.rank_second_tab)).getChildAt(1).performClick();
        List<JsonObject> drama = byHot(server.catalogue().albumsOfChannel(1), "Drama");
        waitFor(() -> listSize(page) == drama.size());
        assertEquals(drama.get(0).get("title").getAsString(), firstTitle(page));

        list(page).getChildAt(0).performClick();
        assertPlays(page, drama.get(0));
    }

    @Test
    public void aRankUrlTheServerDoesNotKnowShowsTheErrorView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterUtils.openRankingPage(host, "https://cards.videoportal.example/views_category/3.0/no_such_rank_list");
        SecondPageActivity page = open(host, SecondPageActivity.class);
        waitFor(() -> page.findViewById(R.id.refresh_button) != null && page.findViewById(R.id.refresh_button).isShown());
        assertEquals(0, tabs(page.findViewById(R.id.rank_top_tab)).getChildCount());
    }

    @Test
    public void scrollingPastTheLastRankedTitleKeepsTheListInsteadOfTheErrorView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterUtils.openRankingPage(host, "https://cards.videoportal.example/views_category/3.0/com_rank_list_tab?card_v=3.0");
        SecondPageActivity page = open(host, SecondPageActivity.class);
        waitFor(() -> listSize(page) > 0);
        // The channel's titles all fit on the first page, so the next page is empty.
        int loaded = listSize(page);
        assertEquals(server.catalogue().albumsOfChannel(1).size(), loaded);
        PtrSimpleRecyclerView puller = (PtrSimpleRecyclerView) list(page).getParent();

        list(page).scrollBy(0, 10_000);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING, puller.getStatus());
        waitFor(() -> puller.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT);

        assertEquals(loaded, listSize(page));
        View error = page.findViewById(R.id.refresh_button);
        assertFalse("the error view replaced the loaded list", error != null && error.isShown());
    }

    private static ViewGroup tabs(View strip) {
        return (ViewGroup) ((ViewGroup) strip).getChildAt(0);
    }

    private static List<String> tabTexts(View strip, int textId) {
        List<String> texts = new ArrayList<>();
        ViewGroup tabs = tabs(strip);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            texts.add(((TextView) (textId == 0 ? tab : tab.findViewById(textId))).getText().toString());
        }
        return texts;
    }

    /** The list of the tag on screen. */
    private static RecyclerView list(SecondPageActivity page) {
        ViewPager pager = page.findViewById(R.id.rank_viewpager);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        RankContentFragment shown = (RankContentFragment) ((RankContentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return shown.getMRecycleView() == null ? null : shown.getMRecycleView().getContentView();
    }

    private static int listSize(SecondPageActivity page) {
        RecyclerView list = list(page);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String firstTitle(SecondPageActivity page) {
        return ((TextView) list(page).getChildAt(0).findViewById(R.id.rank_title)).getText().toString();
    }

    /** The channel's albums with the tag (null: all), most watched first. */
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
}
