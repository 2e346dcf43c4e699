/*
 * Carries the combined my-center result delivered to MyCenterDataModelImp's callbacks: play
 * history, collected programs, subscriptions, knowledge products, VIP header data and an untyped
 * extra map.
 */
package com.velreren.video.speaker.personal.data

import app.history.PlayRecord
import app.vipinfo.BannerConfig
import com.velreren.video.speaker.personal.bean.KnowledgeItem
import com.velreren.video.speaker.subscribe.SubscribedItem
import org.velreren.video.module.collection.exbean.QidanInfor

/**
 * Every section except code starts as null, and the nested SubscribeData keeps separate online and
 * offline subscription lists, each with a total and a page index that starts at 1.
 */
class MyCenterMixerData {

    //服务器返回码
    var code: String = ""
    //最近播放的历史记录数据
    var mPlayerRecordData: List<PlayRecord>? = null
    //收藏的节目信息
    var mCollectData: List<QidanInfor>? = null
    //订阅的节目信息
    var mSubscribeData: SubscribeData? = null
    //知识商品
    var mKnowledgeData: MutableList<KnowledgeItem>? = null
    //VIP头像
    var mVipHeadInfo: BannerConfig? = null
    //VIP图标
    var mVipIcon: String? = null
    //扩展字段
    var mExtraData: Map<String, Any>? = null
    //我的订阅流数据
    class SubscribeData {
        //线上订阅总个数
        var onLineTotalNum: Int = 0
        //线下订阅总个数
        var unLineTotalNum: Int = 0
        //线上订阅当前页码
        var onLinePageIndex: Int = 1
        //线下订阅当前页码
        var unLinePageIndex: Int = 1
        //当前线上订阅数据
        var mSubscribeOnlineList: MutableList<SubscribedItem>? = null
        //当前线下订阅数据
        var mSubscribeUnlineList: MutableList<SubscribedItem>? = null
    }
}
