/*
 * Keeps the user's favourites in two registered caches and keeps them in step with the cloud.
 * Cache id 2 holds QidanInfor records and cache id 3 holds CollectionItem keys; initCache
 * registers both, and isFavored reads only id 3. Adding writes both caches, with the records
 * marked syncStatus 1, and then sends their keys through CollectionSyncer. Deleting either drops
 * never-synced records or marks them updateStatus 1, then calls a cloud delete or clear followed
 * by a full sync. A login sync replaces cache 2 with the cloud list and notifies listeners, and
 * logout empties both caches; two SharedPreferences flags record a pending clear-all and the login
 * merge state.
 */
package app.collection4;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.basecore.dbcache.ICache;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.collection.exbean.QidanInfor;

import bean.CollectionItem;
import bean.VerticalToDeleteInfo;
import app.collection2.CollectionSyncer;
import app.callback.AddCallback;
import app.callback.ListCallback;
import app.callback.ResultCallback;
import app.collection.cache.CollectionCache;
import app.collection.cache.CollectionUpdateCache;
import app.dialog2.ToastHelper;
import app.playlist.PlaylistType;
import cloud.ixvano.CloudCollectionApi;
import collection.CollectionUpdateOperator;
import collection.DbManager;
import collection.VerticalToDeleteCollectionOperator;
import storage3.StorageHolder;
import logging.Logger2;

/**
 * 负责托管基础能力
 */
public class CollectionController {

    /**
     * Singleton object
     */
    private static volatile CollectionController instance = null;

    /**
     * The listeners to listen collection change events.
     */
    private static volatile List<CollectionController.CollectionListener> listeners;

    /**
     * Creates a CollectionController object.
     */
    private CollectionController() {
    }

    /**
     * Login success callback
     */
    private class LoginSyncCallback implements ListCallback<QidanInfor> {
        /**
         * Read success, replace the local collections and notify listeners.
         *
         * @param list {@link List}
         */
        @Override
        public void onItemsLoaded(List<QidanInfor> list) {
            Logger2.log("CLOUD_COLLECTION", "CollectionController", "GetCollectionByLogin success!");
            // Cache 2 is emptied before the cloud list is stored, so records kept before the login
            // are not left alongside the cloud list.
            clearLocalCollections();
            DbCacheManager.getInstance().putAll(2, list);
            // notify listener LOADED
            if (!StringUtils2.isEmptyCollection(listeners)) {
                // Each non-null registered listener receives the same list object that was just
                // stored; null entries in the listener list are skipped.
                for (CollectionController.CollectionListener listener : listeners) {
                    if (listener != null) {
                        listener.onLoaded(list);
                    }
                }
            }
        }

        /**
         * Loading failed, only logged.
         */
        @Override
        public void onStateChanged(boolean loading) {
            Logger2.log("CLOUD_COLLECTION", "CollectionController", "GetCollectionByLogin error!");
        }
    }

    /**
     * Sets syncStatus 1 on each non-null record, the state that getUnsyncedAddedCollections looks
     * for and that deleteCollection treats as added locally but not yet on the server, then stores
     * the whole list in cache 2. The flag is set on the caller's own objects.
     */
    private void saveToCache(List<QidanInfor> listQidanInfoSave) {
        for (QidanInfor qidanInfo : listQidanInfoSave) {
            if (qidanInfo != null)
                qidanInfo.syncStatus = 1;
        }
        DbCacheManager.getInstance().putAll(2, listQidanInfoSave);
    }

    /**
     * If is clear, clear both caches.
     * Else, remove the deleted items from the update cache.
     *
     * @param list
     * @param clear true mean clear all the data
     */
    private void recordDeletions(List<QidanInfor> list, boolean clear) {
        // With clear set the list is not read, so it may be null; both cache 2 and cache 3 are
        // emptied.
        if (clear) {
            DbCacheManager.getInstance().clear(2);
            DbCacheManager.getInstance().clear(3);
        } else {
            // Only subType and subKey are copied, so removal from cache 3 depends on those two
            // fields; a null record still adds an empty CollectionItem.
            List<CollectionItem> items = new ArrayList<>();
            for (QidanInfor qidanInfo : list) {
                CollectionItem item = new CollectionItem();
                if (qidanInfo != null) {
                    item.subType = qidanInfo.subType;
                    item.subKey = qidanInfo.subKey;
                }
                items.add(item);
            }
            DbCacheManager.getInstance().removeAll(3, items);
        }
    }

