/*
 * Static logging helpers that add one constant prefix to every tag. Debug output depends on a
 * flag, while info, warn and error always log; iWithFlow adds a short call-stack listing to an
 * info message.
 */
package com.baidu.duershow.zentafen.utils;

import android.util.Log;

public class LogUtils {


    private static final String TAG = "DuerShow-Third-";

    /**
     * Private and not assigned anywhere in this class, so it keeps its default false and d()
     * writes nothing.
     */
    private static boolean debug;

    public static void d(String tag, String text) {
        if (debug) {
            Log.d(TAG + tag, text);
        }
    }

    private static final int PRINT_STACK_COUTN = 6;
    private static final int START_STACK_INDEX = 2;

    public static void iWithFlow(String tag, String text) {
        // Builds the message first and then appends the stack block, so the text and its frames go
        // out in one log entry.
        StringBuilder sb = new StringBuilder(text);
        appendStack(sb);
        String target = sb.toString();
        Log.i(TAG + tag, target);
    }

    private static void appendStack(StringBuilder sb) {
        sb.append("\n[\n");
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        if (traceElements != null && traceElements.length > START_STACK_INDEX) {
            int count = START_STACK_INDEX + PRINT_STACK_COUTN;
            // Walks from index min(length-1, 8) down to 2, so at most seven frames print,
            // outermost first; for example, a 20-frame trace prints indices 8 through 2.
            for (int i = Math.min(traceElements.length - 1, count); i >= START_STACK_INDEX; i--) {
                StackTraceElement stackTraceElement = traceElements[i];
                if (stackTraceElement != null) {
                    String file = stackTraceElement.getFileName();
                    if (file != null) {
                        int index = file.indexOf('.');
                        // Cuts the name at the first dot, so PageReporter.java becomes
                        // PageReporter; a name with no dot, or one that starts with a dot, is kept
                        // whole.
                        if (index > 0) {
                            file = file.substring(0, index);
                        }
                    }
                    // Each frame becomes file(line)>>method on its own line, inside the brackets
                    // opened above.
                    sb.append(file + "(" + stackTraceElement.getLineNumber() + ")");
                    sb.append(">>" + stackTraceElement.getMethodName() + "\n");
                }
            }
        }
        sb.append("]\n");
    }


    public static void i(String tag, String text) {
        Log.i(TAG + tag, text);
    }

    public static void w(String tag, String text) {
        Log.w(TAG + tag, text);
    }

    public static void e(String tag, String text) {
        Log.e(TAG + tag, text);
    }
}
