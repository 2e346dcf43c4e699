package org.velreren.basecore.card.mark.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;

/**
 * Base of the marks shown as a banner along the bottom of an image. Not clickable.
 */
public abstract class BaseBottomBannerMarkViewHolder extends MarkViewHolder<_B> {

    public BaseBottomBannerMarkViewHolder(MarkViewType markType, boolean isTraditional) {
        super(markType, isTraditional);
    }

    @Override
    public boolean clickable() {
        return false;
    }

    /**
     * One line of 11dp text with the given gravity (for example Gravity.LEFT | CENTER_VERTICAL).
     */
    protected void setMarkText(TextView view, String text, int color, int gravity) {
        setMarkText(view, text, color, gravity, 1, 11);
    }

    /**
     * Shows text in view, or hides the view when text is empty. maxLines of 1 or less means a
     * single line; textSizeDp is in dp.
     */
    protected void setMarkText(TextView view, String text, int color, int gravity, int maxLines, int textSizeDp) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(gravity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        if (maxLines <= 1) {
            view.setSingleLine(true);
            view.setMaxLines(1);
        } else {
            view.setSingleLine(false);
            view.setMaxLines(maxLines);
        }
        view.setVisibility(View.VISIBLE);
        view.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                sDefaultHorizontalPadding, sDefaultVerticalPadding);
    }

}
