/*
 * Shows a compact popup beside a ButtonView anchor, offering one action taken from the event's
 * first block, and places it above or below the anchor depending on the free screen space.
 * bindData filters that block's buttons and binds the first usable one into mBtn and onto the
 * whole content view. show measures the anchor's icon, picks a side, shows the matching arrow and
 * dims the activity window. Dismissal by tap, by outside touch or through dismissPopWindow lands
 * in onDismiss, which restores full window brightness and notifies the inherited dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

public class VipFeedMoreDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    private PopupWindow mPopWindow;
    private View mArrowUp;
    private View mArrowDown;
    private ButtonView mBtn;

    public VipFeedMoreDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, cardAdapter, viewHolder, eventData);
        if (mContentView != null) {
            // Fixed size of 158dp by 54dp. show reuses the 54dp height when it places the popup
            // above the anchor.
            mPopWindow = new PopupWindow(UIUtils.dip2px(158), UIUtils.dip2px(54));
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_vip_feed_more;
    }

    @Override
    protected void initViews(View view) {
        mArrowUp = view.findViewById(R.id.pop_arrow_up);
        mArrowDown = view.findViewById(R.id.pop_arrow_down);
        mBtn = (ButtonView) view.findViewById(R.id.btn);
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        if (eventData == null) {
            return false;
        }
        Event event = eventData.getEvent();
        if (event == null || event.data == null) {
            return false;
        }
        List<Block> blocks = event.data.blockList;
        if (CollectionUtils.isNullOrEmpty(blocks)) {
            return false;
        }
        // When a card can be found for this event, the blocks go through handleBlocks with the
        // page theme before any button is read.
        Card card = CardDataUtils.getCard(eventData);
        if (card != null) {
            PageParserIntercepter.handleBlocks(blocks, card, card.page.getTheme());
        }
        Block cardModel = blocks.get(0);

        List<Button> buttonItemList = new ArrayList<>();
        if (CollectionUtils.valid(cardModel.buttonItemList)) {
            for (Button btn : cardModel.buttonItemList) {
                // A button qualifies only if it is the default one and carries a click event with
                // data. Only the first qualifying button is used. With none, bindData returns
                // false.
                if (btn != null && btn.isDefault() && btn.getClickEvent() != null && btn.getClickEvent().data != null) {
                    buttonItemList.add(btn);
                }
            }
        }
        if (buttonItemList.isEmpty()) {
            return false;
        }
        Button button = buttonItemList.get(0);
        BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(eventData), viewHolder, button, mBtn, -1, -1, cardAdapter.getCardHelper(), true);
        // Binding the same event to the content view and to mBtn makes a tap anywhere in the popup
        // trigger the button's action.
        bindEvent(mContentView, cardAdapter, viewHolder, cardModel, button, eventData, true);
        bindEvent(mBtn, cardAdapter, viewHolder, cardModel, button, eventData, true);
        return true;
    }

    /**
     * true shows the up arrow, for a popup placed below the anchor; false shows the down arrow,
     * for one placed above.
     */
    private void layoutArrow(boolean abattis) {
        if (abattis) {
            mArrowDown.setVisibility(View.GONE);
            mArrowUp.setVisibility(View.VISIBLE);
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean show(View anchor) {
        // Only ButtonView anchors are accepted, because positioning uses their first icon; canPop
        // comes from the base class.
        if (mPopWindow != null && canPop() && anchor != null && mContentView != null && anchor instanceof ButtonView) {

            ImageView btnIcon = ((ButtonView) anchor).getFirstIcon();
            int[] location = new int[2];
            btnIcon.getLocationOnScreen(location);
            int screenHeight = ScreenUtils.getScreenSize(anchor.getContext())[1];
            int btnHeight = anchor.getMeasuredHeight();
            int containerHeight = location[1];
            int y;
            boolean abattis = false;
            // The popup opens below the icon when the screen space under the icon, minus the
            // button height, exceeds the navigation bar height plus 162 px. Otherwise it sits 54dp
            // plus a 5dp gap above the icon's top. Example: screen 1920, icon top 1500, button 60,
            // navigation 120 gives 1920 - 1500 - 60 = 360, which is more than 282, so it opens
            // below at 1500 + icon height + 5dp.
            if (screenHeight - containerHeight - btnHeight > UIUtils.getNaviHeight(mContext) + 162) {
                y = containerHeight + btnIcon.getHeight() + UIUtils.dip2px(5f);
                abattis = true;
            } else {
                y = containerHeight - UIUtils.dip2px(54f) - UIUtils.dip2px(5f);
            }
            layoutArrow(abattis);
            mPopWindow.setAnimationStyle(R.style.cinema_more_anim);
            mPopWindow.showAtLocation(btnIcon, Gravity.RIGHT | Gravity.TOP, UIUtils.dip2px(3f), y);
            if (anchor.getContext() instanceof Activity) {
                // Dims the host window to 0.8 while the popup is up; onDismiss sets it back to 1.
                changeWindowBackground((Activity) anchor.getContext(), 0.8f);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // The guard makes a repeated dismiss, or a dismiss when no popup was built, do nothing.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public void onDismiss() {
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) mContentView.getContext(), 1f);
        }

        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }
}
