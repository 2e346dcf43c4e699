/*
 * Keeps process-wide static state about an embedded player and decides how to show the player UI.
 * Callers register the main activity class name and an optional quit handler. showPlayerUi then
 * either calls a showPlayerUi method on the main activity itself through reflection or starts the
 * main activity with the player extras. The other flags are plain static fields with setters and
 * getters, and none of them is synchronized.
 */
package com.iqiyi.video.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velreren.baselib.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;

import org.teldetix.video.mode.PlayerExtraObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class EmbeddedPlayerController {

    private final static String TAG = "EmbeddedPlayerController";
    //播放器状态相关
    private static boolean sUseEmbeddedPlayer;
    private static String sMainActivityName;
    private static EmbeddedPlayerQuit sEmbeddedPlaeyrQuit;
    private static boolean sIsFromPluginActivity;
    private static boolean sIsShow;
    private static boolean sIsDestory = true;
    private static boolean isFromMainActivityToPlayerActivity = false;
    private static String sFromActivity;

    public final static long EVENT_FINISH_PLAYER = 65537L;

    public static boolean isDestory() {
        return sIsDestory;
    }

    public static void setIsDestory(boolean sIsShow) {
        EmbeddedPlayerController.sIsDestory = sIsShow;
    }

    public static boolean isShow() {
        return sIsShow;
    }

    public static void setIsShow(boolean sIsShow) {
        EmbeddedPlayerController.sIsShow = sIsShow;
    }

    /**
     * Returns true only when a quit handler is registered and has been asked to quit; false means
     * nothing was done.
     */
    public static boolean doBackEvent(Activity activity) {
        DebugLog.d(TAG, "back finish play");
        if (sEmbeddedPlaeyrQuit != null) {
            sEmbeddedPlaeyrQuit.quitPlayer();
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFromPluginActivity() {
        return sIsFromPluginActivity;
    }

    public static void setIsFromPluginActivity(boolean b) {
        sIsFromPluginActivity = b;
    }

    public static void setMainActivityName(String name) {
        sMainActivityName = name;
    }

    public static void setEmbeddedPlaeyrQuit(EmbeddedPlayerQuit embeddedPlaeyrQuit) {
        sEmbeddedPlaeyrQuit = embeddedPlaeyrQuit;
    }

    public static boolean isUseEmbeddedPlayer() {
        return sUseEmbeddedPlayer;
    }

    public static void setUseEmbeddedPlayer(boolean b) {
        sUseEmbeddedPlayer = b;
    }

    public static String getFromActivity() {
        return sFromActivity;
    }

    public static void clearFromActivity() {
        sFromActivity = null;
    }

    public static void showPlayerUi(Context context, PlayerExtraObject playerExtraObject) {
        DebugLog.i(TAG, "show player ui from ", context);
        // The previous origin is cleared first, so a non-Activity context leaves getFromActivity
        // returning null.
        clearFromActivity();
        if (context instanceof Activity) {
            Activity from = (Activity) context;
            sFromActivity = from.getComponentName()
                    .getClassName();

            // Only a call from the main activity itself stays in that activity, and only when it
            // was not entered from a plugin activity. All other callers, including any
            // non-Activity context, start the main activity instead.
            if (sFromActivity != null && sFromActivity.equals(sMainActivityName)) {
                if (isFromPluginActivity()) {
                    startMainActivity(from, playerExtraObject);
                } else {
                    showMainPlayerUi(from, playerExtraObject);
                }
                return;
            }
        }
        startMainActivity(context, playerExtraObject);
    }

    private static void startMainActivity(Context from, PlayerExtraObject playerExtraObject) {
        // With no main activity name registered, the request is dropped silently.
        if (StringUtils.isEmpty(sMainActivityName)) return;
        Intent intent = new Intent();
        intent.setClassName(from, sMainActivityName);
        intent.putExtra("EXTRA_NAME_FORSTATISTICS", playerExtraObject);
        // REORDER_TO_FRONT brings an existing instance of the main activity forward instead of
        // creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(from instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task, otherwise
            // Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    private static void showMainPlayerUi(Activity from, PlayerExtraObject playerExtraObject) {
        // Extras go onto the activity's current intent, so its showPlayerUi can read them without
        // a new launch.
        Intent fromIntent = from.getIntent();
        fromIntent.putExtra("EXTRA_NAME_FORSTATISTICS", playerExtraObject);
        fromIntent.putExtra("videoviewhashcode", playerExtraObject.mVideoViewHashCode);
        SharedPreferencesFactory.set(from, "NAVIBAR6", false);
        Class<?> forClazz = from.getClass();
        // 通过反射调用主界面的 showPlayerUi 方法
        try {
            // getDeclaredMethod finds only a no-argument showPlayerUi declared on the activity's
            // own runtime class, not an inherited one. Any lookup or call failure is printed and
            // swallowed, and the UI then does not change.
            forClazz.getDeclaredMethod("showPlayerUi")
                    .invoke(from);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void setFromMainActivityToPlayerActivity(boolean isShowToActivity) {
        isFromMainActivityToPlayerActivity = isShowToActivity;
    }

    public static boolean isFromMainActivity(Context from) {
        if (from != null) {
            if (from instanceof Activity) {
                Activity activity = (Activity) from;
                // True only for an Activity whose class name equals the registered main name and
                // that was not entered from a plugin activity. Null, other contexts and an unset
                // name give false.
                if (sMainActivityName != null && sMainActivityName.equals(activity.getComponentName()
                        .getClassName())) {
                    return !isFromPluginActivity();
                }
            }
        }
        return false;
    }

    public static boolean isFromMainActivityToPlayerActivity() {
        return isFromMainActivityToPlayerActivity;
    }

}
