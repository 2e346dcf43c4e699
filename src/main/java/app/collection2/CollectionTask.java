/*
 * Runs one HTTP GET to a URL built by a subclass and passes the parsed body to a caller's
 * callback. fetch gets the URL from buildUrl and gives the request a ResponseConverter. The
 * converter turns the raw bytes into a string and hands it, with the context stored by setContext,
 * to the subclass's parseBody. The result or the error then reaches the Callback2, and after that
 * the request is cancelled through RequestUtils.
 */
package app.collection2;

import android.content.Context;

import logging.Logger2;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.speaker.util.RequestUtils;

public abstract class CollectionTask {
    protected abstract String buildUrl(Context context, Object... objects);

    public abstract Object parseBody(Context context, Object data);

    /**
     * source is used only in the log line. callback2 must not be null.
     */
    public void fetch(final String source, Context context, ResponseConverter responseConverter, final Callback2 callback2, Object... args) {
        final ResponseConverter converter = responseConverter;
        // The context has to be set before the request is sent, because convert reads it when the
        // response arrives.
        if (responseConverter != null) {
            converter.setContext(context);
        }

        Request.Builder<Object> builder =
                (new Request.Builder<>()).url(buildUrl(context, args)).disableAutoAddParams().addNetSecIpPort(true).parser(converter).method(Request.Method.GET);
        final Request request = builder.build(Object.class);
        Logger2.log("CLOUD_COLLECTION", "IfaceCollectionTask", "todo2: src=", source, ",url = ", request.getUrl());
        request.sendRequest(new IHttpCallback<Object>() {
            public void onErrorResponse(HttpException error) {
                callback2.onError(error);
                // The callback runs before the cancel in both paths, so it still sees the request
                // as active.
                RequestUtils.cancelRequest(request);
            }

            public void onResponse(Object response) {
                // The response is wrapped as the only element of the varargs array, so onSuccess
                // finds it at index 0.
                callback2.onSuccess(new Object[]{response});
                RequestUtils.cancelRequest(request);
            }
        });
    }

    /**
     * Inner rather than static: creating one needs an enclosing CollectionTask, whose parseBody
     * convert calls.
     */
    public abstract class ResponseConverter implements IResponseConvert<Object> {
        Context context;

        public void setContext(Context context) {
            this.context = context;
        }

        public ResponseConverter() {
        }

        public Object convert(byte[] data, String encoding) {
            String parsed = ConvertTool.convertToString(data, encoding);
            // When the bytes do not convert to a string, parseBody is skipped and the result is
            // null.
            return parsed != null ? parseBody(this.context, parsed) : null;
        }
    }

    public abstract static class Callback2 {
        public Callback2() {
        }

        public abstract void onSuccess(Object... obj);

        public abstract void onError(HttpException error);
    }
}
