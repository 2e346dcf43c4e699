/*
 * Turns a launch Intent into a PlayData request for a given player id. createPlayData tries three
 * sources in a fixed order: a registry key in the extras, then any other extras, then the Intent's
 * data URI. The URI route and the plain param string both end in buildPlayDataFromParam. Each
 * route pulls an album id, a video id, a ctype and a play source, and assembles a statistics map
 * through PlayerPingbackController. The registry and extras routes finish in buildPlayData, which
 * reads offset and rcCheckPolicy overrides from the Intent. The extras and JSON param routes
 * compare the ids with the player's current ones and return null when that video is already
 * loaded.
 */
package com.iqiyi.videoview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.velreren.baselib.utils.NumberUtils
import dlan.module.DlanSessionHolder
import hessian.Qimo
import java.net.URLDecoder
import app.lookup.IntentExtras
import talterio.TalteRioCallChecker
import org.teldetix.video.mode.PlayData
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.JsonUtils
import org.velreren.speaker.util.NewDeviceChecker
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import player.module.SpeakerLog
import player.module.SpeakerPlayerDataCenter
import playerdata.PingbackParams
import org.velreren.video.router.registry.RegistryJsonUtil

object SpeakerVoiceParseUtil {
    private var tag = "SpeakerVoiceParsUtil"
    @JvmStatic
    fun createPlayData(intent: Intent?, isFromMusic: Boolean, playerId: Int): PlayData? {
        if (intent == null) return null
        if (intent.extras != null && intent.hasExtra("reg_key") && intent.extras?.getString("reg_key", null) != null) return buildPlayDataFromRegistry(intent, isFromMusic, playerId)
        if (intent.extras != null) return buildPlayDataFromExtras(intent, isFromMusic, playerId)
        if (intent.data != null) return buildPlayDataFromUri(intent.data, isFromMusic, playerId)
        return null
    }

    /**
     * Reads ids, ctype and playsource from the registry's business params, falling back to an
     * empty string or 0 when a value is missing or not numeric. No same-video check is made on
     * this route.
     */
    private fun buildPlayDataFromRegistry(intent: Intent, isFromMusic: Boolean, playerId: Int): PlayData? {
        val key = IntentExtras.getSafeStringExtra(intent, "reg_key")
        val beanNew = RegistryJsonUtil.parse(key)
        val aid = beanNew?.bizParamsMap?.get("aid") ?: ""
        val tvId = beanNew?.bizParamsMap?.get("tvid") ?: ""
        val ctype = beanNew?.bizParamsMap?.get("ctype")?.toIntOrNull() ?: 0
        val playSource = beanNew?.bizParamsMap?.get("playsource")?.toIntOrNull() ?: 0
        var rcCheckPolicy = 1

        val extInfo = beanNew?.bizExtendParams
        // An extended-params tvId key overrides the video id even when its value is null, which
        // becomes an empty string; without the key, the bizParamsMap tvid is kept.
        val playId = extInfo?.let {
            if (it.containsKey("tvId")) it.get("tvId") ?: "" else tvId
        } ?: tvId

        beanNew?.bizDynamicParams?.let {
            // check_rc replaces the default policy 1, and a non-numeric value also gives 1; an
            // rcCheckPolicy extra on the Intent still overrides this in buildPlayData.
            if (it.containsKey("check_rc")) rcCheckPolicy = it.get("check_rc")?.toIntOrNull() ?:1
        }

        var statistics = HashMap<String, String>()
        val ext = beanNew?.bizStatistics
        val vv2Join = ext?.get("vv")
        // Without a vv JSON string, the statistics come from a registry_page/registry_video stat
        // record. Otherwise the JSON is decoded into a string map and copied in, and a decode that
        // returns null leaves the map empty.
        if(vv2Join.isNullOrEmpty()) {
            statistics = PlayerPingbackController.buildStatMap(
                    PlayerPingbackController.createStatData("registry_page","registry_video","none",PingbackParamProvider.playSourceOther),
                    aid)
        } else {
            val mapType =object : TypeToken<Map<String?,String?>?>() {}.type
            val map : Map<String,String>? = JsonUtils.fromJson(vv2Join,mapType)
            map?.let {
                statistics.putAll(it)
            }
        }
        // ids starting with "23" default to ctype 3 when no ctype is given
        if (!StringUtils2.isEmptyString(playId) && playId.startsWith("23")) {
            // Example: playId 2312 with no ctype is built with ctype 3, while an explicit ctype 5
            // is kept.
            if(ctype == 0) {
                return buildPlayData(playerId, intent, aid, playId, ctype = 3, playSource, statistics, rcCheckPolicy)
            }
        }
        return buildPlayData(playerId, intent, aid, playId, ctype, playSource, statistics, rcCheckPolicy)
    }


