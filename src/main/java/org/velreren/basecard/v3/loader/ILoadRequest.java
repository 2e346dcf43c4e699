package org.velreren.basecard.v3.loader;

/**
 * A request to a data loader (AbsDataLoader): the data of a name, at least of a version, from the
 * places that loadFromFlag names, and the callback that gets it.
 *
 * @param <V> the version type
 * @param <D> the data type
 */
public interface ILoadRequest<V, D> {

    /** Load from memory. */
    int LOAD_FROM_MEMORY = 1;
    /** Load from the file cache. */
    int LOAD_FROM_FILE = 2;
    /** Load from the network. */
    int LOAD_FROM_NETWORK = 4;

    String getName();

    String getUrl();

    /** The least version wanted. */
    V getTargetVersion();

    /** Bits of LOAD_FROM_MEMORY, LOAD_FROM_FILE, LOAD_FROM_NETWORK. */
    int loadFromFlag();

    /** True when data older than the target version does not do. */
    boolean versionSense();

    ILoadRequestCallback<D> getCallback();

    /**
     * Gets the loaded data.
     */
    interface ILoadRequestCallback<T> {

        void onDataLoaded(boolean success, T data);

        /** True (the default) to be called on the UI thread. */
        default boolean callbackOnUIThread() {
            return true;
        }
    }
}
