package com.velreren.qyui.style.render.manager;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.HeightStyle;
import com.velreren.qyui.style.css.MarginStyle;
import com.velreren.qyui.style.css.WidthStyle;
import com.velreren.qyui.style.render.RenderContext;
import com.velreren.qyui.view.CombinedTextView;

/**
 * Puts a style set on a combined text view: the view's own styles on the view, the text ones on
 * its text; and the icon style set (size and margins) on its icon.
 */
public class CombinedTextViewRenderManager extends StyleRenderManager<CombinedTextView> {

    public CombinedTextViewRenderManager(CombinedTextView view) {
        super(view);
    }

    @Override
    protected void onRender(CombinedTextView view, StyleSet styleSet, RenderContext context, Record record) {
        super.onRender(view, styleSet, context, record);
        TextView text = view.getTextView();
        if (text != null) {
            TextViewRenderManager.renderText(text, styleSet);
        }
    }

    public void renderIcon(StyleSet iconStyleSet, int width, int height) {
        ImageView icon = mView.getIconView();
        if (icon == null || iconStyleSet == null) {
            return;
        }
        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        if (lp == null) {
            return;
        }
        WidthStyle iconWidth = iconStyleSet.getWidth();
        if (iconWidth != null && iconWidth.valid()) {
            Integer size = size(iconWidth.getAttribute(), width);
            if (size != null) {
                lp.width = size;
            }
        }
        HeightStyle iconHeight = iconStyleSet.getHeight();
        if (iconHeight != null && iconHeight.valid()) {
            Integer size = size(iconHeight.getAttribute(), height);
            if (size != null) {
                lp.height = size;
            }
        }
        MarginStyle margin = iconStyleSet.getMargin();
        if (margin != null && margin.valid() && lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(margin.getLeft(), margin.getTop(),
                    margin.getRight(), margin.getBottom());
        }
        icon.setLayoutParams(lp);
    }

    /** Gives the icon back its default size and no margins. */
    public void resetIconStyle() {
        ImageView icon = mView.getIconView();
        if (icon == null || icon.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
        }
        icon.setLayoutParams(lp);
    }
}
