/*
 * Reads how much storage an installed package uses. getPkgSize finds PackageManager's
 * getPackageSizeInfo by reflection and passes a binder observer. When the system reports the
 * stats, the observer forwards them and the success flag to the caller's callback.
 * getPkgSizeOverTargetO instead queries StorageStatsManager, available from API 26, for the app's
 * uid on its storage volume. It only logs the cache, data and app byte counts.
 */
package org.velreren.speaker.storage.rival;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtils {
    private static final String TAG = "StorageUtils";

    public interface PackageSizeCallback{
        void onSuccess(PackageStats packageStats, boolean succeeded);
    }

    public static void getPkgSize(Context mContext, String packageName, PackageSizeCallback callback){
        try{
            // The method is looked up by name with a String and observer signature. If it is not
            // there, the lookup throws, the exception is printed and the callback is never
            // invoked.
            Method getPackageStatsInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo",new Class[]{String.class, IPackageStatsObserver.class});
            IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    // A null callback is allowed; the reported stats are then dropped.
                    if( callback != null ){
                        callback.onSuccess(pStats, succeeded);
                    }
                }
            };
            // The result arrives later through the observer, not from this invoke call, so
            // getPkgSize returns before the callback fires.
            getPackageStatsInfoMethod.invoke(mContext.getPackageManager(),
                    new Object[]{packageName, observer});
        }catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @TargetApi(26)
    public static void getPkgSizeOverTargetO(Context context, String packageName) {
        StorageStatsManager mStorageStatsManager;
        StorageManager mStorageManager;

        ApplicationInfo applicationInfo = null;
        mStorageStatsManager = (StorageStatsManager) context
                .getSystemService(Context.STORAGE_STATS_SERVICE);
        mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // A package that is not installed throws NameNotFoundException. The catch below
            // swallows it, so nothing is logged.
            applicationInfo =
                    context.getPackageManager().getApplicationInfo(packageName, 0);
            StorageStats storageStats = mStorageStatsManager.queryStatsForUid(
                    applicationInfo.storageUuid, applicationInfo.uid);
            Log.d(TAG, "cache: " + storageStats.getCacheBytes());
            Log.d(TAG, "Data: " + storageStats.getDataBytes());
            Log.d(TAG, "APP Byte: " + storageStats.getAppBytes());
        }catch (Exception e){
        }
    }

}
