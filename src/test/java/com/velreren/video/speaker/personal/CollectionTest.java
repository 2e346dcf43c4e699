package com.velreren.video.speaker.personal;

import static com.velreren.video.speaker.personal.HistoryTest.idle;
import static com.velreren.video.speaker.personal.HistoryTest.itemWith;
import static com.velreren.video.speaker.personal.HistoryTest.rowWith;
import static com.velreren.video.speaker.personal.HistoryTest.start;
import static com.velreren.video.speaker.personal.HistoryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.iqiyi.qyplayercardview.util.VideoCollectionUtil;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.voice.VoiceReceiverDispather;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.velreren.basecore.dbcache.DbCacheManager;

import app.collection4.CollectionController;
import app.collection4.CollectionFacade;
import server.LocalServer;

/** Collections: two albums collected from the player show in the centre and on the page; one removed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp")
public class CollectionTest {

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
    public void collectedAlbumsAreListedAndARemovedOneGoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && DbCacheManager.getInstance().getAll(2) == null; i++) {
            idle();
        }
        CollectionController.getInstance().clearLocalCollections();
        DbCacheManager.getInstance().clear(3);

        // The player's collect button: the album info of what plays.
        PlayerInfo lights = playing("1001", "Harbour Lights", "100101");
        PlayerInfo lanterns = playing("1011", "City of Lanterns", "101102");
        CollectionFacade.addPlayerInfoWithCallback(lights, null);
        CollectionFacade.addPlayerInfoWithCallback(lanterns, null);
        assertTrue(VideoCollectionUtil.isCollected(lanterns));

        // The voice command that opens the centre.
        VoiceReceiverDispather.INSTANCE.dispatherUri(Uri.parse("speaker://voice/app?command=personal_center"), app);
        idle();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<PersonalCenterActivity> controller =
                Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup();
        Activity centre = controller.get();
        View row = null;
        // The centre reloads on each resume; the server has the collection once its save answered.
        for (int i = 0; i < 50 && ((row = rowWith(centre, "Harbour Lights")) == null
                || !texts(row, R.id.id_meta1).contains("City of Lanterns")); i++) {
            idle();
            idle();
            controller.pause().resume();
        }
        assertNotNull(row);
        row.findViewById(R.id.more_button).performClick();

        Activity page = start(app);
        View list = page.findViewById(R.id.recycler_view);
        List<String> names = texts(list, R.id.id_meta1);
        assertTrue(names.contains("Harbour Lights"));
        assertTrue(names.contains("City of Lanterns"));

        page.findViewById(R.id.btn_edit).performClick();
        idle();
        itemWith(list, "City of Lanterns").performClick();
        idle();
        page.findViewById(R.id.btn_delete).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(List.of("Harbour Lights"), texts(list, R.id.id_meta1));
        assertFalse(VideoCollectionUtil.isCollected(lanterns));
        assertTrue(VideoCollectionUtil.isCollected(lights));
    }

    @Test
    public void clearingAllWithNoListSetsTheClearFlag() throws Exception {
        for (int i = 0; i < 100 && DbCacheManager.getInstance().getAll(2) == null; i++) {
            idle();
        }
        CollectionController.getInstance().deleteCollection(null, null, true);
        assertTrue(CollectionController.getInstance().isClearFlagSet());
    }

    static PlayerInfo playing(String albumId, String title, String tvId) {
        return new PlayerInfo.Builder()
                .albumInfo(new PlayerAlbumInfo.Builder().albumId(albumId).title(title)
                        .img(server.baseUrl() + "/pic/" + albumId + ".png").cId(1).build())
                .videoInfo(new PlayerVideoInfo.Builder().tvId(tvId).title(title).duration("90").build())
                .build();
    }
}
