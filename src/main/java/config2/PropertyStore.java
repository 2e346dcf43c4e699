/*
 * Holds key-value settings in one Properties table, with getters that fall back to a caller
 * default. getBoolean and getInt go through getString, which turns a missing key into an empty
 * string, so missing and empty values both give the default.
 */
package config2;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import c40.ExceptionLog;

/**
 * simple properties storage
 */
public class PropertyStore {

    private Properties props = new Properties();

    /**
     * Any other non-empty value, such as "yes", gives false, not defVal.
     */
    public boolean getBoolean(String name, boolean defVal) {
        final String value = getString(name);
        if (!TextUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return defVal;
    }

    /**
     * A non-numeric value such as "12a" is reported to ExceptionLog and defVal is returned.
     */
    public int getInt(String name, int defVal) {
        final String value = getString(name);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                ExceptionLog.report(e);
            }
        }
        return defVal;
    }

    public String getString(String name) {
        return props.getProperty(name, "");
    }

    public String getStringOrDefault(String name, String defVal) {
        return props.getProperty(name, defVal);
    }

    public String getPropertyOrDefault(String name, String defVal) {
        return getStringOrDefault(name, defVal);
    }

    /**
     * Reads text with the platform default charset; keys already present are overwritten, and an
     * IOException is reported instead of thrown.
     */
    public boolean load(InputStream source) {
        try {
            props.load(new InputStreamReader(source));
            return true;
        } catch (IOException e) {
            ExceptionLog.report(e);
            return false;
        }
    }

    public void setValue(String name, String value) {
        props.setProperty(name, value);
    }

}
