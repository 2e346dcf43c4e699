/*
 * Starts update checks through UpdateTask on a new single-thread executor. checkUpdate is
 * throttled by the last-check time kept in UpdatePrefs. checkUpdateForPackage checks one named
 * package and reports early failures to the listener as an Intent with a "status" extra. Both
 * paths call logVersion before building the task, and logVersion initializes AppContextHolder with
 * the context.
 */
package update.check;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.context.AppContextHolder;

import env.UpdateEnvironment;

import java.util.concurrent.Executors;

import prefs.UpdatePrefs;

import updatesdk.UpdateCallback;
import updatesdk.UpdateParams;
import updatesdk.UpdateTask;

public final class UpdateChecker {

    /**
     * Returns silently when the context is null or the environment is not ready. checkAlways is
     * only passed into the parameters and does not affect the interval test here.
     */
    public static void checkUpdate(Context context, UpdateCallback updateInfoListener, boolean checkAlways, int checkInterval, boolean isMultiWindow) {
        if (context == null || !UpdateEnvironment.isReady(context)) {
            return;
        }

        logVersion(context);
        long currentTime = System.currentTimeMillis();
        long lastCheckTime = UpdatePrefs.getInstance().getLastCheckTime();
        // checkInterval is given in days
        if (checkInterval == 0 || Math.abs(currentTime - lastCheckTime) >= (long)checkInterval * 86400000L) {
            // The time is saved before the task runs, so a check that later fails still starts a
            // new interval.
            UpdatePrefs.getInstance().setLastCheckTime(currentTime);
            
            UpdateParams updateConfig = new UpdateParams.Builder()
                    .setCheckAlways(checkAlways)
                    .setMultiWindow(isMultiWindow)
                    .setCheckInterval(checkInterval)
                    .build();
            
            UpdateTask updateTask = new UpdateTask(context, updateConfig, updateInfoListener);
            // Only this periodic path marks the task as an automatic check.
            updateTask.setAutoCheck(true);
            // Each call creates its own single-thread executor.
            updateTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
        }
    }

    public static void checkUpdateForPackage(Context context, String packageName, UpdateCallback updateInfoListener) {
        // Status 1 is reported for a null context or an empty package name. A null listener gets
        // nothing.
        if (context == null || TextUtils.isEmpty(packageName) || updateInfoListener == null) {
            if (updateInfoListener != null) {
                Intent emptyIntent = new Intent();
                emptyIntent.putExtra("status", 1);
                updateInfoListener.onUpdateInfo(emptyIntent);
            }
            return;
        }

        // Status 2 is reported when the context is valid but the update environment is not ready.
        if (!UpdateEnvironment.isReady(context)) {
            Intent unsupportedIntent = new Intent();
            unsupportedIntent.putExtra("status", 2);
            updateInfoListener.onUpdateInfo(unsupportedIntent);
            return;
        }

        logVersion(context);
        UpdateParams updateConfig = new UpdateParams.Builder()
                .setMultiWindow(false)
                .setPackageName(packageName)
                .build();

        UpdateTask updateTask = new UpdateTask(context, updateConfig, updateInfoListener);
        updateTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
    }

    /**
     * Besides logging the SDK version, flavor and package name, this method initializes
     * AppContextHolder with the context.
     */
    private static void logVersion(Context context) {
        AppContextHolder.init(context);
        Log.i("updatesdk", "UpdateSDK version is: " + "2.0.6.302" + " ,flavor: " + "envrelease" + " ,pkgName: " + context.getPackageName());
    }
}
