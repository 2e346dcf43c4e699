package statsutil

import android.content.Context
import event.EventConfig
import event.EventData
import org.json.JSONArray
import org.json.JSONObject

/** Turns an event into its JSON text, and the stored delivery config (a JSON array) into EventConfigs. */
object StatisticsJsonSerializer {

    fun serialize(data: EventData): String {
        val json = JSONObject()
        json.put("type", data.type)
        json.put("subType", data.subType)
        json.put("state", data.state)
        json.put("version", data.version)
        json.put("versionCode", data.versionCode)
        json.put("osVersion", data.osVersion)
        json.put("packageName", data.packageName)
        json.put("appKey", data.appKey)
        json.put("channel", data.channel)
        json.put("deviceId", data.deviceId)
        json.put("model", data.model)
        json.put("brand", data.brand)
        json.put("platform", data.platform)
        json.put("resolution", data.resolution)
        json.put("networkType", data.networkType)
        json.put("carrier", data.carrier)
        json.put("sessionId", data.sessionId)
        json.put("aid", data.aid)
        json.put("tvId", data.tvId)
        json.put("cid", data.cid)
        json.put("pid", data.pid)
        json.put("time", data.time)
        json.put("sid", data.sid)
        json.put("sidTime", data.sidTime)
        json.put("activity", data.activity)
        json.put("ext", data.ext)
        return json.toString()
    }

    /** Each object: name, url, enabled (default true), and the string arrays types, excludedSubTypes, filterKeys. Bad text gives none. */
    fun parseConfigs(context: Context, text: String): List<EventConfig> {
        val list = ArrayList<EventConfig>()
        try {
            val array = JSONArray(text)
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                list.add(
                    EventConfig(
                        name = item.optString("name", ""),
                        url = item.optString("url", ""),
                        enabled = item.optBoolean("enabled", true),
                        types = stringSet(item.optJSONArray("types")),
                        excludedSubTypes = stringSet(item.optJSONArray("excludedSubTypes")),
                        filterKeys = stringSet(item.optJSONArray("filterKeys"))
                    )
                )
            }
        } catch (e: Exception) {
            return emptyList()
        }
        return list
    }

    private fun stringSet(array: JSONArray?): Set<String> {
        if (array == null) return emptySet()
        val set = LinkedHashSet<String>()
        for (i in 0 until array.length()) {
            set.add(array.optString(i))
        }
        return set
    }
}
