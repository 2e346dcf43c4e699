/*
 * Collects pingback configuration through chained setters and applies it in one init call that can
 * succeed once per process. init pushes each setting into the library's static holders and
 * singletons and registers interceptors on PingbackManagerInternal. Only after that does it
 * initialize the manager and raise the static flag. start may be called afterwards to signal a
 * client start to the manager that init obtained.
 */
package org.velreren.android.pingback;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextEmptyImpl;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.ProductCommonParameters;

@SuppressWarnings("WeakerAccess")
public final class PingbackInitializer {
    /**
     * Static, so it is shared by every initializer; it stays false if init throws before its last
     * step.
     */
    private static boolean sInitialized = false;

    private Context mContext;
    private PingbackContext mPingbackContext;
    private PingbackParameterAppender mP1CommonParameters;
    private IPingbackLogger mLogger;
    private boolean mDebugMode = false;
    private boolean mMonitorQos = true;
    private boolean mCloudControlEnabled = true;
    private ArrayList<PingbackInterceptor> mPingbackInterceptors;
    private PingbackManagerInternal mPingbackManagerInternal;
    private IBizExceptionReporter mBizExceptionReporter;
    private NetworkTypeDelegate mNetworkTypeDelegate;
    /**
     * Created lazily by addGlobalExtraParam and left null when no extra parameter was added.
     */
    private Map<String, String> mExtraMap = null;

    public PingbackInitializer(@NonNull Context base) {
        // Keeps the application context rather than the one passed in; base must not be null.
        mContext = base.getApplicationContext();
    }

    private static void setInitialized(boolean initialized) {
        sInitialized = initialized;
    }

    public PingbackInitializer addGlobalExtraParam(String key, String value) {
        // Pairs with an empty key or value are dropped silently; a repeated key replaces the
        // earlier value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (mExtraMap == null) {
                mExtraMap = new HashMap<>(4);
            }
            mExtraMap.put(key, value);
        }
        return this;
    }

    public PingbackInitializer addInterceptor(PingbackInterceptor interceptor) {
        if (mPingbackInterceptors == null) {
            mPingbackInterceptors = new ArrayList<>(5);
        }
        // Interceptors are later registered with the manager in the order they were added.
        mPingbackInterceptors.add(interceptor);
        return this;
    }

    public synchronized void init() {
        // These checks run before any global state is touched, so a rejected call changes nothing.
        if (sInitialized) {
            throw new AlreadyInitializedException();
        }
        if (mContext == null) {
            throw new MissingNecessaryComponentException("Context");
        }
        // Without a pingback context, the empty implementation's shared instance is used.
        if (mPingbackContext == null) {
            mPingbackContext = PingbackContextEmptyImpl.getInstance();
        }

        mPingbackManagerInternal = PingbackManagerInternal.getInstance();
        if (mPingbackInterceptors != null && !mPingbackInterceptors.isEmpty()) {
            for (int i = 0; i < mPingbackInterceptors.size(); ++i) {
                mPingbackManagerInternal.addInterceptor(mPingbackInterceptors.get(i));
            }
        }

        PingbackContextHolder.setContext(mContext);
        if (mLogger != null) {
            PingbackLog.setLogger(mLogger);
        }
        if (mNetworkTypeDelegate != null) {
            PingbackNetworkUtils.setDelegate(mNetworkTypeDelegate);
        }
        if (mP1CommonParameters != null) {
            ProductCommonParameters.setProductCommonParameters(mP1CommonParameters);
        }
        if (mExtraMap != null) {
            GlobalExtraParameters.addAll(mExtraMap);
        }
        // Applied unconditionally, so the defaults (cloud control on, debug off, QoS monitoring
        // on) take effect even when no setter was called.
        CloudControlManager.setEnabled(mCloudControlEnabled);
        PingbackLog.setDebugMode(mDebugMode);
        QosMonitor.getInstance().setEnabled(mMonitorQos);
        // Passed on even when null, unlike the logger, delegate and product parameters, which are
        // only applied when set.
        PingbackBizExceptionUtils.setReporter(mBizExceptionReporter);

        // Manager initialization comes after every setting is in place, and the flag is raised
        // only after it returns, so a failure here leaves init callable again.
        PingbackManagerInternal.initialize(mContext, mPingbackContext);
        setInitialized(true);
    }

    /**
     * @param bizExceptionReporter 埋点业务异常上报
     * @return this
     */
    public PingbackInitializer setBizExceptionReporter(IBizExceptionReporter bizExceptionReporter) {
        mBizExceptionReporter = bizExceptionReporter;
        return this;
    }

    public PingbackInitializer setCloudControl(boolean enabled) {
        mCloudControlEnabled = enabled;
        return this;
    }

    public PingbackInitializer setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
        return this;
    }

    public PingbackInitializer setLogger(IPingbackLogger delegate) {
        mLogger = delegate;
        return this;
    }

    public PingbackInitializer setMonitorQos(boolean monitorQos) {
        mMonitorQos = monitorQos;
        return this;
    }

    public PingbackInitializer setNetworkTypeDelegate(NetworkTypeDelegate delegate) {
        mNetworkTypeDelegate = delegate;
        return this;
    }

    public PingbackInitializer setP1CommonParameters(PingbackParameterAppender parameters) {
        mP1CommonParameters = parameters;
        return this;
    }

    public PingbackInitializer setPingbackContext(PingbackContext context) {
        mPingbackContext = context;
        return this;
    }

    /**
     * Starts the pingback manager once it has been initialized.
     */
    public void start() {
        // Does nothing before init; afterwards it uses the manager reference that init stored in
        // this instance.
        if (sInitialized) {
            mPingbackManagerInternal.handleClientStart();
        }
    }

    /**
     * Thrown by init when the static flag is already set.
     */
    static class AlreadyInitializedException extends PingbackRuntimeException {
        private static final String MSG = "PingbackManager is already initialized.";

        public AlreadyInitializedException() {
            super(MSG);
        }
    }

    static class MissingNecessaryComponentException extends PingbackRuntimeException {
        /**
         * Formats the component name into the message, e.g. "Context" gives "Failed to initialize
         * PingbackManager, Context is Missing".
         */
        private static final String MSG_FORMAT = "Failed to initialize PingbackManager, %s is Missing";

        public MissingNecessaryComponentException(String name) {
            super(String.format(MSG_FORMAT, name));
        }
    }
}
