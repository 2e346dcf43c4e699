/*
 * Base for panels whose content view a subclass builds and which are shown over a container found
 * in the activity through the resource id name "portrait_reflaction". The constructor sets up the
 * parent, content view, touch blocking and animation in that order. show() and hide() hand the
 * parent and content view to the animation object and keep mIsShowing in step. Once release() sets
 * mReleased, every later show and hide call returns early.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import androidx.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.portraitv3.panelanimation.BIBOFloatPanelAnimation;
import com.iqiyi.qyplayercardview.portraitv3.panelanimation.IFloatPanelAnimation;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.utils.app.ResourcesTool;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

public abstract class AbstractFloatPanel {
    private boolean mIsShowing;
    private boolean mReleased;

    protected Activity mActivity;
    protected View mContentView;
    protected ViewGroup mParentView;
    private IFloatPanelAnimation mPanelAnimation;

    /**
     * With a null activity nothing is set up, and every view field and the animation stay null.
     * Because createView() runs inside this constructor, a subclass override runs before the
     * subclass constructor body has assigned its own fields.
     */
    public AbstractFloatPanel(Activity activity) {
        if (activity != null) {
            this.mActivity = activity;
            View parentView = activity.findViewById(ResourcesTool.getResourceIdForID("portrait_reflaction"));
            mParentView = (ViewGroup) parentView;
            mContentView = createView();

            interceptTouchEvent();
            mPanelAnimation = createPanelAnimation();
        }
    }

    /**
     * Consuming every touch keeps taps on the panel from reaching views beneath it. This needs the
     * content view, so it must run after createView().
     */
    private void interceptTouchEvent() {
        if (mContentView != null) {
            mContentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // 拦截所有touch事件，以免事件传递到父view
                    return true;
                }
            });
        }
    }

    protected abstract View createView();

    /**
     * Walks the play-detail card data manager, its card, the first block and that block's extra
     * map, and returns the map's "_id" entry. If any step along the way is null or empty, it
     * returns an empty string.
     */
    protected String getPlayDetailId() {
        AbstractCardDataMgr cardDataMgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_detail);
        if (cardDataMgr == null) {
            return "";
        }
        Card card = cardDataMgr.getCard();
        if (card == null) {
            return "";
        }
        List<Block> blockList = card.blockList;
        if (blockList == null || blockList.isEmpty()) {
            return "";
        }
        Block mBaseInfoBlock = blockList.get(0);
        if (mBaseInfoBlock == null) {
            return "";
        }
        Map<String, String> stringStringMap = mBaseInfoBlock.other;
        if (stringStringMap != null && !stringStringMap.isEmpty()) {
            return stringStringMap.get("_id");
        }
        return "";
    }

    /**
     * Overridable hook, called once from the constructor after the content view exists.
     */
    protected IFloatPanelAnimation createPanelAnimation() {
        return new BIBOFloatPanelAnimation();
    }

    public void hide() {
        if (mReleased) {
            return;
        }
        mIsShowing = false;
        mPanelAnimation.removeContentViewWithAnimation(mParentView, mContentView);
    }

    /**
     * Only clears the showing flag; the content view is left attached to the parent.
     */
    public void hideWithoutAnim() {
        if (mReleased) {
            return;
        }
        mIsShowing = false;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Only drops references and marks the panel released; it does not detach the content view, so
     * call hide() first if the panel is on screen.
     */
    public void release() {
        mActivity = null;
        mIsShowing = false;
        mReleased = true;
        mParentView = null;
        mContentView = null;
        mPanelAnimation = null;
    }

    public void show() {
        if (mReleased) {
            return;
        }
        mIsShowing = true;
        if (mPanelAnimation != null) {
            mPanelAnimation.addContentViewWithAnimation(mParentView, mContentView);
        }
    }

    /**
     * Later show() and hide() calls use this container, while a view that is already added stays
     * where it is.
     */
    public void updateAnchorView(@NonNull ViewGroup anchorView) {
        mParentView = anchorView;
    }
}
