/*
 * Sets up the pingback library with a default configuration in one call. It builds an exception
 * reporter that forwards to SimpleExceptionReporter. It then registers the default URL and
 * common-parameter appenders with the PingbackParameterRegistry singleton. Last, it configures and
 * runs a PingbackInitializer with a baseline logger, interceptor and network-type adapter. The
 * registration step runs on every call, before init.
 */
package org.velreren.android.pingback;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;

import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.baseline.interceptor.BaselineInterceptor;
import org.velreren.android.pingback.baseline.logger.BaselinePingbackLogger;
import org.velreren.android.pingback.baseline.params.LongyuanActCommonParameter;
import org.velreren.android.pingback.baseline.params.NetworkSecurityParameters;
import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextBaselineImpl;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;

public class PingbackInitHelper {
    private PingbackInitHelper() {

    }

    public static void initPingbackManager(Context app) {
        initPingbackManager(app, null);
    }

    public static void initPingbackManager(Context app,
                                           PingbackContext pingbackContext) {
        // Each report is tagged with the analytics module and level 2, and freq is passed with a
        // denominator of 100, so freq 5 gives a proportion of 5 out of 100.
        IBizExceptionReporter reporter = new IBizExceptionReporter() {
            @Override
            public void report(String tag, String enc, Throwable e, boolean group, int freq) {
                SimpleExceptionReporter.prepare()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag(tag)
                        .setProportion(freq, 100)
                        .setDetail(enc)
                        .setThrowable(e, group)
                        .report();
            }
        };

        // One parameter instance serves as the default appender and for both act paths, so all of
        // them get the same common fields.
        LongyuanActCommonParameter commonParameters = new LongyuanActCommonParameter();
        PingbackParameterRegistry registry = PingbackParameterRegistry.getInstance();
        registry.registerDefaultUrl("http://msg.example/v5/alt/act");
        registry.registerDefaultCommonParameterAppender(commonParameters);
        registry.registerNetworkSecurityParameterAppender(new NetworkSecurityParameters());
        registry.registerCommonParameterAppender("/v5/alt/act", commonParameters);
        registry.registerCommonParameterAppender("/v5/mbd/act", commonParameters);

        if (pingbackContext == null) {
            pingbackContext = new PingbackContextBaselineImpl();
        }

        // A second call makes init throw AlreadyInitializedException; it is caught and logged
        // here, so repeated calls do not crash the app.
        try {
            new PingbackInitializer(app)
                    .setPingbackContext(pingbackContext)
                    .setLogger(new BaselinePingbackLogger())
                    .setNetworkTypeDelegate(new BaselineNetworkTypeUtils())
                    .setDebugMode(DebugLog.isDebug())
                    .addInterceptor(new BaselineInterceptor())
                    .setBizExceptionReporter(reporter)
                    .setMonitorQos(true)
                    .init();
        } catch (Exception e) {
            DebugLog.e("PingbackInitHelper", e);
        }
    }

    /**
     * Adapts the baselib NetWorkTypeUtils to the delegate interface the initializer expects; each
     * method forwards its argument unchanged.
     */
    private static class BaselineNetworkTypeUtils implements NetworkTypeDelegate {

        @Override
        public String getNetworkType(Context context) {
            return NetWorkTypeUtils.getNetWorkType(context);
        }

        @Override
        public String getWifiMac(Context context) {
            return NetWorkTypeUtils.getWlanMacAddress(context);
        }

        @Override
        public boolean isNetAvailable(Context context) {
            return NetWorkTypeUtils.isNetAvailable(context);
        }
    }
}
