/*
 * Keeps a list of voice command actions and turns a command name into utterance entries, each
 * pairing spoken phrases with a URI. init fills the list in a fixed order: the cached response
 * text first, else the built-in JSON preset, then a network request whose successful result
 * replaces the list. Parser stores the raw network body before parsing it, so the next init reads
 * that body back as the cache. Every source goes through parse and Gson into Response and Action
 * objects, and getUtteranceByCmd reads whichever list was assigned last.
 */
package com.baidu.duershow

import android.os.Build
import com.baidu.duershow.third.uicontrol.UIControllerClientContextHyperUtterace
import com.google.gson.Gson
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.convert.BaseResponseConvert
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.exception.HttpException
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.SpeakerLib
import org.velreren.speaker.util.ApkUtil
import org.velreren.speaker.util.BuildConfigUtils

object VoiceUtterancesManager {

    /**
     * Shared by all loaders and read by getUtteranceByCmd. Each loader swaps in a whole new list
     * rather than changing this one. It starts empty, so getUtteranceByCmd returns null for any
     * command until a loader has filled it.
     */
    private var mActionsList: List<Action> = ArrayList()

    /**
     * Built-in response body in the same shape the server returns: code, msg and a data array of
     * actions, parsed through the same parseData path. Several commands appear more than once,
     * among them size, volume, volume_up, volume_down, next, coderate and play_num.
     * getUtteranceByCmd returns at the first entry whose action_cmd matches, so later duplicates
     * are never read.
     */
    private const val PRESET_DATA = "{\"msg\":\"获取语音指令集合成功\",\"code\":\"20000\",\"data\":[{\"action_key\":[\"增加音量\",\"增大音量\",\"加大音量\",\"音量大点\",\"声音大点\",\"声音再大点\",\"听不到\",\"声音大一些\",\"声音大一点\",\"调高音量\",\"调大音量\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=volume_up&param=\",\"action_cmd\":\"volume_up\",\"action_content\":{}},{\"action_key\":[\"设定关闭时间\",\"关闭\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=timer_close&param=\",\"action_cmd\":\"timer_close\",\"action_content\":{}},{\"action_key\":[\"播放\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=play_num&param=\",\"action_cmd\":\"play_num\",\"action_content\":{}},{\"action_key\":[\"设定视频尺寸\",\"设定尺寸\",\"设定视频尺寸到\",\"设定尺寸到\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=size&param=\",\"action_cmd\":\"size\",\"action_content\":{\"满屏\":\"3\",\"100%\":\"0\",\"75%\":\"101\",\"50%\":\"100\",\"百分之一百\":\"0\",\"全屏\":\"3\",\"百分之七十五\":\"101\",\"百分之五十\":\"100\"}},{\"action_key\":[\"全屏\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=to_fullscreen&param=\",\"action_cmd\":\"to_fullscreen\",\"action_content\":{}},{\"action_key\":[\"下一集\",\"播放下一集\",\"下一个\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=next&param=\",\"action_cmd\":\"next\",\"action_content\":{}},{\"action_key\":[\"半屏\",\"半瓶\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=to_halfscreen&param=\",\"action_cmd\":\"to_halfscreen\",\"action_content\":{}},{\"action_key\":[\"降低音量\",\"增小音量\",\"音量小点\",\"减小音量\",\"声音小点\",\"声音再小点\",\"声小点\",\"太吵了\",\"调低音量\",\"调小音量\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=volume_down&param=\",\"action_cmd\":\"volume_down\",\"action_content\":{}},{\"action_key\":[\"播放上一集\",\"上一集\",\"上一个\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=previous&param=\",\"action_cmd\":\"previous\",\"action_content\":{}},{\"action_key\":[\"设定音量值\",\"设定音量值到\",\"设定音量到\",\"设定音量\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=volume&param=\",\"action_cmd\":\"volume\",\"action_content\":{}},{\"action_key\":[\"切换码流\",\"切换到\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=coderate&param=\",\"action_cmd\":\"coderate\",\"action_content\":{\"1080P\":\"1080P\",\"1080p\":\"1080P\",\"720P\":\"720P\",\"720p\":\"720P\",\"极速\":\"极速\",\"急速\":\"极速\",\"4K\":\"4K\",\"4k\":\"4K\",\"流畅\":\"流畅\",\"高清\":\"高清\"}},{\"action_key\":[\"刷新\",\"立即刷新\",\"重新加载\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/homepage?command=home_refresh&param=\",\"action_cmd\":\"home_refresh\",\"action_content\":{}},{\"action_key\":[\"播放\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/homepage?command=play_num&param=\",\"action_cmd\":\"play_num\",\"action_content\":{}},{\"action_key\":[\"清空搜索\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/homepage?command=home_history_clear&param=\",\"action_cmd\":\"home_history_clear\",\"action_content\":{}},{\"action_key\":[\"频道\",\"切换频道\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/homepage?command=home_category&param=\",\"action_cmd\":\"home_category\",\"action_content\":{\"综艺\":\"综艺\",\"电影\":\"电影\",\"推荐\":\"推荐\",\"教育\":\"教育\",\"动漫\":\"动漫\",\"纪录片\":\"纪录片\",\"儿童\":\"儿童\",\"电视剧\":\"电视剧\",\"风云榜\":\"风云榜\"}},{\"action_key\":[\"下一页\",\"下页\",\"下夜\",\"夏夜\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/homepage?command=home_page_next&param=\",\"action_cmd\":\"home_page_next\",\"action_content\":{}},{\"action_key\":[\"上一页\",\"上页\",\"上夜\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/homepage?command=home_page_last&param=\",\"action_cmd\":\"home_page_last\",\"action_content\":{}},{\"action_key\":[\"登录\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/app?command=login&param=\",\"action_cmd\":\"login\",\"action_content\":{}},{\"action_key\":[\"搜索\",\"我想看\",\"我要看\",\"查找\",\"看\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/app?command=search_key&param=\",\"action_cmd\":\"search_key\",\"action_content\":{\"热门电影\":\"热门电影\",\"电影\":\"电影\",\"最新的电影\":\"最新的电影\"}},{\"action_key\":[\"返回\",\"退出\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/app?command=back&param=\",\"action_cmd\":\"back\",\"action_content\":{}},{\"action_key\":[\"打开轮播台\",\"轮播台\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/app?command=start_radio&param=\",\"action_cmd\":\"start_radio\",\"action_content\":{}},{\"action_key\":[\"购买会员\",\"开通会员\",\"买会员\",\"开通爱奇艺会员\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/app?command=buy_vip&param=\",\"action_cmd\":\"buy_vip\",\"action_content\":{}},{\"action_key\":[\"退出登录\",\"登出\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/app?command=logout&param=\",\"action_cmd\":\"logout\",\"action_content\":{}},{\"action_key\":[\"播放\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/app?command=play_from_id&param=\",\"action_cmd\":\"play_from_id\",\"action_content\":{}},{\"action_key\":[\"取消静音\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=ad_volume_resume&param=\",\"action_cmd\":\"ad_volume_resume\",\"action_content\":{}},{\"action_key\":[\"跳过片头\",\"跳过片尾\",\"取消跳过片尾\",\"取消跳过片头\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=auto_skip&param=\",\"action_cmd\":\"auto_skip\",\"action_content\":{}},{\"action_key\":[\"播放\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=episode&param=\",\"action_cmd\":\"episode\",\"action_content\":{\"第.集\":\"第.集\"}},{\"action_key\":[\"设定视频尺寸\",\"设定尺寸\",\"设定视频尺寸到\",\"设定尺寸到\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=size&param=\",\"action_cmd\":\"size\",\"action_content\":{\"满屏\":\"3\",\"100%\":\"0\",\"75%\":\"101\",\"50%\":\"100\",\"百分之一百\":\"0\",\"全屏\":\"3\",\"百分之七十五\":\"101\",\"百分之五十\":\"100\"}},{\"action_key\":[\"静音\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=ad_volume_mute&param=\",\"action_cmd\":\"ad_volume_mute\",\"action_content\":{}},{\"action_key\":[\"设定亮度值\",\"设定亮度到\",\"设定亮度\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=brightness&param=\",\"action_cmd\":\"brightness\",\"action_content\":{}},{\"action_key\":[\"增加亮度\",\"增大亮度\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=brightness_up&param=\",\"action_cmd\":\"brightness_up\",\"action_content\":{}},{\"action_key\":[\"降低亮度\",\"减小亮度\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=brightness_down&param=\",\"action_cmd\":\"brightness_down\",\"action_content\":{}},{\"action_key\":[\"设定音量值\",\"设定音量值到\",\"设定音量到\",\"设定音量\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=volume&param=\",\"action_cmd\":\"volume\",\"action_content\":{}},{\"action_key\":[\"广告详情\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=ad_detail&param=\",\"action_cmd\":\"ad_detail\",\"action_content\":{}},{\"action_key\":[\"切换码流\",\"切换到\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=coderate&param=\",\"action_cmd\":\"coderate\",\"action_content\":{\"1080P\":\"1080P\",\"1080p\":\"1080P\",\"720P\":\"720P\",\"720p\":\"720P\",\"极速\":\"极速\",\"急速\":\"极速\",\"4K\":\"4K\",\"4k\":\"4K\",\"流畅\":\"流畅\",\"高清\":\"高清\"}},{\"action_key\":[\"跳过广告\",\"会员跳广告\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=ad_skip&param=\",\"action_cmd\":\"ad_skip\",\"action_content\":{}},{\"action_key\":[\"增加音量\",\"增大音量\",\"加大音量\",\"音量大点\",\"声音大点\",\"声音再大点\",\"听不到\",\"声音大一些\",\"声音大一点\",\"调高音量\",\"调大音量\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=volume_up&param=\",\"action_cmd\":\"volume_up\",\"action_content\":{}},{\"action_key\":[\"暂停\",\"停止播放\",\"停止\",\"暂停播放\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=pause&param=\",\"action_cmd\":\"pause\",\"action_content\":{}},{\"action_key\":[\"设定倍速\",\"设定倍速到\",\"设定背诵\",\"设定播放倍速\",\"设定播放背诵\",\"设定倍数\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=speed&param=\",\"action_cmd\":\"speed\",\"action_content\":{\"两倍\":\"200\",\"1.5倍\":\"150\",\"1.25倍\":\"125\",\"正常\":\"100\",\"0.75倍\":\"75\",\"2倍\":\"200\"}},{\"action_key\":[\"快进\",\"前进\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=fast_forward&param=\",\"action_cmd\":\"fast_forward\",\"action_content\":{}},{\"action_key\":[\"播放\",\"开始播放\",\"恢复播放\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=play&param=\",\"action_cmd\":\"play\",\"action_content\":{}},{\"action_key\":[\"下一集\",\"播放下一集\",\"下一个\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=next&param=\",\"action_cmd\":\"next\",\"action_content\":{}},{\"action_key\":[\"降低音量\",\"增小音量\",\"音量小点\",\"减小音量\",\"声音小点\",\"声音再小点\",\"声小点\",\"太吵了\",\"调低音量\",\"调小音量\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=volume_down&param=\",\"action_cmd\":\"volume_down\",\"action_content\":{}},{\"action_key\":[\"快退\",\"后退\"],\"action_uri\":\"iqiyi://com.qiyi.video.speaker/player?command=fast_backward&param=\",\"action_cmd\":\"fast_backward\",\"action_content\":{}}]}"
    /**
     * Key under which saveSp stores the raw server body and loadFromSp reads it back.
     */
    private const val SP_KEY_VOICE_UTTERANCES_DATA = "sp_key_voice_utterances_data"
    private const val TAG = "Utterances"

