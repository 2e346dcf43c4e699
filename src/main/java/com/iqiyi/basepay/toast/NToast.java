/*
 * A Toast subclass that, on an Android 7.1 (API 25) device running an app whose target SDK is
 * above 25, also hides the toast itself through reflection on the framework's Toast$TN object. The
 * constructor looks up and caches the TN instance, its handler, its mNextView field and its
 * handleHide method, and records the display time minus a 200 ms slop. show() arms a
 * TimeoutMonitor, both posted to a Handler and scheduled on a Timer, and cancel() calls
 * cancelToastImmediately at once. If the device or target SDK does not match, each override just
 * does the plain Toast behaviour.
 */
package com.iqiyi.basepay.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.iqiyi.basepay.log.DbLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Works around the nougat_mr1 toast issue
 */
class NToast extends Toast {

    /**
     * Base display times in ms; subtracting TOAST_TIMEOUT_SLOP gives monitor thresholds of 1800
     * for short and 3300 for long.
     */
    private static final int TOAST_SHORT_DELAY = 2000;
    private static final int TOAST_LONG_DELAY = 3500;
    // In case of some delay, set a threshold to update ui or clear fix TN
    private static final int TOAST_TIMEOUT_SLOP = 200;
    private static final String TN_CLASS_NAME = "android.widget.Toast$TN";
    private static final String TAG = "NougatToast";

    /**
     * Default equals the short threshold, so a monitor still gets a sensible value if fixNougatMr1
     * fails before reading the duration.
     */
    private int mDuration = 1800;// Ensure default length
    private long mShowStartMs;// Toast start show timestamp
    /**
     * Compared with N_MR1 in shouldFixNougatIssue.
     */
    private int mTargetSdkVersion;
    /**
     * Created only when the fix applies; a no-argument Handler needs a Looper on the constructing
     * thread.
     */
    private Handler mHandler;
    /**
     * The framework TN instance; stays null when the fix does not apply or reflection fails, which
     * turns off the extra steps in show and cancel.
     */
    private Object mTN;
    /**
     * Created on the first show and shared by the monitors of later shows.
     */
    private Timer mTimer;

    /**
     * Reflection handles are static so each lookup happens once and is reused by every NToast.
     */
    private static Field sTnField;
    private static Field sDurationField;
    private static Class<?> sTnClass;
    private static Field sTnHandlerField;
    private static Field sTnNextViewField;
    private static Method sTnHandleHideMethod;
    /**
     * TN's own handler, whose what-0 messages cancelToastImmediately removes.
     */
    private Handler mTNHandler;

    public NToast(Context context) {
        super(context);
        mTargetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Runs after super(context) so the framework's mTN field already holds its TN.
        fixNougatMr1();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (shouldFixNougatIssue() && mTN != null) {
            cancelToastImmediately(mTN);
        }
    }

    /**
     * Hides the TN view right away through reflection and clears its next view.
     */
    @TargetApi(25)
    private void cancelToastImmediately(Object toastTN) {
        Log.i(TAG, "cancelToastImmediately");
        // Drop pending TN handler messages
        if (mTNHandler != null) {
            // Happens before the thread check, so callers on any thread still drop TN's pending
            // what-0 messages.
            mTNHandler.removeMessages(0);
        }

        // handleHide works on views, so the reflective steps run only on the main thread; the
        // TimeoutMonitor run on the Timer thread gets only the message removal above.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        try {
            if (sTnHandleHideMethod != null) {
                sTnHandleHideMethod.invoke(toastTN);
            }

            // Clear the next view so TN does not hide it again
            if (sTnNextViewField != null) {
                // A null next view leaves TN nothing to hide again later.
                sTnNextViewField.set(toastTN, null);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            DbLog.e(e);
        }
    }

    private static boolean isNougatMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    private boolean shouldFixNougatIssue() {
        // Example: on a 7.1 device a target SDK of 26 gives true, and 25 gives false.
        return isNougatMr1() && mTargetSdkVersion > Build.VERSION_CODES.N_MR1;
    }

