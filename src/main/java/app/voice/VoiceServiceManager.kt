/*
 * Connects the app to a voice service over Messenger IPC and passes the service's events on to
 * registered listeners. bindService creates the reply Messenger and binds to the service. On
 * connection the manager registers that Messenger with the service, then either starts listening
 * or waits for permissions, and calls onBound on each listener. Incoming wake-up, partial-text,
 * final-text and intent messages arrive on the handler, which turns them into VoiceCallback or
 * IntentHandler calls. One shared instance is reached through getInstance.
 */
package app.voice

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.velreren.baselib.utils.StringUtils2
import org.velreren.speaker.util.PermissionUtil
import player.module.SpeakerLog
import voiceservice.VoiceMessageCodes

class VoiceServiceManager private constructor() {
    /**
     * This handler receives only INTENT messages.
     */
    lateinit var callback: IntentHandler
    var wakeWord: String = ""
    /**
     * Created empty in init and never replaced, so adding and removing work from the start. A
     * callback added twice is notified twice.
     */
    var bindCallbacks: MutableList<VoiceCallback>? = null
        private set
    private var context: Context? = null
    /**
     * Set when the service connects while permissions are still missing and no listener is
     * registered. The next resume requests permissions once and clears the flag.
     */
    var needsRestart: Boolean = false
    lateinit var replyMessenger: Messenger
    private var requestCallback: CommandCallback? = null
    /**
     * Created without a Looper argument, so messages are handled on the thread that built the
     * singleton.
     */
    private val handler: android.os.Handler = object : android.os.Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            var data: android.os.Bundle
            if (what == VoiceMessageCodes.WAKE_UP) {
                SpeakerLog.info(tag, "wake up")
                val callbacks = bindCallbacks
                if (callbacks != null) {
                    var i = 0
                    while (i < callbacks.size) {
                        callbacks[i].onVoiceWakeUp()
                        i++
                    }
                }
            } else {
                val text: String
                // A missing text is passed on as an empty string.
                if (what == VoiceMessageCodes.SPEAKING) {
                    text = msg.data.getString("param") ?: ""
                    SpeakerLog.info(tag, "speaking:$text")
                    val callbacks = bindCallbacks
                    if (callbacks != null) {
                        var i = 0
                        while (i < callbacks.size) {
                            callbacks[i].onSpeaking(text)
                            i++
                        }
                    }
                } else if (what == VoiceMessageCodes.FINISH) {
                    data = msg.data
                    SpeakerLog.info(tag, "finish:" + data.getString("param"))
                    val callbacks = bindCallbacks
                    if (callbacks != null) {
                        var i = 0
                        while (i < callbacks.size) {
                            val callback = callbacks[i]
                            val param = data.getString("param")
                            if (param != null) {
                                callback.onSpeaking(param)
                                callback.onFinish(param)
                            } else {
                                callback.onFinish("")
                            }
                            i++
                        }
                    }
                } else if (what == VoiceMessageCodes.INTENT) {
                    data = msg.data
                    SpeakerLog.info(tag, "intent:" + data.getString("param"))
                    val callback = callback
                    if (callback != null) {
                        callback.doIntent(data.getString("param") as String)
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    private var serviceMessenger: Messenger? = null
    val tag: String = VoiceServiceManager.javaClass.simpleName


    /**
     * The service messenger is stored before registerClient, which needs it to send. Listening
     * starts at once if every permission is granted or at least one listener is registered;
     * otherwise it waits for resume.
     */
    private val serviceConnection : ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            SpeakerLog.info("ASR", "onServiceConnected mBindCallbackList is null? " + StringUtils2.isEmptyList(bindCallbacks))
            serviceMessenger = Messenger(service)
            registerClient()
            if (StringUtils2.isEmptyList(PermissionUtil.instance.getUngrantedPermissions()) || !StringUtils2.isEmptyList(bindCallbacks
                )) {
                startListening()
            } else {
                needsRestart = true
            }
            onServiceBound()
        }

        // Once the messenger is cleared, start, stop and register calls send nothing.
        override fun onServiceDisconnected(name: ComponentName) {
            SpeakerLog.info("ASR", "onServiceDisconnected")
            serviceMessenger = null
        }
    }


    interface CommandCallback {
        fun request(text: String)
    }

    object InstanceHolder {
        private val instance = VoiceServiceManager()
        fun getInstance(): VoiceServiceManager {
            return instance
        }
    }

    interface VoiceCallback {
        fun onBound()
        fun onFinish(text: String)
        fun onSpeaking(text: String)
        fun onVoiceWakeUp()
    }

    fun addBindCallback(iqyServiceBindCallback: VoiceCallback) {
        SpeakerLog.info("ASR", "addBindCallback")
        val callbacks = bindCallbacks
        callbacks?.add(iqyServiceBindCallback)
    }

    /**
     * Binds only while no service messenger is held. replyMessenger is created here, so this must
     * run before registerClient reads that lateinit field.
     */
    fun bindService(context: Context) {
        SpeakerLog.info("ASR", "bindService")
        this.context = context
        if (serviceMessenger == null) {
            replyMessenger = Messenger(handler)
            val intent = Intent("com.velreren.video.aivoice.InnerVoiceService")
            intent.setPackage("com.velreren.video.speaker")
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * A deferred start requests permissions and clears its flag. Later calls start listening once
     * no permission is ungranted, and otherwise request permissions again.
     */
    fun resume(activity: Activity) {
        if (needsRestart) {
            PermissionUtil.instance.requestPermissions(activity)
            needsRestart = false
        } else if (StringUtils2.isEmptyList(PermissionUtil.instance.getUngrantedPermissions())) {
            startListening()
        } else {
            PermissionUtil.instance.requestPermissions(activity)
        }
    }

    fun onServiceBound() {
        val callbacks = bindCallbacks
        if (callbacks != null) {
            var i = 0
            while (i < callbacks.size) {
                callbacks[i].onBound()
                i++
            }
        }
        // With the constructor private, getInstance returns this same object.
        getInstance().wakeWord = "小艺小艺"
    }

    /**
     * Removes only the first matching entry.
     */
    fun removeBindCallback(iqyServiceBindCallback: VoiceCallback) {
        SpeakerLog.info("ASR", "removeBindCallback")
        val callbacks = bindCallbacks
        callbacks?.remove(iqyServiceBindCallback)
    }

    fun sendRequest(text: String) {
        val callback = requestCallback
        callback?.request(text)
    }

    /**
     * The message carries replyMessenger so the service knows where to send its events. Nothing is
     * sent while unbound, and send failures are rethrown unchanged.
     */
    fun registerClient() {
        try {
            val obtain = Message.obtain(null as Handler?, VoiceMessageCodes.REGISTER_CLIENT)
            obtain.replyTo = replyMessenger
            serviceMessenger?.send(obtain)
        } catch (th: Throwable) {
            throw th
        }
    }

    fun setRequestCallback(callback: CommandCallback) {
        this.requestCallback = callback
    }

    /**
     * Works like registerClient but without a reply target, and sends nothing while unbound.
     */
    fun startListening() {
        try {
            val obtain = Message.obtain(null as Handler?, VoiceMessageCodes.START_LISTENING)
            serviceMessenger?.send(obtain)
        } catch (th: Throwable) {
            throw th
        }
    }

    fun stopListening() {
        try {
            val obtain = Message.obtain(null as Handler?, VoiceMessageCodes.STOP_LISTENING)
            serviceMessenger?.send(obtain)
        } catch (th: Throwable) {
            throw th
        }
    }

    init {
        bindCallbacks = ArrayList()
    }

    /**
     * InstanceHolder creates its instance when that object is first accessed.
     */
    companion object {
        fun getInstance(): VoiceServiceManager = InstanceHolder.getInstance()
    }
}
