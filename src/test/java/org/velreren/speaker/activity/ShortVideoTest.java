package org.velreren.speaker.activity;

import static org.junit.Assert.assertEquals;
import static player.PlayerTestSteps.clickHomeCard;
import static player.PlayerTestSteps.find;
import static player.PlayerTestSteps.home;
import static player.PlayerTestSteps.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.shortvideo.pager.VerticalVideoPagerAdapter;
import com.velreren.vertical.player.baseline.BaselineVPlayer;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.velreren.speaker.shortvideo.viewpager.XVerticalViewPager;

import player.PlayerTestSteps;
import server.LocalServer;

/** The short-video feed from the home's card: the catalogue's episodes from the card's one on, a page each. */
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
    public void aShortVideoCardOnTheHomeOpensTheFeedAndASwipeShowsTheNextVideo() {
        WelcomeActivity home = home();
        Intent click = clickHomeCard(home, "Shorts", "Street Food Minute");
        assertEquals(ShortVideoActivity.class.getName(), click.getComponent().getClassName());
        ShortVideoActivity feed = Robolectric.buildActivity(ShortVideoActivity.class, click).setup().get();
        BaselineVPlayer player = find(feed.getWindow().getDecorView(), BaselineVPlayer.class);
        XVerticalViewPager pager = find(feed.getWindow().getDecorView(), XVerticalViewPager.class);
        waitFor(() -> "102301".equals(playing(player)) && player.getCurrentTime() > 0);
        assertEquals("Street Food Minute 1", title(pager, 0));

        swipeUp(pager);

        waitFor(() -> "102302".equals(playing(player)) && player.getCurrentTime() > 0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Street Food Minute 2", title(pager, 1));

        // A creator's video opens the short-video player.
        Intent creator = clickHomeCard(home, "Shorts", "Desk Garden");
        assertEquals(SVPlayerActivity.class.getName(), creator.getComponent().getClassName());
        assertEquals("102501", creator.getStringExtra("tvid"));
        SVPlayerActivity sv = Robolectric.buildActivity(SVPlayerActivity.class, creator).setup().get();
        waitFor(() -> sv.getQYVideoView() != null && sv.getQYVideoView().getNullablePlayerInfo() != null
                && "102501".equals(sv.getQYVideoView().getNullablePlayerInfo().getVideoInfo().getId())
                && sv.getQYVideoView().getCurrentPosition() > 0);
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
