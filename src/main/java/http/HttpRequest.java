package http;

import org.json.JSONException;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;

/**
 * A request built with RequestBuilder and sent through the app's network library
 * (org.velreren.net): execute() waits for the answer, execute(callback) answers later.
 */
public class HttpRequest<T> {

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }

    private final Request<T> request;

    private HttpRequest(Request<T> request) {
        this.request = request;
    }

    public String getUrl() {
        return request.getUrl();
    }

    public HttpResponse<T> execute() {
        return new HttpResponse<>(request.execute());
    }

    public void execute(final ResultCallback<T> callback) {
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) throws JSONException {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(HttpException error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }
            }
        });
    }

    public static class RequestBuilder<T> {
        private final Request.Builder<T> builder = new Request.Builder<>();
        private Class<T> responseType;

        public RequestBuilder<T> url(String url) {
            builder.url(url);
            return this;
        }

        public RequestBuilder<T> method(HttpMethod method) {
            builder.method(Request.Method.valueOf(method.name()));
            return this;
        }

        public RequestBuilder<T> connectTimeout(int millis) {
            builder.connectTimeOut(millis);
            return this;
        }

        public RequestBuilder<T> readTimeout(int millis) {
            builder.readTimeOut(millis);
            return this;
        }

        public RequestBuilder<T> header(String key, String value) {
            builder.addHeader(key, value);
            return this;
        }

        public RequestBuilder<T> addParam(String key, String value) {
            builder.addParam(key, value);
            return this;
        }

        /** Answers may be kept and served again from the library's cache when true. */
        public RequestBuilder<T> setShouldCache(boolean shouldCache) {
            builder.cacheMode(shouldCache ? Request.CACHE_MODE.CACHE_AND_NET : Request.CACHE_MODE.ONLY_NET, null, 0);
            return this;
        }

        public RequestBuilder<T> responseType(Class<T> type) {
            this.responseType = type;
            return this;
        }

        public RequestBuilder<T> setResponseClass(Class<T> type) {
            return responseType(type);
        }

        /** A json.ResponseParser parses the answer's text (its own convert gives nothing). */
        public RequestBuilder<T> setParser(final IResponseConvert<T> parser) {
            if (parser instanceof json.ResponseParser) {
                builder.parser(new IResponseConvert<T>() {
                    @Override
                    public T convert(byte[] data, String charset) throws Exception {
                        return ((json.ResponseParser<T>) parser).parse(ConvertTool.convertToString(data, charset), charset);
                    }

                    @Override
                    public boolean isSuccessData(T data) {
                        return parser.isSuccessData(data);
                    }
                });
                return this;
            }
            builder.parser(parser);
            return this;
        }

        @SuppressWarnings("unchecked")
        public HttpRequest<T> build() {
            Class<T> type = responseType != null ? responseType : (Class<T>) String.class;
            return new HttpRequest<>(builder.build(type));
        }
    }
}
