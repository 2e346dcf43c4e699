/*
 * A pingback whose parameters are its public String fields marked @PingbackParam, which the base
 * class collects by reflection when the pingback is built. Callers fill the fields, optionally
 * attach a CardActPingbackModel, and call send. send delivers this pingback through the base path
 * and then sends the attached one. initCommonParameters fills isdcdu from the action handler
 * registered in CardContext under "pingback". recycle nulls the listed String fields and the
 * attached link so the object can be reused, and bundle keys named pingback_switch are kept out of
 * the parameters.
 */
package org.velreren.basecard.v3.data.statistics;

import com.iqiyi.card.pingback.model.ICardPingbackModel;

import org.velreren.android.analytics.annotations.PingbackParam;
import org.velreren.basecard.common.utils.ActionHandler;
import org.velreren.basecard.common.statics.CardContext;

/**
 * A model representing a card 3.0 pingback.<br/>
 */

public class PingbackModel extends PingbackModelBase<PingbackModel> implements ICardPingbackModel {
    /**
     * 合并发送
     */
    @PingbackParam
    public String merge_send;
    @PingbackParam
    public String pingback_interval;
    /**
     * rpage:具体页名称 enterPage2 进入二级页+二级页名称
     * rpage:cancel 页面上行滑动手势
     */
    @PingbackParam
    public String rpage;
    @PingbackParam
    public String block;
    @PingbackParam
    public String r_usract;
    @PingbackParam
    public String rseat;
    /**
     * r_type：卡片类型
     */
    @PingbackParam
    public String r_type;
    /**
     * r_rank: 卡片内部位置 来自于card.static_id
     */
    @PingbackParam
    public String r_rank;

    /**
     * r_src:<strong>接口 ID(非卡片脚本)</strong>
     */
    @PingbackParam
    public String r_src;
    /**
     * r_tag：卡片标签
     */
    @PingbackParam
    public String r_tag;
    /**
     * r_ttype：统计
     */
    @PingbackParam
    public String r_ttype;
    /**
     * r_mtype:运营卡片码
     */
    @PingbackParam
    public String r_mtype;
    /**
     * r_isvip:是否vip
     */
    @PingbackParam
    public String r_isvip;
    /**
     * r_ext:拓展参数
     */
    @PingbackParam
    public String r_ext;
    /**
     * r_pid:专辑ID
     */
    @PingbackParam
    public String r_pid;
    /**
     * s_site:统计专用字段
     */
    @PingbackParam
    public String s_site;
    @PingbackParam
    public String s_itype;
    @PingbackParam
    public String s_docids;
    /**
     * 墙Id
     */
    @PingbackParam
    public String qpid;
    /**
     * 用户中心模块 专辑id
     */
    @PingbackParam
    public String aid;
    /**
     * cgui模块返回的关键字
     */
    @PingbackParam
    public String c_rtype;
    /**
     * cgui 点击区域
     */
    @PingbackParam
    public String c_rclktp;
    /**
     * 用户中心模块专辑列表
     */
    @PingbackParam
    public String r_aidlist;
    /**
     * 用户中心模块目标页模块
     */
    @PingbackParam
    public String s_target;
    /**
     * 用户中心模块目标页模块目标类型
     */
    @PingbackParam
    public String s_ptype;

    /**
     * 用户中心模块目标专辑
     */
    @PingbackParam
    public String r_tvid;

    /**
     * 用户中心模块目标视频列表
     */
    @PingbackParam
    public String r_vidlist;
    /**
     * 用户中心模块目标分类
     */
    @PingbackParam
    public String r_taid;
    /**
     * 用户中心模块目标分类列表
     */
    @PingbackParam
    public String r_tcid;
    /**
     * 用户中心模块目标厂牌
     */
    @PingbackParam
    public String r_cid;
    /**
     * 用户中心模块目标厂牌列表
     */
    @PingbackParam
    public String r_source;
    /**
     * 用户中心模块目标网络收藏
     */
    @PingbackParam
    public String r_tpid;
    /**
     * 用户中心模块目标网络收藏列表
     */
    @PingbackParam
    public String r_pidlist;

    @PingbackParam
    public String c_batch;
    @PingbackParam
    public int pbcrdswi;
    @PingbackParam
    public String r_originl;

    @PingbackParam
    public String r_pageid;
    @PingbackParam
    public String btime;
    @PingbackParam
    public String bstp;
    /**
     * 排位
     */
    @PingbackParam
    public String position;
    @PingbackParam
    public String r_themeid;
    /**
     * 相关搜索
     */
    @PingbackParam
    public String s_relq;
    /**
     * 搜索框的query
     */
    @PingbackParam
    public String s_query_tag;
    @PingbackParam
    public String c1;
    @PingbackParam
    public String s_ct;
    @PingbackParam
    public String t;
    @PingbackParam
    public String f_from;

