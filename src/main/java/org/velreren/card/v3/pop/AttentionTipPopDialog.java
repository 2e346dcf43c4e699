/*
 * Shows a small non-focusable tip popup near the bottom of the screen with text from the page's
 * "ichannel_guide" value, and closes it on tap or after five seconds. The constructor builds the
 * popup around the content view, show positions it and starts the timer, and TimerHandler
 * dismisses it when the timer message arrives. onDismiss, registered as the popup's listener,
 * notifies mDismissListener and drops any pending timer message.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.handler.AbsHandler;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.video.card.R;

public class AttentionTipPopDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    protected TextView tipView;
    private long mStayTimeInMillis = 0;
    private boolean isCanceling = true;

    /**
     * Message code for the auto-close timer; show removes earlier copies before posting it, so at
     * most one is pending.
     */
    private static final int CLOSE_ATTENTION_POP_WINDOW = -101;
    /**
     * Holds this dialog so the handler can call dismissPopWindow on it when the timer fires.
     */
    private TimerHandler timerHandler = new TimerHandler(this);

    public AttentionTipPopDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder holder, EventData eventData) {
        super(context, cardAdapter, holder, eventData, false);

        // Without a content view no popup is created, and show then returns false.
        if (mContentView != null) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            // Not focusable, so the popup does not take key focus from the screen below; outside
            // touch follows dismiss-on-touch, which this constructor passes as false.
            mPopWindow.setFocusable(false);
            mPopWindow.setOutsideTouchable(mDismissOnTouch);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setAnimationStyle(R.style.hotspot_share_show_anim);
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_attention_tip_pop_dialog;
    }

    @Override
    protected void initViews(View rootView) {
        tipView = (TextView) rootView.findViewById(R.id.tip_view);
        Page page = CardDataUtils.getPage(mEventData);
        // With no page, the tip keeps its layout text and gets no click handler.
        if (page == null) {
            return;
        }
        String guideStr = page.getVauleFromKv("ichannel_guide");
        // An empty value keeps the layout's default text.
        if (!TextUtils.isEmpty(guideStr)) {
            tipView.setText(guideStr);
        }

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow(DismissFromType.CLICK);
            }
        });
    }

    @Override
    protected boolean bindData(ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public boolean show(View anchorView) {
        // canPop comes from the base class; if any check fails, show returns false and nothing is
        // shown.
        if (mPopWindow == null || !canPop() || anchorView == null) {
            return false;
        }

        // Splits the screen into five columns and takes the centre of the second, less 38dp; on a
        // 1080px screen at 3x density this gives 216 + 108 - 114 = 210px from the left.
        int itemW = ScreenUtils.getScreenWidth() / 5;
        int xOffset = itemW + itemW / 2 - UIUtils.dip2px(38f);
        // Lifts the popup 54dp above the navigation bar.
        int yOffset = UIUtils.dip2px(54f) + CardVideoUtils.getNavigationBarHeight(mContext);

        mPopWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, xOffset, yOffset);
        mStayTimeInMillis = System.currentTimeMillis();

        // Removing the old message first restarts the 5000ms countdown when show is called again.
        timerHandler.removeMessages(CLOSE_ATTENTION_POP_WINDOW);
        timerHandler.sendEmptyMessageDelayed(CLOSE_ATTENTION_POP_WINDOW, 5000);
        return true;
    }

    @Override
    protected boolean onViewClick(View view, ICardAdapter cardAdapter, AbsViewHolder holder,
                                  String clickEvent, Event event, Block block, Element element, EventData eventData,
                                  Bundle bundle, int position) {
        // Marks the coming dismissal as click-driven; onDismiss resets the flag to true.
        isCanceling = false;
        return super.onViewClick(view, cardAdapter, holder, clickEvent, event, block, element, eventData, bundle, position);
    }

    @Override
    public void onDismiss() {
        boolean cancel = isCanceling;
        // Reset so the next dismissal counts as a cancel unless another view click comes first.
        isCanceling = true;
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
        // Drops a pending auto-close after a tap or any other dismissal.
        if (timerHandler != null) {
            timerHandler.removeMessages(CLOSE_ATTENTION_POP_WINDOW);
        }
    }

    @Override
    protected void dismissPopWindow(DismissFromType dismissFromType) {
        try {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
        } catch (Exception e) {
            // Exceptions from dismiss are rethrown only in debug builds and otherwise ignored.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Turns the timer message into an AUTO dismissal; other message codes are ignored.
     */
    static class TimerHandler extends AbsHandler<AttentionTipPopDialog> {
        public TimerHandler(AttentionTipPopDialog handlerObj) {
            super(handlerObj);
        }

        @Override
        public void handleMessage(AttentionTipPopDialog popDialog, Message msg) {
            if (msg.what == CLOSE_ATTENTION_POP_WINDOW) {
                popDialog.dismissPopWindow(DismissFromType.AUTO);
            }
        }
    }
}
