package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.interfaces.ICopyable;
import org.velreren.basecard.common.widget.AutoResizeImageView;
import org.velreren.basecard.common.widget.textview.CombinedTextView;
import org.velreren.basecard.v3.data.element.Meta;

/**
 * The view of a meta: an icon and a text. It is the card library's combined text view, with the
 * meta it shows and the text settings that blocks make on it.
 */
public class MetaView extends CombinedTextView implements IconTextView, ICopyable {

    public static final int ICON_LEFT = 0;
    public static final int ICON_TOP = 1;
    public static final int ICON_RIGHT = 2;
    public static final int ICON_BOTTOM = 3;

    private Meta mData;
    private int mIconPosition = ICON_LEFT;
    private int mIconTextMargin;

    public MetaView(Context context) {
        super(context);
    }

    public MetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    protected ImageView createIconView() {
        return createIconView(getContext());
    }

    /**
     * The icon view: one that loads the icon's url and sizes itself to the picture. Runs while
     * the view is being built, before the fields of subclasses are set.
     */
    protected AutoResizeImageView createIconView(Context context) {
        return new AutoResizeImageView(context);
    }

    @Override
    protected TextView onCreateTextView() {
        return createTextView();
    }

    /**
     * The text view; by default the card library's text view with clickable spans. Runs while the
     * view is being built.
     */
    protected TextView createTextView() {
        return super.onCreateTextView();
    }


    /**
     * The meta last bound to this view.
     */
    public Meta getData() {
        return mData;
    }

    public void setData(Meta data) {
        mData = data;
    }

    public void setText(CharSequence text) {
        getTextView().setText(text);
    }

    public void setTextColor(int color) {
        getTextView().setTextColor(color);
    }

    /**
     * In scaled pixels.
     */
    public void setTextSize(float size) {
        getTextView().setTextSize(size);
    }

    public void setMaxEms(int maxEms) {
        getTextView().setMaxEms(maxEms);
    }

    public int getMaxEms() {
        return getTextView().getMaxEms();
    }

    /**
     * The ellipsize of the text as {@link #setEllipsize(int)} takes it: 1 start, 2 middle, 3 end,
     * 4 marquee, 0 none.
     */
    public int getEllipsize() {
        TextUtils.TruncateAt where = getTextView().getEllipsize();
        if (where == null) {
            return 0;
        }
        switch (where) {
            case START:
                return 1;
            case MIDDLE:
                return 2;
            case END:
                return 3;
            case MARQUEE:
                return 4;
            default:
                return 0;
        }
    }

    public void setMaxLines(int maxLines) {
        getTextView().setMaxLines(maxLines);
    }

    public void setSingleLine(boolean singleLine) {
        getTextView().setSingleLine(singleLine);
    }

    /**
     * As the ellipsize attribute: 1 start, 2 middle, 3 end, 4 marquee, anything else none.
     */
    public void setEllipsize(int ellipsize) {
        TextUtils.TruncateAt where;
        switch (ellipsize) {
            case 1:
                where = TextUtils.TruncateAt.START;
                break;
            case 2:
                where = TextUtils.TruncateAt.MIDDLE;
                break;
            case 3:
                where = TextUtils.TruncateAt.END;
                break;
            case 4:
                where = TextUtils.TruncateAt.MARQUEE;
                break;
            default:
                where = null;
                break;
        }
        getTextView().setEllipsize(where);
    }

    @Override
    public void hideIcon() {
        super.hideIcon();
    }

    @Override
    public void hideTextView() {
        TextView textView = getTextView();
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the icon left of (0), above (1), right of (2) or below (3) the text.
     */
    @Override
    public void setIconOrientation(int orientation) {
        mIconPosition = orientation;
        boolean vertical = orientation == ICON_TOP || orientation == ICON_BOTTOM;
        setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ImageView icon = getIconView();
        if (icon != null && icon.getParent() == this) {
            boolean iconFirst = orientation == ICON_LEFT || orientation == ICON_TOP;
            int index = indexOfChild(icon);
            int wanted = iconFirst ? 0 : getChildCount() - 1;
            if (index != wanted) {
                removeView(icon);
                addView(icon, iconFirst ? 0 : getChildCount());
            }
        }
        applyIconTextMargin();
    }

    /**
     * The gap between the icon and the text, in pixels.
     */
    public void setIconTextMargin(int margin) {
        mIconTextMargin = margin;
        applyIconTextMargin();
    }

    private void applyIconTextMargin() {
        ImageView icon = getIconView();
        if (icon == null || !(icon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        lp.leftMargin = mIconPosition == ICON_RIGHT ? mIconTextMargin : 0;
        lp.topMargin = mIconPosition == ICON_BOTTOM ? mIconTextMargin : 0;
        lp.rightMargin = mIconPosition == ICON_LEFT ? mIconTextMargin : 0;
        lp.bottomMargin = mIconPosition == ICON_TOP ? mIconTextMargin : 0;
        icon.setLayoutParams(lp);
    }
}
