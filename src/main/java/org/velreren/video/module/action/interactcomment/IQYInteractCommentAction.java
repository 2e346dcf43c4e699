/*
 * Integer action ids for the interactive-comment module, written in hex from 0x65 (101) to 0x86
 * (134) with no gaps. IQYInteractCommentApi pairs each value with exactly one @Method. A new
 * action therefore needs both a constant here and a method there. Reusing a number would give two
 * methods the same id. The class is final and holds no state.
 */
package org.velreren.video.module.action.interactcomment;

public final class IQYInteractCommentAction {

    /**
     * The list counts up by one per line from 0x65, which is 101 in decimal, except where the
     * order breaks further down.
     */
    public static final int ACTION_REGISTER_ACTION_FINDER = 0x65;  //发送查找action逻辑
    public static final int ACTION_GET_DISCOVER_COMMENT_FRAGMENT = 0x66;//获取发现评论页的fragment，key和评论交互
    public static final int ACTION_GET_DISCOVER_COMMENT_FRAGMENT_WITH_BUNDLE = 0x67;//获取发现评论页的fragment 适配player传的参数
    public static final int ACTION_SHOW_FLOAT_VIEW = 0x68;//按照case规则，展示评论的float view
    public static final int ACTION_SYNC_PINNING_STATE = 0x69;//评论域的View同步置顶状态
    public static final int ACTION_SEND_OUTER_ACTION = 0x6A;//将case本身的各个action按功能分发
    public static final int ACTION_LOAD_MORE = 0x6B;//触发评论域去加载更多
    public static final int ACTION_GET_COMMENT_ADAPTER = 0x6C;//获取评论的adapter
    public static final int ACTION_SEND_INIT_COMMENT = 0x6D;//player初始化评论
    public static final int ACTION_REFRESH = 0x6E;//评论的下拉刷新
    public static final int ACTION_ON_SCROLL_STATE_CHANGE = 0x6F;//滑动状态改变
    public static final int ACTION_GET_COMMENT_TAB_FRAGMENT = 0x70;//获取评论的tabFragment
    public static final int ACTION_GET_FLOAT_FILTER_VIEW = 0x71;//获取评论的过滤的入口浮层
    public static final int ACTION_GET_COMMENT_TAB_SELECT = 0x72;//评论过滤对应的选中tab
    public static final int ACTION_VIDEO_PLAY_CHANGED = 0x73;//播放的TVID改变
    public static final int ACTION_ON_PICTURE_IN_PICTURE_MODE_CHANGED = 0x74;//画中画
    public static final int ACTION_CLOSE_COMMENT_MODULE = 0x75;//关闭评论模块
    public static final int ACTION_DARK_MODE_CHANGE = 0x76;//切换了黑夜模式
    public static final int ACTION_VIDEO_PLAY_PAUSE = 0x77;//暂停与续播
    /**
     * 0x7A (122) is declared before 0x78 and 0x79, so the lines here are not in numeric order,
     * though every value stays unique.
     */
    public static final int ACTION_GET_COMMENT_START_POSITION = 0x7A;//获取评论的起始位置序号
    public static final int ACTION_IS_CONTENT_ON_TOP = 0x78;//去判断评论是否全部置顶了
    public static final int ACTION_SEND_VISIBLE_ITEM = 0x79;//将主屏当前可见的元素信息，给评论
    public static final int ACTION_SHOW_COMMENT_FEED = 0x7B;//从推荐feed点击进入评论
    public static final int ACTION_OPEN_COMMENT_BAR = 0x7C;//点击评论条开启评论
    public static final int ACTION_RELEASE_COMMENT_BAR = 0x7D;//释放评论
    public static final int ACTION_COMMENT_BAR_BACK_PRESS = 0x7E;//评论发送栏返回键监听
    public static final int ACTION_INIT_COMMENT_BAR = 0x7F;//初始化评论栏
    public static final int ACTION_REMOVE_FEED_CARD = 0x80;//移除feed卡
    public static final int ACTION_CLICK_COMMENT_TAB = 0x81;//点击tab
    public static final int ACTION_SET_INTERCEPTOR_TO_RECYCLERVIEW = 0x82;//设置下拉拦截器
    public static final int ACTION_ACTION_TO_PLAYER = 0x83;//向播放器发送action
    public static final int ACTION_IS_COMMENT_TAB = 0x84;//设置是否为评论tab
    public static final int ACTION_TAB_HEIGHT_CHANGED = 0x85;//tab高度变化
    /**
     * 0x86, or 134, is the highest id in use, so the next free one is 0x87.
     */
    public static final int ACTION_ADD_PLAYER_PANEL = 0x86;//高边栏增加评论面板

}
