package org.velreren.android.pingback;

import android.content.Context;

import org.velreren.android.pingback.baseline.params.LongyuanActCommonParameter;
import org.velreren.android.pingback.parameters.GlobalParameters;
import pingback.interceptor.BaselineInterceptor;
import j00.PingbackCallback;
import org.velreren.android.pingback.baseline.logger.BaselinePingbackLogger;
import exception.PingbackException;
import interceptor.PingbackInterceptor;
import i00.PingbackLogger;
import network2.NetworkTypeUtils;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.corejar.debug.DebugLog;
import app.params.ClientParameters;
import app.params.DefaultParameters;
import sender.PingbackSender;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;

/**
 * Sets up the pingback instance named "base". The shorter overloads fill in defaults and end in
 * the five-argument init.
 */
public class PingbackManager {
    @Deprecated
    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, DefaultParameters parameters) {
        init(context, parameters, DebugLog.isDebug());
    }

    public static void init(Context context, DefaultParameters parameters, boolean debug) {
        init(context, parameters, debug, new BaselinePingbackLogger());
    }

    public static void init(Context context, DefaultParameters parameters, boolean debug, PingbackLogger logger) {
        init(context, parameters, debug, logger, null);
    }

    /**
     * Registers the act URL handlers with AdsScheduler before building the manager. A
     * PingbackException from the build is not rethrown.
     */
    public static void init(Context context, DefaultParameters parameters, boolean debug, PingbackLogger logger, PingbackInterceptor preprocessor) {
        PingbackSender sender = new PingbackSender() {
            @Override
            public void report(String url, String host, Throwable exception, boolean abort, int retryCount) {
                SimpleExceptionReporter.create()
                        .withCategory("analytics")
                        .withRetryCount(2)
                        .withName(url)
                        .withLimits(retryCount, 100)
                        .withScene(host)
                        .withThrowable(exception, abort).report();
            }
        };
        // One handler instance serves the default URL and both act paths.
        LongyuanActCommonParameter actHandler = new LongyuanActCommonParameter();
        PingbackParameterRegistry scheduler = PingbackParameterRegistry.getInstance();
        scheduler.registerDefaultUrl("http://msg.pingback.example/v5/alt/act");
        scheduler.registerCommonParameterAppender("http://msg.pingback.example/v5/alt/act", actHandler);
        scheduler.registerDefaultCommonParameterAppender(new GlobalParameters());
        scheduler.registerCommonParameterAppender("/v5/alt/act", actHandler);
        scheduler.registerCommonParameterAppender("/v5/mbd/act", actHandler);

        // A null parameter set falls back to ClientParameters.
        if (parameters == null) {
            parameters = new ClientParameters();
        }

        try {
            PingbackManagerBuilder builder = new PingbackManagerBuilder(context, "base", parameters)
                    .setLogger(logger)
                    .setCallback(new DeviceInfoProvider())
                    .setDebugMode(debug)
                    .addInterceptor(new BaselineInterceptor())
                    .setSender(sender)
                    .setBackgroundEnabled(true)
                    .setCacheEnabled(true)
                    .setRetryEnabled(false)
                    .setUploadEnabled(true);
            // The caller's interceptor is added after BaselineInterceptor.
            if (preprocessor != null) {
                builder.addInterceptor(preprocessor);
            }
            builder.init();

            // The default biz key is set only when builder.init() did not throw.
            PingbackManager2.setDefaultBizKey("base");
            PingbackManager2.setDebug(false);
        } catch (PingbackException e) {
            if (logger != null) {
                logger.e("EE.PingbackManager", e);
            }
        }
    }

    /**
     * The parameters the pingback engine was started with.
     */
    public static PingbackContext getPingbackContext() {
        return PingbackManagerInternal.getPingbackContext();
    }

    /**
     * The application context the pingback module holds.
     */
    public static Context getApplicationContext() {
        return PingbackContextHolder.getContext();
    }

    /**
     * Network state for the manager, read through NetworkTypeUtils.
     */
    private static class DeviceInfoProvider implements PingbackCallback {
        @Override
        public boolean isNetworkAvailable(Context context) {
            return NetworkTypeUtils.isConnected(context);
        }

        @Override
        public String getNetworkType(Context context) {
            return NetworkTypeUtils.getNetworkTypeCode(context);
        }
    }
}
