/*
 * Shows a small popup beside a like button that invites the user to share, with an arrow
 * background that points up or down depending on where the anchor sits on screen. initViews looks
 * up the text, done and cancel views in the inflated layout, and bindData fills them from the
 * event's block: the first meta becomes the description, and the buttons are split into one cancel
 * button and one done button by id. show proceeds only when BizConfig allows the guide, then pop
 * measures the content, picks the arrow side, shows the window, records one show and schedules an
 * automatic dismiss after 5000 ms. Only a dismiss caused by the cancel click is counted as a
 * close.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v3.widget.PopupWindow;
import org.velreren.card.v3.biz.BizConfig;
import org.velreren.video.card.R;

/**
 * 推荐页视频页我的点赞引导分享弹层
 */

public class FeedLikePopShareGuide extends AbsCardPopWindow implements View.OnClickListener {
    /**
     * mBtnCancel is the only view given this class as its click listener; mBtnDone is bound for
     * icon and text only.
     */
    private ButtonView mBtnDone, mBtnCancel;
    private MetaView mDesc;
    private View mContainer;
    /**
     * 请修改item id 为该值
     */
    private static final String BUTTON_KEY_CANCEL = "cancel";

    /**
     * Returns the first non-null button whose id equals BUTTON_KEY_CANCEL when isCancelButton is
     * true, or else the first whose id differs from it. A null block, an empty list or no match
     * gives null. Example: ids [share, cancel] give the second button for the cancel lookup and
     * the first for the done lookup; a button with a null id counts as a non-cancel button.
     */
    private Button findButton(Block block, boolean isCancelButton) {
        if (block == null) {
            return null;
        }
        if (CollectionUtils.isNullOrEmpty(block.buttonItemList)) {
            return null;
        }
        for (Button button : block.buttonItemList) {
            if (button != null) {
                if (isCancelButton) {
                    if (TextUtils.equals(button.id, BUTTON_KEY_CANCEL)) {
                        return button;
                    }
                } else {
                    if (!TextUtils.equals(button.id, BUTTON_KEY_CANCEL)) {
                        return button;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stays null when the content view was not inflated; pop and dismissPopWindow check for that.
     */
    private PopupWindow mPopWindow;
    public FeedLikePopShareGuide(Context context, ICardAdapter adapter, AbsViewHolder absViewHolder, EventData eventData) {
        super(context,adapter,absViewHolder,eventData);
        //noinspection ConstantConditions
        if (mContentView != null) {
            // Focusable and outside-touchable, so a tap outside the content can close the window;
            // the transparent drawable leaves only the layout's own background visible.
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * true reports a close and false reports a show; both are skipped without error when no
     * BizConfig instance is available.
     */
    private void recordPopCount(boolean isClose) {
        BizConfig config = BizConfig.obtainInstance();
        if (config != null) {
            if (isClose) {
                config.onCloseLikeGuide();
            } else {
                config.onPopLikeGuideShow();
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param cardAdapter the basecard adapter
     * @param viewHolder  RecycleView ViewHolder
     * @param eventData   事件数据
     * @return 绑定数据是否成功
     */
    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        Block block = obtainBlock(eventData);
        if (block == null) {
            // Only a missing block fails the bind; a block without metas or buttons still returns
            // true and leaves those views as they are.
            return false;
        }
        if (CollectionUtils.valid(block.metaItemList)) {
            // Only the first meta is used; any further metas are ignored.
            Meta meta = block.metaItemList.get(0);
            bindIconText(cardAdapter, viewHolder, eventData, block, meta, mDesc);
        }
        Button cancelButton = findButton(block, true);
        if (cancelButton != null) {
            // Each found button is linked back to its block as both item and parentNode before it
            // is bound.
            cancelButton.item = block;
            cancelButton.parentNode = block;
            // The cancel button gets only an event binding and no icon or text binding, while the
            // done button below gets icon and text but no event binding.
            bindEvent(mBtnCancel, cardAdapter,viewHolder,block,cancelButton,eventData);
        }
        Button doneButton = findButton(block, false);
        if (doneButton != null) {
            doneButton.item = block;
            doneButton.parentNode = block;
            bindIconText(cardAdapter, viewHolder, eventData, block, doneButton, mBtnDone);
        }
        return true;
    }

    /**
     * 隐藏弹层
     *
     * @param type 隐藏的类型
     */
    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // Dismisses only while showing, so the delayed AUTO dismiss after a manual close does not
        // touch the window.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        // Only CLICK is counted as a close. Example: cancel tapped at 2 s reports one close; the
        // timer at 5 s calls again with AUTO and reports nothing.
        if (type == DismissFromType.CLICK) {
            recordPopCount(true);
        }
    }

    /**
     * 获取 XML 布局文件字符串
     *
     * @return xml布局文件字符串
     */
    @Override
    protected String getLayoutId() {
        return "card_pop_like_share_guide";
    }

    /**
     * 初始化数据
     *
     * @param contentView 根布局
     */
    @Override
    protected void initViews(View contentView) {
        mBtnDone = contentView.findViewById(R.id.btn_done);
        mBtnCancel = contentView.findViewById(org.velreren.card.v3.R.id.btn_cancel);
        mDesc = contentView.findViewById(R.id.guide_text);
        mContainer = contentView.findViewById(R.id.container);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * true selects the up-arrow background and false the down-arrow one; pop sets it before the
     * second measure so the new background is part of the measured size.
     */
    protected void layoutArrow(boolean arrowTop) {
        int id = arrowTop ? R.drawable.card_feed_share_guide_up_bg : R.drawable.card_feed_share_guide_down_bg;
        mContainer.setBackgroundResource(id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel view is compared; clicks from any other view are ignored.
        if (id == mBtnCancel.getId()) {
            dismissPopWindow(DismissFromType.CLICK);
        }
    }

    /**
     * 显示弹层
     * 在Android7.0上，需要计算location showAsDropDown才会生效
     */
    protected boolean pop(View anchor){
        // Needs a built window, base-class permission from canPop, an anchor and a content view;
        // otherwise nothing is shown and false is returned.
        if(mPopWindow != null && canPop() && anchor != null && mContentView != null){
            try {
                // A measure failure is reported with the event data and rethrown only in debug
                // builds; otherwise the method goes on.
                mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            }catch (Exception e){
                CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
                if(CardContext.isDebug()){
                    throw e;
                }
            }

            int [] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int arrowTop = ScreenUtils.getScreenSize(anchor.getContext())[1]/2;
            // An anchor in the upper half of the screen gets the popup below it with the up arrow.
            // Example: screen height 1920 gives a threshold of 960, so an anchor at y 400 sets
            // showAtTop.
            boolean showAtTop = location[1] < arrowTop;
            layoutArrow(showAtTop);
            mContentView.measure(0,0);
            // Content height plus 20 dp, used as the upward offset that places the popup above the
            // anchor.
            int normalHeight = mContentView.getMeasuredHeight() + UIUtils.dip2px(anchor.getContext(),20);
            int normalWidth;
            // The cast needs mDesc to sit in a RelativeLayout; the top margin is 25 dp for the up
            // arrow and 16 dp for the down arrow.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDesc.getLayoutParams();
            if(showAtTop) {
                normalWidth = UIUtils.dip2px(anchor.getContext(),125);
                if(layoutParams != null) {
                    layoutParams.topMargin = UIUtils.dip2px(anchor.getContext(),25);
                }
                // Outside API 24 and 25 the popup is shifted 125 dp left of the anchor; on those
                // two levels the anchor's screen coordinates are used as offsets instead, as the
                // method's note describes.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                    mPopWindow.showAsDropDown(anchor,-normalWidth ,0);
                }else{
                    // The integer division comes first: a content width of 402 gives 402/4 = 100,
                    // times 3 = 300, so an anchor at x 900 gives an offset of 600.
                    mPopWindow.showAsDropDown(anchor, x - mContentView.getMeasuredWidth()/4*3, y + anchor.getHeight());
                }
            }else {
                normalWidth = UIUtils.dip2px(anchor.getContext(),125);
                if(layoutParams != null) {
                    layoutParams.topMargin = UIUtils.dip2px(anchor.getContext(),16);
                }
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                    mPopWindow.showAsDropDown(anchor, -normalWidth, -normalHeight);
                }else{
                    mPopWindow.showAsDropDown(anchor, x - mContentView.getMeasuredWidth()/4*3, y - mContentView.getMeasuredHeight());
                }
            }
            // The show is recorded on the anchor's message queue after the window is shown.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    recordPopCount(false);
                }
            });
            // Auto-dismiss uses AUTO, so it closes the window without counting a close.
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPopWindow(DismissFromType.AUTO);
                }
            }, 5000);
            return true;
        }
        return false;
    }

    /**
     * 在显示弹层的时候是否暂停视频播放
     *
     * @return 暂停为 true, 继续播放为 false
     */
    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public boolean show(View anchor) {
        // When the anchor is a ButtonView whose first icon is visible, the popup is anchored to
        // that icon instead of the whole button.
        if (anchor instanceof ButtonView) {
            View view = ((ButtonView) anchor).getFirstIcon();
            if (view.getVisibility() == View.VISIBLE) {
                anchor = view;
            }
        }
        BizConfig config = BizConfig.obtainInstance();
        // A missing BizConfig or a negative shouldPopGuideOnLike keeps the popup hidden and
        // returns false.
        if (config != null && config.shouldPopGuideOnLike()) {
            return pop(anchor);
        }
        return false;
    }
}
