/*
 * Callback that receives a loaded list with its raw response, or an error message.
 */
package app.callback2;

import java.util.List;

public interface ListLoadListener<T> {
    void onLoaded(List<T> result, String rawResponse);

    void onError(String errorMessage);
}
