/*
 * Names the card kinds shown on the player page, and turns a raw name string into one of them.
 */
package com.iqiyi.qyplayercardview.util;

/**
 * 
 * 播放页新内测card名称枚举
 * 
 */
public enum CardV3InternalName {
	unknown,// fallback for names that are not listed here

	ad,
	play_detail,
	play_detail_float,
	play_limit_free, // 限免专区
	play_collection,
    native_play_collection,
	play_star_vote,
	play_old_program,
	native_play_old_program,
	play_dm_collection,
	play_renew,
	play_spoiler,
	play_fullscene,
	play_around,
	play_series,
	play_subject,
	play_subject_horizon,
	play_subject_recommend,
	play_subject_album,
	play_like,
	play_video_list,
	play_comment,
	play_focus,
	play_subscribe,
	play_reward, // 赞赏
	play_vip_operation, // VIP专区
	play_presenter, // 主讲人
	music, // 音乐
	play_star,
	rank,
	star,
	play_read, // 看点
	play_ip, // 电影IP
	play_ad,
	play_native_ad,
	play_skip_pre_ad,
	package_album, // 超前点播
	play_rec,
	play_ta_video, // TA的视频
	play_feed_switch,

	paopao_play_star,
	paopao_play_star_2,
	paopao_play_star_1,
	paopao_play_detail,
	paopao_play_video_list,
	paopao_circle_fun,
	play_game_topic, // 直播
	play_game_live, // 直播
	play_relate_circle,

	play_hot_video,
	play_music,
	play_host, // 明星热播视频
	play_comment_template, // 主持人
	play_commodity, // 商品
	play_guidance, // 导览
	play_cut_video, // 切集专辑
     play_cut_comment,// 评论弹幕
     play_cut_comment_template,// 评论弹幕切集
    all_card,
    my_video_topic,// 精彩话题
    play_little_theatre,//小剧场
	native_player,// 底部做的broadcast底栏私有card内容
	play_custom_card,

	//热点事件广告
	hot_play_detail,
	hot_play_subscribe,
	hot_play_recommend,
	hot_play_feed_recommend,
	hot_play_collection,
	hot_play_ad,
	hot_play_ip,
	hot_play_pgc,
	play_rap_custom,
	play_variety_custom_2,
	play_variety_custom_3,
	play_game_recommend,
	play_game_recommend_full,
	play_qy_guide,
	native_play_ad,// 原生综合广告card
	play_vip_promotion,
	kv_pair,

	play_subscribe_float,
	play_vertical,
	play_multi_collection,
	play_video_play_list,
	play_section,
	play_bottom_operation_img,
	feed;

	/**
	 * Needs an exact, case-sensitive match with a constant name, so "play_like" maps to play_like
	 * while "Play_Like", an unlisted name or null all give unknown.
	 */
	public static CardV3InternalName valueOfwithDefault(String key){
		try{
			// Enum.valueOf throws IllegalArgumentException for an unlisted name and
			// NullPointerException for null.
			return CardV3InternalName.valueOf(key);
		}catch (Exception e){
			// Catching any Exception means callers never see a failure; unknown carries every
			// unmatched key.
			return unknown;
		}
	}
    
}