    /**
     * The order matters. The cache must be read before the emptiness check, and loadNet runs last
     * so that a successful reply overwrites either earlier source. Calling init again repeats all
     * three steps.
     */
    @JvmStatic
    fun init() {

        //历史有缓存，从缓存读取
        loadFromSp()

        //没有缓存，使用预置数据
        if (mActionsList.isEmpty()) {
            // Reached when nothing was cached or the cached text had no parsable data array. For
            // example, a cached body without a data field leaves the list empty, and the preset is
            // used instead.
            initDefault()
        }

        //请求接口更新
        loadNet()
    }

    /**
     * Keeps the current list if parsing yields null. parse already catches Gson errors, so this
     * catch is a second guard around the same call.
     */
    private fun initDefault() {
        try {
            val preset = parseData(PRESET_DATA)
            if (preset != null) {
                mActionsList = preset
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadFromSp() {
        // The null default lets parseData return null when nothing was saved, which leaves
        // mActionsList unchanged.
        val sp = SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_VOICE_UTTERANCES_DATA, null)

        try {
            val data = parseData(sp)
            // Only the data array is checked here. Unlike loadNet, the cached code field is not
            // compared with "20000".
            if (data != null) {
                mActionsList = data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the request URL by appending key, app version, OS release, device id and model as
     * query parameters in that fixed order, then sends it and handles the reply in the callback
     * below.
     */
    private fun loadNet() {

        val urlPrefix = "https://openapi.m.iqiyi.com/aivoice/voice/fetchActionSet?"
        val key = "key=" + BuildConfigUtils.getKey()
        val appVersion = "&app_version=" + ApkUtil.getVersionName(QyContext.sAppContext)
        val sys = "&system_version=" + Build.VERSION.RELEASE
        val qyId = "&device_id=" + SpeakerLib.getQyId()
        val ua = "&ua=" + Build.MODEL

        val url = urlPrefix + key + appVersion + sys + qyId + ua

        // The Parser instance both caches and decodes the body. The cast is needed because the
        // builder expects an IResponseConvert<Response>.
        Request.Builder<Response>()
                .url(url)
                .parser(Parser() as IResponseConvert<Response>)
                .build(Response::class.java)
                .sendRequest(object : IHttpCallback<Response> {
                    // Errors are ignored, so the list keeps whatever the cache or the preset
                    // provided.
                    override fun onErrorResponse(error: HttpException?) {
                    }

                    override fun onResponse(response: Response?) {
                        if (null != response) {
                            val code = response.code
                            // Only code "20000" with a non-null data array replaces the list, and
                            // any other reply leaves it as it is. Parser has already written that
                            // reply body to the cache by this point.
                            if (code != null && code == "20000") {
                                response.data?.let {
                                    mActionsList = it
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Converts the raw bytes to text with the given encoding, caches that text, then parses it,
     * returning null if it is not valid Response JSON. Because saving comes first, the cache holds
     * whatever the server sent, even when parsing fails or the code is not "20000".
     */
    class Parser : BaseResponseConvert<Response>() {
        override fun convert(data: ByteArray?, encode_type: String?): Response? {
            val resStr = ConvertTool.convertToString(data, encode_type)
            saveSp(resStr)
            return parse(resStr)
        }
    }

    /**
     * Returns null for null input or when Gson throws. A new Gson instance is created on each
     * call.
     */
    private fun parse(jsonStr: String?): Response? {
        if (jsonStr == null) {
            return null
        }
        return try {
            val gson = Gson()
            gson.fromJson(jsonStr, Response::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Shared by the cache path and the preset path. Yields null when the text is null, cannot be
     * parsed or has no data field, and it ignores the response code.
     */
    private fun parseData(jsonStr: String?): List<Action>? {
        var ret: List<Action>? = null
        if (jsonStr != null) {
            parse(jsonStr)?.let { response ->
                ret = response.data
            }
        }
        return ret
    }

    /**
     * Returns null for a null command, for a command not in the list, or before any list has been
     * loaded. The first action whose action_cmd equals cmdStr alone decides the result.
     */
    @JvmStatic
    fun getUtteranceByCmd(cmdStr: String?): List<UIControllerClientContextHyperUtterace>? {
        return if (cmdStr == null) {
            null
        } else {
            for (action in mActionsList) {
                if (cmdStr == action.action_cmd) {
                    // With no argument map the result is a single entry. Its URL is action_uri
                    // unchanged, ending in "param=", and its utterances are the action_key
                    // phrases, so pause gets "暂停", "停止播放" and the rest.
                    if (action.action_content.isNullOrEmpty()) {
                        return UIControllerClientContextHyperUtterace().apply {
                            url = action.action_uri
                            setUtterances(action.action_key)
                        }.run { mutableListOf(this) }
                    }

                    // The content map is non-empty at this point, so this block always runs and
                    // returns. If action_key is null, the list it returns is empty.
                    action.action_content?.let { map ->
                        val ret = ArrayList<UIControllerClientContextHyperUtterace>()
                        action.action_key?.let { list ->
                            for (agr in map) {
                                val item = UIControllerClientContextHyperUtterace().apply {
                                    // Each map value is appended to the URI, which ends in
                                    // "param=". For size with "全屏" -> "3" this gives
                                    // "...command=size&param=3".
                                    url = action.action_uri + agr.value
                                }
                                // Each phrase is joined to the map key with no separator. For
                                // speed, "设定倍速" with "两倍" gives "设定倍速两倍", paired with
                                // "...command=speed&param=200". Six phrases and six map entries
                                // give six items with six utterances each.
                                ArrayList<String>().apply {
                                    list.forEach { head ->
                                        add(head + agr.key)
                                    }
                                }.run {
                                    item.setUtterances(this)
                                }
                                // One item per map entry, added in the map's iteration order.
                                ret.add(item)
                            }
                        }
                        return ret
                    }
                }
            }
            null
        }
    }

    /**
     * Null bodies are skipped, so any earlier cached body stays in place.
     */
    private fun saveSp(resStr: String?) {
        resStr?.let { str ->
            SharedPreferencesFactory.set(QyContext.sAppContext, SP_KEY_VOICE_UTTERANCES_DATA, str)
        }
    }

    /**
     * Gson maps JSON keys to these fields by name, so renaming a field stops that key from
     * loading. Keys absent from the JSON stay null.
     */
    class Response {
        var code: String? = null
        var data: List<Action>? = null
        var msg: String? = null
    }

    /**
     * action_content maps a spoken suffix to the value appended to action_uri, and action_key
     * holds the phrases that each suffix follows.
     */
    class Action {
        var action_key: List<String>? = null
        var action_uri: String? = null
        var action_cmd: String? = null
        var action_content: Map<String, String>? = null
    }
}
