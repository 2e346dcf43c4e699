/*
 * Before the layer shows, sends a click pingback for the full-screen player page, tagged with the
 * current album id, and then lets the original show run.
 */
package com.velreren.video.speaker.aop;

import android.app.Activity;

import bridge.AdListenerBridge;

import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.speaker.util.ActivityUtils;

import player.module.SpeakerPlayerDataCenter;

import app.pingback2.SpeakerPingback;

class TkCloudBuyLayer {

        public TkCloudBuyLayer() {}

        /**
         * The click pingback is sent only when the top activity is a BasePlayerActivity.
         * AdListenerBridge.invokeOrigin runs afterwards either way, unless sending throws.
         */
        public void show() {


                // Any other kind of top activity, or none, skips the pingback.
                Activity activity = ActivityUtils.getTopActivity();
                if (activity instanceof BasePlayerActivity) {
                    // The data center instance is looked up by the activity's video hash code, so
                    // the album id comes from that player's data.
                    String aid = SpeakerPlayerDataCenter.getInstance(((BasePlayerActivity) activity).getVideoHashCode()).getAlbumId();
                    // Page "full_ply", block "full_ply_cloudticket", plus the album id as the
                    // "aid" parameter.
                    SpeakerPB2Statics statics = new SpeakerPB2Statics()
                            .setRpage("full_ply")
                            .setBlock("full_ply_cloudticket")
                            .putParam("aid", aid);
                    SpeakerPingback.sendClickPingback(statics);

                }

            // Runs after the pingback, so an exception thrown while sending would stop it.
            AdListenerBridge.invokeOrigin();
        }
}
