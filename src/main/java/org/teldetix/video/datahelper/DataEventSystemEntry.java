/*
 * Keeps one DataEventSystem per player hash code in a static SparseArray. It is created on first
 * lookup, so all callers with the same hash code share it until removeDataHelper drops it.
 */
package org.teldetix.video.datahelper;

import android.util.SparseArray;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 管理事件系统的入口类，按hashCode为每个实例维护一个事件系统
 */
public class DataEventSystemEntry {

    private static final String TAG = "DataEventSystemEntry";

    private static SparseArray<DataEventSystem> mDataEventSparseArray = new SparseArray<>();

    public static DataEventSystem getDataEventHelper(int hashCode){
        if(mDataEventSparseArray.get(hashCode) == null){
            DebugLog.log("PLAY_VIEW_PORTRAIT", TAG, " --createDataHelper-", hashCode);
            DataEventSystem dataEventSystem = new DataEventSystem(hashCode);
            mDataEventSparseArray.put(hashCode,dataEventSystem);
        }
        return mDataEventSparseArray.get(hashCode);
    }

    public static void removeDataHelper(int hashCode){
        DebugLog.log("PLAY_VIEW_PORTRAIT", TAG, " --removeDataHelper-", hashCode);
        // The next lookup after removal creates a fresh system that is hung up and has no
        // listeners.
        mDataEventSparseArray.remove(hashCode);
    }
}
