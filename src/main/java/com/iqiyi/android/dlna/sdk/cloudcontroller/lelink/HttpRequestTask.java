/*
 * Runs one HTTP call for LelinkController on a pool thread. It turns the response text into a
 * LelinkResult through the controller's parseLelinkResult and passes it to the stored callback.
 */
package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

import java.util.Map;

import util.HttpHelper;

class HttpRequestTask implements Runnable {
    final LelinkController controller;
    final boolean signed;
    final String url;
    final Map params;
    final ILelinkCallback callback;

    HttpRequestTask(LelinkController controller, boolean signed, String url, Map params,
                    ILelinkCallback callback) {
        this.controller = controller;
        this.signed = signed;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // When signed is true the request goes out as GET, otherwise as POST.
        LelinkResult lelinkResult = controller.parseLelinkResult(signed ? HttpHelper.doGet(url, params) : HttpHelper.doPost(url, params));
        callback.onLelinkResult(lelinkResult);
    }
}
