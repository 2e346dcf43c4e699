/*
 * Wraps queries to the player module, and one command to it, as typed static calls. Each method
 * builds a fresh Bundle whose "method" string names the request. It fetches the player module
 * through ModuleFetcher and passes the bundle along with the application context from QyContext.
 * Getters unbox the returned Object: a null reply becomes false, null or 0, while a non-null reply
 * of another type throws ClassCastException at the cast. setShowMobileTrafficTip instead sends its
 * flag under "trafficTipHasShow" through sendCommandToPlayer and reads no reply.
 */
package org.velreren.video.page.utils;

import android.os.Bundle;

import org.velreren.context.QyContext;

public final class PlayerModuleHelper {

    public static boolean checkIsPridaVia() {
        //播放器
        Bundle bundle = new Bundle();
        bundle.putString("method", "checkIsPridaVia");
        Object result = ModuleFetcher.getPlayerModule().getInfoFromPlayer(bundle, QyContext.sAppContext);
        // A null reply reads as false; otherwise the Object is cast to Boolean and unboxed.
        return result != null && (boolean) result;
    }

    public static boolean checkIsSimplifiedPridaVia() {
        //播放器
        Bundle bundle = new Bundle();
        bundle.putString("method", "checkIsSimplifiedPridaVia");
        Object result = ModuleFetcher.getPlayerModule().getInfoFromPlayer(bundle, QyContext.sAppContext);
        return result != null && (boolean) result;
    }

    public static boolean checkIsSystemCore() {
        //播放器
        Bundle bundle = new Bundle();
        bundle.putString("method", "checkIsSystemCore");
        Object result = ModuleFetcher.getPlayerModule().getInfoFromPlayer(bundle, QyContext.sAppContext);
        return result != null && (boolean) result;
    }

    public static String getAdVersion() {
        //广告
        Bundle bundle = new Bundle();
        bundle.putString("method", "getAdVersion");
        Object result = ModuleFetcher.getPlayerModule().getInfoFromPlayer(bundle, QyContext.sAppContext);
        // A missing version comes back as null, not an empty string.
        return result != null ? (String) result : null;
    }

    public static int getCodecType() {
        //播放器
        Bundle bundle = new Bundle();
        bundle.putString("method", "getCodecType");
        Object result = ModuleFetcher.getPlayerModule().getInfoFromPlayer(bundle, QyContext.sAppContext);
        // Defaults to 0 when the player returns nothing.
        return result != null ? (int) result : 0;
    }

    public static boolean hasShowMobileTrafficTip() {
        //播放器
        Bundle bundle = new Bundle();
        bundle.putString("method", "hasShowMobileTrafficTip");
        Object result = ModuleFetcher.getPlayerModule().getInfoFromPlayer(bundle, QyContext.sAppContext);
        return result != null && (boolean) result;
    }

    public static void setShowMobileTrafficTip(boolean showState) {
        //播放器
        Bundle bundle = new Bundle();
        bundle.putString("method", "setShowMobileTrafficTip");
        // The flag travels in the same bundle as the method name, under its own key.
        bundle.putBoolean("trafficTipHasShow", showState);
        ModuleFetcher.getPlayerModule().sendCommandToPlayer(bundle, QyContext.sAppContext);
    }
}
