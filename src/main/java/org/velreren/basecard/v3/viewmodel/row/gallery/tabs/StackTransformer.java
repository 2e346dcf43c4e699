/*
 * Produces a stacked swipe effect for a pager on API 21 and above: the page leaving to the left
 * stays in place, grows slightly and is clipped from its right edge, while the next page waits
 * beneath it. Older platforms use the inherited scale transform.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery.tabs;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;

public class StackTransformer extends ScaleTransformer {
    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int width = view.getWidth();
            // Pages fully past the left edge are left as they are.
            if (position < -1.0F) {
                return;
            } else if (position <= 0.0F) {
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                // Outgoing page: held in place, scaled up slightly and clipped from the right
                if (position == -1.0f) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setTranslationX(0.0f);
                    view.setTranslationZ(0);
                } else {
                    // For position -0.5 the scale is 1.05, and the translation of half a width
                    // cancels the pager's scroll; with width 1000 the clip keeps the left 700
                    // pixels at -0.3, since the int right edge is truncated.
                    float scaleFactor = 1 - .1f * position;
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    view.setTranslationX(-position * width);
                    view.setTranslationZ(0);
                    rect.right *= (position + 1);
                }
                view.setClipBounds(rect);

            } else if (position <= 1.0f) { // (0,1]
                if (position == 1.0f) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setTranslationZ(0);
                    view.setTranslationX(0.0f);
                } else {
                    // Z of -1 draws the incoming page under the outgoing one, and the translation
                    // holds it still so the shrinking clip reveals it.
                    view.setTranslationZ(-1);
                    view.setTranslationX(-position * width);
                }
            }
            return;
        } else {
            super.transformPage(view, position);
        }
    }
}
