/*
 * Keeps long values in per-schema properties files, stored as .config/schema.properties under the
 * app's files directory. Each schema maps to one cached Properties object. Every load reads the
 * file into that object, and every save loads first, sets the key as a string, then rewrites the
 * whole file. Read, parse and write failures are printed and never thrown, so a load falls back to
 * its default.
 */
package app.prefs;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

public class PropertiesStore implements KeyValueStore {

    /**
     * Properties cache. Use schema as key, and the instance of properties as value;
     */
    private Map<String, Properties> cache = new ConcurrentHashMap<>();

    /**
     * Accepts null, since a stream stays null when opening it failed, and prints a close failure
     * rather than throwing it.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an empty Properties on the first use of a schema and returns that same object
     * afterwards.
     */
    private Properties getProperties(String schema) {
        Properties properties = cache.get(schema);
        if (properties == null) {
            properties = new Properties();
            cache.put(schema, properties);
        }
        return properties;
    }

    /**
     * Stores the value through String.valueOf so that loadLong can parse it back; any error,
     * including a null context, is printed and the value is dropped.
     */
    private void setProperty(Context context, String schema, String key, Object value) {
        try {
            Properties p = loadProperties(context, schema);
            p.put(key, String.valueOf(value));
            storeProperties(context, schema, p);
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
    }

    /**
     * Loading into the cached object merges: keys in the file overwrite, and keys that exist only
     * in memory survive. A missing file returns the cache unchanged.
     */
    private Properties loadProperties(Context context, String schema) {
        Properties prop = getProperties(schema);
        File f = new File(context.getFilesDir(), ".config/" + schema + ".properties");
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                prop.load(fis);
            } catch (IOException | IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
            } finally {
                closeQuietly(fis);
            }
        }
        return prop;
    }

    /**
     * Writes every key of the schema, creating the .config directory if needed. An IOException
     * is only printed and the value stays unsaved on disk.
     */
    private void storeProperties(Context context, String schema, Properties properties) {
        File f = new File(context.getFilesDir(), ".config/" + schema + ".properties");
        FileOutputStream fos = null;
        try {
            if (!f.exists()) {
                //noinspection ResultOfMethodCallIgnored
                f.getParentFile().mkdirs();
                //noinspection ResultOfMethodCallIgnored
                f.createNewFile();
            }
            // Opening the stream truncates the file, so the full key set is written on every save.
            fos = new FileOutputStream(f);
            properties.store(fos, "");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    @Override
    public void saveLong(Context context, String schema, String key, long value) {
        setProperty(context, schema, key, value);
    }

    /**
     * A missing key parses the default's own text. A value that is not a long throws
     * NumberFormatException, which is caught here, so a stored "abc" yields defaultValue.
     */
    @Override
    public long loadLong(Context context, String schema, String key, long defaultValue) {
        try {
            Properties p = loadProperties(context, schema);
            return Long.parseLong(p.getProperty(key, String.valueOf(defaultValue)));
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
        return defaultValue;
    }

}
