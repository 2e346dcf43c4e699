/*
 * Collects configuration through chained setters and turns it into a registered PingbackApi in
 * build(). The first build() in the process does one-time setup: activity tracking, a connectivity
 * broadcast receiver, and the context and process helpers. Only a builder whose key equals the
 * default business key pushes its logger, callback, listener, sender and switches into static
 * holders. build() then asks PingbackManagerFactory to create and register the controller for its
 * key. Because the static sFirstInit flag is shared, whichever builder builds first does the
 * process setup, and that need not be the default-key builder.
 */
package org.velreren.android.pingback;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import b00.PingbackLog;
import e00.ConfigHolder;
import f00.SwitchConfig;
import h00.CallbackRegistry;
import h00.ConnectivityChecker;
import h00.SenderRegistry;
import i00.PingbackLogger;
import j00.PingbackCallback;
import l00.ListenerRegistry;
import filter.PingbackListener;
import sender.PingbackSender;
import app.params.ContextHolder;
import app.params.DefaultParameters;
import app.params.DelegatingParameters;
import app.params.GlobalParameters;
import app.params.LegacyParameterSource;
import app.params.LegacyParameters;
import exception.PingbackException;
import interceptor.PingbackInterceptor;
import xz.ActivityTracker;
import xz.ProcessUtils;
import org.velreren.android.pingback.internal.qos.QosMonitor;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builder that initializes and registers a {@link PingbackApi}.
 */
public final class PingbackManagerBuilder {

    /**
     * Key the controller is registered under; a null or empty key makes the factory return null,
     * and build() then throws InitException.
     */
    private String bizKey;
    /**
     * Holds the application context, not the one passed in; build() throws if it is null.
     */
    private Context context;
    /**
     * Created on the first addInterceptor call and left null when none are added.
     */
    private ArrayList<PingbackInterceptor> interceptors;

    private PingbackSender sender;
    /**
     * If null at build time, it is replaced by a DelegatingParameters over storage.
     */
    private DefaultParameters paramsProvider;
    /**
     * Merged into the controller through addParams only when non-null.
     */
    private Map<String, String> globalParams = null;
    /**
     * Applied only when storage is a LegacyParameters and the value is non-empty.
     */
    private String userId = null;
    private String sessionId = null;

    private PingbackLogger logger;
    /**
     * Set to null in the constructor; build() falls back to the GlobalParameters singleton when it
     * must create a parameters provider.
     */
    private LegacyParameterSource storage;
    private PingbackListener listener;

    private PingbackApi pingbackController;

    private PingbackCallback callback;
    private boolean debugMode = false;
    /**
     * This and the other switches below take effect only when this builder uses the default
     * business key.
     */
    private boolean uploadEnabled = true;
    private boolean cacheEnabled = true;
    private boolean retryEnabled = true;
    private boolean backgroundEnabled = true;
    private boolean monitorEnabled = true;
    /**
     * Static so the connectivity receiver is created and registered at most once, whichever
     * builder runs first.
     */
    private static volatile PingbackNetworkChangeReceiver sNetworkChangeReceiver;

    /**
     * Read and cleared together under the class lock, so only one build() in the process sees true
     * and runs the process-wide setup.
     */
    private static volatile boolean sFirstInit = true;

    public PingbackManagerBuilder(Context mContext, String key, DefaultParameters provider) {
        context = mContext.getApplicationContext();
        bizKey = key;
        paramsProvider = provider;
        storage = null;
    }

