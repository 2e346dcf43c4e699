/*
 * Shows a popup of dislike-reason tags for a block and sends the chosen reasons with its submit
 * button. bindData uses the block's last button as the submit button and lays out the other
 * buttons as tags that wrap into rows inside a FrameLayout, each placed with absolute margins.
 * Tapping a tag toggles it, updates mSelectedTags and rebinds the submit button, so its "r_ext"
 * argument always carries the current comma-joined selection; a newly selected tag also fires its
 * own custom event. pop opens the window below or above the anchor, depending on which half of the
 * screen the anchor is in, and dims the activity; onDismiss restores it.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

/**
 * 热点卡片的不喜欢原因标签弹窗
 */

public class HotspotDeletaPopDialog extends AbsCardPopWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    /**
     * TAG_LEFT_MARGIN_DP is also the vertical gap between tag rows (see layoutTags).
     */
    private static final int TAG_HEIGHT_DP = 25;
    private static final int TAG_LEFT_MARGIN_DP = 10;
    private static final int TAG_HORI_PADDING_DP = 14;

    /**
     * This is the width given to the tag layout; rows are wrapped against a narrower 270dp width
     * in layoutTags.
     */
    private static final int PARENT_WIDTH_DP = 290;

    /**
     * Static resource-id caches shared by all instances, filled on the first createTextView call.
     */
    private static int sTagBackgroundDrawableId = 0;
    private static int sTagTextColorId = 0;

    protected View dialogLayout;
    protected TextView mTitle;
    protected Button deleteButton;
    protected ButtonView mButton;
    protected FrameLayout tagLayout;

    /**
     * Only created when the content view exists; pop returns false while it is null.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    protected View mArrowUp;
    protected View mArrowDown;

    private ColorStateList mTextColor;
    /**
     * Created lazily on the first tag click; it keeps tags in the order they were selected, which
     * is the order of the "r_ext" string.
     */
    private List<Button> mSelectedTags;

    /**
     * The window wraps its content, takes focus and accepts outside touches, so tapping outside
     * closes it; dismissal is routed to onDismiss.
     */
    public HotspotDeletaPopDialog(Context ctx, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(ctx, adapter, holder, data, true);
        if (mContentView != null) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);
        }
    }

    /**
     * The Bundle is a snapshot of the selection at call time, so this must run again after every
     * selection change; the event is always attached to mButton.
     */
    private void bindDelEvent(Block block, Button button, ICardAdapter adapter,
                              AbsViewHolder holder, EventData data) {
        Bundle args = new Bundle();
        args.putString("block", "dislike");
        args.putString("r_ext", getSelectTagString());
        bindEvent(mButton, adapter, holder, block, button, data, args, true);
    }

    /**
     * Tags are positioned purely by top and left margins in the FrameLayout; the Button is stored
     * as the view tag so onClick can recover it.
     */
    private void bindTagText(TextView tv, int top, int left, Button button, String text) {
        int horiPadding = UIUtils.dip2px(mContext, TAG_HORI_PADDING_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                UIUtils.dip2px(mContext, TAG_HEIGHT_DP));
        params.topMargin = top;
        params.leftMargin = left;
        tv.setPadding(horiPadding, 0, horiPadding, 0);
        tv.setTag(button);
        tv.setText(text);
        tv.setOnClickListener(this);
        tagLayout.addView(tv, params);
    }

    /**
     * Measures the text alone; callers add both horizontal paddings to get the full tag width.
     */
    private int getPureTextWidth(TextView textView, String tagStr) {
        return Math.round(textView.getPaint().measureText(tagStr));
    }

    /**
     * Tags with empty text are skipped without a separator, e.g. selected "A", "", "B" gives
     * "A,B"; a null or empty list gives "".
     */
    private String getSelectTagString() {
        if (CollectionUtils.isNullOrEmpty(mSelectedTags)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Button button : mSelectedTags) {
            if (!TextUtils.isEmpty(button.text)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(button.text);
            }
        }
        return sb.toString();
    }

    /**
     * The first tag of a row needs no leading margin; the test is strict, so a tag that exactly
     * fills the remaining space counts as not fitting (space 100, width 100 gives false).
     */
    private boolean hasSpace(int tmpSpace, int tagLeftMargin, int tagWidth, int tagCount) {
        boolean hasSpace = false;
        if (tagCount == 0) {
            hasSpace = tmpSpace - tagWidth > 0;
        } else {
            hasSpace = tmpSpace - tagWidth - tagLeftMargin > 0;
        }
        return hasSpace;
    }

    /**
     * Greedy row wrapping: each tag goes on the current row if it fits in the remaining space,
     * otherwise it starts a new row at left 0. currentLine starts at -1, and the first placed tag
     * moves it to 0 whether or not it fits.
     */
    protected boolean layoutTags(Block block, List<Button> list, ICardAdapter adapter,
                                 AbsViewHolder holder, EventData data) {
        int startIndex = 0;
        int maxTagCount = list.size();

        int containerWidth = UIUtils.dip2px(mContext, 270);
        int tagExtraWidth = UIUtils.dip2px(mContext, TAG_HORI_PADDING_DP * 2);
        int tagLeftMargin = UIUtils.dip2px(mContext, TAG_LEFT_MARGIN_DP);
        int tagHeight = UIUtils.dip2px(mContext, TAG_HEIGHT_DP);
        int tagTopMargin = UIUtils.dip2px(mContext, TAG_LEFT_MARGIN_DP);

        int currentLine = -1;
        int currentLineCount = 0;
        int marginTop = 0;
        int tmpSpace = containerWidth;
        int marginLeft = 0;

        // The loop stops before the last index because that entry is the submit button, not a tag.
        for (int i = startIndex; i < maxTagCount - 1; i++) {//最后一个按钮是删除按钮，不作为标签显示
            Button button = list.get(i);
            if (button != null && !TextUtils.isEmpty(button.text)) {
                // onClick reads button.item to find the block, so this must be set before the tag
                // can be clicked.
                button.item = block;
                button.parentNode = block;

                String tagStr = button.text;
                TextView textView = createTextView();
                int tagWidth = getPureTextWidth(textView, tagStr) + tagExtraWidth;
                boolean hasSpace = hasSpace(tmpSpace, tagLeftMargin, tagWidth, currentLineCount);

                // A new row resets the free space and the left margin; its top is row × (height +
                // gap), e.g. the third row (index 2) with 25dp tags and a 10dp gap starts at 70dp.
                if (!hasSpace) {
                    currentLine++;
                    currentLineCount = 0;
                    tmpSpace = containerWidth;
                    marginTop = currentLine * (tagHeight + tagTopMargin);
                    marginLeft = 0;
                } else if (currentLine < 0) {
                    currentLine++;
                }
                currentLineCount++;

                // This deduction mirrors hasSpace: the row's first tag uses only its width, later
                // tags also use one left margin.
                if (currentLineCount == 1) {
                    tmpSpace = tmpSpace - tagWidth;
                } else {
                    tmpSpace = tmpSpace - tagWidth - tagLeftMargin;
                }

                bindTagText(textView, marginTop, marginLeft, button, tagStr);
                marginLeft = marginLeft + tagLeftMargin + tagWidth;
            }
        }

        // For one or more rows the height is rows × tag height plus the gaps between them, e.g. 3
        // rows give 3×25 + 2×10 = 95dp.
        int lineCount = currentLine + 1;
        int totalHeight = tagHeight;
        if (lineCount != 1) {
            totalHeight = totalHeight * lineCount + tagTopMargin * (lineCount - 1);
        }

        // The tag layout is assumed to sit in a LinearLayout; when it has no params the computed
        // size is not applied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = totalHeight;
            layoutParams.width = UIUtils.dip2px(mContext, PARENT_WIDTH_DP);
        }
        return true;
    }

    /**
     * Returns false for a missing or text-less submit button, which makes bindData fail.
     */
    protected boolean bindDeleteButton(Block block, Button button, ICardAdapter adapter,
                                       AbsViewHolder holder, EventData data) {
        if (button == null || TextUtils.isEmpty(button.text)) {
            return false;
        }

        mButton.getTextView().setText(button.text);
        bindDelEvent(block, button, adapter, holder, data);
        return true;
    }

    /**
     * Fails when the block is missing or has no buttons. Otherwise it copies parent data, sets the
     * title, binds the submit button and then lays out the tags; the submit step comes first so a
     * bad submit button stops the tags from being built.
     */
    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        Block block = obtainBlock(data);
        if (block == null || CollectionUtils.size(block.buttonItemList) == 0) {
            return false;
        }

        if (data.getData() instanceof Element) {
            //从父block中拷贝统计和卡片信息
            Block parentBlock = (Block) (((Element) data.getData()).item);
            if (parentBlock != null) {
                block.blockStatistics = parentBlock.blockStatistics;
                block.card = parentBlock.card;
            }
        }

        // Only the first meta is used for the title; if its text is empty, the layout's own title
        // is kept.
        if (CollectionUtils.valid(block.metaItemList)) {
            Meta meta = block.metaItemList.get(0);
            if (!TextUtils.isEmpty(meta.text)) {
                mTitle.setText(meta.text);
            }
        }

        //最后一个button为删除按钮，单独绑定
        int buttonCount = block.buttonItemList.size();
        // Kept in a field so onClick can rebind the submit event with the updated selection.
        deleteButton = block.buttonItemList.get(buttonCount - 1);

        if (!bindDeleteButton(block, deleteButton, adapter, holder, data)) {
            return false;
        }

        return layoutTags(block, block.buttonItemList, adapter, holder, data);
    }

    /**
     * Builds one single-line, ellipsized, centered 12dp tag; the color state list is loaded once
     * per instance and reused, and each tag starts unselected.
     */
    protected TextView createTextView() {
        TextView textView = new TextView(mContext);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // set background of the textView
        if (sTagBackgroundDrawableId == 0) {
            sTagBackgroundDrawableId = R.drawable.del_dialog_tag_bg;
        }
        textView.setBackgroundResource(sTagBackgroundDrawableId);
        textView.setSelected(false);
        if (mTextColor == null) {
            if (sTagTextColorId == 0) {
                sTagTextColorId = R.color.del_dialog_tag_text_color;
            }
            if (sTagTextColorId != 0) {
                mTextColor = mContext.getResources().getColorStateList(sTagTextColorId);
            }
        }
        if (mTextColor != null) {
            textView.setTextColor(mTextColor);
        }
        return textView;
    }

    /**
     * The dismiss type is ignored; the window is always closed directly.
     */
    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        mPopWindow.dismiss();
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_hotspot_del_dialog;
    }

    @Override
    protected void initViews(View convertView) {
        mTitle = (TextView) convertView.findViewById(R.id.pop_dialog_title);
        mButton = (ButtonView) convertView.findViewById(R.id.pop_dialog_button);
        tagLayout = (FrameLayout) convertView.findViewById(R.id.pop_tag_layout);
        dialogLayout = convertView.findViewById(R.id.pop_dialog_layout);

        mArrowUp = convertView.findViewById(R.id.pop_dialog_arrow_up);
        mArrowDown = convertView.findViewById(R.id.pop_dialog_arrow_down);
    }

    /**
     * Shows only the arrow for the chosen side and gives it a 10dp right margin.
     */
    protected void layoutArrow(boolean showOnUp) {
        View showArrow = showOnUp ? mArrowUp : mArrowDown;
        mArrowUp.setVisibility(showOnUp ? View.VISIBLE : View.GONE);
        mArrowDown.setVisibility(showOnUp ? View.GONE : View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        params.rightMargin = UIUtils.dip2px(showArrow.getContext(), 10);
    }

    /**
     * The selected state flips before any checks, so even a view without a Button tag toggles its
     * look. The list is updated before bindDelEvent so "r_ext" includes this tap; deselecting only
     * updates the list and fires no event.
     */
    @Override
    public void onClick(View v) {
        boolean wasSelected = v.isSelected();
        v.setSelected(!wasSelected);

        Object tag = v.getTag();
        if (!(tag instanceof org.velreren.basecard.v3.data.element.Button)) {
            return;
        }
        org.velreren.basecard.v3.data.element.Button button = (org.velreren.basecard.v3.data.element.Button) tag;
        Block block = (Block) button.item;
        if (block == null) {
            return;
        }

        if (mSelectedTags == null) {
            mSelectedTags = new LinkedList<>();
        }
        if (!wasSelected) {
            mSelectedTags.add(button);
        } else {
            mSelectedTags.remove(button);
        }

        bindDelEvent(block, deleteButton, mAdapter, mViewHolder, mEventData);

        if (!wasSelected) {//由未选中变为选中时，触发标签点击事件
            Bundle args = new Bundle();
            args.putString("block", "dislike");
            Event event = button.getClickEvent();
            // Falls back to the dialog's own event when the tag button defines no click event.
            if (event == null) {
                event = mEventData.getEvent();
            }
            int request = 101;
            onViewClick(v, mAdapter, mViewHolder,
                    "EVENT_CUSTOM", event, block, button, mEventData, args, request);
        }
    }

    /**
     * Restores full window alpha, undoing the 0.7 dim applied in pop; the content view's context
     * is cast to Activity.
     */
    @Override
    public void onDismiss() {
        changeWindowBackground((Activity) mContentView.getContext(), 1f);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * measure(0, 0) asks for the content's natural size before it is shown. The window is
     * right-aligned 10dp from the screen edge; an anchor in the upper half (e.g. y=600 on a 2000px
     * screen) gets the up arrow and a window starting 20dp above the anchor's bottom, otherwise
     * the window ends 20dp below the anchor's top.
     */
    protected boolean pop(View parent) {
        if (mPopWindow == null || !canPop() || parent == null) {
            return false;
        }
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int[] screenSize = ScreenUtils.getScreenSize(parent.getContext());
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        boolean isAboveHalfScreen = location[1] < screenHeight / 2;
        layoutArrow(isAboveHalfScreen);

        mContentView.measure(0, 0);
        int dstWidth = mContentView.getMeasuredWidth();
        int dstHeight = mContentView.getMeasuredHeight();
        if (isAboveHalfScreen) {
            mPopWindow.showAtLocation(parent, Gravity.NO_GRAVITY, screenWidth - dstWidth - UIUtils.dip2px(parent.getContext(), 10), location[1] + parent.getHeight() - UIUtils.dip2px(parent.getContext(), 20));
        } else {
            mPopWindow.showAtLocation(parent, Gravity.NO_GRAVITY, screenWidth - dstWidth - UIUtils.dip2px(parent.getContext(), 10), location[1] - dstHeight + UIUtils.dip2px(parent.getContext(), 20));
        }
        if (parent.getContext() instanceof Activity) {
            changeWindowBackground((Activity) parent.getContext(), 0.7f);
        }
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    /**
     * When the anchor is a ButtonView with a visible first icon, the icon's position is used
     * instead of the whole button.
     */
    @Override
    public boolean show(View parent) {
        View anchor = parent;
        if (parent instanceof ButtonView) {
            ButtonView buttonView = (ButtonView) parent;
            ImageView icon = buttonView.getFirstIcon();
            if (icon.getVisibility() == View.VISIBLE) {
                anchor = icon;
            }
        }
        return pop(anchor);
    }
}
