/*
 * Runs card JavaScript through a JsRuntime chosen from an ordered list of runtime types, queueing
 * calls until one is ready. The constructor builds that order and starts initRuntime, which asks
 * the factory for each type in turn. It moves on when the factory returns null or init reports
 * failure. invoke evaluates at once through callJs when isReady is set, and otherwise stores a
 * Runnable in pendingTasks. flushPendingTasks posts those to the main-thread Handler after a
 * runtime succeeds or after every type fails. On ON_DESTROY from the observed lifecycle, the
 * runtime and callback are destroyed on the main thread and the engine unregisters itself.
 */
package org.velreren.basecard.v4.context.js;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.config.JsRuntimeConfig;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v4.exception.JsRuntimeException;

public class JsEngine implements androidx.lifecycle.LifecycleEventObserver, IJsEngine {
    private JsRuntime jsRuntime;
    /**
     * Bound to the main looper, so queued calls and destroy work always run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private CopyOnWriteArrayList<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
    private HashMap<String, Object> jsObjects = new HashMap<>();
    private JsCallback jsCallback;
    /**
     * volatile because it is written in the runtime's init callback and read by invoke, which may
     * be on another thread.
     */
    private volatile boolean isReady;
    private JsRuntimeFactory runtimeFactory = new DefaultJsRuntimeFactory();

    protected JsEngine(final Activity activity, JsCallback callback) {
        this.jsCallback = callback;
        if (CardContext.isDebug()) {
            CardLog.i("JsEngine", "init ", getProcessName());
        }
        this.isReady = false;
        // Runtime types in the order they are tried; a failed one falls back to the next
        List<Integer> types = new ArrayList<>(2);
        // Example: secondary enabled and preferred on SDK 21 or later gives [1, 0]; enabled but
        // not preferred, or an older SDK, gives [0, 1]; disabled gives [0] only.
        if (!JsRuntimeConfig.isSecondaryRuntimeEnabled()) {
            types.add(0);
        } else if (!JsRuntimeConfig.preferSecondaryRuntime() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            types.add(0);
            types.add(1);
        } else {
            types.add(1);
            types.add(0);
        }
        initRuntime(activity, types, 0);
    }

    private void initRuntime(final Activity activity, final List<Integer> types, final int pos) {
        // pos past the end means every type failed. Queued tasks are still posted so the queue is
        // emptied, but each one returns at once in callJs because jsRuntime is null.
        if (pos < 0 || pos >= types.size()) {
            flushPendingTasks();
            CardV3ExceptionHandler.onException(new JsRuntimeException("All JSRuntime init failed"), "kz");
            return;
        }
        final Integer type = types.get(pos);
        final JsRuntime runtime = this.runtimeFactory.create(type);
        // A null from the factory counts as unavailable, and the next type is tried right away
        // without a callback.
        if (runtime == null) {
            initRuntime(activity, types, pos + 1);
        } else {
            runtime.init(activity, this.jsCallback, new JsRuntime.InitCallback() {
                @Override
                public void onInitResult(boolean success) {
                    // isReady follows each attempt, so a failed first type leaves it false until a
                    // later type succeeds.
                    JsEngine.this.isReady = success;
                    if (success) {
                        // jsRuntime must be set before initBridge, because initBridge and callJs
                        // return early on null. Since isReady is already true, bridge.init is
                        // evaluated directly, ahead of the queued tasks, which are only posted.
                        JsEngine.this.jsRuntime = runtime;
                        JsEngine.this.initBridge();
                        JsEngine.this.flushPendingTasks();
                        return;
                    }
                    // The next type is tried before the failure of this one is reported.
                    JsEngine.this.initRuntime(activity, types, pos + 1);
                    CardV3ExceptionHandler.onException(new JsRuntimeException("JSRuntime Type:  " + String.valueOf(type) + "init failed"), "");
                }
            });
        }
    }


    private void flushPendingTasks() {
        // Tasks are posted rather than run inline, so they execute after the current init callback
        // returns, in the order they were queued.
        int length = this.pendingTasks.size();
        for (int i = 0; i < length; i++) {
            this.mHandler.post(this.pendingTasks.get(i));
        }
        this.pendingTasks.clear();
    }


