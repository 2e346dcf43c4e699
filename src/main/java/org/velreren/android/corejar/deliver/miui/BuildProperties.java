/*
 * Reads the device's build.prop from the system root directory once, in the private constructor,
 * into one Properties object. Every public method except the factory only delegates to that
 * object. If the file is missing or unreadable, the properties stay empty. An IOException while
 * loading is logged and leaves whatever was read so far, while any other Throwable is rethrown
 * after the stream is closed.
 */
package org.velreren.android.corejar.deliver.miui;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.velreren.basecore.utils.ExceptionUtils;

public class BuildProperties {
    private final Properties properties = new Properties();

    /**
     * Each call builds a new object and so reads the file again; nothing is cached between
     * instances.
     */
    public static BuildProperties newInstance() {
        return new BuildProperties();
    }

    private BuildProperties() {
        FileInputStream in = null;
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            // The stream is opened only when the file exists and is readable, so in stays null
            // otherwise and the close steps below are skipped.
            if (file.exists() && file.canRead()) {
                in = new FileInputStream(file);
                this.properties.load(in);
            }
            // Closes the stream on the normal path; a failure to close is logged and does not undo
            // the load.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        } catch (IOException ioe) {
            ExceptionUtils.printStackTrace(ioe);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        } catch (Throwable t) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            // Only non-IO throwables escape the constructor, after the stream is closed.
            throw t;
        }
    }

    public boolean containsKey(Object key) {
        return this.properties.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return this.properties.containsValue(value);
    }

    /**
     * Properties extends Hashtable, so this and keySet and values return live views of the backing
     * map, not copies.
     */
    public Set<Map.Entry<Object, Object>> entrySet() {
        return this.properties.entrySet();
    }

    /**
     * Returns null for a missing key; the two-argument form returns defaultValue instead.
     */
    public String getProperty(String name) {
        return this.properties.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {
        return this.properties.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {
        return this.properties.isEmpty();
    }

    public Set<Object> keySet() {
        return this.properties.keySet();
    }

    public Enumeration<Object> keys() {
        return this.properties.keys();
    }

    public int size() {
        return this.properties.size();
    }

    public Collection<Object> values() {
        return this.properties.values();
    }
}
