/*
 * Keeps an in-memory table of voice command configurations, grouped first by page name and then by
 * command token. loadLocal reads a cached JSON string from PreferenceStore for the current child
 * or normal mode and parses it on a posted job. If the cache is empty or in an older format, it
 * parses a JSON file bundled in a zip asset instead. refresh fetches a newer set from the server
 * and only stores it, so the table picks it up on the next loadLocal. init should run first,
 * because parsing reads useAivoice and the request reads config.
 */
package app.stats2

import android.preference.PreferenceManager
import android.text.TextUtils
import app.version.CommandLog
import app.version.VersionUtil
import prefs.PreferenceStore
import org.json.JSONObject
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.HashMap
import java.util.zip.ZipInputStream

internal object VoiceServerDataManager {
    /**
     * Chooses both the preference key and the zip entry to use; it is set by loadLocal.
     */
    private var childMode = false
    private val TAG = PingbackCollector::class.java.simpleName
    private var config: ClientInfo? = null
    /**
     * Maps page name to command token to RequestConfig; parsing adds to or overwrites entries and
     * nothing here ever clears it.
     */
    private val pageCmdMap = HashMap<String, HashMap<String, RequestConfig>>()
    private var useAivoice = false

    /**
     * Only a code field equal to the string "20000" counts as success; an Integer 20000 is not
     * equal to that String, so it would not be saved.
     */
    private fun saveIfSuccess(obj: JSONObject?) {
        try {
            if (obj != null && "20000" == obj.opt("code")) {
                val objStr = obj.toString()
                saveToPrefs(objStr)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty cached string or one without page_name falls back to the bundled asset; anything
     * else is parsed as is.
     */
    private fun parseOrFallback(qsrStr: String) {
        if (TextUtils.isEmpty(qsrStr) || isOldData(qsrStr)) {
            loadBuildData()
        } else {
            parseActionSet(qsrStr)
        }
    }

    /**
     * Only the first action_set element is checked; for example an empty action_set makes
     * getJSONObject(0) throw, so the method returns false and the data is parsed normally with no
     * entries.
     */
    private fun isOldData(qsrStr: String): Boolean {
        var outPut = false
        try {
            CommandLog.log(TAG, "isOldData ===== !")
            val json = JSONObject(qsrStr)
            val jsonData = json.optJSONObject("data")
            val actionSet = jsonData?.optJSONArray("action_set")
            val iAction = actionSet?.getJSONObject(0)
            if (iAction != null && !iAction.has("page_name")) {
                CommandLog.log(TAG, "qsrStr is old data!")
                outPut = true
            }
        } catch (e: Exception) {
            // Malformed JSON is not treated as old, so parseActionSet gets it and logs its own
            // exception.
            outPut = false
            CommandLog.log(TAG, "isOldData ===== Exception")
        }
        return outPut
    }


    private fun loadBuildData() {
        CommandLog.log(TAG, "loadBuildDataAsync")
        CommandLog.log(TAG, "loadBuildQsrData begin")

        readBuildZip()

        CommandLog.log(TAG, "loadBuildQsrData end")
    }

    // Reads the QSR data bundled in assets/qsr_data.zip
    private fun readBuildZip() {
        // Collects the entry's lines without separators, which JSON parsing tolerates.
        val buffer = StringBuilder()
        var reader: BufferedReader? = null
        var zis: ZipInputStream? = null
        try {
            val context = PingbackCollector.context
            val assets = context?.assets
            val inputStream = assets?.open("qsr_data.zip")
            // If there is no context, the asset is null and the !! throws inside the try, which
            // leaves buffer empty so nothing is parsed.
            zis = ZipInputStream(inputStream!!)
            var zipEntry = zis.nextEntry
            val targetEntryName = if (childMode) {
                "voice_server_data_child.json"
            } else {
                "voice_server_data_normal.json"
            }
            while (zipEntry != null) {
                if (!zipEntry.isDirectory && zipEntry.name == targetEntryName) {
                    // The reader wraps the zip stream at the current entry, so reading stops at
                    // the end of that entry.
                    reader = BufferedReader(InputStreamReader(zis))
                    break
                } else {
                    CommandLog.log(TAG, "load next entry")
                }
                zipEntry = zis.nextEntry
            }
            if (reader != null) {
                var nextLine: String? = null
                while (reader.readLine().also { nextLine = it } != null) {
                    buffer.append(nextLine)
                }
            }
            CommandLog.log(TAG, "QSR data: $buffer")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing the zip stream and then the reader that wraps it; each close is in its own
            // try so that one failure does not skip the other.
            try {
                zis?.close()
            } catch (e: Exception) {
            }
            try {
                reader?.close()
            } catch (e: Exception) {
            }
        }
        // Parsing happens after the streams are closed and only when the entry was found and was
        // not empty.
        if (!TextUtils.isEmpty(buffer.toString())) {
            parseActionSet(buffer.toString())
        }
    }

    /**
     * Any exception, for example a null element in action_set, ends the loop early, but the
     * entries already added stay in pageCmdMap.
     */
    private fun parseActionSet(qsrStr: String) {
        try {
            CommandLog.log(TAG, "parse, $qsrStr")
            val json = JSONObject(qsrStr)
            val jsonData = json.optJSONObject("data")
            val actionSet = jsonData?.optJSONArray("action_set")
            if (actionSet != null) {
                for (i in 0 until actionSet.length()) {
                    val iAction = actionSet.optJSONObject(i)

                    val iActionItem = RequestConfig()
                    // fetch action data
                    val iActionPageName = iAction.optString("page_name")
                    iActionItem.token = iAction.optString("action_cmd")
                    val actionUri = iAction.optString("action_uri")
                    // For example "com.velreren.video.speaker/open" becomes "aivoice/open" when
                    // useAivoice is true.
                    iActionItem.secret = if (useAivoice) {
                        actionUri.replace(
                            "com.velreren.video.speaker",
                            "aivoice"
                        )
                    } else {
                        actionUri
                    }
                    val actionContent = iAction.optJSONObject("action_content")
                    if (actionContent != null) {
                        // Each key and value in action_content becomes an entry in headerMap, with
                        // values read as strings.
                        val keys = actionContent.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val header = actionContent.optString(key)
                            iActionItem.headerMap[key] = header
                        }
                    }
                    val actionHoses = iAction.optJSONArray("action_key")
                    if (actionHoses != null) {
                        for (j in 0 until actionHoses.length()) {
                            iActionItem.hostList.add(actionHoses.optString(j))
                        }
                    }
                    val actionUrlList = iAction.optJSONArray("action_suffixes")
                    if (actionUrlList != null) {
                        for (j in 0 until actionUrlList.length()) {
                            iActionItem.urlList.add(actionUrlList.optString(j))
                        }
                    }

                    val token = iActionItem.token
                    if (token != null) {
                        // A repeated page and token pair replaces the earlier RequestConfig, so
                        // the last one in the array wins.
                        var innerItemMap = pageCmdMap[iActionPageName]
                        if (innerItemMap == null) {
                            innerItemMap = HashMap()
                            pageCmdMap[iActionPageName] = innerItemMap
                        }
                        innerItemMap[token] = iActionItem
                    }
                }
            }
            CommandLog.log(TAG, "mInnerCmdItemMap size, ${pageCmdMap.size}  keys: ${pageCmdMap.keys}")
        } catch (e: Exception) {
            e.printStackTrace()
            CommandLog.log(TAG, "Exception, ${e.localizedMessage}")
        }
    }

    private fun requestRemoteData() {
        // The config value serverUrl is used as the app version; if config is null the version is
        // "".
        val appVersion = config?.serverUrl ?: ""
        // The request is skipped when VersionUtil ranks the version below 10.6.2.
        if (VersionUtil.compareVersion(appVersion, "10.6.2") < 0) {
            return
        }
        val isChild = if (config?.isTestMode == true) 1 else 0
        val key = config?.key ?: ""
        val systemVersion = config?.countryCode ?: ""
        val deviceId = config?.userAgent ?: ""
        val ua = config?.language ?: ""
        val sb = StringBuilder("https://api.voice.example/aivoice/voice/fetchActionSet")
        // Query values are appended as they are, with no encoding.
        sb.append("?").append("key").append("=").append(key).append("&")
        sb.append("app_version").append("=").append(appVersion).append("&")
        sb.append("system_version").append("=").append(systemVersion).append("&")
        sb.append("device_id").append("=").append(deviceId).append("&")
        sb.append("ua").append("=").append(ua).append("&")
        sb.append("child").append("=").append(isChild)
        Request.Builder<JSONObject>()
            .url(sb.toString())
            .disableAutoAddParams()
            .maxRetry(1)
            .method(Request.Method.GET)
            .build(JSONObject::class.java)
            .sendRequest(object : IHttpCallback<JSONObject> {
                override fun onResponse(o: JSONObject?) {
                    // Saving runs on a posted job; the response is stored but not parsed into
                    // pageCmdMap here.
                    JobManagerUtils.postRunnable({ saveIfSuccess(o) }, "handleQSR")
                }

                // Failures only produce a log; the cache and the table stay as they were.
                override fun onErrorResponse(e: HttpException?) {
                    CommandLog.log(TAG, "performNetRequest failed")
                    if (CommandLog.isEnabled() && e != null) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Removes both mode keys from the default SharedPreferences, which is a different API from
     * PreferenceStore.
     */
    private fun clearPrefs() {
        val context = PingbackCollector.context?:return
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        if (preferences.contains("sp_key_voice_server_data_child")) {
            preferences.edit().remove("sp_key_voice_server_data_child").apply()
        }
        if (preferences.contains("sp_key_voice_server_data")) {
            preferences.edit().remove("sp_key_voice_server_data").apply()
        }
    }

    private fun saveToPrefs(qsrStr: String) {
        if (qsrStr.isNotEmpty()) {
            val context = PingbackCollector.context?:return
            val prefKey = if (childMode)
                "sp_key_voice_server_data_child"
            else
                "sp_key_voice_server_data"
            // The string is written under the key for the current mode, so a response fetched in
            // one mode is stored for whichever mode loadLocal set last.
            PreferenceStore.getInstance(context).putString(prefKey, qsrStr)
            clearPrefs()
        }
    }

    /**
     * Returns a new list built from the page's entries, or null when the page is unknown or has
     * not been loaded yet.
     */
    fun getActions(pageName: String?): List<RequestConfig>? {
        val innerItemMap = pageCmdMap[pageName]
        return innerItemMap?.values?.toList()
    }

    /**
     * Returns null until an asynchronous load has filled the page's entries.
     */
    fun getAction(pageId: String, cmd: String): RequestConfig? {
        val innerItemMap = pageCmdMap[pageId]
        return innerItemMap?.get(cmd)
    }

    fun init(info: ClientInfo?, aivoice: Boolean) {
        CommandLog.log(TAG, "VoiceServerDataManager init")
        config = info
        useAivoice = aivoice
    }

    /**
     * Without a context nothing is loaded, but childMode is still updated.
     */
    fun loadLocal(child: Boolean) {
        CommandLog.log(TAG, "VoiceServerDataManager loadLocal")
        childMode = child
        val context = PingbackCollector.context
        if (context != null) {
            CommandLog.log(TAG, "VoiceServerDataManager getContext not null")
            val childKey = if (childMode) {
                "sp_key_voice_server_data_child"
            } else {
                "sp_key_voice_server_data"
            }
            // The value comes back through a listener and is parsed on a separate posted job; a
            // null value is ignored, while "" falls back to the bundled asset.
            PreferenceStore.getInstance(context).getStringAsync(childKey, "", false,object : PreferenceStore.ValueListener {
                override fun onStringValue(key: String?, value: String?) {
                    JobManagerUtils.postRunnable({
                        value?.let { parseOrFallback(it) }
                    }, "ParseQSRData")
                }

                // Boolean callbacks are not used for a string read.
                override fun onBooleanValue(
                    key: String?,
                    value: Boolean?
                ) {
                }

                override fun onBooleanResult(
                    key: String?,
                    value: Boolean?
                ) {
                }

            })
        }
    }

    /**
     * Sends the request only, and the fetched data takes effect after a later loadLocal.
     */
    fun refresh() {
        requestRemoteData()
    }
}
