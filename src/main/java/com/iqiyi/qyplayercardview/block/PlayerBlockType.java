package com.iqiyi.qyplayercardview.block;

import org.velreren.basecard.v3.constant.UnknownType;

/**
 * Block type ids used as indexes into PlayerBlockManager.get(). Each value must be unique and
 * below 1024.
 */
public class PlayerBlockType extends UnknownType {
    public static final int TYPE_64 = 64; //搜索结果页推荐专辑
    public static final int TYPE_65 = 65; //搜索结果页影人专辑
    public static final int TYPE_66 = 66;
    public static final int TYPE_76 = 76; //视频详情页-双列视频
    public static final int TYPE_81 = 81; //视频详情页、播放页-猜你喜欢
    public static final int TYPE_77 = 77; //视频播放页-单行三个视频
    public static final int TYPE_78 = 78;
    public static final int TYPE_70 = 70;
    public static final int TYPE_84 = 84; //三个集剧集列表
    public static final int TYPE_87 = 87; //剧集列表
    /**
     * No builder is registered at index 89 in PlayerBlockManager.get(), so this type resolves to a
     * null entry there.
     */
    public static final int TYPE_89 = 89; //广告占位
    public static final int TYPE_93 = 93;
    public static final int TYPE_105 = 105; //推荐视频列表 调用判定
    public static final int TYPE_142 = 142; //分享卡片
    public static final int TYPE_154 = 154;//VIP版权列表
    public static final int TYPE_158 = 158;//选集
    public static final int TYPE_160 = 160;//卡通频道
    public static final int TYPE_161 = 161;//频道视频列表
    public static final int TYPE_179 = 179;//VIP折扣
    public static final int TYPE_168 = 168;//弹出视频播放列表 调用判定
    public static final int TYPE_205 = 205;//综艺跳转活动
    public static final int TYPE_209 = 209;//播放页搜索框
    public static final int TYPE_259 = 259;//视频播放页标题栏，VIP频道会员活动导流
    public static final int TYPE_260 = 260;//视频播放列表 调用判定
    public static final int TYPE_262 = 262;//资讯评论列表注册登陆 > 登陆注册
    public static final int TYPE_273 = 273;//频道浮层等级图标 > 频道 > 动漫、品质、陪伴
    public static final int TYPE_290 = 290;//播放页 / 详情页 > 标题与评分
    public static final int TYPE_299 = 299;//约球状态卡片
    public static final int TYPE_305 = 305;//频道等级图标
    public static final int TYPE_306 = 306;//播放页页签
    public static final int TYPE_314 = 314;//频道搜索栏
    public static final int TYPE_315 = 315;//预约浮层
    public static final int TYPE_318 = 318;//频道视频列表
    public static final int TYPE_320 = 320;//频道视频列表-播放列表-- 调用判定
    public static final int TYPE_342 = 342;//频道视频列表-PlayList12-VIP14-PPC
    public static final int TYPE_347 = 347;//播放页回流广告
    public static final int TYPE_374 = 374;
    public static final int TYPE_411 = 411;//播放页信息条-左上角圆形内容图
    public static final int TYPE_414 = 414;//直播预约倒计时
    public static final int TYPE_421 = 421;//横竖版切换按钮
    public static final int TYPE_422 = 422;//横竖版切换按钮， 顶滚条
    public static final int TYPE_425 = 425;//极速点播
    /**
     * Holds constants only and is never instantiated.
     */
    private PlayerBlockType() {
    }
}
