/*
 * Shows a feedback popup above or below the first icon of a MetaView, with one or two buttons
 * taken from the block's buttonItemList. bindData binds the buttons. show measures the content,
 * picks which side gets the popup and arrow, places the arrow and re-measures, then shows the
 * popup with a matching animation. While showing, the window is dimmed to 0.8. It sends a show
 * pingback when the triggering button is the "dislike" button. Dismissal restores brightness and
 * notifies the dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.block.blockmodel.Block1Model;
import org.velreren.card.v3.block.blockmodel.Block326Model;
import org.velreren.video.card.R;

/**
 * "负反馈"弹窗
 */
public class AdNegativeFeedbackDialog26 extends AbsCardPopWindow implements PopupWindow.OnDismissListener{

    private View mArrowUp;
    private View mContainer;
    private ButtonView btnView1;
    private ButtonView btnView2;
    /**
     * Wrap-content, focusable and outside-touchable, so a tap outside closes it and triggers
     * onDismiss.
     */
    private PopupWindow mPopWindow;
    private View mArrowDown;
    /**
     * Event data kept for sendShowPingback; set only when the content view exists.
     */
    private EventData mData;

    public AdNegativeFeedbackDialog26(Context context, ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData data) {
        super(context, iCardAdapter, viewHolder, data);
        if (mContentView != null) {
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mData = data;
        }
    }

    @Override
    protected void initViews(View parentView) {
        mArrowUp = parentView.findViewById(R.id.pop_arrow_up);
        mContainer = parentView.findViewById(R.id.context_layout);
        btnView1 = (ButtonView) parentView.findViewById(R.id.pop_btn1);
        btnView2 = (ButtonView) parentView.findViewById(R.id.pop_btn2);
        mArrowDown = parentView.findViewById(R.id.pop_arrow_down);
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_negative_feedback_dialog_26;
    }

    @Override
    protected boolean bindData(ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData data) {
        // Returning false here reports that nothing could be bound.
        if (data == null) {
            return false;
        }
        Block block = obtainBlock(data);
        if (block == null) {
            return false;
        }

        int buttonSize = CollectionUtils.size(block.buttonItemList);
        if (buttonSize >= 1) {
            Button button = block.buttonItemList.get(0);
            // For these two holder types, the first button's item is the block of the currently
            // shown model, which may differ from the block in the event data.
            if ((viewHolder instanceof Block1Model.ViewHolder || viewHolder instanceof Block326Model.ViewHolder)
                    && ((BlockModel.ViewHolder) viewHolder).getCurrentBlockModel() != null) {
                button.item = ((BlockModel.ViewHolder) viewHolder).getCurrentBlockModel().getBlock();
            } else {
                button.item = block;
            }
            button.parentNode = block;
            // Icon and text are bound twice, once through the base class and once through
            // BlockRenderUtils with the block model.
            bindIconText(iCardAdapter, viewHolder, data, block, button, btnView1);
            BlockRenderUtils.bindIconText(getBlockModel(data), viewHolder, button, btnView1, -1, -1, iCardAdapter.getCardHelper(), false);
            bindEvent(btnView1, iCardAdapter, viewHolder, block, button, data, null, true);
        }

        int btnNum = 1;
        btnView2.setVisibility(View.GONE);
        // The second button is shown only when there are exactly two buttons; with one or three or
        // more, only the first is shown.
        if (buttonSize == 2) {
            btnView2.setVisibility(View.VISIBLE);
            Button button = block.buttonItemList.get(btnNum);
            button.item = block;
            button.parentNode = block;
            bindIconText(iCardAdapter, viewHolder, data, block, button, btnView2);
            BlockRenderUtils.bindIconText(getBlockModel(data), viewHolder, button, btnView2, -1, -1, iCardAdapter.getCardHelper(), false);
            bindEvent(btnView2, iCardAdapter, viewHolder, block, button, data, null, true);
        }

        return true;
    }

