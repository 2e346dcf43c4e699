/*
 * Times named spans in milliseconds, keyed by a string built from a class and method name, a
 * WebView action and URL, or a raw name. enter puts an open Trace into a shared ConcurrentHashMap
 * and stamps its start. leave looks it up, stamps the end and passes it to finishTrace, which
 * marks it finished, drops it from the map, logs its interval and queues it on TaskQueue. post
 * builds an already-timed Trace from given values and goes straight to finishTrace. A leave only
 * has an effect after an enter with the same key.
 */
package com.velreren.qyapm.agent.android.tracing;

import android.webkit.WebView;

import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.concurrent.ConcurrentHashMap;

public class TraceMachine {
    private static final String TAG = "TraceMachine";

    private static ConcurrentHashMap<String, Trace> traceMap = new ConcurrentHashMap<>();

    public static void enter(Object object, String methodName) {
        // Builds the key from the runtime class name, so class a.B with method "run" gives
        // "a.B#run"; the matching leave must build the same string.
        enter(object.getClass().getName() + "#" + methodName);
    }

    public static void enter(WebView webView, String traceName) {
        // The key embeds the page URL read at call time, so enter and leave pair up only if getUrl
        // returns the same value both times; a null WebView records nothing.
        if (webView != null)
            enter("webview#*#" + traceName + "#*#" + webView.getUrl());
    }

    public static void enter(String traceName) {
        // Passing true creates and stores a Trace when none exists; a repeated enter for a key
        // already open just resets the start time of the stored Trace.
        Trace trace = getCurrentTrace(traceName, true);
        if (trace != null) {
            // Locks on the Trace itself, the same monitor leave uses, so a start time and an end
            // time are never written at once.
            synchronized (trace) {
                trace.setStartTime(System.currentTimeMillis());
            }
        }
    }

    public static void post(String traceName, Long startTime, Long endTime, Integer pageType, String pageInfo) {
        Trace trace = new Trace(traceName);
        trace.setStartTime(startTime);
        trace.setEndTime(endTime);
        trace.setPageType(pageType);
        trace.setPageInfo(pageInfo);

        finishTrace(trace);
    }

    public static void leave(Object object, String methodName) {
        leave(object.getClass().getName() + "#" + methodName);
    }

    public static void leave(WebView webView, String traceName) {
        if (webView != null)
            leave("webview#*#" + traceName + "#*#" + webView.getUrl());
    }

    public static void leave(String traceName) {
        // Read before the lookup and the lock, so time spent waiting on the monitor is not counted
        // in the interval.
        long cur_time = System.currentTimeMillis();
        Trace trace = getCurrentTrace(traceName, false);
        if (trace != null) {
            synchronized (trace) {
                // Two threads may leave the same key; only the first one through the lock sets the
                // end time and queues the trace.
                if (!trace.isFinished()) {
                    trace.setEndTime(cur_time);
                    finishTrace(trace);
                }
            }
        }
    }

    /**
     * Returns the open trace for the name, or null when none is open and bnew is false; only enter
     * asks for creation.
     */
    private static Trace getCurrentTrace(String traceName, boolean bnew) {
        if (traceMap != null) {
            Trace trace = traceMap.get(traceName);
            if (bnew) {
                if (trace == null) {
                    trace = new Trace(traceName);
                    traceMap.put(traceName, trace);
                }
            }
            return trace;
        }
        return null;
    }

    /**
     * Called from leave while holding the trace's lock and from post with no lock; the remove keys
     * on getTag, so it only clears the map entry when the tag matches the key used in
     * getCurrentTrace.
     */
    public static void finishTrace(Trace trace) {
        trace.markFinished();
        if (traceMap != null)
            traceMap.remove(trace.getTag());
        Logger.d(TAG, String.format("%s, %d ms", trace.getTag(), trace.getIntervalTime()));
        TaskQueue.getInstance().queue(trace);
    }
}
