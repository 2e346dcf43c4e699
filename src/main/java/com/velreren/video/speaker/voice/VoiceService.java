/*
 * A bound service that takes Messenger messages from clients. A command message carries "uri" and
 * "taskID": the service remembers the sender's replyTo and opens the uri with ACTION_VIEW in a new
 * task. A status message is forwarded to the remembered reply messenger, and an exit message stops
 * the service.
 */
package com.velreren.video.speaker.voice;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import androidx.annotation.Nullable;

public class VoiceService extends Service {
    public static final int WHAT_EXIT        = 0;
    public static final int WHAT_COMMAND     = 1;
    public static final int WHAT_STATUS      = 2;


    /**
     * This is set only by WHAT_COMMAND, so a status message that arrives before any command is
     * dropped.
     */
    Messenger callbackMessenger = null;

    String taskId = "";


    // Forwards the message to the client's reply messenger, if any
    public void back(Message message){
        try {
            if (callbackMessenger != null  ){
                callbackMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_COMMAND:{
                    callbackMessenger = msg.replyTo;
                    String uri = msg.getData().get("uri").toString();
                    taskId = msg.getData().get("taskID").toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                case WHAT_EXIT:{
                    stopSelf();
                }
                break;
                case WHAT_STATUS:{
                    back(msg);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind wraps the same handler, so all clients share one callbackMessenger and the
        // most recent command sender receives the replies.
        Messenger messenger = new Messenger(mHandler);
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }




}
