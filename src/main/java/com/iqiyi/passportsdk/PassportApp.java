package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.http.request.RequestBuilder;
import com.iqiyi.psdk.base.PB;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The app and the HTTP client of the passport's web pages.
 */
public class PassportApp {
    private static final HttpClient CLIENT = new HttpClient();

    /** Sends the requests of the web pages as passport requests. */
    public static class HttpClient {
        @SuppressWarnings("unchecked")
        public <T> void request(final RequestBuilder<T> builder) {
            HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class).url(builder.getUrl()).method(builder.getMethod())
                    .disableAddOtherParams();
            if (builder.getHeaders() != null) {
                request.headers(new HashMap<>(builder.getHeaders()));
            }
            request.callback(new ICallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    if (builder.getCallback() == null) {
                        return;
                    }
                    Object result = builder.getParser() != null ? builder.getParser().parse(json) : json;
                    builder.getCallback().onSuccess((T) result);
                }

                @Override
                public void onFailed(Object error) {
                    if (builder.getCallback() != null) {
                        builder.getCallback().onFailed(error);
                    }
                }
            });
            PassportApi.send(request);
        }
    }

    public static Context getApp() {
        return PB.app();
    }

    public static HttpClient getHttpClient() {
        return CLIENT;
    }
}
