/*
 * Fans out the main looper's message-dispatch log lines to a list of registered Printers by
 * installing itself as the main Looper's message-logging printer. Installation happens once per
 * instance and is delayed 5000 ms. The constructor starts it unless
 * PerformanceModeUtils.optimizeLooper() is true; otherwise the first registerPrinter call does.
 * Register and unregister are posted to the main thread, the same thread on which the looper calls
 * println. So the list is only changed on the thread that iterates it.
 */
package org.velreren.basecore.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * register printer listener for looper message event
 */
public class LooperPrinterManager implements Printer {
    public static final String TAG = "LooperPrinterManager";
    /**
     * Read only when the delayed install task runs. Setting it false after installation does not
     * detach the printer.
     */
    private static boolean sLogging = true;
    private List<Printer> looperPrinters = new ArrayList<>();
    private boolean  mInitialized = false;

    private static class InstanceHolder {
         private static final LooperPrinterManager instance = new LooperPrinterManager();
    }

    public LooperPrinterManager() {
        if (!PerformanceModeUtils.optimizeLooper()) {
            initMessageLogging();
            DebugLog.w(TAG, "setMessageLogging in constructor");
        }
    }

    public static LooperPrinterManager getInstance() {
        return InstanceHolder.instance;
    }

    public static void setLogging(boolean needLogging) {
        sLogging = needLogging;
    }

    public void initMessageLogging() {
        // Later calls return early, so no second delayed install task is posted.
        if (mInitialized) {
            return;
        }
        mInitialized = true;

        final LooperPrinterManager manager = this;
        // install this manager as the main looper's printer after a delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sLogging) {
                            Looper.getMainLooper().setMessageLogging(manager);
                        }
                    }
                }
                , 5000);
    }

    @Override
    public void println(String s) {
        if (looperPrinters != null) {
            // Called by the main looper around each message it dispatches, once the install task
            // has run.
            for (Printer p : looperPrinters) {
                if (p != null) {
                    p.println(s);
                }
            }
        }
    }

    public void registerPrinter(final Printer printer) {
        initMessageLogging();
        if (printer != null) {
            // Adding through a post keeps list changes on the main thread. A printer receives
            // lines only after this posted task runs. Registering the same printer twice makes it
            // print twice.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (null != looperPrinters && null != printer) {
                                looperPrinters.add(printer);
                            }
                        }
                    }
            );
        }
    }

    public void unregisterPrinter(final Printer printer) {
        if (printer != null) {
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (null != looperPrinters && null != printer) {
                                // Removes a single occurrence, so a printer registered twice stays
                                // once.
                                looperPrinters.remove(printer);
                            }
                        }
                    }
            );
        }
    }

}
