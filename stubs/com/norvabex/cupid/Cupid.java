// Stand-in for the native ad engine: takes the app's status and events, hands out page ids, serves no ad.
package com.norvabex.cupid;

import android.content.Context;

import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.cupid.model.CupidPageParam;

public class Cupid {
    private static int nextPageId = 1;

    private Cupid() {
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

    /** A play event of the video view (e.g. an unlock dialog shown), with its JSON properties. */
    public static void onVVEvent(int vvId, int event, String properties) {
    }

    public static void initialise(Context context) {
    }

    public static void createCupid(CupidInitParam param) {
    }

    /** No engine here, so no version: "". */
    public static String getSdkVersion() {
        return "";
    }
}
