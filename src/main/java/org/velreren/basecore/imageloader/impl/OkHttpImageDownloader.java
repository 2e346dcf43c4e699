/*
 * Fetches image bytes over HTTP with the supplied OkHttp client, either asynchronously through an
 * ImageDownloader callback or synchronously as a returned stream. Both paths build a GET request
 * marked no-store, so OkHttp's response cache does not keep the image. The async path reports each
 * outcome through callback.onFailure: a transport error, a non-2xx status, a missing body, or any
 * exception thrown while handing off. Otherwise it passes the body stream and its length to
 * callback.onResponse.
 */
package org.velreren.basecore.imageloader.impl;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.velreren.basecore.imageloader.ImageDownloader;

public class OkHttpImageDownloader implements ImageDownloader
{
    private static final String TAG = "OkHttpImageDownloader";

    /**
     * Every call from both methods is created from this one client, so its dispatcher, timeouts
     * and connection pool apply to every download.
     */
    private OkHttpClient mClient;

    public OkHttpImageDownloader(OkHttpClient client)
    {
        mClient = client;
    }

    @Override
    public void downloadImage(final String url, final Callback callback)
    {
        try {
            final Request request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().noStore().build())
                    .url(url)
                    .get()
                    .build();

            // enqueue runs the request on the client's dispatcher threads, so both callbacks below
            // arrive off the thread that called downloadImage.
            mClient.newCall(request).enqueue(new okhttp3.Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response)
                {
                    ResponseBody body = response.body();
                    try {
                        if (!response.isSuccessful()) {
                            callback.onFailure(
                                    new IOException("Unexpected Http Code:"+response));
                            return;
                        }

                        if (body == null) {
                            callback.onFailure(
                                    new IOException("Unexpected HttpStream body is null"));
                            return;
                        }
                        // OkHttp reports -1 when the server sends no length; clamping it to 0
                        // keeps the value passed to the callback from being negative.
                        long contentLength = body.contentLength();
                        if (contentLength < 0) {
                            contentLength = 0;
                        }

                        InputStream stream = body.byteStream();
                        // The stream is valid only during this call, because the finally block
                        // closes the body as soon as onResponse returns. The callback must read it
                        // fully before returning.
                        callback.onResponse(stream, (int)contentLength);
                    } catch (Exception ex) {
                        callback.onFailure(ex);
                    } finally {
                        if (body != null) {
                            try {
                                body.close();
                            } catch (Exception ex) {}
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Catches failures while building or enqueuing the request. For example, an
            // unparseable url makes Request.Builder.url throw IllegalArgumentException, which is
            // reported here instead of propagating to the caller.
            callback.onFailure(ex);
        }
    }

    @Override
    public InputStream downloadImageSync(String url) {
        final Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noStore().build())
                .url(url)
                .get()
                .build();

        try {
            // execute blocks the calling thread until the response headers arrive, so this method
            // must not run on a thread that cannot block.
            Response response = mClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            ResponseBody body = response.body();
            if (body == null) return null;

            // The response is left open, so the caller owns the returned stream and must close it
            // to release the connection. Null is returned for a non-2xx status, a missing body or
            // an IOException.
            return body.byteStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
