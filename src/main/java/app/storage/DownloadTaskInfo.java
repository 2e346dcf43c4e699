package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

/**
 * Default store provider: an MMKV file when MMKV is usable, else a SharedPreferences file of the
 * same name.
 */
class DownloadTaskInfo implements AdListenerBridge {

    @Override
    public PreferenceStore create(String name) {
        MmkvStorage.initMmkv();
        if (MmkvStorage.isStorageWritable()) {
            return new Store(MMKV.mmkvWithID(name));
        }
        return new Store(MmkvStorage.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * One named store; every write is applied at once, so commit and apply have nothing left to do.
     */
    static class Store implements SharedPrefsEditor {
        private final SharedPreferences prefs;

        Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        private SharedPreferences.Editor begin() {
            // MMKV is its own editor and writes at once.
            return prefs instanceof SharedPreferences.Editor ? (SharedPreferences.Editor) prefs : prefs.edit();
        }

        private void end(SharedPreferences.Editor editor) {
            if (editor != prefs) {
                editor.apply();
            }
        }

        void sync() {
            if (prefs instanceof MMKV) {
                ((MMKV) prefs).sync();
            }
        }

        @Override
        public void setString(String key, String value) {
            SharedPreferences.Editor editor = begin();
            editor.putString(key, value);
            end(editor);
        }

        @Override
        public void setStringSet(String key, Set<String> set) {
            SharedPreferences.Editor editor = begin();
            editor.putStringSet(key, set);
            end(editor);
        }

        @Override
        public void removeValue(String key) {
            SharedPreferences.Editor editor = begin();
            editor.remove(key);
            end(editor);
        }

        @Override
        public boolean contains(String key) {
            return prefs.contains(key);
        }

        @Override
        public void setBoolean(String key, boolean val) {
            SharedPreferences.Editor editor = begin();
            editor.putBoolean(key, val);
            end(editor);
        }

        @Override
        public void setInt(String key, int val) {
            SharedPreferences.Editor editor = begin();
            editor.putInt(key, val);
            end(editor);
        }

        @Override
        public void setLong(String key, long val) {
            SharedPreferences.Editor editor = begin();
            editor.putLong(key, val);
            end(editor);
        }

        @Override
        public void setFloat(String key, float val) {
            SharedPreferences.Editor editor = begin();
            editor.putFloat(key, val);
            end(editor);
        }

        @Override
        public boolean getBoolean(String key, boolean def) {
            return prefs.getBoolean(key, def);
        }

        @Override
        public float getFloat(String key, float def) {
            return prefs.getFloat(key, def);
        }

        @Override
        public int getInt(String key, int def) {
            return prefs.getInt(key, def);
        }

        @Override
        public long getLong(String key, long def) {
            return prefs.getLong(key, def);
        }

        @Override
        public String getString(String key, String def) {
            return prefs.getString(key, def);
        }

        @Override
        public Set<String> getStringSet(String key, Set<String> def) {
            return prefs.getStringSet(key, def);
        }

        @Override
        public void clearAll() {
            SharedPreferences.Editor editor = begin();
            editor.clear();
            end(editor);
        }

        @Override
        public Map<String, ?> getAll() {
            return prefs.getAll();
        }

        @Override
        public SharedPreferences.Editor edit() {
            return this;
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            setString(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            setStringSet(key, values);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            setInt(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            setLong(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            setFloat(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            setBoolean(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            removeValue(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            clearAll();
            return this;
        }

        @Override
        public boolean commit() {
            return true;
        }

        @Override
        public void apply() {
        }
    }
}
