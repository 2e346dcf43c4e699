/*
 * Routes audio focus requests through static methods that share one application context, one
 * lazily fetched AudioManager and one listener. Until setApplicationContext runs, request and
 * abandon only log. The listener given to setOnAudioFocusChangeListener is the one both of them
 * pass to the platform.
 */
package player.module;

import android.content.Context;
import android.media.AudioManager;

import org.velreren.android.corejar.debug.DebugLog;

public class AudioFocusManager {

    private static final String TAG = "x";
    private static AudioManager.OnAudioFocusChangeListener focusListener;
    private static AudioManager audioManager;
    private static Context appContext;

    public static void releaseAudioFocus() {
        abandonAudioFocus(true);
    }

    /**
     * Passing release as false keeps the listener for a later request; true clears it, even when
     * no context is set. In debug builds an exception propagates to the caller; otherwise it is
     * printed and swallowed, which also skips the clearing step.
     */
    public static void abandonAudioFocus(boolean release) {
        try {
            DebugLog.i(TAG, new Object[]{"abandonAudioFocus with ", appContext, " and ", focusListener, " release ", Boolean.valueOf(release)});

            if (appContext != null) {

                if (audioManager == null) {
                    audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                }
                audioManager.abandonAudioFocus(focusListener);
            }

            if (release) {
                focusListener = null;
                return;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return;
            }
        }
    }

    public static void requestAudioFocus() {
        try {
            DebugLog.i(TAG, new Object[]{"requestAudioFocus with ", appContext, " and ", focusListener});

            if (appContext != null) {

                if (audioManager == null) {
                    audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                }
                // Asks for gain on the music stream and ignores the returned result; failures
                // never propagate from this method.
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public static void setApplicationContext(Context context) {
        DebugLog.i(TAG, new Object[]{"setApplicationContext to ", context});
        // Stores the application context rather than the one passed in; a null argument throws
        // NullPointerException.
        appContext = context.getApplicationContext();
    }

    public static void setOnAudioFocusChangeListener(
            AudioManager.OnAudioFocusChangeListener listener) {
        DebugLog.i(TAG, new Object[]{"setOnAudioFocusChangeListener to ", listener});
        focusListener = listener;
    }
}
