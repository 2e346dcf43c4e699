/*
 * Tracks native library sources per owner name, resolves where an installed shared library file
 * lives on disk, and relays source state changes to registered observers. A lazily created
 * singleton owns a background HandlerThread for asynchronous work plus a main-thread Handler for
 * delivery. Path lookup runs a chain of checks: an override table, the argument values, the
 * owner's preferred source and its installed state, the app-private library directory and the
 * install folder, returning an empty string at the first failure. Observers are stored wrapped so
 * an active one is called back on the thread that registered it.
 */
package nativelib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nativelib.files.SoFileLocator;

import org.velreren.video.nativelib.model.LibraryOwner;
import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.state.SoState;
import org.velreren.video.nativelib.state.SoStateListener;

import passport.log.NativeLog;

public class LibraryManager implements SoStateListener {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static LibraryManager instance = new LibraryManager();
    }

    /**
     * 获取一个实例（单例）
     */
    public static LibraryManager getInstance() {
        return InstanceHolder.instance;
    }

    //dir used to store so
    private File libDir;

    private volatile boolean initialized = false;

    private Context context;

    /**
     * Owners keyed by the name callers pass in, which getSoSource and isInstalled treat as an app
     * name and findLibrarySource as a source category.
     */
    private final Map<String, LibraryOwner> owners = new ConcurrentHashMap<>();

    private final Map<String, LibraryOwner> pendingOwners = new ConcurrentHashMap<>();

    private HashMap<String, String> pathOverrides;

    protected Map<String, Boolean> loadedStates = new ConcurrentHashMap<>();


    /**
     * 判断状态
     */
    @Override
    public boolean accepts(SoSource source) {
        return true;
    }

    private List<SoStateListener> observers = new CopyOnWriteArrayList<>();
    private List<Object> listeners = new CopyOnWriteArrayList<Object>();

    private HandlerThread workerThread = new HandlerThread("LibraryManagerWorker", android.os.Process.THREAD_PRIORITY_DEFAULT);
    private Handler workerHandler;
    private Handler mainHandler;

    /**
     * The worker thread must be started before its looper is read, since getLooper needs a running
     * thread; both handlers exist from construction on.
     */
    private LibraryManager() {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 异步请求
     */
    public void loadLibraryAsync(final String appName, final String libName) {
        // Runs on the worker thread; a missing owner yields a null source, which verifyLibrary
        // ignores.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                SoSource source = LibraryManager.getInstance().getSoSource(appName);
                verifyLibrary(source, libName);
            }
        });
    }

    private void verifyLibrary(SoSource source, String libName) {

        if (source == null) {
            return;
        }

        // A request object is built only when the source state matches the given library name; it
        // just keeps that name.
        if (source.getState().matchesVersion(libName)) {
            new LoadRequest(libName);
        }
    }

    /**
     * 寻找一个可用的源
     */
    public SoSource findLibrarySource(SoSource source) {
        // Looks up the owner by the source's category, then the entry whose name matches the
        // source's version; null when either is absent.
        LibraryOwner owner = owners.get(source.category);
        if (owner != null) {
            return owner.findByName(source.version);
        }
        return null;
    }

    /**
     * 返回一个数据目录
     */
    public File getLibraryDir() {
        // Without a context the cached directory is returned as is, which stays null until a call
        // made with a context has run.
        if (null == context) {
            NativeLog.log("LibraryManager", "get data dir context is null,please call setContext to fix it");
            return libDir;
        }
        if (null == libDir) {
            // Context.getDir creates the app-private directory if needed; the result is cached for
            // later calls.
            libDir = context.getDir("native_lib", Context.MODE_PRIVATE);
        }
        return libDir;
    }

    /**
     * 返回一个可用的源
     */
    public SoSource getSoSource(String appName) {
        LibraryOwner owner = owners.get(appName);
        if (owner != null) {
            return owner.getPreferredSource();
        }
        return null;
    }

    /**
     * 检查是否激活
     */
    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * 查找一个目录找到文件
     *
     * @param appName pkg名称
     * @param libName 如 app_g
     *
     * @return 路径
     */
    public String getLibraryPath(Context context, String appName, String libName) {
        // The context is kept for getLibraryDir, so this call must run before lookups that need
        // the directory to be created.
        this.context = context;
        return findLibraryPath(appName, libName);
    }

    /**
     * 寻找一个可用的路径
     *
     * @param memo 支持.so名称匹配
     */
    @Deprecated
    public String findLibraryPath(String pkg, String memo) {
        // An override stored for the exact name wins before any other check, so it is returned
        // even when the owner is not installed.
        if (null != pathOverrides && !TextUtils.isEmpty(memo)) {
            String overridePath = pathOverrides.get(memo);
            if (!TextUtils.isEmpty(overridePath)) {
                return overridePath;
            }
        }

        String result = "";
        if (TextUtils.isEmpty(memo)) {
            NativeLog.log("LibraryManager", "get library path,libName is empty");
            return result;
        }

        if (TextUtils.isEmpty(pkg)) {
            NativeLog.log("LibraryManager", "get library path,pkg is empty");
            return result;
        }

        if (!isInstalled(pkg)) {
            NativeLog.log("LibraryManager", "get library path," + pkg + " not installed");
            return result;
        }

        SoSource source = getSoSource(pkg);
        if (source == null) {
            NativeLog.log("LibraryManager", "get library path,source is null");
            return result;
        }

        File dataDir = getLibraryDir();
        if (dataDir == null) {
            NativeLog.log("LibraryManager", "get library path,data dir is null");
            return result;
        }

        File installDir = SoFileLocator.resolveSoFile(dataDir, source);
        if (installDir.exists() == false) {
            NativeLog.log("LibraryManager", "get library path, installDir not exist:" + installDir.getAbsolutePath());
            return result;
        }

        // Normalizes the name to file form: foo and foo.so both become libfoo.so, while libfoo and
        // libfoo.so are left unchanged.
        if (!memo.startsWith("lib") && !memo.endsWith(".so")) {//没有头尾，全部补上
            memo = "lib" + memo + ".so";
        } else if (!memo.startsWith("lib") && memo.endsWith(".so")) {//补上头
            memo = "lib" + memo;
        }

        File so = new File(installDir, memo);
        if (so.exists()) {
            result = so.getAbsolutePath();
        }

        if (TextUtils.isEmpty(result)) {
            NativeLog.log("LibraryManager", "get library path,can not find so:" + so.getAbsolutePath());
        } else {
            NativeLog.log("LibraryManager", "get library path,find so:" + so.getAbsolutePath());
        }

        return result;
    }

    /**
     * 检查是否安装
     */
    public boolean isInstalled(String appName) {
        LibraryOwner owner = owners.get(appName);
        if (owner == null) {
            return false;
        }

        // Installed means the owner has a preferred source and that source's state reports it
        // installed.
        SoSource source = owner.getPreferredSource();
        return source != null && source.getState().isInstalled();
    }

    /**
     * 注册观察者
     */
    public void registerObserver(SoStateListener soStateListener) {
        if (soStateListener != null) {
            // Wrappers compare by their delegate, so registering the same listener twice keeps
            // only the first wrapper and its thread.
            ObserverWrapper wrapper = new ObserverWrapper(soStateListener);
            if (!observers.contains(wrapper)) {
                observers.add(wrapper);
                NativeLog.log("LibraryManager", "registerObserver:" + wrapper.toString());
            }
        }
    }

    /**
     * 加入状态监听
     */
    public void addStateListener(SoSource person, SoState soState) {
        // Finds the stored source matching the given one's category and version and replaces its
        // state; nothing happens when no match exists.
        SoSource source = findLibrarySource(person);
        if (source != null) {
            source.setState(soState);
        }
    }

    /**
     * 通知
     */
    @Override
    public void notifyListener(SoSource person) {
        // The copy-on-write list lets observers be registered while this loop runs; each accepting
        // observer is called in registration order and then logged.
        for (SoStateListener listener : observers) {
            if (listener != null && listener.accepts(person)) {
                listener.notifyListener(person);
                NativeLog.log("LibraryManager", person.category + ",state=" + person.getState().className
                        + " onStateChanged," + listener.toString());
            }
        }
    }

    private class LoadRequest {
        private String libName;

        public LoadRequest(String libName) {
            this.libName = libName;
        }
    }

    /**
     * 监听的默认封装器
     */
    private class ObserverWrapper implements SoStateListener {
        Looper looper;
        SoStateListener delegate;

        ObserverWrapper(SoStateListener delegate) {
            this.delegate = delegate;
            // Looper of the registering thread, or null when that thread has none.
            this.looper = Looper.myLooper();
        }

        private Handler getTargetHandler() {
            // The main looper reuses the shared main handler, another looper gets a fresh handler
            // each time, and a looper-less registration falls back to the worker thread.
            if (looper == Looper.getMainLooper()) {
                return mainHandler;
            } else if (looper != null) {
                return new Handler(looper);
            } else {
                return workerHandler;
            }
        }

        @Override
        public void notifyListener(final SoSource source) {
            if (isActive()) {
                // Already on the registering thread, so call directly; otherwise post, so the
                // delegate runs on its own thread.
                if (looper == Looper.myLooper() && looper != null) { //前提是有looper，否则会发送到workerHandler中
                    delegate.notifyListener(source);
                } else {
                    getTargetHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.notifyListener(source);
                        }
                    });
                }
            } else {
                // An inactive delegate is called synchronously on whatever thread sent the
                // notification.
                delegate.notifyListener(source);
            }
        }

        @Override
        public boolean accepts(SoSource source) {
            return delegate.accepts(source);
        }

        /**
         * Equality and hash follow the delegate so the list's contains check finds a listener that
         * is already wrapped.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof ObserverWrapper) {
                ObserverWrapper other = (ObserverWrapper) o;
                return delegate.equals(other.delegate);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return delegate.hashCode();
        }

        @Override
        public boolean isActive() {
            return delegate.isActive();
        }
    }


}
