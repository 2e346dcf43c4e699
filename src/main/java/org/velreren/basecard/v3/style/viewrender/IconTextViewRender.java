/*
 * Styles an icon-plus-text widget by handing each of its parts to a dedicated renderer: the first
 * icon to an image renderer, the container to a LinearLayout renderer and the text to a text
 * renderer. renderIconView and renderView are independent entry points, and each part is skipped
 * when it is hidden or of an unexpected type.
 */
package org.velreren.basecard.v3.style.viewrender;

import androidx.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.widget.AutoResizeImageView;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.widget.IconTextView;

public class IconTextViewRender {
    /**
     * Image renderer that also recomputes an AutoResizeImageView's show mode from the layout width
     * and height that the base sizing step has just written into params.
     */
    private ImageViewRender mImageViewRender = new ImageViewRender() {
        @Override
        protected void onRenderWidthAndHeight(ImageView view, ViewGroup.MarginLayoutParams params, Width width, Height height, StyleRenderRecord renderRecord, int pw, int ph) {
            // Must run first so params.width and params.height hold the newly rendered size before
            // the show mode is derived from them.
            super.onRenderWidthAndHeight(view, params, width, height, renderRecord, pw, ph);
            if (view instanceof AutoResizeImageView) {
                AutoResizeImageView imageView = (AutoResizeImageView) view;
                imageView.setShowDeed(AutoResizeImageView.getShowDeed(imageView, params.width, params.height));
            }
        }
    };
    private LinearLayoutRender mViewGroupRender = new LinearLayoutRender();
    private TextViewRender mTextViewRender = new TextViewRender();

    public IconTextViewRender() {
        // The text renderer skips the base view styling and applies only the text attributes to
        // the TextView.
        mTextViewRender.setRenderTextStyleSetOnly(true);
    }

    public void renderIconView(@NonNull IconTextView iconTextView, @NonNull StyleSet styleSet, int pw, int ph) {
        // Only the first icon is styled, and only while the icon view is visible.
        ImageView iconView = iconTextView.isIconViewVisible() ? iconTextView.getFirstIcon() : null;
        if (iconView != null) {
            mImageViewRender.render(iconView, styleSet, pw, ph);
        }
    }

    public void renderView(@NonNull IconTextView iconTextView, @NonNull StyleSet styleSet, int pw, int ph) {
        ViewGroup viewGroup = iconTextView.getView();
        // The container is styled only when it is a LinearLayout; any other ViewGroup is left
        // untouched.
        if (viewGroup instanceof LinearLayout) {
            mViewGroupRender.render((LinearLayout) viewGroup, styleSet, pw, ph);
        }
        if (iconTextView.isTextVisibile()) {
            TextView textView = iconTextView.getTextView();
            mTextViewRender.render(textView, styleSet, pw, ph);
        }
    }
}
