/*
 * Drives websocket reconnection. onConnectionFailed either waits for a network through a
 * ConnectivityManager callback or calls doReconnect directly, and that callback also ends in
 * doReconnect. doReconnect keeps one coroutine on Dispatchers.Default that calls connect(true) up
 * to ten times with growing delays, stopping early once isConnected is true. The reconnecting
 * flag, exposed as isReconnecting, is set while that loop runs and makes onConnectionFailed ignore
 * further failures.
 */
package jalronia.websocket

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkRequest
import android.util.Log
import java.util.concurrent.TimeUnit
import network2.NetworkTypeUtils
import org.velreren.context.QyContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job

class ReconnectJob(private var websocketManager: WebsocketManager) {

    private var scope: CoroutineScope? = null
    private var reconnectJob: Job? = null
    private var reconnecting = false
    private val tag = "jalronia#MsgTimer"
    private var reconnectDelay = 1;

    val isReconnecting: Boolean
        get() = reconnecting

    fun resetReconnecting() {
        reconnecting = false
    }

    fun stopReconnecting() {
        reconnecting = false
    }

    // 重连：最多重试 10 次，每次重试后延迟递增
    fun doReconnect(triggerTime: Int) {
        Log.i(tag, "doReconnect,triggerTime $triggerTime")

        // An active previous loop is cancelled before the new one starts, so two loops never call
        // connect at the same time.
        reconnectJob?.let {
            if (it.isActive) {
                Log.i(tag, "doReconnect, has last job, cancel scope firstly")
                it.cancel()
                reconnectJob = null
            }
        }

        reconnectDelay = triggerTime
        val jobScope = CoroutineScope(Dispatchers.Default).also { scope = it }
        reconnectJob = jobScope.launch {
            Log.i(tag, "doReconnect socketStatus ${websocketManager.getConnStatus()} reconnectDelayTime $reconnectDelay")
            reconnecting = true
            var retryTime = 0
            while (!websocketManager.isConnected() && retryTime < 10) {
                delay(TimeUnit.SECONDS.toMillis(reconnectDelay.toLong()))
                websocketManager.connect(true)
                // Each delay grows by the previous retry index. With triggerTime 3 the waits are
                // 3, 3, 4, 6, 9, 13, 18, 24, 31 and 39 s, about 150 s across the ten attempts.
                reconnectDelay += retryTime
                retryTime++
                Log.i(tag, "set next delay to $reconnectDelay")
            }
            // Reached only when the loop ends by connecting or by running out of tries. Cancelling
            // the job during a delay skips this line, leaving reconnecting true until
            // resetReconnecting or stopReconnecting runs.
            reconnecting = false
        }
    }

    private fun registerNetworkStatusMonitor() {
        Log.w(tag, "registerNetworkStatusMonitor")
        var context: Context = QyContext.getAppContext()
        var connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkCallback: NetworkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.w(tag, "network onAvailable socketStatus ${websocketManager.getConnStatus()}")
                if (!websocketManager.isConnected()) {
                    // The reconnect loop keeps onConnectionFailed quiet while it runs and retries
                    // on its own until connected or out of tries.
                    doReconnect(3)
                    connectivityManager.unregisterNetworkCallback(this);
                }
            }
        }

        // An empty NetworkRequest matches any network. The callback unregisters itself only after
        // it triggers a reconnect; if the socket is already connected when a network appears, the
        // callback stays registered. Each call adds another callback.
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }

    fun cancelReconnectJob() {
        reconnectJob?.let {
            if (it.isActive) {
                it.cancel()
                Log.i(tag, "cancel reconnectJob")
            }
            reconnectJob = null
        }
        Log.i(tag, "cancelJob done")
    }

    // 已经在重连中则不处理
    // 1. 没有网络：监听网络恢复后再重连
    // 2. 其他原因：直接走正常重连 doReconnect
    fun onConnectionFailed(failMessage: String) {
        // Offline failures wait for a network before retrying, while other failures start the
        // retry loop right away with a 3 s first delay; both show a broadcast message first.
        if (!reconnecting) {
            if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
                Log.i(tag, "find network offline")
                websocketManager.broadcastMessage("网络连接失败")
                registerNetworkStatusMonitor()
            } else {
                Log.i(tag, "unknown issue, will try to reconnect")
                websocketManager.broadcastMessage(failMessage)
                doReconnect(3)
            }
        }
    }
}
