/*
 * Receives the "audio.mode.receiver" broadcasts fired by the audio notification buttons and hands
 * each one to the given Handler as message 560. The actionType extra (play, pause, next, previous
 * or close) becomes the message's obj.
 */
package com.iqiyi.videoview.module.audiomode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class AudioModeNotificationReceiver extends BroadcastReceiver {
    private Handler handler;

    public AudioModeNotificationReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and other actions are dropped, and without a handler nothing is sent.
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if ("audio.mode.receiver".equals(action)) {
            if (handler != null) {
                String actionType = intent.getStringExtra("actionType");
                Message message = handler.obtainMessage(560);
                message.obj = actionType;
                handler.sendMessage(message);
            }
        }
    }
}