    /**
     * Gets a CollectionController singleton object.
     *
     * @return CollectionController
     */
    public static CollectionController getInstance() {
        // Double-checked locking: the unlocked read skips the lock once the instance exists, and
        // the volatile field lets the second check see a fully built object.
        if (instance == null) {
            synchronized (CollectionController.class) {
                if (instance == null) {
                    instance = new CollectionController();
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否已经被收藏?
     *
     * @param videoType
     * @param Data
     * @return true 已经被收藏
     */
    public boolean isFavored(int videoType, String Data) {

        // The lookup key joins type and id with an underscore, for example type 2 and id "55" give
        // "2_55". Only cache 3 is checked, so an item counts as favoured as soon as saveCollection
        // records it there, before any cloud sync.
        String subKey = videoType + "_" + Data;

        CollectionItem iCollectionItem = (CollectionItem) DbCacheManager.getInstance().get(3, subKey);

        if (iCollectionItem != null) {
            Logger2.logArgs("CLOUD_COLLECTION", "CollectionController", "checkFavor: true[belong to collection]! subType = ", videoType, ", subKey = ", Data);
            return true;
        }

        Logger2.logArgs("CLOUD_COLLECTION", "CollectionController", "checkFavor: false! subType = ", videoType, ", subKey = ", Data);
        return false;
    }


    /**
     * 取消收藏
     *
     * @param iList
     * @param isClear
     */
    public void deleteCollection(List<QidanInfor> iList, ResultCallback callback, boolean isClear) {
        // delete nothing.
        if (!isClear && StringUtils2.isEmptyList(iList)) {
            // A targeted delete with no items does nothing: no callback, no toast and no sync.
            return;
        }
        if (isClear) {
            Logger2.logArgs("CLOUD_COLLECTION", "CollectionController", "clear = ", isClear);
        } else {
            Logger2.logArgs("CLOUD_COLLECTION", "CollectionController", "clear = ", isClear, ", params = ", iList != null ? iList.toString() : "null");
        }
        // remove the deleted items from the update cache, or clear all caches.
        recordDeletions(iList, isClear);

        // The callback and toast fire before the cache writes and cloud calls below, so success is
        // reported without waiting for the server.
        if (callback != null) {
            Logger2.log("CLOUD_COLLECTION", "CollectionController", "deleteCollection: start callback");
            callback.onSuccess();
        }
        ToastHelper.showTextToast(QyContext.getAppContext(), "已取消收藏");
        // In clear mode the list may be null; replacing it with an empty list makes the loops
        // below do nothing.
        if (iList == null) {
            iList = new ArrayList<>();
        }
        List<VerticalToDeleteInfo> verticalToDeleteInfos = new ArrayList<>();
        // A deleted record of subType 10 is logged as vertical type 2, and any other record with
        // template 3 as vertical type 1, each stamped with the current time in seconds; the
        // continue keeps a subType 10 record from being logged twice.
        for (QidanInfor qidanInfor : iList) {
            if (qidanInfor.subType == 10) {
                VerticalToDeleteInfo verticalToDeleteInfo = new VerticalToDeleteInfo();
                verticalToDeleteInfo.type = 2;
                verticalToDeleteInfo.verticalId = qidanInfor.subKey;
                verticalToDeleteInfo.addTime = System.currentTimeMillis() / 1000;
                verticalToDeleteInfos.add(verticalToDeleteInfo);
                continue;
            }

            if (qidanInfor.template == 3) {
                VerticalToDeleteInfo verticalToDeleteInfo = new VerticalToDeleteInfo();
                verticalToDeleteInfo.type = 1;
                verticalToDeleteInfo.verticalId = qidanInfor.subKey;
                verticalToDeleteInfo.addTime = System.currentTimeMillis() / 1000;
                verticalToDeleteInfos.add(verticalToDeleteInfo);
            }
        }
        VerticalToDeleteCollectionOperator.getInstance().insertAll(verticalToDeleteInfos);

        List<QidanInfor> qidanInfor2Update = new ArrayList<>();
        for (QidanInfor qidanInfor : iList) {
            // A record found in cache 2 with syncStatus 1 was added locally but never confirmed by
            // the server, so it is removed outright instead of being sent as a delete. In clear
            // mode, cache 2 was already emptied by recordDeletions above.
            QidanInfor infor = (QidanInfor) DbCacheManager.getInstance().get(2, qidanInfor.getID());
            // still in add local list, but haven't been add to server, directly delete it.
            if (infor != null && infor.syncStatus == 1) {
                DbCacheManager.getInstance().remove(2, infor.getID());
                continue;
            }

            // When clearing, only collection types 10 to 13 are marked for update.
            if (isClear) {
                // In clear mode only subTypes 10 to 13 are marked and written back; other records
                // are left out.
                if (qidanInfor.subType != 10
                        && qidanInfor.subType != 11
                        && qidanInfor.subType != 12
                        && qidanInfor.subType != 13) {
                    continue;
                }
            }

            // updateStatus 1 marks a pending delete: getLocalCollections and
            // getUnsyncedAddedCollections both skip such records, and writing them back to cache 2
            // keeps them there for the sync calls below.
            qidanInfor.updateStatus = 1;
            qidanInfor2Update.add(qidanInfor);
        }
        if (qidanInfor2Update.size() > 0) {
            DbCacheManager.getInstance().putAll(2, qidanInfor2Update);
        }
        // record the Clear flag
        if (isClear) {
            // The flag persists the clear request, and isClearFlagSet reads it back.
            SharedPreferencesFactory.set(QyContext.getAppContext(), "DELETED_ALL_COLLECTION", true);
            CloudCollectionApi.clearAll(null);
        } else {
            CloudCollectionApi.deleteBatch(null);
        }
        // Both paths end with a full sync that has no result callback.
        CollectionSyncer.syncCollections(QyContext.getAppContext(), null);
    }

    /**
     * Added collections that are not yet synced to the cloud.
     *
     * @return
     */
    public List<QidanInfor> getUnsyncedAddedCollections() {
        // Reads all of cache 2. subType 10 records are never reported, and a record qualifies only
        // if it was added locally (syncStatus 1) and is not pending deletion (updateStatus other
        // than 1).
        List<QidanInfor> keysAll = (List<QidanInfor>) DbCacheManager.getInstance().getAll(2);
        List<QidanInfor> keysUnSync = new ArrayList<>();
        if (!StringUtils2.isEmptyList(keysAll)) {
            for (QidanInfor info : keysAll) {
                if (info.subType == 10)
                    continue;

                if (info.syncStatus == 1 && info.updateStatus != 1) {
                    keysUnSync.add(info);
                }
            }
        }
        Logger2.logArgs("CLOUD_COLLECTION", "CollectionController", "getAddedVideoCollectionNeedSync: ", keysUnSync.toString());
        return keysUnSync;
    }

    /**
     * Returns the flag stored by a clear-all delete, or false when nothing has been stored.
     */
    public boolean isClearFlagSet() {
        boolean clearFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "DELETED_ALL_COLLECTION", false);
        Logger2.logArgs("CLOUD_COLLECTION", "CollectionController", "getClearCollectionFlag = ", clearFlag);
        return clearFlag;
    }

    /**
     * Returns the visible local collection in a new list. Null entries, subTypes 10 to 13, subType
     * 0, the like-video playlist type and records pending deletion (updateStatus 1) are filtered
     * out.
     */
    public List<QidanInfor> getLocalCollections() {

        List<QidanInfor> qidanInfoVideos = (List<QidanInfor>) DbCacheManager.getInstance().getAll(2);
        List<QidanInfor> qidanInfoVideosAfter = new ArrayList<>();

        if (!StringUtils2.isEmptyList(qidanInfoVideos)) {
            for (QidanInfor infor : qidanInfoVideos) {
                if (infor == null) {
                    continue;
                }
                if (infor.subType == 10 || infor.subType == 11 || infor.subType == 12 || infor.subType == 13 // qidan type
                        || infor.subType == 0 || infor.subType == PlaylistType.LIKE_VIDEOList.getCode()) { // playlist type
                    continue;
                }
                if (infor.updateStatus == 1) {
                    continue;
                }
                qidanInfoVideosAfter.add(infor);
            }
        }

        return qidanInfoVideosAfter;
    }

    /**
     * Builds "type@subKey@cid" for each unsynced item, joined by commas. For example,
     * types 1 and 7 with ids "a" and "b" and cids 2 and -1 give "1@a@2,7@b@-1". Entries with no id
     * are skipped without leaving a stray comma; if none remain the result is "".
     */
    public String getUnsyncedKeysString() {
        Logger2.log("CLOUD_COLLECTION", "CollectionController", "getQidanKeysOfAddedCollectionToSync");
        // The string covers only local additions that are neither synced nor pending deletion,
        // across all of cache 2 and not just one batch.
        List<QidanInfor> listQidan = getUnsyncedAddedCollections();
        if (StringUtils2.isEmptyList(listQidan))
            return "";
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (int i = 0; i < listQidan.size(); i++) {
            QidanInfor qidanInfor = listQidan.get(i);
            if (qidanInfor == null || StringUtils2.isEmptyStr(qidanInfor.subKey)) {
                Logger2.logArgs("CLOUD_COLLECTION", "CollectionController", "getQidanKeysOfAddedCollectionToSync: invalid param is ",
                        qidanInfor == null ? "null" : qidanInfor.toString()
                );
                continue;
            }
            // isFirst is cleared only after an entry has been written, so skipping a leading
            // invalid entry does not produce a leading comma.
            if (isFirst) {
                stringBuilder.append(qidanInfor.subType);
                stringBuilder.append("@");
                stringBuilder.append(qidanInfor.subKey);
                stringBuilder.append("@");
                stringBuilder.append(qidanInfor.cid);
                isFirst = false;
            } else {
                stringBuilder.append(",");
                stringBuilder.append(qidanInfor.subType);
                stringBuilder.append("@");
                stringBuilder.append(qidanInfor.subKey);
                stringBuilder.append("@");
                stringBuilder.append(qidanInfor.cid);
            }

        }
        return stringBuilder.toString();
    }

    /**
     * Checked the collection of the login user had merged
     *
     * @return true or false
     */
    public boolean isCollectionMerged() {
        // Defaults to true when nothing has been stored; syncAfterLogin sets it to false.
        boolean isMerged = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "LOGIN_USER_COLLECTION_MERGED", true);
        Logger2.logArgs("CLOUD_COLLECTION", "CollectionController",
                "ifCollectionHasMerged = ", isMerged);
        return isMerged;
    }

    public interface CollectionListener {

        /**
         * Listener loaded.
         *
         * @param list {@link List}
         */
        void onLoaded(List<QidanInfor> list);
    }

    /**
     * Clear local collections.
     */
    public void clearLocalCollections() {
        // Empties only cache 2; the update cache 3 is left as it is.
        DbCacheManager.getInstance().clear(2);
    }

    /**
     * 初始化数据缓存
     */
    public void initCache() {
        // Registers the record cache as id 2 and the key cache as id 3, the ids every cache call
        // in this class uses; each cache is initialised before it is registered.
        Logger2.log("CLOUD_COLLECTION", "CollectionController", "initCache");
        CollectionCache collectionCache;
        collectionCache = new CollectionCache();
        collectionCache.init();
        DbCacheManager.getInstance().register(2, collectionCache);

        ICache<CollectionItem> updateCache;
        updateCache = new CollectionUpdateCache();
        updateCache.init();
        DbCacheManager.getInstance().register(3, updateCache);
    }


    /**
     * 外部初始化数据库
     */
    public void initDatabase(Context context) {
        Logger2.log("CLOUD_COLLECTION", "CollectionController", "initDatabase");
        // Sets the shared storage instances and the vertical-delete operator that deleteCollection
        // writes to.
        StorageHolder.setDbInstance(new DbManager(context));
        StorageHolder.setCacheInstance(new CollectionUpdateOperator(context));
        VerticalToDeleteCollectionOperator.setInstance(new VerticalToDeleteCollectionOperator(context));
    }

    /**
     * 收藏上报
     *
     * @param qidanInfoList
     */
    public void saveCollection(List<QidanInfor> qidanInfoList, AddCallback iCollectionRespCallback) {
        // An empty list reports onAddError and stops before any cache write.
        if (StringUtils2.isEmptyList(qidanInfoList)) {
            if (iCollectionRespCallback != null)
                iCollectionRespCallback.onAddError();
            return;
        }

        // 过滤掉不正确的数据
        Iterator<QidanInfor> iterator = qidanInfoList.iterator();
        // Entries that are null or have an empty subKey are removed from the caller's own list
        // through the iterator, so the list passed in must support removal.
        while (iterator.hasNext()) {
            QidanInfor qidanInfor = iterator.next();
            if (qidanInfor == null || StringUtils2.isEmptyStr(qidanInfor.subKey)) {
                iterator.remove();
                Logger2.log("CLOUD_COLLECTION", "CollectionController", "saveCollectionFromPlayer: remove invalid qidaninfo!");
                continue;
            }
        }

        // If filtering removed every entry, the call fails in the same way as an empty input.
        if (!StringUtils2.isEmptyList(qidanInfoList)) {
            Logger2.logArgs("CLOUD_COLLECTION", "CollectionController", "saveCollectionFromPlayer: ", qidanInfoList.toString());
        } else {
            Logger2.log("CLOUD_COLLECTION", "CollectionController", "saveCollectionFromPlayer: param is invalid totally!");
            if (iCollectionRespCallback != null)
                iCollectionRespCallback.onAddError();
            return;
        }

        // Save to DbCache, marked as not yet synced.
        saveToCache(qidanInfoList);

        // Record the added items in the update cache.
        List<CollectionItem> items = new ArrayList<>();
        // Each item is recorded in cache 3 with stateValue 0 and the same subType and subKey that
        // recordDeletions later uses to remove it.
        for (QidanInfor qidanInfo : qidanInfoList) {
            CollectionItem item = new CollectionItem();
            item.subKey = qidanInfo.subKey;
            item.subType = qidanInfo.subType;
            item.stateValue = 0;
            items.add(item);
        }
        DbCacheManager.getInstance().putAll(3, items);

        // A successful upload triggers a full sync, and an upload error is ignored.
        CollectionSyncer.addCollections(getUnsyncedKeysString(), new AddCallback() {
            @Override
            public void onAddError() {

            }

            @Override
            public void onAddSuccess() {
                CollectionSyncer.syncCollections(QyContext.getAppContext(), null);
            }
        });

        // Success and the toast are reported right after the upload is started, without waiting
        // for its result.
        if (iCollectionRespCallback != null) {
            Logger2.log("CLOUD_COLLECTION", "CollectionController", "saveCollectionFromPlayer: start callback");
            iCollectionRespCallback.onAddSuccess();
        }
        ToastHelper.showTextToast(QyContext.getAppContext(), "收藏成功，可在\"个人中心\"查看");
    }

    /**
     * Sets whether the collection of the login user has been merged.
     *
     * @param hasMerged {@code true} the data has already merged
     */
    public void setCollectionMerged(boolean hasMerged) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "LOGIN_USER_COLLECTION_MERGED", hasMerged);
    }

    /**
     * login success, sync collection data. The callback will store the data to db and notify listeners.
     */
    public void syncAfterLogin() {
        Logger2.log("CLOUD_COLLECTION", "CollectionController", "syncAfterLogin");
        // The merged flag is reset before syncing; LoginSyncCallback then replaces cache 2 with
        // the cloud list and notifies listeners.
        setCollectionMerged(false);
        CollectionSyncer.syncCollections(QyContext.getAppContext(), new LoginSyncCallback());
    }

    /**
     * logout success. Clear all the cloud data and cache.
     */
    public void syncAfterLogout() {
        Logger2.log("CLOUD_COLLECTION", "CollectionController", "syncAfterLogout");
        // The cloud data is cleared first with no callback, then cache 2 and cache 3 are emptied
        // locally.
        CollectionSyncer.clearCloud(null);
        clearLocalCollections();
        // clear the collection update cache.
        DbCacheManager.getInstance().clear(3);
    }
}
