/*
 * Process-wide entry point that forwards config registration and request execution to one
 * executor, an HttpRequestExecutor created with the singleton.
 */
package app.request;

import android.content.Context;

public class RequestManager {
    private RequestExecutor executor;

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    private void setExecutor(RequestExecutor requestExecutor) {
        // Only the first executor is kept; later calls leave it unchanged.
        if (this.executor == null) {
            this.executor = requestExecutor;
        }
    }

    public RequestManager addConfig(RequestConfig config) {
        if (this.executor != null) {
            this.executor.addConfig(config);
        }
        // Returns itself so calls can be chained.
        return this;
    }

    public static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Context context, RequestConfig config, ResponseCallback callback, ResponseParser parser, Object... params) {
        if (this.executor != null) {
            this.executor.execute(context, config, callback, parser, params);
        }
    }

    public void executeWithoutParser(Context context, RequestConfig config, ResponseCallback callback, Object... params) {
        if (this.executor != null) {
            // Passes a null parser, so the response job gets no parser.
            this.executor.execute(context, config, callback, null, params);
        }
    }

    private RequestManager() {
        setExecutor(new HttpRequestExecutor());
    }
}
