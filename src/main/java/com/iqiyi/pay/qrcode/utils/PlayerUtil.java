/*
 * Builds intents that open PlayerActivity, or a radio station activity named by its class string,
 * and starts each one through startPlayerActivity. doPlay and doPlayFromAidHistory differ only in
 * rcCheckPolicy, 0 versus 1. doPlayQimo passes a Qimo object instead of ids.
 */
package com.iqiyi.pay.qrcode.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import hessian.Qimo;

import com.velreren.video.speaker.activity.PlayerActivity;
import org.velreren.speaker.util.BuildConfigUtils;

public class PlayerUtil {

    public static void doPlay(Context context, String album_id, String content_id) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("aid", album_id);
        intent.putExtra("tvid", content_id);
        intent.putExtra("rcCheckPolicy", 0);
        startPlayerActivity(context, intent);
    }

    public static void doPlayFromAidHistory(Context context, String album_id, String content_id) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("aid", album_id);
        intent.putExtra("tvid", content_id);
        intent.putExtra("rcCheckPolicy", 1);
        startPlayerActivity(context, intent);
    }

    public static void doPlayQimo(Context content, Qimo qimo) {
        Intent intent = new Intent(content, PlayerActivity.class);
        intent.putExtra("qimo", qimo);
        intent.putExtra("rcCheckPolicy", 0);
        startPlayerActivity(content, intent);
    }

    public static void doPlayRadioStation(Context context, String ch_id) {
        Intent intent = new Intent().setClassName(context, "org.velreren.speaker.activity.RadioStationActivity");
        // The one channel id fills both aid and tvid, and no rcCheckPolicy extra is set.
        intent.putExtra("aid", ch_id);
        intent.putExtra("tvid", ch_id);
        startPlayerActivity(context, intent);
    }

    private static void startPlayerActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context. On DuerOS builds REORDER_TO_FRONT is added as well, so an existing instance of
        // the target activity is brought forward instead of stacked again. An Activity context
        // gets no extra flags.
        if (!(context instanceof Activity)) {
            if(BuildConfigUtils.isDuerOS()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }else{
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        context.startActivity(intent);
    }
}
