/*
 * Builds parameter maps for analytics pingbacks and sends them with PingbackBuilder under a type
 * string t. The public helpers fix the type (20, 21, 22 or 30) and add their own fields, then
 * route through sendPingback. sendPingback adds rpage, a non-empty block and rseat, the extra map
 * and finally the common client and user fields. The stay-time pingback builds its map directly
 * and calls addCommonParams itself.
 */
package jalronia.helper

import android.util.Log
import com.velreren.jalronia.model.NPCGlobal
import org.velreren.context.QyContext
import pingback.PingbackBuilder
import java.util.HashMap

object PingbackUtils {

    //20
    fun sendPingbackWithType(t: String, rpage: String?, block: String?, rseat: String?) {
        sendPingback(t, rpage, block, rseat, null)
    }
    fun sendPingback20(rpage: String?, block: String?, rseat: String?) {
        sendPingbackWithType("20", rpage, block, rseat)
    }
    /**
     * Attaches the document text and the NPC name and id currently held in NPCGlobal.
     */
    fun sendPingbackWithDocument(rpage: String?, block: String?, rseat: String?, document: String?) {
        val extraParams = mutableMapOf<String, String?>().apply {
            put("r_document", document)
            put("npc_name", NPCGlobal.gCurrentNPCName)
            put("npc_id", NPCGlobal.gCurrentNPCId)
        }
        sendPingback("20", rpage, block, rseat, extraParams)
    }
    fun sendPingback20WithExtra(rpage: String?, block: String?, rseat: String?, extraParams: Map<String, String?>?) {
        sendPingback("20", rpage, block, rseat, extraParams)
    }

    //21
    fun sendPingback21(rpage: String?, block: String?, extraParams: Map<String, String?>?) {
        sendPingback("21", rpage, block, "", extraParams)
    }

    //22
    fun sendPageWithExtras(rpage: String, extendMap: MutableMap<String, String?>) {
        // Writes the non-empty s1 to s4 values from NPCGlobal into the caller's map, so the map
        // passed in is changed.
        if (NPCGlobal.pgS1.isNotEmpty()) {
            extendMap["s1"] = NPCGlobal.pgS1
        }
        if (NPCGlobal.pgS2.isNotEmpty()) {
            extendMap["s2"] = NPCGlobal.pgS2
        }
        if (NPCGlobal.pgS3.isNotEmpty()) {
            extendMap["s3"] = NPCGlobal.pgS3
        }
        if (NPCGlobal.pgS4.isNotEmpty()) {
            extendMap["s4"] = NPCGlobal.pgS4
        }
        sendPingback22(rpage, extendMap)
    }
    fun sendPingback22(rpage: String?, extraParams: Map<String, String?>?) {
        sendPingback("22", rpage, "", "", extraParams)
    }

    //30
    fun sendPageStayTime(npcId: String, npcName: String, rpage: String, tm: Long) {
        val extraParams = HashMap<String, String?>().apply {
            put("rpage", rpage)
            put("tm", tm.toString())
            put("npc_name", npcName)
            put("npc_id", npcId)
        }
        addCommonParams(extraParams)
        Log.i("jalronia#PingbackUtils", "pingbackPageStayTime $extraParams")
        PingbackBuilder.create("30", extraParams)
            .send()
    }

    /**
     * Because extraParams are added after rpage, block and rseat, they can replace those keys.
     * Common params come last, so p1, u and v always overwrite extra values, while pu and hu
     * overwrite them only when the user values are non-empty. A null rpage is still stored, as a
     * null value.
     */
    fun sendPingback(t: String, rpage: String?, block: String?, rseat: String?, extraParams: Map<String, String?>?) {
        val pingbackParams = HashMap<String, String?>().apply {
            put("rpage", rpage)
            if (!block.isNullOrEmpty()) {
                put("block", block)
            }
            if (!rseat.isNullOrEmpty()) {
                put("rseat", rseat)
            }
            if (!extraParams.isNullOrEmpty()) {
                putAll(extraParams)
            }
            addCommonParams(this)
        }

        Log.i("jalronia#PingbackUtils", "sendPingback t $t params: $pingbackParams")

        PingbackBuilder.create(t, pingbackParams)
            .send()
    }

    /**
     * Login state is read from UserPassportCache on each call, so each pingback carries the user
     * values present at send time.
     */
    private fun addCommonParams(params: MutableMap<String, String?>) {
        params["p1"] = "2_22_335"
        params["u"] = QyContext.getQiyiId(QyContext.getAppContext())
        if (UserPassportCache.userId.isNotEmpty()) {
            params["pu"] = UserPassportCache.userId
        }
        if (UserPassportCache.getAllVipTypes2().isNotEmpty()) {
            params["hu"] = UserPassportCache.getAllVipTypes2()
        }
        params["v"] = QyContext.getClientVersion(QyContext.getAppContext())
    }
}
