package org.velreren.basecore.card;

import android.text.TextUtils;

/**
 * {@link Card#internal_name} 对应的卡片名称枚举
 */
public enum CardInternalNameEnum {

    /**
     * 未知
     */
    unknown,

    /**
     * Lookup uses valueOf, so a constant name must match the raw string exactly; renaming one
     * makes the old string map to unknown.
     */
    ad,
    play_detail,

    play_limit_free,

    /**
     * 视频播放页 选集
     */
    play_collection,

    /**
     * 视频播放页 老综艺节目
     */
    play_old_program,

    play_renew,

    play_around,

    play_series,

    /**
     * 视频播放页 专题
     */
    play_subject,

    /**
     * 视频播放页 赞
     */
    play_like,

    /**
     * 视频播放页 视频列表
     */
    play_video_list,

    /**
     * 视频播放页 评论
     */
    play_comment,

    /**
     * 视频播放页 关注
     */
    play_focus,

    /**
     * 视频播放页 剧透
     */
    play_spoiler,

    /**
     * 视频播放页 订阅
     */
    play_subscribe2,
    play_reward,

    /**
     * 播放页 视频发布者信息
     */
    play_presenter,

    music,
    play_star,

    /**
     * 视频播放页 排行榜
     */
    rank,

    /**
     * 视频播放页 演员列表
     */
    star,

    /**
     * 视频播放页 扩展阅读
     */
    play_read,

    /**
     * 视频播放页 IP卡片
     */
    play_ip,

    /**
     * 视频播放页 广告
     */
    play_ad,

    /**
     * 视频播放页 native广告
     */
    play_native_ad,

    /**
     * 视频播放页 分集打包
     */
    package_album,

    /**
     * 视频播放页 为你推荐
     */
    play_rec,

    /**
     * 视频播放页 他的视频
     */
    play_ta_video,

    /**
     * 视频播放页 播放器状态切换功能
     */
    play_feed_switch,

    paopao_play_star,

    paopao_play_star_2,

    paopao_play_star_1,

    /**
     * 播放页 投票入口
     */
    play_star_vote,

    /**
     * 播放页 详情卡片
     */
    paopao_play_detail,

    /**
     * 播放页 视频列表
     */
    paopao_play_video_list,

    /**
     * 播放页 话题
     */
    play_game_topic,

    /**
     * 播放页 相关商品卡片
     */
    play_commodity,

    /**
     * 视频播放页 视频信息浮层卡片
     */
    play_detail_float,

    /**
     * 视频播放页 选集(新)
     */
    play_dm_collection,

    /**
     * 视频播放页 相关圈子
     */
    play_relate_circle,

    /**
     * 视频播放页 热门视频
     */
    play_hot_video,

    /**
     * 视频播放页 主持人推荐
     */
    play_host,

    /**
     * 视频播放页 直播状态
     */
    play_live_broadcast,

    /**
     * 视频播放页 频道推荐
     */
    play_live_channel,

    play_rap_custom,

    /**
     * 频道H5页推荐的数据
     */
    hot_play_recommend,

    /**
     * 频道的信息流
     */
    hot_play_feed_recommend,

    /**
     * 频道的收藏列表
     */
    hot_play_collection,

    /**
     * 泛指所有卡片
     */
    all_card;

    /**
     * Maps a raw internal_name without throwing. Null, empty or unmatched text gives unknown, and
     * matching is case-sensitive: "play_detail" gives play_detail, but "Play_Detail" gives
     * unknown.
     */
    public static CardInternalNameEnum valueOfwithDefault(String text) {
        if (TextUtils.isEmpty(text)) {
            return unknown;
        }
        CardInternalNameEnum internal = unknown;
        try {
            // valueOf throws IllegalArgumentException when no constant matches; that exception is
            // swallowed, so internal stays unknown.
            internal = CardInternalNameEnum.valueOf(text);
        } catch (IllegalArgumentException e) {
        }
        return internal;
    }
}
