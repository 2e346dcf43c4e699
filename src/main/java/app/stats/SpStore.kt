/*
 * Reads and writes typed values in named SharedPreferences files. Calls go through an installed
 * SpControl when one is set, and through the platform preferences otherwise. Each getter catches
 * any exception, logs it, passes it to clearWrongType and returns the caller's default, so a value
 * saved under a different type is deleted on its first typed read. Setters return the Unit? from
 * whichever path ran, and the editor path writes with apply.
 */
package app.stats

import android.content.Context
import android.content.SharedPreferences
import app.init.AnalyticsSdk
import app.util.ErrorLogger

object SpStore {
    /**
     * When non-null, every getter and setter delegates to it first; setControl replaces it, and
     * nothing here resets it to null.
     */
    private var spControl: SpControl? = null

    fun setControl(spControl: SpControl) {
        this.spControl = spControl
    }

    private fun getPrefs(context: Context, spName: String): SharedPreferences {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    /**
     * Appends the package name after an underscore: key "count" with package "com.a" gives
     * "count_com.a", and an empty package name returns the key unchanged.
     */
    fun makeKey(packageName: String, key: String): String {
        return if (packageName.isEmpty()) key else key + "_" + packageName
    }

    private fun openEditor(context: Context, spName: String): SharedPreferences.Editor {
        val sp = getPrefs(context, spName)
        return sp.edit()
    }

    // A value stored under another type is removed; debug builds fail loudly.
    private fun clearWrongType(e: Exception, context: Context, spName: String, spKey: String) {
        // Only a ClassCastException triggers cleanup. The removal runs before the debug check, so
        // a debug build that throws out of the getter's catch block has already dropped the bad
        // entry.
        if (e is ClassCastException) {
            try {
                openEditor(context, spName).remove(spKey).apply()
            } catch (ex: Exception) {
                ErrorLogger.log(ex)
            }
            if (AnalyticsSdk.isDebugEnabled()) {
                throw RuntimeException("SpName $spName SpKey $spKey HasWrongClass", e)
            }
        }
    }

    /**
     * With a control set, its result is used, and a null from it yields defaultValue without
     * reading the preferences file; SharedPreferences is read only when no control is set.
     */
    fun getString3(context: Context, spName: String, spKey: String, defaultValue: String): String {
        return try {
            val control = spControl
            if (control != null) {
                control.getString(context, spName, spKey, defaultValue) ?: defaultValue
            } else {
                getPrefs(context, spName).getString(spKey, defaultValue) ?: defaultValue
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
            clearWrongType(e, context, spName, spKey)
            defaultValue
        }
    }

    /**
     * A null from the safe call, including when spControl is unset, falls through to the
     * preferences file; getInt2 and getLong2 follow the same pattern.
     */
    fun getBoolean2(context: Context, spName: String, spKey: String, spDefaultVal: Boolean): Boolean {
        return try {
            spControl?.getBoolean(context, spName, spKey, spDefaultVal)
                ?: getPrefs(context, spName).getBoolean(spKey, spDefaultVal)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            clearWrongType(e, context, spName, spKey)
            spDefaultVal
        }
    }

    fun getInt2(context: Context, spName: String, spKey: String, spDefaultVal: Int): Int {
        return try {
            spControl?.getInt(context, spName, spKey, spDefaultVal)
                ?: getPrefs(context, spName).getInt(spKey, spDefaultVal)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            clearWrongType(e, context, spName, spKey)
            spDefaultVal
        }
    }

    fun getLong2(context: Context, spName: String, spKey: String, spDefaultVal: Long): Long {
        return try {
            spControl?.getLong(context, spName, spKey, spDefaultVal)
                ?: getPrefs(context, spName).getLong(spKey, spDefaultVal)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            clearWrongType(e, context, spName, spKey)
            spDefaultVal
        }
    }

    /**
     * Stat strings always go to one fixed preferences file, so keys from different callers share a
     * namespace unless built with makeKey.
     */
    fun getStatString(context: Context, spKey: String, defaultValue: String): String {
        return getString3(context, "qy_statistics_sp", spKey, defaultValue)
    }

    fun putStatString(context: Context, spKey: String, spValue: String): Unit? {
        return putString2(context, "qy_statistics_sp", spKey, spValue)
    }

    /**
     * When spControl is null, or its put returns null, the value goes through a fresh editor and
     * is applied asynchronously to disk.
     */
    fun putInt2(context: Context, spName: String, spKey: String, spValue: Int): Unit? =
        spControl?.putInt(context, spName, spKey, spValue)
            ?: openEditor(context, spName).putInt(spKey, spValue).apply()

    fun putBoolean2(context: Context, spName: String, spKey: String, spValue: Boolean): Unit? =
        spControl?.putBoolean(context, spName, spKey, spValue)
            ?: openEditor(context, spName).putBoolean(spKey, spValue).apply()

    fun putLong2(context: Context, spName: String, spKey: String, spValue: Long): Unit? =
        spControl?.putLong(context, spName, spKey, spValue)
            ?: openEditor(context, spName).putLong(spKey, spValue).apply()

    fun putString2(context: Context, spName: String, spKey: String, spValue: String): Unit? =
        spControl?.putString(context, spName, spKey, spValue)
            ?: openEditor(context, spName).putString(spKey, spValue).apply()
}