    /**
     * The param query is decoded as UTF-8 before JSON parsing. A missing param, malformed JSON or
     * no ctype key all yield 0, and the string is converted through NumberUtils.toInt.
     */
    fun getCtypeFromUri(uri: Uri): Int {
        // the "param" query is URL-encoded JSON that may carry a ctype
        var ctype = 0
        val param = uri.getQueryParameter("param")
        if (param != null) {
            try {
                val decoded = JSONObject(URLDecoder.decode(param, "UTF-8"))
                if (decoded.has("ctype")) {
                    val ctypeString = decoded.optString("ctype", "0")
                    ctype = NumberUtils.toInt(ctypeString)
                }
            } catch (e: Exception) {
            }
        }
        return ctype
    }

    /**
     * Only a string-valued ctype is read: "12" gives 12, while "abc", an empty string or an absent
     * key gives 0.
     */
    fun getCtypeFromBundle(bundle: Bundle): Int {
        var ctype = 0
        if (bundle.containsKey("ctype")) {
            val ctypeString = bundle.getString("ctype")
            if (!StringUtils2.isEmptyString(ctypeString)) {
                try {
                    ctype = (ctypeString?.let {
                        Integer.parseInt(
                                it
                        )
                    })!!
                } catch (e: Exception) {
                    ctype = 0
                }
                return ctype
            }
        }
        return ctype
    }

    /**
     * Ids are set in one of three ways. A playlist extra takes the first queued video's title, url
     * and index as aid, tvid and ctype. An h5 extra builds an H5 request directly. Otherwise the
     * playlist is cleared and the ids come from a Qimo object or from the aid and tvid strings.
     */
    private fun buildPlayDataFromExtras(intent: Intent, isFromMusic: Boolean, playerId: Int): PlayData? {
        var aid: String? = null
        var tvId: String? = null
        val extras = intent.extras ?: return null
        var ctype = 0
        var collision = 0
        // collision carries the caller's playSource into the request; it may later be replaced by
        // 145.
        if (extras.containsKey("playSource")) collision = extras.getInt("playSource")
        if (extras.containsKey("playlist")) {
            // An empty playlist leaves aid and tvId null, so the emptiness check below returns
            // null.
            if (PlaylistManager.hasVideos()) {
                aid = PlaylistManager.getVideoList()[0].title
                tvId = PlaylistManager.getVideoList()[0].url
                ctype = PlaylistManager.getVideoList()[0].index
            }
        } else if (extras.containsKey("h5")) {
            val h5Url = extras.getString("h5")

            // An H5 request needs at least one of the two pingback keys, otherwise it returns
            // null. Its ctype comes from the bundle and its statistics come from nextData without
            // an aid.
            if (!extras.containsKey("PB2Key") && !extras.containsKey("PB2NextKey")) {
                return null
            } else {
                val nextData = extras.getSerializable("nextData") as PingbackParams?
                ctype = getCtypeFromBundle(extras)

                val statistics = PlayerPingbackController.buildStatMap(nextData,null)

                return PlayDataFactory.buildH5PlayData(ctype, h5Url!!, collision, statistics)
            }
        } else {
            PlaylistManager.clearVideos()
            val qimo = extras.getSerializable("qimo") as Qimo?
            if (qimo != null) {
                aid = qimo.album_id
                tvId = qimo.tv_id
            } else {
                aid = extras.getString("aid", "")
                tvId = extras.getString("tvid", "")
            }
            ctype = getCtypeFromBundle(extras)

        }
        Log.i(tag, "initPlayData, aid = $aid, tvid = $tvId")
        val currentAid = SpeakerPlayerDataCenter.getInstance(playerId).getAlbumId()
        val currentTvId = SpeakerPlayerDataCenter.getInstance(playerId).getTvId()
        Log.i(
                tag,
                "initPlayData,current aid = $currentAid, tvid = $currentTvId"
        )
        // skip when nothing to play or the same video is already current
        if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(tvId)) {
            return null
        } else if (!isFromMusic
                && (StringUtils2.isEmptyString(aid) && TextUtils.equals(tvId, currentTvId)
                || StringUtils2.isEmptyString(tvId) && TextUtils.equals(aid, currentAid)
                || TextUtils.equals(aid, currentAid) && TextUtils.equals(tvId, currentTvId))
        ) {
            // Example: an empty aid with tvId 123, while the current tvId is also 123, returns
            // null here. When isFromMusic is true the request goes ahead.
            return null
        }

