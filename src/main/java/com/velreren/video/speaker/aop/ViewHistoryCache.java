/*
 * Hooks the play-history cache's delete and save operations. Each logs, defers to invokeOrigin
 * and, on failure, rethrows in debug mode or prints the failure otherwise. The two delete methods
 * pass back the Boolean result from invokeOrigin, and the void methods bracket the call with start
 * and end logs.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import java.util.List;

import app.history.PlayRecord;

import org.velreren.android.corejar.debug.DebugLog;

public class ViewHistoryCache {

    private static final String TAG="ViewHistoryCache";

    public boolean delete(String tvId) {
        DebugLog.i(TAG, "hook delete");
        try {
            // The cast and unboxing happen inside the try block. A null result throws
            // NullPointerException, and a non-Boolean throws ClassCastException, and both are
            // handled like any other failure.
            return (Boolean) AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                // This compiles without a throws clause because only unchecked exceptions can
                // reach this catch.
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
        // Reached only when a failure was swallowed outside debug mode, so false here does not
        // mean the record was absent.
        return false;
    }

    public boolean deleteList(List<PlayRecord> playRecordList) {
        DebugLog.i(TAG, "hook deleteList");

        try {
            // Same handling as delete: a null or non-Boolean result from the origin ends in false
            // outside debug mode.
            return (Boolean) AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
        return false;
    }


    public void persistentDeleteList(List<PlayRecord> playRecordList) {
        DebugLog.i(TAG, "hook persistentDeleteList start");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
        // Logged after a success or a swallowed failure, not after a rethrow.
        DebugLog.i(TAG, "hook persistentDeleteList end");
    }


    public void persistentSaveList(List<PlayRecord> recordList) {
        DebugLog.i(TAG, "hook persistentSaveList start");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
        DebugLog.i(TAG, "hookPersistentSaveList end");
    }


    public void save(PlayRecord playRecord) {
        DebugLog.i(TAG, "hook save start");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
        DebugLog.i(TAG, "hook save end");
    }
}
