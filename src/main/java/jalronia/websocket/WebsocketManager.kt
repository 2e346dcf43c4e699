/*
 * Manages a single OkHttp WebSocket connection along with a status value (idle, open,
 * reconnecting, closed), and passes itself to the heartbeat, ack-timer and reconnect helpers. init
 * must run before connect, because connect builds the socket with the listener that init creates.
 * Listener callbacks update status and start the heartbeat on open. Failures are routed into a
 * delayed reconnect unless the manual-disconnect flag is set. Text frames are parsed with Gson
 * into ping, forced-disconnect or business messages, and business messages go to registered
 * MessageListeners on the main dispatcher; disconnect marks the close as manual, closes the socket
 * and clears state.
 */
package jalronia.websocket

import jalronia.helper.MessageSender
import android.content.Context
import android.util.Log
import app.net.NpcUtils
import com.google.gson.Gson
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.HeaderMsgType
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.WebsocketResponseMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.greenrobot.eventbus.EventBus

class WebsocketManager {
    private val tag = "jalronia#WebsocketManager"
    /**
     * Status values are plain ints; getOpenStatus and getClosedStatus expose two of them, and
     * setConnStatus lets other code overwrite status directly.
     */
    private val STATUS_IDLE = 0
    private val STATUS_OPEN = 1
    private val STATUS_RECONNECTING = 2
    private val STATUS_CLOSED = 3

    private var initialized = false
    private var socket: WebSocket? = null
    private var socketListener: WebSocketListener? = null
    /**
     * Set by disconnect before the socket is torn down, so a failure callback that follows does
     * not schedule a reconnect; cleared again in onOpen.
     */
    private var manuallyDisconnected = false
    private var status = STATUS_IDLE

    fun getOpenStatus() = STATUS_OPEN
    fun getClosedStatus() = STATUS_CLOSED

    // 协程调度器
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    // 心跳
    private val heartbeat = HeartBeatJob(this)
    // 消息回复计时
    private val ackTimer = MsgTimerJob(this)
    // 重连
    private val reconnectManager = ReconnectJob(this)
    /**
     * A set, so a listener added twice still receives each notification once.
     */
    private val listeners = mutableSetOf<MessageListener>()

    fun getConnStatus() = status

    fun setConnStatus(status: Int) {
        this.status = status
    }

    fun isConnected() = status == STATUS_OPEN

    /**
     * Clears socket and initialized but keeps socketListener, so connect still works after
     * disconnect without another init call.
     */
    fun resetState() {
        socket = null
        status = STATUS_IDLE
        initialized = false
        reconnectManager.resetReconnecting()
    }

    fun init(context: Context) {
        Log.i(tag, "init $initialized")
        if (!this.initialized) {
            this.initialized = true
        }
        // The initialized guard does not affect this call: the listener is rebuilt on every init,
        // and only sockets opened afterwards use the new one.
        createSocketListener()
    }

    fun sendChatMessage(msgId : String, message: String){
        this.sendMessage(HeaderMsgType.CHAT.value, msgId, message)
    }

    /**
     * Sends only while status is open, and a chat message sent then starts the ack timer, which
     * handleMessage cancels when a reply parses. When not open, nothing is sent: a chat message is
     * reported through each listener's onEvent with its msgId and the current NPC id, and other
     * types are dropped.
     */
    fun sendMessage(type: Int, msgId : String, message: String) {
        Log.i(tag, "sendMsg type $type message: $message socketStatus $status")
        if (status == STATUS_OPEN) {
            socket?.send(message)
            if (type == HeaderMsgType.CHAT.value) {
                ackTimer.startTimer()
            }
        } else {
            if (type == HeaderMsgType.CHAT.value){
                notifyMessageSent(msgId)
            }
        }
    }

    fun addListener(listener: MessageListener){
        if (!listeners.contains(listener)){
            listeners.add(listener)
        }
    }
    
    // 通知事件给业务通信模块
    private fun notifyMessageReceived(message: WebsocketResponseMessage){
        for (listener in listeners) {
            listener.onMessage(message)
        }
    }

    private fun notifyMessageSent(msgId: String){
        for (listener in listeners) {
            listener.onEvent(msgId, NPCGlobal.gCurrentNPCId)
        }
    }

    /**
     * Despite its name, delivers the text through each listener's onError.
     */
    fun broadcastMessage(message: String){
        for (listener in listeners) {
            listener.onError(message)
        }
    }

    fun removeListener(listener: MessageListener?){
        if (listeners.contains(listener)){
            listeners.remove(listener)
        }
    }

    /**
     * 建立 ws 连接
     * @param keepReconnect: 保持重连标志，true 保持重连，false 不重连
     */
    fun connect(keepReconnect: Boolean = false){
        // 已经处于 open 状态了，不需要刷新连接
        if (status == STATUS_OPEN){
            Log.i(tag, "already connected, do nothing...")
            return
        }
        // A leftover socket from a failed or closed session is torn down first; keepReconnect is
        // passed on so a running reconnect job survives when it is true.
        closeExistingSocket(keepReconnect)
        openSocket()
    }

    // 关闭已经存在的 socket 连接
    private fun closeExistingSocket(keepReconnect: Boolean) {
        if (socket != null) {
            Log.w(tag, "websocket exist, will destroy firstly")
            // 先取消 socket 连接，然后再重连！！！
            disconnect(keepReconnect)
        }
    }

    private fun openSocket() {
        // 拼接 NPC 链接地址
        val url = NpcUtils.buildWebSocketUrl(NPCGlobal.gSessionId)
        val client = OkHttpClient()
        val request: Request = Request.Builder().url(url).build()
        Log.i(tag, "connect, url $url")
        // The !! throws if init has not run, since socketListener is only assigned in
        // createSocketListener.
        socket = client.newWebSocket(request, socketListener!!)
    }



