/*
 * Runs the right-hand slide-in panel area of the landscape casting player inside one anchor
 * ViewGroup. show builds or reuses a panel item for a type, caching items by enum name, then
 * attaches the item's view at a width chosen per type and slides the anchor in from the right.
 * hide slides it out, and the end of that animation either shows the type on top of the panel
 * stack or reports 256 to the panel callback. Panels can open other panels through business code
 * 259, and onBackPressed walks back down the stack. While the area is showing, DlanPlayerUtils is
 * told to block orientation changes for this player's hashCode. release must come last, because
 * hide and the panel path of show dereference the anchor it nulls.
 */
package org.teldetix.video.ui.portrait;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.video.qidlan.R;

import landario.utils.DlanPlayerUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.teldetix.video.ui.PanelDlanUiItemCastAudioTrack;
import org.teldetix.video.ui.PanelDlanUiItemCastCodeRate;
import org.teldetix.video.ui.PanelDlanUiItemCastEarphone;
import org.teldetix.video.ui.PanelDlanUiItemCastPlaySpeed;
import org.teldetix.video.ui.PanelDlanUiItemCastSelectDevice;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.video.dlanmodule.IDlanCallBack;

public class PanelLandDlanRightController {

    /**
     * EPISODE and RECOMMEND have no item class here: show hands them to the IDlanCallBack. Every
     * other constant maps to one panel item class in createUiItemByUiType.
     */
    public static enum UiItemType {
        EPISODE, RECOMMEND, CAST_CODERATE, CAST_AUDIOTRACK, CAST_PLAYSPEED, CAST_EARPHONE, CAST_SELECT_DEVICE
    }

    /**普通屏播放器右侧面板的宽度*/
    private static final float RIGHT_PANEL_WIDTH_WIDE_DP_VALUE = 320;
    /**投屏界面的右侧面板宽度*/
    public static final float RIGHT_PANEL_CODE_RATE_WIDTH_DP_VALUE = 315;
    /**较窄的右侧面板宽度*/
    public static final float RIGHT_PANEL_WIDTH_NARROW_DP_VALUE = 260;

    protected IDlanCallBack mDlanCallback;
    /**
     * Animation durations in milliseconds. show() only ever selects the LONG pair, 400 in and 300
     * out.
     */
    private static final int SHOW_WITH_ANIM_DURATION_SHORT =  200; // show
    private static final int SHOW_WITH_ANIM_DURATION_LONG =  400; // show
    private static final int HIDE_WITH_ANIM_DURATION_SHORT =  100; // hide
    private static final int HIDE_WITH_ANIM_DURATION_LONG =  300; // hide
    
    /**是否因为弹出了下载提示而隐藏*/
    private boolean mHideBecauseShowDownloadTip;

    private int hideWithAnimDuration = HIDE_WITH_ANIM_DURATION_LONG;
    private int showWithAnimDuration = SHOW_WITH_ANIM_DURATION_LONG;
    /**播放器实例的标识*/
    private int hashCode = 0;

    private Activity mActivity;

    /**回调*/
    private IPanelNewDlanUiCallback mIPanelNewUiCallback;

    private ViewGroup mViewAnchor;

    /**
     * Keyed by UiItemType.name(), so each type has at most one live item, which is reused until
     * release() clears the pool.
     */
    private HashMap<String, PanelDlanUiItemAbs> cachePool = new HashMap<String, PanelDlanUiItemAbs>();

    private IPanelNewUiDlanRightAreaCallback myPanelNewUiRightAreaCallback;

    private boolean mIsRightAreaShowing = false;

    private TranslateAnimation rightOutAnim;

    private TranslateAnimation rightInAnim;

    /** 是否点击选择过音轨 */
    private boolean mHasClickedAudioTrack = false;

    /** 是否点击选择过码率 */
    private boolean mHasClickedCodeRate = false;

    /** 是否点击过投屏 */
    private boolean mHasClickedCast = false;

    /**当前显示的viewItem*/
    private UiItemType mCurrentUiItemType;
    /**
     * The item whose view is currently in the anchor. It is replaced on each non-episode show and
     * stays set after the panel is hidden.
     */
    private PanelDlanUiItemAbs mCurrentPanelNewUiItem;

