/*
 * Integer codes that name which part of a feed card was tapped, such as the avatar, nickname,
 * like, share, comment, circle, topic, video, photo or voice elements, along with detail-page and
 * ranking-list elements. The codes run from 0 to 41 without gaps or repeats, so a receiver can
 * tell any two of them apart with a plain int comparison. Two further constants are not codes but
 * R.id values. As resource ids they are valid keys for View.setTag(int, Object), and the comments
 * describe them as holding an item view's click type and long-click type.
 */
package com.iqiyi.qyplayercardview.constant;

import com.iqiyi.qyplayercardview.R;

/**
 * All members are public static final ints, so callers read them directly without creating an
 * instance. A new click type needs a value not already in 0 to 41 to stay distinct. The two tag-id
 * constants come from generated resources and cannot collide with any of the resource ids.
 */
public class FeedClickType
{
    /**
     * 点用户头像
     */
    public static final int TYPE_USER_ICON = 0;

    /*
     * 点用户昵称
     */
    public static final int TYPE_USER_NAME = 1;

    /**
     * 详情页
     */
    public static final int TYPE_FEED_DETAIL = 2;

    /**
     * more按钮
     */
    public static final int TYPE_MORE = 3;

    /**
     * 举报按钮
     */
    public static final int TYPE_REPORT = 4;

    /**
     * 分享按钮
     */
    public static final int TYPE_SHARE = 5;

    /**
     * 点击评论框
     */
    public static final int TYPE_FEED_DETAIL_COMMENT = 6;

    /**
     * 点赞
     */
    public static final int TYPE_AGREE = 7;

    /**
     * 回复评论人
     */
    public static final int TYPE_REPLY = 8;

    /**
     * 长按评论
     */
    public static final int TYPE_LONG_CLICK_COMMENT = 9;

    /**
     * 删除评论
     */
    public static final int TYPE_DELETE_COMMENT = 10;

    /**
     * 长按文本框
     */
    public static final int TYPE_LONG_CLICK_CONTENT = 11;

    /**
     * 点击四格星元素
     */
    public static final int TYPE_CLICK_STAR = 12;

    /**
     * 四格投票按钮
     */
    public static final int TYPE_VOTE = 13;

    /**
     * 点赞回复评论按钮
     */
    public static final int TYPE_COMMENT_AGREE = 14;

    /**
     * 点击进圈按钮
     */
    public static final int TYPE_CLICK_ENTER_CIRCLE = 15;

    /**
     * 零级评论的圈子标签
     */
    public static final int TYPE_CIRCLE_META = 16;

    /**
     * 未读消息
     */
    public static final int TYPE_UNREAD_MESSAGE = 17;

    /**
     * 转发
     */
    public static final int TYPE_SHARE_FEED = 18;


    /**
     * topic话题-活动按钮
     */
    public static final int TYPE_HOTSPOT_EVENT = 19;

    /**
     * topic话题-活动/专辑/电影/video辑等按钮
     */
    public static final int TYPE_NORMAL_TOPIC_EVENT = 20;

    /**
     * 普通视频
     */
    public static final int TYPE_BASE_VIDEO = 21;

    /**
     * 小视频
     */
    public static final int TYPE_SMALL_VIDEO = 22;

    /**
     * 图片浏览页
     */
    public static final int TYPE_PHOTO = 23;

    /**
     * 点击网页链接
     */
    public static final int TYPE_WEB_URL = 24;

    /**
     * 点击弧形视频
     */
    public static final int TYPE_VIDEO_ARC = 25;

    /**
     * 点击语音播放器
     */
    public static final int TYPE_VOICE = 26;

    /**
     * 点击关键词
     */
    public static final int TYPE_KEYWORD = 27;

    /**
     * 分享网格视图
     */
    public static final int TYPE_SHARE_GRID_VIEW = 28;

    /**
     * 圈子
     */
    public static final int TYPE_CIRCLE = 29;


    /**
     * 加入圈子
     */
    public static final int TYPE_JOINCIRCLE = 30;


    /**
     * 进圈按钮
     */
    public static final int TYPE_INTOCIRCLE = 31;

    /**
     * 活动按钮
     */
    public static final int TYPE_EVENTACTIVITY = 32;

    /**
     * 申请大V
     */
    public static final int TYPE_APPLYMASTER = 33;

    /**
     * topic话题页，item榜单标签
     */
    public static final int TYPE_TOPIC_HALF = 34;
    
    /**
     * 圈子——>圈子头像
     */
    public static final int TYPE_CIRCLE_ICON = 35;
    
    /**
     * 圈子——>圈子名称
     */
    public static final int TYPE_CIRCLE_NAME = 36;
    
    /**
     * 点击文本描述进入详情页
     */
    public static final int TYPE_TEXT_DESC_ENTER_DETAIL = 37;

    /**
     * 详情页评论的头像
     */
    public static final int TYPE_DETAIL_COMMENT_ICON = 38;

    /**
     * 详情页评论的名字
     */
    public static final int TYPE_DETAIL_COMMENT_NAME = 39;
    /**
     * 榜单明星预告
     */
    public static final int TYPE_STAR_PREVUES = 40;

    /**
     * 榜单下拉加载更多
     */
    public static final int TYPE_FETCH_MORE = 41;

    /**
     * 存放itemView点击类型的tag id
     */
    public static final int CLICK_TYPE_ID = R.id.feed_click_type;

    /**
     * 存放itemView长按类型的tag id
     */
    public static final int LONG_CLICK_TYPE_ID = R.id.feed_long_click_type;

}
