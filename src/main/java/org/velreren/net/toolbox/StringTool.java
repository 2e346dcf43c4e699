package org.velreren.net.toolbox;

import okhttp3.Call;
import okhttp3.Protocol;

/**
 * Text forms of OkHttp call details for statistics.
 */
public class StringTool {

    private StringTool() {
    }

    public static String getUrl(Call call) {
        return call == null ? "" : call.request().url().toString();
    }

    public static String getProtocol(Protocol protocol) {
        return protocol == null ? "" : protocol.toString();
    }

    /** The url without its query and fragment. */
    public static String getUrlWithoutParam(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int hash = url.indexOf('#');
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        return url.substring(0, end);
    }
}
