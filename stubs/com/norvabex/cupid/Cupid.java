// Stand-in for the native ad engine: takes the app's status and events, hands out page ids, serves no ad.
package com.norvabex.cupid;

import android.content.Context;

import java.io.File;
import java.util.Map;

import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.cupid.model.CupidPageParam;

public class Cupid {
    private static int nextPageId = 1;

    private Cupid() {
    }

    /** The ad parameters that requests append; no ad engine runs, so none. */
    public static String getRequestAppendString() {
        return "";
    }

    public static void setSdkStatus(String status) {
    }

    /** True when a member status was given. */
    public static boolean setMemberStatus(CupidMemberParam param) {
        return param != null;
    }

    public static synchronized int initCupidPage(CupidPageParam param) {
        return nextPageId++;
    }

    /** Ends a page that initCupidPage began; nothing is kept for it here. */
    public static void uninitCupidPage(int pageId) {
    }

    /** A delegate for a page slot's ad JSON: no ad engine runs, so no slot ever comes ready and it is never called. */
    public static void registerJsonDelegate(int pageId, int slotType, IAdJsonDelegate delegate) {
    }

    public static void deregisterJsonDelegate(int pageId, int slotType, IAdJsonDelegate delegate) {
    }

    public static void saveGlobalData(int type, String data) {
    }

    public static void destroyCupid() {
    }

    public static void onAdEvent(int adId, int event) {
    }

    public static void onAdEvent(int adId, int event, String properties) {
    }

    public static void onCreativeEvent(int adId, int event, int progress, String extra) {
    }

    public static void updateAdProgress(int adId, int position) {
    }

    /** An ad card was shown in the play (vv) or page of the given id; no ad is served here. */
    public static void onAdCardEvent(int id, com.norvabex.cupid.constant.AdCardEvent event) {
    }

    /** A play event of the video view (e.g. an unlock dialog shown), with its JSON properties. */
    public static void onVVEvent(int vvId, int event, String properties) {
    }

    public static void initialise(Context context) {
    }

    public static void createCupid(CupidInitParam param) {
    }

    /** The extra info the engine keeps for an ad; it serves no ad, so there is none: "". */
    public static String getAdExtraInfo(int adId) {
        return "";
    }

    /** No engine here, so no version: "". */
    public static String getSdkVersion() {
        return "";
    }

    /** Loads the engine's dependency libraries by path; false when one is missing or won't load. */
    public static boolean loadAllLibCupid(Map<String, String> files) {
        for (String path : files.values()) {
            if (!loadLibCupid(path)) {
                return false;
            }
        }
        return true;
    }

    /** Loads one library file; false when the path names no file or the load fails. */
    public static boolean loadLibCupid(String path) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return false;
        }
        try {
            System.load(path);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
