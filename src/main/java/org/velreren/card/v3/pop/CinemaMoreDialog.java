/*
 * Shows a wrap-content popup listing every default button of the event's first block as a tag in a
 * three-column grid, under a bold description. bindData filters the buttons and hands them to
 * TagAdapter. TagAdapter renders each button using the dialog's event data, view holder and card
 * adapter. show measures the content to decide whether it fits below the anchor icon, aims the
 * arrow at the icon with a right margin, and centres the popup horizontally. Dimming and dismissal
 * work the same way as in the feed variant, but this popup asks for video to pause while it is
 * shown.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.widget.LinkageButtonView;
import org.velreren.video.card.R;

public class CinemaMoreDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    private View mArrowUp;
    private View mArrowDown;
    private View mContainer;
    private PopupWindow mPopWindow;
    private TextView mDesc;
    private RecyclerView mRecyclerView;
    private TagAdapter mTagAdapter;

    public CinemaMoreDialog(Context cx, ICardAdapter cardAdapter, AbsViewHolder cardViewHolder, EventData data) {
        super(cx, cardAdapter, cardViewHolder, data);
        if (mContentView != null) {
            // Because the popup wraps its content, its real size is only known after show measures
            // mContentView.
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int getContentViewCornerWidth() {
        return UIUtils.dip2px(10f);
    }

    private void layoutArrow(boolean isUp, int margin) {
        // Clamps the arrow's right margin to at least the 10 dp corner width. A negative margin
        // computed in show (icon near the right edge) therefore becomes 10 dp.
        margin = Math.max(margin, getContentViewCornerWidth());
        if (isUp) {
            mArrowDown.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mArrowUp.getLayoutParams()).rightMargin = margin;
            // Setting the mutated params back makes the arrow re-lay out with the new margin.
            mArrowUp.setLayoutParams(mArrowUp.getLayoutParams());
            mArrowUp.setVisibility(View.VISIBLE);
        } else {
            mArrowUp.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mArrowDown.getLayoutParams()).rightMargin = margin;
            mArrowDown.setLayoutParams(mArrowDown.getLayoutParams());
            mArrowDown.setVisibility(View.VISIBLE);
        }
        mContainer.setBackgroundResource(R.drawable.shape_cinema_more_pop_bg);
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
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
        // mTagAdapter is null when the layout has no tag list; bindData still returns true then.
        // It also returns true with an empty button list, which leaves the grid empty.
        if (mTagAdapter != null) {
            mTagAdapter.setTags(buttons);
            mTagAdapter.notifyDataSetChanged();
        }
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
        return R.layout.card_pop_cinema_more;
    }

    @Override
    protected void initViews(View rootView) {
        mArrowUp = rootView.findViewById(R.id.pop_arrow_up);
        mArrowDown = rootView.findViewById(R.id.pop_arrow_down);
        mContainer = rootView.findViewById(R.id.context_layout);

        mDesc = (TextView) rootView.findViewById(R.id.desc);
        mDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.tag_content);
        if (mRecyclerView == null) {
            return;
        }
        mTagAdapter = new TagAdapter(this);
        // Three columns, laid out vertically without reversal.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 3, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mTagAdapter);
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

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    public boolean show(View anchorView) {
        if (mPopWindow == null || !canPop() || anchorView == null || mContentView == null) {
            return false;
        }
        if (!(anchorView instanceof ButtonView)) {
            return false;
        }
        // This first measure supplies the measured width and height used for the margin and the
        // up/down decision. A failure is reported, rethrown only in debug builds, and otherwise
        // show carries on with whatever sizes were measured before.
        try {
            mContentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        } catch (Exception e) {
            CardV3ExceptionHandler.onEventException(e, mEventData, "card_event_exception");
            if (CardContext.isDebug()) {
                throw e;
            }
        }

        ButtonView buttonView = (ButtonView) anchorView;
        ImageView firstIcon = buttonView.getFirstIcon();
        int[] xy = new int[2];
        firstIcon.getLocationOnScreen(xy);
        int[] sc = ScreenUtils.getScreenSize(anchorView.getContext());

        // Gap from the icon's right edge to the screen edge, minus the gap from the centred
        // content's right edge to the screen edge, minus the corner width. Screen 1080, icon x 700
        // and width 60 give 320; content width 800 gives (1080-800)/2 = 140; with a 30 px corner
        // the result is 320-140-30 = 150.
        int margin = (sc[0] - xy[0] - firstIcon.getWidth()) - (sc[0] - mContentView.getMeasuredWidth()) / 2 - getContentViewCornerWidth();
        // Opens below only if the space under the anchor is strictly larger than the measured
        // content height.
        boolean isUp = sc[1] - xy[1] - anchorView.getMeasuredHeight() > mContentView.getMeasuredHeight();
        layoutArrow(isUp, margin);
        // Measures again because switching arrow visibility in layoutArrow can change the content
        // height used for the above position.
        mContentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int contentHeight = mContentView.getMeasuredHeight();
        // Above: shifted up by the full content height, so the popup's bottom edge meets the
        // icon's top.
        int yOffset = isUp ? xy[1] + firstIcon.getHeight() : xy[1] - contentHeight;
        mPopWindow.setAnimationStyle(R.style.cinema_more_anim);
        // CENTER_HORIZONTAL with x 0 centres the popup, which is the same centring the margin
        // calculation assumes.
        mPopWindow.showAtLocation(firstIcon, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);

        if (anchorView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) anchorView.getContext(), 0.8F);
        }
        return true;
    }

    /**
     * Holds the dialog only through a WeakReference; once the dialog is collected, binding is
     * skipped.
     */
    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        WeakReference<CinemaMoreDialog> dialogRef;
        List<Button> tags;

        TagAdapter(CinemaMoreDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isNullOrEmpty(tags) ? 0 : tags.size();
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            // Does nothing if the dialog is gone or no tags are set, leaving the cell unbound.
            if (dialogRef == null || dialogRef.get() == null || CollectionUtils.isNullOrEmpty(tags)) {
                return;
            }
            CinemaMoreDialog dialog = dialogRef.get();
            // The dialog is attached to the cell's view before the default-state check, so it is
            // set even on cells that are not rendered.
            holder.buttonView.obj = dialog;
            Button button = tags.get(position);
            // 只处理默认状态数据
            if (button == null || !button.isDefault() || holder.buttonView == null) {
                return;
            }
            // Renders using the dialog's own event data, view holder and card helper, so the
            // dialog must still be alive at bind time.
            BlockRenderUtils.bindIconText(CardDataUtils.getBlockModel(dialog.mEventData),
                    dialog.mViewHolder, button, holder.buttonView,
                    -1, -1, dialog.mAdapter.getCardHelper(), false);
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is a wrap-content LinkageButtonView created in code, not inflated.
            LinkageButtonView buttonView = new LinkageButtonView(parent.getContext());
            buttonView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TagViewHolder(buttonView);
        }

        /**
         * Keeps the given list as-is; the caller must call notifyDataSetChanged, as bindData does.
         */
        public void setTags(List<Button> tags) {
            this.tags = tags;
        }

        static class TagViewHolder extends RecyclerView.ViewHolder {

            LinkageButtonView buttonView;

            TagViewHolder(View itemView) {
                super(itemView);
                buttonView = (LinkageButtonView) itemView;
            }
        }
    }
}
