/*
 * Links to a voice service in another app through a pair of Messengers and passes its events on to
 * registered listeners. bind starts the connection. Once connected, the proxy hands its reply
 * Messenger to the service, tells every bind callback, sets name and sends a start message.
 * Service messages arrive at replyHandler. Wake-up, speaking and finish events go to every bind
 * callback, while intent text goes only to the single intent callback. Search and play requests
 * never reach the service; they are forwarded to whichever IVoiceRequestCallback was set.
 */
package org.velreren.speaker.voice

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import com.velreren.baselib.utils.StringUtils
import org.velreren.speaker.LogUtils
import org.velreren.speaker.util.PermissionUtil
import org.velreren.video.AIVoiceConstant

/**
 * Singleton that talks to the voice service through Messengers. Get it only through getInstance().
 */
class InnerVoiceProxy private constructor() {

    //单例持有者
    object Instance{
        /**
         * Created the first time Instance is touched, which happens through getInstance().
         */
        val INSTANCE = InnerVoiceProxy()
    }

    val TAG = InnerVoiceProxy.javaClass.simpleName

    var mContext: Context? = null

    //返回消息的Messenger。
    internal lateinit var replyMessenger: Messenger
    internal var sendMessenger: Messenger? = null

    @SuppressLint("HandlerLeak")
    private val replyHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == AIVoiceConstant.WHAT_VOICE_WAKEUP){
                LogUtils.i(TAG, "wake up")
                bindCallbackList!!.forEach {
                    it.onVoiceWakeUp()
                }
            } else if (what == AIVoiceConstant.WHAT_VOICE_SPEAKING){
                val bundle = msg.data
                LogUtils.i(TAG, "speaking:" + bundle.getString("param"))
                bindCallbackList!!.forEach {
                    it.onVoiceSpeaking(bundle.getString("param"))
                }
            } else if (what == AIVoiceConstant.WHAT_VOICE_FINISH){//结束
                val bundle = msg.data
                LogUtils.i(TAG, "finish:" + bundle.getString("param"))
                bindCallbackList!!.forEach {
                    // On finish, a non-empty text is first delivered as a last onVoiceSpeaking and
                    // then to onVoiceFinish. A null or empty text becomes "" and only
                    // onVoiceFinish is called.
                    var text = bundle.getString("param")
                    if(!StringUtils.isEmpty(text))
                        it.onVoiceSpeaking(text)
                    else
                        text = ""
                    it.onVoiceFinish(text)
                }
            }else if (what == AIVoiceConstant.WHAT_VOICE_INTENT) {
                val bundle = msg.data
                LogUtils.i(TAG, "intent:" + bundle.getString("param"))

                // Intent results skip bindCallbackList and reach only the single callback.
                callback?.doIntent(bundle.getString("param") as String)
            }

            super.handleMessage(msg)
        }
    }


    internal var bindCallbackList: MutableList<IQYVoiceServicBindCallback>? = ArrayList<InnerVoiceProxy.IQYVoiceServicBindCallback>()


    private var serviceConnection: ServiceConnection = object : ServiceConnection{
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // sendHandler runs before start so the service already has the reply Messenger when it
            // is told to start.
            sendMessenger = Messenger(service)

            sendHandler()
            PermissionUtil.needRequest = true
            bindCallbackList!!.forEach {
                it.onServiceBind()
            }

            getInstance().name = "小艺小艺"
            start()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            sendMessenger = null
        }

    }


    fun addBindCallback(iqyServiceBindCallback: IQYVoiceServicBindCallback){
        bindCallbackList!!.add(iqyServiceBindCallback)
    }

    fun removeBindCallback(iqyServiceBindCallback: IQYVoiceServicBindCallback){
        bindCallbackList!!.remove(iqyServiceBindCallback)
    }

    fun bind(context: Context){
        mContext = context
        // A non-null sendMessenger means the service is already connected, so a repeat call only
        // updates mContext. replyMessenger is created here, before connection, so it is ready when
        // sendHandler reads it.
        if(sendMessenger == null) {
            replyMessenger = Messenger(replyHandler)
            val intent = Intent("com.velreren.video.aivoice.InnerVoiceService")
            // Setting the package targets the service inside that specific app.
            intent.`package` = "com.velreren.video.speaker"
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    fun unbind(context: Context){
        context.unbindService(serviceConnection)
    }

    fun sendHandler(){
        val msg: Message;
        msg = Message.obtain(null, AIVoiceConstant.WHAT_SEND_REPLY_HANDLER)
        // The service learns where to send events from the replyTo field of this message. Nothing
        // is sent while sendMessenger is null.
        msg.replyTo = replyMessenger

        if (sendMessenger != null) {
            sendMessenger!!.send(msg)
        }
    }


    //激活服务
    fun start(){
        // start and stop do nothing until onServiceConnected has set sendMessenger. A
        // RemoteException is only printed.
        if(sendMessenger != null){
            val msg = Message.obtain(null, AIVoiceConstant.WHAT_START)
            try {
                sendMessenger!!.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

        }

    }

    //关闭服务
    fun stop(){
        if(sendMessenger != null){
            val msg = Message.obtain(null, AIVoiceConstant.WHAT_STOP)
            try {
                sendMessenger!!.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

        }

    }

    //发起搜索请求
    fun request(text: String){
        // Search requests go to iVoiceRequst rather than the service. With no callback set, the
        // call has no effect.
        iVoiceRequst?.request(text)
    }

    //发起播放请求
    fun play(aid: String, tvid: String){
        iVoiceRequst?.play(aid, tvid)
    }

    fun release() {
        // Clearing sendMessenger makes later start and stop calls do nothing and lets a later bind
        // connect again. Unbinding happens only if bind once stored a context.
        sendMessenger = null
        mContext?.let {
            unbind(it)
        }
    }

    var iVoiceRequst: IVoiceRequestCallback? = null

    interface IQYVoiceServicBindCallback{
        fun onServiceBind()

        fun onVoiceWakeUp()

        fun onVoiceSpeaking(text: String)

        fun onVoiceFinish(text: String)

        fun doReuest(tmpList: Array<String>)

    }

    fun setCallback(iCallback: IVoiceRequestCallback) {
        this.iVoiceRequst = iCallback
    }

    interface IVoiceRequestCallback {

        fun request(text: String)

        fun play(aid: String, tvid: String)

    }

    //语音意图的回调
    lateinit var callback: IVoiceIntentCallback

    companion object {
        fun getInstance(): InnerVoiceProxy = Instance.INSTANCE
    }

    var name: String = ""


}
