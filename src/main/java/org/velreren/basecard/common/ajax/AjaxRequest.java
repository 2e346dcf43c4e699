/*
 * Base for one typed HTTP request sent through an Ajax. Callers set the URL, listener, RequestTime
 * and delay fluently. The Ajax then calls prepare, setAjax and send, and send passes the URL and
 * genericType to the shared CardHttpRequest client. The result returns through onRequestResult,
 * which hands it to the listener either directly or through the Ajax's UI handler.
 */
package org.velreren.basecard.common.ajax;

import android.content.Context;
import androidx.annotation.NonNull;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.net.convert.IResponseConvert;

public abstract class AjaxRequest<T, R extends AjaxRequest, A extends IAjax>
        implements IResponseConvert<T> {

    protected static final String TAG = "AjaxRequest";

    protected A mAjax;
    protected String mUrl;
    protected IRequestListener<T, R> mListener;
    /**
     * Because of this default, a request never given a time is sent as real-time.
     */
    protected RequestTime mRequestTime = RequestTime.REAL_TIME;
    /**
     * Milliseconds, read by Ajax only when the time is DELAY.
     */
    protected long mRequestDelay;
    protected boolean mCancelOnPageDestroyed = true;


    protected void setAjax(A iAjax) {
        this.mAjax = iAjax;
    }

    public A getAjax() {
        return mAjax;
    }

    protected abstract void prepare();

    protected void onRequestResult(@NonNull final Context context,
                                   @NonNull final A ajax,
                                   final Exception ex, final T response) {
        // Calls back on the current thread when the owner is destroyed or the listener wants
        // background delivery. Otherwise it posts to the main looper. A destroyed owner still gets
        // the callback, with isDestroyed true.
        if (ajax.isDestroyed() || !mListener.callBackOnMainThread()) {
            callback(context, ajax, ex, response);
            return;
        }

        ajax.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                callback(context, ajax, ex, response);
            }
        });
    }

    private final void callback(@NonNull Context context, @NonNull A iAjax,
                                final Exception ex, final T response) {

        // The raw cast lets this be passed as the listener's R type. Listener exceptions are
        // logged and swallowed, so they stay off the HTTP and UI threads.
        try {
            ((IRequestListener) mListener).onResponse(context, this, ex, response, iAjax.isDestroyed());
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }


    public AjaxRequest setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public AjaxRequest setRequestTime(RequestTime requestTime) {
        this.mRequestTime = requestTime;
        return this;
    }

    /**
     * Meant for DELAY, where time is the wait in milliseconds; Ajax rejects a negative value.
     */
    public AjaxRequest setRequestTime(RequestTime requestTime, long time) {
        this.mRequestTime = requestTime;
        this.mRequestDelay = time;
        return this;
    }

    public AjaxRequest setListener(IRequestListener<T, R> listener) {
        this.mListener = listener;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestTime getRequestTime() {
        return mRequestTime;
    }

    public long getDelayTime() {
        return mRequestDelay;
    }

    public IRequestListener<T, R> getRequestListener() {
        return mListener;
    }

    /**
     * Send a http request
     *
     * @param context which context should be add to
     * @param ajax    {@link Ajax}
     */
    void send(@NonNull final Context context, @NonNull final A ajax) {
        // Along with genericType, this request goes to the client as its IResponseConvert. The
        // callback sends the outcome back through onRequestResult.
        CardHttpRequest.getHttpClient().sendRequest(context,
                mUrl, 17, genericType(), new IQueryCallBack<T>() {
                    @Override
                    public void onResult(Exception ex, T response) {
                        onRequestResult(context, ajax, ex, response);
                    }
                }, this,
                49);
    }

    public abstract Class<T> genericType();

    boolean isCancelOnPageDestroyed() {
        return mCancelOnPageDestroyed;
    }


    AjaxRequest setCancelOnPageDestroyed(boolean cancelOnPageDestroyed) {
        this.mCancelOnPageDestroyed = cancelOnPageDestroyed;
        return this;
    }
}
