package org.velreren.net;

import android.text.TextUtils;

/**
 * Where the app's requests go: empty by default, so each request goes to the host that its url
 * names. Set (the system property {@code speaker.server.base}, as {@code http://host:port}), each
 * request goes to that base instead, keeping its path and query.
 */
public final class ServerBaseSetting {

    public static final String PROPERTY = "speaker.server.base";

    private ServerBaseSetting() {
    }

    /** The url as it is, or on the configured base when one is set. */
    public static String apply(String url) {
        String base = System.getProperty(PROPERTY, "");
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        int query = url.indexOf('?', scheme + 3);
        int cut = path < 0 ? query : (query < 0 ? path : Math.min(path, query));
        String rest = cut < 0 ? "/" : url.substring(cut);
        if (rest.startsWith("?")) {
            rest = "/" + rest;
        }
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + escaped(rest);
    }

    /** The characters that a url may not hold (a JSON value in a parameter), percent-encoded as the base's parser needs. */
    private static String escaped(String rest) {
        StringBuilder out = new StringBuilder(rest.length());
        for (char c : rest.toCharArray()) {
            if ("{}\"|\\^`<> ".indexOf(c) >= 0) {
                out.append('%').append(String.format("%02X", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
