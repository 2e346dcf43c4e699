/*
 * Wraps Fresco's OkHttp network fetcher so that a fetch failing with an SSLException is retried
 * twice. The first retry uses a client built on a fallback SSL socket factory; the second goes
 * over plain http with a "fallbackToHttp" header. Each fetch's callback is wrapped in
 * QYNetworkFetcherCallback, which records the retry stage. CallRouter, the superclass's call
 * factory, reads that callback from a thread-local set during fetchWithRequest and lets newCall
 * pick the client and URL for the stage. Responses, cancellations, non-SSL failures and a third
 * SSL failure pass straight through to Fresco's callback.
 */
package org.velreren.basecore.imageloader.impl.fresco;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class QYNetworkRetryFetcher extends OkHttpNetworkFetcher
{
    private static final String TAG = "QYNetworkRetryFetcher";

    private SSLSocketFactory mFallbackSslSocketFactory;

    private OkHttpClient mOkhttpClient;
    private OkHttpClient mSSlOkhttpClient;

    private final CallRouter mCallRouter;

    public QYNetworkRetryFetcher(OkHttpClient client, SSLSocketFactory factory) {
        this(client, factory, new CallRouter(client));
    }

    private QYNetworkRetryFetcher(OkHttpClient client, SSLSocketFactory factory, CallRouter router) {
        // The router becomes the superclass's call factory, and calls run on the client's
        // dispatcher executor. The router must exist before this object, so its back reference is
        // filled in afterwards.
        super(router, client.dispatcher().executorService());
        mCallRouter = router;
        router.fetcher = this;

        mFallbackSslSocketFactory = factory;
        mOkhttpClient = client;
        mSSlOkhttpClient = null;
    }

    private OkHttpClient getFallbackOkHttpClient()
    {
        // Built lazily from the main client, so it shares that client's connection pool and
        // dispatcher and differs only in its SSL socket factory.
        if (mSSlOkhttpClient != null) {
            return mSSlOkhttpClient;
        }

        synchronized (this) {
            mSSlOkhttpClient =
                    mOkhttpClient.newBuilder()
                            .sslSocketFactory(mFallbackSslSocketFactory)
                            .build();
        }

        return mSSlOkhttpClient;
    }

    @Override
    protected void fetchWithRequest(
            final OkHttpNetworkFetchState fetchState,
            final NetworkFetcher.Callback callback,
            final Request request)
    {
        // A retry already carries the wrapper and is fetched with it unchanged, while first
        // attempts are wrapped here. The thread-local is set only around super.fetchWithRequest,
        // because the superclass creates the call synchronously inside it through
        // CallRouter.newCall.
        if (callback instanceof QYNetworkFetcherCallback) {
            mCallRouter.callback.set(callback);
            super.fetchWithRequest(fetchState, callback, request);
        } else {
            QYNetworkFetcherCallback qyCallback = new QYNetworkFetcherCallback(
                            fetchState,
                            callback,
                            request);
            mCallRouter.callback.set(qyCallback);
            super.fetchWithRequest(fetchState,
                    qyCallback,
                    request);
        }
        // Cleared after each fetch, so a call later created on this thread outside
        // fetchWithRequest uses the plain client.
        mCallRouter.callback.remove();
    }

    /**
     * Fresco's fetcher asks its call factory for the call of each fetch without the callback; this
     * factory hands the callback of the fetch running on this thread (set by fetchWithRequest) to
     * newCall, which picks the client and the request.
     */
    private static class CallRouter implements Call.Factory {
        final OkHttpClient client;
        final ThreadLocal<NetworkFetcher.Callback> callback = new ThreadLocal<>();
        QYNetworkRetryFetcher fetcher;

        CallRouter(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public Call newCall(Request request) {
            NetworkFetcher.Callback cb = callback.get();
            // With no fetch in progress on this thread, or before the fetcher is attached, the
            // original client is used unchanged.
            if (fetcher == null || cb == null) {
                return client.newCall(request);
            }
            return fetcher.newCall(cb, request);
        }
    }

    protected Call newCall(NetworkFetcher.Callback callback, final Request request)
    {
        if (callback instanceof QYNetworkFetcherCallback) {
            QYNetworkFetcherCallback qyCallback = (QYNetworkFetcherCallback)callback;

            if (qyCallback.usingFallbackSsl) {
                // fatal error, using the fallback ssl factory
                return getFallbackOkHttpClient().newCall(request);
            }

            if (qyCallback.usingHttpFallback) {
                // using http transport
                HttpUrl destUrl = request.url().newBuilder().scheme("http").build();
                Request destRequest = request.newBuilder()
                        .url(destUrl)
                        .addHeader("fallbackToHttp", "true")
                        .build();

                return mOkhttpClient.newCall(destRequest);
            }
        }

        return mOkhttpClient.newCall(request);
    }

    private class QYNetworkFetcherCallback implements NetworkFetcher.Callback
    {
        OkHttpNetworkFetchState fetchState;
        NetworkFetcher.Callback callback;
        Request request;

        /**
         * Volatile so that a stage change made in onFailure is visible to whichever thread next
         * creates the call.
         */
        volatile boolean usingFallbackSsl;
        volatile boolean usingHttpFallback;

        public QYNetworkFetcherCallback(
                OkHttpNetworkFetchState state, NetworkFetcher.Callback callback, Request request)
        {
            this.fetchState = state;
            this.callback = callback;
            this.request = request;

            this.usingFallbackSsl = false;
            this.usingHttpFallback = false;
        }

        @Override
        public void onResponse(InputStream responseData, int responseContentLength)
                throws IOException
        {
            if (callback != null) {
                callback.onResponse(responseData, responseContentLength);
            }
        }

        @Override
        public void onFailure(Throwable throwable)
        {
            // Stage flow: with neither flag set, switch to the fallback SSL client and retry; with
            // fallback SSL set, switch to http and retry; after http, the failure goes to Fresco.
            // Example: three SSLExceptions in a row give two retries, then the third is reported.
            // Each retry reuses the original request and fetchState.
            if ((throwable != null) && throwable instanceof SSLException) {
                if (!usingFallbackSsl && !usingHttpFallback) {
                    usingFallbackSsl = true;
                    fetchWithRequest(fetchState, this, request);
                    return;
                }
                if (usingFallbackSsl && !usingHttpFallback) {
                    // SSL异常, 切换到http, 在请求头中标记此时是http
                    usingFallbackSsl = false;
                    usingHttpFallback = true;
                    fetchWithRequest(fetchState, this, request);
                    return;
                }
            }

            if (callback != null) {
                callback.onFailure(throwable);
            }
        }

        @Override
        public void onCancellation()
        {
            if (callback != null) {
                callback.onCancellation();
            }
        }
    }
}