    private MyRightOutAnimListener myRightOutAnimListener;
    
    /**面板栈，返回时回到上一个面板*/
    private LinkedList<UiItemType> mUIPanelStack = new LinkedList<UiItemType>();
    
    private PopupWindow mPopupWindowDia;
	
    /**
     * The listener and animations are built once here, and later calls only change their
     * durations. Touch swallowing is installed only on the anchor passed in here.
     */
    public PanelLandDlanRightController(final Activity mActivity,
            IPanelNewDlanUiCallback mIPanelNewUiCallback,  ViewGroup mViewAnchor,IDlanCallBack dlanCallback, int hashCode) {
        super();
        this.mActivity = mActivity;
        this.mViewAnchor = mViewAnchor;
        this.mIPanelNewUiCallback = mIPanelNewUiCallback;
        mDlanCallback=dlanCallback;
        this.hashCode = hashCode;
        

        this.myPanelNewUiRightAreaCallback = new MyPanelNewUiDlanRightAreaCallback();

		// Touches on the panel area are consumed, so they never reach the player views underneath.
		disableTouchEvent();

        this.myRightOutAnimListener = new MyRightOutAnimListener();
      
        // Moves from 0 to one full own width to the right on X, with no Y movement, so the panel
        // slides completely off the right edge.
        rightOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
        		Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        rightOutAnim.setDuration(hideWithAnimDuration);
        rightOutAnim.setAnimationListener(myRightOutAnimListener);
        
        // The reverse of rightOutAnim: the panel starts one width to the right, offscreen, and
        // slides into place.
        rightInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        rightInAnim.setDuration(showWithAnimDuration);
        rightInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide-in finishes, only the current item is sent update 268.
                updateCurrentPanel(268);
            }
        });
    }

    /**
     * 清除缓存view对象
     */
    private void clearRightAreaCache() {
        // Each cached item is released before the map is emptied, so no item stays alive outside
        // the pool.
        for (Map.Entry<String, PanelDlanUiItemAbs> iterable_element : cachePool.entrySet()) {
            iterable_element.getValue().release();
        }
        cachePool.clear();
    }

	/**
     * 根据类型创建视图
     *
     * @param type 创建类型
     * @return 页面视图
     */
    private PanelDlanUiItemAbs createUiItemByUiType(UiItemType type) {
        PanelDlanUiItemAbs tempUiItem = null;

        if (type != null) {

            switch (type) {

                case CAST_CODERATE:
                    tempUiItem = new PanelDlanUiItemCastCodeRate(mActivity, hashCode);
                    break;
                case CAST_AUDIOTRACK:
                    tempUiItem = new PanelDlanUiItemCastAudioTrack(mActivity, hashCode);
                    break;
                case CAST_PLAYSPEED:
                    tempUiItem = new PanelDlanUiItemCastPlaySpeed(mActivity, hashCode);
                    break;
                case CAST_EARPHONE:
                    tempUiItem = new PanelDlanUiItemCastEarphone(mActivity, hashCode);
                    break;
                case CAST_SELECT_DEVICE:
                	tempUiItem = new PanelDlanUiItemCastSelectDevice(mActivity, hashCode);
                	break;
                // EPISODE and RECOMMEND fall through and return null without caching. show routes
                // them away before reaching this method.
                default:
                    break;
            }

            if (tempUiItem != null) {
                // Each new item reports its actions to MyPanelNewUiDlanRightAreaCallback. It is
                // stored under the same key that show looks up.
                tempUiItem.setmPanelNewUiRightAreaCallback(myPanelNewUiRightAreaCallback);
                cachePool.put(type.name(), tempUiItem);
            }
        }

        return tempUiItem;
    }

    /**
     * 屏蔽面板区域的触摸事件向下传递
     */
    private void disableTouchEvent() {
        mViewAnchor.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event, including DOWN, so the anchor
                // receives the whole gesture.
                return true;
            }
        });
    }
    
    /**
     * 隐藏当前面板后显示指定面板
     * @param reason
     * @param pUiItemType
     */
    private void hideThenShow(int reason,UiItemType pUiItemType,boolean pPuch2Stack){

    	// hide() clears the stack, so a copy is taken first and restored afterwards to keep the
    	// history. For example, with stack [CAST_CODERATE], current CAST_CODERATE and a push of
    	// CAST_AUDIOTRACK, the current type is already last and is not re-added, giving
    	// [CAST_CODERATE, CAST_AUDIOTRACK].
    	boolean hadSomeInStack = !mUIPanelStack.isEmpty();
    	LinkedList<UiItemType> tmp = null;
    	//不销毁栈，以免加进去本来已在的viewtype
    	if(hadSomeInStack)
    		tmp = new LinkedList<UiItemType>(mUIPanelStack);
        //不销毁栈，以免加进去本来已在的viewtype
    	hide(reason);
        if(hadSomeInStack)
        	mUIPanelStack = tmp;
        
        // The new type is not shown here. When the slide-out ends, onRightOutAnimationEnd shows
        // the stack's last entry. Without a push, the caller must already have left the target on
        // top, as onBackPressed does.
        if(pPuch2Stack) {
	        if(mUIPanelStack.isEmpty() || mUIPanelStack.getLast() != mCurrentUiItemType){
				mUIPanelStack.add(mCurrentUiItemType);
	        }
			mUIPanelStack.add(pUiItemType);
        }
    }
    
    /**
     * Runs when the slide-out animation ends, or directly from hide when the anchor is already
     * gone. If the stack is non-empty, the 256 callback is skipped and the top type is shown and
     * slid back in.
     */
    private void onRightOutAnimationEnd(){
        if(mViewAnchor!=null){
        	mViewAnchor.removeAllViews();
        	mViewAnchor.setVisibility(View.GONE);
        }
        if(mCurrentPanelNewUiItem != null){
        	mCurrentPanelNewUiItem.afterPanelHided();
        }
        if(!mUIPanelStack.isEmpty()){
        	show(mUIPanelStack.getLast());
        	return;
        }
        
        if(mIPanelNewUiCallback!=null){
        	mIPanelNewUiCallback.callbackBusiness(256);
        }
    }
    
    /**
     * 隐藏右侧区域
     */
    public void clearAnim() {
    	// Only hides the anchor. The item is not detached, and the stack and showing flag stay as
    	// they are.
    	mViewAnchor.setVisibility(View.GONE);
    }
    
    public UiItemType getCurrentUiItemType() {
		return mCurrentUiItemType;
	}

	/**
     * 隐藏右边区域
     */
    public void hide(int reason) {
    	// The stack is cleared at once, before the asynchronous animation ends, so a plain hide
    	// closes the area and does not return to an earlier panel.
    	if(mUIPanelStack!=null)
    		mUIPanelStack.clear();
        // If the anchor is visible, the item's onDetach runs now, while afterPanelHided waits for
        // the animation's end callback.
        if(mViewAnchor.getVisibility()!=View.GONE){
			if(rightOutAnim!=null){
				rightOutAnim.setDuration(hideWithAnimDuration);
			}
			if(mViewAnchor!=null){
				mViewAnchor.clearAnimation();
				mViewAnchor.startAnimation(rightOutAnim);
			}
	        if (mCurrentPanelNewUiItem != null) {
	            mCurrentPanelNewUiItem.onDetach();
	        }
	        
        }else{
        	// The anchor is already gone, so no animation runs and the tear-down happens
        	// synchronously.
        	onRightOutAnimationEnd();
        }
        // Code 20497 is sent with the anchor on every hide, whether or not anything was visible.
        if(mDlanCallback!=null){
            mDlanCallback.onDlanCallback(20497,mViewAnchor);
        }
        mIsRightAreaShowing = false;
    	DlanPlayerUtils.setUnAllowChangeOritention(hashCode,false);
    }
    

 /**
  * Detaches and finishes the item synchronously. It leaves the views attached, keeps the stack,
  * and sends neither 256 nor 20497.
  */
 public void hideWithoutAnim() {
    	mViewAnchor.setVisibility(View.GONE);

        if (mCurrentPanelNewUiItem != null) {
            mCurrentPanelNewUiItem.onDetach();
            mCurrentPanelNewUiItem.afterPanelHided();
        }
    	DlanPlayerUtils.setUnAllowChangeOritention(hashCode,false);
    	mIsRightAreaShowing = false;
    }

    public boolean isRightAreaShowing() {
        return mIsRightAreaShowing;
    }

    public void onActivityPause() {

        if (cachePool != null) {
        }

    }

    public void onActivityResume() {
        if (cachePool != null) {
        }
    }

    public void onBackPressed() {
        // With two or more entries, the top is popped and the area slides out and back in with the
        // new top. For example, [CAST_SELECT_DEVICE, CAST_CODERATE] becomes [CAST_SELECT_DEVICE],
        // and CAST_SELECT_DEVICE is shown.
        if(mUIPanelStack.size() > 1){
        	mUIPanelStack.removeLast();
            hideThenShow(2,mUIPanelStack.getLast(),false);
        }else{
        	if(mUIPanelStack.size() == 1){
        		// With one entry, remove() drops the head, which is the only element, and then the
        		// whole area closes with reason 1.
        		mUIPanelStack.remove();
        	}
        	hide(1);
        }
    }

    /**
     * 释放资源
     */
    public void release() {

        mIPanelNewUiCallback = null;
        mActivity = null;
        mViewAnchor = null;
        mCurrentUiItemType = null;
        mCurrentPanelNewUiItem = null;

        myPanelNewUiRightAreaCallback = null;

        // 动画释放
        rightOutAnim = null;
        rightInAnim = null;
        myRightOutAnimListener = null;
        // Cached items are released too, so a later show would have to build new items.
        clearRightAreaCache();

    }
    
	/**
     * 清空旧的父视图并挂载到新的父视图上
     *
     * @param viewParent 父视图
     */
    public void remount(ViewGroup viewParent) {
    	// The views are removed from the old parent only. The next show() adds the current item's
    	// view to the new parent.
    	if (mViewAnchor != null){
    		mViewAnchor.removeAllViews();
    	}
    	mViewAnchor = viewParent;
    }
 
    public void setHideBecauseShowDownloadTip(boolean mHideBecauseShowDownloadTip) {
		this.mHideBecauseShowDownloadTip = mHideBecauseShowDownloadTip;
	}

	/**
     * 设置面板回调事件
     *
     * @param mIPanelNewUiCallback 接口
     */
    public void setPanelCallback(IPanelNewDlanUiCallback mIPanelNewUiCallback) {
        this.mIPanelNewUiCallback = mIPanelNewUiCallback;
    }

    /**显示面板
     *
     * @param type 类型
     */
    public void show(UiItemType type) {
    	if (type == null) {
			return;
		}
    	// Orientation is locked and the showing flag is set before branching, so both also apply
    	// to EPISODE and RECOMMEND.
    	DlanPlayerUtils.setUnAllowChangeOritention(hashCode,true);
    	mIsRightAreaShowing = true;
	        if(type == UiItemType.EPISODE || type == UiItemType.RECOMMEND){
	        	if(mDlanCallback!=null){
    	            // Passes code 20496, the type's ordinal (0 for EPISODE, 1 for RECOMMEND) and
    	            // the anchor. The current item and type are left unchanged.
    	            mDlanCallback.onDlanCallback(20496,type.ordinal(),mViewAnchor);
    	        }
	        }else{
		        // 先分离当前显示的面板
		        if (mCurrentPanelNewUiItem != null) {
		            // The previously shown item is detached before another takes the anchor, even
		            // when it is the same cached item.
		            mCurrentPanelNewUiItem.onDetach();
		        }
		        mCurrentUiItemType = type;
		        // A cache hit reuses the item and its existing view. onCreateView runs only once,
		        // on the item's first creation.
		        mCurrentPanelNewUiItem = cachePool.get(type.name());
		
		        if (mCurrentPanelNewUiItem == null) {
		            // 创建新缓存
		            mCurrentPanelNewUiItem = createUiItemByUiType(type);
		            if (mCurrentPanelNewUiItem == null) {
		                return;
		            }
		            mCurrentPanelNewUiItem.onCreateView();
		        }
		
		        // view添加到窗口
		        show();
		
		        // The slide-in runs only when the anchor is not already visible. Swapping panels
		        // while visible replaces the content without animation.
		        showViewWithAnim();
	        }
    }

    // new UI创建新view的逻辑
    private void show() {

        if (mCurrentPanelNewUiItem != null) {
        	
        	// The anchor holds only one panel view at a time. Its height is always the screen
        	// height, and only the width depends on the type.
        	mViewAnchor.removeAllViews();
            switch (mCurrentUiItemType) {
            case CAST_CODERATE:
            	hideWithAnimDuration = HIDE_WITH_ANIM_DURATION_LONG;
				showWithAnimDuration = SHOW_WITH_ANIM_DURATION_LONG;
				
				// CAST_AUDIOTRACK and CAST_PLAYSPEED share the speed-panel width. CAST_EARPHONE
				// and CAST_SELECT_DEVICE share the earphone-panel width.
				mViewAnchor.addView(mCurrentPanelNewUiItem.getView(),
            			new RelativeLayout.LayoutParams(
            					mActivity.getResources().getDimensionPixelOffset(R.dimen.dlanmodule_land_coderate_panel_width),
            					ScreenTool.getHeight(mActivity)));
				
				break;
			case CAST_AUDIOTRACK:
				hideWithAnimDuration = HIDE_WITH_ANIM_DURATION_LONG;
				showWithAnimDuration = SHOW_WITH_ANIM_DURATION_LONG;
				
				mViewAnchor.addView(mCurrentPanelNewUiItem.getView(),
            			new RelativeLayout.LayoutParams(
            					mActivity.getResources().getDimensionPixelOffset(R.dimen.dlanmodule_land_speed_panel_width),
            					ScreenTool.getHeight(mActivity)));
				break;
			case CAST_PLAYSPEED:
				hideWithAnimDuration = HIDE_WITH_ANIM_DURATION_LONG;
				showWithAnimDuration = SHOW_WITH_ANIM_DURATION_LONG;

				mViewAnchor.addView(mCurrentPanelNewUiItem.getView(),
            			new RelativeLayout.LayoutParams(
            					mActivity.getResources().getDimensionPixelOffset(R.dimen.dlanmodule_land_speed_panel_width),
            					ScreenTool.getHeight(mActivity)));
				break;
			case CAST_EARPHONE:
				hideWithAnimDuration = HIDE_WITH_ANIM_DURATION_LONG;
				showWithAnimDuration = SHOW_WITH_ANIM_DURATION_LONG;
				
				mViewAnchor.addView(mCurrentPanelNewUiItem.getView(),
            			new RelativeLayout.LayoutParams(
            					mActivity.getResources().getDimensionPixelOffset(R.dimen.player_cast_earphone_panel_width),
            					ScreenTool.getHeight(mActivity)));
            break;
        case CAST_SELECT_DEVICE:
            hideWithAnimDuration = HIDE_WITH_ANIM_DURATION_LONG;
            showWithAnimDuration = SHOW_WITH_ANIM_DURATION_LONG;
            
            mViewAnchor.addView(mCurrentPanelNewUiItem.getView(),
            		new RelativeLayout.LayoutParams(
            				mActivity.getResources().getDimensionPixelOffset(R.dimen.player_cast_earphone_panel_width), 
            				ScreenTool.getHeight(mActivity)));
            break;
			default:
				hideWithAnimDuration = HIDE_WITH_ANIM_DURATION_LONG;
				showWithAnimDuration = SHOW_WITH_ANIM_DURATION_LONG;
				// On a pad the width is a third of the screen width, truncated. For example, 1920
				// px gives 639 px. Otherwise the width is 320 dp converted to pixels.
				if(QYProperties.isClientPad()){
					View view = mCurrentPanelNewUiItem.getView();
					if(view == null)
					{
						return;
					}
					int width = ScreenTool.getWidth(mActivity);
					//平板上面板宽度为屏幕宽度的1/3
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)(width*0.3333333F),ScreenTool.getHeight(mActivity));
					mViewAnchor.addView(view, layoutParams);
				}else{
					mViewAnchor.addView(mCurrentPanelNewUiItem.getView(),
							new RelativeLayout.LayoutParams(UIUtils.dip2px(mActivity, RIGHT_PANEL_WIDTH_WIDE_DP_VALUE),
									ScreenTool.getHeight(mActivity)));
				}
				break;
			}
            // showView is called only after the view is in the anchor.
            mCurrentPanelNewUiItem.showView();
            
        }
    }

    /**
     * 加载动画
     */
    private void showViewWithAnim() {
        if (mViewAnchor.getVisibility() != View.VISIBLE) {
	        mViewAnchor.setVisibility(View.VISIBLE);
	        // The duration is refreshed because show() may have changed showWithAnimDuration since
	        // the constructor.
	        rightInAnim.setDuration(showWithAnimDuration);
	        mViewAnchor.clearAnimation();
	        mViewAnchor.startAnimation(rightInAnim);
        }
    }
    
    /**
     * 发送更新的情况更新缓存的view.
     *
     * @param updateType 更新消息
     * @param params     可变参数
     */
    private void updateCachePanel(int updateType, Object... params) {

        // Broadcasts one update to every cached item, including items not on screen, and skips
        // null entries.
        if (cachePool != null && !cachePool.isEmpty()) {
            for (Map.Entry<String, PanelDlanUiItemAbs> iterable_element : cachePool.entrySet()) {
                if (iterable_element.getValue() != null) {
                    iterable_element.getValue().update(updateType, params);
                }
            }
        }
    }

    /**
     * 发送更新的情况更新一个view
     *
     * @param updateType 更新消息
     * @param params     可变参数
     */
    private void updateCurrentPanel(int updateType, Object... params) {

        if (mCurrentPanelNewUiItem != null) {
            mCurrentPanelNewUiItem.update(updateType, params);
        }
    }

    /**
     * 支持更多类型的消息
     * @param target 目标ui
     * @param updateType 更新类型
     * @param params 可变参数
     */
    public void update(int target,int updateType,Object... params){
        // Target 0 reaches only the current item and target 1 reaches every cached item. Any other
        // target is ignored.
        if(target==0){
            updateCurrentPanel(updateType,params);
        }else if(1==target){
            updateCachePanel(updateType,params);
        }
    }

    /**
     * 通知所有缓存面板恢复默认状态
     */
    public void updateLandSharePanelToNormal() {
        // Code 279 goes to all cached items.
        update(1, 279);
    }

    /**
     * 实际面板逻辑接口
     */
    private class MyPanelNewUiDlanRightAreaCallback implements
            IPanelNewUiDlanRightAreaCallback {

        /**
         * Codes 256, 257, 258 and 260 all close the area with reason 2. 257, 258 and 260 also
         * record a click flag, and 260 then forwards 4106. 259 requires params[0] to be a
         * UiItemType and opens it on top of the current panel. 261 forwards its params with 4108
         * without hiding. Other codes do nothing.
         */
        @Override
        public void callbackBussiness(int businessType, Object... params) {
            if (256 == businessType) {
                hide(2);

            } else if (257 == businessType) {

                // 内容区域选语言,清晰度关闭面板--1
                hide(2);
                mHasClickedCodeRate = true;
            } else if (258 == businessType) {

                // 内容区域选语言,清晰度关闭面板--2
                hide(2);
                mHasClickedAudioTrack = true;
            }else if(businessType == 259){
            	hideThenShow(2,(UiItemType)params[0],true);
            } else if (260 == businessType) {
                hide(2);
                //记录点击过投屏
                mHasClickedCast = true;
                mIPanelNewUiCallback.callbackBusiness(4106);
                return;
            } else if (261 == businessType) {
                mIPanelNewUiCallback.callbackBusiness(4108, params);
                return;
            }
        }
    }

    /**
     * Shared by every hide: update 260 reaches the item as the slide-out starts, and the tear-down
     * runs when it ends.
     */
    private class MyRightOutAnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

            if (mCurrentPanelNewUiItem != null) {
                mCurrentPanelNewUiItem.update(260);
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        	onRightOutAnimationEnd();
        }

    }
}
