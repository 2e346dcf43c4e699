package aeloader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads animation files by URL: from the disk cache when there, else downloaded into it first.
 */
public class AnimationLoader {
    private static final int TIMEOUT_MS = 15000;

    private final DiskCache diskCache;
    private final DefaultResponseHandler responseHandler;

    public AnimationLoader(DiskCache diskCache, DefaultResponseHandler responseHandler) {
        this.diskCache = diskCache;
        this.responseHandler = responseHandler;
    }

    /** Blocks while downloading; the caller closes the stream. */
    public InputStream loadAnimationSync(Context context, String url, String cacheKey) throws IOException {
        File cached = diskCache.get(cacheKey);
        if (cached != null) {
            return new FileInputStream(cached);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream body = responseHandler.handle(connection)) {
            File file = diskCache.put(cacheKey, body);
            return new FileInputStream(file);
        } finally {
            connection.disconnect();
        }
    }
}
