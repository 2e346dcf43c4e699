/*
 * Collects the event identifiers and payload classes that pass between player card views and their
 * listeners. Event is the enum that IInnerEventListener and IOutterEventListener take as their
 * what argument. Each static nested class is a plain field holder that fits their untyped args
 * parameter. None of these classes checks or copies its input. Every field is public and is set
 * directly by whoever builds the payload, and any field not set keeps its Java default.
 */
package com.iqiyi.qyplayercardview.event;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.model.PortraitMusicTopCardModel;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.RecyclerViewCardAdapter;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 简化内部事件
 *
 */
@SuppressWarnings("all")
public class LocalEventConstants {

    /**
     * Holds only a Card reference. It has no constructor, so card is null until it is assigned.
     */
    public static class CommonMoreClickData {
        public Card card;
    }
    /**
     * UNDEFINE comes first and so has ordinal 0. The enum stores no numeric values, so inserting
     * or reordering constants changes the ordinal() of every later constant.
     */
    public enum Event {
        //生命周期事件
        UNDEFINE,
        /**
         * Shares its name with an int code in IExternalEventConstants, but nothing here links the
         * two, so any conversion must be done by the caller.
         */
        ACTIVITY_RESUME,
        ACTIVITY_PAUSE,
        PORTRAIT_AD_ISHOW_ACTION, //横屏时刻,添加了点击横屏广告的点击事件
        PORTRAIT_AD_Buy_TICKET_ACTION,  //横屏模版广告:买票事件
        PORTRAIT_AD_MOVIE_DETAIL_ACTION, //点击影片详情
        PORTRAIT_AD_READ_ACTION,    //横屏模版广告:看过事件
        PORTRAIT_AD_BANNER_ACTION_DOWN, // 简化BANNER样式头图,下载事件
        PORTRAIT_AD_BANNER_ACTION_BUY_VIP, // 简化BANNER样式头图,开会员事件
        PORTRAIT_AD_RELATED_APP_ACTION_DOWN, //右侧下载卡片,下载事件
        PORTRAIT_AD_APP_LIST_DOWN_ACTION, // 简化应用列表样式头图,下载事件
        PORTRAIT_AD_APP_LIST_DETAIL_ACTION, //简化应用列表样式头图: 应用详情
        PORTRAIT_TEMPLATE_AD_CLICK_ACTION, // 广告模版点击事件
        PORTRAIT_TEMPLATE_AD_DETAIL_ACTION, //模版广告:查看详情事件
        PORTRAIT_AD_RELATED_APP_ACTION_DETAIL, //右侧下载卡片，详情事件
        PORTRAIT_AD_BANNER_ACTION_START_MOVIE,
        FOCUS_CLICKED,//焦点图点击
        PORTRAIT_AD_CARD_SHOW,
        FOCUS_SHOW_PINGBACK,
        //全屏事件
        //全屏-更换播放内容
        PLAYER_PLAY_CHANGE,
        //全屏-获取专辑信息成功
        PLAYER_GET_ALBUM_SUCC,
        //全屏-选中剧集
        EPISODE_SELECTED,
        //全屏,错误界面,点击重试
        COMMON_LOADING_RETRY,
        //全屏-退出
        FULL_EPISODE_BACK,
        //全屏某些类型的广告数据已经准备好了
        EPISODE_AD_READY,
        FULL_EPISODE_BACK_FROM_POPUPANEL,
        //全屏,通用footer点击信息
        COMMON_FOOTER_CLICK,
        COMMON_TITLE_SUBTITLE_CLICK,
        PORTRAIT_EPISODE_POPUPANEL_CLOSED,
        PORTRAIT_FOCUS_POPUPANEL_CLOSED,

        // 按键相关
        KEY_EVENT_BACK,

        //评论相关的
        START_COMMENT_REPLY,         //播放器代发评论事件
        START_COMMENT_REPLY_FROM_ICON, //播放器回复评论 从ICON过来
        INSERT_REPLY_SO_UPDATE_LIST,
        REQUEST_MORE_COMMENTS, //多请求评论数据
        INSERT_COMMENT_AND_UPDATE, //检测到隐藏了评论数据, 添加添加进去
        NO_MORE_COMMENTS,      // 评论没有了
        START_SOMEONE,			//查看个人信息
        START_TOP_FEED,			//点赞
        START_COMMENT_FACE,		//评论表情信息
        START_EDIT_COMMENT,		//编辑评论内容
        START_REPLY_REPLY_FROM_ICON, //回复评论回复 从ICON过来
        START_REPLY_REPLY, //开始回复评论回复
        CHECK_ALL_REPLY,
        LIST_SCROLL_TO_END,
        LIST_SCROLL_TO_START,
        LIST_TOP_CLICK,

