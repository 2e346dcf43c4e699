package app.collection2;

import android.content.Context;

import app.callback.AddCallback;
import app.callback.ListCallback;
import app.callback.ResultCallback;

import cloud.ixvano.CloudCollectionApi;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.collection.exbean.QidanInfor;

import user.UserManager;

/**
 * Keeps the user's collections in step with the collection server: reads the list, adds the
 * locally added items and clears the server side.
 */
public class CollectionSyncer {
    private static final String TAG = "CollectionSyncer";
    private static final String SUCCESS = "A00000";
    // QidanNewTask actions.
    private static final int ACTION_LIST = 5;
    private static final int ACTION_SAVE_BATCH = 8;
    private static final int PAGE_SIZE = 200;

    private CollectionSyncer() {
    }

    /**
     * Reads every collected item of the user (or of this device when nobody is signed in); the
     * callback gets the items, or onStateChanged(false) when the read failed.
     */
    public static void syncCollections(Context context, final ListCallback<QidanInfor> callback) {
        request(context, "syncCollections", ACTION_LIST, "", new CollectionTask.Callback2() {
            @Override
            public void onSuccess(Object... obj) {
                QidanInfor.ResponseData data = responseData(obj);
                if (data != null && isSuccess(data.code)) {
                    List<QidanInfor> list = data.qidanList != null ? data.qidanList : new java.util.ArrayList<QidanInfor>();
                    for (QidanInfor item : list) {
                        // the list's name and poster, where the collection pages read them
                        item.title = item.videoName;
                        item.imageUrl = item.coverImageUrl;
                    }
                    DebugLog.log(TAG, "syncCollections: ", list.size(), " items");
                    if (callback != null) {
                        callback.onItemsLoaded(list);
                    }
                } else if (callback != null) {
                    callback.onStateChanged(false);
                }
            }

            @Override
            public void onError(HttpException error) {
                DebugLog.log(TAG, "syncCollections failed: ", error);
                if (callback != null) {
                    callback.onStateChanged(false);
                }
            }
        });
    }

    /**
     * Saves the items named by the keys ("subType@subKey", comma separated) on the server.
     */
    public static void addCollections(String keys, final AddCallback callback) {
        request(org.velreren.context.QyContext.getAppContext(), "addCollections", ACTION_SAVE_BATCH, keys,
                new CollectionTask.Callback2() {
                    @Override
                    public void onSuccess(Object... obj) {
                        QidanInfor.ResponseData data = responseData(obj);
                        boolean saved = data != null && isSuccess(data.code);
                        if (saved) {
                            markSynced(keys);
                        }
                        if (callback == null) {
                            return;
                        }
                        if (saved) {
                            callback.onAddSuccess();
                        } else {
                            callback.onAddError();
                        }
                    }

                    @Override
                    public void onError(HttpException error) {
                        if (callback != null) {
                            callback.onAddError();
                        }
                    }
                });
    }

    /**
     * The local items of the keys ("subType@subKey[@cid]") are on the server now: they lose the
     * not-yet-synced mark (syncStatus 1), so that removing one also removes it from the server.
     */
    private static void markSynced(String keys) {
        List<QidanInfor> synced = new java.util.ArrayList<>();
        for (String key : keys.split(",")) {
            String[] parts = key.split("@");
            if (parts.length < 2) {
                continue;
            }
            Object item = DbCacheManager.getInstance().get(2, parts[0] + "_" + parts[1]);
            if (item instanceof QidanInfor && ((QidanInfor) item).syncStatus == 1) {
                ((QidanInfor) item).syncStatus = 0;
                synced.add((QidanInfor) item);
            }
        }
        if (!synced.isEmpty()) {
            DbCacheManager.getInstance().putAll(2, synced);
        }
    }

    /** Deletes every collection of the user on the server. */
    public static void clearCloud(ResultCallback callback) {
        CloudCollectionApi.clearAll(callback);
    }

    private static void request(Context context, String from, int action, String qidanKey, CollectionTask.Callback2 callback) {
        final QidanNewTask task = new QidanNewTask();
        boolean login = UserManager.isLogin();
        task.fetch(from, context, task.new ResponseConverter() {
            @Override
            public boolean isSuccessData(Object data) {
                return data != null;
            }
        }, callback, login, action, login ? UserManager.getAuthCookie() : "", 0, "", 0, 1, PAGE_SIZE, 1,
                qidanKey == null ? "" : qidanKey, "");
    }

    private static QidanInfor.ResponseData responseData(Object... obj) {
        if (obj != null && obj.length > 0 && obj[0] instanceof QidanInfor.ResponseData) {
            return (QidanInfor.ResponseData) obj[0];
        }
        return null;
    }

    private static boolean isSuccess(String code) {
        return SUCCESS.equals(code) || "0".equals(code);
    }
}
