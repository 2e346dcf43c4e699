package com.velreren.video.speaker.galroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.WelcomeActivity;
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment;
import com.velreren.video.speaker.galroto.bean.Block;
import com.velreren.video.speaker.galroto.bean.Card;
import com.velreren.video.speaker.galroto.bean.Page;
import com.velreren.video.speaker.galroto.second.HMSecondPageAdapter;
import com.velreren.video.speaker.subscribe.HMSubscribeFragment;
import com.velreren.video.speaker.vipcenter.VipCenterFragment;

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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import player.PlayerTestSteps;
import server.LocalServer;

/** The second pages that a card opens: a channel's albums, the subscribable and the VIP albums. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GalroToSecondPageTest {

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
    public void theHomeCardsMoreButtonShowsTheChannelsAlbumsAndAnItemPlays() {
        WelcomeActivity home = PlayerTestSteps.home();
        // The first tab's (Movies) first card has the title bar with the "more" button.
        waitFor(() -> PlayerTestSteps.findText(home.findViewById(R.id.id_home_viewpager), "More") != null);
        PlayerTestSteps.findText(home.findViewById(R.id.id_home_viewpager), "More").performClick();

        GalroToSecondPageActivity page = open(home, GalroToSecondPageActivity.class);
        HMBaseCardFragment fragment = fragment(page);
        // The first screen asks for two pages of four.
        waitFor(() -> fragment.getMAdapter().getItemCount() >= 8);
        assertEquals("Movies", ((TextView) page.findViewById(R.id.id_title)).getText().toString());
        // The next page may already have come: the blocks are the channel's albums in order.
        List<String> shown = blockIds(fragment);
        List<String> expected = new ArrayList<>();
        for (JsonObject album : server.catalogue().albumsOfChannel(1).subList(0, shown.size())) {
            expected.add(album.get("id").getAsString());
        }
        assertEquals(expected, shown);

        RecyclerView list = fragment.getMRecyclerView();
        list.getChildAt(0).performClick();
        JsonObject first = server.catalogue().albumsOfChannel(1).get(0);
        assertPlays(page, first);
    }

    @Test
    public void theUrlChoosesThePageAndAnUnknownOneShowsTheErrorView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        GalroToSecondPageActivity.Companion.callStart(host, "New", PAGES + "category_sub?page_st=preheating&card_v=3.0", false);
        HMBaseCardFragment subscribe = fragment(open(host, GalroToSecondPageActivity.class));
        waitFor(() -> subscribe.getMAdapter().getItemCount() > 0);
        assertTrue(subscribe instanceof HMSubscribeFragment);
        assertEquals(List.of("1010", "1013"), blockIds(subscribe));

        GalroToSecondPageActivity.Companion.callStart(host, "VIP", PAGES + "vip_home?page_st=suggest", false);
        HMBaseCardFragment vip = fragment(open(host, GalroToSecondPageActivity.class));
        waitFor(() -> vip.getMAdapter().getItemCount() > 0);
        assertTrue(vip instanceof VipCenterFragment);
        // Most watched first.
        assertEquals(List.of("1004", "1008"), blockIds(vip));

        GalroToSecondPageActivity.Companion.callStart(host, "None", PAGES + "category_sub?page_st=no_such_page", false);
        GalroToSecondPageActivity none = open(host, GalroToSecondPageActivity.class);
        waitFor(() -> none.findViewById(R.id.id_retry_button) != null && none.findViewById(R.id.id_retry_button).isShown());
        assertEquals(0, fragment(none).getMAdapter().getItemCount());
    }

    @Test
    public void aNextPageReachesTheListAsInsertedRows() {
        HMSecondPageAdapter adapter = new HMSecondPageAdapter();
        adapter.setData(page("1001", "1002"));
        // The rows that the list knows of follow the adapter's notices, as a RecyclerView's do.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }
        });
        adapter.updateData(page("1003", "1004"));
        assertEquals(4, adapter.getItemCount());
        assertEquals(4, rows[0]);
    }

    /** A page of one card with a block for each album id. */
    private static Page page(String... ids) {
        Card card = new Card();
        card.blockList = new ArrayList<>();
        for (String id : ids) {
            Block block = new Block();
            block.block_id = id;
            card.blockList.add(block);
        }
        Page page = new Page();
        page.cardList = new ArrayList<>(List.of(card));
        return page;
    }

    /** Builds the activity that the last click started, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static HMBaseCardFragment fragment(GalroToSecondPageActivity page) {
        return (HMBaseCardFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_content);
    }

    /** The album ids of the blocks the page lists, in order. */
    public static List<String> blockIds(HMBaseCardFragment fragment) {
        List<String> ids = new ArrayList<>();
        for (Object item : fragment.getMAdapter().getDataList()) {
            if (item instanceof Block) {
                ids.add(((Block) item).block_id);
            } else if (item instanceof Card) {
                for (Block block : ((Card) item).blockList) {
                    ids.add(block.block_id);
                }
            }
        }
        return ids;
    }

    /** The player was started with the album's id and its first episode's id. */
    public static void assertPlays(Activity from, JsonObject album) {
        Intent play = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals("com.velreren.video.speaker.activity.PlayerActivity", play.getComponent().getClassName());
        assertEquals(album.get("id").getAsString(), play.getStringExtra("aid"));
        assertEquals(album.getAsJsonArray("episodes").get(0).getAsJsonObject().get("tvId").getAsString(),
                play.getStringExtra("tvid"));
    }

    /** Idles the main looper until the condition holds, for up to 10 s (answers come on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue("timed out", condition.getAsBoolean());
    }
}
