/*
 * Thread-safe string store mapping a theme key to a style name, backed by a ConcurrentHashMap.
 */
package theme;

import java.util.concurrent.ConcurrentHashMap;

import app.layout2.Logger2;
import storage.KeyValueStore;

/**
 * @name ThemeStore
 **/
public class ThemeStore implements KeyValueStore<String, String> {
    public static String defaultTheme = "dark";
    /** The colour theme that dialogs read their themed colours from. */
    public static final String DIALOG_THEME = "dialog";
    private ConcurrentHashMap<String, String> themes = new ConcurrentHashMap<>(1);

    @Override
    public String get(String key) {
        // A null key returns null instead of reaching ConcurrentHashMap, which rejects null keys.
        if (key != null) {
            return themes.get(key);
        }
        return null;
    }

    @Override
    public String put(String key, String value) {
        // A null key or value is ignored and returns null; otherwise the previous value for the
        // key is returned.
        if (key != null && value != null) {
            Logger2.debug("QyUi", "set themeName:", key, ",styleName:", value);
            return themes.put(key, value);
        } else {
            return null;
        }
    }
}
