package cast.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.PlayerActivity;
import com.velreren.video.speaker.galroto.HMActionDispatcher;
import com.velreren.video.speaker.galroto.bean.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cybergarage.upnp.StandInTv;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import app.config.switches.DlnaSwitchUtil;
import app.debug.FeedbackSender;
import app.debug.LogStateListener;
import app.config.switches.SwitchHelper;
import player.PlayerTestSteps;
import server.LocalServer;

/**
 * Cast from a playing episode to the TV on this machine (the stand-in media renderer): the
 * player's cast button finds it, pushing plays the episode's address there, the panel's pause,
 * seek and volume change the TV's state and its exit stops the TV; with the TV off the cast
 * button shows the panel's no-device state.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CastToTvTest {
    private static LocalServer server;
    private final StandInTv tv = StandInTv.get();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The phone is on the Wi-Fi the TV is on; the player plays the server's media files. */
    @Before
    public void setUp() {
        tv.setOn(true);
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (JsonObject album : server.catalogue().albums()) {
            for (JsonObject episode : server.catalogue().episodes(album)) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(episode.get("duration").getAsInt() * 1000, 0);
                info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + episode.get("url").getAsString()), info);
            }
        }
    }

    @After
    public void tvBackOn() {
        tv.setOn(true);
    }

    @Test
    public void castPlaysOnTheTvWhichFollowsThePanelUntilStopped() {
        // The app's switches (cast on) arrive from the server as at its start.
        SwitchHelper.requestSwitches(null);
        waitFor(DlnaSwitchUtil::isDlnaEnabled);
        PlayerActivity player = playEpisode("1009", "100901");
        QYVideoView local = ((QiyiVideoView) player.findViewById(R.id.video_view)).getQYVideoView();

        openCastPanel(player);
        waitFor(() -> findText("Living room TV") != null);
        View device = findText("Living room TV");
        ((ListView) device.getParent().getParent()).performItemClick((View) device.getParent(), 0, 0);
        waitFor(() -> "PLAYING".equals(tv.getTransportState()));
        // The episode's address from the catalogue.
        assertEquals(server.baseUrl() + server.catalogue().episode(100901).get("url").getAsString(), tv.getUri());
        assertEquals("Living room TV", text(player, R.id.device_name_text));
        View playPause = player.findViewById(R.id.play_pause_button);
        waitFor(playPause::isSelected);
        long at = tv.getPositionMs();
        settle(3);
        assertTrue(tv.getPositionMs() >= at + 2500);

        playPause.performClick();
        waitFor(() -> "PAUSED_PLAYBACK".equals(tv.getTransportState()));
        long paused = tv.getPositionMs();
        settle(2);
        assertEquals(paused, tv.getPositionMs());
        waitFor(() -> !playPause.isSelected());
        playPause.performClick();
        waitFor(() -> "PLAYING".equals(tv.getTransportState()));

        // Half of the 90 s episode.
        SeekBar bar = player.findViewById(R.id.progress_seek_bar);
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(50);
        drag.onProgressChanged(bar, 50, true);
        drag.onStopTrackingTouch(bar);
        waitFor(() -> tv.getPositionMs() >= 45000 && tv.getPositionMs() < 48000);
        waitFor(() -> text(player, R.id.current_time_text).startsWith("00:4"));

        player.findViewById(R.id.volume_up_button).performClick();
        waitFor(() -> tv.getVolume() == 40);

        player.findViewById(R.id.exit_button).performClick();
        waitFor(() -> "STOPPED".equals(tv.getTransportState()));
        assertFalse(player.findViewById(R.id.play_pause_button).isShown());
        // The local player plays on from where the TV was.
        waitFor(() -> local.getCurrentPosition() >= 45000);
        long resumed = local.getCurrentPosition();
        settle(2);
        assertTrue(local.getCurrentPosition() > resumed);

        // The TV is switched off: the panel finds no device.
        tv.setOn(false);
        openCastPanel(player);
        waitFor(() -> findText(player.getString(R.string.f_pc_connect_sug_no_device1)) != null);
        assertNotNull(findText(player.getString(R.string.cast_wifi_no_device)));
    }

    /** The panel's controls shown again while they still fade out stay shown. */
    @Test
    public void aControlShownAgainWhileItFadesOutStaysShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View controls = new View(activity);
        activity.setContentView(controls);
        ShadowLooper.idleMainLooper();
        new VisibilityRunnable(null, controls, true, View.GONE, "BA").run();
        // a few frames into the 300 ms fade-out
        for (int frame = 0; frame < 5; frame++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        new VisibilityRunnable(null, controls, true, View.VISIBLE, "BA").run();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    /** The cast panel's debug log upload that the server refuses is reported as failed. */
    @Test
    public void aRefusedLogUploadIsReportedAsFailed() {
        List<String> outcome = new ArrayList<>();
        new FeedbackSender().sendFeedback(RuntimeEnvironment.getApplication(), "log", new LogStateListener() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFailure() {
                outcome.add("failure");
            }
        });
        waitFor(() -> !outcome.isEmpty());
        assertEquals("failure", outcome.get(0));
    }

    /** A card click (action 301) opens the player on the episode; the licence is agreed; it plays. */
    private static PlayerActivity playEpisode(String albumId, String tvId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Event click = new Event();
        click.action_type = 301;
        click.putData("album_id", albumId);
        click.putData("tv_id", tvId);
        HMActionDispatcher.INSTANCE.handleClickEvent(home, null, null, null, click);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View agree = findText(player.getString(R.string.contract_agree));
        if (agree != null) {
            agree.performClick();
        }
        QYVideoView video = ((QiyiVideoView) player.findViewById(R.id.video_view)).getQYVideoView();
        waitFor(() -> video.getCurrentPosition() > 0);
        return player;
    }

    /** A tap shows the player's controls; "more" opens its settings, whose cast button opens the cast panel. */
    private static void openCastPanel(PlayerActivity player) {
        PlayerTestSteps.tap(player.findViewById(R.id.video_view));
        View more = player.findViewById(R.id.option_more);
        waitFor(more::isShown);
        more.performClick();
        waitFor(() -> shown(R.id.screening_button) != null);
        shown(R.id.screening_button).performClick();
    }

    // ---- helpers ----

    private static View shown(int id) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static View findText(String text) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = findText(WindowManagerGlobal.getInstance().getRootView(name), text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the device clock on for the given seconds, letting the background threads answer. */
    private static void settle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(10);
        }
    }

    /** Waits up to 10 s of the device clock for the app's and the TV's answers. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