        DETAIL_CONTENT_SHOW,    // 点击详情,显示内容
        DETAIL_CONTENT_UP,        // 详情内容视图向上滑
        DETAIL_CONTENT_DOWN,    // 详情内容视图向下滑
        DETAIL_SHOW_VV,

        //entity卡片事件
        CLICK_STAR,                    //点击明星
        CLICK_ANCHOR,                //点击主播
        START_CARE,                    //开始关注
        CLICK_EXTEND,                //点击展开
        //横屏-剧集分组选中
        LANDSCAPE_LISTGROUP_SELECTED,
        //下载
        DOWNLOAD_VIDEO_CLICKED,

        STAR_PAOPAO,
        //追星卡片,点人图的跳转计数事件
        ISHOW_IMG_CLICK_PINGBACK,

        //IP卡片点击跳转数据
        IP_CLICK_PINGBACK,
        //ip记录action_id 点击事件
        IP_CLICK_ACTION_PINGBACK,
        ISHOW_SHOW_PINGBACK,

        IP_SHOW_PINGBACK,

        MUSIC_RANK,
        READ_CARD_CLICK_PINGBACK,
        MUSIC_VOTE,
        FREE_READ_CLICK_PINGBACK,
        READ_CARD_SHOW_PINGBACK,

        //全屏-从云到端下载应用状态下载变化
        PORTRAIT_APP_DOWNLOAD_STATS,
        PORTRAIT_RECOMMEND_SHOW_PINGBACK,
        PORTRAIT_SURROUND_SHOW_PINGBACK,
        /**
         * This name and the next also appear as int codes in IExternalEventConstants.
         */
        EPISODE_ADJUST_POSITION,
        LIST_SCROLL_STATE_CHANGE,
        CARD_DATA_REQUEST_SEND,
        PORTRIT_AD_BANNER_SHOW,   //影片相关轮播广告banner卡片,翻页调用播放器的 adjustBannerView方法
        PORTRIT_AD_CREATE_SUCCESS,   //各种类型的广告展现成功
        PORTRIT_AD_CREATE_FAILED,   //各种类型的广告展现失败
        DETAIL_CLICK_FOCUS,
        DETAIL_FOCUS_CLICK_PINGBACK,
        DETAIL_FOCUS_SHOW_PINGBACK,
        //脑图全屏事件
        EDUCATION_PLAN_CONTENT_CLICK,
        EDUCATION_PLAN_PURCHASE,
        PORTRAIT_PLAYERAREA,
        PORTRAIT_BACK,         //返回事件处理
        //脑图全屏事件
        RECOMMEND_SHOW_PINGBACK,
        LIMIT_FREE_SHOW_PINGBACK,

        VIP_EXPIRATION_REMINDER,
        VIP_EXPIRATION_REMINDER_SHOW_PINGBACK,


        PORTRAIT_BANNER_AD_REGISTRATION,

        PORTRAIT_GAME_SUBJECT_CLICK,

        //莎士比亚卡片点击
        PORTRAIT_INFLUENCE_TITLE_CLICK,
        //莎士比亚卡片show
        PORTRAIT_INFLUENCE_CARD_SHOW,
        //莎士比亚卡片点击
        PORTRAIT_INFLUENCE_CARD_CLICK,