        // Reached only after both checks pass, so the session is released only when a video will
        // be built.
        EpisodeManager.releaseSession(playerId)
        var aid1: String? = aid
        var tvId1: String? = tvId
        // A null aid takes the tvid value and a null tvid becomes empty. Because the checks above
        // reject a request with both ids empty, the non-null assertions in the final call hold.
        if (aid == null) aid1 = tvId else if (tvId == null) tvId1 = ""
        var statistics: HashMap<String,String> = HashMap()


        // With a pingback key, the supplied nextData drives the statistics. Otherwise they are
        // built from fromType (default -1) and the ids.
        if (extras.containsKey("PB2Key") || extras.containsKey("PB2NextKey")) {
            val nextData = extras.getSerializable("nextData") as PingbackParams?
            statistics = PlayerPingbackController.buildStatMap(nextData,aid1)
        } else {
            Log.i(tag, "fromType ==== ")
            val fromType = extras.getString("fromType", "-1")
            val pingbackData = PlayerPingbackController.buildOutsideData(fromType,aid1,tvId1)
            statistics = PlayerPingbackController.buildStatMap(pingbackData,aid1)
            // Play source 145 is set either when the call comes from TalteRio with the radio
            // ad-skip config on, or when the device is in its new-device state.
            if(TalteRioCallChecker.isCalledFromTalteRio(intent) && SpeakerConfigUtils.isDuerosRadioSkipAd() || NewDeviceChecker.isNewDeviceState()) {
                DebugLog.i(tag,"Player called from outsize and can skip AD")
                collision = 145
            }
        }

