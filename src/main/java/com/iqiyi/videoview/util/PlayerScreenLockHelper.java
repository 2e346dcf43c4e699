/*
 * Reports whether an activity has keep-screen-on entries recorded in a static map keyed by the
 * activity's hashCode. The activity counts as keeping the screen on only when its list exists and
 * is non-empty. Every check runs under one shared lock, and a context that is not an Activity
 * always gives false.
 */
package com.iqiyi.videoview.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayerScreenLockHelper {
    public static String TAG = " {PlayerScreenLockHelper}";

    /**
     * A key that is missing and a key with an empty list both mean the screen is not kept on.
     */
    private static HashMap<Integer, ArrayList<Integer>> keepScreenOnMap = new HashMap<Integer, ArrayList<Integer>>();

    private static Object lock = new Object();


    public static Boolean isKeepScreenOn(Context context) {

        synchronized (lock) {
            Boolean keepOn = false;
            if (context instanceof Activity) {
                int key = context.hashCode();
                if (keepScreenOnMap.containsKey(key)) {
                    ArrayList<Integer> list = keepScreenOnMap.get(key);
                    keepOn = list != null && !list.isEmpty();
                    DebugLog.d("PLAYER", TAG, " isKeepScreenOn key:", key, " keepOn:", keepOn, "");
                } else {
                    DebugLog.d("PLAYER", TAG, " isKeepScreenOn key:", key, " clear");
                }

            }
            return keepOn;
        }
    }
}
