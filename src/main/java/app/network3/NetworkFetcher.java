/*
 * Reads URL bodies over OkHttp as input streams, either blocking or through a callback. Every
 * request is a GET marked no-store in its cache control.
 */
package app.network3;

import java.io.IOException;
import java.io.InputStream;

import fetcher.StreamFetcher;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkFetcher implements StreamFetcher {
    private OkHttpClient client;

    public NetworkFetcher(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Blocks the calling thread. It returns null on a non-2xx status, after closing the response,
     * on a missing body, or on an IOException. On success the caller owns the stream and must
     * close it to free the connection.
     */
    @Override
    public InputStream openStream(String url) {
        final Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noStore().build()).url(url).get().build();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            ResponseBody body = response.body();
            InputStream stream = body != null ? body.byteStream() : null;
            return stream;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Errors while building the request, such as a malformed URL, reach the callback's onFailure
     * instead of propagating.
     */
    @Override
    public void fetchAsync(String url, FetchCallback callback) {
        try {
            Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noStore().build()).url(url).get().build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    ResponseBody body = response.body();
                    try {
                        if (!response.isSuccessful()) { // 状态码非2xx或者304都是异常情况
                            callback.onFailure(new IOException("Unexpected Http Code:" + response));
                            return;
                        }
                        if (body == null) {
                            callback.onFailure(new IOException("Unexpected HttpStream body is null"));
                            return;
                        }
                        long length = body.contentLength();
                        // contentLength returns -1 when the length is unknown, which is passed on
                        // as 0.
                        length = length < 0 ? 0 : length;
                        InputStream inputStream = body.byteStream();
                        callback.onResponse(inputStream, (int) length);
                    } catch (Exception e) {
                        callback.onFailure(e);
                    } finally {
                        if (body != null) {
                            try {
                                body.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
