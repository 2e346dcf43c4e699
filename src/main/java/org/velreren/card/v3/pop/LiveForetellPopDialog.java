/*
 * Builds a centered dialog for a live-stream preview, showing its title, host, start time, a
 * booking toggle and four share targets. The constructor wraps the inflated content in a Dialog,
 * and bindData fills the text views, builds the ShareEntity that onClick sends, and wires the
 * booking row to the two buttons of the event's block. The view fields are read without null
 * checks in bindData and the click handlers, so initViews must have run on a non-null content view
 * first. Every way of closing, whether the cancel row or dismissPopWindow, goes through
 * Dialog.dismiss, which reaches onDismiss.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.video.card.R;

public class LiveForetellPopDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener, View.OnClickListener {
    protected TextView mTitleTextView;
    protected TextView uploaderNameText;
    protected LinearLayout cancelLayout;
    protected TextView startTimeText;
    protected LinearLayout paopaoLayout;
    protected LinearLayout wechatLayout;
    protected LinearLayout pyquanLayout;
    protected LinearLayout weiboLayout;
    protected LinearLayout stateLayout;
    //动态布局，显示有没有预约
    protected ImageView leftImage;
    protected TextView mRightText;

    /**
     * Stays null when there is no content view, and show then reports false.
     */
    protected Dialog mPopWindow;
    /**
     * Created only when the event carries data; until then the share clicks do nothing.
     */
    protected ShareEntity shareEntity;

    /**
     * Lets a caller holding the clicked booking row switch its look after a booking request: 1
     * shows the clock icon with the not-booked text, 2 shows the check icon with the booked text,
     * and any other value leaves it as it is. It only works on views whose tag is this dialog,
     * which the booking row's click listener sets before it fires its event.
     */
    public static void bindButton(View v, int button) {
        if (!(v.getTag() instanceof LiveForetellPopDialog)) {
            return;
        }
        LiveForetellPopDialog viewHolder = (LiveForetellPopDialog) v.getTag();
        switch (button) {
            case 1:
                viewHolder.leftImage.setImageResource(R.drawable.live_foretell_ic_clock);
                viewHolder.mRightText.setText(R.string.live_foretell_not_have_button);
                break;
            case 2:
                viewHolder.leftImage.setImageResource(R.drawable.live_foretell_ic_duihao);
                viewHolder.mRightText.setText(R.string.live_foretell_have_button);
                break;
            default:
                break;
        }


    }

    public LiveForetellPopDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);

        if (mContentView != null) {
            // Only built when the layout produced a content view, so show can test mPopWindow
            // alone.
            mPopWindow = new Dialog(context);
            if (null != mPopWindow.getWindow()) {
                // A transparent window background leaves only the layout's own background visible
                // around the content.
                mPopWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mPopWindow.setContentView(mContentView);
            mPopWindow.setOnDismissListener(this);
            // Fixes the content width at 270dp, converted to pixels for the screen's density.
            mContentView.getLayoutParams().width = UIUtils.dip2px(270);

        }


    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.live_foretell_share_pop_dialog;
    }

    @Override
    protected void initViews(View mContentView) {
        mTitleTextView = (TextView) mContentView.findViewById(org.velreren.card.v3.R.id.title);
        uploaderNameText = (TextView) mContentView.findViewById(R.id.uploader_name);
        cancelLayout = (LinearLayout) mContentView.findViewById(R.id.dialog_cancel);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the dialog directly still triggers onDismiss, so the outside listener
                // is told.
                mPopWindow.dismiss();
            }
        });
        startTimeText = (TextView) mContentView.findViewById(R.id.start_time);
        paopaoLayout = (LinearLayout) mContentView.findViewById(R.id.paopao);
        wechatLayout = (LinearLayout) mContentView.findViewById(R.id.wechat);
        pyquanLayout = (LinearLayout) mContentView.findViewById(R.id.pyquan);
        weiboLayout = (LinearLayout) mContentView.findViewById(R.id.weibo);
        paopaoLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        pyquanLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        stateLayout = (LinearLayout) mContentView.findViewById(R.id.state);
        leftImage = (ImageView) mContentView.findViewById(R.id.left_image);
        mRightText = (TextView) mContentView.findViewById(R.id.right_text);


    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
        // Any missing link in event → data leaves shareEntity null, so the title, host and time
        // views keep their layout defaults.
        if (null != data && null != data.getEvent() && null != data.getEvent().data) {
            String id = data.getEvent().data.id;
            String title = data.getEvent().data.title;
            String uploader_name = data.getEvent().data.uploader_name;
            String share_url = data.getEvent().data.share_url;
            String state = data.getEvent().data.state;
            String img = data.getEvent().data.img;
            String start_time = data.getEvent().data.start_time;

            //share
            String provider = data.getEvent().data.provider;
            shareEntity = new ShareEntity();
            shareEntity.setShowPaoPao(true);
            // Must come after shareEntity is created, because the private overload writes into it.
            bindData(title, uploader_name, start_time, share_url, img, id);


        }


        final Block block = CardDataUtils.getBlock(data);
        // Needs exactly two buttons: index 0 means "booked" and index 1 means "book". If neither
        // is marked default, the row keeps its layout look but still gets the listener.
        if (block != null && CollectionUtils.equalSize(block.buttonItemList, 2)) {
            final Button firstButton = block.buttonItemList.get(0);
            final Button secondButton = block.buttonItemList.get(1);
            //第一个按钮为已预约，第二个按钮为预约
            if (firstButton.isDefault()) {
                //has_foretell
                leftImage.setImageResource(R.drawable.live_foretell_ic_duihao);
                mRightText.setText(R.string.live_foretell_have_button);
            } else if (secondButton.isDefault()) {
                leftImage.setImageResource(R.drawable.live_foretell_ic_clock);
                mRightText.setText(R.string.live_foretell_not_have_button);
            }
            // The listener checks isDefault again on each click rather than using the state at
            // bind time, so it follows whichever button is default at that moment.
            stateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tagging the view with this dialog is what lets bindButton find these views
                    // later from the same view.
                    v.setTag(LiveForetellPopDialog.this);
                    // Booked sends the first button's event with rseat "bookCancel"; not booked
                    // sends the second button's event with rseat "book".
                    if (firstButton.isDefault()) {
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("block", "itemDetail");
                        bundle.putCharSequence("rseat", "bookCancel");
                        //取消预约的pingback
                        onViewClick(v, mAdapter, mViewHolder, "click_event", firstButton.getClickEvent(), block, firstButton, mEventData, bundle, 0, true);

                    } else if (secondButton.isDefault()) {

                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("block", "itemDetail");
                        bundle.putCharSequence("rseat", "book");
                        //预约的pingback
                        onViewClick(v, mAdapter, mViewHolder, "click_event", secondButton.getClickEvent(), block, secondButton, mEventData, bundle, 0, true);

                    }
                }
            });
        }

        return false;
    }


    /**
     * Host and start time are only set when non-empty, so an empty value leaves the layout's text
     * in place instead of a bare label. The share description reuses the host name.
     */
    private void bindData(String title, String uploader_name, String start_time, String share_url, String img, String id) {
        mTitleTextView.setText(title);
        if (!TextUtils.isEmpty(uploader_name)) {
            uploaderNameText.setText("主播：" + uploader_name);
        }
        if (!TextUtils.isEmpty(start_time)) {
            startTimeText.setText("开始时间：" + start_time);
        }
        //分享实体
        shareEntity.setId(id);
        shareEntity.setName(title);
        shareEntity.setShareUrl(share_url);
        shareEntity.setIcon(img);
        shareEntity.setDesc(uploader_name);

    }


    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        mPopWindow.dismiss();

    }

    @Override
    public boolean show(View v) {

        // Null only when the constructor had no content view to put in a dialog.
        if (mPopWindow == null) {
            return false;
        }
        mPopWindow.show();
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Without event data there is nothing to share, so every share target is ignored.
        if (shareEntity == null) {
            return;
        }
        int i = v.getId();

        // Each target sets a platform key and an rseat label; the rpage and block labels are the
        // same for all four.
        if (i == R.id.paopao) {

            shareEntity.setPlatform("paopao");
            String rseat = "sharePaoPao";
            setSharePingback("live_center.book", "itemDetail", rseat);

        } else if (i == R.id.weibo) {

            shareEntity.setPlatform("xlwb");
            String rseat = "shareWeibo";
            setSharePingback("live_center.book", "itemDetail", rseat);

        } else if (i == R.id.wechat) {

            shareEntity.setPlatform("wechat");
            String rseat = "shareWxFri";
            setSharePingback("live_center.book", "itemDetail", rseat);

        } else if (i == R.id.pyquan) {

            shareEntity.setPlatform("wechatpyq");
            String rseat = "shareWxMoments";
            setSharePingback("live_center.book", "itemDetail", rseat);

        }
        // The entity is handed on only if a share helper is registered, so with none the click
        // just updates the entity's fields.
        if (CardContext.getShareUtil() != null) {
            CardContext.getShareUtil().share(shareEntity);
        }


    }

    /**
     * Writes the click-tracking labels into the entity, so they travel with the share request.
     */
    private void setSharePingback(String rpage, String block, String rseat) {
        shareEntity.setRpage(rpage);
        shareEntity.setBlock(block);
        shareEntity.setRseat(rseat);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards to the window-level listener, handing over this popup rather than the Dialog.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }
}
