/*
 * Bridges app events to a bound service over Messenger IPC. Each public notify or send method
 * packs its data into a Message with its own what code and Bundle keys, then hands it to send.
 * Binding starts from the constructor, and on connect the client first registers a reply Messenger
 * and then flushes queued messages. While unbound, send starts a rebind but queues only messages
 * sent with retryAfterBind true, which are payloads and app state. Replies with code 7 are
 * forwarded to the listener.
 */
package app.speaker

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.stats2.PingbackCollector
import app.stats2.ResourceDisposer
import app.version.Command
import app.version.CommandLog
import app.version.CommandRecord
import app.version.CommandType
import app.version.VersionUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList

class SpeakerClient(context: Context?) : PingbackSender {
    private val tag = "QY_QSR"
    /**
     * Set on connect and cleared on disconnect; null means send must bind first.
     */
    private var serviceMessenger: Messenger? = null
    private var replyMessenger: Messenger? = null
    /**
     * Set when a message is queued while unbound; resendPending drains pendingQueue only while it
     * is true.
     */
    private var needResend = false
    private var listener: ResourceDisposer? = null
    private val pendingQueue = LinkedList<Message>()

    // Receives replies from the service; code 7 carries a scheme to execute.
    inner class ReplyHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Other codes are ignored, and the scheme reaches a listener only when one has been
            // set.
            if (msg.what == 7) {
                msg.data?.getString("bundle_key_exec_scheme")?.let {
                    listener?.dispose(it)
                }
            }
        }
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            CommandLog.log(tag, "onServiceConnected")
            serviceMessenger = Messenger(binder)
            // Registers the reply Messenger before flushing pendingQueue, so registration is the
            // first message on each connection.
            sendRegister()
            resendPending()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            CommandLog.log(tag, "onServiceDisconnected, rebind")
            serviceMessenger = null
            // The flag is cleared but pendingQueue is kept; leftover messages go out only after a
            // later retry-flagged send sets the flag again and a connection follows.
            needResend = false
            // Rebinds with PingbackCollector.context, not the constructor's context.
            bind(PingbackCollector.context)
        }
    }

    init {
        if (context != null) {
            bind(context)
        }
    }

    private fun bind(context: Context?) {
        CommandLog.log(tag, "bind")
        if (context != null) {
            val originIntent = Intent()
            originIntent.setAction("com.velreren.video.speaker_UPLOAD_ACTION")
            // VersionUtil.resolveServiceIntent turns the action-only Intent into the one to bind;
            // a null result means nothing is bound.
            val serviceIntent = VersionUtil.resolveServiceIntent(originIntent, context)
            if (serviceIntent != null) {
                // Binds through the application context, with BIND_AUTO_CREATE so the service is
                // created as needed for the binding.
                context.getApplicationContext().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
            } else {
                CommandLog.log(tag, "Cmd service not found, have you request the partener integrate the sdk?")
            }
        }
    }

    /**
     * Serialises each Command into a JSON object for the service; a null list yields an empty
     * array, "[]".
     */
    private fun buildCmdListJson(infos: List<Command>?): String {
        val cmds = JSONArray()
        if (infos != null) {
            for (command in infos) {
                val cmd = JSONObject()
                val words = JSONArray()
                for (word in command.arguments) {
                    words.put(word)
                }
                cmd.put("words", words)
                // Fields go out under the service's keys, not the Command's names: title as name,
                // url as aid, extra as tvid, type as cmd, packageName as scheme, subtitle as
                // param.
                cmd.put("name", command.title)
                cmd.put("aid", command.url)
                cmd.put("tvid", command.extra)
                cmd.put("cmd", command.type)
                cmd.put("scheme", command.packageName)
                cmd.put("param", command.subtitle)

                CommandLog.log(
                    tag, "cmd=" + command.type + ", name=" + command.title
                            + ", param=" + command.subtitle + ", shceme=" + command.packageName
                            + ", words=" + words
                )
                cmds.put(cmd)
            }
        }
        return cmds.toString()
    }

    private fun isServiceAlive(): Boolean {
        // False when unbound or when the binder has died.
        return serviceMessenger?.getBinder()?.isBinderAlive() ?: false
    }

    private fun send(msg: Message?, retryAfterBind: Boolean) {
        if (msg == null) {
            return
        }

        // When connected, the message is sent only if the binder is alive and is dropped
        // otherwise; exceptions from sending are printed, not thrown.
        if (serviceMessenger != null) {
            try {
                if (isServiceAlive()) {
                    serviceMessenger!!.send(msg)
                }
            } catch (e: Exception) {
                e!!.printStackTrace()
            }
        } else {
            val context: Context? = PingbackCollector.context
            if (context != null) {
                // Only retry-flagged messages are queued here; others are not kept while binding,
                // though a bind is started either way.
                if (retryAfterBind) {
                    CommandLog.log(tag, "retryAfterBind = " + retryAfterBind)
                    needResend = true
                    pendingQueue.add(msg)
                }
                bind(context)
            }
        }
    }

    private fun sendRegister() {
        // One reply Messenger is created on first registration and reused on every reconnect.
        if (replyMessenger == null) {
            replyMessenger = Messenger(ReplyHandler())
        }
        val msg = Message.obtain()
        // Code 6 carries replyTo, so the service can answer through ReplyHandler.
        msg!!.what = 6
        msg!!.replyTo = replyMessenger
        send(msg, false)
    }

    private fun resendPending() {
        CommandLog.log(
            tag,
            "tryResendAfterBind mIsNeedReSendAfterBind = " + needResend + ", mMsgQueueToResend.size = " + pendingQueue!!.size
        )

        if (serviceMessenger != null && needResend) {
            var msg = pendingQueue!!.pollFirst()
            CommandLog.log(tag, "tryResendAfterBind pollFirst mMsgQueueToResend.size = " + pendingQueue!!.size)
            // Each queued message is sent with retryAfterBind false, so a message polled here is
            // never put back in the queue.
            while (msg != null) {
                send(msg, false)
                msg = pendingQueue!!.pollFirst()
            }
            needResend = false
        }
    }

    private fun sendCmdList(list: String) {
        val msg = Message.obtain()
        msg!!.what = 1
        val bundle = Bundle()
        bundle.putString("bundle_key_cmd_list", list)
        msg!!.setData(bundle)
        send(msg, false)
    }

    override fun notifyExit() {
        val msg = Message.obtain()
        msg!!.what = 4
        send(msg, false)
    }

    @Throws(JSONException::class)
    override fun sendPayload(payloadKey: CommandType, payloadData: JSONObject) {
        val msg = Message.obtain()
        msg!!.what = 7
        val bundle = Bundle()
        val data = JSONObject()
        data.put("payloadType", payloadKey.name)
        data.put("payloadData", payloadData)
        bundle.putString("bundle_key_pay_load_data", data.toString())
        msg!!.setData(bundle)
        // Payloads are queued if unbound, so they wait for the next connection.
        send(msg, true)
    }

    override fun notifyAppState(state: Int) {
        CommandLog.log(tag, "onAppStateChange state: " + state)
        val msg = Message.obtain()
        msg!!.what = 5
        val bundle = Bundle()
        bundle.putInt("bundle_key_app_state", state)
        msg!!.setData(bundle)
        send(msg, true)
    }

    override fun notifyPlayState(state: Int, playInfo: CommandRecord?) {
        val msg = Message.obtain()
        msg!!.what = 2
        val bundle = Bundle()
        bundle.putInt("bundle_key_play_state", state)
        // With no playInfo, an empty string is still sent under bundle_key_play_info.
        var playInfoStr = ""
        if (playInfo != null) {
            val data = JSONObject()
            data.put("name", playInfo.name)
            // CommandRecord fields map onto the service's keys: startTime as duration, endTime as
            // progress, filePath as aid, mimeType as tvid, errorMessage as imgurl.
            data.put("duration", playInfo.startTime)
            data.put("progress", playInfo.endTime)
            data.put("aid", playInfo.filePath)
            data.put("tvid", playInfo.mimeType)
            data.put("imgurl", playInfo.errorMessage)
            playInfoStr = data.toString()
        }
        CommandLog.log(tag, "onPlayStateChange state " + state + " playInfo: " + playInfoStr)
        bundle.putString("bundle_key_play_info", playInfoStr)
        msg!!.setData(bundle)
        send(msg, false)
    }

    override fun setListener(listener: ResourceDisposer?) {
        this.listener = listener
    }

    override fun notifyPageState(page: Int, state: Int) {
        val msg = Message.obtain()
        CommandLog.log(tag, "onPageStateChange page: " + page + "  state: " + state)
        msg!!.what = 3
        val bundle = Bundle()
        bundle.putInt("bundle_key_page_name", page)
        bundle.putInt("bundle_key_page_state", state)
        msg!!.setData(bundle)
        send(msg, false)
    }

    override fun sendCmdInfos(infos: List<Command>?) {
        // Sent with retryAfterBind false, so a command list issued while unbound is not kept.
        val jsonArry = buildCmdListJson(infos)
        sendCmdList(jsonArry)
    }
}
