/*
 * Turns a raw response body into one MyCenterMixerData that combines subscriptions, play records,
 * collections, knowledge items, statistics and VIP header data. convert decodes the bytes to JSON
 * and reads "code"; only when it is "0" and a "data" object exists does it pass each named
 * sub-object to its own reader. Each reader fills one part of the result and returns early when
 * its section is absent, so missing sections keep their default values. readVipIcon must run after
 * readVipHeadData, because it writes into the mVipHeadInfo that readVipHeadData creates.
 * isSuccessData applies the same "0" check to the finished object.
 */
package com.velreren.video.speaker.personal.data

import app.collection2.QidanParser
import com.google.gson.reflect.TypeToken
import com.velreren.baselib.utils.MapUtils
import com.velreren.video.speaker.personal.bean.KnowledgeItem
import com.velreren.video.speaker.subscribe.SubscribedItem
import history.response.HistoryResponseConvert
import org.json.JSONException
import org.json.JSONObject
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.util.JsonUtils
import org.velreren.speaker.util.StringUtils2
import app.pay.parser.VipInfoParser
import app.vipinfo.BannerConfig
import app.vipinfo.CouponList

/**
 * 解析（我的语音）混合数据
 */
class MyCenterMixerDataParser : IResponseConvert<MyCenterMixerData> {

    @Throws(JSONException::class)
    override fun convert(data: ByteArray, charset: String?): MyCenterMixerData {
        // Malformed text makes the JSONObject constructor throw JSONException, which leaves
        // convert without any partial result.
        val json = JSONObject(ConvertTool.convertToString(data, charset))
        val mixData = MyCenterMixerData()

        // optString yields an empty string for a missing key, so a response without "code" counts
        // as a failure and its sections are skipped.
        mixData.code = json.optString("code")
        if(mixData.code == "0"){
            val jsonData = json.optJSONObject("data")
            if (jsonData != null) {
                val mysubJson = jsonData.optJSONObject("mySubscribe")
                readSubscribeData(mixData, mysubJson)

                val lrcdJson = jsonData.optJSONObject("lrcd")
                readPlayerRecordData(mixData, lrcdJson)

                val collectJson = jsonData.optJSONObject("collect")
                readCollectData(mixData, collectJson)

                val knowledgeJson = jsonData.optJSONObject("knowledge")
                readKnowledgeData(mixData, knowledgeJson)

                val staticsJson = jsonData.optJSONObject("statics")
                readExtraData(mixData, staticsJson)

                val vipHeaderJson = jsonData.optJSONObject("vipHead")
                readVipHeadData(mixData, vipHeaderJson)

                // Keep this call after readVipHeadData; without a "vipHead" section, mVipHeadInfo
                // stays unset and only mVipIcon is filled here.
                val vipIconJson = jsonData.optJSONObject("vipIcon")
                readVipIcon(mixData, vipIconJson)

            }
        }

        return mixData
    }

    override fun isSuccessData(mixerData: MyCenterMixerData): Boolean {
        return mixerData.code == "0"
    }


    /**
     * 解析订阅信息
     */
    @Throws(JSONException::class)
    private fun readSubscribeData(mixerData: MyCenterMixerData, json: JSONObject?) {
        json ?: return

        // A fresh SubscribeData with two empty lists is built first, so a section that has no
        // "onlines" or "unlines" arrays still yields empty lists rather than null ones.
        mixerData.mSubscribeData = MyCenterMixerData.SubscribeData()
        mixerData.mSubscribeData?.mSubscribeOnlineList = ArrayList()
        mixerData.mSubscribeData?.mSubscribeUnlineList = ArrayList()
        readSubscribedList(json, "onlines", mixerData.mSubscribeData?.mSubscribeOnlineList)
        readSubscribedList(json, "unlines", mixerData.mSubscribeData?.mSubscribeUnlineList)

        // 获取 onlines 列表对应条目数
        mixerData.mSubscribeData?.onLineTotalNum = MapUtils.readIntOrDefault(json, "onlineTotal", 0)
        // 获取 unlines 列表对应条目数
        mixerData.mSubscribeData?.unLineTotalNum = MapUtils.readIntOrDefault(json, "unlineTotal", 0)
    }

    /**
     * @param json 完整订阅信息Json
     * @param key  列表对应key值
     * @param list 列表数据保存对象，在这个方法内更新数据
     */
    @Throws(JSONException::class)
    private fun readSubscribedList(json: JSONObject, key: String, list: MutableList<SubscribedItem>?) {
        val subArray = json.optJSONArray(key)
        // A missing array counts as length 0, so absent and empty arrays both add nothing; an
        // element that is not an object makes getJSONObject throw and aborts the whole convert.
        if (subArray?.length() ?: 0 > 0) {
            for (i in 0 until subArray!!.length()) {
                val subJson = subArray.getJSONObject(i)
                val item = readSubscribedItem(subJson)
                // Only items from the "onlines" array are flagged as online; "unlines" items keep
                // the default flag.
                if (key == "onlines") {
                    item.isOnline = true
                }
                list?.add(item)
            }
        }
    }

