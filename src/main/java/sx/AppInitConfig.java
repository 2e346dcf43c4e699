package sx;

/** How the host sets up the player: which client (app type), its ad client type, and how to load the core. */
public class AppInitConfig {
    private final int appType;
    private final int clientType;
    private final boolean legacyInit;
    private final boolean enableOptimization;
    private final boolean sync;
    private final boolean arm64;
    private final boolean hotfix;
    private final int processType;

    private AppInitConfig(AppInitConfigBuilder builder) {
        appType = builder.appType;
        clientType = builder.clientType;
        legacyInit = builder.legacyInit;
        enableOptimization = builder.enableOptimization;
        sync = builder.sync;
        arm64 = builder.arm64;
        hotfix = builder.hotfix;
        processType = builder.processType;
    }

    /** The client code (appconfig.ClientInfo) that picks the initializer. */
    public int getAppType() {
        return appType;
    }

    /** Load the player core on the calling thread rather than in the background. */
    public boolean isSync() {
        return sync;
    }

    public static class AppInitConfigBuilder {
        private int appType;
        private int clientType;
        private boolean legacyInit;
        private boolean enableOptimization;
        private boolean sync;
        private boolean arm64;
        private boolean hotfix;
        private int processType;

        public AppInitConfigBuilder setAppType(int appType) {
            this.appType = appType;
            return this;
        }

        public AppInitConfigBuilder setClientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        public AppInitConfigBuilder setLegacyInit(boolean legacyInit) {
            this.legacyInit = legacyInit;
            return this;
        }

        public AppInitConfigBuilder setEnableOptimization(boolean enableOptimization) {
            this.enableOptimization = enableOptimization;
            return this;
        }

        public AppInitConfigBuilder setSync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public AppInitConfigBuilder setArm64(boolean arm64) {
            this.arm64 = arm64;
            return this;
        }

        public AppInitConfigBuilder setHotfix(boolean hotfix) {
            this.hotfix = hotfix;
            return this;
        }

        public AppInitConfigBuilder setProcessType(int processType) {
            this.processType = processType;
            return this;
        }

        public AppInitConfig build() {
            return new AppInitConfig(this);
        }
    }
}
