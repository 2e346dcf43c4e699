package org.velreren.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static player.PlayerTestSteps.agreeLicence;
import static player.PlayerTestSteps.find;
import static player.PlayerTestSteps.mediaFiles;
import static player.PlayerTestSteps.waitFor;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiVideoView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import com.velreren.video.speaker.activity.PlayerActivity;

import server.LocalServer;

/** Another program opens the pad bridge with an episode: it asks for the missing permissions, then the player plays it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PadPlayerBridgeTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anotherProgramsIntentPlaysTheEpisodeOnceThePermissionsAreGranted() throws Exception {
        mediaFiles(server);
        Intent outside = new Intent().setComponent(new ComponentName("com.velreren.video.speaker", PadPlayerBridgeActivity.class.getName()))
                .putExtra("aid", "1011").putExtra("tvid", "101102");
        // Another program reaches it: the manifest declares it exported.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(outside.getComponent(), 0).exported);
        PadPlayerBridgeActivity bridge = Robolectric.buildActivity(PadPlayerBridgeActivity.class, outside).setup().get();

        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(bridge).getLastRequestedPermission();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(permissions, asked.requestedPermissions);
        // The only screen it opens so far is the system's permission prompt.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(bridge).getNextStartedActivity().getAction());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        bridge.onRequestPermissionsResult(asked.requestCode, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(bridge.isFinishing());
        Intent play = Shadows.shadowOf(bridge).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        agreeLicence();
        QYVideoView video = find(player.getWindow().getDecorView(), QiyiVideoView.class).getQYVideoView();
        waitFor(() -> video.getCurrentPosition() > 0);
        assertEquals("101102", video.getNullablePlayerInfo().getVideoInfo().getId());
    }
}
