/*
 * Runs a repeating countdown and a one-shot timer on java.util.Timer threads and reports each
 * firing to a caller-supplied Handler as a message whose what is ACTION_UNDATE_TIMER. The
 * repeating task subtracts one from a shared static counter seeded with current and sends the new
 * value as message.obj. The one-shot task sends a single message with no obj. Starting a timer
 * cancels the earlier task of the same kind, so at most one of each is pending, and the stop
 * methods cancel tasks and reset the counter.
 */
package com.iqiyi.basepay.timer;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.basepay.log.DbLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  计时器管理类
 */
public class TimerTaskManager
{ 
	/**
	 * Pending one-shot task, or null when none is scheduled.
	 */
	private static TimerTask mOnceTimerTask;
    /**
     * Running countdown task, or null; stopOnceTimer reads it to decide whether to reset recLen.
     */
    private static TimerTask mPeriodTimerTask;
    private TimerTaskManager() { }
    /**
     * Countdown value shared with the repeating task; starting at 10, successive ticks send 9, 8,
     * 7, and nothing here stops it at zero.
     */
    private static int recLen = 0;
    /**
     * Used by both timers, so receivers tell them apart by obj: an Integer for countdown ticks,
     * null for the one-shot.
     */
    public static final int ACTION_UNDATE_TIMER = 4096;

    /**
     * 循环计时器
     * @param delay
     * @param period
     * @param current
     * @param handler
     */
	public static void startTimer(final int delay, final int period, final int current, final Handler handler)
	{
		// A non-positive period would make Timer.schedule throw IllegalArgumentException, so this
		// returns before touching the counter or an existing countdown.
		if(period <= 0){
		    return;
		}

		recLen = current;

		// Cancelling the earlier task keeps two countdowns from decrementing the same counter.
		if (mPeriodTimerTask != null) {
		    mPeriodTimerTask.cancel();
			mPeriodTimerTask = null;
		}

		mPeriodTimerTask = new TimerTask() {

        	@Override
        	public void run() {

        		recLen = recLen - 1;

        		Message message = new Message();
        		message.what = ACTION_UNDATE_TIMER;
        		message.obj = recLen;

        		handler.sendMessage(message);

        	}
        };

        Timer mCountdownTimer = new Timer();
        // First tick after delay ms, then every period ms; with delay 0, period 1000 and current
        // 60 the handler gets 59 at once and 58 a second later.
        mCountdownTimer.schedule(mPeriodTimerTask, delay, period);

    }

    /**
     * 一次性计时器
     * @param delay
     * @param handler
     */
    public static void startTimer(final int delay, final Handler handler) {

        // Only the latest one-shot request fires, because starting again cancels the earlier one.
        if (mOnceTimerTask != null) {
            mOnceTimerTask.cancel();
            mOnceTimerTask = null;
        }

        mOnceTimerTask = new TimerTask() {

        	@Override
        	public void run() {

        		Message message = new Message();
        		message.what = ACTION_UNDATE_TIMER;

        		handler.sendMessage(message);

        	}
        };

        Timer mOnceTimer = new Timer();
        mOnceTimer.schedule(mOnceTimerTask, delay);

    }
    
    /**
     * 停止所有的计时器
     */
    public static void stopAllTimer() {
    	// The one-shot stop skips its reset while a countdown task exists; stopPeriodTimer then
    	// zeroes recLen.
    	stopOnceTimer();
    	stopPeriodTimer();
    }

    /**
     * 停止一次性计时器
     */
    public static void stopOnceTimer() {

    	try{

	        if (mOnceTimerTask != null) {

	            mOnceTimerTask.cancel();
	            mOnceTimerTask = null;
	            // The shared counter is reset to 0 only when no countdown is running.
	            if (mPeriodTimerTask == null) {
	                recLen = 0;
	            }

	        }

    	}catch (Exception e) {
    		DbLog.e(e);
		}

    }

    /**
     * 停止循环计时器
     */
    public static void stopPeriodTimer() {

        try{

	        if (mPeriodTimerTask != null) {

	            mPeriodTimerTask.cancel();
	            mPeriodTimerTask = null;
	            // Zeroing here means the next startTimer call always reseeds from its current
	            // argument.
	            recLen = 0;

	        }

        }catch (Exception e) {
        	DbLog.e(e);
		}

    }

    
}
