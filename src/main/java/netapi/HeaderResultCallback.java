package netapi;

import java.util.List;
import java.util.Map;

/** A result callback that also gets the response headers. */
public interface HeaderResultCallback<T> extends ResultCallback<T> {
    void onResultWithHeaders(T result, Map<String, List<String>> headers);
}