    @Override
    public boolean show(View parent) {
        if (mPopWindow != null && canPop() && parent != null && mContentView != null && parent instanceof MetaView) {
            try {
                // measure(0, 0) measures with unspecified size specs to get the natural content
                // size before positioning; failures are reported, and rethrown only in debug
                // builds.
                mContentView.measure(0, 0);
            } catch (Exception e) {
                CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
            MetaView metaView = (MetaView) parent;
            ImageView firstIcon = metaView.getFirstIcon();
            int[] location = new int[2];
            firstIcon.getLocationOnScreen(location);
            int[] screenSize = ScreenUtils.getScreenSize(metaView.getContext());
            // Space left below the parent, taken from the icon's screen top and the parent's
            // height. For example, a 1920 screen with the icon at y 1500 and a parent height of
            // 100 leaves 320.
            int real_btn_height = screenSize[1] - location[1] - parent.getMeasuredHeight();
            boolean hasCancelBtn;
            // show the pop below the icon when there is enough room under it
            if (real_btn_height > mContentView.getMeasuredHeight()) {
                hasCancelBtn = true;
            } else {
                hasCancelBtn = false;
            }
            boolean showOnLeft;
            // Icons in the left half of the screen, including the exact centre, use the left-side
            // arrow art and margins.
            if (location[0] <= screenSize[0] / 2) {
                showOnLeft = true;
            } else {
                showOnLeft = false;
            }
            int width = mContainer.getMeasuredWidth();
            // Assumes the container is centred horizontally, so location[0] - margin is the icon's
            // x inside the container. For example, screen 1080 and container 900 give margin 90;
            // an icon at 800 then becomes 710.
            int margin = (screenSize[0] - width) / 2;
            layoutArrow(firstIcon, hasCancelBtn, showOnLeft, location[0] - margin);
            //update pop window location and show as calculated
            mContentView.measure(0, 0);
            int contentHeight = mContentView.getMeasuredHeight();
            if (hasCancelBtn) {
                animateArrowTo(firstIcon, mArrowUp, location[1] + firstIcon.getHeight(), showOnLeft, contentHeight);
            } else {
                // Above the icon, the popup's top is the icon top minus the content height, so its
                // bottom meets the icon.
                animateArrowTo(firstIcon, mArrowDown, location[1] - contentHeight, showOnLeft, contentHeight);
            }
            if (parent.getContext() instanceof Activity) {
                changeWindowBackground((Activity)parent.getContext(), 0.8f);
            }
            sendShowPingback();
            return true;
        }
        return false;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismiss_from_type) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    public void onDismiss() {
        if (mContentView != null && mContentView.getContext() instanceof Activity){
            changeWindowBackground((Activity) mContentView.getContext(), 1);
        }
        if (mDismissListener != null){
            mDismissListener.onDismiss(this);
        }
    }

    private void sendShowPingback() {
        // The pingback is sent only for a "dislike" button whose click event has a non-empty block
        // list, and uses the first block with bstp "0".
        if (mData.getData() instanceof Button && "dislike".equals(((Button) mData.getData()).id) && checkEventDataNullable((Button) mData.getData())) {
            Block block = ((Button)mData.getData()).getClickEvent().data.blockList.get(0);
            Bundle bundle = new Bundle();
            bundle.putString("bstp", "0");
            CardV3PingbackHelper.sendBlockSectionShowPingback(block, bundle);
        }
    }

    private boolean checkEventDataNullable(Button button) {
        return button.getClickEvent() != null
                && button.getClickEvent().data != null
                && !button.getClickEvent().data.blockList.isEmpty();
    }

    private void layoutArrow(ImageView targetView, boolean hasCancelBtn, boolean showOnLeft, int leftMargin) {
        //set up drawable of the arrow
        if (hasCancelBtn) {
            mArrowUp.setVisibility(View.VISIBLE);
            Drawable drawable;
            if (showOnLeft) {
                drawable = mContext.getResources().getDrawable(R.drawable.pop_arrow_up_left);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.pop_arrow_up);
            }
            //noinspection deprecation
            mArrowUp.setBackgroundDrawable(drawable);
            setLayoutParams(targetView, mArrowUp, showOnLeft, leftMargin);
            mArrowDown.setVisibility(View.GONE);
        } else {
            mArrowDown.setVisibility(View.VISIBLE);
            Drawable drawable;
            if (showOnLeft) {
                drawable = mContext.getResources().getDrawable(R.drawable.pop_arrow_down_left);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.pop_arrow_down);
            }
            //noinspection deprecation
            mArrowDown.setBackgroundDrawable(drawable);
            setLayoutParams(targetView, mArrowDown, showOnLeft, leftMargin);
            mArrowUp.setVisibility(View.GONE);
        }
        //set up bg of the pop
        String drawableName;
        // Left placement always uses the middle background. Right placement uses a separate shape
        // for below or above the icon.
        if (showOnLeft) {
            drawableName = "shape_dislike_pop_middle_bg";
        } else if (hasCancelBtn) {
            drawableName = "shape_dislike_pop_bg";
        } else {
            drawableName = "shape_dislike_pop_down_bg";
        }
        int resourceIdForDrawable = CardContext.getResourcesTool().getResourceIdForDrawable(drawableName);
        // An id of 0 means no drawable by that name was found, so the container keeps its current
        // background.
        if (resourceIdForDrawable != 0) {
            mContainer.setBackgroundResource(resourceIdForDrawable);
        }
    }

    private void setLayoutParams(ImageView metaImgView, View mArrow, boolean showOnLeft, int leftMargin) {
        // Margins are applied only when the arrow sits in a LinearLayout; otherwise its position
        // is left unchanged.
        if (!(mArrow.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
        if (showOnLeft) {
            // Centres the arrow under the icon: the icon's offset in the container plus half the
            // icon width.
            param.leftMargin = leftMargin + metaImgView.getMeasuredWidth() / 2;
        } else {
            int leftMarginRes = leftMargin + metaImgView.getMeasuredWidth() / 2;
            // On the right side the offset is clamped to the content width. If less than 4 px
            // would remain on the right, the arrow is pinned right instead. For example, width
            // 900, offset 710 and icon 60 give 740, leaving 160, so leftMargin becomes 740 minus
            // 12dp.
            leftMarginRes = leftMarginRes > mContentView.getMeasuredWidth() ? mContentView.getMeasuredWidth() : leftMarginRes;
            int rightMargin = mContentView.getMeasuredWidth() - leftMarginRes;
            if (rightMargin < 4) {
                param.gravity = Gravity.RIGHT;
            } else {
                param.leftMargin = leftMarginRes - UIUtils.dip2px(12f);
            }
        }
        mArrow.setLayoutParams(param);
    }

    private void animateArrowTo(final ImageView metaImgView, final View mArrow, final int startY, final boolean showOnLeft,
                                final int contentViewHeight) {
        // With RIGHT|TOP gravity, xOff is the popup's distance in from the screen's right edge,
        // and startY is measured from the top.
        final int xOff = UIUtils.dip2px(15f);
        // The two branches differ only in the animation style; the left-side styles are used with
        // left-side arrows.
        if (mArrow == mArrowUp) {
            if (showOnLeft) {
                mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim_left);
            } else {
                mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
            }
            mPopWindow.showAtLocation(metaImgView, Gravity.RIGHT | Gravity.TOP, xOff, startY);
        } else {
            if (showOnLeft) {
                mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim_left);
            } else {
                mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
            }
            mPopWindow.showAtLocation(metaImgView, Gravity.RIGHT | Gravity.TOP, xOff, startY);
        }
    }
}
