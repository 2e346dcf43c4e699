package org.velreren.basecard.common.video.actions.abs;

/**
 * CardVideo用户行为接口.<br>
 * 定义接口行为
 */
public interface ICardVideoUserAction {

    /**
     * 点击播放事件 <br>
     */
    int EVENT_PLAY_MANUAL = 1171;

    /**
     * 点击全屏事件 <br>
     */
    int EVENT_CHANGE_WINDOW = 1172;

    /**
     * 点击暂停视频事件 <br>
     */
    int EVENT_PAUSE_VIDEO = 1173;

    /**
     * 点击恢复播放事件 <br>
     */
    int EVENT_RESUME_VIDEO = 1174;

    /**
     * 拖动进度条事件 <br>
     */
    int EVENT_SEEK_VIDEO = 1175;


    /**
     * 切换码率事件 <br>
     */
    int EVENT_CHANGE_VIDEO_RATE = 11720;

    /**
     * 切换倍速事件 <br>
     */
    int EVENT_CHANGE_VIDEO_SPEED = 11750;

    /**
     * 点击静音事件 <br>
     */
    int EVENT_CLICK_MUTE = 11746;

    /**
     * 自动播放事件 <br>
     */
    int EVENT_PLAY_AUTO = 11747;

    /**
     * 点击分享视频 <br>
     */
    int EVENT_SHARE_VIDEO = 11721;

    /**
     * 展示分享 <br>
     */
    int EVENT_SHOW_SHARE_LAYER_PINGBACK = 11722;


    /**
     * 调起封面图外部分享 <br>
     */
    int EVENT_CALL_SHARE_OUTSIDE = 1177;

    /**
     * 分享完成 <br>
     */
    int EVENT_COMPLETE_SHARE = 11745;


    /**
     * 播放器恢复<br>
     */
    int STATE_PLAYER_RECOVER = 11736;


    /**
     * 移除内核 <br>
     */
    int EVENT_REMOVE_VIDEO = 11712;
    /**
     * Ad progress events run from 11714 to 11719, with 11717 skipped. The file is not in value
     * order: 11712 is declared after 11736.
     */
    int EVENT_AD_PROGRESS_CHANGED = 11714;
    int EVENT_AD_QUART_PROGRESS = 11715;
    int EVENT_STATE_AD_COMPLETION_VIDEO = 11716;
    int EVENT_STATE_AD_FINISH_VIDEO = 11718;
    int EVENT_STATE_FIVE_SECOND = 11719;


    /**
     * 购买、登录、用券等操作
     */
    int EVENT_DO_BUY_VIP = 11730;
    /**
     * 11730 to 11735 form one run. 11736 is STATE_PLAYER_RECOVER, a name ICardVideoPlayerAction
     * also declares with the value 76108.
     */
    int EVENT_DO_BUY_VIDEO = 11731;
    int EVENT_DO_LOGIN = 11732;
    int EVENT_DO_USE_TICKET = 11733;
    int EVENT_SCROLL_TO_NEXT_VIDEO = 11734;
    int EVENT_HOTSPOT_FLOAT_SHOW = 11735;

    /**
     * 打开在线服务H5
     */
    int EVENT_LANUCH_ONLINE_SERVICE_H5 = 11726;
    /**
     * PP视频列表
     */
    int EVENT_PP_VIDEO_LIST = 11727;

    /**
     * 尺寸选配浮层
     */
    int EVENT_SIZE_LAYER_SHOW = 11748;
    int EVENT_SIZE_LAYER_CONTINUE_CLICK = 11749;

    /**
     * 选择移动网络下直接播放
     */
    int EVENT_SELECTED_DIRECT_PLAY_IN_MOBILE_NET = 11752;

    /**
     * 未选择移动网络下直接播放
     */
    int EVENT_NOT_SELECT_DIRECT_PLAY_IN_MOBILE_NET = 11753;

    /**
     * 打开全屏
     */
    int EVENT_OPEN_FULLSCREEN = 11754;

    /**
     * 关闭全屏
     **/
    int EVENT_CLOSE_FULLSCREEN = 11755;

    /**
     * 用户点击弹幕设置
     **/
    int EVENT_CLICK_LAND_DANMAKU_EDIT_PINGBACK = 11739;

    /**
     * Pingback and PRIVEMEX values from 11723 to 11729 interleave with 11726 and 11727, which are
     * declared earlier. A new value must avoid every number already in this file.
     */
    int EVENT_SHOW_CHANGE_RATE_LAYER_PINGBACK = 11725;
    int EVENT_SHOW_CHANGE_RATE_LAYER_PRIVEMEX_PINGBACK_ADCARDEVENT = 11723;
    int EVENT_SHOW_CHANGE_RATE_LAYER_PRIVEMEX_CLICK = 11724;
    int EVENT_SHOW_CHANGE_RATE_LAYER_PRIVEMEX_PINGBACK_CREATIVEEVENT = 11728;
    int EVENT_SHOW_CHANGE_RATE_LAYER_PRIVEMEX_PINGBACK_ADEVENT = 11729;

    /**
     * 弹幕相关事件
     */
    int EVENT_SEND_DANMAKU = 11738;
    int EVENT_CLICK_LAND_DANMAKU_LAYER_LAND_EDIT = 11742;
    int EVENT_CLICK_LAND_DANMAKU_EDIT_CLICK = 11743;
    int EVENT_DANMAKU_SWITCH_DEF = 11744;
    /**
     * ICardVideoLayerAction uses these names for 24 and 25. A class implementing both interfaces
     * must qualify them.
     */
    int EVENT_SHOW_DANMAKU = 11740;
    int EVENT_HIDE_DANMAKU = 11741;
    int EVENT_CLICK_LAND_CHANGE_SPEED = 11751;
}
