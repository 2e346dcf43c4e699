/*
 * Configures and starts the pingback system. It first registers the default act URL and
 * common-parameter appenders in PingbackParameterRegistry, then builds the PingbackManager with
 * DeviceInfoProvider for device values, a logger, a network-state callback, a sender that reports
 * failed sends, and PingbackInterceptor to adjust each pingback. Only after build and start6 does
 * it add the global default parameters through PingbackManager.putParam.
 */
package app.speaker.analytics;

import android.content.Context;

import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackManagerBuilder;
import org.velreren.android.pingback.PingbackParameterRegistry;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.ScreenUtils2;

import app.pingback2.PingbackParamProvider;
import network2.NetworkTypeUtils;
import sender.PingbackSender;
import j00.PingbackCallback;
import org.velreren.android.pingback.baseline.params.LongyuanActCommonParameter;
import org.velreren.android.pingback.parameters.GlobalParameters;
import org.velreren.android.pingback.baseline.logger.BaselinePingbackLogger;

public class PingbackInitializer {

    /**
     * Answers the pingback layer's network questions from NetworkTypeUtils.
     */
    private static class AppInfoProvider implements PingbackCallback {

        @Override
        public String getNetworkType(Context context) {
            return NetworkTypeUtils.getNetworkTypeCode(context);
        }

        @Override
        public boolean isNetworkAvailable(Context context) {
            return NetworkTypeUtils.isConnected(context);
        }
    }

    /**
     * Mixes fixed values with ones computed at this call; "is_large_ver" is "1" on a large screen
     * and "0" otherwise.
     */
    private static void addDefaultParams() {
        PingbackManager.putParam("language", "0");
        PingbackManager.putParam("iscache", "0");
        PingbackManager.putParam("r_switch", "1");
        PingbackManager.putParam("re", PingbackParamProvider.getEncryptedParam(QyContext.getAppContext()));
        PingbackManager.putParam("unico", PingbackParamProvider.getQiyiIdDefault());
        PingbackManager.putParam("term", PingbackParamProvider.getDarkModeParam());
        PingbackManager.putParam("is_large_ver", ScreenUtils2.isLargeScreen() ? "1" : "0");
    }

    /**
     * Builds the manager with the given context under the biz key "com.velreren.video.speaker".
     */
    public static void initPingback(Context context) {
        PingbackSender pingbackSender = new PingbackSender() {
            @Override // sender.PingbackSender
            public void report(String url, String host, Throwable th, boolean abort, int retryCount) {
                // Reports send errors under the "analytics" category, with retryCount as the first
                // limit and 100 as the second.
                SimpleExceptionReporter.create().withCategory("analytics").withRetryCount(2).withName(url).withLimits(retryCount, 100).withScene(host).withThrowable(th, abort).report();
            }
        };
        // One appender instance is shared by the full act URL and the two path keys below.
        LongyuanActCommonParameter pingbackQosRegister = new LongyuanActCommonParameter();
        PingbackParameterRegistry scheduler = PingbackParameterRegistry.getInstance();
        scheduler.registerDefaultUrl("http://msg.stats.example/v5/alt/act");
        scheduler.registerCommonParameterAppender("http://msg.stats.example/v5/alt/act", pingbackQosRegister);
        // URLs matching none of the registered keys get GlobalParameters.
        scheduler.registerDefaultCommonParameterAppender(new GlobalParameters());
        scheduler.registerCommonParameterAppender("/v5/alt/act", pingbackQosRegister);
        scheduler.registerCommonParameterAppender("/v5/mbd/act", pingbackQosRegister);

        // Debug mode here follows DebugLog, but PingbackManager.setDebug(false) below sets it off
        // after the build.
        new PingbackManagerBuilder(context,"com.velreren.video.speaker",new DeviceInfoProvider())
                .setLogger(new BaselinePingbackLogger())
                .setCallback(new PingbackInitializer.AppInfoProvider())
                .setDebugMode(DebugLog.isDebug())
                .enableMonitor(false)
                .setCacheEnabled(false)
                .setSender(pingbackSender)
                .addInterceptor(new PingbackInterceptor())
                .build();

        PingbackManager.setDebug(false);
        PingbackManager.setDefaultBizKey("com.velreren.video.speaker");
        PingbackManager.start6();
        addDefaultParams();
    }
}
