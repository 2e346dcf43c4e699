/*
 * Holds process-wide splash ad state in static fields: a mode that starts at -1; flags for ready,
 * displayed, timed out and preloaded; and a weak reference to the layer on screen. Because the
 * reference is weak, the layer can be collected without ever being cleared here, so getActiveAd
 * may return null at any time.
 */
package com.velreren.video.qysplashscreen.ad;

import java.lang.ref.WeakReference;

public class AdStatus {
    private static int mode = -1;
    private static boolean ready, displayed, timedOut, preloaded;
    private static WeakReference<SplashAdUiLayer> activeAdRef = new WeakReference<SplashAdUiLayer>(null);

    public static SplashAdUiLayer getActiveAd() {
        return activeAdRef.get();
    }

    public static int getMode() {
        return mode;
    }

    public static boolean isTimedOut() {
        return timedOut;
    }

    public static boolean isDisplayed() {
        return displayed;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isPreloaded() {
        return preloaded;
    }

    public static void setDisplayed(boolean isDisplayed) {
        // Marking the ad as no longer displayed also drops the active layer reference.
        displayed = isDisplayed;
        if (!displayed) {
            activeAdRef.clear();
        }
    }

    public static void setActiveAd(SplashAdUiLayer activeAd) {
        activeAdRef = new WeakReference<SplashAdUiLayer>(activeAd);
    }

    /**
     * Nothing shown resets this flag, so once set it stays true for the life of the process.
     */
    public static void markTimedOut() {
        timedOut = true;
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }

    public static void setPreloaded(boolean isReady) {
        preloaded = isReady;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }
}
