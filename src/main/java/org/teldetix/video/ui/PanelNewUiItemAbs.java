/*
 * Base for player panel items. A subclass builds its UI in onCreateView, shows it in showView and
 * receives numbered update messages through update(what, objects), while the base holds the
 * activity, container view, presenter and right-area callback that they share. A constructor marks
 * the item live, and release drops every one of those references and marks it released again, so
 * code that runs after release must not expect them to be set. The other hooks are empty defaults
 * for subclasses to override.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.view.View;

import org.teldetix.video.player.IQYVideoViewPresenter;

public abstract class PanelNewUiItemAbs {

    /**
     * Identifier of the player instance this item belongs to; it is 0 when there is no presenter
     * and no explicit value was passed.
     */
    protected int hashCode = 0;
    /**
     * 面板可响应方法类型
     */
    public static final int REFRESH_WHAT_EPISODE = 256;
    public static final int UPDATE_SETTING_WHAT_VOLUME = 257;
    public static final int UPDATE_COMMON_ONPREPARE = 258;
    public static final int UPDATE_GETALBUM_SUCC = 259;
    public static final int UPDATE_PANEL_SHOW_WITH_ANIM = 260;
    public static final int UPDATE_DOBLY_SWITCH_STATUS = 261;
    public static final int UPDATE_RATE_CHANGING_STATUS = 262;
    public static final int UPDATE_RATE_GET_RATE_PRIDAVIA = 263;
    public static final int UPDATE_RATE_GET_SUBTITLE_PRIDAVIA = 264;
    public static final int UPDATE_RATE_GET_LANGUAGE_PRIDAVIA = 265;
    public static final int MSG_QIMO_VIDEO_UPDATE = 266;
    //change play
    public static final int UPDATE_PLAY_CHANGE = 267;
    public static final int MSG_ANIMATION_END = 268;
    public static final int UPDATE_DOWNLOAD_ICON_VISIBILITY = 269;
    public static final int UPDATE_VR_ICON_VISIBILITY = 270;
    public static final int UPDATE_CAST_ICON_VISIBILITY = 271;
    public static final int UPDATE_DANMAKU_ICON_VISIBILITY = 272;
    public static final int UPDATE_DOWNLOAD_ICON_ID = 273;
    public static final int UPDATE_VR_ICON_SELECTION = 274;
    public static final int UPDATE_CAST_DIRECT_MSG = 275;
    public static final int UPDATE_DOWNLOAD_TEXT = 276;
    public static final int UPDATE_LAND_SHARE_PANEL = 277;
    public static final int MSG_VIDEO_SIZE_CHANGED = 278;
    /**
     * Equals 277 + 2 = 279, the value between MSG_VIDEO_SIZE_CHANGED (278) and
     * UPDATE_LAND_SWITCH_AUDIO_SUPPORT_STATE (280), so the message codes stay one apart from 256
     * to 283.
     */
    public static final int UPDATE_LAND_SWITCH_AUDIO_ICON = UPDATE_LAND_SHARE_PANEL + 2;
    public static final int UPDATE_LAND_SWITCH_AUDIO_SUPPORT_STATE = 280;
    public static final int UPDATE_MOVIE_HALL_MESSAGE_PANEL = 281;
    /**
     * 主屏画中画模式可见
     */
    public static final int UPDATE_PIP_MODE_VISIABLE = 282;
    public static final int UPDATE_PAOPAO_INFO = 283;

    protected Activity mActivity;
    protected View mViewContainer;
    protected IQYVideoViewPresenter presenter;
    protected IPanelNewUiRightAreaCallback rightAreaCallback;
    /**
     * True until a constructor runs, which sets it to false; release sets it back to true.
     */
    protected boolean mReleased = true;

    public PanelNewUiItemAbs(Activity activity, IQYVideoViewPresenter presenter) {
        this.mActivity = activity;
        this.hashCode = presenter == null ? 0 : presenter.getHashCode();
        this.presenter = presenter;
        this.mReleased = false;
    }

    public PanelNewUiItemAbs(Activity activity, int hashCode) {
        // Delegating with a null presenter sets hashCode to 0, so the given value has to be
        // written after that call.
        this(activity, (IQYVideoViewPresenter) null);
        this.hashCode = hashCode;
    }

    public View getView() {
        return mViewContainer;
    }

    /**
     * 面板展示时调用
     */
    public abstract void showView();


    /**
     * 面板创建时调用，在该方法中初始化UI
     */
    public abstract void onCreateView();

    /**
     * 面板刷新时调用
     */
    public void refreshView() {

    }

    /**
     * 页面销毁时回收资源操作
     */
    public void release() {
        mActivity = null;
        mViewContainer = null;
        this.rightAreaCallback = null;
        mReleased = true;
        presenter = null;
    }

    /**
     * Does nothing by default; subclasses match what against the constants above, and the meaning
     * of objects depends on that code.
     */
    public void update(int what, Object... objects) {
    }

    public void afterPanelHided() {

    }

    public void setmPanelNewUiRightAreaCallback(IPanelNewUiRightAreaCallback callback) {
        rightAreaCallback = callback;
    }

    public void releaseTv() {
    }

    public void onDetach() {

    }

    public void onActivityResume() {

    }

    public void onActivityPause() {

    }
}
