/*
 * Describes a playback request that is built only through PlaybackRequestBuilder. The builder's
 * constructor takes the mode, its setters fill in timeout, url, token and the two flags, and
 * build() copies them into an object that has getters only. Values that are never set stay at 0,
 * false or null.
 */
package player.model;

public class PlaybackRequest {
    private boolean secure;
    private boolean cacheEnabled;
    private int mode;
    private int priority;
    private int timeout;
    private String url;
    private String token;

    public int getMode() {
        return this.mode;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getUrl() {
        return this.url;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Always 3, since the builder's constructor is the only place priority is assigned and the
     * builder has no setter for it.
     */
    public int getPriority() {
        return this.priority;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    private PlaybackRequest(PlaybackRequestBuilder builder) {
        this.secure = builder.secure;
        this.cacheEnabled = builder.cacheEnabled;
        this.mode = builder.mode;
        this.priority = builder.priority;
        this.timeout = builder.timeout;
        this.url = builder.url;
        this.token = builder.token;
    }

    public static class PlaybackRequestBuilder {
        private boolean secure;
        private boolean cacheEnabled;
        private int timeout;
        private String url;
        private String token;
        private int mode;
        private int priority;

        /**
         * The mode is fixed here because the builder has no setter for it.
         */
        public PlaybackRequestBuilder(int mode) {
            this.mode = mode;
            this.priority = 3;
        }

        /**
         * No validation: for example, with no setTimeout call the request carries timeout 0 and a
         * null url.
         */
        public PlaybackRequest build() {
            return new PlaybackRequest(this);
        }

        public PlaybackRequestBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public PlaybackRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public PlaybackRequestBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public PlaybackRequestBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public PlaybackRequestBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }
    }
}
