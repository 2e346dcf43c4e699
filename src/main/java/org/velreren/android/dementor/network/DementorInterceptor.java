/*
 * Keeps a host-to-port map and an optional OkHttp delegate in a single static instance, so
 * settings made through DementorTool apply to every request on either interception path.
 */
package org.velreren.android.dementor.network;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;

/**
 * One shared instance serves both interfaces. The org.velreren.net side inserts mapped ports into
 * URLs. The OkHttp side hands the chain to an optional delegate.
 */
public class DementorInterceptor implements Interceptor, IHttpInterceptor {

    private static final String TAG = "DementorInterceptor";
    private static final DementorInterceptor INSTANCE = new DementorInterceptor();
    private Interceptor mDelegateInterceptor;
    private Map<String, Integer> sPortMap = new HashMap<>();

    private DementorInterceptor() {
    }

    public static DementorInterceptor getInstance() {
        return INSTANCE;
    }

    public void clearPortMap() {
        sPortMap.clear();
    }

    @Override
    public void intercept(Request<?> request) {
        String urlString = request.getUrl();
        try {
            URL url = new URL(urlString);
            String host = url.getHost();

            if (sPortMap.containsKey(host)) {
                urlString = urlString.replaceFirst(host, host + ":" + sPortMap.get(host));
            }
            // The URL is rebuilt even when no port is mapped. A malformed URL instead leaves the
            // request untouched and is only logged.
            request.reBuildUrl(urlString);
        } catch (MalformedURLException e) {
            CardLog.e(TAG, e);
        }
    }

    public void putHostWithPort(String host, int port) {
        sPortMap.put(host, port);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // A delegate takes over the chain entirely and must call proceed itself. Without a
        // delegate, the request passes through unchanged.
        if (mDelegateInterceptor != null) {
            return mDelegateInterceptor.intercept(chain);
        }
        return chain.proceed(chain.request());
    }

    public void setDelegateInterceptor(Interceptor interceptor) {
        mDelegateInterceptor = interceptor;
    }
}