    /**
     * Reflect toast original parameters
     */
    private void fixNougatMr1() {
        if (!shouldFixNougatIssue()) {
            return;
        }

        mHandler = new Handler();
        try {
            if (sTnField == null) {
                // Reflect TN object
                sTnField = Toast.class.getDeclaredField("mTN");// Toast mTN
                sTnField.setAccessible(true);
            }
            mTN = sTnField.get(this);

            if (sDurationField == null) {
                // Reflect Duration
                sDurationField = Toast.class.getDeclaredField("mDuration");// Toast
                // mDuration
                // variable
                sDurationField.setAccessible(true);
            }
            // Only set duration is long when set value is long
            int durationValue = (int) sDurationField.get(this);
            // LENGTH_LONG maps to 3500 and any other value to 2000, so a long toast is watched for
            // 3300 ms.
            mDuration = durationValue == Toast.LENGTH_LONG ? TOAST_LONG_DELAY : TOAST_SHORT_DELAY;
            mDuration -= TOAST_TIMEOUT_SLOP;

            if (sTnClass == null) {
                sTnClass = Class.forName(TN_CLASS_NAME);
            }

            if (sTnNextViewField == null) {
                // Reflect TN mNextView
                sTnNextViewField = sTnClass.getDeclaredField("mNextView");// TN
                // mNextView
                sTnNextViewField.setAccessible(true);
            }

            if (sTnHandleHideMethod == null) {
                sTnHandleHideMethod = sTnClass.getDeclaredMethod("handleHide");// TN
                // handleHide
                sTnHandleHideMethod.setAccessible(true);
            }

            if (sTnHandlerField == null) {
                sTnHandlerField = sTnClass.getDeclaredField("mHandler");// TN
                // mHandler
                sTnHandlerField.setAccessible(true);
            }

            mTNHandler = (Handler) sTnHandlerField.get(mTN);// set TN mHandler

        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException
                | ClassNotFoundException e) {
            // A failed lookup leaves later handles null, and cancelToastImmediately checks each
            // one before using it.
            DbLog.e(e);
        }
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // Same mapping as in fixNougatMr1: setDuration(LENGTH_LONG) gives 3300, and any other
        // value gives 1800.
        mDuration = duration == Toast.LENGTH_LONG ? TOAST_LONG_DELAY : TOAST_SHORT_DELAY;
        mDuration -= TOAST_TIMEOUT_SLOP;// In case of handler delay, ensure
        // cancel delay problem
    }

    @Override
    public void show() {
        if (shouldFixNougatIssue() && mTN != null) {
            // elapsedRealtime is monotonic, so changing the wall clock does not shift the timeout.
            mShowStartMs = SystemClock.elapsedRealtime();
            TimeoutMonitor monitor = new TimeoutMonitor(mTN, mShowStartMs, mDuration);
            if (mHandler != null) {
                mHandler.post(monitor);
            }

            if (mTimer == null) {
                mTimer = new Timer();
            }
            // Backup delay cancel
            mTimer.schedule(monitor, mDuration);
        }
        // The real show runs in every case, after any monitor is armed.
        super.show();
    }

    /**
     * Being a TimerTask, it is also a Runnable, so one instance can go to both Handler.post and
     * Timer.schedule.
     */
    private class TimeoutMonitor extends TimerTask {
        int threshold;
        long showStartMs;
        Object toastTn;

        TimeoutMonitor(Object toastTN, long showMs, int durationMs) {
            toastTn = toastTN;
            showStartMs = showMs;
            threshold = durationMs;
        }

        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long elapsedTime = now - showStartMs;
            // Example: shown at 10000 with threshold 1800, a run at 11900 (elapsed 1900) hides the
            // toast, while a run at 11000 does nothing.
            if (elapsedTime >= threshold && toastTn != null) {
                Log.i(TAG, "timeout trigger, elapsedTime=" + elapsedTime);
                cancelToastImmediately(toastTn);
            }
        }
    }
}
