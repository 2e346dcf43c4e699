package com.iqiyi.passportsdk.url;

import com.iqiyi.passportsdk.http.CommonParams;

/**
 * Readies the address a third-party web login calls back: it carries the passport's common
 * parameters.
 */
public class UrlProcessor {

    public static String process(String url) {
        return CommonParams.appendForH5(url);
    }
}
