/*
 * Asks an external app-store service to download a package described by a JSON string. If the
 * service binder is already held, bindAndRun runs the install task at once. Otherwise it stores
 * the task as pendingTask and binds, and onServiceConnected sets the service and runs that task.
 * The task parses the JSON into PackageData, checks through PackageManager that the package is not
 * installed, then registers and downloads it. A disconnect clears the service, so the next call
 * binds again.
 */
package vivo.install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.velreren.baselib.vivoinstaller.IServiceInterface;
import com.velreren.baselib.vivoinstaller.PackageData;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class AppStoreInstaller {
    /**
     * The simple class name, used as the log tag.
     */
    private final String tag;
    IServiceInterface service;
    Context context;
    ServiceConnection connection;
    Runnable pendingTask;

    public AppStoreInstaller(Context context) {
        this.tag = AppStoreInstaller.class.getSimpleName();
        this.context = context;
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                AppStoreInstaller.this.service = IServiceInterface.Stub.asInterface(binder);
                Runnable task = AppStoreInstaller.this.pendingTask;
                if (task != null) {
                    task.run();
                    AppStoreInstaller.this.pendingTask = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AppStoreInstaller.this.service = null;
            }
        };
    }

    /**
     * All eight keys are required. Invalid JSON, or any missing or mistyped key, throws
     * JSONException, which is printed and turned into null, so the task skips the install.
     */
    private PackageData parsePackageData(String strPackageInfo) {
        try {
            JSONObject jsonObj = new JSONObject(strPackageInfo);
            PackageData packageData = new PackageData();
            packageData.downloadUrl = jsonObj.getString("download_url");
            packageData.iconUrl = jsonObj.getString("icon_url");
            packageData.packageTitle = jsonObj.getString("package_title");
            packageData.packageName = jsonObj.getString("package_name");
            packageData.totalSize = jsonObj.getInt("total_size");
            packageData.packageId = jsonObj.getInt("package_id");
            packageData.versionCode = jsonObj.getInt("package_version");
            packageData.versionName = jsonObj.getString("package_version_name");
            return packageData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * NameNotFoundException means the package is not installed; a null context or an empty name
     * also counts as not installed.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                if (AppStoreInstaller.PackageInfoHelper.getPackageInfo(context.getPackageManager(), packageName, 0) != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    public void bindAndRun(String packageInfo) {
        // A SecurityException from binding is logged and swallowed, and pendingTask stays set.
        try {
            if (this.context != null && !TextUtils.isEmpty(packageInfo)) {
                if (this.service == null) {
                    // Only the latest request survives: each call made while unbound overwrites
                    // pendingTask, so earlier requests are dropped.
                    this.pendingTask = createInstallTask(packageInfo);
                    Intent intent = new Intent();
                    // The component is named explicitly, so the bind targets only that store's
                    // remote service.
                    intent.setComponent(new ComponentName("com.bbk.appstore", "com.bbk.appstore.openinterface.OpenRemoteService"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        // BIND_AUTO_CREATE | BIND_NOT_FOREGROUND
                        this.context.bindService(intent, this.connection, 1 | 512);
                        // Both bind branches return; the task then runs from onServiceConnected,
                        // not from here.
                        return;
                    }
                    this.context.bindService(intent, this.connection, 1);
                    return;
                }
                createInstallTask(packageInfo).run();
            }
        } catch (SecurityException e) {
            Logger2.error(this.tag, e);
        }
    }

    private Runnable createInstallTask(final String strPackageInfo) {
        return new Runnable() {
            @Override
            public void run() {
                // Without a bound service the task does nothing.
                if (AppStoreInstaller.this.service != null) {
                    PackageData packageData = parsePackageData(strPackageInfo);
                    if (packageData != null && !isPackageInstalled(AppStoreInstaller.this.context, packageData.packageName)) {
                        // The same PackageData is registered before it is downloaded.
                        AppStoreInstaller.this.service.registerPackage(packageData);
                        AppStoreInstaller.this.service.downloadPackage(packageData);
                    }
                }
            }
        };
    }

    public static class PackageInfoHelper {
        /**
         * Logs the package, the flags and the current process name, then delegates to
         * PackageManager, which throws NameNotFoundException for an unknown package.
         */
        public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flags + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return pm.getPackageInfo(packageName, flags);
        }
    }
}
