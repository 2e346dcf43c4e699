/*
 * Loads online layout data through the AbsDataLoader hooks, each of which delegates to the
 * OnlineLayoutManager singleton for memory and disk storage. cacheInMemory and storeInFile cast
 * the generic Versionable and Serializable arguments to D and String, then forward to
 * cacheLayoutData and storeLayoutData. obtainFromMemory and loadFromFile read back whatever the
 * manager currently holds. Both store paths pass the data through handleOnlineLayoutData first
 * when its isConvert flag is false.
 */
package org.velreren.basecard.v4.layout.request;

import android.content.Context;
import androidx.annotation.NonNull;
import android.webkit.URLUtil;

import java.io.Serializable;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.Versionable;
import org.velreren.basecard.v3.loader.AbsDataLoader;
import org.velreren.basecard.v4.layout.OnlineLayoutData;
import org.velreren.basecard.v4.layout.OnlineLayoutManager;
import org.velreren.basecard.v4.utils.DyncCardAppVerMarks;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 布局数据通过{@link OnlineLayoutManager}设置和获取，内存和磁盘缓存均由其管理。
 *
 */
public abstract class AbsOnlineLayoutLoader<D extends OnlineLayoutData> extends AbsDataLoader {
    private static final String TAG = "AbsOnlineLayoutLoader";

    protected boolean cacheLayoutData(@NonNull final Context context, String name, String targetVersion, final String url, @NonNull final D layoutData) {
        // Only in debug builds, and only for a network url, each entry of the layout map is logged
        // by key and value.
        if (CardContext.isDebug() && URLUtil.isNetworkUrl(url)) {
            Map<String, String> dataMap = layoutData.data;
            if (dataMap != null && !dataMap.isEmpty()) {
                for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                    CardLog.d("dynamicCard", " layout_data : ", entry.getKey(), "\n", entry.getValue());
                }
            }
        }
        OnlineLayoutManager onlineLayoutManager = OnlineLayoutManager.get();
        if (!layoutData.isConvert) {
            onlineLayoutManager.handleOnlineLayoutData(layoutData);
        }

        // The in-memory copy is replaced synchronously, and the method reports success whatever
        // the manager does.
        onlineLayoutManager.setOnlineLayoutData(layoutData);
        return true;
    }

    /**
     * 在后台任务中保存布局数据
     */
    protected boolean storeLayoutData(@NonNull Context context, String name, String targetVersion, final String url, @NonNull final D layoutData) {
        // The work is posted to the job queue under TAG, so true is returned before the disk write
        // happens, and nothing that goes wrong inside the runnable reaches the caller.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                OnlineLayoutManager onlineLayoutManager = OnlineLayoutManager.get();
                if (!layoutData.isConvert) {
                    onlineLayoutManager.handleOnlineLayoutData(layoutData);
                }
                //invoke IO
                onlineLayoutManager.setOnlineLayoutDataToDisk(layoutData);

                // Only a network load moves the manager's temporary check data into the check
                // entry, clears the temporary slot and records the current app version. For any
                // other url these stay as they are.
                if (URLUtil.isNetworkUrl(url)) {
                    DebugLog.d("dynamicCard", "dynamicCard  load Url : ", url);
                    onlineLayoutManager.setOnlineLayoutCheckEntry(onlineLayoutManager.getTempOnlineLayoutCheckData());
                    //清除缓存
                    onlineLayoutManager.setTempOnlineLayoutCheckData(null);
                    //记录当前App版本号
                    DyncCardAppVerMarks.getInstance().updateLastAppVersion();
                }

            }
        }, TAG);
        return true;
    }

    @Override
    protected boolean cacheInMemory(@NonNull Context context, String o, Serializable serializable, String s, @NonNull Versionable data) {
        return (cacheLayoutData(context, o, (String) serializable, s, (D) data));
    }

    @Override
    protected int compareVersion(@NonNull Versionable local, Serializable targetVersion) {
        return compareDataVersion((D) local, (String) targetVersion);
    }

    //默认返回0
    protected int compareDataVersion(@NonNull D localData, String targetVersion) {
        return 0;
    }

    protected D loadLayoutFromDisk(@NonNull Context context, @NonNull String o, String s) {
        return (D) OnlineLayoutManager.get().getOnlineLayoutDataFromDisk();
    }

    @Override
    protected Versionable loadFromFile(@NonNull Context context, @NonNull String o, Serializable s) {
        return loadLayoutFromDisk(context, o, (String) s);
    }

    /**
     * 获取内存中的布局数据
     */
    protected D getLayoutFromMemory(@NonNull Context context, @NonNull String url) {
        // The url is ignored; the manager's current layout data is returned, cast unchecked to D.
        return (D)OnlineLayoutManager.get().getOnlineLayoutData();
    }

    @Override
    protected Versionable obtainFromMemory(@NonNull Context context, @NonNull String o) {
        return getLayoutFromMemory(context, o);
    }

    @Override
    protected boolean storeInFile(@NonNull Context context, String o, Serializable targetVersion, String s1, @NonNull Versionable local) {
        return (storeLayoutData(context, o, (String) targetVersion, s1, (D)local));
    }
}
