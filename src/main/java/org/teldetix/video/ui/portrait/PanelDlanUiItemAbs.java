/*
 * Serves as the base for one cast panel item bound to an activity. The constructor stores the
 * activity and a hashCode, and the host attaches a right-area callback through
 * setmPanelNewUiRightAreaCallback. A subclass builds mViewContainer in onCreateView and displays
 * it in showView, and getView returns that container to the UI. update receives the codes 256 to
 * 279 and does nothing by default. The activity and orientation hooks are empty, and release drops
 * all references.
 */
package org.teldetix.video.ui.portrait;

import android.app.Activity;
import android.view.View;

/**
 * 监听全屏界面某个业务的状态信息
 * */

public abstract class PanelDlanUiItemAbs {
    protected Activity mActivity = null;
    protected IPanelNewUiDlanRightAreaCallback panelNewUiRightAreaCallback;

    /** view的容器*/
    protected View mViewContainer = null;
    /**判断是否已经释放*/
    protected boolean mReleased = true;

    /**
     * This value is stored from the constructor for subclasses to use.
     */
    protected int hashCode = 0;

    /**
     * The update codes run from 256 to 279 in steps of one, and they are passed as the what
     * argument to update.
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
    public static final int UPDATE_PLAY_CHANGE = 267;
    public static final int MSG_ANIMATION_END = 268;
    public static final int SEND_DANMAKU_TO_RIGHT_VIEW = 269;
    public static final int ADD_KEYWORD_TO_RIGHT_VIEW = 270;
    public static final int UPDATE_DOWNLOAD_ICON_VISIBILITY = 271;
    public static final int UPDATE_VR_ICON_VISIBILITY = 272;
    public static final int UPDATE_CAST_ICON_VISIBILITY = 273;
    public static final int UPDATE_DANMAKU_ICON_VISIBILITY = 274;
    public static final int UPDATE_DOWNLOAD_ICON_ID = 275;
    public static final int UPDATE_VR_ICON_SELECTION = 276;
    public static final int UPDATE_CAST_DIRECT_MSG = 277;
    public static final int UPDATE_DOWNLOAD_TEXT = 278;
    public static final int UPDATE_LAND_SHARE_PANEL = 279;

    /**
     * ViewPointType
     * 埋点类型
     */
    public enum ViewPointType {
        /**
         * 片花 或者 非权限播放内容 - 正在播放
         */
        CURRENT_SINGLE_VIEW_POINT,
        /**
         * 电影 - 正在播放
         */
        CURRENT_MULTIPLE_VIEW_POINT,
        /**
         * 片花 或者 非权限播放内容 - 暂停播放
         */
        PAUSE_SINGLE_VIEW_POINT,
        /**
         * 电影 - 暂停播放
         */
        PAUSE_MULTIPLE_VIEW_POINT
    }

    public PanelDlanUiItemAbs(Activity activity, int hashCode){
        mActivity = activity;
        this.hashCode = hashCode;
    }

    /**
     * The stored callback is cleared by release, so it must be set again after a release.
     */
    public void setmPanelNewUiRightAreaCallback(IPanelNewUiDlanRightAreaCallback callback) {
        panelNewUiRightAreaCallback = callback;
    }
    
    /**
     * API,对外提供的View，ui必须调用
     * */
    public View getView(){
        // This returns null before onCreateView assigns the container and again after release.
        return mViewContainer;
    }
    
    /**
     * API,对外提供的更新方法，ui必须调用
     * */
    public void update(int what, Object...objects) {}
    /**
     * 创建并经mView返回
     * ui必须调用
     * */
    public abstract void  onCreateView();
    
    /**
     * 显示界面时被调用
     * ui必须调用
     * */
    public abstract void  showView();
    
    /**
     * 释放内存
     * ui必须调用
     * */
    public void release(){
        // These references are cleared so the item no longer holds the activity or its views, and
        // mReleased is set to true to mark it.
        mActivity = null;
        mViewContainer = null;
        panelNewUiRightAreaCallback = null;
        mReleased = true;
    }

    /**
     * TV端 释放用到的
     */
    public void releaseTv() {

    }
    /**
     * This and the following hooks are empty by default, so subclasses override only the ones they
     * need.
     */
    public void onActivityResume() {

    }
    public void onActivityPause() {

    }
    public void afterPanelHided() {

    }

    public void onDetach(){

    }
}