    //- 创建 WebSocket 监听器 -> 连接状态监听/消息监听
    private fun createSocketListener() {
        // 创建连接事件监听器对象
        socketListener = object : WebSocketListener() {
            // Websocket 连接成功时触发
            override fun onOpen(webSocket: WebSocket, response: Response) {
                Log.i(tag, "onOpen")
                // Open status is what sendMessage and connect check; resetting the reconnect
                // manager here ends any reconnect cycle once a socket succeeds.
                status = getOpenStatus()
                heartbeat.startHeartBeat()
                reconnectManager.resetReconnecting()
                // 更新 manuallyDisconnected 标志 -- 再次初始化 WebSocket 连接的时候，需要重置该标志
                manuallyDisconnected = false
            }

            // Websocket 连接失败时触发
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                handleSocketFailure(t, response)
            }

            // Websocket 接收二进制消息的时候触发（不处理）
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            }

            // websocket 接收文本消息的时候触发
            override fun onMessage(webSocket: WebSocket, message: String) {
                Log.i(tag, "onMessage $message")
                handleMessage(message)
            }

            // websocket 关闭时候的回调
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Set as soon as the peer starts closing, before onClosed, so sendMessage stops
                // sending during the close handshake.
                status = getClosedStatus()
                Log.i(tag, "onClosing $code $reason")
            }

            // websocket 已经关闭时候的回调
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Log.i(tag, "onClosed $code $reason")
                status = getClosedStatus()
            }
        }
    }

    /**
     * 处理  socketListener 的 onFailure 逻辑
     */
    private fun handleSocketFailure(t: Throwable?, response: Response?) {
        Log.i(tag, "handleWSFail ${t?.message} response ${response?.message()} isReconnecting ${reconnectManager.isReconnecting} disconnectManually $manuallyDisconnected")
        // websocket 长链接被动断开
        if (manuallyDisconnected){
            // 手动关闭，不需要重连，不继续后续逻辑
            Log.i(tag, "close manually, do nothing...")
            return
        }
        // Reconnecting status makes sendMessage skip sending and lets connect proceed instead of
        // returning early.
        status = STATUS_RECONNECTING

        // OkHttp runs listener callbacks on its own thread; the coroutine moves the heartbeat
        // cancel and reconnect onto the main dispatcher without blocking that thread during the
        // 1500 ms wait.
        coroutineScope.launch {
            // 1. 取消心跳
            heartbeat.cancelHeartBeat()
            // 2. 提示异常 + 1.5 s 后重连
            delay(1500)

            // The response's HTTP message is preferred; a null response or an empty message falls
            // back to the fixed text.
            val errorMsg =
                if (response != null && response.message().isNotEmpty()) response.message() else
                    "长链接异常啦，请稍后重试哦~"

            reconnectManager.onConnectionFailed(errorMsg)
        }
    }

    private fun handleMessage(message: String) {
        // Empty frames are ignored and leave the ack timer running.
        if (message.isEmpty()) {
            Log.e(tag, "message is empty")
            return
        }
        try {
            // Gson can return null, for example for the JSON literal null, hence the safe calls
            // below; malformed JSON throws, is caught at the end and also leaves the ack timer
            // running.
            val message = Gson().fromJson<WebsocketResponseMessage>(
                message,
                WebsocketResponseMessage::class.java
            )

            // 1. 心跳
            if (message?.header?.type == HeaderMsgType.PING.value) {
                // Ping-type frames from the server count as heartbeat replies.
                heartbeat.onPongReceived()
            }
            // 2. 异常通知
            else  if (message?.header?.type == HeaderMsgType.DISCONNECT.value) {
                // A server-sent disconnect becomes a FORCE_DISCONNECT event only when the client
                // did not close the connection itself; an empty body msg falls back to the default
                // text.
                if (manuallyDisconnected){
                    // 已经手动关闭，不需要提示错误信息
                    Log.i(tag, "disconnectManually")
                }else {
                    // 不是手动关闭的，提示有错误,
                    val errorMsg = message.body.msg

                    EventBus
                        .getDefault()
                        .post(
                            EventMessage(
                                EventType.FORCE_DISCONNECT.value,
                                errorMsg.ifEmpty { "连接失败，请稍后重试.." }
                            )
                        )
                }

            }
            // 3. 业务消息，进行消息分发
            else {
                message?.also {// not null
                    // 分发给业务层处理
                    coroutineScope.launch {
                        notifyMessageReceived(it)
                    }
                }
            }
            // Any parsed frame, ping included, cancels the pending chat ack timer.
            ackTimer.cancelTimer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun disconnect(keepReconnect: Boolean = false) {
        try {
            Log.i(tag, "disconnect start")
            // 1. 通知服务端：长链接断开
            // 注意：这里需要标记一下手动断开
            manuallyDisconnected = true
            // Runs while status still holds its previous value, before resetState sets it to idle.
            MessageSender.sendDisconnect(this)
            // 2. 结束当前的 socket 长链接
            closeSocket()
            // 3. 释放心跳
            heartbeat.cancelHeartBeat()
            // 4. 不保持重连时取消重连任务
            if (!keepReconnect){
                // With keepReconnect true, as when connect replaces a stale socket, the reconnect
                // job is left running.
                reconnectManager.cancelReconnectJob()
            }

            // 5. 再次初始化数据
            resetState()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.i(tag, "disconnect done")
    }

    private fun closeSocket() {
        // Code 1000 is the WebSocket normal-closure code; cancel then drops the connection at once
        // instead of waiting for the peer's close reply.
        socket?.close(1000, "User disconnected")
        socket?.cancel()
    }
}
