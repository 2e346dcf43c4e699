package com.velreren.video.speaker.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.PlayerRecordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.video.module.playrecord.exbean.RC;

import app.browser.RouterUtils;
import app.player.bridge.PlayRecordHelper;
import app.playrecord.HistoryController;
import server.LocalServer;

/** History: the empty page, two played albums with their positions in the centre and the page, one deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp")
public class HistoryTest {

    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void playedAlbumsAreListedWithTheirPositionsAndOneIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The play-record cache is registered by the app's delayed start work.
        for (int i = 0; i < 100 && DbCacheManager.getInstance().getAll(0) == null; i++) {
            idle();
        }
        HistoryController.getInstance().clearViewHistoryInLocal();

        RouterUtils.openPlayerRecord(app, 0, "0");
        Activity empty = start(app);
        // The page's own empty state in place of the list.
        View tips = empty.findViewById(R.id.empty_tips);
        assertNotNull(tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_view).getVisibility());

        // Two albums played, saved as the player saves its records.
        PlayRecordHelper.saveRC(record("1011", "City of Lanterns", "101102", "City of Lanterns 2", 75, 120), app);
        PlayRecordHelper.saveRC(record("1012", "Family Table", "101203", "Family Table 3", 130, 150), app);

        RouterUtils.openPersonalCenter(app);
        Activity centre = start(app);
        View historyRow = null;
        for (int i = 0; i < 100 && (historyRow = rowWith(centre, "City of Lanterns 2")) == null; i++) {
            idle();
        }
        assertNotNull(historyRow);
        assertTrue(texts(historyRow, R.id.id_meta1).contains("Family Table 3"));
        historyRow.findViewById(R.id.more_button).performClick();
        Intent opened = Shadows.shadowOf(app).peekNextStartedActivity();
        assertEquals(PlayerRecordActivity.class.getName(), opened.getComponent().getClassName());

        Activity history = start(app);
        View list = history.findViewById(R.id.recycler_view);
        List<String> names = texts(list, R.id.id_meta1);
        List<String> positions = texts(list, R.id.id_meta2);
        assertEquals(2, names.size());
        assertEquals("Watched 1 min", positions.get(names.indexOf("City of Lanterns 2")));
        assertEquals("Watched 2 min", positions.get(names.indexOf("Family Table 3")));

        history.findViewById(R.id.btn_edit).performClick();
        idle();
        itemWith(list, "City of Lanterns 2").performClick();
        idle();
        history.findViewById(R.id.btn_delete).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(List.of("Family Table 3"), texts(list, R.id.id_meta1));
        assertEquals(1, HistoryController.getInstance().getAllLocalRCs().size());
    }

    /** A record as the player's record adapter fills it: positions in seconds. */
    static RC record(String albumId, String albumName, String tvId, String videoName, long position, long duration) {
        RC rc = new RC();
        rc.albumId = albumId;
        rc.albumName = albumName;
        rc.tvId = tvId;
        rc.videoName = videoName;
        rc.channelId = 2;
        rc.videoPlayTime = position;
        rc.videoDuration = duration;
        rc.addTime = System.currentTimeMillis() / 1000;
        rc.syncEnabled = true;
        return rc;
    }

    static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
    }

    /** Starts the activity that the app asked for last and lets it load. */
    static Activity start(Application app) throws Exception {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        return activity;
    }

    /** The texts of the shown views with this id below the view. */
    static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The item of a list (a child of a RecyclerView) that shows the name. */
    static View itemWith(View view, String name) {
        if (view.getParent() instanceof RecyclerView && texts(view, R.id.id_meta1).contains(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = itemWith(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The centre's row (a child of its list, scrolled to) whose items show the name. */
    static View rowWith(Activity centre, String name) {
        RecyclerView rows = centre.findViewById(R.id.root_recycler_view);
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i), R.id.id_meta1).contains(name)) {
                    return rows.getChildAt(i);
                }
            }
        }
        return null;
    }
}
