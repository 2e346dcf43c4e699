/*
 * Keeps liked videos in memory twice: the inherited cacheMap, keyed by ID, and mVideoList, which
 * holds the same objects in the order they were saved. Every save, delete and reload updates both,
 * so getAll can return entries in order while lookups go through the map. Storage writes are not
 * run here; each is wrapped in a DBTaskForLikeVideo and queued on DbOperationWrapper. init fills
 * both structures from a queued query whose result arrives later in a callback.
 */
package org.velreren.video.like.model;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.AbstractTask;
import org.velreren.basecore.db.DbOperationWrapper;
import org.velreren.basecore.dbcache.BaseCache;
import org.velreren.video.like.model.bean.LikeVideo;
import org.velreren.video.like.model.db.DBTaskForLikeVideo;
import org.velreren.video.utils.DBOperationType;

public class LikeVideoCache extends BaseCache<LikeVideo> {

    public static final String TAG = "LikeVideoCache # ";

    /**
     * Insertion-ordered view of the cached entries; it must hold the same objects as cacheMap,
     * because removals here use the object taken from the map.
     */
    private List<LikeVideo> mVideoList = new ArrayList<>();

    @Override
    public void reloadCache(List<LikeVideo> videoList) {
        if (videoList == null) {
            return;
        }
        cleanCacheOnly();
        mVideoList = videoList;
        for (LikeVideo video : mVideoList) {
            cacheMap.put(video.getID(), video);
        }
    }

    @Override
    protected void insertToDb(LikeVideo video) {
        DebugLog.d(TAG, "persistentSaveList");

        ArrayList<LikeVideo> list = new ArrayList<>();
        // The database task takes lists, so a single entry is wrapped in one; an add needs no
        // callback.
        list.add(video);

        DbOperationWrapper.addDBTask(new DBTaskForLikeVideo(DBOperationType.ADD, list, null));
    }


    @Override
    protected void insertListToDb(List<LikeVideo> documentTypes) {
        DebugLog.d(TAG, "persistentSaveList list");
        DbOperationWrapper.addDBTask(new DBTaskForLikeVideo(DBOperationType.ADD, documentTypes, null));
    }

    @Override
    protected void deleteFromDb(LikeVideo entity) {
        DebugLog.d(TAG, "persistentDelete");
        if (entity == null) return;
        List<LikeVideo> list = new ArrayList<>();
        list.add(entity);

        // Single deletes go through the list variant so both queue the same DELETE task.
        deleteListFromDb(list);
    }

    @Override
    protected void deleteListFromDb(List<LikeVideo> entities) {
        DebugLog.d(TAG, "persistentDelte list");
        DbOperationWrapper.addDBTask(new DBTaskForLikeVideo(DBOperationType.DELETE, entities, null));
    }

    @Override
    public void cleanCacheOnly() {
        DebugLog.d(TAG, "cleanCacheOnly");
        mVideoList.clear();
        super.cleanCacheOnly();
    }

    @Override
    public boolean delete(String key) {
        DebugLog.d(TAG, "delete: key = ", key);
        // The list entry is found through cacheMap, so it is removed before the base delete runs.
        if (cacheMap.containsKey(key)) {
            mVideoList.remove(cacheMap.get(key));
        }
        return super.delete(key);
    }

    @Override
    public void deleteAll() {
        DebugLog.d(TAG, "deleteAll");
        super.deleteAll();
        mVideoList.clear();
    }

    @Override
    public boolean deleteList(List<LikeVideo> videos) {
        boolean hasDeleteInMem = false;

        // Works on a copy of the argument, so later changes to the caller's list do not reach the
        // queued database task.
        List<LikeVideo> tempList = new ArrayList<>(videos);
        for (LikeVideo video : tempList) {
            LikeVideo removedVideo = cacheMap.remove(video.getID());

            mVideoList.remove(removedVideo);

            // True once any entry was found in memory; for [a, b] with only a cached the result is
            // true, and both a and b are still queued for deletion below.
            hasDeleteInMem = hasDeleteInMem || removedVideo != null;
        }
        deleteListFromDb(tempList);
        return hasDeleteInMem;
    }

    @Override
    public List<LikeVideo> getAll() {
        // Returns a copy so callers cannot reorder or shrink the ordered list.
        return new ArrayList<>(mVideoList);
    }

    @Override
    public void init() {
        DebugLog.d(TAG, ">>>>>>>>>>>>>>>>>>LikeVideoCache init start>>>>>>>>>>>>>>>>>>");
        DbOperationWrapper.addDBTask(new DBTaskForLikeVideo(DBOperationType.QUERY, null, new AbstractTask.CallBack() {
            @Override
            public void callBack(int i, Object o) {
                if (o != null) {
                    // The query result replaces the ordered list and is indexed under the cache's
                    // own lock; a null result leaves the cache unchanged.
                    synchronized (LikeVideoCache.this) {
                        mVideoList = (List<LikeVideo>) o;
                        for (LikeVideo video : mVideoList) {
                            cacheMap.put(video.getID(), video);
                        }
                    }
                }
                DebugLog.d(TAG, "<<<<<<<<<<<<<<<<<<<<<LikeVideoCache init end<<<<<<<<<<<<<<<<<<<<<");
            }
        }));
    }

    /**
     * Moves a re-saved entry to the end: with [a, b, c] and a new b carrying b's ID, the old b is
     * removed and the list becomes [a, c, b]. It reads cacheMap for the previous entry, so both
     * save methods call it before the base save.
     */
    private void maintainOrderedList(LikeVideo video) {
        if (cacheMap.containsKey(video.getID())) {
            LikeVideo oldVideo = cacheMap.get(video.getID());
            mVideoList.remove(oldVideo);
        }
        mVideoList.add(video);
    }

    @Override
    public void save(LikeVideo video) {
        maintainOrderedList(video);
        super.save(video);
    }

    @Override
    public void save(List<LikeVideo> list) {
        for (LikeVideo video : list) {
            maintainOrderedList(video);
        }
        super.save(list);
    }
}
