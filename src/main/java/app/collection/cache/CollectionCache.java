/*
 * Keeps favorite records in memory twice: in the inherited mCacheData map keyed by ID, and in a
 * list kept sorted by CollectionOrder. Changes are written out through background tasks sent to
 * TaskDispatcher. Each mutating override updates the sorted list alongside the map before or after
 * delegating to DbCache. init fills both structures asynchronously from a CollectionQueryTask
 * result, while reloadCache replaces them from a caller's list without persisting anything.
 */
package app.collection.cache;

import app.collection.CollectionAddTask;
import app.collection.CollectionQueryTask;
import app.collection.CollectionSyncTask;

import collection.CollectionOrder;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger2;

import org.velreren.basecore.dbcache.DbCache;
import org.velreren.video.module.collection.exbean.QidanInfor;

import task.BaseTask;
import task.TaskDispatcher;

public class CollectionCache extends DbCache<QidanInfor> {

    /**
     * Sorted view holding the same objects as the map values; getAll hands out copies of it.
     */
    private List<QidanInfor> items = new ArrayList<>();

    /**
     * Looks up the previously cached object by ID in the map, so it must run before the map entry
     * is replaced. That object is removed from the list and the new one appended, then the whole
     * list is re-sorted. Re-saving an ID therefore replaces its entry rather than duplicating it.
     */
    private void insertSorted(QidanInfor item) {
        if (mCacheData.containsKey(item.getID())) {
            items.remove(mCacheData.get(item.getID()));
        }

        items.add(item);
        Collections.sort(items, new CollectionOrder());
    }

    @Override
    protected void persistentDelete(QidanInfor infor) {
        // Removal is persisted through a sync task keyed by subType and subKey, with no callback.
        TaskDispatcher.dispatch(new CollectionSyncTask(infor.subType, infor.subKey, null));
    }

    @Override
    public boolean delete(String id) {
        // The map is read before super.delete removes the entry; afterwards the list object could
        // no longer be found by ID.
        if (mCacheData.containsKey(id)) {
            items.remove(mCacheData.get(id));
        }
        return super.delete(id);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
        items.clear();
    }

    @Override
    public boolean deleteList(List<QidanInfor> list) {
        // Snapshot of the caller's list, used both for iteration and for the batch persisted at
        // the end.
        List<QidanInfor> tmpList = new ArrayList<>(list);
        boolean res = false;

        for (QidanInfor item : tmpList) {
            // Removes from the map directly instead of calling delete, so persistence happens once
            // for the whole batch. For an uncached ID deleteItem is null and res is unchanged, so
            // res is true when at least one ID was cached.
            QidanInfor deleteItem = mCacheData.remove(item.getID());
            items.remove(deleteItem);
            res |= deleteItem != null;
        }
        // The whole snapshot is persisted, including IDs that were not cached.
        persistentDeleteList(tmpList);
        return res;
    }

    @Override
    protected void persistentSave(QidanInfor item) {
        TaskDispatcher.dispatch(new CollectionAddTask(item, null));
    }

    @Override
    public void save(QidanInfor item) {
        // Must precede super.save, because insertSorted needs the old map entry to drop the stale
        // list object.
        insertSorted(item);
        super.save(item);
    }

    /**
     * 获取列表结构的所有数据
     */
    @Override
    public List<QidanInfor> getAll() {
        // A copy, so callers cannot reorder or modify the sorted list.
        return new ArrayList<>(items);
    }

    /**
     * 此处只是初始化了缓存数据
     */
    @Override
    public void init() {
        Logger2.log("CLOUD_COLLECTION", "CollectionCache # ", ">>>>>>>>>>>>>>>>>>>CollectionCache init start>>>>>>>>>>>>>>>>>>>");
        TaskDispatcher.dispatch(new CollectionQueryTask(new BaseTask.TaskCallback() {
            @Override
            public void onResult(int callbackType, Object result) {
                //将QiDanInfo添加到缓存中
                if (result != null) {
                    // The query result list itself becomes the sorted list. Map entries are added
                    // on top of existing ones, not cleared first.
                    items = (List) result;
                    Collections.sort(items, new CollectionOrder());
                    for (QidanInfor item : items) {
                        mCacheData.put(item.getID(), item);
                    }
                }

                Logger2.log("CLOUD_COLLECTION", "CollectionCache # ", "<<<<<<<<<<<<<<<<<CollectionCache init end<<<<<<<<<<<<<<<<<<<");
            }
        }));
    }

    @Override
    protected void persistentDeleteList(List<QidanInfor> list) {
        // A null or empty list dispatches no task.
        if (StringUtils2.isEmptyList(list)) return;
        TaskDispatcher.dispatch(new CollectionSyncTask(list, null));
    }

    @Override
    protected void persistentSaveList(List<QidanInfor> list) {
        TaskDispatcher.dispatch(new CollectionAddTask(list, null));
    }


    @Override
    public void reloadCache(List<QidanInfor> list) {
        if(list != null) {
            // Both structures are cleared first. The caller's list is then adopted and sorted in
            // place, so the caller sees it reordered. A null list leaves the cache untouched.
            cleanCacheOnly();
            items = list;
            Collections.sort(items, new CollectionOrder());
            for (QidanInfor item : items) {
                mCacheData.put(item.getID(), item);
            }
        }
    }

    @Override
    public void save(List<QidanInfor> list) {
        // Each item goes through insertSorted, so the list is re-sorted once per item.
        for (QidanInfor item : list) {
            insertSorted(item);
        }
        super.save(list);
    }

    @Override
    public void cleanCacheOnly() {
        // Clears the map through super and the sorted list here; nothing is persisted.
        super.cleanCacheOnly();
        items.clear();
    }
}