    private void initBridge() {
        if (this.jsRuntime == null) {
            return;
        }

        // Builds a JS object literal such as
        // {debug:false,scale:2.0,screenWidth:1080,screenHeight:1920} and passes it to bridge.init.
        invoke("bridge", "init", "{debug:" + CardContext.isDebug() + ",scale:" + CardContext.getContext().getResources().getDisplayMetrics().density + ",screenWidth:" + ScreenUtils.getScreenWidth() + ",screenHeight:" + ScreenUtils.getScreenHeight() + "}");
    }

    /**
     * A null funcName means args[0] is the whole script, as invokeScript sends. Otherwise it
     * builds a call: ("bridge", "init", "x", "y") gives bridge.init(x,y), and a null objName gives
     * init(x,y).
     */
    private void callJs(String objName, String funcName, String... args) {
        if (this.jsRuntime == null) {
            return;
        }
        String jsCmd;
        if (funcName == null) {
            jsCmd = args[0];
        } else {
            StringBuilder argsBuilder = new StringBuilder();
            StringBuilder funBuilder = new StringBuilder();
            for (String arg : args) {
                argsBuilder.append(arg);
                argsBuilder.append(",");
            }
            if (args.length > 0) {
                // Drops the comma left after the last argument; with no arguments there is none to
                // drop, giving func().
                argsBuilder.replace(argsBuilder.length() - 1, argsBuilder.length(), "");
            }
            if (objName != null) {
                funBuilder.append(objName);
                funBuilder.append(".");
            }
            funBuilder.append(funcName).append("(").append(argsBuilder.toString()).append(")");
            jsCmd = funBuilder.toString();
        }
        CardLog.d("JsEngine", jsCmd);
        // Catches a raw script that is empty or null; a built call is never empty.
        if (TextUtils.isEmpty(jsCmd)) {
            CardLog.d("JsEngine", jsCmd, "  The function is null or empty.");
            return;
        }
        try {
            this.jsRuntime.evaluateScript(jsCmd);
        } catch (Throwable t) {
            CardV3ExceptionHandler.onException(t, "Kz");
        }
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline. trim also strips the trailing NUL characters
     * that separate its fields, since they are below the space character. Returns null if the file
     * cannot be read.
     */
    public static String getProcessName() {


        BufferedReader cmdlineReader = null;
        try {
            File cmdlineFile = new File("/proc/" + Process.myPid() + "/cmdline");
            cmdlineReader = new BufferedReader(new FileReader(cmdlineFile));
            String trim = cmdlineReader.readLine().trim();
            cmdlineReader.close();
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                }
            }
            return trim;
        } catch (IOException ioe) {
            CardRuntimeExceptionUtils.printStackTrace(ioe);
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                }
            }
            return null;
        } catch (Throwable t) {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                }
            }
            throw t;
        }
    }

    /**
     * Does nothing if no runtime ever initialized; otherwise the runtime and callback are
     * destroyed later on the main thread, not during this call.
     */
    public void destroyRuntime() {
        if (this.jsRuntime == null) {
            return;
        }
        CardLog.e("JsEngine", "onDestory mWebView");
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                JsEngine.this.jsRuntime.destroy();
                JsEngine.this.jsCallback.destroy();
            }
        });
    }

    @Override
    public void invoke(final String objName, final String funcName, final String... args) {
        if (this.isReady) {
            callJs(objName, funcName, args);
        } else {
            this.pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    JsEngine.this.callJs(objName, funcName, args);
                }
            });
        }
    }


    @Override
    public JsInterface getCardJsInterface() {
        // Returns the callback only when it also implements JsInterface, otherwise null.
        return jsCallback instanceof JsInterface ? (JsInterface) jsCallback : null;
    }

    @Override
    public void invokeScript(String jsFuncName, String... args) {
        // Example: ("function(a){}", "1", "'x'") gives javascript:(function(a){})(1,'x'), which
        // goes through invoke with null names so callJs evaluates it verbatim.
        StringBuilder builder = new StringBuilder("javascript:(" + jsFuncName + ")(");
        for (String arg : args) {
            builder.append(arg);
            builder.append(",");
        }
        if (args.length > 0) {
            builder.replace(builder.length() - 1, builder.length(), "");
        }
        builder.append(")");
        invoke(null, null, builder.toString());
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY acts. Unregistering both the observer and this owner's entry in
        // JsEngineManager.jsEngines stops further events and lookups reaching a destroyed engine.
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroyRuntime();
            source.getLifecycle().removeObserver(this);
            JsEngineManager.jsEngines.remove(source);
        }
    }
}
