/*
 * Holds three integer settings, count, interval and threshold, readable through getters and
 * written only by the nested Builder, which sets the fields directly.
 */
package cache;

public class CacheConfig {

    private int count;
    private int interval;
    private int threshold;

    public CacheConfig() {
    }

    public int getThreshold() {
        return threshold;
    }

    public int getInterval() {
        return interval;
    }

    public int getCount() {
        return count;
    }

    public static final class Builder {

        /**
         * One instance per builder; build returns it without copying, so later setter calls still
         * change the returned config.
         */
        private CacheConfig config = new CacheConfig();

        public CacheConfig build() {
            return config;
        }

        public Builder setThreshold(int threshold) {
            config.threshold = threshold;
            return this;
        }

        public Builder setInterval(int interval) {
            config.interval = interval;
            return this;
        }

        public Builder setCount(int count) {
            config.count = count;
            return this;
        }
    }

}
