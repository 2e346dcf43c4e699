/*
 * Module interface through which other code reaches the comment feature. The @ModuleApi annotation
 * gives the module a name and a numeric id. Each method carries a @Method id from
 * IQYInteractCommentAction, plus a type. Every method typed GET returns a value (a fragment, a
 * view, an adapter, an int or a boolean), and every SEND method returns void. The calls fall into
 * three flows: building comment views, passing player, scroll and tab events in, and opening,
 * handling back press for and releasing the comment bar. Nothing here enforces an order between
 * calls; the interface only declares signatures and ids.
 */
package org.velreren.video.module.api.interactcomment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.action.interactcomment.ICallBack;
import org.velreren.video.module.action.interactcomment.IQYInteractCommentAction;
import org.velreren.video.module.api.interactcomment.out.ICommentNotifyApi;
import org.velreren.video.module.icommunication.Callback;

/**
 * This name and id identify the module as a whole; the per-method ids below are a separate set of
 * numbers.
 */
@ModuleApi(name = "QYInteractComment", id = 209715200)
public interface IQYInteractCommentApi {

    /**
     * Returns a plain Object, so callers must cast it to the adapter type they expect.
     */
    @Method(id = IQYInteractCommentAction.ACTION_GET_COMMENT_ADAPTER, type = MethodType.GET)
    Object getCommentAdapter(Context context, Bundle params);

    /**
     * Uses id 0x66 and takes a raw Map; the overload below uses 0x67 and takes a video type and a
     * Bundle, so the two stay apart though they share a name.
     */
    @Method(id = IQYInteractCommentAction.ACTION_GET_DISCOVER_COMMENT_FRAGMENT, type = MethodType.GET)
    Fragment getDiscoverCommentFragment(Context context, Map params, @Nullable final ICallBack callBack);


    /**
     * 用来兼容播放器底层传初始化参数，获取评论fragment
     *
     * @param context
     * @param videoType
     * @param params
     * @param callBack
     * @return Fragment
     */
    @Method(id = IQYInteractCommentAction.ACTION_GET_DISCOVER_COMMENT_FRAGMENT_WITH_BUNDLE, type = MethodType.GET)
    Fragment getDiscoverCommentFragment(Context context, int videoType, @NonNull Bundle params, @Nullable final ICallBack callBack);

    /**
     * Bound to ACTION_SHOW_FLOAT_VIEW, so the float-view action id reaches this method despite its
     * outerScroll name; it takes the scrolling view, the scroll delta and the position of the
     * fully visible card.
     */
    @Method(id = IQYInteractCommentAction.ACTION_SHOW_FLOAT_VIEW, type = MethodType.SEND)
    void outerScroll(View rvScroll, int deltaY, int completelyVisibleCardPosition);

    @Method(id = IQYInteractCommentAction.ACTION_SYNC_PINNING_STATE, type = MethodType.SEND)
    void syncPinningState(View anchorView);

    @Method(id = IQYInteractCommentAction.ACTION_LOAD_MORE, type = MethodType.SEND)
    void loadMore();

    /**
     * 主客场在某些场景匹配，需要打开action分发，action改变case的状态
     */
    @Method(id = IQYInteractCommentAction.ACTION_REGISTER_ACTION_FINDER, type = MethodType.SEND)
    void registerActionFinder();


    /**
     * The action is a free-form String; nothing in the signature limits which values are passed.
     */
    @Method(id = IQYInteractCommentAction.ACTION_SEND_OUTER_ACTION, type = MethodType.SEND)
    void outerAction(String action);

    /**
     * @param commentContext
     * @param commentView
     * @param activity
     * @param notifyApi
     * @param extraBundle    //额外信息
     */
    @Method(id = IQYInteractCommentAction.ACTION_SEND_INIT_COMMENT, type = MethodType.SEND)
    void initCommentFromPlayer(Context commentContext, View commentView, String activity, ICommentNotifyApi notifyApi, Bundle extraBundle);

    @Method(id = IQYInteractCommentAction.ACTION_REFRESH, type = MethodType.SEND)
    void refresh(String type);

    @Method(id = IQYInteractCommentAction.ACTION_ON_SCROLL_STATE_CHANGE, type = MethodType.SEND)
    void onScrollStateChanged(int state);

    @Method(id = IQYInteractCommentAction.ACTION_GET_COMMENT_TAB_FRAGMENT, type = MethodType.GET)
    Fragment getCommentTabFragment(@NonNull Context context, @NonNull ICommentNotifyApi notifyApi, Bundle extraBundle);

    @Method(id = IQYInteractCommentAction.ACTION_GET_FLOAT_FILTER_VIEW, type = MethodType.GET)
    View getCommentFilterFloatView(@NonNull Context context);

    /**
     * The action constant's name says GET, but this method is declared SEND and returns nothing;
     * the selection state travels only in the boolean argument.
     */
    @Method(id = IQYInteractCommentAction.ACTION_GET_COMMENT_TAB_SELECT, type = MethodType.SEND)
    void onCommentTabSelect(boolean selected);

