package org.velreren.basecard.v4.viewmodel.utils;

import android.view.ViewGroup;

import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.kzviews.KzTextView;
import com.velreren.kaizen.kzview.kzviews.KzViewGroup;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;

/**
 * Applies a card css style set to a Kaizen view model before it is bound: size, margins,
 * padding, background colour, text colour and maximum lines. Sizes follow the v3 view renderer:
 * exact sizes are pixels, "auto" wraps the content and percentages are fractions of the block.
 */
public final class ViewModelStyleBindHelper {

    private ViewModelStyleBindHelper() {
    }

    /**
     * The same for a qyui style set (a meta's icon style), read through the card's view of it.
     */
    public static void bind(KaizenView kzView, com.velreren.qyui.style.StyleSet styleSet, int blockWidth, int blockHeight) {
        if (styleSet != null) {
            bind(kzView, new StyleSet(styleSet), blockWidth, blockHeight);
        }
    }

    public static void bind(KaizenView kzView, StyleSet styleSet, int blockWidth, int blockHeight) {
        if (kzView == null || styleSet == null) {
            return;
        }
        KzViewGroup.KzLayoutParams<ViewGroup.LayoutParams> lp = kzView.getLayoutParams();
        if (lp != null) {
            Width width = styleSet.getWidth();
            if (width != null) {
                int w = toSize(width.getAttribute(), blockWidth);
                if (w != Integer.MIN_VALUE) {
                    lp.setWidth(w);
                }
            }
            Height height = styleSet.getHeight();
            if (height != null) {
                int h = toSize(height.getAttribute(), blockHeight);
                if (h != Integer.MIN_VALUE) {
                    lp.setHeight(h);
                }
            }
            Margin margin = styleSet.getMargin();
            if (margin != null && margin.getAttribute() != null) {
                Spacing s = margin.getAttribute();
                lp.setMarginLeft(toSpace(s.left, blockWidth));
                lp.setMarginTop(toSpace(s.top, blockHeight));
                lp.setMarginRight(toSpace(s.right, blockWidth));
                lp.setMarginBottom(toSpace(s.bottom, blockHeight));
            }
        }
        Padding padding = styleSet.getPadding();
        if (padding != null && padding.getAttribute() != null) {
            Spacing s = padding.getAttribute();
            kzView.setPaddingLeft(toSpace(s.left, blockWidth));
            kzView.setPaddingTop(toSpace(s.top, blockHeight));
            kzView.setPaddingRight(toSpace(s.right, blockWidth));
            kzView.setPaddingBottom(toSpace(s.bottom, blockHeight));
        }
        BackgroundColor backgroundColor = styleSet.getBackgroundColor();
        if (backgroundColor != null && backgroundColor.getAttribute() != null) {
            kzView.setBackgroundColor(backgroundColor.getAttribute());
        }
        Color color = styleSet.getColor();
        if (color != null && color.getAttribute() != null) {
            if (kzView instanceof KzTextView) {
                ((KzTextView) kzView).setTextColor(color.getAttribute());
            } else {
                kzView.setColor(color.getAttribute());
            }
        }
        TextMaxLines maxLines = styleSet.getTextMaxLines();
        if (maxLines != null && maxLines.getAttribute() != null && kzView instanceof KzTextView) {
            ((KzTextView) kzView).setTextMaxLines(maxLines.getAttribute());
        }
    }

    /**
     * @return the size in pixels, WRAP_CONTENT for auto, or Integer.MIN_VALUE when it cannot be
     * told
     */
    private static int toSize(Sizing sizing, int parentSize) {
        if (sizing == null) {
            return Integer.MIN_VALUE;
        }
        switch (sizing.unit) {
            case EXACT:
                return (int) sizing.size;
            case AUTO:
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            case PERCENT:
                if (parentSize > 0) {
                    return (int) Math.ceil(sizing.size * parentSize);
                }
                return sizing.size >= 1 ? ViewGroup.LayoutParams.MATCH_PARENT : Integer.MIN_VALUE;
            default:
                return Integer.MIN_VALUE;
        }
    }

    private static int toSpace(Sizing sizing, int parentSize) {
        if (sizing == null) {
            return 0;
        }
        if (sizing.unit == Sizing.SizeUnit.PERCENT) {
            return parentSize > 0 ? (int) Math.ceil(sizing.size * parentSize) : 0;
        }
        return (int) sizing.size;
    }
}
