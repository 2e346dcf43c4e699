package app.download2;

import java.util.List;

/**
 * Result of deleting downloaded files: the items deleted, or the ones that could not be.
 */
public interface DeleteCallback<T> {
    void onDeleteComplete(List<T> items);

    void onDeleteFailed(List<T> items);
}
