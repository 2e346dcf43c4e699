package imagefetch;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import networkapi.NetworkErrorCallback;
import okhttp3.OkHttpClient;

/**
 * Fetches images over HTTP(S) for the image pipeline with one OkHttp client, whose client and
 * executor the pipeline shares, and reports each failed fetch.
 */
public class NetworkImageFetcher extends OkHttpNetworkFetcher {
    private final OkHttpClient httpClient;
    private final NetworkErrorCallback errorCallback;

    public NetworkImageFetcher(Context context, NetworkErrorCallback errorCallback) {
        this(new OkHttpClient(), errorCallback);
    }

    private NetworkImageFetcher(OkHttpClient client, NetworkErrorCallback errorCallback) {
        super(client);
        this.httpClient = client;
        this.errorCallback = errorCallback;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public Executor getExecutor() {
        return httpClient.dispatcher().executorService();
    }

    @Override
    public void fetch(final OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
        super.fetch(fetchState, new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream response, int responseLength) throws IOException {
                callback.onResponse(response, responseLength);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (errorCallback != null) {
                    errorCallback.deliver("NetworkImageFetcher", throwable, "image_fetch", String.valueOf(fetchState.getUri()));
                }
                callback.onFailure(throwable);
            }

            @Override
            public void onCancellation() {
                callback.onCancellation();
            }
        });
    }
}
