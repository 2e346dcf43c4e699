/*
 * Keeps play history in memory on top of DbCache. mCacheData maps each record ID to its record,
 * and mInfoList holds the same records ordered newest first by addTime. Public save and delete
 * calls pass through ViewHistoryCacheHooks into the private Internal methods, which update both
 * structures. Persistence is sent to TaskDispatcher as PlayRecordTask jobs, and init fills both
 * structures from an asynchronous QUERY.
 */
package org.velreren.video.playrecord.model.source.local;

import app.history.PlayRecord;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

import task.BaseTask;
import task.TaskDispatcher;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.dbcache.DbCache;
import org.velreren.basecore.utils.ExceptionUtils;

import playrecord.LocalOperation;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewHistoryCache extends DbCache<PlayRecord> {
    public static final String TAG = "ViewHistoryCache";
    /**
     * init and reloadCache replace this with a synchronized wrapper around the loaded list; getAll
     * hands out copies rather than this list.
     */
    private List<PlayRecord> mInfoList = new ArrayList<>();

    public ViewHistoryCache() {
    }

    /**
     * 删除旧的老数据
     * @param playRecord Data objects to be saved
     */
    private void aggregatePlayRecord(PlayRecord playRecord) {
        // When the ID is already cached, only its old list entry is removed here, and saveInternal
        // later overwrites the map entry. For keyType 2 with a cached albumId key, the album-keyed
        // record leaves the list, the map and storage. For example, record X with albumId A drops
        // the entry stored under A.
        if (mCacheData.containsKey(playRecord.getID())) {
            synchronized (mInfoList) {
                mInfoList.remove(mCacheData.get(playRecord.getID()));
                if (playRecord.keyType == 2 && !StringUtils2.isEmpty((playRecord.albumId)) && mCacheData.containsKey(playRecord.albumId)) {
                    mInfoList.remove(mCacheData.get(playRecord.albumId));
                    persistentDelete((mCacheData.get(playRecord.albumId)));
                    mCacheData.remove(playRecord.albumId);
                }
            }
        } else {
            if (playRecord.keyType == 2) {
                synchronized (mInfoList) {
                    if (!StringUtils2.isEmpty((playRecord.albumId)) && mCacheData.containsKey(playRecord.albumId)) {
                        mInfoList.remove(mCacheData.get(playRecord.albumId));
                        persistentDelete((mCacheData.get(playRecord.albumId)));
                        mCacheData.remove(playRecord.albumId);
                    }
                }
            } else if (playRecord.channelId == 3) {
                // drop every record of this channel that shares the album id
                synchronized (mInfoList) {
                    // Iterator.remove keeps the traversal valid while matches are dropped; each
                    // match also leaves the map and is deleted from storage.
                    Iterator<PlayRecord> ite = mInfoList.iterator();
                    while (ite.hasNext()) {
                        PlayRecord item = ite.next();
                        if (item != null && item.channelId == 3 && item.albumId != null && playRecord.albumId != null && item.albumId.equals(playRecord.albumId)) {
                            ite.remove();
                            mCacheData.remove(item.getID());
                            persistentDelete(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the cached instance from mInfoList through its mCacheData entry, then returns
     * whatever DbCache.delete reports for the id.
     */
    private boolean deleteInternal(String id) {
        if (mCacheData.containsKey(id)) {
            mInfoList.remove(mCacheData.get(id));
        }
        return super.delete(id);
    }

    private boolean deleteListInternal(List<PlayRecord> list) {
        // Works on a copy so changes to the caller's list do not affect the loop. The same copy,
        // including items with empty IDs, goes to storage.
        List<PlayRecord> exList = new ArrayList(list);
        boolean ret = false;
        for (PlayRecord item : exList) {
            if (StringUtils2.isEmpty((item.getID()))) {
                continue;
            }
            final PlayRecord r = mCacheData.remove(item.getID());
            mInfoList.remove(r);
            // != binds tighter than |, so this is ret | (r != null). The result is true once any
            // item was cached: a cached item a plus an uncached item b gives true.
            ret = ret | r != null;
        }
        persistentDeleteList(exList);
        return ret;
    }

    // binary search on addTime, newest first, dropping null entries on the way
    private void insert(List<PlayRecord> list, PlayRecord playRecord) {
        if (null == playRecord) {
            return;
        }
        // Example with addTimes 30, 20, 10 and a new record at 15: m=1 (20) moves sl to 2, then
        // m=2 (10) moves sr to 1. The loop ends and 15 lands at index 2.
        int sl = 0;
        int sr = list.size() - 1;
        int m = 0;
        while (sl <= sr) {
            m = (sl + sr) / 2;
            if (null == list.get(m)) {
                list.remove(m);
                sr--;
                continue;
            }
            if (playRecord.addTime == list.get(m).addTime) {
                break;
            } else if (playRecord.addTime > list.get(m).addTime) {
                sr = m - 1;
            } else {
                sl = m + 1;
                // Keeps m on the insertion slot if the loop ends after a move to the right, so a
                // record older than all others goes at the end.
                m = sl;
            }
        }
        // On an empty list m stays 0. A RuntimeException from add is logged, and the record is
        // left out of the list.
        try {
            mInfoList.add(m, playRecord);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void persistentDeleteListInternal(List<PlayRecord> list) {
        // There is no empty check here; PlayRecordTask copies the list and skips empty DELETE
        // work.
        TaskDispatcher.dispatch(new PlayRecordTask(LocalOperation.DELETE, list, null));
    }

    private void persistentSaveListInternal(List<PlayRecord> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        TaskDispatcher.dispatch(new PlayRecordTask(LocalOperation.ADD, list, null));
    }

    private void saveInternal(PlayRecord playRecord) {
        // Records without an ID are ignored, because both structures are keyed by it.
        if (null == playRecord || StringUtils2.isEmpty((playRecord.getID()))) {
            return;
        }
        // Other types only replace their own older entry by ID; the put below then swaps the map
        // entry for the new instance.
        if (playRecord.type == 1 || playRecord.type == 7) {
            aggregatePlayRecord(playRecord);
        } else if (mCacheData.containsKey(playRecord.getID())) {
            mInfoList.remove(mCacheData.get(playRecord.getID()));
        }
        synchronized (mInfoList) {
            insert(mInfoList, playRecord);
        }
        mCacheData.put(playRecord.getID(), playRecord);
    }

    /**
     * Each hook logs, runs the matching Internal method and catches any Exception. The exception
     * is rethrown when DebugLog.isDebug() is true; otherwise it is printed, and the boolean hooks
     * return false.
     */
    public static class ViewHistoryCacheHooks {
        static boolean hookDelete(ViewHistoryCache _this, String id) {
            DebugLog.i(TAG, "hook delete");
            try {
                return _this.deleteInternal(id);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
                return false;
            }
        }

        static boolean hookDeleteList(ViewHistoryCache _this, List list) {
            DebugLog.i(TAG, "hook deleteList");
            try {
                return _this.deleteListInternal(list);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
                return false;
            }
        }

        static void hookPersistentDeleteList(ViewHistoryCache _this, List list) {
            DebugLog.i(TAG, "hook persistentDeleteList start");
            try {
                _this.persistentDeleteListInternal(list);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            DebugLog.i(TAG, "hook persistentDeleteList end");
        }

        static void hookPersistentSaveList(ViewHistoryCache _this, List list) {
            DebugLog.i(TAG, "hook persistentSaveList start");
            try {
                _this.persistentSaveListInternal(list);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            DebugLog.i(TAG, "hookPersistentSaveList end");
        }

        static void hookSave(ViewHistoryCache _this, PlayRecord playRecord) {
            DebugLog.i(TAG, "hook save start");
            try {
                _this.saveInternal(playRecord);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            DebugLog.i(TAG, "hook save end");
        }
    }

    @Override
    public void cleanCacheOnly() {
        // Clears the ordered list together with the base cache so the two stay in step.
        mInfoList.clear();
        super.cleanCacheOnly();
    }

    @Override
    public void deleteAll() {
        mInfoList.clear();
        super.deleteAll();
    }

    @Override
    public List<PlayRecord> getAll() {
        return new ArrayList<>(mInfoList);
    }

    @Override
    public void init() {
        Logger2.log("PLAY_RECORD", TAG, ">>>>>>>>>>>>>ViewHistoryCache init start>>>>>>>>>>>>>>>>>");
        // The QUERY task runs asynchronously; a null result leaves the cache unchanged.
        TaskDispatcher.dispatch(new PlayRecordTask(LocalOperation.QUERY, null, new BaseTask.TaskCallback() {
            @Override
            public void onResult(int code, Object result) {
                if (result != null) {
                    synchronized (ViewHistoryCache.this) {
                        List<PlayRecord> data = (List<PlayRecord>) result;
                        // Wraps the loaded list itself. Records with empty IDs stay in the list
                        // but are not mapped.
                        mInfoList = Collections.synchronizedList(data);

                        try {
                            for (PlayRecord item : mInfoList) {
                                if (!StringUtils2.isEmpty((item.getID()))) {
                                    mCacheData.put(item.getID(), item);
                                    Logger2.log("PLAY_RECORD", TAG, item.getID() + ": " + item);
                                }
                            }
                        } catch (ConcurrentModificationException e) {
                            // A concurrent change stops the fill here, leaving later records out
                            // of mCacheData.
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }

                Logger2.log("PLAY_RECORD", TAG, "<<<<<<<<<<<<<<<<<<<ViewHistoryCache end<<<<<<<<<<<<<<<<");
            }
        }));
    }

    @Override
    public void reloadCache(List<PlayRecord> mAllInfoList) {
        // Null is ignored. Otherwise the old data is cleared, and the given list becomes mInfoList
        // through a synchronized wrapper backed by it, which is locked while the map is refilled.
        if (mAllInfoList == null) {
            return;
        }
        cleanCacheOnly();
        synchronized ((mInfoList = Collections.synchronizedList(mAllInfoList))) {
            for (PlayRecord item : mInfoList) {
                if (!StringUtils2.isEmpty((item.getID()))) {
                    mCacheData.put(item.getID(), item);
                }
            }
        }
    }

    @Override
    protected void persistentDelete(PlayRecord playRecord) {
        // Wraps one record in a list so that single deletes take the same hooked path as list
        // deletes.
        if (playRecord == null) {
            return;
        }
        List<PlayRecord> list = new ArrayList<>();
        list.add(playRecord);
        persistentDeleteList(list);
    }

    @Override
    protected void persistentSave(PlayRecord playRecord) {
        if (playRecord == null) {
            return;
        }
        List<PlayRecord> list = new ArrayList<>();
        list.add(playRecord);
        persistentSaveList(list);
    }

    @Override
    public void save(PlayRecord playRecord) {
        // Updates memory only; storage writes come from save(List) and from the deletes inside
        // aggregatePlayRecord.
        ViewHistoryCacheHooks.hookSave(this, playRecord);
    }

    @Override
    public void save(List<PlayRecord> list) {
        // Each non-null item is saved in memory, then the whole list, nulls included, is persisted
        // in one ADD task.
        if (!CollectionUtils.isEmpty(list)) {
            for (PlayRecord item : list) {
                if (item != null)
                    save(item);
            }
            persistentSaveList(list);
        }
    }

    @Override
    public PlayRecord getData(String s) {
        // Looks up the ID directly first. If that fails, a linear scan returns the first record,
        // in map iteration order, whose albumId equals the key and whose videoType and type are
        // both 1. Otherwise the method returns null.
        PlayRecord playRecord = mCacheData.get(s);
        if (playRecord != null) {
            return playRecord;
        } else {
            for (Map.Entry<String, PlayRecord> item : mCacheData.entrySet()) {
                playRecord = item.getValue();
                if (playRecord != null && (!StringUtils2.isEmpty((playRecord.albumId)) && playRecord.albumId.equals(s)) && (playRecord.videoType == 1 && playRecord.type == 1)) {
                    Logger2.e("PLAY_RECORD", TAG, "getData(兼容之前版本综艺按照aid查询): key = ", s, ", return ", playRecord.toString());
                    return playRecord;
                }
            }
        }
        return null;
    }

    @Override
    public boolean delete(String id) {
        return ViewHistoryCacheHooks.hookDelete(this, id);
    }

    @Override
    public boolean deleteList(List list) {
        return ViewHistoryCacheHooks.hookDeleteList(this, list);
    }

    @Override
    protected void persistentDeleteList(List list) {
        // Routes list persistence through the hooks, so persistentDelete and persistentSave also
        // end up as PlayRecordTask jobs.
        ViewHistoryCacheHooks.hookPersistentDeleteList(this, list);
    }

    @Override
    protected void persistentSaveList(List list) {
        ViewHistoryCacheHooks.hookPersistentSaveList(this, list);
    }
}
