package app.storage;

/**
 * Provides the store instance for a store name.
 */
public interface AdListenerBridge {
    PreferenceStore create(String name);
}
