/*
 * A thin wrapper around java.util.Properties that loads key-value text from a file path or a
 * stream. It reads values back as strings, booleans, ints or longs, falling back to a default when
 * a value is missing or unparsable. Each load merges into the same table, so a key from a later
 * load replaces the earlier value.
 */
package org.velreren.context.property;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 属性读取类
 * 
 */
public class Configuration {

    private Properties mProperties = new Properties();

    public boolean load(String path) {
        try {
            File file = new File(path);
            // Returns false for a missing path or a directory; an exception while reading also
            // yields false, though keys read before the error stay loaded.
            if (file.exists() && file.isFile()) {
                // Properties.load on a byte stream decodes ISO 8859-1, unlike the stream overload
                // below, which reads through a Reader in the default charset.
                mProperties.load(new FileInputStream(file));
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean load(InputStream inputStream) {
        try {
            Reader reader = new InputStreamReader(inputStream);
            // The stream is not closed here; the caller owns it.
            mProperties.load(reader);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public void setProperty(String key, String value) {
        mProperties.setProperty(key, value);
    }

    public String getProperty(String key) {
        // A missing key reads as "", which the typed getters treat as absent.
        return mProperties.getProperty(key, "");
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Boolean.valueOf never throws: only "true" in any letter case gives true, so a
                // value like "yes" returns false instead of defaultValue.
                return Boolean.valueOf(value);
            } catch (Exception e) {

            }
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        String value = getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Values that do not parse, such as "12a" or a number beyond int range, return
                // defaultValue.
                return Integer.parseInt(value);
            } catch (Exception e) {

            }
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        String value = getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {

            }
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }
}
