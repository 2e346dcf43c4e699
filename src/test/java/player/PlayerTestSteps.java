package player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.WelcomeActivity;
import com.velreren.video.speaker.galroto.HMActionDispatcher;
import com.velreren.video.speaker.galroto.bean.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import passport.api.PassportSdk;
import server.AccountHandlers;
import server.LocalServer;

/** The user's steps on the player screens, shared by the player job tests. */
public final class PlayerTestSteps {

    private PlayerTestSteps() {
    }

    /**
     * The platform player plays the server's media files (it decodes nothing here): each lasts its
     * catalogue duration and shows its first frame as soon as it plays. Any other source (a spoken
     * tip) is a one-second sound.
     */
    public static void mediaFiles(LocalServer server) {
        Map<DataSource, ShadowMediaPlayer.MediaInfo> files = new HashMap<>();
        for (JsonObject album : server.catalogue().albums()) {
            for (JsonObject episode : server.catalogue().episodes(album)) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(episode.get("duration").getAsInt() * 1000, 0);
                info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                files.put(DataSource.toDataSource(server.baseUrl() + episode.get("url").getAsString()), info);
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> files.getOrDefault(source, new ShadowMediaPlayer.MediaInfo(1000, 0)));
    }

    /** Clicks a card whose click is the given action on a screen; returns the screen that it starts. */
    public static <T extends Activity> ActivityController<T> clickCard(Class<T> screen, int action, int subType, String albumId, String tvId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Event click = new Event();
        click.action_type = action;
        click.sub_type = subType;
        click.putData("album_id", albumId);
        click.putData("tv_id", tvId);
        HMActionDispatcher.INSTANCE.handleClickEvent(home, null, null, null, click);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(intent != null && intent.getComponent().getClassName().equals(screen.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        agreeLicence();
        return controller;
    }

    /** Starts the app from its launcher as a new user: agrees to the licence; returns the home page. */
    public static WelcomeActivity home() {
        WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        agreeLicence();
        waitFor(home::isMainPageShowing);
        return home;
    }

    /** On the home page: opens the channel's tab and clicks the card of the title; returns the screen that it starts. */
    public static Intent clickHomeCard(WelcomeActivity home, String channel, String title) {
        waitFor(() -> findText(home.findViewById(R.id.id_home_top_sliding), channel) != null);
        findText(home.findViewById(R.id.id_home_top_sliding), channel).performClick();
        waitFor(() -> findText(home.findViewById(R.id.id_home_viewpager), title) != null);
        View card = findText(home.findViewById(R.id.id_home_viewpager), title);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        return Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
    }

    /** Presses Agree on the licence popup, if one shows. */
    public static void agreeLicence() {
        ShadowLooper.idleMainLooper();
        String label = org.velreren.context.QyContext.getAppContext().getString(R.string.contract_agree);
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View agree = findText(WindowManagerGlobal.getInstance().getRootView(name), label);
            if (agree != null) {
                agree.performClick();
            }
        }
    }

    /**
     * In the player's sign-in panel: picks the phone login, asks the code for the number, accepts
     * the agreement and types the code that the server's sign-in stand-in "sent"; waits for the sign-in
     * and its note.
     */
    public static void signInInPanel(Activity player, String phone) {
        player.findViewById(org.velreren.android.video.ui.account.R.id.login_phone).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) player.findViewById(org.velreren.android.video.ui.account.R.id.et_phone)).setText(phone);
        player.findViewById(org.velreren.android.video.ui.account.R.id.tv_submit).performClick();
        waitFor(() -> AccountHandlers.lastCode(phone) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View agreement = player.findViewById(org.velreren.android.video.ui.account.R.id.checkbox);
        if (!agreement.isSelected()) {
            agreement.performClick();
        }
        ((EditText) player.findViewById(org.velreren.android.video.ui.account.R.id.sns_code)).setText(AccountHandlers.lastCode(phone));
        waitFor(PassportSdk::isLoggedIn);
        // the note of the sign-in closes by itself after 3 s
        Dialog note = ShadowDialog.getLatestDialog();
        waitFor(() -> note == null || !note.isShowing());
    }

    /**
     * A single tap on the view a quarter of its width in from the left (on the player's video,
     * beside its right panel if one shows), delivered as a touch through its window's decor view
     * (the player shows or hides its controls, or closes its panel).
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 4f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Plays on for the given seconds of the device clock. */
    public static void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /**
     * Waits up to 10 s for the server's answers and the background threads, running what is due on
     * the main looper (50 ms of the device clock a step) between.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the class in the tree, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
