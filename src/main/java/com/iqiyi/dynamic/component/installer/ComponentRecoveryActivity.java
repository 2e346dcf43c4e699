/*
 * Shown when a component activity cannot start: it works out which activity the launch intent
 * targets, finds the remote component that owns that class, and installs and loads it before
 * re-launching the intent. onCreate must set mComponentIntent, then mActivityName, then
 * mRemoteComponent, because each step reads the one before. Installation runs on a single
 * background thread unless an auto-load of the same package is already running, in which case it
 * waits for that load. Both paths end in mCallback, which starts the real activity and finishes,
 * or logs and finishes.
 */
package com.iqiyi.dynamic.component.installer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.Initializer;
import com.iqiyi.dynamic.component.R;
import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.LoadedComponent;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;
import com.iqiyi.dynamic.component.listener.LoadComponentListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 组件无法启动提示界面
 */
public class ComponentRecoveryActivity extends Activity {

    /**
     * A single worker thread, so installs requested from here run one after another and off the
     * main thread. The thread is named so it can be picked out in thread dumps.
     */
    private static ExecutorService sIoService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("installComponentIoService");
            return thread;
        }
    });
    /**
     * onSuccess loads the target class through the loaded component's class loader before starting
     * the intent, so the class is reachable when the system creates the activity. A missing class
     * is rethrown unchecked, and finish only runs after startActivity. If mRemoteComponent is
     * null, nothing happens and this screen stays open.
     */
    private Callback mCallback = new Callback() {
        @Override
        public void onError() {
            Log.e("ComponentRecovery", "未知组件");
            finish();
        }

        @Override
        public void onSuccess() {
            if (mRemoteComponent != null) {
                LoadedComponent loadedComponent = mComponentManager.findLoadedComponentByPkgName(mRemoteComponent.getPkgName());
                try {
                    loadedComponent.getClassLoader().loadClass(mActivityName);
                    startActivity(mComponentIntent);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                finish();
            }
        }
    };
    private String mActivityName;
    private Intent mComponentIntent;
    private ComponentManager mComponentManager;
    private RemoteComponent mRemoteComponent;

    /**
     * The isOngoing check and the listener registration happen under AutoLoadService.lock, so both
     * are done together with respect to other code holding that lock. If the auto-load fails, this
     * method is called again and re-checks whether a load is still ongoing.
     */
    private void installAndLoad() {
        if (mRemoteComponent != null) {
            synchronized (AutoLoadService.lock) {
                String pkgName = mRemoteComponent.getPkgName();
                if (AutoLoadService.isOngoing(pkgName)) {
                    AutoLoadService.addListener(pkgName, new AutoLoadService.AutoLoadListener() {
                        @Override
                        public void onError() {
                            installAndLoad();
                        }

                        @Override
                        public void onSuccess() {
                            mCallback.onSuccess();
                        }
                    });
                } else {
                    sIoService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // UniversalComponentInstaller installs the declared dependencies
                                // first, recursively, so the returned component's dependencies are
                                // in place before loading.
                                Component component = UniversalComponentInstaller.getInstance().install(mRemoteComponent);
                                // execute runs the load synchronously on this IO thread. Only the
                                // listener call is posted to the main thread.
                                LoadComponentTask task = new LoadComponentTask(ComponentRecoveryActivity.this, component);
                                task.execute(new LoadComponentListener() {
                                    @Override
                                    public void onSuccess() {
                                        mCallback.onSuccess();
                                    }
                                });
                            } catch (ComponentInstallException e) {
                                e.printStackTrace();
                                // The error path switches to the UI thread itself, because the
                                // install failure is caught on the IO thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCallback.onError();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns null when no installed activity matches the intent. That null is then used as the
     * class name in the lookup.
     */
    private String resolveActivity() {
        ComponentName componentName = mComponentIntent.resolveActivity(getPackageManager());
        if (componentName != null) {
            return componentName.getClassName();
        }
        return null;
    }

    /**
     * 给子类提供重写点，默认直接回调 onError
     */
    protected void reportError(Callback callback) {
        callback.onError();
    }

    /**
     * By default this re-sends the intent that opened this screen, so the recovered component
     * receives the same extras. onCreate adds one more extra to it.
     */
    protected Intent getLaunchIntent() {
        return getIntent();
    }

    /**
     * A provider registered through Initializer takes priority. Otherwise the built-in recovery
     * layout is shown.
     */
    protected UiProvider createUiProvider() {
        UiProvider uiProvider = Initializer.getRecoveryUiProvider();
        if (uiProvider != null) {
            return uiProvider;
        }
        return new UiProvider() {
            @Override
            public void provide(Activity activity) {
                activity.setContentView(R.layout.ui_recovery_component);
            }
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null stops this activity from restoring its own state. The saved bundle is
        // instead forwarded to the target activity in the "_savedInstanceState" extra.
        super.onCreate(null);
        createUiProvider().provide(this);
        mComponentIntent = getLaunchIntent();
        mComponentIntent.putExtra("_savedInstanceState", savedInstanceState);
        mActivityName = resolveActivity();
        mComponentManager = ComponentManager.get();
        try {
            // When the lookup fails, reportError lets a subclass act first. Its onSuccess retries
            // the lookup once, and a second failure falls through to onError, which logs and
            // finishes.
            mRemoteComponent = mComponentManager.findRemoteComponentByClassName(mActivityName);
            installAndLoad();
        } catch (ComponentNotFoundException e) {
            e.printStackTrace();
            reportError(new Callback() {
                @Override
                public void onError() {
                    Log.e("ComponentRecovery", "未知组件 " + mActivityName);
                    finish();
                }

                @Override
                public void onSuccess() {
                    try {
                        mRemoteComponent = mComponentManager.findRemoteComponentByClassName(mActivityName);
                        installAndLoad();
                    } catch (ComponentNotFoundException e) {
                        e.printStackTrace();
                        onError();
                    }
                }
            });
        }
    }

    /**
     * Left empty on purpose, in line with super.onCreate(null), so no view state is restored into
     * the recovery UI.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 不恢复视图状态
    }

    private interface Callback {

        void onError();

        void onSuccess();
    }
}
