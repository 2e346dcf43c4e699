/*
 * Runs two independent countdowns, each on its own java.util.Timer, that post the remaining tick
 * count to an Android Handler once per period. Each slot keeps its task and counter in static
 * fields, so starting a slot again cancels its old task and restarts the count, and the matching
 * stop method cancels the task and zeroes the counter. The first slot holds the handler through a
 * weak reference and the second holds it directly.
 */
package app.timer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.corejar.debug.DebugLog;

public class PeriodicTimer {
	private static TimerTask timerTask;
	private static int ticksLeft;
	private static TimerTask timerTask2;
	private static int ticksLeft2;

	static int getTicksLeft2() {
		return ticksLeft2;
	}

	static int decrementTicksLeft2() {
		// Post-decrement, so the value returned is the count before it drops; the timer task
		// ignores it and rereads the count.
		return ticksLeft2--;
	}

	public static void startPeriodTimer(int delay, int period, int second,
			Handler host) {
		// Timer.schedule throws for a period that is not positive, so such a call returns here and
		// leaves any running task in place.
		if (period <= 0) {
			return;
		}
		PeriodicTimer.ticksLeft = second;
		if (PeriodicTimer.timerTask != null) {
			PeriodicTimer.timerTask.cancel();
			PeriodicTimer.timerTask = null;
		}
		final Timer timer = new Timer();
		final WeakReference<Handler> handlerRef = new WeakReference<Handler>(
				host);
		PeriodicTimer.timerTask = new TimerTask() {

			@Override
			public void run() {
				// Tracing second = 3: the ticks post 2, 1, 0 and -1, and the next tick sees -1 and
				// cancels the timer, so second + 1 messages are sent.
				if (ticksLeft < 0) {
					timer.cancel();
					return;
				}

				ticksLeft--;
				Message message = new Message();
				message.what = 4096;
				message.obj = ticksLeft;
				// Once the handler has been collected, ticks keep counting down but post nothing.
				if (handlerRef.get() != null) {
					handlerRef.get().sendMessage(message);
				}
			}
		};
		timer.schedule(PeriodicTimer.timerTask, delay, period);
	}

	public static void startSecondPeriodTimer(int delay, int period, int second,
			final Handler host) {
		if (period <= 0) {
			return;
		}
		PeriodicTimer.ticksLeft2 = second;
		if (PeriodicTimer.timerTask2 != null) {
			PeriodicTimer.timerTask2.cancel();
			PeriodicTimer.timerTask2 = null;
		}
		final Timer timer = new Timer();
		PeriodicTimer.timerTask2 = new TimerTask() {

			@Override
			public void run() {
				if (PeriodicTimer.getTicksLeft2() < 0) {
					timer.cancel();
					return;
				}

				PeriodicTimer.decrementTicksLeft2();
				Message message = new Message();
				// Uses the same what code as the first timer, so a handler shared by both slots
				// gets both counts under one code.
				message.what = 4096;
				message.obj = PeriodicTimer.getTicksLeft2();
				host.sendMessage(message);
			}
		};
		DebugLog.i("VipOptionAdapter", "startPeriodTimer2 ===== 1");
		timer.schedule(PeriodicTimer.timerTask2, delay, period);
		DebugLog.i("VipOptionAdapter", "startPeriodTimer2 ===== 2");
	}

	public static void stopPeriodTimer() {
		try {
			if (PeriodicTimer.timerTask != null) {
				PeriodicTimer.timerTask.cancel();
				PeriodicTimer.timerTask = null;
				PeriodicTimer.ticksLeft = 0;
			}
		} catch (Exception e) {
			if (DebugLog.isDebug())
				e.printStackTrace();
		}
	}

	public static void stopSecondPeriodTimer() {
		try {
			DebugLog.i("VipOptionAdapter", "stopPeriodTimer2 ===== ");
			if (PeriodicTimer.timerTask2 != null) {
				PeriodicTimer.timerTask2.cancel();
				PeriodicTimer.timerTask2 = null;
				PeriodicTimer.ticksLeft2 = 0;
			}
		} catch (Exception e) {
			if (DebugLog.isDebug())
				e.printStackTrace();
		}
	}
}
