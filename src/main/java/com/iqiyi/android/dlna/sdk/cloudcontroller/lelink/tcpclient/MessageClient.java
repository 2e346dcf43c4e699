/*
 * TCP message client built on AbstractBlockingClient that logs connection events and forwards each
 * received command and JSON payload to a listener set later through setMsgReceiver.
 */
package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.tcpclient;

import android.util.Log;

public class MessageClient extends AbstractBlockingClient {
    private final String TAG = MessageClient.class.getSimpleName();

    public MessageClient(String ip, int port, String uid, String token, String sessionId) {
        // The fourth superclass argument is always null for this client.
        super(ip, port, uid, null, token, sessionId);
    }


    @Override
    protected void messageReceived(long cmd, String json) {
        Log.d(TAG, "messageReceived opt: " + cmd + "  msg: " + json);
        // Messages that arrive before a receiver is set are only logged and then dropped.
        if (mMsgReceiver != null) {
            mMsgReceiver.onMsg(cmd, json);
        }
    }

    @Override
    protected void heartBeatReceived() {
        Log.d(TAG, "heartBeatReceived");
    }

    @Override
    protected void authSuccess() {
        Log.i(TAG, "authSuccess");
    }

    @Override
    protected void disconnected() {
        Log.i(TAG, "disconnected");
    }

    private ILelinkMessageListener mMsgReceiver;

    public void setMsgReceiver(ILelinkMessageListener msgReceiver) {
        mMsgReceiver = msgReceiver;
    }

}
