package request.job;

import android.net.Uri;

import org.velreren.context.QyContext;

import app.request.GsonResponseParser;
import app.request.JsonResponseCallback;
import app.request.RequestConfig;
import app.request.RequestManager;

/**
 * A GET request whose JSON answer is parsed into the callback's type: the url with its query
 * parameters, built with a Builder, sent by start.
 */
public class RequestJob {
    private final String url;
    private final JsonResponseCallback<?> callback;

    private RequestJob(String url, JsonResponseCallback<?> callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void start() {
        RequestConfig<Object> config = new RequestConfig<>();
        config.setUrl(url);
        GsonResponseParser parser = callback == null ? null : new GsonResponseParser(callback.getResponseType());
        RequestManager.getInstance().execute(QyContext.getAppContext(), config, callback, parser);
    }

    public static class Builder {
        private String url;
        private final Uri.Builder query = new Uri.Builder();
        private JsonResponseCallback<?> callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null value is sent as an empty one.
         */
        public Builder addParam(String key, String value) {
            query.appendQueryParameter(key, value == null ? "" : value);
            return this;
        }

        public Builder addIntParam(String key, int value) {
            query.appendQueryParameter(key, String.valueOf(value));
            return this;
        }

        public Builder setCallback(JsonResponseCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public RequestJob build() {
            String params = query.build().getEncodedQuery();
            String full = url;
            if (params != null && !params.isEmpty()) {
                full = url + (url.contains("?") ? "&" : "?") + params;
            }
            return new RequestJob(full, callback);
        }
    }
}
