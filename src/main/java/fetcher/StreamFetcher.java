package fetcher;

import java.io.InputStream;

/**
 * Fetches the content of a URL as a stream: at once (null on failure) or later through a callback.
 */
public interface StreamFetcher {

    InputStream openStream(String url);

    void fetchAsync(String url, FetchCallback callback);

    interface FetchCallback {
        /** The body and its length, 0 when unknown; the stream is valid only during the call. */
        void onResponse(InputStream stream, int length);

        void onFailure(Exception e);
    }
}
