/*
 * Implements the SpControl key-value contract over SharedPreferences files chosen by name. The
 * files are always opened with QyContext's application context, and every method ignores its
 * Context argument. Reads pass the caller's default straight through to SharedPreferences. Only
 * UnsatisfiedLinkError is caught: it is logged under QY_STATISTICS, and then the write is dropped
 * or the default is returned, while any other exception reaches the caller.
 */
package app.platform;

import android.content.Context;
import android.content.SharedPreferences;

import app.stats.SpControl;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class StatisticsStore implements SpControl {
  /**
   * Each put gets its own editor and apply(), which updates memory at once and writes to disk in
   * the background. Several keys written one after another are therefore separate commits.
   */
  private static SharedPreferences.Editor getEditor(String name) {
    return getPrefs(name).edit();
  }

  private static SharedPreferences getPrefs(String name) {
    return SharedPreferencesFactory.getSharedPrefs(QyContext.getAppContext(), name);
  }
  @Override
  public void putLong(Context context, String name, String key, long defValue) {
    try {
      getEditor(name).putLong(key, defValue).apply();
    } catch (UnsatisfiedLinkError e) {
      DebugLog.e("QY_STATISTICS", e);
    }
  }

  @Override
  public long getLong(Context context, String name, String key, long defValue) {
    try {
      return getPrefs(name).getLong(key, defValue);
    } catch (UnsatisfiedLinkError e) {
      DebugLog.e("QY_STATISTICS", e);
      return defValue;
    }
  }

  @Override
  public void putString(Context context, String name, String key, String value) {
    try {
      getEditor(name).putString(key, value).apply();
    } catch (UnsatisfiedLinkError e) {
      DebugLog.e("QY_STATISTICS", e);
    }

  }

  @Override
  public int getInt(Context context, String name, String key, int defValue) {
    try {
      return getPrefs(name).getInt(key, defValue);
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e("QY_STATISTICS", e);
      return defValue;
    }
  }

  @Override
  public void putInt(Context context, String name, String key, int value) {
    try {
      getEditor(name).putInt(key, value).apply();
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e("QY_STATISTICS", e);
    }
  }

  @Override
  public String getString(Context context, String name, String key, String defValue) {
    try {
      return getPrefs(name).getString(key, defValue);
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e("QY_STATISTICS", e);
      return defValue;
    }

  }

  @Override
  public boolean getBoolean(Context context, String name, String key, boolean defValue) {
    try {
      return getPrefs(name).getBoolean(key, defValue);
    }catch (UnsatisfiedLinkError e) {
      DebugLog.e("QY_STATISTICS", e);
      return defValue;
    }
  }

  @Override
  public void putBoolean(Context context, String name, String key, boolean value) {
    try {
      getEditor(name).putBoolean(key, value).apply();
    } catch (UnsatisfiedLinkError e) {
      DebugLog.e("QY_STATISTICS", e);
    }
  }
}
