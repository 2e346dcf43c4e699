package config;

/**
 * The ad SDK's app-level config; the priority new ads start with is 0 unless configured.
 */
public class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    private final Config config = new Config();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private volatile int priority;

        public int getPriority() {
            return priority;
        }
    }
}
