/*
 * Keeps one process-wide audio focus session in static fields and uses the platform AudioManager
 * to request or give up focus. setApplicationContext must run first, because request and abandon
 * both do nothing without a context. The listener should be set before a request. On Android 8.0
 * and later each request is built as an AudioFocusRequest and stored, because abandoning needs
 * that same object; older releases pass the listener both ways instead.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;


import app.playerlog.PlayerLogger;

public class PlayerAudioUtils {
    private static final String TAG = "PlayerAudioUtils";
    private static AudioManager mAudioManager;
    private static Context mApplicationContext;
    private static AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    /**
     * Set only when focus was granted or delayed on Android 8.0 and later, and cleared by
     * abandonAudioFocus(true).
     */
    private static AudioFocusRequest mRequest;

    public static void abandonAudioFocus() {
        abandonAudioFocus(true);
    }

    /**
     * With release false, the listener and request stay set so the next request reuses the same
     * listener; with true, both are dropped and the listener must be set again.
     */
    public static void abandonAudioFocus(boolean release) {
        PlayerLogger.traceArgs(TAG, "abandonAudioFocus with ", mApplicationContext, " and ", mOnAudioFocusChangeListener, " release ", Boolean.valueOf(release));
        if (mApplicationContext != null) {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) mApplicationContext.getSystemService("audio");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mRequest != null) {
                    mAudioManager.abandonAudioFocusRequest(mRequest);
                }
            } else if (mOnAudioFocusChangeListener != null) {
                mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            }
            if (release) {
                mOnAudioFocusChangeListener = null;
                mRequest = null;
            }
        }
    }

    @Deprecated
    public static void requestAudioFocus() {
        requestAudioFocusWithResult();
    }

    /**
     * Returns true only when focus is granted at once; a delayed grant, a refusal, a missing
     * context or any exception all give false.
     */
    public static boolean requestAudioFocusWithResult() {
        PlayerLogger.traceArgs(TAG, "requestAudioFocus with ", mApplicationContext, " and ", mOnAudioFocusChangeListener);
        if (mApplicationContext == null) {
            return false;
        }
        int result;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mApplicationContext.getSystemService("audio");
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Usage 1, content type 3 and legacy stream 3 are the platform's media usage,
                // movie content and music stream; builder gain 1 asks for full, lasting focus.
                AudioAttributes attr = new AudioAttributes.Builder().setUsage(1).setContentType(3).setLegacyStreamType(3).build();
                AudioFocusRequest request = new AudioFocusRequest.Builder(1).setAudioAttributes(attr).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(mOnAudioFocusChangeListener).build();
                result = mAudioManager.requestAudioFocus(request);
                // 1 means granted and 2 means delayed.
                if (result == 1) {
                    mRequest = request;
                    return true;
                } else if (result != 2) {
                    return false;
                } else {
                    // delayed focus gain: keep the request so it can be abandoned later
                    mRequest = request;
                    return false;
                }
            } else if (mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, 3, 1) == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            if (PlayerLogger.isDebugBuild()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static void setApplicationContext(Context context) {
        PlayerLogger.infoArgsLegacy(TAG, "setApplicationContext to ", context);
        // Only the application context is stored, so the static field never holds an Activity.
        mApplicationContext = context.getApplicationContext();
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService("audio");
        }
    }

    public static void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        PlayerLogger.traceArgs(TAG, "setOnAudioFocusChangeListener to ", listener);
        mOnAudioFocusChangeListener = listener;
    }
}
