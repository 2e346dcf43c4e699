/*
 * Logs the time between successive logLap calls and since the first call, and holds one Long for
 * callers through getSavedTime and setSavedTime. All state is shared across the process.
 */
package player.module

import android.util.Log

object TimerUtil2 {
    /** Java callers reach the object as TimerUtil2.instance. */
    @JvmField val instance: TimerUtil2 = this
    private var TAG = "TimerUtil"
    private var lapStart: Long = 0;
    private var totalStart: Long = 0;

    private var savedTime: Long = 0

    fun getSavedTime():Long{
        return savedTime;
    }
    fun setSavedTime( t:Long ){
        savedTime = t;
    }
    fun logLap(prefix: String) {
        val now = System.currentTimeMillis()
        // The first call only marks the start. For example, calls at 0, 120 and 500 ms then log
        // lap 120 with total 120, and lap 380 with total 500.
        if (lapStart == 0L) {
            Log.e(TAG, prefix + " : begin")
            lapStart = now;
            totalStart = now;

        } else {
            val laptime = now - lapStart
            val total = now - totalStart
            Log.e(TAG, prefix + " : " + laptime + " ,  total : " + total)
            // Only the lap start moves forward; totalStart keeps the first call's time.
            lapStart = now
        }
    }

    // 启动方法跟踪
    fun startTracing(traceFileName: String,tag:String) {
        Log.i(tag,"startMethodTracing")
    }

    // 停止方法跟踪
    fun stopTracing(tag: String) {
        Log.i(tag,"stopMethodTracing")
    }




}
