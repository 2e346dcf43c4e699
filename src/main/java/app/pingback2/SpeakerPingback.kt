/*
 * Builds analytics pingbacks of several types (show 20, click 21, page 22, duration 30, event 36)
 * and sends them through PingbackBuilder. Each send first tags the statics with a ce id for its
 * rpage. It then merges the caller's params over the shared common params and adds dark-mode,
 * VIP-type and wsc values. Two pieces of state are shared by all sends: commonParams holds s2-s4,
 * which setPageParams fills from an earlier click or show, and rpageCeMap holds one request id per
 * rpage.
 */
package app.pingback2

import android.text.TextUtils
import org.velreren.context.QyContext
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import pingback.PingbackBuilder
import app.vip.ReportKeys
import java.util.concurrent.ConcurrentHashMap

object SpeakerPingback {

    /**
     * Holds only s2, s3 and s4 once setPageParams has run; mergeParams clones it for each send so
     * per-send values never land in it.
     */
    private var commonParams = HashMap<String, String>(4)

    private var ceCache = ConcurrentHashMap<String, String>()

    /**
     * Maps each rpage to its current ce id; getCeValue creates entries on first use and
     * sendPagePingback replaces them.
     */
    private var rpageCeMap = LinkedHashMap<String, String>()

    /**
     * Later writes win: common params come first, then the caller's params, then term, hu and the
     * wsc values. A missing or empty bstp becomes "0", so others {"bstp":""} yields bstp "0".
     */
    private fun mergeParams(params: HashMap<String, String>): HashMap<String, String> {
        val finalParams = commonParams.clone() as HashMap<String, String>
        synchronized(params) {
            for (entry in params.entries) {
                finalParams[entry.key] = entry.value
            }
            if (!params.containsKey("bstp") || StringUtils2.isEmptyString(params["bstp"])) {
                finalParams["bstp"] = "0"
            }
        }
        finalParams["term"] = PingbackParamProvider.getDarkModeParam()
        finalParams["hu"] = PingbackParamProvider.getVipTypes()
        finalParams.putAll(PingbackParamProvider.buildWscParams(QyContext.getAppContext()))
        return finalParams
    }

    @JvmStatic
    fun sendClickPingback(statics: SpeakerPB2Statics) {
        // Every pingback of one rpage carries the same ce until a page pingback issues a new one.
        statics.run { addParam("ce", this@SpeakerPingback.getCeValue(rpage)) }
        var clickParams: HashMap<String, String>? = mergeParams(statics.others)
        clickParams = clickParams ?: HashMap<String, String>()
        if (!StringUtils2.isEmptyString(statics.rseat)) {
            clickParams["rseat"] = statics.rseat
        }
        // A caller-supplied position is kept; only a missing one defaults to "0".
        if (!clickParams.containsKey("position")) {
            clickParams["position"] = "0"
        }
        PingbackBuilder.create("21", statics.rpage, statics.block, statics.rseat, clickParams).initUrl("http://pingback.example/act").send()
    }

    /** A click pingback; with setPageParams its rpage, block and rseat become s2-s4 of later pingbacks. */
    @JvmStatic
    fun sendClickPingback(statics: SpeakerPB2Statics, setPageParams: Boolean) {
        // The click is sent before s2-s4 are updated, so this click still carries the previous
        // values.
        sendClickPingback(statics)
        if (setPageParams) {
            setPageParams(statics.rpage, statics.block, statics.rseat)
        }
    }

    @JvmStatic
    fun sendPagePingback(statics: SpeakerPB2Statics) {
        // The new id is stored before getCeValue reads it, so this page pingback and later ones
        // for the rpage share it.
        rpageCeMap[statics.rpage] = PingbackParamProvider.generateRequestId()
        statics.run { addParam("ce", this@SpeakerPingback.getCeValue(rpage)) }
        PingbackBuilder.create("22", statics.rpage, null, null, mergeParams(statics.others)).initUrl("http://pingback.example/act").send()
    }

    @JvmStatic
    @JvmOverloads
    fun sendShowPingback(statics: SpeakerPB2Statics, setPageParams: Boolean = false) {
        if (!TextUtils.isEmpty(statics.animType)) {
            statics.addParam("a", statics.animType)
        }
        statics.addParam(ReportKeys.opType, statics.opType)
        statics.run { addParam("ce", this@SpeakerPingback.getCeValue(rpage)) }
        PingbackBuilder.create("20", statics.rpage, statics.block, statics.rseat, mergeParams(statics.others))
                .initUrl("http://pingback.example/act").send()
        if (setPageParams) {
            setPageParams(statics.rpage, statics.block, statics.rseat)
        }
    }

    fun sendDurationPingback(statics: SpeakerPB2Statics, tm: Long) {
        statics.run { addParam("ce", this@SpeakerPingback.getCeValue(rpage)) }
        var clickParams: HashMap<String, String> = mergeParams(statics.others)
        // Sent as a decimal string, so 1500 becomes "1500".
        clickParams["tm"] = "" + tm
        PingbackBuilder.create("30", statics.rpage, null, null, clickParams).initUrl("http://pingback.example/act").send()
    }

    @JvmStatic
    fun sendEventPingback(statics: SpeakerPB2Statics, position: String, r: String?) {
        statics.run { addParam("ce", this@SpeakerPingback.getCeValue(rpage)) }
        val eventParams: HashMap<String, String> = mergeParams(statics.others)
        // position and r are written after the merge, so they override the same keys from others;
        // a null r is left out.
        eventParams["position"] = position
        r?.let {
            eventParams["r"] = it
        }
        // Unlike the other sends, no initUrl is set here.
        PingbackBuilder.create("36", statics.rpage, statics.block, statics.rseat, eventParams)
                .send()
    }

    /**
     * Stores the rpage, block and rseat as s2, s3 and s4, which every later merged pingback
     * carries until the next call.
     */
    fun setPageParams(rpage: String, block: String, rseat: String) {
        if (commonParams == null) {
            commonParams = HashMap<String, String>(4)
        }
        commonParams["s2"] = rpage
        commonParams["s3"] = block
        commonParams["s4"] = rseat
    }

    fun getCeValue(rpageName: String): String {
        if (!rpageCeMap.containsKey(rpageName)) {
            rpageCeMap[rpageName] = PingbackParamProvider.generateRequestId()
        }
        return rpageCeMap[rpageName]!!
    }
}
