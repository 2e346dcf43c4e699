package org.velreren.speaker.activity;

import static org.junit.Assert.assertEquals;
import static player.PlayerTestSteps.clickCard;
import static player.PlayerTestSteps.find;
import static player.PlayerTestSteps.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.shortvideo.pager.VerticalVideoPagerAdapter;
import com.velreren.vertical.player.baseline.BaselineVPlayer;
import com.velreren.video.speaker.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.velreren.speaker.shortvideo.viewpager.XVerticalViewPager;

import player.PlayerTestSteps;
import server.LocalServer;

/** The short-video feed: the catalogue's episodes from the card's one on, a page each. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShortVideoTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void mediaFiles() {
        PlayerTestSteps.mediaFiles(server);
    }

    @Test
    public void aShortVideoCardOpensTheFeedAndASwipeShowsTheNextVideo() {
        ShortVideoActivity feed = clickCard(ShortVideoActivity.class, 301, 4, "1011", "101102").get();
        BaselineVPlayer player = find(feed.getWindow().getDecorView(), BaselineVPlayer.class);
        XVerticalViewPager pager = find(feed.getWindow().getDecorView(), XVerticalViewPager.class);
        waitFor(() -> "101102".equals(playing(player)) && player.getCurrentTime() > 0);
        assertEquals("City of Lanterns 2", title(pager, 0));

        swipeUp(pager);

        waitFor(() -> "101103".equals(playing(player)) && player.getCurrentTime() > 0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("City of Lanterns 3", title(pager, 1));
    }

    private static String playing(BaselineVPlayer player) {
        return player.getPlayData() == null ? null : player.getPlayData().getTvId();
    }

    /** The title on the feed's page of that position. */
    private static String title(XVerticalViewPager pager, int position) {
        View page = ((VerticalVideoPagerAdapter<?>) pager.getAdapter()).getFragment(position).getView();
        return ((TextView) page.findViewById(R.id.title_text)).getText().toString();
    }

    /** A finger drawn from low on the page to high up, as a user swipes to the next video. */
    private static void swipeUp(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = view.getHeight() * 0.8f;
        float to = view.getHeight() * 0.2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
    }
}
