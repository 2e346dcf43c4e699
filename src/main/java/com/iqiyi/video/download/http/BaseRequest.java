package com.iqiyi.video.download.http;

import org.velreren.net.exception.HttpException;

/**
 * A download-info request whose callback takes the answer as onPostExecuteCallBack and a network
 * failure as onNetworkError, and keeps the request it answers for the log.
 */
public abstract class BaseRequest extends AdRequestParams {

    public abstract static class Callback extends ResponseCallback {
        /** The request answered, by its tag (its URL may carry the login cookie). */
        protected String requestInfo;
        /** Set once the callback has logged a bad answer, so that retries log it only once. */
        protected boolean resultErrorLogged;
        /** Set once the callback has logged a network failure. */
        protected boolean httpErrorLogged;

        public abstract void onPostExecuteCallBack(String result);

        public abstract void onNetworkError(HttpException e);

        @Override
        public void onRequestUrl(String url, String name) {
            requestInfo = name;
        }

        public void onRequestError(long errCode, String content) {
            recordError(errCode, content);
        }

        @Override
        public void onResponse(String rawResponse) {
            onPostExecuteCallBack(rawResponse);
        }

        @Override
        public void onNetWorkException(HttpException ex) {
            onNetworkError(ex);
        }
    }
}
