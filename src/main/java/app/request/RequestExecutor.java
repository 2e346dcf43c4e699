/*
 * Base for request executors, keeping a shared list of configs registered through addConfig that
 * subclasses can check when a response comes back.
 */
package app.request;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RequestExecutor {
    /**
     * A copy-on-write list lets callback threads call contains and remove without locking; removal
     * matches by equals and drops only the first match.
     */
    protected final List<RequestConfig> configs = new CopyOnWriteArrayList<>();

    public void addConfig(RequestConfig config) {
        this.configs.add(config);
    }

    public void removeConfig(RequestConfig config) {
        this.configs.remove(config);
    }

    public abstract void execute(Context context, RequestConfig requestConfig, ResponseCallback responseCallback, ResponseParser responseParser, Object... objArr);
}
