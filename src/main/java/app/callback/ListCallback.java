/*
 * Generic callback that hands over a loaded list and reports a boolean data-state change.
 */
package app.callback;

import java.util.List;

public interface ListCallback<T> {
    void onItemsLoaded(List<T> items);

    void onStateChanged(boolean classHasData);
}
