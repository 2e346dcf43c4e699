package imagefetch;

import android.content.Context;

import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.io.InputStream;

import networkapi.NetworkErrorCallback;

/** Fetches images over HTTP(S) for the image pipeline and reports each failed fetch. */
public class NetworkImageFetcher extends HttpUrlConnectionNetworkFetcher {
    private final NetworkErrorCallback errorCallback;

    public NetworkImageFetcher(Context context, NetworkErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void fetch(final HttpUrlConnectionNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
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