        if(DlanSessionHolder.isDlanActive()) {
            statistics.put("wint","5")
        } else {
            statistics.put("wint","4")
        }
        // The extras route passes 1 as the default rcCheckPolicy, and the wint value set above
        // goes into the statistics.
        return buildPlayData(playerId, intent, aid1!!, tvId1!!, ctype, collision, statistics, 1)
    }

    /**
     * Accepts either URL-encoded JSON with aid, an optional tid, ctype and fromType, or a plain
     * comma-separated id list. The JSON ctype is parsed to an integer, 0 when absent or not
     * numeric, and passed as ctype. fromType is written into the caller's nextData, and the
     * request is built with rcCheckPolicy 1 without consulting any Intent.
     */
    fun buildPlayDataFromParam(param : String, nextData: PingbackParams, isFromMusic: Boolean, playerId: Int): PlayData? {
        if (StringUtils2.isEmptyString(param)) {
            SpeakerLog.error(
                    tag,
                    "play id is null"
            )
            return null
        }
        var aid = ""
        var tvId = ""

        try {
            val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
            // A missing aid key throws here, which sends the parse on to the comma-separated form
            // below.
            aid = jsonObject.get("aid").toString()
            tvId = if (jsonObject.has("tid")) jsonObject.get("tid").toString() else ""

            var ctype = ""
            if (jsonObject.has("ctype")) {
                ctype = jsonObject.get("ctype").toString()
            }
            var playSource = try {
                Integer.parseInt(ctype)
            } catch (e: Exception) {
                0
            }
            nextData.fromType = jsonObject.optString("fromType", "-1")

            Log.i(tag, "initPlayData, aid = $aid, tvid = $tvId")
            val currentAid = SpeakerPlayerDataCenter.getInstance(playerId).getAlbumId()
            val currentTvId = SpeakerPlayerDataCenter.getInstance(playerId).getTvId()
            Log.i(
                    tag,
                    "initPlayData,current aid = $currentAid, tvid = $currentTvId"
            )
            // skip when nothing to play or the same video is already current
            if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(tvId)) {
                return null
            } else if (!isFromMusic
                    && (StringUtils2.isEmptyString(aid) && TextUtils.equals(tvId, currentTvId)
                    || StringUtils2.isEmptyString(tvId) && TextUtils.equals(aid, currentAid)
                    || TextUtils.equals(aid, currentAid) && TextUtils.equals(tvId, currentTvId))
            ) {
                return null
            }
            val statistics = PlayerPingbackController.buildStatMap(nextData,aid)
            return PlayDataFactory.createBuilder(
                    playerId,
                    aid,
                    tvId,
                    ctype = playSource,
                    statistics, )
                    .rcCheckPolicy(1).build()
        } catch (e: java.lang.Exception) {
            // not JSON: fall through to the comma-separated "aid,tvid" form
        }
        // Trailing empty fields are dropped first. Example: a1,t2 gives aid a1 and tvId t2, a1
        // alone sets only the aid, and fields after the second are ignored.
        val list = ","
                .toRegex().split(param, 0)
                .dropLastWhile { it.isEmpty() }.toTypedArray()
        if (list == null) {
            SpeakerLog.error(
                    tag,
                    "play id is null"
            )
            return null
        }
        if (list.size == 1) {
            aid = list[0]
        } else {
            aid = list[0]
            tvId = list[1]
        }
        val statMap = PlayerPingbackController.buildStatMap(nextData,aid)
        // This form uses ctype 0, sets no rcCheckPolicy and makes no same-video check.
        return PlayDataFactory.createBuilder(playerId, aid, tvId,0,statMap).build()
    }

    fun buildPlayDataFromUri(playUri: Uri?, isFromMusic: Boolean, playerId: Int): PlayData? {
        // Only the "/playkey" and "/talterio" paths are accepted. Any other path returns before a
        // pingback is sent.
        val path = playUri!!.path
        if (path != "/playkey" &&
                //talterio call player
                path != "/talterio"
        ) {
            return null
        }
        // The click pingback is sent before the param query is read, so a URI without param is
        // still recorded and then returns null.
        val pbData = SpeakerPB2Statics().page("outside_ply").block("voicecommand_play")
        SpeakerPingback.sendClickPingback(pbData)
        val playSource = PingbackParamProvider.playSourceVoice

        // The stat record uses the voice play source with page outside_ply and block
        // voicecommand_play.
        val nextData = PlayerPingbackController.createStatData("outside_ply","voicecommand_play","none",playSource)
        val playIdStr = playUri.getQueryParameter("param") ?: return null
        return buildPlayDataFromParam(playIdStr,nextData!!,isFromMusic,playerId)
    }

    /**
     * Returns -1 when the offset extra is absent; otherwise it tries an int, then a long, then a
     * string. Example: a Long 30000 fails getInt, which returns the default -1, and getLong then
     * gives 30000; the string 120 gives 120. A non-numeric string throws, which is rethrown when
     * DebugLog.isDebug() is true and otherwise leaves -1.
     */
    fun getOffset(intent: Intent): Int {
        var offset = -1
        try {
            val extra = intent.extras
            if (intent.hasExtra("offset")) {
                // the offset may arrive as an int, a long or a string
                offset = extra?.getInt("offset", -1)!!
                if (offset == -1) {
                    offset = extra.getLong("offset", -1).toInt()
                    if (offset == -1) {
                        val offsetValue: String = extra.getString("offset", "-1")
                        if (!TextUtils.isEmpty(offsetValue) && !TextUtils.equals("-1", offsetValue)) {
                            offset = Integer.valueOf(offsetValue)
                        }
                    }
                }
                return offset
            }
        } catch (e: Exception) {
            if (DebugLog.isDebug()) {
                throw e
            } else {
                e.printStackTrace()
            }
        }
        return offset
    }

    /**
     * Returns -1 when the extra is absent, so buildPlayData can substitute its default. A present
     * value that is not an int reads as 0 through getInt.
     */
    fun getRcCheckPolicy(intent: Intent): Int {
        try {
            val extra = intent.extras
            if (intent.hasExtra("rcCheckPolicy")) {
                return extra?.getInt("rcCheckPolicy") ?: 1
            }
        } catch (e: Exception) {
            if (DebugLog.isDebug()) {
                throw e
            } else {
                e.printStackTrace()
            }
        }
        return -1
    }
    /**
     * Intent extras override the caller's values in two steps. An rcCheckPolicy extra replaces
     * defaultPolicy, and an offset of 0 or more sets playTime and forces policy 2. collision
     * becomes the play source in both branches.
     */
    fun buildPlayData(playerId: Int, intent: Intent, aid: String, tvid: String, ctype: Int, collision: Int, statistics: HashMap<String, String>?, defaultPolicy: Int): PlayData? {
        var rcCheckPolicy = getRcCheckPolicy(intent)
        if(rcCheckPolicy == -1) {
            rcCheckPolicy = defaultPolicy
        }
        val offset = getOffset(intent)

        val playData = PlayDataFactory.createBuilder(playerId, aid, tvid,ctype, statistics)

        // a start offset always plays with rcCheckPolicy 2
        if(offset > -1){
            return playData
                    .playTime(offset)
                    .rcCheckPolicy(2)
                    .playSource(collision)
                    .build()
        } else {
            // Only reached without an offset, so history playback cannot change the policy 2 that
            // an offset forces; for example, offset 0 with isFromTvHistory 1 still plays with
            // policy 2.
            if (intent.hasExtra("isFromTvHistory")) {
                val isFromTvHistory = intent.extras?.getInt("isFromTvHistory", 0)

                // playback from TV history resets rcCheckPolicy to 0
                if (isFromTvHistory == 1) {
                    rcCheckPolicy = 0
                }
            }
            return playData
                    .rcCheckPolicy(rcCheckPolicy)
                    .playSource(collision)
                    .build()
        }
    }
}