    private fun readSubscribedItem(json: JSONObject): SubscribedItem {
        val item = SubscribedItem()

        item.id = MapUtils.readString(json, "id")
        item.aid = MapUtils.readString(json, "aid")
        item.tvId = MapUtils.readString(json, "tvId")
        item.title = MapUtils.readString(json, "title")
        item.pubTime = MapUtils.readString(json, "pubTime")
        item.imageUrl = MapUtils.readString(json, "image")
        item.order = MapUtils.readInt(json, "order")
        item.trMark = MapUtils.readString(json, "trMark")

        return item
    }

    private fun readPlayerRecordData(data: MyCenterMixerData, json: JSONObject?) {
        if (json != null) data.mPlayerRecordData = HistoryResponseConvert().parseHistoryList(json)
    }

    private fun readCollectData(data: MyCenterMixerData, json: JSONObject?) {
        if (json != null) data.mCollectData = QidanParser.parseData(json)
    }

    @Throws(JSONException::class)
    private fun readKnowledgeData(data: MyCenterMixerData, json: JSONObject?) {
        if (json == null) return
        // mKnowledgeData is replaced only when a "data" array is present; otherwise it keeps
        // whatever value it had.
        val knowledgeArray = json.optJSONArray("data")
        if (knowledgeArray != null) {
            data.mKnowledgeData = ArrayList()
            val length = knowledgeArray.length()
            for (i in 0 until length) {
                val item = KnowledgeItem()
                val jsonObj = knowledgeArray.getJSONObject(i)
                item.id = MapUtils.readString(jsonObj, "id")
                // This section spells the key "tvid" in lower case, while subscription items use
                // "tvId".
                item.tvId = MapUtils.readString(jsonObj, "tvid")
                item.aid = MapUtils.readString(jsonObj, "aid")
                item.image = MapUtils.readString(jsonObj, "image")
                item.title = MapUtils.readString(jsonObj, "title")
                item.subTitle = MapUtils.readString(jsonObj, "subTitle")

                data.mKnowledgeData?.add(item)
            }
        }
    }

    private fun readExtraData(data: MyCenterMixerData, json: JSONObject?) {
        // The statistics live in a nested "data" object, which is serialized back to text and
        // re-parsed with JsonUtils; the TypeToken supplies the Map<String, Any> type that generics
        // erasure would otherwise lose.
        val meta = json?.optJSONObject("data")
        if (meta != null) {
            val t = object : TypeToken<Map<String, Any>>() {
            }.type
            val v = JsonUtils.fromJson<Map<String, Any>>(meta.toString(), t)

            data.mExtraData = v
        }
    }

    private fun readVipHeadData(data: MyCenterMixerData, json: JSONObject?) {
        val bannerConfig = BannerConfig()

        if (json != null) {
            // The user icon goes to subtitle, the nickname to title and the points text to
            // buttonText.
            bannerConfig.subtitle = json.optString("userIcon") ?: ""
            bannerConfig.title = json.optString("userNickname") ?: ""
            bannerConfig.buttonText = json.optString("userPoint") ?: ""
            val iconUrl = json.optString("userPointIcon")
            // iconUrl is set only for a non-empty value, so an empty "userPointIcon" leaves the
            // banner's own default.
            if (!StringUtils2.isEmptyString(iconUrl)) {
                bannerConfig.iconUrl = iconUrl
            }
            // strategy is created only when "multiIdentityData" is an actual JSON object, not
            // merely a present key.
            if (json.has("multiIdentityData") && json.optJSONObject("multiIdentityData") != null) {
                bannerConfig.strategy = CouponList()
                VipInfoParser.fillVipInfoByKey(bannerConfig.strategy, json, "multiIdentityData")
            }
            data.mVipHeadInfo = bannerConfig
        }
    }

    
    private fun readVipIcon(data: MyCenterMixerData, json: JSONObject?) {
        json?.let {
            // The same "vipIcon" value is stored both as mVipIcon and as the header's linkUrl.
            data.mVipIcon = MapUtils.readString(it, "vipIcon")
            data.mVipHeadInfo?.linkUrl = MapUtils.readString(it, "vipIcon")
            data.mVipHeadInfo?.rank = MapUtils.readString(it, "level")
            data.mVipHeadInfo?.extra = MapUtils.readString(it, "deadlineStr")
            data.mVipHeadInfo?.tag = MapUtils.readString(it, "vipTypeName")
        }
    }
}
