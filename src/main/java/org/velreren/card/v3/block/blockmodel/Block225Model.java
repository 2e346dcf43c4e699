/*
 * Binds a card block with a header button, a mark bubble and a row of three or four entry buttons.
 * Each entry can show a red dot, an update-remind arrow and a word bubble. onBindViewData reads
 * each entry's buttons from the block's button map under indexed keys ("entry_btn_i",
 * "tips_btn_i", "msg_btn_i", "word_btn_i"). It decides on red dots and update reminders by
 * comparing a per-button date in shared preferences with today's date. Red-dot placement waits for
 * layout, where a one-shot global layout listener moves the dot next to the entry's icon.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.TimeUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.BubbleDrawable;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block225Model extends BlockModel<Block225Model.ViewHolder> {

    public Block225Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_225;
    }

    @Override
    public Block225Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block225Model.ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, final Block225Model.ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        viewHolder.mRootView.setBackgroundResource(R.drawable.block_225_shadow);
        // Set only when a mark button with non-empty text is found; it alone decides the mark
        // bubble's visibility at the end, so the bubble is hidden as well when the block has no
        // buttons.
        boolean hasMarkText = false;

        // Everything inside needs a bound button view and at least one button in the block data;
        // otherwise the bind only sets the shadow background and hides the mark bubble.
        if (CollectionUtils.valid(viewHolder.buttonViewList) && getBlock() != null
                && CollectionUtils.valid(getBlock().buttonItemList)) {
            Button button = getBlock().buttonItemList.get(0);
            ButtonView buttonView = viewHolder.buttonViewList.get(0);
            // Only the first button gets the green gradient bubble, and only when its id is
            // "right_btn_tennis"; any other first button keeps its default background.
            if (button != null && buttonView != null && "right_btn_tennis".equals(button.id)) {
                BubbleDrawable bubbleDrawable = new BubbleDrawable();
                bubbleDrawable.setStartColor(0xFF21D270);
                bubbleDrawable.setEndColor(0xFF60D837);
                bubbleDrawable.setShouldDrawRect(false);
                bubbleDrawable.setShadowY(1);
                bubbleDrawable.setShadowRadius(UIUtils.dip2px(1));
                buttonView.setBackgroundDrawable(bubbleDrawable);
            }
            Button markBtn = getDefaultButton(mBlock.buttonItemMap.get("mark_btn"));

            // The mark bubble is filled from the "mark_btn" entry and wired to its click event;
            // empty text leaves hasMarkText false.
            if (markBtn != null && !StringUtils.isEmpty(markBtn.text)) {
                viewHolder.mBubbleView.setText(markBtn.text);
                bindElementEvent(viewHolder, viewHolder.mBubbleView, markBtn);
                hasMarkText = true;
            }

            int buttonCount;
            // The fourth entry appears only when some button in the block has id "entry_btn_3";
            // otherwise its layout is hidden and the loop covers indexes 0 to 2.
            if (!showFourItem()) {
                viewHolder.subViewHolders[3].mParent.setVisibility(View.GONE);
                buttonCount = 3;
            } else {
                viewHolder.subViewHolders[3].mParent.setVisibility(View.VISIBLE);
                buttonCount = 4;
            }

            // The update-remind view is shared by all entries, so it is hidden first and shown by
            // any entry that qualifies; when several qualify, the last one bound sets its text and
            // click binding.
            viewHolder.mUpdateRemindView.setVisibility(View.GONE);
            // Kept across loop iterations: once any entry has created a listener, later entries'
            // bubbles are handed to that listener instead of registering a new one.
            Block225Model.OnGlobalLayoutListener onGlobalLayoutListener = null;
            for (int i = 0; i < buttonCount; ++i) {
                bindButton(viewHolder, mBlock.buttonItemMap,
                        viewHolder.subViewHolders[i].mButton, "entry_btn_" + i, null, helper, false);
                viewHolder.subViewHolders[i].mButton.getTextView().setPadding(0, UIUtils.dip2px(3), 0, 0);

                QiyiDraweeView redDot = viewHolder.subViewHolders[i].mRedDot;
                if (redDot != null) {
                    Button tipsBtn = getRedDotBtn(i);
                    // A red dot needs a "tips_btn_i" button with a background URL whose stored
                    // click date is not today; its position is set after layout because it depends
                    // on the icon's laid-out bounds.
                    if (shouldShowRedDot(tipsBtn)) {
                        String redDotUrl = getRedDotUrl(tipsBtn);
                        onGlobalLayoutListener = new Block225Model.OnGlobalLayoutListener(
                                viewHolder.subViewHolders[i].mButton, redDot, redDotUrl);
                        viewHolder.subViewHolders[i].mButton
                                .getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                    } else {
                        redDot.setVisibility(View.GONE);
                    }
                }
                QiyiDraweeView updateRemind = viewHolder.subViewHolders[i].mArrow;
                if (viewHolder.mUpdateRemindView != null) {
                    Button remindBtn = getUpdateRemindBtn(i);
                    // Shown when "msg_btn_i" has text and its stored date is not today; the
                    // arrow's image is loaded from the button's icon URL, which is set as the view
                    // tag before ImageLoader.loadImage.
                    if (shouldShowUpdateRemind(remindBtn)) {
                        viewHolder.mUpdateRemindView.setVisibility(View.VISIBLE);
                        bindButton(viewHolder, remindBtn, viewHolder.mUpdateRemindView, helper, false);
                        viewHolder.mUpdateRemindView.setText(remindBtn.text);
                        updateRemind.setVisibility(View.VISIBLE);
                        updateRemind.setTag(remindBtn.getIconUrl());
                        ImageLoader.loadImage(updateRemind);
                    } else {
                        updateRemind.setVisibility(View.GONE);
                    }
                }

                boolean showBubble = false;
                // Word bubble text comes from "word_btn_i"; with no such button or empty text, the
                // bubble is hidden below.
                Button bubbleButton = getBubbleBtn(i);
                if (bubbleButton != null && !StringUtils.isEmpty(bubbleButton.text)) {
                    TextView bubbleView = viewHolder.subViewHolders[i].mBubbleViewSub;
                    bubbleView.setText(bubbleButton.text);
                    showBubble = true;
                    // A new listener is registered only if none exists yet in this bind; for
                    // example, if entry 0 registered a red-dot listener, entry 2's bubble is
                    // stored on that same listener through setBubbleView.
                    if (onGlobalLayoutListener == null && viewHolder.subViewHolders[i].mButton != null) {
                        onGlobalLayoutListener = new Block225Model.OnGlobalLayoutListener(
                                viewHolder.subViewHolders[i].mButton, bubbleView);
                        viewHolder.subViewHolders[i].mButton
                                .getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                    } else {
                        if (null != onGlobalLayoutListener) {
                            onGlobalLayoutListener.setBubbleView(bubbleView);
                        }
                    }
                }
                viewHolder.subViewHolders[i].mBubbleViewSub.setVisibility(showBubble ? View.VISIBLE : View.GONE);

            }
        }
        viewHolder.mBubbleView.setVisibility(hasMarkText ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true on the first button whose id equals "entry_btn_3", skipping null buttons and
     * empty ids. It iterates the list directly, so buttonItemList must be non-null, as
     * onBindViewData checks before calling it.
     */
    private boolean showFourItem() {
        for (Button button : mBlock.buttonItemList) {
            if (button != null && !TextUtils.isEmpty(button.id) && button.id.equals("entry_btn_3")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs non-empty text and a stored date different from today's "yyyy-MM-dd" string; a button
     * never clicked has "" stored, so its reminder shows.
     */
    private boolean shouldShowUpdateRemind(Button button) {
        if (null == button) {
            return false;
        }
        String lastData = getLastClickDate(button);
        String nowDate = TimeUtils.formatDate("yyyy-MM-dd");

        return !android.text.TextUtils.isEmpty(button.text) && !nowDate.equals(lastData);
    }

    /**
     * Same date rule as shouldShowUpdateRemind, but it requires a non-empty background URL instead
     * of text.
     */
    private boolean shouldShowRedDot(Button button) {
        if (null == button) {
            return false;
        }
        String lastData = getLastClickDate(button);
        String nowDate = TimeUtils.formatDate("yyyy-MM-dd");

        return !android.text.TextUtils.isEmpty(getRedDotUrl(button)) && !nowDate.equals(lastData);
    }

    /**
     * Reads the date saved for this button id under the "card_block135_" key prefix, or "" when
     * nothing is stored; button must be non-null.
     */
    public String getLastClickDate(Button button) {
        String key = "card_block135_" + button.id;
        return SharedPreferencesFactory.get(CardContext.getContext(), key, "");
    }

    /**
     * Saves today's date under the key getLastClickDate reads, so this button id's red dot and
     * update remind stay hidden until the date changes.
     */
    public void setLastClickDate(Button button) {
        String date = TimeUtils.formatDate("yyyy-MM-dd");
        String key = "card_block135_" + button.id;
        SharedPreferencesFactory.set(CardContext.getContext(), key, date);
    }


    private Button getBubbleBtn(int i) {
        return getDefaultButton(mBlock.buttonItemMap.get("word_btn_" + i));
    }

    /**
     * Returns null when there is no button or no background.
     */
    private String getRedDotUrl(Button redBtn) {
        if (redBtn != null && redBtn.background != null) {
            return redBtn.background.getUrl();
        }
        return null;
    }

    private Button getRedDotBtn(int i) {
        return getDefaultButton(mBlock.buttonItemMap.get("tips_btn_" + i));
    }

    private Button getUpdateRemindBtn(int i) {
        return getDefaultButton(mBlock.buttonItemMap.get("msg_btn_" + i));
    }

    /**
     * Holds the mark bubble, the update-remind button (button2) shared by all entries, and four
     * sub-holders looked up from the layouts "layout1" to "layout4".
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Four slots, all filled in the constructor; onBindViewData uses slot 3 only when
         * showFourItem returns true.
         */
        private Block225Model.SubViewHolder[] subViewHolders = new Block225Model.SubViewHolder[4];
        private TextView mBubbleView;
        private ButtonView mUpdateRemindView;

        public ViewHolder(View itemView) {
            super(itemView);
            mBubbleView = (TextView) findViewById(R.id.block_225_bubble_text);
            mBubbleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(mBubbleView, new BubbleDrawable());
            mUpdateRemindView = (ButtonView) findViewById(R.id.button2);
            for (int i = 0; i < 4; ++i) {
                // "layoutN", with N from 1 to 4, fills slot N-1; each sub-layout must contain the
                // red dot, bubble, button and arrow views, or the calls below fail on null.
                View view = findViewByIdString("layout" + (i + 1));
                subViewHolders[i] = new SubViewHolder();
                subViewHolders[i].mParent = view;
                subViewHolders[i].mRedDot = (QiyiDraweeView) view.findViewById(R.id.block_225_sub_red_dot);
                subViewHolders[i].mBubbleViewSub = (TextView) view.findViewById(R.id.block_225_sub_bubble_text);
                subViewHolders[i].mBubbleViewSub.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                subViewHolders[i].mButton = (ButtonView) view.findViewById(R.id.block_225_sub_button);
                subViewHolders[i].mArrow = (QiyiDraweeView) view.findViewById(R.id.block_225_sub_arrow);
                // Each entry bubble gets an orange gradient with a light orange shadow and no
                // rectangle.
                BubbleDrawable bubbleDrawable = new BubbleDrawable();
                bubbleDrawable.setStartColor(0xFFFFA941);
                bubbleDrawable.setEndColor(0xFFFF701A);
                bubbleDrawable.setShadowColor(0x33FF7E00, 1f, 1f, 2f);
                bubbleDrawable.setShouldDrawRect(false);
                ViewCompat.setBackground(subViewHolders[i].mBubbleViewSub, bubbleDrawable);
            }
        }

        @Override
        protected void initImages() {
            // Four image views: the main "img", then the split images of layout2, layout3 and
            // layout4; layoutId is pre-incremented, so the loop runs for 2, 3 and 4 and layout1's
            // split is not added.
            imageViewList = new ArrayList<>(4);
            imageViewList.add((ImageView) findViewById(R.id.img));
            int layoutId = 1;
            while (layoutId < 4) {
                View view = findViewByIdString("layout" + (++layoutId));
                imageViewList.add((ImageView) view.findViewById(R.id.block_225_sub_split));
            }
        }

        @Override
        protected void initMetas() {
            // Three meta views are added; the constructor argument is only the initial capacity.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));

        }

        @Override
        protected void initButtons() {
            // A single button view (button1), which onBindViewData styles from the block's first
            // button.
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView);
        }
    }

    /**
     * Runs its work on the first global layout after registration, then unregisters itself from
     * the button's observer.
     */
    private static class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        ButtonView mButton;
        QiyiDraweeView mRedDot;
        String mRedDotUrl;
        TextView mBubbleView;

        public OnGlobalLayoutListener(ButtonView button, TextView bubbleView) {
            mButton = button;
            mBubbleView = bubbleView;
        }

        public OnGlobalLayoutListener(ButtonView button, QiyiDraweeView redDot, String redDotUrl) {
            this.mButton = button;
            this.mRedDot = redDot;
            this.mRedDotUrl = redDotUrl;
        }

        @Override
        public void onGlobalLayout() {
            if (null == mButton) {
                return;
            }
            // Places the red dot beside the top-right corner of the button's first icon once laid out.
            if (null != mRedDot && null != mRedDotUrl) {
                int offsets = UIUtils.dip2px(2);
                int offsetsTv = UIUtils.dip2px(5);
                ImageView imageView = mButton.getFirstIcon();
                int left = imageView.getLeft();
                int top = imageView.getTop() + imageView.getPaddingTop();
                int went = imageView.getWidth();
                mRedDot.setTag(mRedDotUrl);
                ImageLoader.loadImage(mRedDot);
                // The cast requires the red dot's parent to be a RelativeLayout. Worked example at
                // 2x density: icon left 40, width 48, top 0, padding top 6 gives margins (40 + 48
                // + 4, 6 - 10) = (92, -4).
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mRedDot.getLayoutParams();
                param.setMargins(left + went + offsets, top - offsetsTv, 0, 0);
                mRedDot.setLayoutParams(param);
                mRedDot.setVisibility(View.VISIBLE);
            }
            // Unregistering after the first pass keeps the margins from being reapplied on every
            // later layout; a listener without a red dot only unregisters.
            ViewTreeObserver obs = mButton.getViewTreeObserver();
            if (obs != null) {
                obs.removeGlobalOnLayoutListener(this);
            }
        }

        /**
         * Lets a later entry attach its bubble view to a listener that an earlier entry created.
         */
        public void setBubbleView(TextView bubbleView) {
            mBubbleView = bubbleView;

        }
    }

    /**
     * The views of one entry, filled once in the ViewHolder constructor from one "layoutN"
     * sub-layout.
     */
    public static class SubViewHolder {
        private TextView mBubbleViewSub;
        private QiyiDraweeView mRedDot;
        private ButtonView mButton;
        private QiyiDraweeView mArrow;
        private View mParent;
    }
}
