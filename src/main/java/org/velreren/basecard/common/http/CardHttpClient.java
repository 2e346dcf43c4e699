package org.velreren.basecard.common.http;

import android.content.Context;

import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.net.convert.IResponseConvert;

/**
 * A card http client that reports through ResultCallback (the debug client implements it).
 * cacheType: 16 network only, 18 cache only, others cache and network. targetPage says which
 * common params go on the url (see appendCommonParams).
 */
public interface CardHttpClient {

    String appendCommonParams(Context context, String url, int targetPage);

    <T> void sendRequest(Context context, String url, int cacheType, Class<T> generType,
                         ResultCallback<T> callBack, IResponseConvert<T> converter, int targetPage);

    <T> void sendRequest(Context context, String url, Class<T> generType, ResultCallback<T> callBack, int targetPage);

    <T> void sendRequest(Context context, String url, Class<T> generType, ResultCallback<T> callBack, IResponseConvert<T> converter);

    <T> void sendRequest(String url, int cacheType, Class<T> generType, ResultCallback<T> callBack);

    <T> void sendRequest(String url, int cacheType, Class<T> generType, ResultCallback<T> callBack, int targetPage);

    <T> void sendRequest(String url, Class<T> generType, ResultCallback<T> callBack, int targetPage);

    /**
     * Blocks until the response is in and returns its result.
     */
    <T> T execRequest(Context context, String url, int cacheType, Class<T> generType,
                      IResponseConvert<T> converter, int targetPage);
}
