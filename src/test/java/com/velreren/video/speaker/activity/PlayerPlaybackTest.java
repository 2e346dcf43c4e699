package com.velreren.video.speaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static player.PlayerTestSteps.advance;
import static player.PlayerTestSteps.clickHomeCard;
import static player.PlayerTestSteps.findText;
import static player.PlayerTestSteps.home;
import static player.PlayerTestSteps.tap;
import static player.PlayerTestSteps.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiVideoView;
import app.browser.RouterUtils;
import app.pingback2.PlayerPingbackController;
import app.speaker.playback.PlayerLauncher;
import app.vip.FeatureSwitch;
import player.PlayerTestSteps;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.galroto.HMActionDispatcher;
import com.velreren.video.speaker.galroto.bean.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import passport.api.PassportSdk;
import server.LocalServer;

/** A card click plays an album's episode on the player screen, against the local server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayerPlaybackTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The platform player plays the server's media files (PlayerTestSteps.mediaFiles). */
    @Before
    public void mediaFiles() {
        // No file download service runs here (the danmaku font download of the start-up is not played).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.iqiyi.video.download.filedownload.QiyiDownloadCoreService"));
        PlayerTestSteps.mediaFiles(server);
    }

    @Test
    public void cardPlaysAnEpisodeThroughToTheNext() {
        PlayerActivity player = clickCard("1011", "101101").get();
        QYVideoView video = video(player);
        assertEquals("City of Lanterns 1", text(player, R.id.video_title));
        assertFalse(visible(player, R.id.loading_animation));
        long start = video.getCurrentPosition();
        advance(5);
        assertTrue(video.getCurrentPosition() >= start + 4000);

        tap(player.findViewById(R.id.video_view));
        ImageView pause = player.findViewById(R.id.btn_pause);
        Drawable.ConstantState playingIcon = pause.getDrawable().getConstantState();
        pause.performClick();
        long paused = video.getCurrentPosition();
        advance(5);
        assertEquals(paused, video.getCurrentPosition());
        assertNotEquals(playingIcon, pause.getDrawable().getConstantState());
        tap(player.findViewById(R.id.video_view));
        pause.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(playingIcon, pause.getDrawable().getConstantState());

        drag(player.findViewById(R.id.seek_progress_bar), 0.6f);
        ShadowLooper.idleMainLooper();
        assertTrue(video.getCurrentPosition() >= 50000);

        advance(40);
        waitFor(() -> "101102".equals(tvId(video)) && video.getCurrentPosition() > 0);
        assertEquals("City of Lanterns 2", text(player, R.id.video_title));
    }

    @Test
    public void aNewPlayOfTheAlbumResumesWhereItsRecordLeftOff() {
        ActivityController<PlayerActivity> first = clickCard("1012", "101202");
        advance(30);
        first.pause().stop().destroy();

        QYVideoView video = video(clickCard("1012", "").get());
        assertEquals("101202", tvId(video));
        assertTrue(video.getCurrentPosition() >= 30000);
    }

    @Test
    public void aVipOnlyEpisodeShowsThePurchaseMaskToAUserWhoHasNotPaid() {
        PlayerActivity player = openFromCard("1004", "100401").get();
        waitFor(() -> visible(player, R.id.play_vip_button));
        advance(5);
        assertEquals(0, video(player).getCurrentPosition());
    }

    @Test
    public void anAlbumTheServerDoesNotKnowShowsThePlayersErrorState() {
        PlayerActivity player = openFromCard("9999", "999901").get();
        waitFor(() -> visible(player, R.id.error_message));
        assertTrue(text(player, R.id.error_code).endsWith("A00001"));
        assertEquals(0, video(player).getCurrentPosition());
    }

    @Test
    public void aPlayStartedByAnIntentBeginsAtItsOffset() {
        Activity voice = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.playWithOffset(voice, "1011", "101102", 40000, "0",
                PlayerPingbackController.buildOutsideData("voice", "1011", "101102"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, Shadows.shadowOf(voice).getNextStartedActivity()).setup().get();
        agreeLicence(player);
        QYVideoView video = video(player);
        waitFor(() -> video.getCurrentPosition() > 0);
        assertEquals("101102", tvId(video));
        assertTrue(video.getCurrentPosition() >= 40000);
    }

    @Test
    public void aPlaylistWithABrokenEscapeShowsTheParseErrorToast() {
        PlayerLauncher.playPlaylist("%zz");
        assertTrue(findText(ShadowToast.getLatestToast().getView(), "数据解析异常") != null);
    }

    @Test
    public void anEpisodeChosenInThePanelPlays() {
        PlayerActivity player = clickCard("1011", "101101").get();
        QYVideoView video = video(player);
        tap(player.findViewById(R.id.video_view));
        player.findViewById(R.id.tv_change_episode).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("选集", text(player, R.id.episode_title));
        RecyclerView episodes = player.findViewById(R.id.episode_list);
        assertEquals(3, episodes.getChildCount());

        episodes.getChildAt(2).performClick();
        waitFor(() -> "101103".equals(tvId(video)) && video.getCurrentPosition() > 0);
        assertEquals("City of Lanterns 3", text(player, R.id.video_title));
    }

    @Test
    public void theRateButtonListsTheAlbumsRatesAndSwitchesToAnotherAfterASignIn() {
        PlayerActivity player = clickCard("1011", "101101").get();
        advance(6);
        // A tap on the video shows the controls; if the sign-in guide of a new user's first play
        // shows in the right panel, that first tap (beside it) closes it and the second shows them.
        tap(player.findViewById(R.id.video_view));
        if (!visible(player, R.id.tv_play_rate)) {
            tap(player.findViewById(R.id.video_view));
        }
        assertTrue(visible(player, R.id.tv_play_rate));
        assertEquals("标清480P", text(player, R.id.tv_play_rate));

        player.findViewById(R.id.tv_play_rate).performClick();
        ShadowLooper.idleMainLooper();
        ListView rates = player.findViewById(R.id.rateListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rates.getChildCount(); i++) {
            names.add(((TextView) rates.getChildAt(i).findViewById(R.id.rate_name_view)).getText().toString());
        }
        assertEquals(Arrays.asList("准高清720P", "标清480P"), names);

        // 720P asks a guest to sign in first; the play then restarts at it.
        rates.getChildAt(0).findViewById(R.id.rate_name_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PlayerTestSteps.signInInPanel(player, "13800001001");
        QYVideoView video = video(player);
        waitFor(() -> video.getCurrentRateFromCore() != null && video.getCurrentRateFromCore().getRate() == 16
                && video.getCurrentPosition() > 0);
        advance(2);
        // Under Robolectric a relayout of the window after the sign-in reports a configuration
        // change once (which closes the right panel): let it pass before opening the list.
        player.getWindow().setAttributes(player.getWindow().getAttributes());
        ShadowLooper.idleMainLooper();
        tap(player.findViewById(R.id.video_view));
        assertEquals("准高清720P", text(player, R.id.tv_play_rate));

        // 480P switches at once: the play address is asked again at its rate.
        player.findViewById(R.id.tv_play_rate).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) player.findViewById(R.id.rateListView)).getChildAt(1).findViewById(R.id.rate_name_view).performClick();
        waitFor(() -> video.getCurrentRateFromCore().getRate() == 8);
        tap(player.findViewById(R.id.video_view));
        assertEquals("标清480P", text(player, R.id.tv_play_rate));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aNewUsersFirstPlayShowsTheSignInGuideBesideTheVideoAndATapOnTheVideoClosesIt() {
        // A new user: no one signed in (the rate test signs in), on the app's first start (its
        // one-shot flag for the guide is set again).
        if (PassportSdk.isLoggedIn()) {
            RouterUtils.logout();
            waitFor(() -> !PassportSdk.isLoggedIn());
        }
        FeatureSwitch.INSTANCE.setFlagTwo(true);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, clickHomeCard(home(), "Series", "City of Lanterns")).setup().get();
        View panel = player.findViewById(R.id.player_landscape_right_area);
        waitFor(() -> findText(panel, player.getString(R.string.player_login_pop_title)) != null && panel.isShown());

        // A full-height strip at the right edge, over the video that plays on beside it.
        View videoView = player.findViewById(R.id.video_view);
        int[] videoAt = new int[2];
        int[] panelAt = new int[2];
        videoView.getLocationInWindow(videoAt);
        panel.getLocationInWindow(panelAt);
        assertEquals(videoAt[0] + videoView.getWidth(), panelAt[0] + panel.getWidth());
        assertEquals(videoView.getHeight(), panel.getHeight());
        assertTrue(panel.getWidth() < videoView.getWidth() / 2);
        assertEquals(videoView.getHeight(), player.findViewById(R.id.video_anchor).getHeight());
        long shown = video(player).getCurrentPosition();
        advance(2);
        assertTrue(video(player).getCurrentPosition() >= shown + 1000);

        tap(videoView);
        assertFalse(panel.isShown());
        assertFalse(visible(player, R.id.btn_pause));
        tap(videoView);
        assertTrue(visible(player, R.id.btn_pause));
    }

    // ---- the user's steps ----

    /** Clicks a card whose click is action 301 with the album and episode; the player opens and plays. */
    private ActivityController<PlayerActivity> clickCard(String albumId, String tvId) {
        ActivityController<PlayerActivity> player = openFromCard(albumId, tvId);
        QYVideoView video = video(player.get());
        waitFor(() -> video.getCurrentPosition() > 0);
        return player;
    }

    /** The same click, without waiting for the play: the player opens and the licence is agreed. */
    private ActivityController<PlayerActivity> openFromCard(String albumId, String tvId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Event click = new Event();
        click.action_type = 301;
        click.putData("album_id", albumId);
        click.putData("tv_id", tvId);
        HMActionDispatcher.INSTANCE.handleClickEvent(home, null, null, null, click);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        agreeLicence(player.get());
        return player;
    }

    /** A new user agrees to the licence that the player shows first, a moment after it shows. */
    private static void agreeLicence(Activity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String label = activity.getString(R.string.contract_agree);
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View agree = findText(WindowManagerGlobal.getInstance().getRootView(name), label);
            if (agree != null) {
                agree.performClick();
            }
        }
    }

    // ---- helpers ----

    private static QYVideoView video(Activity player) {
        return ((QiyiVideoView) player.findViewById(R.id.video_view)).getQYVideoView();
    }

    private static String tvId(QYVideoView video) {
        return video.getNullablePlayerInfo().getVideoInfo().getId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Drags the seek bar's thumb from where it is to the given part of its length, and lets go. */
    private static void drag(SeekBar bar, float part) {
        float y = bar.getHeight() / 2f;
        float from = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * bar.getProgress() / (float) bar.getMax();
        float to = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * part;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
    }
}
