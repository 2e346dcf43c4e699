/*
 * Shows a small anchored popup with one or two feedback buttons taken from the block that the
 * event data points to. It sits under or over the first icon of the clicked MetaView, with an
 * arrow pointing at that icon. The superclass constructor supplies mContentView, and this
 * constructor wraps it in a focusable PopupWindow that closes on an outside touch and reports back
 * through onDismiss. bindData fills the buttons; show measures the content, picks the side and the
 * arrow through layoutArrow and setLayoutParams, then opens the window and sends a show pingback.
 * The activity window background is changed on show and restored on dismissal.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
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

public class NegativeFeedbackPopDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    /**
     * Used as DPTOPX_4 + DPTOPX_8 and converted to 12dp, to pull the arrow left when the anchor is
     * in the right half of the screen.
     */
    private static final int DPTOPX_4 = 4;
    private static final int DPTOPX_8 = 8;
    private View mArrowDown;
    private View mArrowUp;
    private View mContainer;
    private View mLineView;
    /**
     * Created only when the superclass produced a content view; show and dismissPopWindow both
     * check it for null.
     */
    private PopupWindow mPopWindow;
    private ButtonView btnView1;
    private ButtonView btnView2;
    /**
     * Kept for sendShowPingback, which reads the Button carried in it; it is set only together
     * with mPopWindow.
     */
    private EventData mData;

    public NegativeFeedbackPopDialog(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data);
        if (mContentView != null) {
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            // A background drawable is set because PopupWindow relies on one for outside-touch
            // dismissal on older Android releases.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mData = data;
        }
    }

    /**
     * True when the button's click event carries event data with at least one block, which
     * sendShowPingback needs before it reads the first one.
     */
    private boolean checkEventDataNullable(Button newBtn) {
        return newBtn.getClickEvent() != null
                && newBtn.getClickEvent().data != null
                && !newBtn.getClickEvent().data.blockList.isEmpty();
    }

    /**
     * Binds the first button to btnView1, and the second to btnView2 with the divider line only
     * when the block has exactly two buttons; with three or more buttons only the first shows.
     * Returns false when there is no data or no block, and true otherwise, even for a block with
     * no buttons.
     */
    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        if (data == null) {
            return false;
        }
        Block block = obtainBlock(data);
        if (block == null) {
            return false;
        }
        int buttonItemSize = CollectionUtils.size(block.buttonItemList);
        if (buttonItemSize >= 1) {
            Button button = block.buttonItemList.get(0);
            // Prefer the block currently bound to the holder
            if ((holder instanceof Block1Model.ViewHolder || holder instanceof Block326Model.ViewHolder)
                    && ((BlockModel.ViewHolder) holder).getCurrentBlockModel() != null) {
                Block currentBlock = ((BlockModel.ViewHolder) holder).getCurrentBlockModel().getBlock();
                button.item = currentBlock;
            } else {
                button.item = block;
            }
            // The parent node is always the popup's own block, whichever block was chosen as the
            // item above.
            button.parentNode = block;
            BlockRenderUtils.bindIconText(getBlockModel(data), holder, button, btnView1, -1, -1, adapter.getCardHelper(), false);
            bindEvent(btnView1, adapter, holder, block, button, data, null, true);
        }
        // Hidden first so that a rebind with a single button does not leave the second button and
        // divider showing from an earlier bind.
        btnView2.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        if (buttonItemSize == 2) {
            btnView2.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            Button button = block.buttonItemList.get(1);
            if ((holder instanceof Block1Model.ViewHolder || holder instanceof Block326Model.ViewHolder)
                    && ((BlockModel.ViewHolder) holder).getCurrentBlockModel() != null) {
                Block currentBlock = ((BlockModel.ViewHolder) holder).getCurrentBlockModel().getBlock();
                button.item = currentBlock;
            } else {
                button.item = block;
            }
            button.parentNode = block;
            BlockRenderUtils.bindIconText(getBlockModel(data), holder, button, btnView2, -1, -1, adapter.getCardHelper(), false);
            bindEvent(btnView2, adapter, holder, block, button, data, null, true);
        }
        return true;
    }

    /**
     * Dismisses only when the window exists and is showing; the PopupWindow then calls onDismiss.
     */
    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.negative_feedback_pop_dialog;
    }

    @Override
    protected void initViews(View view) {
        mArrowUp = view.findViewById(R.id.pop_arrow_up);
        mContainer = view.findViewById(R.id.context_layout);
        btnView1 = (ButtonView) view.findViewById(R.id.btn1);
        btnView2 = (ButtonView) view.findViewById(R.id.btn2);
        mArrowDown = view.findViewById(R.id.pop_arrow_down);
        mLineView = view.findViewById(R.id.split_line);
        // Set in code, so it overrides any gravity given in the layout for both buttons.
        btnView1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        btnView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Called by the PopupWindow on every dismissal, including outside touches, so the background
     * is reset with 1 here to undo the 0.8f set in show before the listener is told.
     */
    @Override
    public void onDismiss() {
        if (mContentView != null &&
                mContentView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) mContentView.getContext(), 1);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * Returns true, unlike PopDialog_20 and StarInfoPopDialog.
     */
    @Override
    public boolean shouldPauseVideoOnShow(){
        return true;
    }

    /**
     * Shows only for a MetaView click; any other view, a missing window or content view, or canPop
     * returning false makes it return false without showing anything.
     */
    @Override
    public boolean show(View clickedView) {
        if (mPopWindow == null || !canPop() || clickedView == null || mContentView == null) {
            return false;
        }
        if (clickedView instanceof MetaView) {
            try {
                // Measuring with 0 specs (unspecified) gives the content's natural size, so the
                // container width and content height are known before placement. A failure is
                // reported and rethrown only in debug builds; release builds carry on with
                // whatever sizes were measured.
                mContentView.measure(0, 0);
            } catch (Exception e) {
                CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
            // The position comes from the MetaView's first icon, but the space check below adds
            // the height of the whole clicked view.
            ImageView anchorView = ((MetaView) clickedView).getFirstIcon();
            int[] triggerViewLocation = new int[2];
            anchorView.getLocationOnScreen(triggerViewLocation);
            int[] screenSize = ScreenUtils.getScreenSize(clickedView.getContext());
            int screenHeight = screenSize[1];
            int screenWidth = screenSize[0];
            int containerWidth = mContainer.getMeasuredWidth();
            // Left offset of the container when it is centered on screen
            int diff = (screenWidth - containerWidth) / 2;
            // True when the room below the clicked view is larger than the popup, which then opens
            // below the anchor with the up arrow. Example: screen height 1920, icon top 1500 and
            // view height 100 leave 320 pixels, so a 400 pixel popup gets false and opens above.
            boolean showUp = (screenHeight - (triggerViewLocation[1] + clickedView.getMeasuredHeight()) > mContentView.getMeasuredHeight());
            // An anchor in the left half of the screen gives true; on a 1080 pixel wide screen, x
            // 900 is past 540 and gives false.
            boolean showRight = (triggerViewLocation[0] <= (screenWidth / 2));
            // The arrow offset is the anchor x measured from the centered container's left edge:
            // with container width 800, diff is 140, so x 900 gives 760.
            layoutArrow(anchorView, showUp, showRight, triggerViewLocation[0] - diff);
            // Measured again because layoutArrow has just hidden one arrow, which changes the
            // height used for the placement above the anchor.
            mContentView.measure(0, 0);
            final int h = mContentView.getMeasuredHeight();

            if (showUp) {
                // Below the anchor, the popup's top edge is at the icon's bottom. TOP |
                // CENTER_HORIZONTAL with x 0 centers the popup horizontally, which is what the
                // diff computed above assumes.
                int y = triggerViewLocation[1] + anchorView.getHeight();
                if (showRight) {
                    // The animation variants ending in _left go with showRight, as do the arrow
                    // drawables chosen in layoutArrow.
                    mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim_left);
                } else {
                    mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
                }
                mPopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
            } else {
                // Above the anchor, the popup's bottom sits on the icon's top, using the height
                // measured after the arrows were set.
                int y = triggerViewLocation[1] - h;
                if (showRight) {
                    mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim_left);
                } else {
                    mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
                }
                mPopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
            }
            if (clickedView.getContext() instanceof Activity) {
                // Undone in onDismiss, which resets it with 1.
                changeWindowBackground((Activity) clickedView.getContext(), 0.8f);
            }
            // Sent only after the window has been shown.
            sendShowPingback();
            return true;
        }
        return false;
    }

    /**
     * Shows the up arrow when the popup opens below the anchor and the down arrow otherwise, and
     * hides the other one. It picks a default drawable by showRight, then lets setLayoutParams
     * place the arrow. setLayoutParams may replace that drawable in the edge cases, so it must run
     * after the default is set.
     */
    private void layoutArrow(ImageView headerIcon, boolean showUp, boolean showRight, int
            diff) {
        if (showUp) {
            mArrowUp.setVisibility(View.VISIBLE);
            Drawable background;
            if (showRight) {
                background = mContext.getResources().getDrawable(R.drawable.pop_arrow_up_left);
            } else {
                background = mContext.getResources().getDrawable(R.drawable.pop_arrow_up);
            }
            mArrowUp.setBackgroundDrawable(background);
            setLayoutParams(headerIcon, mArrowUp, showRight, diff);
            mArrowDown.setVisibility(View.GONE);
        } else {
            mArrowDown.setVisibility(View.VISIBLE);
            Drawable background;
            if (showRight) {
                background = mContext.getResources().getDrawable(R.drawable.pop_arrow_down_left);
            } else {
                background = mContext.getResources().getDrawable(R.drawable.pop_arrow_down);
            }
            mArrowDown.setBackgroundDrawable(background);
            setLayoutParams(headerIcon, mArrowDown, showRight, diff);
            mArrowUp.setVisibility(View.GONE);
        }
    }

    /**
     * Positions the arrow inside its LinearLayout parent and leaves any other kind of layout
     * params untouched. The cases are checked in this order: near the right edge, at or before the
     * content's left position, anchor in the left half, anchor in the right half.
     */
    private void setLayoutParams(ImageView headerIcon, View mArrowView, boolean showRight, int
            diff) {
        if (mArrowView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mArrowView
                    .getLayoutParams();
            // The margin aims at the icon's centre: a 60 pixel icon with offset 760 gives 30 + 760
            // = 790, capped at the content width.
            int leftMargin = headerIcon.getMeasuredWidth() / 2 + diff;
            if (leftMargin > mContentView.getMeasuredWidth()) {
                leftMargin = mContentView.getMeasuredWidth();
            }
            // Right edge case: with offset 760, a 30 pixel arrow and content 800 wide, 790 is at
            // least 800 minus 10dp (30 pixels at 3x density). The arrow then goes to the right
            // with right-corner backgrounds, and leftMargin is not applied.
            if ((diff + mArrowView.getMeasuredWidth()) >= (mContentView.getMeasuredWidth() - UIUtils.dip2px(10))) {
                params.gravity = Gravity.RIGHT;
                if (mArrowView == mArrowUp) {
                    mContainer.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.bg_top_right));
                    mArrowView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R
                            .drawable.pop_arrow_up));
                } else {
                    mContainer.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.bg_bottom_right));
                    mArrowView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R
                            .drawable.pop_arrow_down));
                }
            } else if (diff <= mContentView.getLeft()) {
                // Left edge case: the offset is at or before the content view's own left, so the
                // arrow is pinned left with left-corner backgrounds.
                if (mArrowView == mArrowUp) {
                    mContainer.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.bg_top_left));
                    mArrowView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R
                            .drawable.pop_arrow_up_left));
                } else {
                    mContainer.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.bg_bottom_left));
                    mArrowView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R
                            .drawable.pop_arrow_down_left));
                }
                params.gravity = Gravity.LEFT;
            } else if (showRight) {
                params.leftMargin = leftMargin;
            } else {
                // Anchor in the right half: the arrow is shifted 12dp left of the icon's centre.
                params.leftMargin = leftMargin - UIUtils.dip2px(DPTOPX_4 + DPTOPX_8);
            }
            // Reapplied so that the changed gravity or margin takes effect on the next layout.
            mArrowView.setLayoutParams(params);
        }
    }

    /**
     * Reports a show for the first block in the button's click event data, with a bundle holding
     * the r_usract key. Nothing is sent when the event data is not such a button.
     */
    private void sendShowPingback() {
        if (mData.getData() instanceof Button && checkEventDataNullable((Button) mData.getData())) {
            Block block = ((Button) mData.getData()).getClickEvent().data.blockList.get(0);
            Bundle bundle = new Bundle();
            bundle.putString("r_usract", "");
            CardV3PingbackHelper.sendBlockSectionShowPingback(block, bundle);
        }
    }

}
