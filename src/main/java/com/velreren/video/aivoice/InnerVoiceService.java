// Stand-in for the in-app voice service fed by the device's speech engine (wake word, speech, intents): no such engine is here, so it hears nothing and sends nothing; it keeps its clients and whether they asked it to listen.
package com.velreren.video.aivoice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.AIVoiceConstant;

/**
 * Bound by its action from VoiceServiceManager and InnerVoiceProxy, which talk to it in the codes
 * of AIVoiceConstant: a client first hands over its reply messenger (WHAT_SEND_REPLY_HANDLER),
 * then asks it to start or stop listening; the wake-up, speaking, finish and intent messages go
 * back through those reply messengers.
 */
public class InnerVoiceService extends Service {

    private final List<Messenger> clients = new CopyOnWriteArrayList<>();
    private volatile boolean listening;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == AIVoiceConstant.WHAT_SEND_REPLY_HANDLER) {
                if (msg.replyTo != null && !clients.contains(msg.replyTo)) {
                    clients.add(msg.replyTo);
                }
            } else if (what == AIVoiceConstant.WHAT_START) {
                listening = true;
            } else if (what == AIVoiceConstant.WHAT_STOP) {
                listening = false;
            } else if (what == AIVoiceConstant.WHAT_RELEASE) {
                listening = false;
                clients.clear();
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
