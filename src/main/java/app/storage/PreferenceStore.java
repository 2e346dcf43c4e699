/*
 * Typed get and set by string key for boolean, int, long, float, String and string-set values.
 * Also covers a presence check, single-key removal and clearing everything. Every getter takes a
 * fallback value.
 */
package app.storage;

import java.util.Set;

public interface PreferenceStore {
    void setString(String key, String value);

    void setStringSet(String key, Set<String> set);

    void removeValue(String key);

    boolean contains(String key);

    void setBoolean(String key, boolean val);

    void setInt(String key, int val);

    void setLong(String key, long val);

    void setFloat(String key, float val);

    boolean getBoolean(String key, boolean def);

    float getFloat(String key, float def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    String getString(String key, String def);

    Set<String> getStringSet(String key, Set<String> def);

    void clearAll();
}
