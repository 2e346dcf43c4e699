/*
 * Loads one component apk into the host process and exposes what it declares. The constructor
 * reads the archive's PackageInfo and checks its package name against the Component. It then
 * builds a component context, a class loader that chains to the host and to the dependency
 * loaders, and Resources that merge the apk, the host apk and every dependency apk. Next it pairs
 * each manifest entry with its PackageInfo entry and creates the component's Application on the
 * main thread. The resolve methods match an intent against those entries, by class name when the
 * intent names one and by intent filters otherwise.
 */
package com.iqiyi.dynamic.component.bean;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import android.text.TextUtils;

import com.iqiyi.dynamic.component.context.ComponentContext;
import com.iqiyi.dynamic.component.hook.ComponentClassLoader;
import com.iqiyi.dynamic.component.hook.DelegateClassLoader;
import com.iqiyi.dynamic.component.hook.ResourcesCompat;
import com.iqiyi.dynamic.component.parser.manifest.ComponentBean;
import com.iqiyi.dynamic.component.parser.manifest.ManifestParser;
import com.iqiyi.dynamic.component.proxy.ActivityLifecycleCallbacksProxy;
import com.iqiyi.dynamic.component.util.ErrorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadedComponent {
    private static final String TAG = "LoadedComponent";
    private static final String OPT_DIR = "op_dex";
    /**
     * Main-thread handler, used to create the Application when the constructor runs on another
     * thread.
     */
    private static final Handler mMainH = new Handler(Looper.getMainLooper());
    private final String mLocation;
    private final Component mComponentInfo;
    /**
     * 组件内部的 context，对应 appContext
     */
    private final Context mComponentContext;
    /**
     * Always the host's application context, whatever context the caller passed.
     */
    private final Context mHostContext;
    private final PackageInfo mPackageInfo;
    /**
     * These four maps are keyed by fully qualified class name and hold only manifest entries that
     * also appear in PackageInfo.
     */
    private Map<String, ComponentBean> mActivityInfos;
    private Map<String, ComponentBean> mReceiverInfos;
    private Map<String, ComponentBean> mServiceInfos;
    private Map<String, ComponentBean> mProviderInfos;
    private Resources mResources;
    private ClassLoader mClassLoader;
    /**
     * Null until makeApplication runs, so it may still be null right after the constructor returns
     * when that ran off the main thread.
     */
    private Application mApplication;

    public LoadedComponent(Context hostContext, Component componentInfo) {
        mHostContext = hostContext.getApplicationContext();
        mLocation = componentInfo.filePath;
        mComponentInfo = componentInfo;
        mPackageInfo = mHostContext.getPackageManager().getPackageArchiveInfo(mLocation,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
                        | PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES
                        | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
        // getPackageArchiveInfo gives null for a file it cannot parse, and the name check stops a
        // Component record from being bound to another package's file.
        if (mPackageInfo == null || mPackageInfo.applicationInfo == null) {
            throw new RuntimeException("getPackageArchiveInfo is null for file: " + mLocation);
        } else if (!TextUtils.equals(mComponentInfo.pkgName, mPackageInfo.packageName)) {
            throw new RuntimeException("component info pkgName " + mComponentInfo.pkgName +
                    " not match pkgName "
                    + mPackageInfo.packageName + " in apk");
        }
        mComponentContext = createComponentContext(mHostContext);
        mClassLoader = createClassLoader(mHostContext, mComponentInfo);
        mResources = createResources(getPackageName(), mPackageInfo.applicationInfo);
        // 解析
        parserResolveInfo(mHostContext);
        // Runs last because creating the Application needs mClassLoader and mComponentContext to
        // be set already.
        invokeApplication();
    }

    private static void addAssetPath(AssetManager assetManager, Component component) {
        ResourcesCompat.addAssetPath(assetManager, component.filePath);
        // Depth-first, so the whole dependency tree is added, not just the direct dependencies.
        for (Component dependency : component.getDependencies()) {
            addAssetPath(assetManager, dependency);
        }
    }

    /**
     * Loaders are cached per package name in DelegateClassLoader, so a package loaded again, or
     * shared as a dependency, reuses its loader; a new loader's parent is the host class loader.
     * Dependencies are attached recursively on every call, even when the loader is reused.
     * Example: if A depends on B, building A's loader builds or fetches B's loader and adds it to
     * A.
     */
    private static ComponentClassLoader createClassLoader(Context hostContext, Component componentInfo) {
        String actualFilePath = componentInfo.filePath;
        String pkgName = componentInfo.pkgName;

        // Optimized dex output goes into the host's private "op_dex" directory.
        final File optimizedFile = getDir(hostContext, OPT_DIR);
        String librarySearchPath = createLibrarySearchPath(componentInfo);
        ComponentClassLoader classLoader = DelegateClassLoader.get().getComponentClassLoader(pkgName);
        if (classLoader == null) {
            classLoader = new ComponentClassLoader(
                    actualFilePath,
                    optimizedFile.getAbsolutePath(),
                    librarySearchPath,
                    hostContext.getClassLoader());
            DelegateClassLoader.get().add(pkgName, classLoader);
        }
        for (Component dependency : componentInfo.getDependencies()) {
            classLoader.addDependency(createClassLoader(hostContext, dependency));
        }
        return classLoader;
    }

    /**
     * Joins ABI subdirectories of nativeLibraryPath with File.pathSeparator. Example: on API 21+
     * with SUPPORTED_ABIS arm64-v8a, armeabi-v7a, armeabi, where only armeabi-v7a exists on disk,
     * the result is ".../armeabi-v7a" followed by ".../armeabi". The armeabi path comes from the
     * fallback, even though that directory does not exist.
     */
    @NonNull
    private static String createLibrarySearchPath(Component componentInfo) {
        List<String> librarySearchPaths = new ArrayList<>();
        String rootLibraryPath = componentInfo.nativeLibraryPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String supportAbi : Build.SUPPORTED_ABIS) {
                File cpuAbiLibrary = new File(rootLibraryPath, supportAbi);
                // On API 21+ only directories that exist are listed, in the device's ABI
                // preference order.
                if (cpuAbiLibrary.exists()) {
                    librarySearchPaths.add(cpuAbiLibrary.getAbsolutePath());
                }
            }
        } else {
            // Before Lollipop both ABI directories are added without checking that they exist.
            librarySearchPaths.add(new File(rootLibraryPath, Build.CPU_ABI).getAbsolutePath());
            librarySearchPaths.add(new File(rootLibraryPath, Build.CPU_ABI2).getAbsolutePath());
        }
        // 考虑到 .so 只包含 armeabi，但实际运行在 abi != armeabi 的机器，需要提前指定 native lib 目录
        String fallbackAbi = new File(rootLibraryPath, "armeabi").getAbsolutePath();
        // Keeps armeabi from being listed twice when it was already found above.
        if (!librarySearchPaths.contains(fallbackAbi)) {
            librarySearchPaths.add(fallbackAbi);
        }
        return TextUtils.join(File.pathSeparator, librarySearchPaths);
    }

    private Resources createResources(String pkgName, ApplicationInfo applicationInfo) {
        // Points the ApplicationInfo at the apk so getResourcesForApplication opens this file.
        applicationInfo.sourceDir = mLocation;
        applicationInfo.publicSourceDir = mLocation;
        PackageManager packageManager = mHostContext.getPackageManager();
        try {
            AssetManager assetManager;
            // Below Lollipop an empty AssetManager is created reflectively and given the apk path
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                assetManager = AssetManager.class.newInstance();
                ResourcesCompat.addAssetPath(assetManager, mLocation);
            } else {
                assetManager = packageManager.getResourcesForApplication(applicationInfo).getAssets();
            }
            // 加入宿主 apk 的资源
            ResourcesCompat.addAssetPath(assetManager, mHostContext.getApplicationInfo().sourceDir);
            // After the apk and the host, each dependency apk is appended recursively.
            for (Component dependency : mComponentInfo.getDependencies()) {
                addAssetPath(assetManager, dependency);
            }
            Resources hostResources = mHostContext.getResources();
            Configuration hostConfiguration = hostResources.getConfiguration();
            // Works on a copy so the component's Resources do not share the host's Configuration
            // object.
            Configuration configuration = new Configuration();
            configuration.setTo(hostConfiguration);
            return new Resources(assetManager, hostResources.getDisplayMetrics(), configuration);
        } catch (Exception e) {
            // Any failure, including the reflective construction, becomes a RuntimeException, so
            // the constructor fails.
            throw new RuntimeException("createResources failed for pkgName: " + pkgName, e);
        }
    }

    private ActivityInfo getActivityInfo(String activityClassName) {
        // Linear search by exact class name in PackageInfo; it throws instead of returning null.
        ActivityInfo[] activities = mPackageInfo.activities;
        for (ActivityInfo activity : activities) {
            if (activity.name.equals(activityClassName)) {
                return activity;
            }
        }
        throw new RuntimeException("can not find activityInfo for " + activityClassName);
    }

    private static File getDir(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE);
    }

    private Instrumentation getInstrumentation() {
        // A new Instrumentation on each call, used only to create and start the Application.
        return new Instrumentation();
    }

    private void invokeApplication() {
        // On the main thread the Application is made at once. From any other thread it is posted
        // to the front of the main queue, so it runs before other pending main-thread work but
        // after this constructor returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeApplication();
        } else {
            mMainH.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    makeApplication();
                }
            });
        }
    }

    /**
     * Returns early when mApplication is already set. When no application class is declared it
     * uses android.app.Application. The instance is created with the component class loader and
     * context, gets onCreate, and then registers a lifecycle callbacks proxy bound to the host
     * context. Errors go to ErrorUtil.throwErrorIfNeed.
     */
    @UiThread
    private boolean makeApplication() {
        if (mApplication != null) {
            return true;
        }

        String appClass = mPackageInfo.applicationInfo.className;
        if (TextUtils.isEmpty(appClass)) {
            appClass = "android.app.Application";
        }

        try {
            Instrumentation instrumentation = getInstrumentation();
            mApplication = instrumentation.newApplication(
                    mClassLoader, appClass, mComponentContext);
            instrumentation.callApplicationOnCreate(mApplication);
            mApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksProxy(mHostContext));
        } catch (Exception e) {
            ErrorUtil.throwErrorIfNeed(e);
        }
        return false;
    }

    /**
     * Rebuilds all four maps from scratch. ManifestParser supplies the entries with their intent
     * filters; each entry gets the PackageInfo record of the same class name, and entries with no
     * match are dropped.
     */
    private void parserResolveInfo(Context context) {
        mActivityInfos = new HashMap<>();
        mReceiverInfos = new HashMap<>();
        mServiceInfos = new HashMap<>();
        mProviderInfos = new HashMap<>();
        ManifestParser parser = new ManifestParser(context, mLocation);
        for (ComponentBean componentBean : parser.activities) {
            ActivityInfo activityInfo = null;
            for (ActivityInfo info : mPackageInfo.activities) {
                if (TextUtils.equals(info.name, componentBean.className)) {
                    activityInfo = info;
                    break;
                }
            }
            if (activityInfo != null) {
                componentBean.componentInfo = activityInfo;
                mActivityInfos.put(activityInfo.name, componentBean);
            }
        }
        for (ComponentBean componentBean : parser.receivers) {
            ActivityInfo receiverInfo = null;
            // PackageManager reports receivers as ActivityInfo, which is why this loop and
            // resolveReceiver use that type.
            for (ActivityInfo info : mPackageInfo.receivers) {
                if (TextUtils.equals(info.name, componentBean.className)) {
                    receiverInfo = info;
                    break;
                }
            }
            if (receiverInfo != null) {
                componentBean.componentInfo = receiverInfo;
                mReceiverInfos.put(receiverInfo.name, componentBean);
            }
        }
        for (ComponentBean componentBean : parser.services) {
            ServiceInfo info = null;
            for (ServiceInfo serviceInfo : mPackageInfo.services) {
                if (TextUtils.equals(serviceInfo.name, componentBean.className)) {
                    info = serviceInfo;
                    break;
                }
            }
            if (info != null) {
                componentBean.componentInfo = info;
                mServiceInfos.put(info.name, componentBean);
            }
        }
        for (ComponentBean componentBean : parser.providers) {
            ProviderInfo info = null;
            for (ProviderInfo providerInfo : mPackageInfo.providers) {
                if (TextUtils.equals(providerInfo.name, componentBean.className)) {
                    info = providerInfo;
                    break;
                }
            }
            if (info != null) {
                componentBean.componentInfo = info;
                mProviderInfos.put(info.name, componentBean);
            }
        }
    }

    /**
     * Builds a new ComponentContext over the given base on each call; ComponentActivity uses it to
     * wrap its own base context.
     */
    public Context createComponentContext(Context hostContext) {
        return new ComponentContext(hostContext, this);
    }

    public Application getApplication() {
        return mApplication;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public Context getContext() {
        return mComponentContext;
    }

    public int getLabel(Activity activity) {
        ActivityInfo activityInfo = getActivityInfo(activity.getClass().getName());
        return activityInfo.labelRes;
    }

    public String getPackageName() {
        return mComponentInfo.pkgName;
    }

    public Resources getResources() {
        return mResources;
    }

    public int getTheme(Activity activity) {
        ActivityInfo activityInfo = getActivityInfo(activity.getClass().getName());
        // getThemeResource gives the activity theme, or the application theme when the activity
        // declares none.
        return activityInfo.getThemeResource();
    }

    /**
     * An intent with a class name is looked up directly and gives null if the class is not
     * declared. Otherwise the first activity with a filter that matches wins, with a result above
     * 0 meaning a match. Entries are scanned in HashMap order, so when several filters match,
     * which one wins is not fixed.
     */
    public ActivityInfo resolveActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        String className = null;
        if (component != null) {
            className = component.getClassName();
        }
        if (TextUtils.isEmpty(className)) {
            ContentResolver resolver = mHostContext.getContentResolver();
            for (ComponentBean componentBean : mActivityInfos.values()) {
                for (IntentFilter intentFilter : componentBean.intentFilters) {
                    if (intentFilter.match(resolver, intent, true, TAG) > 0) {
                        return (ActivityInfo) componentBean.componentInfo;
                    }
                }
            }
        } else {
            ComponentBean componentBean = mActivityInfos.get(className);
            if (componentBean != null && componentBean.componentInfo instanceof ActivityInfo) {
                return (ActivityInfo) componentBean.componentInfo;
            }
        }
        return null;
    }

    /**
     * Same rules as resolveActivity, applied to receivers.
     */
    public ActivityInfo resolveReceiver(Intent intent) {
        ComponentName component = intent.getComponent();
        String className = null;
        if (component != null) {
            className = component.getClassName();
        }
        if (TextUtils.isEmpty(className)) {
            ContentResolver resolver = mHostContext.getContentResolver();
            for (ComponentBean componentBean : mReceiverInfos.values()) {
                for (IntentFilter intentFilter : componentBean.intentFilters) {
                    if (intentFilter.match(resolver, intent, true, TAG) > 0) {
                        return (ActivityInfo) componentBean.componentInfo;
                    }
                }
            }
        } else {
            ComponentBean componentBean = mReceiverInfos.get(className);
            if (componentBean != null && componentBean.componentInfo instanceof ActivityInfo) {
                return (ActivityInfo) componentBean.componentInfo;
            }
        }
        return null;
    }

    /**
     * Same rules as resolveActivity, applied to services.
     */
    public ServiceInfo resolveService(Intent intent) {
        ComponentName component = intent.getComponent();
        String className = null;
        if (component != null) {
            className = component.getClassName();
        }
        if (TextUtils.isEmpty(className)) {
            ContentResolver resolver = mHostContext.getContentResolver();
            for (ComponentBean componentBean : mServiceInfos.values()) {
                for (IntentFilter intentFilter : componentBean.intentFilters) {
                    if (intentFilter.match(resolver, intent, true, TAG) > 0) {
                        return (ServiceInfo) componentBean.componentInfo;
                    }
                }
            }
        } else {
            ComponentBean componentBean = mServiceInfos.get(className);
            if (componentBean != null && componentBean.componentInfo instanceof ServiceInfo) {
                return (ServiceInfo) componentBean.componentInfo;
            }
        }
        return null;
    }
}
