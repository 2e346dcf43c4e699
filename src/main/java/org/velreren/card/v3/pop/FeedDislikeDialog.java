/*
 * Builds a popup offering dislike reasons for a feed item from the event's pop_content. The
 * content is parsed into blocks and, when a card is found, handled with the card's page theme.
 * Only the first block is used: its first meta fills the description, the default button of group
 * "0" becomes the done button carrying the event, and default buttons whose click event has a tag
 * fill a two-column grid of LinkageButtonViews linked to the done button. show places the popup
 * below or above the anchor depending on free space and switches arrow and background to match.
 * onDismiss reverses the window background change and notifies the dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.widget.LinkageButtonView;
import org.velreren.video.card.R;

/**
 * 热点feed的不喜欢PopWindow
 */

public class FeedDislikeDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    private PopupWindow mPopWindow;
    private View mArrowUp;
    private View mArrowDown;

    /**
     * Extra data for the done button's event, created once and reused on later binds.
     */
    private Bundle mBundle;

    public FeedDislikeDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);
        // Without a content view no window is created, and show then returns false.
        if (mContentView == null) {
            return;
        }
        mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(mContentView);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setOnDismissListener(this);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // mBtnDone is assigned in initViews, so it is non-null here only if initViews already ran
        // during the super constructor.
        if (mBtnDone != null) {
            mBtnDone.obj = this;
        }
    }

    private View mContainer;
    private MetaView mDesc;
    private LinkageButtonView mBtnDone;
    private RecyclerView mRecyclerView;

    private TagAdapter mTagAdapter;

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_hotspot_dislike_dialog;
    }

    @Override
    protected void initViews(View rootView) {
        mArrowUp = rootView.findViewById(R.id.pop_arrow_up);
        mContainer = rootView.findViewById(R.id.context_layout);
        mDesc = (MetaView) rootView.findViewById(R.id.desc);
        mBtnDone = (LinkageButtonView) rootView.findViewById(R.id.dislike_button);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.tag_content);
        mArrowDown = rootView.findViewById(R.id.pop_arrow_down);

        // Without the grid view no TagAdapter is created, and bindData then skips filling tags.
        if (mRecyclerView == null) {
            return;
        }
        // The adapter holds the dialog only through a weak reference.
        mTagAdapter = new TagAdapter(this);
        // Two tags per row.
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTagAdapter);
    }

    /**
     * Returns the first button flagged as default, or the first button in the list when none is
     * flagged, and null for a null or empty list. Example: [A, B(default), C] gives B, and [A, B]
     * gives A.
     */
    private Button getDefaultButton(List<Button> buttonList) {
        if (CollectionUtils.isNullOrEmpty(buttonList)) {
            return null;
        }

        Button des = buttonList.get(0);
        for (Button button : buttonList) {
            if (button.isDefault()) {
                des = button;
                break;
            }
        }
        return des;
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        if (eventData == null) {
            return false;
        }

        Event event = eventData.getEvent();
        if (event == null
                || event.data == null
                || TextUtils.isEmpty(event.data.pop_content)) {
            return false;
        }

        // Parsing that yields no blocks ends binding with false before any view is touched.
        List<Block> blocks = CardDataUtils.parserPop(event.data.pop_content);
        if (CollectionUtils.isNullOrEmpty(blocks)) {
            return false;
        }

        // When a card is found for the event, the parsed blocks are handled with that card's page
        // theme; otherwise they are used as parsed.
        Card card = CardDataUtils.getCard(eventData);
        if (card != null) {
            PageParserIntercepter.handleBlocks(blocks, card, card.page.getTheme());
        }

        Block block = blocks.get(0);

        if (CollectionUtils.valid(block.metaItemList)) {
            Meta meta = block.metaItemList.get(0);

            // Only the first meta is shown, as icon and text in the description view.
            BlockRenderUtils.bindIconText(getBlockModel(eventData), viewHolder, meta,
                    mDesc, -1, -1, adapter.getCardHelper(), false);
        }

        if (block.buttonItemMap != null) {
            // Only group "0" of the button map is consulted for the done button.
            Button btn = getDefaultButton(block.buttonItemMap.get("0"));
            if (btn != null) {
                BlockRenderUtils.bindIconText(getBlockModel(eventData), viewHolder, btn,
                        mBtnDone, -1, -1, adapter.getCardHelper(), false);

                if (mBundle == null) {
                    mBundle = new Bundle();
                }
                // The bundle sent with the done button's event carries block=dislike_reason on
                // every bind.
                mBundle.putString("block", "dislike_reason");

                bindEvent(mBtnDone, adapter, viewHolder,
                        block, btn, eventData, mBundle, true);
            }
        }

        List<Button> buttonList = new ArrayList<>();
        if (CollectionUtils.valid(block.buttonItemList)) {
            // A button becomes a tag only if it is default and its click event data has a
            // non-empty tag; all others are dropped here.
            for (Button button : block.buttonItemList) {
                if (button != null && button.isDefault() && button.getClickEvent() != null
                        && button.getClickEvent().data != null && !TextUtils.isEmpty(button.getClickEvent().data.tag)) {
                    buttonList.add(button);
                }
            }
        }

        if (mTagAdapter != null) {
            // The filtered list replaces the previous tags, so an empty list clears the grid.
            mTagAdapter.setTags(buttonList);
            mTagAdapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType status) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public boolean show(View view) {
        // canPop comes from the base class and can prevent showing.
        if (mPopWindow == null || !canPop() || view == null || mContentView == null) {
            return false;
        }

        try {
            // measure(0, 0) passes UNSPECIFIED specs, so the popup reports its natural size for
            // the placement maths below. A failure is reported, and rethrown only in debug builds.
            mContentView.measure(0, 0);
        } catch (Exception e) {
            CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
            if (CardContext.isDebug()) {
                throw e;
            }
        }

        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        int screenHeight = ScreenUtils.getScreenSize(view.getContext())[1];
        int offsetMargin = UIUtils.dip2px(11.5f);
        // True when the space below the anchor is larger than the popup, in which case the popup
        // drops below with the up arrow. Example: a 1920px screen with the anchor at y 1500 and
        // 60px tall leaves 360px; a 400px popup does not fit there, so it opens above.
        boolean showUp = screenHeight - pos[1] - view.getMeasuredHeight() > mContentView.getMeasuredHeight();
        layoutArrow(showUp);
        if (showUp) {
            // Shifting left by the popup width minus half the anchor width puts the popup's right
            // edge on the anchor's horizontal centre, e.g. 600 - 100 / 2 = 550px. The 11.5dp
            // upward shift makes the popup overlap the anchor by that amount.
            int xoffset = mContentView.getMeasuredWidth() - view.getWidth() / 2;
            int drawablePadding = offsetMargin;
            mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_anim);
            mPopWindow.showAsDropDown(view, -xoffset, -drawablePadding);
        } else {
            // Moving up by popup height plus anchor height would put the popup's bottom on the
            // anchor's top. Subtracting 8dp and 11.5dp lowers it by 19.5dp so that it overlaps the
            // anchor.
            int yoffset = mContentView.getMeasuredHeight() + view.getHeight() - UIUtils.dip2px(8f) - offsetMargin;
            int xoffset = mContentView.getMeasuredWidth() - view.getWidth() / 2;
            mPopWindow.setAnimationStyle(R.style.feed_video_icon_more_up_anim);
            mPopWindow.showAsDropDown(view, -xoffset, -yoffset);
        }


        // The 0.8f passed here is undone by the 1.0f call in onDismiss.
        if (view.getContext() instanceof Activity) {
            changeWindowBackground(((Activity) view.getContext()), 0.8f);
        }

        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public void onDismiss() {
        // Runs whenever the PopupWindow is dismissed, including by an outside touch, so the
        // background value is put back each time.
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground(((Activity) mContentView.getContext()), 1.0f);
        }

        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * Exactly one arrow is visible, and the container background switches to the shape for that
     * direction.
     */
    private void layoutArrow(boolean showUp) {
        if (showUp) {
            mArrowUp.setVisibility(View.VISIBLE);
            mArrowDown.setVisibility(View.GONE);
        } else {
            mArrowUp.setVisibility(View.GONE);
            mArrowDown.setVisibility(View.VISIBLE);
        }

        int bgRes = showUp ? R.drawable.shape_dislike_pop_bg : R.drawable.shape_dislike_pop_down_bg;
        mContainer.setBackgroundResource(bgRes);
    }

    /**
     * Binds each tag button into a LinkageButtonView linked to the dialog's done button. It reads
     * the dialog's event, view holder and adapter through the weak reference, and binds nothing
     * once the dialog is gone.
     */
    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        WeakReference<FeedDislikeDialog> dialogRef;
        List<Button> tags;

        TagAdapter(FeedDislikeDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int glViewType) {
            // Rows are created in code rather than inflated, each one a wrap-content
            // LinkageButtonView.
            LinkageButtonView lbv = new LinkageButtonView(viewGroup.getContext());
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lbv.setLayoutParams(params);
            return new TagViewHolder(lbv);
        }

        @Override
        public void onBindViewHolder(TagViewHolder tagViewHolder, int position) {
            if (dialogRef == null || dialogRef.get() == null || CollectionUtils.isNullOrEmpty(tags)) {
                return;
            }

            FeedDislikeDialog dialog = dialogRef.get();
            Button button = tags.get(position);
            // Non-default buttons are skipped, although bindData already filters them out.
            if (button == null || !button.isDefault() || tagViewHolder.linkageButton == null) {
                return;
            }

            tagViewHolder.linkageButton.setLinkView(dialog.mBtnDone);
            BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(dialog.mEventData), dialog.mViewHolder, button,
                    tagViewHolder.linkageButton, -1, -1, dialog.mAdapter.getCardHelper(), false);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isNullOrEmpty(tags) ? 0 : tags.size();
        }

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
