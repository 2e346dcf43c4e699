package org.velreren.android.corejar.thread.impl;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.NameValuePair;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * An interface request: the subclass gives the url (and the form fields of a POST) and parses the
 * response text; todo2 sends it and hands the parsed result, when the parser accepts it, to the
 * callback, or else the HttpException (null when the result was rejected).
 */
public abstract class BaseIfaceDataTask<Result, Params> implements IDataTask {

    private static final String TAG = "BaseIfaceDataTask";

    /** The url of the last request built, kept by the subclasses that build it. */
    protected String requestUrl;

    /** Tells a usable result from an unusable one. */
    public abstract class ParserImp {
        public abstract boolean isSuccessData(Object result);
    }

    /** The id of the interface, for logs. */
    protected int getMethod() {
        return 0;
    }

    protected abstract String getUrl(Context context, Object... params);

    public abstract Object paras(Context context, Object response);

    protected boolean isGet() {
        return true;
    }

    /** The form fields of a POST request. */
    protected List<? extends NameValuePair> getNameValue(Context context, Object... params) {
        return null;
    }

    /** The headers that setRequestHeader kept. */
    protected Hashtable<String, String> getRequestHeader() {
        return null;
    }

    /** Sends the request under tag; false when there is no url to send to. */
    public boolean todo2(final Context context, String tag, final ParserImp parser,
                         final IDataTask.AbsOnAnyTimeCallBack callback, Object... params) {
        String url = getUrl(context, params);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Request.Builder<String> builder = new Request.Builder<String>().url(url).tag(tag)
                .method(isGet() ? Request.Method.GET : Request.Method.POST);
        Hashtable<String, String> header = getRequestHeader();
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (!isGet()) {
            List<? extends NameValuePair> fields = getNameValue(context, params);
            if (fields != null) {
                for (NameValuePair field : fields) {
                    builder.addParam(field.getName(), field.getValue());
                }
            }
        }
        DebugLog.log(TAG, "request ", getMethod(), " ", url);
        builder.build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                Object result = paras(context, response);
                if (callback == null) {
                    return;
                }
                if (parser == null || parser.isSuccessData(result)) {
                    callback.onPostExecuteCallBack(result);
                } else {
                    callback.onNetWorkException((Object) null);
                }
            }

            @Override
            public void onErrorResponse(HttpException error) {
                if (callback != null) {
                    callback.onNetWorkException(error);
                }
            }
        });
        return true;
    }
}
