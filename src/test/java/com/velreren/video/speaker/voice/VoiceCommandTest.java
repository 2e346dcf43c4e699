package com.velreren.video.speaker.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.PlayerActivity;
import com.velreren.video.speaker.activity.SearchActivity;
import com.velreren.video.speaker.activity.VoiceReceiverActivity;
import com.velreren.video.speaker.activity.WelcomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.velreren.context.QyContext;

import player.module.SpeakerLog;
import server.LocalServer;

/** Voice commands as the assistant sends them (AssistantHost), against the local server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VoiceCommandTest {

    private static LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AssistantHost host = new AssistantHost(app);

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void searchKeyThroughTheVoiceServiceOpensSearchWithItsResults() throws Exception {
        startHomeAndAgree();
        assertTrue(host.bind());
        ShadowLooper.idleMainLooper();
        host.command(AssistantHost.uri("app", "search_key", "Harbour"), "task-1");
        ShadowLooper.idleMainLooper();

        Intent view = started();
        assertEquals(VoiceReceiverActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        Robolectric.buildActivity(VoiceReceiverActivity.class, view).setup();
        ShadowLooper.idleMainLooper();
        Intent search = started();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        View screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get().getWindow().getDecorView();
        List<String> titles = new ArrayList<>();
        for (JsonObject album : server.catalogue().search("Harbour")) {
            titles.add(album.get("title").getAsString());
        }
        waitFor(() -> texts(screen).containsAll(titles));
    }

    @Test
    public void theHomeHandsItsTabTitlesAndVisibleCardsToTheAssistant() {
        host.serveUploads();
        WelcomeActivity home = startHomeAndAgree();
        List<String> tabs = new ArrayList<>();
        for (JsonObject channel : server.catalogue().channels()) {
            tabs.add(channel.get("name").getAsString());
        }
        long first = server.catalogue().channels().get(0).get("id").getAsLong();
        List<String> cards = new ArrayList<>();
        waitFor(() -> {
            cards.clear();
            List<String> shown = texts(home.findViewById(R.id.id_home_viewpager));
            for (JsonObject album : server.catalogue().albumsOfChannel(first)) {
                if (shown.contains(album.get("title").getAsString())) {
                    cards.add(album.get("title").getAsString());
                }
            }
            return !cards.isEmpty() && host.utterances.containsAll(tabs) && host.utterances.containsAll(cards);
        });
    }

    // ---- the dispatcher's rules ----

    @Test
    public void beforeTheLicenceIsAgreedTheCommandWaitsForThePopup() {
        VoiceReceiverActivity receiver = receive(AssistantHost.uri("app", "personal_center", null));
        assertNull(started());
        assertTrue(agree());
        ShadowLooper.idleMainLooper();
        assertEquals("com.velreren.video.speaker.personal.PersonalCenterActivity", started().getComponent().getClassName());
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void homeCategoryMovesHomeToThatTab() {
        WelcomeActivity home = startHomeAndAgree();
        JsonObject channel = server.catalogue().channels().get(2);
        receive(AssistantHost.uri("homepage", "home_category", channel.get("id").getAsString()));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.id_home_viewpager)).getCurrentItem());
        assertNull(started());
    }

    @Test
    public void anUnknownCommandChangesNothingAndIsLogged() {
        WelcomeActivity home = startHomeAndAgree();
        SpeakerLog.setEnabled(true);
        receive(AssistantHost.uri("app", "no_such_command", "x"));
        assertNull(started());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.id_home_viewpager)).getCurrentItem());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app_speaker_VoiceReceiverDispather")) {
            logged |= item.msg.endsWith("command = no_such_command, param = x");
        }
        assertTrue(logged);
    }

    @Test
    public void playFromIdPlaysTheAlbumAndPlayerPausePausesIt() {
        mediaFiles();
        startHomeAndAgree();
        receive(AssistantHost.uri("app", "play_from_id", "1011"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started()).setup().windowFocusChanged(true).get();
        QYVideoView video = ((QiyiVideoView) player.findViewById(R.id.video_view)).getQYVideoView();
        waitFor(() -> video.getCurrentPosition() > 0);
        assertEquals("101101", video.getNullablePlayerInfo().getVideoInfo().getId());

        receive(AssistantHost.uri("player", "pause", null));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long paused = video.getCurrentPosition();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(paused, video.getCurrentPosition());
    }

    @Test
    public void playKeyPlaysTheAlbumThatTheServerNames() {
        startHomeAndAgree();
        receive(AssistantHost.uri("app", "play_key", "family table") + "&ori=" + Uri.encode("Family Table"));
        assertEquals("1012", startedPlayer().getStringExtra("aid"));
    }

    @Test
    public void playNumOnTheSecondTabPlaysTheAlbumThatTheAppUploadedForIt() {
        host.serveUploads();
        WelcomeActivity home = startHomeAndAgree();
        JsonObject channel = server.catalogue().channels().get(1);
        findText(home.findViewById(R.id.id_home_top_sliding), channel.get("name").getAsString()).performClick();
        JsonObject second = server.catalogue().albumsOfChannel(channel.get("id").getAsLong()).get(1);
        waitFor(() -> host.links.containsKey(second.get("title").getAsString()));
        receive(host.links.get(second.get("title").getAsString()));
        assertEquals(second.get("id").getAsString(), startedPlayer().getStringExtra("aid"));
    }

    @Test
    public void playerFavorSavesThePlayingAlbumOnTheServerAndPlayerUnfavorRemovesIt() {
        mediaFiles();
        host.serveUploads();
        startHomeAndAgree();
        receive(AssistantHost.uri("app", "play_from_id", "1011"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started()).setup().windowFocusChanged(true).get();
        QYVideoView video = ((QiyiVideoView) player.findViewById(R.id.video_view)).getQYVideoView();
        waitFor(() -> video.getCurrentPosition() > 0 && host.links.containsKey("720p"));
        for (String link : host.links.values()) {
            assertEquals(link, VoiceReceiverActivity.class.getName(), receiverOf(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        }

        String collection = server.baseUrl() + "/apis/mbd/reg/list.action?ckuid=" + QyContext.getQiyiId(app);
        receive(AssistantHost.uri("player", "player_favor", null));
        waitFor(() -> get(collection).contains("\"albumId\":\"1011\""));
        receive(AssistantHost.uri("player", "player_unfavor", null));
        waitFor(() -> !get(collection).contains("\"albumId\":\"1011\""));
    }

    // ---- the user's steps ----

    private WelcomeActivity startHomeAndAgree() {
        WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(agree());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> ((ViewPager) home.findViewById(R.id.id_home_viewpager)).getAdapter() != null);
        while (started() != null) {
            // what the start asked for (permissions) is not looked at here
        }
        return home;
    }

    /** The assistant opens a command uri; the system starts the activity that its filter names. */
    private VoiceReceiverActivity receive(String uri) {
        host.open(uri);
        Intent view = started();
        assertEquals(VoiceReceiverActivity.class.getName(), receiverOf(view));
        VoiceReceiverActivity receiver = Robolectric.buildActivity(VoiceReceiverActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper();
        return receiver;
    }

    private Intent started() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private String receiverOf(Intent view) {
        return app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
    }

    /** The player that the app started (after what else it started). */
    private Intent startedPlayer() {
        Intent[] player = new Intent[1];
        waitFor(() -> {
            for (Intent i = started(); i != null; i = started()) {
                if (i.getComponent() != null && PlayerActivity.class.getName().equals(i.getComponent().getClassName())) {
                    player[0] = i;
                }
            }
            return player[0] != null;
        });
        return player[0];
    }

    private static boolean agree() {
        boolean found = false;
        String label = RuntimeEnvironment.getApplication().getString(R.string.contract_agree);
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View button = findText(WindowManagerGlobal.getInstance().getRootView(name), label);
            if (button != null && button.isShown()) {
                button.performClick();
                found = true;
            }
        }
        return found;
    }

    /** The platform player plays the server's media files for their catalogue durations. */
    private static void mediaFiles() {
        for (JsonObject album : server.catalogue().albums()) {
            for (JsonObject episode : server.catalogue().episodes(album)) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(episode.get("duration").getAsInt() * 1000, 0);
                info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + episode.get("url").getAsString()), info);
            }
        }
    }

    // ---- helpers ----

    /** The server answers on background threads: runs the main looper until the condition holds (at most 10 s). */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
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