    @Method(id = IQYInteractCommentAction.ACTION_VIDEO_PLAY_CHANGED, type = MethodType.SEND)
    void onVideoPlayChanged(String tvId, boolean isFullMode);

    @Method(id = IQYInteractCommentAction.ACTION_ON_PICTURE_IN_PICTURE_MODE_CHANGED, type = MethodType.SEND)
    void onPictureInPictureModeChanged(boolean inPip);

    /**
     * Mapped to ACTION_CLOSE_COMMENT_MODULE, so closing the module and release are the same call.
     */
    @Method(id = IQYInteractCommentAction.ACTION_CLOSE_COMMENT_MODULE, type = MethodType.SEND)
    void release(String from);

    @Method(id = IQYInteractCommentAction.ACTION_DARK_MODE_CHANGE, type = MethodType.SEND)
    void notifyModeChanged(boolean isDarkMode);

    //播放暂停与续播
    @Method(id = IQYInteractCommentAction.ACTION_VIDEO_PLAY_PAUSE, type = MethodType.SEND)
    void onVideoPlayOrPause(boolean isPlaying);

    /**
     * A GET that returns a primitive int, unlike the fragment and view getters, so there is no
     * null result to check.
     */
    @Method(id = IQYInteractCommentAction.ACTION_GET_COMMENT_START_POSITION, type = MethodType.GET)
    int getCommentStartPosition();

    @Method(id = IQYInteractCommentAction.ACTION_IS_CONTENT_ON_TOP, type = MethodType.GET)
    boolean isContentOnTop();

    /**
     * Passes the visible range as start and end indexes plus a total count, with extra data in a
     * Bundle; for example, cards 3 to 7 of 20.
     */
    @Method(id = IQYInteractCommentAction.ACTION_SEND_VISIBLE_ITEM, type = MethodType.SEND)
    void sendVisibleItems(int visibleCardStartIndex, int visibleCardEndIndex, int totalCount, Bundle data);

    @Method(id = IQYInteractCommentAction.ACTION_SHOW_COMMENT_FEED, type = MethodType.SEND)
    void showCommentFeed();

    /**
     * Opens the bar with a Bundle of data and a Callback from the icommunication package, not the
     * ICallBack type the fragment getter takes.
     */
    @Method(id = IQYInteractCommentAction.ACTION_OPEN_COMMENT_BAR, type = MethodType.SEND)
    void showCommentBar(Bundle commentData, Callback mCallback);

    /**
     * Counterpart of showCommentBar for the same bar.
     */
    @Method(id = IQYInteractCommentAction.ACTION_RELEASE_COMMENT_BAR, type = MethodType.SEND)
    void releaseCommentBar();

    /**
     * A GET with a boolean result, unlike the other bar calls, which are SEND and void.
     */
    @Method(id = IQYInteractCommentAction.ACTION_COMMENT_BAR_BACK_PRESS, type = MethodType.GET)
    boolean commentPublishBackPressed();

    /**
     * Requires a non-null FragmentActivity; the init data is a map from string to string.
     */
    @Method(id = IQYInteractCommentAction.ACTION_INIT_COMMENT_BAR, type = MethodType.SEND)
    void initCommentBar(@NonNull FragmentActivity activity, View barView, Map<String, String> initData);

    @Method(id = IQYInteractCommentAction.ACTION_REMOVE_FEED_CARD, type = MethodType.SEND)
    void removeFeedCard(String cardId);

    @Method(id = IQYInteractCommentAction.ACTION_CLICK_COMMENT_TAB, type = MethodType.SEND)
    void onCommentTabClick();

    /**
     * Both this and doPlayerAction accept an untyped Object, so the compiler does not check what
     * is passed.
     */
    @Method(id = IQYInteractCommentAction.ACTION_SET_INTERCEPTOR_TO_RECYCLERVIEW, type = MethodType.SEND)
    void setPullInterceptor(Object result);

    @Method(id = IQYInteractCommentAction.ACTION_ACTION_TO_PLAYER, type = MethodType.SEND)
    void doPlayerAction(Object act);

    /**
     * Separate from onCommentTabSelect, which carries the selection state rather than whether this
     * is the comment tab.
     */
    @Method(id = IQYInteractCommentAction.ACTION_IS_COMMENT_TAB, type = MethodType.SEND)
    void setIsCommentTab(boolean isCommentTab);

    /**
     * The new tab height arrives as a plain int, with no annotation or range in the signature.
     */
    @Method(id = IQYInteractCommentAction.ACTION_TAB_HEIGHT_CHANGED, type = MethodType.SEND)
    void onTabHeightChanged(int height);

    //高边栏增加评论
    @Method(id = IQYInteractCommentAction.ACTION_ADD_PLAYER_PANEL, type = MethodType.SEND)
    void addCommentPanelForPlayer();
}
