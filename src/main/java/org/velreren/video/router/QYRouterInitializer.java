/*
 * Configures the activity router from a builder in one pass. init copies the debug, logging and
 * thread-pool settings into static utilities, starts the ActivityRouter singleton and applies
 * optional extras. It then switches the RouterTableManager singleton's tables on or off and may
 * fill them. Filling means handing that manager's router and mapping maps to
 * GlobalRouterAutoRegister; with async loading on, this waits until RouterTableLoader, queued
 * through ThreadUtils, triggers the listener. The Builder's getters are package-private, so only
 * code in this package reads the settings.
 */
package org.velreren.video.router;

import android.content.Context;

import java.util.List;

import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.utils.BuildUtils;
import org.velreren.video.router.utils.ThreadUtils;

@androidx.annotation.Keep
public class QYRouterInitializer {

    /**
     * Holds the settings for init. The builder is kept by reference, so setter calls made on it
     * after construction but before init runs still take effect.
     */
    private Builder mBuilder;

    public QYRouterInitializer(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Hands the RouterTableManager singleton's router map, then its mapping map, to
     * GlobalRouterAutoRegister for filling. It is called either on the calling thread or from the
     * load listener's onLoaded.
     */
    private void initRouterTable() {
        GlobalRouterAutoRegister.initRouterTable(org.velreren.video.router.router.RouterTableManager.getInstance().getRouterTable());
        GlobalRouterAutoRegister.initMappingTable(org.velreren.video.router.router.RouterTableManager.getInstance().getMappingTable());
    }

    public void init() {
        // The debug flag and log config are applied first, ahead of every router call below. A
        // null log config skips its setter instead of passing null.
        BuildUtils.setDebug(mBuilder.getIsDebug());
        if (mBuilder.getLogConfig() != null) {
            BuildUtils.setLogConfig(mBuilder.getLogConfig());
        }
        mBuilder.getInitConfig();

        // The pool is set before the ThreadUtils.execute call further down that queues the table
        // load. With null the setter is skipped.
        if (mBuilder.getThreadPool() != null) {
            ThreadUtils.setThreadPool(mBuilder.getThreadPool());
        }

        // A null or empty prefix selects the one-argument init, so a prefix of "" behaves the same
        // as an unset one.
        if (mBuilder.getRouterPrefix() != null && !mBuilder.getRouterPrefix().isEmpty()) {
            ActivityRouter.getInstance().init(mBuilder.getContext(), mBuilder.getRouterPrefix());
        } else {
            ActivityRouter.getInstance().init(mBuilder.getContext());
        }
        if (mBuilder.getExtendBizRouters() != null) {
            ActivityRouter.getInstance().initExtendBizRouters(mBuilder.getExtendBizRouters());
        }

        // The dynamic router object is passed only when its flag is true. With the flag false, an
        // object given to setDynamicRouter is ignored.
        if (mBuilder.isDynamicRouter()) {
            ActivityRouter.getInstance().setDynamicRouter(mBuilder.getDynamicRouter());
        }

        // These two settings are applied on every call and are false when the builder never set
        // them.
        ActivityRouter.getInstance().setMultipleTaskFlag(mBuilder.getMultipleTaskFlag());

        org.velreren.video.router.router.RouterTableManager.getInstance().setEnabled(mBuilder.getEnableRouterTable());

        if (mBuilder.getInitRouterTableAsync()) {
            if (org.velreren.video.router.router.RouterInitState.asyncEnabled){
                // the tables are registered once the background load reports back
                org.velreren.video.router.router.RouterInitState.loadListener = new org.velreren.video.router.router.RouterLoadListener() {
                    @Override
                    public void onLoaded() {
                        initRouterTable();
                    }
                };
                // The listener is assigned before the load is queued, so it is already in place
                // when the background load can report back.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        org.velreren.video.router.router.RouterTableLoader.load();
                    }
                }, "initRouter");
            } else {
                // With asyncEnabled false, the tables are filled on the calling thread before init
                // returns.
                initRouterTable();
            }
        }
    }

    /**
     * Collects init settings through chained setters that each return this. A value that is never
     * set keeps Java's default: false for flags, null for objects.
     */
    public static class Builder {

        private boolean isDebug;
        private BuildUtils.LogConfig logConfig;
        private boolean enableRouterTable;
        private boolean initRouterTableAsync;
        private org.velreren.video.router.utils.RouterConfig.InitConfig initConfig;
        private ThreadUtils.IThreadPool threadPool;
        private String routerPrefix;
        private Context context;
        private List extendBizRouters;
        private boolean dynamicRouterEnabled;
        private dynamic.IDynamicRouter dynamicRouter;
        private boolean multipleTaskFlag;

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setLogConfig(BuildUtils.LogConfig logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        public Builder setEnableRouterTable(boolean enableRouterTable) {
            this.enableRouterTable = enableRouterTable;
            return this;
        }

        public Builder setInitRouterTableAsync(boolean initRouterTableAsync) {
            this.initRouterTableAsync = initRouterTableAsync;
            return this;
        }

        public Builder setInitConfig(org.velreren.video.router.utils.RouterConfig.InitConfig initConfig) {
            this.initConfig = initConfig;
            return this;
        }

        public Builder setThreadPool(ThreadUtils.IThreadPool threadPool) {
            this.threadPool = threadPool;
            return this;
        }

        public Builder setRouterPrefix(String routerPrefix) {
            this.routerPrefix = routerPrefix;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setExtendBizRouters(List extendBizRouters) {
            this.extendBizRouters = extendBizRouters;
            return this;
        }

        /**
         * Stores the flag and the router together. init uses the router only when enabled is true.
         */
        public Builder setDynamicRouter(boolean enabled, dynamic.IDynamicRouter dynamicRouter) {
            this.dynamicRouterEnabled = enabled;
            this.dynamicRouter = dynamicRouter;
            return this;
        }

        public Builder setMultipleTaskFlag(boolean multipleTaskFlag) {
            this.multipleTaskFlag = multipleTaskFlag;
            return this;
        }

        boolean getIsDebug() {
            return isDebug;
        }

        BuildUtils.LogConfig getLogConfig() {
            return logConfig;
        }

        boolean getEnableRouterTable() {
            return enableRouterTable;
        }

        boolean getInitRouterTableAsync() {
            return initRouterTableAsync;
        }

        org.velreren.video.router.utils.RouterConfig.InitConfig getInitConfig() {
            return initConfig;
        }

        ThreadUtils.IThreadPool getThreadPool() {
            return threadPool;
        }

        String getRouterPrefix() {
            return routerPrefix;
        }

        Context getContext() {
            return context;
        }

        List getExtendBizRouters() {
            return extendBizRouters;
        }

        boolean isDynamicRouter() {
            return dynamicRouterEnabled;
        }

        dynamic.IDynamicRouter getDynamicRouter() {
            return dynamicRouter;
        }

        boolean getMultipleTaskFlag() {
            return multipleTaskFlag;
        }
    }
}