    public PingbackManagerBuilder addInterceptor(PingbackInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>(5);
        }
        interceptors.add(interceptor);
        return this;
    }

    /**
     * Same as build() but discards the returned controller.
     */
    public void init() {
        this.build();
    }

    /**
     * The method lock guards this builder's fields; the class lock below guards the flag that all
     * builders share.
     */
    public synchronized PingbackApi build() {
        boolean isFirst;
        synchronized (PingbackManagerBuilder.class) {
            isFirst = sFirstInit;
            sFirstInit = false;
        }
        Log.d("PingbackManager.PingbackSDK", "initAndGet " + bizKey);
        if (PingbackLog.isDebugEnabled()) {
            PingbackLog.logDebug("PingbackManager.PingbackSDK", "initAndGet-stack:", Log.getStackTraceString(new Exception("initAndGet")));
        }
        // Only a warning: the factory's put replaces the earlier controller for the same key.
        if (PingbackManagerFactory.isRegistered(bizKey)) {
            Log.w("PingbackManager.PingbackSDK", "PingbackManager is already initialized.");
        }
        if (context == null) {
            throw new InitException("Context");
        }

        // Process-wide setup runs only for the first builder
        if (isFirst) {
            // Activity tracking and the receiver are skipped when the stored context is not an
            // Application or the checker reports false; the two calls after this block still run.
            if (context instanceof Application && ConnectivityChecker.isAvailable(context)) {
                ((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
                try {
                    if (sNetworkChangeReceiver == null) {
                        sNetworkChangeReceiver = new PingbackNetworkChangeReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        ContextCompat.registerReceiver(context, sNetworkChangeReceiver,
                                intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    if (PingbackLog.isDebugEnabled()) {
                        PingbackLog.logError("PingbackManager.PingbackSDK", e);
                        PingbackLog.logWarning("PingbackManager.PingbackSDK", "mContext = " + context +
                                "sNetworkChangeReceiver = " + sNetworkChangeReceiver);
                    }
                }
            }
            ContextHolder.setContext(context);
            ProcessUtils.init(context);
        }

        // Global settings are applied only by the default business key
        if (TextUtils.equals(PingbackManager.getDefaultBizKey(), bizKey)) {
            // A null logger, callback or listener leaves the earlier static value in place, while
            // the booleans and the sender are always written, so the sender is passed even when
            // null.
            if (logger != null) {
                PingbackLog.setLogger(logger);
            }
            if (callback != null) {
                CallbackRegistry.setCallback(callback);
            }
            if (listener != null) {
                ListenerRegistry.setListener(listener);
            }
            SwitchConfig.setBackgroundEnabled(backgroundEnabled);
            SwitchConfig.setDebug(debugMode);
            CloudControlManager.setEnabled(cacheEnabled);
            CloudControlManager.setSwitchEnabled(retryEnabled);
            PingbackLog.setDebugEnabled(debugMode);
            ConfigHolder.getInstance().setUploadEnabled(uploadEnabled);
            QosMonitor.getInstance().setEnabled(monitorEnabled);
            SenderRegistry.setSender(sender);
        }

        // Example: a builder constructed with a null provider gets DelegatingParameters over
        // GlobalParameters.getInstance(), because storage is null from the constructor.
        if (paramsProvider == null) {
            if (storage == null) {
                storage = GlobalParameters.getInstance();
            }
            paramsProvider = new DelegatingParameters(storage);
        }
        // The factory also sets the listener as legacy config and stores the controller; it
        // returns null only for an empty key.
        pingbackController = PingbackManagerFactory.create(bizKey, context, paramsProvider, listener);
        if (pingbackController == null) {
            throw new InitException("BizKey");
        }
        // Interceptors are added in the order addInterceptor received them.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (int i = 0; i < interceptors.size(); i++) {
                pingbackController.addListener(interceptors.get(i));
            }
        }
        if (listener != null) {
            pingbackController.setLegacyConfig(listener);
        }
        if (globalParams != null) {
            pingbackController.addParams(globalParams);
        }
        // When a provider was passed to the constructor, storage stays null, so userId and
        // sessionId are not applied.
        if (storage instanceof LegacyParameters) {
            if (!TextUtils.isEmpty(userId)) {
                ((LegacyParameters) storage).setP1(userId);
            }
            if (!TextUtils.isEmpty(sessionId)) {
                ((LegacyParameters) storage).setPlatformId(sessionId);
            }
        }
        // Runs only after the controller is registered; every earlier failure throws before this
        // line.
        PingbackManager.markInitialized();
        return pingbackController;
    }

    public PingbackManagerBuilder setSender(PingbackSender sender) {
        this.sender = sender;
        return this;
    }

    public PingbackManagerBuilder setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        return this;
    }

    public PingbackManagerBuilder setRetryEnabled(boolean enabled) {
        this.retryEnabled = enabled;
        return this;
    }

    public PingbackManagerBuilder setDebugMode(boolean enabled) {
        this.debugMode = enabled;
        return this;
    }

    public PingbackManagerBuilder setLogger(PingbackLogger logger) {
        this.logger = logger;
        return this;
    }

    public PingbackManagerBuilder setUploadEnabled(boolean enabled) {
        this.uploadEnabled = enabled;
        return this;
    }

    public PingbackManagerBuilder setCallback(PingbackCallback callback) {
        this.callback = callback;
        return this;
    }

    public PingbackManagerBuilder enableMonitor(boolean enabled) {
        this.monitorEnabled = enabled;
        return this;
    }

    public PingbackManagerBuilder setBackgroundEnabled(boolean enabled) {
        this.backgroundEnabled = enabled;
        return this;
    }

    /**
     * Example: new InitException("BizKey") gives "Failed to initialize PingbackManager, BizKey is
     * Missing".
     */
    static class InitException extends PingbackException {
        public InitException(String name) {
            super(String.format("Failed to initialize PingbackManager, %s is Missing",
                name));
        }
    }

}
