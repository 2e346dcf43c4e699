/*
 * Shows a full-window promotional popup filled from one block: an image, two title lines and four
 * buttons read by position. The constructor builds the popup over the inherited content view with
 * a translucent dark background and registers itself for dismissal. initViews finds the views, and
 * bindData fills them and wires the clicks. show centers the popup, and every dismissal reaches
 * onDismiss, which forwards to the inherited dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class VipRecommendPopDialog extends AbsCardPopWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private QiyiDraweeView mImage;
    private QiyiDraweeView mShareBtn;
    private QiyiDraweeView mDateBtn;
    private TextView mDateTxt;
    private TextView mTitle1;
    private TextView mTitle2;
    private TextView mPlayBtn;
    private ImageView mCloseBtn;
    /**
     * Protected, so subclasses share this popup; it is null when the content view was missing.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopupWindow;

    public VipRecommendPopDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, cardAdapter, viewHolder, eventData);
        if (mContentView != null) {
            mPopupWindow = new org.velreren.basecard.v3.widget.PopupWindow(-1, -1);
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A translucent dark background covers the area behind the popup content.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(ColorUtil.parseColor("#99000000")));
            mPopupWindow.setOnDismissListener(this);
        }
    }

    protected int getLayoutIdInt() {
        return R.layout.card_pop_vip_recommend;
    }

    protected void initViews(View rootView) {
        this.mImage = (QiyiDraweeView) rootView.findViewById(R.id.vip_pop_image);
        this.mShareBtn = (QiyiDraweeView) rootView.findViewById(R.id.vip_pop_share);
        this.mDateTxt = (TextView) rootView.findViewById(R.id.vip_pop_date);
        this.mTitle1 = (TextView) rootView.findViewById(R.id.vip_pop_title_1);
        this.mTitle2 = (TextView) rootView.findViewById(R.id.vip_pop_title_2);
        this.mPlayBtn = (TextView) rootView.findViewById(R.id.vip_pop_button);
        this.mCloseBtn = (ImageView) rootView.findViewById(R.id.vip_pop_close);
        this.mDateBtn = (QiyiDraweeView) rootView.findViewById(R.id.vip_pop_date_bg);
    }

    protected boolean bindData(ICardAdapter cardAdapter, final AbsViewHolder viewHolder, EventData eventData) {
        // obtainBlock is inherited. A null block makes bindData return false, and nothing is
        // filled.
        final Block block = obtainBlock(eventData);
        if (block != null) {
            // Only the first image is shown.
            if (CollectionUtils.valid(block.imageItemList)) {
                Image image = block.imageItemList.get(0);
                if (image != null) {
                    this.mImage.setImageURI(image.url);
                }
            }

            // The buttons are used only when there are exactly four, read by position as share,
            // date, play and close. With any other count none of them is bound, and the close view
            // gets no listener.
            if (CollectionUtils.equalSize(block.buttonItemList, 4)) {
                final Button shareButton = block.buttonItemList.get(0);
                final Button dateButton = block.buttonItemList.get(1);
                final Button playButton = block.buttonItemList.get(2);
                final Button closeButton = block.buttonItemList.get(3);
                if (shareButton != null) {
                    this.mShareBtn.setImageURI(shareButton.getIconUrl());
                    this.mShareBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Share forwards its button's click event along with the block and the
                            // popup's event data, then closes the popup.
                            onViewClick(view, mAdapter, mViewHolder, "click_event", shareButton.getClickEvent(), block, null, mEventData, null, 0, true);
                            mPopupWindow.dismiss();
                        }
                    });
                }

                if (dateButton != null) {
                    this.mDateTxt.setText(dateButton.text);
                    if (this.mContext instanceof Activity) {
                        // The date text gets a bundled font from assets only when the context is
                        // an Activity; otherwise it keeps the layout's typeface.
                        Typeface mFace = Typeface.createFromAsset(((Activity) this.mContext).getAssets(), "fonts/p_impact_custom.ttf");
                        this.mDateTxt.setTypeface(mFace);
                    }
                    // A date background image is loaded only when the button defines one.
                    if (dateButton.background != null)
                        this.mDateBtn.setImageURI(dateButton.background.getUrl());
                }

                if (playButton != null) {
                    this.mPlayBtn.setText(playButton.text);
                    this.mPlayBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            onViewClick(view, mAdapter, mViewHolder, "click_event", playButton.getClickEvent(), block, null, mEventData, null, 0, true);
                            mPopupWindow.dismiss();
                        }
                    });
                }

                // Close differs from share and play: it dismisses first and fires its own event
                // afterwards. It fires the event only when the fourth button entry is non-null.
                this.mCloseBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                        if (closeButton != null)
                            onViewClick(view, mAdapter, mViewHolder, "click_event", closeButton.getClickEvent(), block, null, mEventData, null, 0, true);
                    }
                });

            }
            // Titles follow the same rule. Exactly two metas fill both lines by position, and any
            // other count leaves both lines untouched.
            if (CollectionUtils.equalSize(block.metaItemList, 2)) {
                Meta meta1 = block.metaItemList.get(0);
                Meta meta2 = block.metaItemList.get(1);
                if (meta1 != null) {
                    this.mTitle1.setText(meta1.text);
                }

                if (meta2 != null) {
                    this.mTitle2.setText(meta2.text);
                }
            }

            // True means a block was present, even if none of its lists matched the expected
            // sizes.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Required by View.OnClickListener; each view gets its own listener in bindData instead.
     */
    public void onClick(View view) {
    }

    public boolean show(View anchor) {
        if (this.mPopupWindow != null) {

            // Gravity 17 is Gravity.CENTER. With zero offsets the popup sits centered rather than
            // next to the anchor.
            this.mPopupWindow.showAtLocation(anchor, 17, 0, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reached however the popup closes, because the constructor registered this object as its
     * dismiss listener.
     */
    public void onDismiss() {
        if (this.mDismissListener != null) {
            this.mDismissListener.onDismiss(this);
        }

    }

    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        this.mPopupWindow.dismiss();
    }
}
