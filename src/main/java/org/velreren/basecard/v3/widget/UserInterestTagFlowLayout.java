package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * The "pick your interests" card: a title (with icon) and a close button over the tags, laid out in
 * rows that wrap. Tapping a tag selects or unselects it; the close button tells the listener to
 * delete the card.
 */
public class UserInterestTagFlowLayout extends LinearLayout {

    /**
     * What the card shows: its icon and title, its tags (a JSON array of names, or of objects with
     * a "name"/"tag"/"text", or names separated by commas), and the pb_str of its statistics.
     */
    public static class TagFlowCardEntity {
        public String titleIcon;
        public String title;
        public String tags;
        public String pbStr;

        /** The tag names. */
        public List<String> parseTags() {
            if (TextUtils.isEmpty(tags)) {
                return Collections.emptyList();
            }
            List<String> result = new ArrayList<>();
            String text = tags.trim();
            if (text.startsWith("[")) {
                try {
                    JSONArray array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        Object item = array.opt(i);
                        String name = null;
                        if (item instanceof JSONObject) {
                            JSONObject obj = (JSONObject) item;
                            name = obj.optString("name", obj.optString("tag", obj.optString("text", null)));
                        } else if (item != null) {
                            name = String.valueOf(item);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            result.add(name);
                        }
                    }
                    return result;
                } catch (Exception e) {
                    result.clear();
                }
            }
            for (String part : text.split("[,，]")) {
                if (!TextUtils.isEmpty(part.trim())) {
                    result.add(part.trim());
                }
            }
            return result;
        }
    }

    /** Told when the user closes the card, picks or drops a tag, or uses an action of the card. */
    public interface UserInterestListener {
        void onDeleteCard(View v);

        /** The tag (its name as code) was selected (select true) or unselected. */
        void onChooseTag(boolean select, View tagView, String code);

        /** The card's action was used (select true) or dismissed. */
        void onClickAction(boolean select, View v, String action);
    }

    private final ImageView mIconView;
    private final TextView mTitleView;
    private final TextView mCloseView;
    private final FlowGroup mFlow;
    private final List<String> mSelectedTags = new ArrayList<>();

    private TagFlowCardEntity mEntity;
    private UserInterestListener mListener;
    private RowViewHolder mRowViewHolder;
    private AbsRowModel mAbsRowModel;

    public UserInterestTagFlowLayout(Context context) {
        this(context, null);
    }

    public UserInterestTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mIconView = new ImageView(context);
        header.addView(mIconView, new LayoutParams(dp(18), dp(18)));
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setTextColor(0xFF333333);
        LayoutParams titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        titleParams.leftMargin = dp(6);
        header.addView(mTitleView, titleParams);
        mCloseView = new TextView(context);
        mCloseView.setText("\u00D7");
        mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCloseView.setTextColor(0xFF999999);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteCard(v);
                }
            }
        });
        header.addView(mCloseView);
        super.addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mFlow = new FlowGroup(context, dp(8), dp(8));
        LayoutParams flowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flowParams.topMargin = dp(10);
        super.addView(mFlow, flowParams);
    }

    public void setListener(UserInterestListener listener) {
        mListener = listener;
    }

    public void setRowViewHolder(RowViewHolder rowViewHolder) {
        mRowViewHolder = rowViewHolder;
    }

    public RowViewHolder getRowViewHolder() {
        return mRowViewHolder;
    }

    public void setAbsRowModel(AbsRowModel absRowModel) {
        mAbsRowModel = absRowModel;
    }

    public AbsRowModel getAbsRowModel() {
        return mAbsRowModel;
    }

    public TagFlowCardEntity getTagFlowEntity() {
        return mEntity;
    }

    /** The tags the user has selected, in the order of selection. */
    public List<String> getSelectedTags() {
        return new ArrayList<>(mSelectedTags);
    }

    /** Shows the card of the entity (its tags start unselected). */
    public void setTagFlowEntity(TagFlowCardEntity entity) {
        mEntity = entity;
        mSelectedTags.clear();
        mFlow.removeAllViews();
        if (entity == null) {
            return;
        }
        mTitleView.setText(entity.title);
        if (TextUtils.isEmpty(entity.titleIcon)) {
            mIconView.setVisibility(GONE);
        } else {
            mIconView.setVisibility(VISIBLE);
            ImageViewUtils.loadImage(mIconView, entity.titleIcon);
        }
        for (final String tag : entity.parseTags()) {
            final TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(dp(12), dp(6), dp(12), dp(6));
            applyState(tagView, false);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = !v.isSelected();
                    if (selected) {
                        mSelectedTags.add(tag);
                    } else {
                        mSelectedTags.remove(tag);
                    }
                    applyState((TextView) v, selected);
                    if (mListener != null) {
                        mListener.onChooseTag(selected, v, tag);
                    }
                }
            });
            mFlow.addView(tagView);
        }
    }

    /** Takes away the tags (and the title). */
    @Override
    public void removeAllViews() {
        mEntity = null;
        mSelectedTags.clear();
        mFlow.removeAllViews();
        mTitleView.setText(null);
        mIconView.setVisibility(GONE);
    }

    private void applyState(TextView view, boolean selected) {
        view.setSelected(selected);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setColor(selected ? 0x1A00CC36 : 0xFFF5F5F5);
        background.setStroke(1, selected ? 0xFF00CC36 : Color.TRANSPARENT);
        view.setBackground(background);
        view.setTextColor(selected ? 0xFF00CC36 : 0xFF333333);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Lays its children out left to right, wrapping into new rows. */
    static final class FlowGroup extends ViewGroup {
        private final int mHorizontalGap;
        private final int mVerticalGap;

        FlowGroup(Context context, int horizontalGap, int verticalGap) {
            super(context);
            mHorizontalGap = horizontalGap;
            mVerticalGap = verticalGap;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            int widest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (!unbounded && x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + mVerticalGap;
                    rowHeight = 0;
                }
                x += w + mHorizontalGap;
                widest = Math.max(widest, x - mHorizontalGap);
                rowHeight = Math.max(rowHeight, h);
            }
            int width = unbounded ? widest : MeasureSpec.getSize(widthMeasureSpec);
            int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + mVerticalGap;
                    rowHeight = 0;
                }
                int left = getPaddingLeft() + x;
                int top = getPaddingTop() + y;
                child.layout(left, top, left + w, top + h);
                x += w + mHorizontalGap;
                rowHeight = Math.max(rowHeight, h);
            }
        }
    }
}