    @PingbackParam
    public String pp_wallid;

    @PingbackParam
    public String mcnt;

    @PingbackParam
    public String isdcdu;

    @PingbackParam
    public String f_sid;

    @PingbackParam
    public String f_subfrom;

    @PingbackParam
    public String feedid;

    @PingbackParam
    public String ctag;

    @PingbackParam
    public String isadshr;

    @PingbackParam
    public String pu2;

    @PingbackParam
    public String as;

    @PingbackParam
    public String posterid;

    @PingbackParam
    public String reasonid;


    @PingbackParam
    public String ext;

    @PingbackParam
    public String ctxtvid;
    /**
     * pb 自定义上报参数：room:参数key
     */
    @PingbackParam
    public String room;
    /**
     * pb 自定义上报参数：rtime:参数key
     */
    @PingbackParam
    public String rtime;

    public PingbackModel() {
    }

    /**
     * The pingback sent right after this one in send. recycle clears it; the base class release
     * does not.
     */
    private CardActPingbackModel mAttachedStatistics = null;

    /**
     * Asks the action handler registered under "pingback" for the flow value. With no handler
     * registered it returns an empty string; otherwise it returns whatever handle gives back.
     */
    public static String getFlowPingbackValue() {
        ActionHandler ah = CardContext.getActionHandler("pingback");
        return ah == null ? "" : ah.handle("getFlowPingbackValue", String.class);
    }

    public CardActPingbackModel getAttachedStatistics() {
        return mAttachedStatistics;
    }

    /**
     * Initialize common parameters<br/>
     * 初始化一些公共的参数<br/>
     */
    @Override
    public void initCommonParameters() {
        // Runs on each call, so isdcdu is overwritten even if a caller already set it.
        this.isdcdu = getFlowPingbackValue();
    }

    /**
     * Returns the model to a blank state for reuse by setting each listed parameter field and the
     * attached pingback to null. It does not touch the extra-parameter map or the bundle held by
     * the base class; release clears those.
     */
    public void recycle() {
        merge_send = null;
        pingback_interval = null;
        c_batch = null;
        s_ptype = null;
        r_usract = null;
        rseat = null;
        block = null;
        rpage = null;
        r_rank = null;
        r_tag = null;
        r_ttype = null;
        r_mtype = null;
        r_isvip = null;
        r_ext = null;
        r_pid = null;
        s_site = null;
        s_itype = null;
        s_docids = null;
        qpid = null;
        aid = null;
        c_rtype = null;
        c_rclktp = null;
        r_aidlist = null;
        s_target = null;
        r_src = null;
        r_tvid = null;
        r_vidlist = null;
        r_taid = null;
        r_tcid = null;
        r_cid = null;
        r_source = null;
        r_tpid = null;
        r_pidlist = null;
        r_type = null;
        bstp = null;
        position = null;
        s_relq = null;
        s_query_tag = null;
        c1 = null;
        r_themeid = null;
        s_ct = null;
        f_from = null;
        f_subfrom = null;
        f_sid = null;
        feedid = null;
        isadshr = null;
        pu2 = null;
        as = null;
        pp_wallid = null;
        mcnt = null;
        btime = null;
        isdcdu = null;
        posterid = null;
        reasonid = null;
        r_originl = null;
        r_pageid = null;
        ctag = null;
        ext = null;
        ctxtvid = null;
        room = null;
        rtime = null;
        mAttachedStatistics = null;
    }

    /**
     * Lets the generic base class hand this concrete object to its pool in release.
     */
    @Override
    protected PingbackModel self() {
        return this;
    }

    @Override
    public void send() {
        // The base send builds and sends this pingback first. The attached one goes afterwards,
        // and it is still sent when the base could not build a pingback.
        super.send();
        CardActPingbackModel attachedStatistics = getAttachedStatistics();
        if (attachedStatistics != null) {
            attachedStatistics.send();
        }
    }

    /**
     * 设置关联的上报，在本上报发送后一同发送
     *
     * @param attachedStatistics CardActPingbackModel
     */
    public void setAttachedStatistics(CardActPingbackModel attachedStatistics) {
        mAttachedStatistics = attachedStatistics;
    }

    /**
     * The base class applies this test only to bundle entries, not to extra parameters or
     * annotated fields.
     */
    @Override
    protected boolean skipKey(String key) {
        //pingback_switch只是用来统计曝光需求的开关，不应该加到pingback中
        return "pingback_switch".equals(key);
    }


}
