package util;

/** Text checks and url building of the interaction and pay views. */
public class UiUtils {

    private UiUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** The url with the query text ("k=v&k2=v2") added after "?" or "&" as the url needs. */
    public static String appendParams(String url, String query) {
        if (isEmpty(query)) {
            return url;
        }
        if (isEmpty(url)) {
            return query;
        }
        char sep = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        return sep == 0 ? url + query : url + sep + query;
    }
}
