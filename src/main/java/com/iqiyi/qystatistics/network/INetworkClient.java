package com.iqiyi.qystatistics.network;

import androidx.annotation.NonNull;

/**
 * The HTTP client the statistics module sends its reports with (set through
 * QyStatistics.setNetworkClient): a GET of a url, and a form POST of a body to a url.
 */
public interface INetworkClient {

    @NonNull
    NetworkResponse sendGet(String url);

    @NonNull
    NetworkResponse sendPost(String url, String body);
}
