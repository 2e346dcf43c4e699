package org.velreren.basecard.common.video.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.ICardVideoManagerGetter;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardPlayerConfig;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

/**
 * Helpers of the card video player: play and auto-play checks, audio focus, volume, brightness,
 * orientation and system UI of the activity.
 */
public final class CardVideoUtils {

    private static final AudioManager.OnAudioFocusChangeListener sAudioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    private CardVideoUtils() {
    }

    public static ICardVideoManager getCardVideoManager(ICardVideoManagerGetter getter) {
        return getter == null ? null : getter.getCardVideoManager();
    }

    /**
     * The view holder of the video now playing in the adapter's video manager, when it shows the
     * given data (or any data when data is null); otherwise null.
     */
    public static ICardVideoViewHolder getVideoViewHolder(ICardVideoManagerGetter getter, View rootView, Object data) {
        ICardVideoManager manager = getCardVideoManager(getter);
        ICardVideoPlayer player = manager == null ? null : manager.getCurrentPlayer();
        ICardVideoView videoView = player == null ? null : player.getCardVideoView();
        ICardVideoViewHolder holder = videoView == null ? null : videoView.getVideoViewHolder();
        if (holder == null) {
            return null;
        }
        CardVideoData videoData = holder.getVideoData();
        if (data == null || (videoData != null && data.equals(videoData.data))) {
            return holder;
        }
        return null;
    }

    /** Playing needs a live activity, a network and data to play. */
    public static boolean canPlay(Activity activity, NetworkStatus networkStatus, CardVideoData videoData) {
        if (activity == null || activity.isFinishing() || videoData == null) {
            return false;
        }
        return networkStatus != NetworkStatus.OFF;
    }

    /** Auto play runs on Wi-Fi only, for data whose policy allows it. */
    public static boolean canAutoPlay(Context context, NetworkStatus networkStatus, CardVideoData videoData) {
        if (context == null || videoData == null || videoData.policy == null) {
            return false;
        }
        return networkStatus == NetworkStatus.WIFI && videoData.policy.autoPlay();
    }

    /** The page's player config allows auto play (allowed when there is no config). */
    public static boolean canAutoPlay(ICardVideoManager videoManager) {
        if (videoManager == null) {
            return false;
        }
        ICardPlayerConfig config = videoManager.getCardPlayerConfig();
        return config == null || config.canAutoPlay();
    }

    /** The page's player config asks to play the next video when one ends. */
    public static boolean sequentPlay(ICardVideoManager videoManager) {
        if (videoManager == null) {
            return false;
        }
        ICardPlayerConfig config = videoManager.getCardPlayerConfig();
        return config != null && config.sequentPlay();
    }

    /** A holder is judged for auto play only while its page is shown and it has video data. */
    public static boolean canJudegePlay(ICardVideoViewHolder videoViewHolder, ICardVideoManager videoManager) {
        return videoViewHolder != null && videoManager != null && videoManager.isVisibleToUser()
                && videoViewHolder.getVideoData() != null && canAutoPlay(videoManager);
    }

    public static void requestAudioFocus(CardVideoData videoData) {
        if (videoData != null && videoData.policy != null && videoData.policy.isMute()) {
            return;
        }
        AudioManager audioManager = getAudioManager(CardContext.getContext());
        if (audioManager != null) {
            audioManager.requestAudioFocus(sAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public static void releaseAudioFocus() {
        AudioManager audioManager = getAudioManager(CardContext.getContext());
        if (audioManager != null) {
            audioManager.abandonAudioFocus(sAudioFocusListener);
        }
    }

    public static int getMaxVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        return audioManager == null ? 0 : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getCurrentVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void changeCurrentVolume(Context context, int volume) {
        AudioManager audioManager = getAudioManager(context);
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
        }
    }

    private static AudioManager getAudioManager(Context context) {
        return context == null ? null : (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The system screen brightness, 0 to 255. */
    public static int getScreenBrightness(Context context) {
        if (context == null) {
            return 0;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static boolean isSystemRotationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /**
     * Snaps a sensor angle to 0, 90, 180 or 270 when it lies within half the threshold of it;
     * otherwise ORIENTATION_UNKNOWN.
     */
    public static int roundOrientation(int orientation, int threshold) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return OrientationEventListener.ORIENTATION_UNKNOWN;
        }
        int angle = ((orientation % 360) + 360) % 360;
        int nearest = ((angle + 45) / 90) * 90;
        if (Math.abs(angle - nearest) > threshold / 2) {
            return OrientationEventListener.ORIENTATION_UNKNOWN;
        }
        return nearest % 360;
    }

    /** The screen orientation that keeps the content upright for a device angle from roundOrientation. */
    public static int getScreenOrientation(int orientation) {
        switch (orientation) {
            case 90:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case 180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case 270:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    public static boolean isLandscapeNow(int screenOrientation) {
        return screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /** The activity behind a (possibly wrapped) context, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void showActionBar(Context context) {
        setActionBarShown(scanForActivity(context), true);
    }

    public static void hideActionBar(Context context) {
        setActionBarShown(scanForActivity(context), false);
    }

    private static void setActionBarShown(Activity activity, boolean show) {
        if (activity instanceof AppCompatActivity) {
            androidx.appcompat.app.ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (supportActionBar != null) {
                if (show) {
                    supportActionBar.show();
                } else {
                    supportActionBar.hide();
                }
                return;
            }
        }
        ActionBar actionBar = activity == null ? null : activity.getActionBar();
        if (actionBar != null) {
            if (show) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    public static void switchScreenOn(Activity activity, boolean keepOn) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Landscape hides the status and navigation bars; portrait shows them again. */
    public static void showOrhideSystemUIWithOrientation(Activity activity, boolean isLandscape) {
        showOrhideSystemUIWithFullScreen(activity, isLandscape);
    }

    public static void showOrhideSystemUIWithFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /** In landscape the video may use the display cutout area. */
    public static void showOrhideDisplayCutout(Activity activity, boolean useCutout) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = useCutout
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(attributes);
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
