/*
 * Shows a small fixed-size popup next to a ButtonView's first icon, offering one action taken from
 * the event's first block. bindData picks the first default button that has click-event data,
 * draws it into mBtn and binds its click event to both the whole content view and the button. show
 * places the popup below the icon when there is enough room under the anchor and above it
 * otherwise, swaps the arrow, background and animation to match, dims the activity window to 0.8
 * and then sends a show pingback. onDismiss restores the window alpha to 1 and notifies
 * mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

public class CinemaFeedMoreDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener{

    private View mArrowUp;
    private View mArrowDown;
    private ButtonView mBtn;

    private View mContainer;

    private PopupWindow mPopWindow;

    private EventData mData;
    private ICardAdapter mAdapter;
    private Context mContext;
    private AbsViewHolder absViewHolder;

    public CinemaFeedMoreDialog(Context cx, ICardAdapter cardAdapter, AbsViewHolder cardViewHolder, EventData data) {
        super(cx, cardAdapter, cardViewHolder, data);
        if (mContentView != null) {
            // The popup is fixed at 170.5 x 54 dp, and show relies on the same 54 dp height to put
            // the popup directly above the icon.
            mPopWindow = new PopupWindow(UIUtils.dip2px(170.5f), UIUtils.dip2px(54f));
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            // A non-null background lets outside touches dismiss the window, and the colour keeps it
            // transparent.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // These fields are only set when a content view exists, which is also the only case in
            // which mPopWindow is created; without it, show returns false before it reads
            // mContext.
            this.mData = data;
            this.mAdapter = cardAdapter;
            mContext = cx;
            this.absViewHolder = cardViewHolder;
        }
    }

    private int getContentViewCornerWidth() {
        return UIUtils.dip2px(10f);
    }

    /**
     * isUp means the popup opens below the anchor, so the arrow points up at it; each direction
     * has its own container background drawable.
     */
    private void layoutArrow(boolean isUp) {
        if (isUp) {
            mArrowDown.setVisibility(View.GONE);
            mArrowUp.setVisibility(View.VISIBLE);
            mContainer.setBackgroundResource(R.drawable.shape_cinema_feed_more_pop_up);
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
            mContainer.setBackgroundResource(R.drawable.shape_cinema_feed_more_pop_down);
        }
    }

    /**
     * Sends the pingback only when the event carries a non-empty "blocks" List and a "tv_block"
     * string, the bound block's first button has id "remove", and the first entry of "blocks" is a
     * Block. Any other case returns silently.
     */
    private void sendShowPingback() {
        if (mData == null || mData.getEvent().getData("blocks") == null || mData.getEvent().getStringData("tv_block") == null) {
            return;
        }
        if (!(mData.getEvent().getData("blocks") instanceof List)) {
            return;
        }
        if (CollectionUtils.isNullOrEmpty(CardDataUtils.getBlock(mData).buttonItemList)) {
            return;
        }
        if (!"remove".equals(CardDataUtils.getBlock(mData).buttonItemList.get(0).id)) {
            return;
        }
        // The event data is untyped, so the raw List is checked again for emptiness before its
        // first element is read.
        List blocks = (List) mData.getEvent().getData("blocks");
        if (CollectionUtils.isNullOrEmpty(blocks)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("block", mData.getEvent().getStringData("tv_block"));

        if (blocks.get(0) instanceof Block) {
            CardV3PingbackHelper.sendBlockSectionShowPingback((Block) blocks.get(0), bundle);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
        // Returns false, so nothing is shown, when there is no event data, no block list, or no
        // usable button in the first block.
        if (data == null) {
            return false;
        }
        Event event = data.getEvent();
        if (event == null || event.data == null) {
            return false;
        }

        List<Block> blocks = event.data.blockList;
        if (CollectionUtils.isNullOrEmpty(blocks)) {
            return false;
        }

        Card card = CardDataUtils.getCard(data);
        if (card != null) {
            // The page theme is applied to the blocks before their buttons are read, which assumes
            // card.page is non-null whenever the card is.
            PageParserIntercepter.handleBlocks(blocks, card, card.page.getTheme());
        }

        Block block = blocks.get(0);
        List<Button> buttons = new ArrayList<Button>();
        // 只处理默认状态按钮数据
        if (CollectionUtils.valid(block.buttonItemList)) {
            for (Button button : block.buttonItemList) {
                if (button != null && button.isDefault() && button.getClickEvent() != null
                        && button.getClickEvent().data != null) {
                    buttons.add(button);
                }
            }
        }

        if (CollectionUtils.isNullOrEmpty(buttons)) {
            return false;
        }
        // Only the first qualifying button is rendered, even when several pass the filter.
        Button btn = buttons.get(0);
        BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(data), viewHolder, btn, mBtn,
                -1, -1, adapter.getCardHelper(), false);
        // Binding the same event to the container and to the button makes a tap anywhere in the
        // popup fire the same action.
        bindEvent(mContentView, adapter, viewHolder, block, btn, data, true);
        bindEvent(mBtn, adapter, viewHolder, block, btn, data, true);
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
        return R.layout.card_pop_cinema_feed_more;
    }

    @Override
    protected void initViews(View rootView) {
        mArrowUp = rootView.findViewById(R.id.pop_arrow_up);
        mArrowDown = rootView.findViewById(R.id.pop_arrow_down);
        mContainer = rootView.findViewById(R.id.content);

        mBtn = (ButtonView) rootView.findViewById(R.id.btn);
    }

    @Override
    public void onDismiss() {
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            // Undoes the 0.8 dimming that show applies to the activity window.
            changeWindowBackground((Activity) mContentView.getContext(), 1f);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Returning false lets video keep playing while this popup is open.
        return false;
    }

    @Override
    public boolean show(View anchorView) {
        if (mPopWindow == null || !canPop() || anchorView == null || mContentView == null) {
            return false;
        }
        if (!(anchorView instanceof ButtonView)) {
            return false;
        }

        ButtonView buttonView = (ButtonView) anchorView;
        ImageView firstIcon = buttonView.getFirstIcon();
        int[] xy = new int[2];
        firstIcon.getLocationOnScreen(xy);
        int[] sc = ScreenUtils.getScreenSize(anchorView.getContext());
        // Compares the pixels left below the anchor with 162 raw pixels plus the navigation bar
        // height. For example, screen height 2000, icon top 1500 and anchor height 100 give 400;
        // with a 120 px bar, 400 > 282, so the popup opens below.
        boolean isUp = sc[1] - xy[1] - anchorView.getMeasuredHeight() > (162 + UIUtils.getNaviHeight(mContext));
        layoutArrow(isUp);

        int yOffset;
        if (isUp) {
            // Below: the popup's top edge sits at the icon's bottom edge.
            yOffset = xy[1] + firstIcon.getHeight();
            mPopWindow.setAnimationStyle(R.style.cinema_more_dislike_anim_up);
        } else {
            // Above: the popup starts 54 dp above the icon top, so its bottom edge meets the icon.
            yOffset = xy[1] - UIUtils.dip2px(54f);
            mPopWindow.setAnimationStyle(R.style.cinema_more_dislike_anim_down);
        }

        // 距右边缘偏移17dp
        int xOffSet = UIUtils.dip2px(17f);
        // With Gravity.RIGHT the x offset is measured in from the right edge of the screen, and y
        // from the top.
        mPopWindow.showAtLocation(firstIcon, Gravity.TOP | Gravity.RIGHT, xOffSet, yOffset);

        if (anchorView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) anchorView.getContext(), 0.8F);
        }

        //should send pingback
        sendShowPingback();
        return true;
    }
}
