/*
 * Keeps small integer and string settings in memory and persists them as text through FileUtils.
 * The file is read once, when the object is first accessed. After that, getters read only the
 * in-memory object, while puts change it and then write it out. Typed wrappers cover three keys,
 * each with its own fallback.
 */
package jalronia.helper

import android.text.TextUtils
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import org.velreren.context.QyContext

/**
 * All keys live in one JSONObject mirrored to the file "jalronia_config". Every put rewrites the
 * whole file.
 */
object FileSPHelper {
    private val prefName = "jalronia_config"
    private val keyNetworkEnv = "network_env"
    private val keyComebackDialog = "has_show_comeback_dialog"
    private val keyLastLocatePage = "last_locate_page"
    /**
     * Exposed only through getDefaultNetworkEnv, while getNetworkEnv falls back to 0 when nothing
     * is stored.
     */
    private val defaultNetworkEnv = 2
    private val TAG = "jalronia#FileSPHelper"
    /**
     * Stays null until a file parses or the first put runs, and while it is null every getter
     * returns its default.
     */
    private var spJson: JSONObject? = null

    init {
        loadData()
    }

    fun getDefaultNetworkEnv() : Int {
        return defaultNetworkEnv
    }

    fun putString(key: String, value: String) {
        // Creating the object here lets the first put work when the file was missing or
        // unparsable, and the write then replaces the file with just this key.
        if (spJson == null) {
            spJson = JSONObject()
        }
        spJson!!.put(key, value)
        Log.i(TAG, "putValue, now spJson $spJson")
        FileUtils.writeToFile(spJson!!.toString(), prefName, QyContext.getAppContext())
    }

    fun putInt(key: String, value: Int) {
        if (spJson == null) {
            spJson = JSONObject()
        }
        spJson!!.put(key, value)
        Log.i(TAG, "putInt, now spJson $spJson")
        FileUtils.writeToFile(spJson!!.toString(), prefName, QyContext.getAppContext())
    }


    fun getString2(key: String, defaultValue: String): String {
        if (spJson != null && spJson!!.has(key)) {
            return spJson!!.getString(key)
        }
        return defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        // org.json getInt turns a stored "5" into 5 but throws JSONException for a non-numeric
        // value instead of returning the default.
        if (spJson != null && spJson!!.has(key)) {
            return spJson!!.getInt(key)
        }
        return defaultValue
    }



    fun setNetworkEnv(value: Int) {
        putInt(keyNetworkEnv, value)
    }

    fun getNetworkEnv(): Int {
        return getInt(keyNetworkEnv, 0)
    }

    fun setComebackDialogShown(value: Int) {
        putInt(keyComebackDialog, value)
    }

    fun getComebackDialogShown(): Int {
        return getInt(keyComebackDialog, 0)
    }

    fun setLastLocatePage(value: Int) {
        putInt(keyLastLocatePage, value)
    }

    fun getLastLocatePage(): Int {
        // Using -1 keeps an unset value apart from a stored page 0.
        return getInt(keyLastLocatePage, -1)
    }

    fun loadData() {
        val spData = FileUtils.readFromFile(QyContext.getAppContext(), prefName)
        // An empty or missing file leaves spJson as it was, and malformed JSON is printed and also
        // leaves it unchanged.
        if (!TextUtils.isEmpty(spData)) {
            try {
                spJson = JSONObject(spData)
                Log.i(TAG, "initData, spJson $spJson")
            } catch (e : JSONException) {
                e.printStackTrace()
            }
        }
    }
}
