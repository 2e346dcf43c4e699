/*
 * Binds to a voice receiver service in another package and keeps a Messenger to it, so that status
 * strings can be sent back over that connection. One lazily created instance is reached through
 * the companion. init must have run and the service must have connected before sendBack is called,
 * because the messenger stays null until onServiceConnected sets it.
 */
package com.velreren.video.speaker.voice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

/**
 * 接收语音指令，返回qiyispeaker
 */
class OutVoiceController {
    var qyMessenger: Messenger? = null

    companion object {
        val instance: OutVoiceController
            get() = Holder.instance
    }

    // 延迟创建单例
    private object Holder {
        /**
         * Created the first time instance is read, when the JVM initializes Holder.
         */
        val instance = OutVoiceController()
    }

    /**
     * 呼起奇异果语音
     */
    fun init(context: Context) {
        val serviceIntent = Intent("com.velreren.video.speaker.VoiceReceiverService")
        serviceIntent.setPackage("com.velreren.video.speaker")
        context.bindService(serviceIntent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                this@OutVoiceController.qyMessenger = Messenger(service)
            }

            override fun onServiceDisconnected(name: ComponentName) {
            }
        }, Context.BIND_AUTO_CREATE)
    }

    @Throws(RemoteException::class)
    fun sendBack(back : String) {
        // The message has no target handler. The receiving side reads the text from the data
        // bundle under the "status" key.
        val msg = Message.obtain(null, 2)
        val bundle = Bundle()
        bundle.putString("status", back)
        msg.data = bundle
        // A RemoteException from the binder is not caught here and propagates to the caller, as
        // the Throws annotation declares.
        qyMessenger!!.send(msg)
    }
}
