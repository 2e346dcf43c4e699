/*
 * Routes a Response to handleResultWithHeaders with its result and the cache entry's multi-valued
 * headers. When there is no cache entry, the headers passed are null. onResponse does nothing.
 */
package app.net.callback;

import java.util.List;
import java.util.Map;

import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;

public abstract class HeaderAwareCallback<T> implements IHttpCallback<T> {

    @SuppressWarnings("unchecked")
    public void dispatchResponse(Response<T> response) {

        try {
            Map<String, List<String>> multiHeader = null;
            if (response.cacheEntry != null) {
                multiHeader = response.cacheEntry.multiHeaders;
            }
            handleResultWithHeaders(response.result, multiHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(T response) {

    }

    // 如果要获取 http response headers , 需要要继承这个方法
    public abstract void handleResultWithHeaders(T response, Map<String, List<String>> headers);
}
