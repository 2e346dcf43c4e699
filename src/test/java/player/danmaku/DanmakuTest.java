package player.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static player.PlayerTestSteps.advance;
import static player.PlayerTestSteps.find;
import static player.PlayerTestSteps.waitFor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.config.switches.SwitchHelper;
import app.danmaku.DanmakuSettings;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.PlayerActivity;

import danmaku.model.DanmakuIterator;
import danmaku.model.DanmakuList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.speaker.util.SpeakerConfigUtils;

import player.PlayerTestSteps;
import server.LocalServer;

/**
 * Bullet comments over a playing episode: the server builds each episode's bullet file from its
 * catalogue comments, and the player's danmaku layer gives its view the ones due at the play time.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DanmakuTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app's switches come from the server (they turn the danmaku feature on). */
    @Before
    public void switchesAndMediaFiles() {
        PlayerTestSteps.mediaFiles(server);
        SwitchHelper.requestSwitches(null);
        waitFor(() -> SpeakerConfigUtils.getDanmakuStrategy() > 0);
    }

    @Test
    public void aPlayingEpisodeShowsItsCommentsAtTheirTimesAndTheSwitchTurnsThemOffAndOn() {
        // Harbour Stories 1 has comments at 3 s, 10 s and 25 s.
        PlayerActivity player = play("1013", "101301");
        QYVideoView video = video(player);

        waitFor(() -> comments(player).contains("Here we go"));
        assertTrue(video.getCurrentPosition() >= 3000 && video.getCurrentPosition() < 5000);
        assertEquals(Arrays.asList("Here we go"), comments(player));

        // Off: no comment shows while the one at 10 s passes.
        clickSwitch(player);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            advance(1);
            seen.addAll(comments(player));
        }
        assertTrue(video.getCurrentPosition() > 12000);
        assertEquals(new ArrayList<String>(), seen);
        assertTrue(!SpeakerConfigUtils.isDanmakuUserOn());

        // On again: a guest signs in in the panel that opens, then the switch turns them on.
        clickSwitch(player);
        PlayerTestSteps.signInInPanel(player, "13800001001");
        waitFor(() -> video.getCurrentPosition() > 0);
        clickSwitch(player);
        waitFor(() -> comments(player).contains("Great ending"));
        assertTrue(video.getCurrentPosition() >= 25000 && video.getCurrentPosition() < 28000);
        assertEquals(Arrays.asList("Great ending"), comments(player));
    }

    @Test
    public void anEpisodeWithoutCommentsPlaysWithNone() {
        PlayerActivity player = play("1012", "101201");
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            advance(1);
            waitFor(() -> view(player) != null);
            seen.addAll(comments(player));
        }
        assertTrue(video(player).getCurrentPosition() > 12000);
        assertEquals(new ArrayList<String>(), seen);
    }

    @Test
    public void aChosenFontSizeIsTheOneStored() throws Exception {
        PlayerActivity player = play("1012", "101201");
        waitFor(() -> view(player) != null);
        DanmakuSettings.getInstance().setFontSize(30, 16);
        String stored = player.getSharedPreferences("com.velreren.video.speaker.danmaku", Context.MODE_PRIVATE)
                .getString("DanmakuShowSetting", null);
        assertEquals(30, new JSONObject(stored).getInt("font"));
    }

    private static PlayerActivity play(String albumId, String tvId) {
        PlayerActivity player = PlayerTestSteps.clickCard(PlayerActivity.class, 301, -1, albumId, tvId).get();
        waitFor(() -> video(player).getCurrentPosition() > 0);
        return player;
    }

    /**
     * A tap on the video shows the controls with the switch (if the sign-in guide of a new user's
     * first play shows in the right panel, that first tap, beside it, closes it and a second shows
     * them); clicks it.
     */
    private static void clickSwitch(Activity player) {
        View danmakuSwitch = player.findViewById(player.getResources().getIdentifier("danmaku", "id", player.getPackageName()));
        PlayerTestSteps.tap(player.findViewById(R.id.video_view));
        if (!danmakuSwitch.isShown()) {
            PlayerTestSteps.tap(player.findViewById(R.id.video_view));
        }
        assertTrue(danmakuSwitch.isShown());
        danmakuSwitch.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static QYVideoView video(Activity player) {
        return ((QiyiVideoView) player.findViewById(R.id.video_view)).getQYVideoView();
    }

    /** The bullet view over the video (the native engine behind it draws nothing here). */
    private static BulletGLSurfaceView view(Activity player) {
        return find(player.findViewById(R.id.danmaku_container), BulletGLSurfaceView.class);
    }

    /** The texts of the comments that the bullet view has on screen now. */
    private static List<String> comments(Activity player) {
        List<String> texts = new ArrayList<>();
        BulletGLSurfaceView view = view(player);
        DanmakuList visible = view == null ? null : view.getCurrentVisibleDanmakus();
        if (visible != null) {
            DanmakuIterator it = visible.iterator();
            while (it.hasNext()) {
                texts.add(String.valueOf(it.next().charText));
            }
        }
        return texts;
    }
}
