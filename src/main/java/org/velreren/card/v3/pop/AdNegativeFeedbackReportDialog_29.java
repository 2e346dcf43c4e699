/*
 * Shows a full-width confirmation sheet at the bottom of the screen for ad negative feedback,
 * built from two blocks carried in the event data. The first block supplies the title text and a
 * close button, and the second supplies a pair of action buttons whose click events are bound. The
 * sheet closes on a pull-down gesture on its root layout, on the cancel button, or through
 * dismissPopWindow. While it is shown the activity window's alpha is 0.6, and onDismiss sets it
 * back to 1 alongside notifying the dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.video.card.R;

/**
 * 广告点击“负反馈”按钮，“确认”用这个容器
 */
public class AdNegativeFeedbackReportDialog_29 extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    /**
     * A library PopupWindow created in the constructor only when a content view exists; show
     * returns false while it is null.
     */
    private org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    private MetaView titleText;
    private ButtonView imgClose;
    private ButtonView btnView1;
    private ButtonView btnView2;
    private Button btnCancel;

    public AdNegativeFeedbackReportDialog_29(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data, true);
        if (mContentView != null) {
            // Full width with wrap-content height, focusable and dismissible by an outside touch.
            // The transparent background keeps outside-touch dismissal working without drawing
            // anything.
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setAnimationStyle(R.style.hotspot_share_show_anim);
        }
    }

    /**
     * Changes the alpha of the whole activity window, so everything behind the sheet dims too; a
     * non-Activity context leaves it unchanged.
     */
    public void backgroundAlpha(Context context, float bgAlpha) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        if (data == null) {
            return false;
        }
        // These placeholders are replaced only when the list holds exactly two blocks. With any
        // other count the new empty blocks stay, and the checks below decide what gets bound.
        Block firstBlock = new Block();
        Block secondBlock = new Block();
        Event event = data.getEvent();
        // The event and its data are read without null checks; only an empty block list is
        // rejected here.
        if (CollectionUtils.isNullOrEmpty(event.data.blockList)) {
            return false;
        }
        if (event.data.blockList.size() == 2) {
            firstBlock = event.data.blockList.get(0);
            secondBlock = event.data.blockList.get(1);
        }
        // Both lists must be non-null, and since their first entries are then taken, each must
        // hold at least one element.
        if (firstBlock.metaItemList != null && firstBlock.buttonItemList != null) {
            org.velreren.basecard.v3.data.element.Button closeButton = firstBlock.buttonItemList.get(0);
            // item and parentNode are set to the owning block before any binding.
            closeButton.item = firstBlock;
            closeButton.parentNode = firstBlock;

            Meta meta = firstBlock.metaItemList.get(0);
            meta.item = firstBlock;
            meta.parentNode = firstBlock;

            // Each element is bound twice, through the inherited bindIconText and then through
            // BlockRenderUtils.
            bindIconText(adapter, holder, data, firstBlock, meta, titleText);
            bindIconText(adapter, holder, data, firstBlock, closeButton, imgClose, false);

            BlockRenderUtils.bindIconText(getBlockModel(data), holder, meta, titleText,
                    -1, -1,
                    adapter.getCardHelper(), false);
            BlockRenderUtils.bindIconText(getBlockModel(data), holder, closeButton, imgClose,
                    -1, -1,
                    adapter.getCardHelper(), false);
        }

        //底部是左右两个button
        if (CollectionUtils.equalSize(secondBlock.buttonItemList, 2)) {
            // The bottom row is bound only when the second block has exactly two buttons; index 0
            // goes to btnView1 and index 1 to btnView2.
            org.velreren.basecard.v3.data.element.Button button1 = secondBlock.buttonItemList.get(0);
            button1.item = secondBlock;
            button1.parentNode = secondBlock;

            org.velreren.basecard.v3.data.element.Button button2 = secondBlock.buttonItemList.get(1);
            button2.item = secondBlock;
            button2.parentNode = secondBlock;


            bindIconText(adapter, holder, data, secondBlock, button1, btnView1);
            bindIconText(adapter, holder, data, secondBlock, button2, btnView2);

            BlockRenderUtils.bindIconText(getBlockModel(data), holder, button1, btnView1,
                    -1, -1,
                    adapter.getCardHelper(), false);
            BlockRenderUtils.bindIconText(getBlockModel(data), holder, button2, btnView2,
                    -1, -1,
                    adapter.getCardHelper(), false);

            // Only these two buttons get click events here; the first block's close button is
            // rendered without one.
            bindEvent(btnView1, adapter, holder, secondBlock, button1, data, null, true);
            bindEvent(btnView2, adapter, holder, secondBlock, button2, data, null, true);
        }
        // true is returned once the block list is non-empty, even if neither section was bound.
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_negative_feedback_dialog_29;
    }

    @Override
    protected void initViews(View contentView) {
        // Pulling the sheet down dismisses it the same way a click does.
        VerticalPullDownLayoutView verticalPullDownLayoutView = (VerticalPullDownLayoutView) contentView.findViewById(R.id.gesture_root);
        verticalPullDownLayoutView.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
            @Override
            public void onTriggered() {
                dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
            }
        });

        titleText = (MetaView) contentView.findViewById(R.id.tex_left_title);

        btnView1 = (ButtonView) contentView.findViewById(R.id.pop_btn1);
        btnView2 = (ButtonView) contentView.findViewById(R.id.pop_btn2);
        btnCancel = (Button) contentView.findViewById(R.id.ad_cancel);
        // Cancel only dismisses the window, and onDismiss then runs the restore and listener
        // steps.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
    }

    @Override
    public boolean show(View rootView) {
        if (mPopWindow == null || !canPop() || rootView == null) {
            return false;
        }
        // Anchored to the bottom centre of rootView's window with no offset.
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims through the construction context, which has to be an Activity for any effect.
        backgroundAlpha(mContext, 0.6f);
        return true;
    }

    @Override
    public void onDismiss() {
        // Restoring full opacity and the listener callback both run only when a dismiss listener
        // is registered.
        if (mDismissListener != null) {
            backgroundAlpha(mContext, 1f);
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    protected boolean onViewClick(View view, ICardAdapter adapter, org.velreren.basecard.v3.viewholder.AbsViewHolder holder, String specificTag, Event event,
                                  Block block, Element item, EventData eventData, Bundle bundle, int deepthOfEventData) {
        return super.onViewClick(view, adapter, holder, specificTag, event, block, item, eventData, bundle, deepthOfEventData);
    }
}
