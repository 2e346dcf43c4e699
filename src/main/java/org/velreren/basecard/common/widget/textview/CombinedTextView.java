/*
 * Extends the UI library's CombinedTextView, built around one icon view and one text view, with
 * extra XML attributes, a text gravity code, a span-capable text view and helpers that clear
 * layout styling. readAttributeSet picks the icon and its size from a chain of attributes, then
 * passes the gravity code through setTextGravity to mapGravity. The first and second icon methods
 * all act on the same single icon view, and copyOf hands copying to a CopyableDelegate.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.CopyableDelegate;

/**
 * 处理只有文本和图标
 */

public class CombinedTextView extends com.velreren.qyui.view.CombinedTextView implements ViewTypeProvider {

    /**
     * Raw meta_gravity code, not a Gravity constant; 0 until a positive code is set.
     */
    private int mTextGravity;
    CopyableDelegate mViewCopyableDelegate = new CopyableDelegate<CombinedTextView>(this);

    public CombinedTextView(Context context) {
        this(context, null);
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps meta_gravity attribute values 2–6 to Gravity constants. Any other value gives 0.
     */
    private int mapGravity(int param) {
        switch (param) {
            case 6:
                return Gravity.RIGHT;
            case 5:
                return Gravity.LEFT;
            case 4:
                return Gravity.CENTER_VERTICAL;
            case 3:
                return Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.CENTER;
        }
        return 0;
    }

    private void resetBackground(View view) {
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void resetLayoutParamsMargin(View view) {
        if (view == null) {
            return;
        }
        // Only MarginLayoutParams carry margins; other params or none leave the view unchanged.
        ViewGroup.MarginLayoutParams marginLayoutParams = view.getLayoutParams() != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ?
                (ViewGroup.MarginLayoutParams) view.getLayoutParams() : null;
        if (marginLayoutParams != null) {
            marginLayoutParams.setMargins(0, 0, 0, 0);
        }
    }

    private void resetLayoutParamsWidthAndHeight(View view) {
        if (view != null && view.getLayoutParams() != null) {
            // Edits the params in place without setLayoutParams, so the new size shows on the next
            // layout pass.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void resetPadding(View view) {
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Goes straight to the base setOrientation.
     */
    public void changeLayoutOrientation(int orientation) {
        super.setOrientation(orientation);
    }

    @Override
    public Object copyOf() {
        return mViewCopyableDelegate.copy();
    }

    public ImageView getFirstIcon() {
        return super.getIconView();
    }

    public int getIconOrientation() {
        return super.getOrientation();
    }

    /**
     * Returns the same icon view as getFirstIcon; the hide and visibility methods for first and
     * second icons are likewise identical.
     */
    public ImageView getSecondIcon() {
        return super.getIconView();
    }

    @Override
    public long getTimeStamp() {
        return 0;
    }

    /**
     * null here; subclasses such as CombinedButtonView return their own type.
     */
    public ViewType getViewType() {
        return null;
    }

    public void hideFirstIcon() {
        super.hideIcon();
    }

    public void hideSecondIcon() {
        super.hideIcon();
    }

    public boolean isFirstIconVisible() {
        return super.isIconViewVisible();
    }

    public boolean isSecondIconVisible() {
        return super.isIconViewVisible();
    }

    @Override
    public boolean isTextVisibile() {
        return super.isTextVisible();
    }

    @Override
    protected TextView onCreateTextView() {
        // Every text view the base class builds is a SpanClickableTextView.
        return new SpanClickableTextView(getContext());
    }

    @Override
    protected void readAttributeSet(TypedArray a) {
        super.readAttributeSet(a);

        // With no array the extra attributes are skipped.
        if (a == null) {
            return;
        }

        //get text color , text size and icon
        textColor = a.getColor(R.styleable.CombinedTextView_text_color, Color.TRANSPARENT);
        // A missing text_color gives transparent and a missing text_size gives -1.
        textSize = a.getDimensionPixelSize(R.styleable.CombinedTextView_text_size, -1);

        // -1 marks an unset weight; only positive values apply, cast to int, so 2.7 gives 2 and
        // 0.5 gives 0.
        float textPropWeight = a.getFloat(R.styleable.CombinedTextView_text_layout_weight, -1);
        if (textPropWeight > 0) {
            setTextLayoutWeight((int) textPropWeight);
        }

        Drawable icon = a.getDrawable(R.styleable.CombinedTextView_text_icon);

        // -2 means no icon size given.
        int modifiedIconViewWidth = -2;
        int modifiedIconViewHeight = -2;

        if (icon == null) {
            //use the second preferences
            icon = a.getDrawable(R.styleable.CombinedTextView_left_icon);
            // left_icon sizes are read only on this path; when text_icon is set both stay -2 and
            // the generic sizes below are used.
            modifiedIconViewWidth = a.getDimensionPixelSize(R.styleable.CombinedTextView_left_icon_width, -2);
            modifiedIconViewHeight = a.getDimensionPixelSize(R.styleable.CombinedTextView_left_icon_height, -2);
        }

        // Falls back per side: left_icon_width given but no left_icon_height takes the height from
        // icon_height.
        if (modifiedIconViewWidth == -2) {
            modifiedIconViewWidth = a.getDimensionPixelSize(R.styleable.CombinedTextView_icon_width, -2);
        }
        if (modifiedIconViewHeight == -2) {
            modifiedIconViewHeight = a.getDimensionPixelSize(R.styleable.CombinedTextView_icon_height, -2);
        }


        // -1 when absent; 0 passes this test but setTextGravity ignores it, and of 1 and up only 2
        // to 6 map to a gravity.
        int alignment = a.getInteger(R.styleable.CombinedTextView_meta_gravity, -1);

        if (alignment >= 0) {
            setTextGravity(alignment);
        }


        if (icon != null) {
            //add a icon
            setIcon(icon);
        }
        // Sizes apply even without an icon drawable.
        if (modifiedIconViewHeight != -2) {
            setIconHeight(modifiedIconViewHeight);
        }
        if (modifiedIconViewWidth != -2) {
            setIconWidth(modifiedIconViewWidth);
        }

        mLeftShowDeed = a.getInteger(R.styleable.CombinedTextView_left_icon_showDeed, 0);
    }

    /**
     * Resets margins, padding, size and background of this view and of its icon and text views
     */
    public void resetViewAttribute() {
        resetLayoutParamsMargin(this);
        resetPadding(this);
        resetLayoutParamsWidthAndHeight(this);
        resetBackground(this);
        resetLayoutParamsMargin(getIconView());
        resetPadding(getIconView());
        resetLayoutParamsWidthAndHeight(getIconView());
        resetBackground(getIconView());
        resetLayoutParamsMargin(getTextView());
        resetPadding(getTextView());
        resetLayoutParamsWidthAndHeight(getTextView());
        resetBackground(getTextView());
    }

    public void setFirstIconHeight(int height) {
        setIconHeight(height);
    }

    public void setFirstIconWidth(int width) {
        setIconWidth(width);
    }

    @Override
    public void setIncludeFontPadding(boolean font) {
        // Font padding is changed only while the icon is visible; otherwise the call is ignored.
        if (isIconViewVisible()) {
            super.getTextView().setIncludeFontPadding(font);
        }
    }

    /**
     * Sets the gravity of the whole view, whereas setTextGravity sets only the text view's.
     */
    public void setMetaGravity(int gravity) {
        setGravity(gravity);
    }

    /**
     * Codes of 0 or below and repeats of the current code are ignored. While mTextView is null the
     * code is stored but not applied, and a later call with the same code is then skipped.
     */
    public void setTextGravity(int gravity) {
        if (gravity > 0 && mTextGravity != gravity) {
            mTextGravity = gravity;
            if (mTextView != null) {
                mTextView.setGravity(mapGravity(mTextGravity));
            }
        }
    }

}
