/*
 * Shows an ad feedback popup anchored to the first icon of a MetaView. bindData picks default tag
 * buttons, a trailing report button and a description from a Block, and show places the window
 * below or above that icon depending on the free screen space. The constructor wraps the base
 * class's content view in a PopupWindow only when that view exists. initViews feeds a two-column
 * grid through TagAdapter, which reads the dialog back through a weak reference. Showing dims the
 * activity window to 0.8, and onDismiss restores 1.0 before notifying the dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.widget.LinkageButtonView;
import org.velreren.video.card.R;

/**
 * 广告负反馈
 *
 */
public class AdNegativeFeedbackDialog_27 extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    /**
     * Visible when the window opens below the anchor; mArrowDown is its counterpart for opening
     * above, and layoutArrow keeps only one of the two visible.
     */
    private View mArrowUp;
    private View mArrowDown;
    /**
     * Content panel whose background drawable layoutArrow switches to match the arrow side.
     */
    private View mContainer;

    /**
     * Bound from the first Meta of whichever block bindData resolves.
     */
    private MetaView mDesc;
    /**
     * Bound to the last button of the block's button list, with that button's click event attached
     * through bindEvent.
     */
    private ButtonView mReport;

    private RecyclerView mRecyclerView;

    /**
     * Stays null when the base class has no content view; show then returns false and
     * dismissPopWindow does nothing.
     */
    private PopupWindow mPopWindow;

    /**
     * Null if the layout lacks the tag RecyclerView, and in that case bindData skips setting tags.
     */
    private TagAdapter mTagAdapter;

    public AdNegativeFeedbackDialog_27(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data);
        if (mContentView != null) {
            // Wrap-content sizing lets the window take the measured content size, and focusable
            // plus outside touch lets a tap outside dismiss it, which routes to this class's
            // onDismiss.
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            // A non-null background drawable is set so outside-touch dismissal works, and
            // transparency keeps the content's own background visible.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * true means the window sits below the icon, so the upward arrow points back at it and the
     * container gets the matching background; false mirrors this. Both arrow views and the
     * container must have been found in initViews, because they are used here without null checks.
     */
    private void layoutArrow(boolean isShowDown) {
        if (isShowDown) {
            mArrowUp.setVisibility(View.VISIBLE);
            mArrowDown.setVisibility(View.GONE);
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
        }
        int bgId = isShowDown ? R.drawable.shape_dislike_pop_bg : R.drawable.shape_dislike_pop_down_bg;
        mContainer.setBackgroundResource(bgId);
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        // Returning false means the popup has nothing to bind.
        if (data == null) {
            return false;
        }
        Event event = data.getEvent();
        Card card = CardDataUtils.getCard(data);

        if (event == null || event.data == null) {
            return false;
        }
        // The block comes from obtainBlock when it has buttons. Only when obtainBlock returns null
        // is a block parsed from pop_content instead.
        Block filterBlock = obtainBlock(data);
        if (filterBlock != null && CollectionUtils.valid(filterBlock.buttonItemList)) {
            //只取默认的几个tags
            List<Button> defaultTagList = new ArrayList<>();
            // The last button becomes the report button and the rest are tag candidates. For five
            // buttons, indexes 0 to 3 are candidates and index 4 goes to mReport. With a single
            // button the candidate list is empty and that button becomes the report button.
            List<Button> buttonItemList = filterBlock.buttonItemList.subList(0, filterBlock.buttonItemList.size() - 1);
            Button cancelButton = filterBlock.buttonItemList.get(filterBlock.buttonItemList.size() - 1);

            if (CollectionUtils.valid(buttonItemList)) {
                for (Button button : buttonItemList) {
                    // A button becomes a tag only if it is non-null, marked default, and has a
                    // click event whose data carries a non-empty name. Each kept tag gets the
                    // block as its item, and the block gets the current card.
                    if (button != null && button.isDefault() && button.getClickEvent() != null) {
                        if (button.getClickEvent().data != null && !TextUtils.isEmpty(button.getClickEvent().data.name)) {
                            button.item = filterBlock;
                            button.item.card = card;
                            defaultTagList.add(button);
                        }
                    }
                }
            }

            if (cancelButton != null) {
                cancelButton.item = filterBlock;
                // When the holder is a block view holder, the report button's parent node is the
                // block currently shown in that holder rather than the filter block.
                if (holder instanceof BlockModel.ViewHolder) {
                    cancelButton.parentNode = ((BlockModel.ViewHolder) holder).getCurrentBlockModel().getBlock();
                } else {
                    cancelButton.parentNode = filterBlock;
                }
                BlockRenderUtils.bindIconText(getBlockModel(data), holder, cancelButton, mReport,
                        -1, -1,
                        adapter.getCardHelper(), false);
                bindEvent(mReport, adapter, holder, filterBlock, cancelButton, data, null, true);
            }
            // setTags only swaps the list reference, so the adapter has to be told to redraw
            // afterwards.
            if (mTagAdapter != null) {
                mTagAdapter.setTags(defaultTagList);
                mTagAdapter.notifyDataSetChanged();
            }

        } else if (filterBlock == null && !TextUtils.isEmpty(event.data.pop_content)) {
            //如果不是通过event中的filterblock来渲染，直接使用pop_content来获取。
            List<Block> blocks = CardDataUtils.parserPop(event.data.pop_content);
            // Empty or unparsable pop_content ends binding with false.
            if (CollectionUtils.isNullOrEmpty(blocks)) {
                return false;
            }
            if (card != null) {
                // The parsed blocks go through the page parser interceptor with the card and its
                // page theme, but only when a card could be resolved from the event data.
                PageParserIntercepter.handleBlocks(blocks, card, card.page.getTheme());
            }
            // Only the first parsed block is used. On this path every button is a tag candidate:
            // no report button is split off, and the buttons' item and card are left as parsed.
            filterBlock = blocks.get(0);
            if (filterBlock != null && CollectionUtils.valid(filterBlock.buttonItemList)) {
                //只取默认的几个tags
                List<Button> defaultTagList = new ArrayList<>();
                if (CollectionUtils.valid(filterBlock.buttonItemList)) {
                    for (Button button : filterBlock.buttonItemList) {
                        if (button != null && button.isDefault() && button.getClickEvent() != null) {
                            if (button.getClickEvent().data != null && !TextUtils.isEmpty(button.getClickEvent().data.name)) {
                                defaultTagList.add(button);
                            }
                        }
                    }
                }

                if (mTagAdapter != null) {
                    mTagAdapter.setTags(defaultTagList);
                    mTagAdapter.notifyDataSetChanged();
                }
            }
        }

        // This runs for either block source, and only the first Meta is rendered into mDesc.
        if (filterBlock != null && CollectionUtils.valid(filterBlock.metaItemList)) {
            Meta meta = filterBlock.metaItemList.get(0);
            BlockRenderUtils.bindIconText(getBlockModel(data), holder, meta, mDesc, -1, -1,
                    adapter.getCardHelper(), false);
        }

        // true is returned even when no block was found, as long as the event had data.
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        // Only a showing window is dismissed, and the dismiss type is not used here.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_negative_feedback_dialog_27;
    }

    @Override
    protected void initViews(View contentView) {
        mArrowUp = contentView.findViewById(R.id.pop_arrow_up);
        mContainer = contentView.findViewById(R.id.context_layout);
        mDesc = (MetaView) contentView.findViewById(R.id.desc);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.tag_content);
        mReport = (ButtonView) contentView.findViewById(R.id.report);

        mArrowDown = contentView.findViewById(R.id.pop_arrow_down);

        if (mRecyclerView == null) {
            return;
        }
        mTagAdapter = new TagAdapter(this);

        // Two columns, so tags fill rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(contentView.getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mTagAdapter);
    }

    @Override
    public boolean show(View rootView) {

        // Showing is refused when the window was never created, canPop refuses, or there is no
        // anchor or content.
        if (mPopWindow == null || !canPop() || rootView == null || mContentView == null) {
            return false;
        }
        //先预测量下自己的大小
        try {
            // This first measurement gives the height used to choose the side. A failure is
            // reported with the event data and rethrown only in debug builds, so other builds
            // continue with whatever size was measured.
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        // rootView must be a MetaView; its first icon is the anchor whose screen position drives
        // placement.
        ImageView imageButton = ((MetaView) rootView).getFirstIcon(); //icon的位置
        int[] location = new int[2];
        imageButton.getLocationOnScreen(location);
        //计算rootView下面剩余的高度，看能否显示自己的高度。
        int remainheight = ScreenUtils.getScreenSize(rootView.getContext())[1] - location[1] - rootView.getMeasuredHeight();
        boolean isShowDown = remainheight > mContentView.getMeasuredHeight();
        layoutArrow(isShowDown);
        // Measured again because layoutArrow changed which arrow is visible and the container
        // background, and the new height is what upward placement uses.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int myHeight = mContentView.getMeasuredHeight();
        if (isShowDown) {
            // Below the anchor, the popup's top edge sits at the icon's bottom.
            int y = location[1] + imageButton.getHeight();
            mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
            mPopWindow.showAtLocation(imageButton, Gravity.TOP | Gravity.RIGHT, UIUtils.dip2px(20.0f), y);
        } else {
            // Above the anchor, the top edge is the icon top minus the popup height, e.g. 1500 −
            // 400 = 1100, so the popup ends at the icon. Both branches pin to the right edge with
            // a 20dp inset.
            int y = location[1] - myHeight;
            mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);

            mPopWindow.showAtLocation(imageButton, Gravity.TOP | Gravity.RIGHT, UIUtils.dip2px(20.0f), y);
        }
        // Dims only when the anchor lives in an Activity; onDismiss undoes it with 1.0 under the
        // same kind of check.
        if (rootView.getContext() instanceof Activity) {
            changeWindowBackground((Activity)rootView.getContext(), 0.8f);
        }
        return true;
    }

    @Override
    public void onDismiss() {
        if (mContentView != null && (mContentView.getContext() instanceof Activity)) {
            changeWindowBackground((Activity)mContentView.getContext(), 1.0f);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * Holds the dialog through a WeakReference so the adapter does not keep it reachable, and
     * binding is skipped once the dialog is collected.
     */
    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        List<Button> tags;
        WeakReference<AdNegativeFeedbackDialog_27> dialogRef;

        TagAdapter(AdNegativeFeedbackDialog_27 dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public int getItemCount() {
            // A null or empty list yields zero items, so an adapter created before bindData shows
            // nothing.
            return CollectionUtils.isNullOrEmpty(tags) ? 0 : tags.size();
        }

        @Override
        public void onBindViewHolder(TagViewHolder viewHolder, int position) {

            if (dialogRef == null || dialogRef.get() == null || CollectionUtils.isNullOrEmpty(tags)) {
                return;
            }

            AdNegativeFeedbackDialog_27 dialog = dialogRef.get();
            // The dialog is handed to the button view through obj before binding.
            viewHolder.linkageButton.obj = dialog;

            Button tag = tags.get(position);
            // Rendering reads the dialog's event data, view holder and card helper, which is why a
            // live dialog is required above.
            if (tag != null && tag.isDefault() && viewHolder.linkageButton != null) {
                BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(dialog.mEventData), dialog.mViewHolder, tag, viewHolder.linkageButton,
                        -1, -1,
                        dialog.mAdapter.getCardHelper(), false);
            }
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

            // Each cell is a bare LinkageButtonView sized to its content, and TagViewHolder casts
            // the item view back to that exact type.
            LinkageButtonView buttonView = new LinkageButtonView(viewGroup.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            buttonView.setLayoutParams(layoutParams);

            return new TagViewHolder(buttonView);
        }

        /**
         * Stores the caller's list by reference without notifying, so callers must call
         * notifyDataSetChanged.
         */
        public void setTags(List<Button> tags) {
            this.tags = tags;
        }

        static class TagViewHolder extends RecyclerView.ViewHolder {
            LinkageButtonView linkageButton;

            TagViewHolder(View itemView) {
                super(itemView);

                linkageButton = (LinkageButtonView) itemView;
            }
        }
    }
}
