/*
 * Caches pending collection change records in the inherited mCacheData map keyed by ID. Every
 * change is mirrored to storage through a CollectionOperationTask with QUERY, ADD or DELETE.
 * Single-item persistence wraps the item in a one-element list, so all writes go through the list
 * methods. init fills the map asynchronously, reloadCache does nothing, and no ordering is kept.
 */
package app.collection.cache;

import app.collection.CollectionOperationTask;
import bean.CollectionItem;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import org.velreren.basecore.dbcache.DbCache;

import storage3.DbOperation;

import task.BaseTask;
import task.TaskDispatcher;

public class CollectionUpdateCache extends DbCache<CollectionItem> {

    @Override
    public CollectionItem getData(String id) {
        // A null or empty id returns null without touching the map.
        if (!StringUtils2.isEmpty(id)) {
            return mCacheData.get(id);
        }
        return null;
    }

    @Override
    protected void persistentDelete(CollectionItem item) {
        // One-element list so single deletes share the batch DELETE path.
        List<CollectionItem> list = new ArrayList<>();
        list.add(item);
        persistentDeleteList(list);
    }

    @Override
    protected void persistentSave(CollectionItem item) {
        List<CollectionItem> list = new ArrayList<>();
        list.add(item);
        persistentSaveList(list);
    }

    @Override
    public boolean deleteList(List<CollectionItem> list) {
        // A null list returns false and dispatches nothing.
        if (list == null) return false;
        List<CollectionItem> tmpList = new ArrayList<>(list);
        boolean result = false;
        for (CollectionItem updateItem : tmpList) {
            // Null items, empty IDs and uncached IDs leave the map alone, but they remain in
            // tmpList and are still passed to persistence.
            if (updateItem == null || StringUtils2.isEmpty(updateItem.getID()) ||
                    !mCacheData.containsKey(updateItem.getID())) {
                continue;
            }
            result |= mCacheData.remove(updateItem.getID()) != null;
        }
        persistentDeleteList(tmpList);
        return result;
    }

    /**
     * 获取列表结构的所有数据
     */
    @Override
    public List<CollectionItem> getAll() {
        // Order follows the map's iteration order.
        return new ArrayList<>(mCacheData.values());
    }

    @Override
    public void init() {
        Logger2.log("CLOUD_COLLECTION", "CollectionUpdateCache # ", ">>>>>>>>>>CollectionUpdateCache init start>>>>>>>>>>");
        TaskDispatcher.dispatch(new CollectionOperationTask(DbOperation.QUERY, null, new BaseTask.TaskCallback() {
		@Override
		public void onResult(int callbackType, Object result) {
			// A null result leaves the map as it was. Otherwise entries are merged in, not
			// replacing the existing contents.
			if (result != null) {
				List<CollectionItem> list = (List) result;
				for (CollectionItem item : list) {
					mCacheData.put(item.getID(), item);
				}
			}

			Logger2.log("CLOUD_COLLECTION", "CollectionUpdateCache # ", "<<<<<<<<<<<CollectionUpdateCache init end<<<<<<<<<<<<<<<");
		}
            }));

    }

    /**
     * Empty body: a reload leaves the cache unchanged.
     */
    @Override
    public void reloadCache(List<CollectionItem> list) {

    }

    @Override
    protected void persistentDeleteList(List<CollectionItem> list) {
        TaskDispatcher.dispatch(new CollectionOperationTask(DbOperation.DELETE, list, null));
    }

    @Override
    protected void persistentSaveList(List<CollectionItem> list) {
        TaskDispatcher.dispatch(new CollectionOperationTask(DbOperation.ADD, list, null));
    }

    @Override
    public void save(List<CollectionItem> list) {
        // A null or empty list returns before any task is dispatched.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (CollectionItem updateRecord : list) {
            if (updateRecord != null) {
                // Null entries are skipped in the map, but the full list is handed to
                // persistentSaveList unchanged.
                mCacheData.put(updateRecord.getID(), updateRecord);
            }
        }
        persistentSaveList(list);
    }


}
