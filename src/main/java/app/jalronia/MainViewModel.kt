/*
 * Turns a launch Intent into a registry params string and parses it into the static fields of
 * NPCGlobal. handleIntent tries a deeplink first, taken from the intent data or the "url" extra,
 * and turns it into JSON with buildDeeplinkParams. If that gives nothing, it reads the raw
 * "reg_key" extra and then "plugin_intent_jump_extra". parseRegParams then replaces gRegBean only
 * for non-empty input. It always resets pgS1 to pgS4 and refills them from the current bean's
 * bizStatistics.
 */
package app.jalronia

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.velreren.jalronia.model.NPCGlobal
import org.json.JSONObject
import org.velreren.video.router.registry.RegistryJsonUtil

class MainViewModel(chatApp: Application) : AndroidViewModel(chatApp) {
    private val loading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Returns a JSON string only for the paths /square, /chatlist and /chat, and null for any
     * other path. For example, /square?s4=abc gives biz_id "24", and biz_params holding
     * biz_statistics "s4=abc", biz_sub_id "2" and biz_extend_params "target_page=npc_square".
     */
    private fun buildDeeplinkParams(deeplinkUri: Uri): String? {
        // If s4 is absent this is null, and the interpolation below writes "s4=null".
        val deeplink_bundle = deeplinkUri.getQueryParameter("s4")
        val json = JSONObject()
        val biz_params_json = JSONObject()
        json.put("biz_id", "24")
        json.put("biz_plugin", "com.velreren.jalronia")
        // The nested object is added before it is filled; org.json keeps the reference, so the
        // entries put later still appear in toString.
        json.put("biz_params", biz_params_json)
        biz_params_json.put("biz_statistics", "s4=$deeplink_bundle")
        when (deeplinkUri.path) {
            "/square" -> {
                biz_params_json.put("biz_sub_id", "2")
                biz_params_json.put("biz_extend_params", "target_page=" + "npc_square")
                return json.toString()
            }
            "/chatlist" -> {
                biz_params_json.put("biz_sub_id", "2")
                biz_params_json.put("biz_extend_params", "target_page=" + "chat_list")
                return json.toString()
            }
            "/chat" -> {
                // A missing role_id falls back to "1".
                var roleId = deeplinkUri.getQueryParameter("role_id") ?: "1"
                biz_params_json.put("biz_sub_id", "1")
                biz_params_json.put("biz_params", "role_id=$roleId")
                return json.toString()
            }
            else -> return null
        }
    }

    /**
     * Null or empty input keeps whatever gRegBean a previous call left, so the statistics below
     * may come from an earlier intent.
     */
    private fun parseRegParams(regParams: String?) {
        if (!regParams.isNullOrEmpty()) {
            Log.i("jalronia#MainViewModel", "parseRegParams, regParams $regParams")
            NPCGlobal.gRegBean = RegistryJsonUtil.parse(regParams)
        }
        // All four values are cleared first, so a key missing from bizStatistics ends up as an
        // empty string.
        NPCGlobal.pgS1 = ""
        NPCGlobal.pgS2 = ""
        NPCGlobal.pgS3 = ""
        NPCGlobal.pgS4 = ""
        if (NPCGlobal.gRegBean != null
            && NPCGlobal.gRegBean!!.bizStatistics != null
            && NPCGlobal.gRegBean!!.bizStatistics.containsKey("s1")) {
            // The value is turned into text with toString, so a key mapped to null gives "null",
            // and a number 5 gives "5".
            NPCGlobal.pgS1 = NPCGlobal.gRegBean!!.bizStatistics["s1"].toString()
        }
        if (NPCGlobal.gRegBean != null
            && NPCGlobal.gRegBean!!.bizStatistics != null
            && NPCGlobal.gRegBean!!.bizStatistics.containsKey("s2")) {
            NPCGlobal.pgS2 = NPCGlobal.gRegBean!!.bizStatistics["s2"].toString()
        }
        if (NPCGlobal.gRegBean != null
            && NPCGlobal.gRegBean!!.bizStatistics != null
            && NPCGlobal.gRegBean!!.bizStatistics.containsKey("s3")) {
            NPCGlobal.pgS3 = NPCGlobal.gRegBean!!.bizStatistics["s3"].toString()
        }
        if (NPCGlobal.gRegBean!= null
            && NPCGlobal.gRegBean!!.bizStatistics != null
            && NPCGlobal.gRegBean!!.bizStatistics.containsKey("s4")) {
            NPCGlobal.pgS4 = NPCGlobal.gRegBean!!.bizStatistics["s4"].toString()
        }
        Log.i("jalronia#MainViewModel", "parseRegParams," +
                "regParams $regParams, " +
                "s4 ${NPCGlobal.pgS4} " +
                "s2 ${NPCGlobal.pgS2}")
    }

    /**
     * Sources are tried in this order, and the first non-empty one wins: a deeplink from the data
     * string or the "url" extra, then the "reg_key" extra, then "plugin_intent_jump_extra".
     */
    fun handleIntent(intent: Intent) {
        val REGISTRY_REG_KEY = "reg_key"
        val PLUGIN_JUMP_SCHEME = "plugin_intent_jump_extra"
        var regParams: String? = ""
        // The data string comes first, and the "url" extra is read only when it is null or empty.
        var jumpUriString: String? = intent.dataString
        if (jumpUriString.isNullOrEmpty()) {
            jumpUriString = intent.getStringExtra("url")
        }
        if (!jumpUriString.isNullOrEmpty()) {
            // A URI whose path is not one of the three handled paths yields null here, which lets
            // the extras below be tried.
            regParams = buildDeeplinkParams(Uri.parse(jumpUriString))
            Log.i("jalronia#MainViewModel", "try parse deeplink, result: $regParams")
        }
        if (regParams.isNullOrEmpty()) {
            if (regParams.isNullOrEmpty()) {
                regParams = intent.getStringExtra(REGISTRY_REG_KEY)
            }
            if (regParams.isNullOrEmpty()) {
                regParams = intent.getStringExtra(PLUGIN_JUMP_SCHEME)
                Log.i("jalronia#MainViewModel",
                    "has not reg_key value, try to read from plugin_intent_jump_extra," +
                            " result: $regParams")
            }
        }
        // This runs even when every source was empty, which still resets the four statistics
        // values.
        parseRegParams(regParams)
    }

    init {
        Log.i("jalronia#MainViewModel", "init")
    }

    companion object
}
