package org.velreren.speaker.activity;

import static org.junit.Assert.assertEquals;
import static player.PlayerTestSteps.clickHomeCard;
import static player.PlayerTestSteps.find;
import static player.PlayerTestSteps.home;
import static player.PlayerTestSteps.waitFor;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiVideoView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import player.PlayerTestSteps;
import server.LocalServer;

/** The mini-drama player from the home's card: an album's episodes one per page, the channel's other albums paged on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerticalPlayerTest {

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
    public void aMiniDramaCardOnTheHomeOpensTheVerticalPlayerAndASwipePlaysTheNextEpisode() {
        Intent click = clickHomeCard(home(), "Mini dramas", "Rooftop Promise");
        assertEquals(VerticalPlayerActivity.class.getName(), click.getComponent().getClassName());
        VerticalPlayerActivity player = Robolectric.buildActivity(VerticalPlayerActivity.class, click).setup().get();
        ViewPager2 pager = find(player.getWindow().getDecorView(), ViewPager2.class);
        waitFor(() -> "102001".equals(tvId(player)) && video(player).getCurrentPosition() > 0);
        // Rooftop Promise's three episodes, then the next album of its channel (The Second Letter).
        waitFor(() -> pager.getAdapter().getItemCount() == 6);

        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getHeight() * 0.6f);
        pager.endFakeDrag();

        waitFor(() -> "102002".equals(tvId(player)) && video(player).getCurrentPosition() > 0);
        assertEquals(1, pager.getCurrentItem());
        // Playing on within five pages of the end pages on to the channel's last album.
        waitFor(() -> pager.getAdapter().getItemCount() == 9);
    }

    /** The player's video (the screen builds it once the first page plays). */
    private static QYVideoView video(VerticalPlayerActivity player) {
        return find(player.getWindow().getDecorView(), QiyiVideoView.class).getQYVideoView();
    }

    private static String tvId(VerticalPlayerActivity player) {
        QYVideoView video = video(player);
        return video.getNullablePlayerInfo() == null ? null : video.getNullablePlayerInfo().getVideoInfo().getId();
    }
}
