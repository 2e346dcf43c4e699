package app.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.video.speaker.activity.SearchActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.config.switches.SwitchHelper;
import downloadnotify.DownloadTaskInfo;
import server.LocalServer;

/**
 * The update: the server's data file names the newest version; a newer forced one than the app's
 * (13.10.0) shows the install dialog on the next screen, whose button downloads the file with the
 * notification's progress and hands it to the installer; the app's own version shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpgradeTest {
    private static LocalServer newer;
    private static LocalServer same;

    @BeforeClass
    public static void startServers() throws Exception {
        File data = new File(Files.createTempDirectory("catalogue").toFile(), "catalogue.json");
        String text = new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), text.replace("\"name\": \"13.10.0\"", "\"name\": \"13.11.0\"")
                .replace("The app's current version", "Faster casting").getBytes(StandardCharsets.UTF_8));
        newer = LocalServer.start(0, data);
        same = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServers() {
        newer.stop();
        same.stop();
    }

    /** The controller keeps the first upgrade info it reads for the process; each test is a new start. */
    @Before
    public void newStart() {
        UpgradeController.getInstance().upgradeInfo = null;
    }

    @Test
    public void aNewerVersionShowsTheDialogAndItsDownloadRunsToTheInstaller() throws Exception {
        SearchActivity screen = openScreenAfterSwitches(newer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog && dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Faster casting", true));

        findText(dialog.getWindow().getDecorView(), "Update now", false).performClick();
        DownloadTaskInfo texts = UpdateDialogManager.createDownloadNotification();
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        // One main-thread task at a time, so each state of the notification can be seen.
        for (int i = 0; i < 2000 && !shown.contains(texts.getCompleteTitle()); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                String state = n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100 ? "progress" : String.valueOf(n.extras.get(Notification.EXTRA_TITLE));
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(state)) {
                    shown.add(state);
                }
            }
        }
        assertEquals(List.of("progress", texts.getCompleteTitle()), shown);

        Intent install = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(read(new URL(newer.baseUrl() + "/update/app.apk").openStream()),
                read(screen.getContentResolver().openInputStream(install.getData())));
    }

    @Test
    public void theAppsOwnVersionShowsNothing() throws Exception {
        openScreenAfterSwitches(same);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog instanceof TipDialog && dialog.isShowing());
    }

    /** The app fetches its switches from the server, then the user opens a screen and stays on it. */
    private static SearchActivity openScreenAfterSwitches(LocalServer server) throws InterruptedException {
        System.setProperty("speaker.server.base", server.baseUrl());
        SwitchHelper.requestSwitches(null);
        for (int i = 0; i < 100 && !SwitchHelper.INSTANCE.getAppUpgradeInfo().contains(server.baseUrl()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(SwitchHelper.INSTANCE.getAppUpgradeInfo().contains(server.baseUrl()));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return screen;
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static View findText(View view, String text, boolean part) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (part ? shown.contains(text) : shown.equals(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
