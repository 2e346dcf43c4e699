package com.iqiyi.video.download.http;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * A download-info request: the subclass builds its URL from the given arguments, this sends it
 * with the request headers and hands the raw answer or the network failure to the callback.
 */
public abstract class AdRequestParams {
    private Map<String, String> mRequestHeader;

    public void setRequestHeader(Map<String, String> header) {
        mRequestHeader = header;
    }

    protected abstract String getUrl(Context context, Object... params);

    /**
     * Sends the request that getUrl builds from params, as it is, without common parameters
     * added. requestId and tag name the request in the log.
     */
    public void todoWithoutAppendParam(int requestId, Context context, String tag, final ResponseCallback callback, Object... params) {
        send(context, tag, false, callback, params);
    }

    /**
     * Sends the request that getUrl builds from params, with the common parameters added.
     */
    public void todo(Context context, String tag, ResponseCallback callback, Object... params) {
        send(context, tag, true, callback, params);
    }

    private void send(Context context, String tag, boolean appendParams, final ResponseCallback callback, Object... params) {
        String url = getUrl(context, params);
        if (callback != null) {
            callback.requestTag = tag;
            callback.onRequestUrl(url, tag);
        }
        Request.Builder<String> builder = new Request.Builder<String>()
                .url(url)
                .tag(tag);
        if (!appendParams) {
            builder.disableAutoAddParams();
        }
        if (mRequestHeader != null) {
            builder.setHeaders(mRequestHeader);
        }
        builder.build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) throws JSONException {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(HttpException error) {
                if (callback != null) {
                    callback.onNetWorkException(error);
                }
            }
        });
    }

    /**
     * The answer of a request: the raw response, or the failure. requestTag names the request; the
     * last error recorded for it is kept with its detail.
     */
    public abstract static class ResponseCallback {
        protected String requestTag;
        protected long errorCode;
        protected String errorDetail;

        protected void recordError(long code, String detail) {
            errorCode = code;
            errorDetail = detail;
        }

        /** Told the URL of the request before it is sent; name is its tag. */
        public void onRequestUrl(String url, String name) {
        }

        public abstract void onResponse(String rawResponse);

        public abstract void onNetWorkException(HttpException ex);
    }
}