        PORTRAIT_GAME_LIVE_CARD_SHOW,
        //imall卡片
        PORTRAIT_IMALL_CARD_SHOW,
        //imall卡片
        PORTRAIT_IMALL_CARD_CLICK,
        //游戏直播卡片点击
        PORTRAIT_GAME_LIVE_CARD_CLICK,
        PORTRAIT_INFLUENCE_FIRST_CLICK,
        PORTRAIT_INFLUENCE_SECOND_CLICK,
        //横屏播时的东八区游戏区域刷新
        PORTRAIT_GAME_SUBJECT_SHOW,
        //下载（横屏）
        DETAIL_DOWNLOAD,
        //横屏点击面板操作
        DETAIL_PANEL,
        //横屏点击收藏
        DETAIL_FAVOR,
        //更新收藏状态
        UPDATE_FAVOR_STATUS,
        //更新下载状态
        UPDATE_DOWNLOAD_STATUS,
        //查询按钮应显示的下载状态
        DETAIL_GET_DOWNLOAD_STATUS,
        //知识强刷评论
        PAD_REFRESH_COMMENT,
        //横屏播放人物link卡片和播控卡片交互
        PORTRAIT_PLAY_HOST_CARD_SPACE,
        /**
         * The last constant, so it has no trailing comma. Its name matches the int code 0X11 in
         * IExternalEventConstants.
         */
        PORTRAIT_AD_SHOW_WEBVIEW_HALF
    }



    /**
     * Carries the same tvId, albumId and from fields as
     * IExternalEventConstants.VideoChangedEventData, but has no isReqAll flag.
     */
    public static class PlayChangedEventData {
        public String tvId;
        public String albumId;
        public int from;
    }

    /**
     * Holds live ImageView and TextView references, so keeping an instance reachable also keeps
     * those views reachable. mActionStatistics is null unless the producer sets it.
     */
    public static class BaseCommentEventData {
        public CommentInfo commentInfo;
        public CardModelHolder cardModelHolder;
        public Object[] mActionStatistics = null;
        public PlayerEventCode playerEventCode;
        public ImageView favourHeart;
        public TextView favourText;
    }

    public static class AddCommentEventData {
        public CardModelHolder cardModelHolder; //用于插入到Card中.
    }

    /**
     * Has the same comment, holder, statistics and event-code fields as BaseCommentEventData, but
     * no view references, plus the reply being answered.
     */
    public static class ReplyReplyEventData {
        public Object[] mActionStatistics = null;
        public CommentInfo commentInfo;
        public CommentInfo.replayInfo replayInfo; //用于记录回复的是楼中楼评论
        public CardModelHolder cardModelHolder;
        public PlayerEventCode playerEventCode;
    }

    /**
     * mCard is the only field and stays null until it is assigned.
     */
    public static class SeeAllReplyEventData {
        public Card mCard;
    }

    /**
     * addPosition defaults to 0, which looks the same as an explicit first position, so producers
     * should always set it.
     */
    public static class PanpelRefshCommentList {
        //回复的时候，保留必要信息
        public String replyConent;
        public AbstractCardModel replyModel;
        public int addPosition;
    }

    /**
     * isGridStyle is final and fixed by the only constructor. The other fields are mutable and
     * start null or 0.
     */
    public static class DownloadEpisodeClicked {

        public final boolean isGridStyle;
        /**
         * Typed as Object, so readers must cast it to the holder type they expect.
         */
        public Object vh;
        public int position;
        public Block b;

        public DownloadEpisodeClicked(boolean isGridStyle) {
            this.isGridStyle = isGridStyle;
        }
    }

    /**
     * Ties the payload to PortraitMusicTopCardModel.ViewHolder, so this class depends on that
     * model's inner type.
     */
    public static class MusicTop {
        public PortraitMusicTopCardModel.ViewHolder vh;
        public _B mText;
        public ResourcesToolForPlugin resourcesToolForPlugin;
    }

    /**
     * mCards starts as an empty ArrayList, so readers can iterate it or add to it without a null
     * check unless it is reassigned. mReleased starts false.
     */
    public static class ScrollToEndEventData {
        public boolean mReleased;
        public View mFooterView;
        public View mFooterLoadingView;
        public View mFooterNoMoreView;
        public List<CardModelHolder> mCards = new ArrayList<>();
        public RecyclerView mRecyclerView;
        public RecyclerViewCardAdapter mRecycleViewAdapter;
    }

    /**
     * block is a String, not a Block object. blockIndex defaults to 0 and extend defaults to
     * false.
     */
    public static class LandBlockGroupSelect  {
        public String block;
        public boolean extend;
        public int blockIndex;
    }

    /**
     * success defaults to false and adid to 0, so a producer that sets neither reports a failed
     * event with id 0.
     */
    public static class CustomADData {
        public AdEvent mAdEvent;
        public boolean success;
        public int adid;
        public CreativeEvent mEvent;
        public String url;
    }
}
