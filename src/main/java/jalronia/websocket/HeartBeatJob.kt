/*
 * Keeps the websocket alive by sending pings from a coroutine on Dispatchers.Default, and stops
 * after too many unanswered ones. startHeartBeat replaces any running loop. Each cycle clears
 * lastPongTime, sends a ping and waits five seconds; a lastPongTime still at zero counts as a lost
 * pong. Only onPongReceived sets a non-zero lastPongTime, so pong frames must be routed to it.
 * cancelHeartBeat ends the loop by cancelling its job.
 */
package jalronia.websocket

import jalronia.helper.MessageSender
import android.util.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job

class HeartBeatJob(private var websocketManager: WebsocketManager) {

    private var scope: CoroutineScope? = null
    private var heartBeatJob: Job? = null
    private var retryCount = 0
    private var lastSendTime = 0L
    private var lastPongTime = 0L
    private val tag = "jalronia#HeartBeat"
    /**
     * Seconds to wait before each ping. Once a pong is missed it drops to 3, and nothing here
     * raises it again, not even startHeartBeat.
     */
    private var pingInterval = 20L

    fun cancelHeartBeat() {
        heartBeatJob?.let {
            if (it.isActive) {
                it.cancel()
            }
            heartBeatJob = null
        }
        Log.i(tag, "cancelHeartBeat")
    }

    fun onPongReceived() {
        // Any non-zero value counts as a reply for the current cycle, because the loop only
        // compares lastPongTime with 0 after its five-second wait.
        lastPongTime = System.currentTimeMillis()
        Log.i(tag, "ping message come back retryCount $retryCount pingInterval $pingInterval ")
    }

    private fun sendHeartBeat() {
        MessageSender.sendPing(websocketManager);
        lastSendTime = System.currentTimeMillis()
    }

    fun startHeartBeat() {
        cancelHeartBeat()
        scope = CoroutineScope(Dispatchers.Default)
        retryCount = 0
        var needStop = false
        scope?.let { scope ->
            heartBeatJob = scope.launch {
                Log.i(tag, "heartbeat start, isActive ${isActive}, will check after $pingInterval")
                if (heartBeatJob?.isActive == true && !needStop) {
                    delay(TimeUnit.SECONDS.toMillis(pingInterval))
                    lastPongTime = 0L
                    sendHeartBeat()
                    delay(5 * 1000L) // sleep 5000ms, 等pong回来或者超时了自动下一次
                    while (true) {
                        // No pong came in the five-second window. With default timing the first
                        // check falls about 25 s after start; after a miss each cycle takes about
                        // 8 s. Pongs never lower retryCount, so ten misses in total end the loop.
                        if (lastPongTime == 0L) {
                            pingInterval = 3L // 出过问题了，加速重试
                            retryCount++ // 丢一次包重试一次
                            if (retryCount == 10) {
                                needStop = true
                                Log.i(tag, "retry ping too much time, just stop")
                            }
                        }
                        // The loop stops when needStop is set. A cancelled job also stops it,
                        // because delay throws on cancellation.
                        if (heartBeatJob?.isActive == true && !needStop) {
                            delay(TimeUnit.SECONDS.toMillis(pingInterval))
                            lastPongTime = 0L
                            sendHeartBeat()
                            delay(5 * 1000L) // sleep 5000ms, 等pong回来或者超时了自动下一次
                        } else {
                            break
                        }
                    }
                }
            }
        }
    }

}
