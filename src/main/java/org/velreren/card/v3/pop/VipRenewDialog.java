/*
 * Shows a modal renewal prompt with a title, a message and two buttons, filled from one block and
 * hosted in a plain Dialog rather than a popup anchored to a view. The layout and views are looked
 * up by resource name through the card resources tool. bindData maps buttons and metas by position
 * and makes each button fire its click event and then close the dialog. Closing for any reason
 * reaches onDismiss, which notifies the inherited dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public class VipRenewDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener, View.OnClickListener {
    private TextView mTitleText;
    private TextView mContentText;
    private TextView mContentTextNext;
    private TextView mCancelBtn;
    private TextView mRenewBtn;

    /**
     * Null when the inherited content view was missing; in that case show returns false.
     */
    protected Dialog dialog;

    public VipRenewDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, cardAdapter, viewHolder, eventData);
        if (mContentView != null) {
            dialog = new Dialog(context);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialog.setContentView(mContentView);
            dialog.setOnDismissListener(this);
        }
    }

    @Override
    protected String getLayoutId() {
        // The layout is given by name rather than by an R constant.
        return "my_vip_renew_dialog";
    }

    protected void initViews(View rootView) {
        this.mTitleText = (TextView) ViewUtils.findViews(rootView, CardContext.getResourcesTool(), "my_vip_title");
        this.mContentText = (TextView) ViewUtils.findViews(rootView, CardContext.getResourcesTool(), "my_vip_content");
        // Views are resolved by id name through ViewUtils.findViews with the card resources tool,
        // so these names have to exist in the inflated layout.
        this.mContentTextNext = (TextView) ViewUtils.findViews(rootView, CardContext.getResourcesTool(), "my_vip_content_next");
        this.mCancelBtn = (TextView) ViewUtils.findViews(rootView, CardContext.getResourcesTool(), "btnNegative");
        this.mRenewBtn = (TextView) ViewUtils.findViews(rootView, CardContext.getResourcesTool(), "btnPositive");
        // The second content line is always hidden; bindData never fills it.
        this.mContentTextNext.setVisibility(View.GONE);
    }

    protected boolean bindData(ICardAdapter cardAdapter, final AbsViewHolder viewHolder, EventData eventData) {
        final Block block = obtainBlock(eventData);
        if (block != null) {
            // Exactly two buttons are required, read as cancel and then renew. Any other count
            // leaves both buttons without text or listeners.
            if (CollectionUtils.equalSize(block.buttonItemList, 2)) {
                final Button cancelButton = block.buttonItemList.get(0);
                final Button renewButton = block.buttonItemList.get(1);
                if (cancelButton != null) {
                    this.mCancelBtn.setText(cancelButton.text);
                    this.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Fires the button's click event with the block and the popup's event
                            // data, then closes the dialog, which in turn reaches onDismiss.
                            onViewClick(view, mAdapter, mViewHolder, "click_event", cancelButton.getClickEvent(), block, null, mEventData, null, 0, true);
                            dialog.dismiss();
                        }
                    });
                }

                if (renewButton != null) {
                    this.mRenewBtn.setText(renewButton.text);
                    this.mRenewBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            onViewClick(view, mAdapter, mViewHolder, "click_event", renewButton.getClickEvent(), block, null, mEventData, null, 0, true);
                            dialog.dismiss();
                        }
                    });
                }
            }
            // Exactly two metas fill the title and the message by position; otherwise the layout's
            // text stays.
            if (CollectionUtils.equalSize(block.metaItemList, 2)) {
                Meta meta1 = block.metaItemList.get(0);
                Meta meta2 = block.metaItemList.get(1);
                if (meta1 != null) {
                    this.mTitleText.setText(meta1.text);
                }

                if (meta2 != null) {
                    this.mContentText.setText(meta2.text);
                }
            }

            // True whenever a block exists, even if neither list had the expected size.
            return true;
        } else {
            return false;
        }
    }

    public void onDismiss(DialogInterface dialogInterface) {
        if (this.mDismissListener != null) {
            this.mDismissListener.onDismiss(this);
        }

    }

    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    public boolean show(View anchor) {
        if (this.dialog != null) {
            // The anchor is ignored; the dialog shows as a standalone window.
            this.dialog.show();
            return true;
        } else {
            return false;
        }
    }

    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        this.dialog.dismiss();
    }

    /**
     * Required by View.OnClickListener; the buttons use their own listeners set in bindData.
     */
    public void onClick(View view) {
    }
}
