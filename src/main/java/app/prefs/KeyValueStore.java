/*
 * Declares saving and loading long values by context, schema and key.
 */
package app.prefs;

public interface KeyValueStore {
    void saveLong(android.content.Context context, String schema, String key, long value);
    long loadLong(android.content.Context context, String schema, String key, long defaultValue);
}
