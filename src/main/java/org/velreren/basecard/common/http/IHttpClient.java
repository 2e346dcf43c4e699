package org.velreren.basecard.common.http;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.BaseBody;

/**
 * The network client of the card library. cacheModeCode picks the cache mode (16 network only),
 * paramsCode the common parameters appended to the url, and the result (converted to genericType)
 * is handed to the callback.
 */
public interface IHttpClient {

    String appendCommonParams(Context context, String url, int paramsCode);

    <T> void sendRequest(Context context, int methodCode, BaseBody<T> body, int cacheModeCode, long expiredMillis,
                         String url, Class<T> genericType, IQueryCallBack<T> callBack, IResponseConvert<T> convert,
                         int paramsCode);

    <T> void sendRequest(Context context, String url, int cacheModeCode, Class<T> genericType, IQueryCallBack<T> callBack, int paramsCode);

    <T> void sendRequest(Context context, String url, int cacheModeCode, Class<T> genericType, IQueryCallBack<T> callBack,
                         IResponseConvert<T> convert, int paramsCode);

    <T> void sendRequest(Context context, String url, Class<T> genericType, IQueryCallBack<T> callBack, int paramsCode);

    <T> void sendRequest(Context context, String url, Class<T> genericType, IQueryCallBack<T> callBack, IResponseConvert<T> convert);

    <T> void sendRequest(String url, int cacheModeCode, Class<T> genericType, IQueryCallBack<T> callBack);

    <T> void sendRequest(String url, int cacheModeCode, Class<T> genericType, IQueryCallBack<T> callBack, int paramsCode);

    <T> void sendRequest(String url, Class<T> genericType, IQueryCallBack<T> callBack, int paramsCode);

    /**
     * Sends the request and waits for its result (at most 30 s); null on error or timeout. Call it
     * off the main thread.
     */
    default <T> T execRequest(Context context, String url, int cacheModeCode, Class<T> genericType,
                              IResponseConvert<T> convert, int paramsCode) {
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] result = new Object[1];
        sendRequest(context, url, cacheModeCode, genericType, new IQueryCallBack<T>() {
            @Override
            public void onResult(Exception error, T data) {
                result[0] = error == null ? data : null;
                latch.countDown();
            }
        }, convert, paramsCode);
        try {
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
