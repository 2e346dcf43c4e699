/*
 * Shows a one-off "network is slow" toast 15 seconds after startTimer, running on the main
 * dispatcher, unless cancelTimer cancels it first; the toast appears only while one of the app's
 * activities is on top.
 */
package jalronia.websocket

import jalronia.helper.AppUtils
import android.util.Log
import org.velreren.basecore.widget.ToastUtils
import org.velreren.context.QyContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job

class MsgTimerJob(private var websocketManager: WebsocketManager) {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var timerJob: Job? = null
    private var retryCount = 0
    private val tag = "jalronia#MsgTimer"

    fun cancelTimer() {
        Log.i(tag, "cancelTimer, job exist? " + (timerJob != null) )
        timerJob?.let {
            if (it.isActive) {
                it.cancel()
                timerJob = null
                Log.i(tag, "do cancel timer!!")
            }
        }
    }

    fun startTimer() {
        Log.i(tag, "startTimer")
        // retryCount counts toasts actually shown and nothing here resets it, so after three the
        // timer never starts again; a non-null timerJob also blocks a new launch.
        if (timerJob != null || retryCount >= 3) {
            Log.i(tag, "timer exist, do nothing...")
            return
        }

        timerJob = scope.launch {
            Log.i(tag, "timer: start, will check after 15s")
            delay(15 * 1000L) // sleep 15000ms
            Log.i(tag, "timer stop!! will show")

            val ctx = QyContext.getAppContext()
            if (AppUtils.isTopActivityInApp(ctx)) {
                ToastUtils.defaultToast(QyContext.getAppContext(), "网络有点卡，请再等等")
                retryCount++
            }
        }
    }
}
