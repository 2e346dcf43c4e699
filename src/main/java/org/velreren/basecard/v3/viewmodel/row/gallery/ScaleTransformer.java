package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

/**
 * The page transformer of the card galleries: the page in the middle at full size, the pages
 * beside it scaled down to {@link #setMinScale minScale} and moved in so the gaps stay even (less
 * {@link #setSpace space}), optionally darkened by a mask that grows as they shrink
 * ({@link #isBlackLayer}). The pivot of the scaling is the page's center, bottom (pivot type 1) or
 * top (pivot type 2).
 */
public class ScaleTransformer extends org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer {

    public static final int PIVOT_CENTER = 0;
    public static final int PIVOT_BOTTOM = 1;
    public static final int PIVOT_TOP = 2;

    protected float minScale = 0.942f;
    protected int space;
    protected boolean blackLayer;
    protected boolean coverOpacity;
    protected boolean newGap;
    protected int pivotType = PIVOT_CENTER;

    public ScaleTransformer() {
    }

    public ScaleTransformer(float minScale) {
        setMinScale(minScale);
    }

    @Override
    public void setMinScale(float scale) {
        super.setMinScale(scale);
        this.minScale = scale;
    }

    /** Pixels that neighbour pages are moved less, leaving a gap of that size. */
    public void setSpace(int space) {
        this.space = space;
    }

    /** Whether side pages get a dark mask. */
    public void isBlackLayer(boolean blackLayer) {
        this.blackLayer = blackLayer;
    }

    /** Whether the mask covers side pages twice as strongly. */
    public void setCoverOpacity(boolean coverOpacity) {
        this.coverOpacity = coverOpacity;
    }

    /** Whether side pages are moved the whole width they lose, ignoring the space. */
    public void setNewGap(boolean newGap) {
        this.newGap = newGap;
    }

    public void setPivotType(int pivotType) {
        this.pivotType = pivotType;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale;
        float distance = Math.abs(position);
        if (distance < 1f) {
            scale = minScale + (1f - distance) * (1f - minScale);
        } else {
            scale = minScale;
        }
        int width = page.getWidth();
        int height = page.getHeight();
        page.setPivotX(width / 2f);
        if (pivotType == PIVOT_BOTTOM) {
            page.setPivotY(height);
        } else if (pivotType == PIVOT_TOP) {
            page.setPivotY(0f);
        } else {
            page.setPivotY(height / 2f);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);

        if (scale != 1f) {
            float shift = (width - scale * width) / 2f;
            if (!newGap) {
                shift = Math.max(0f, shift - space);
            }
            page.setTranslationX(position > 0 ? -shift : shift);
        } else {
            page.setTranslationX(0f);
        }

        if (blackLayer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            float alpha = getMaskAlpha(scale);
            if (coverOpacity) {
                alpha *= 2f;
            }
            alpha = Math.max(0f, Math.min(1f, alpha));
            page.setForeground(alpha <= 0f ? null : new ColorDrawable(getMaskColor(alpha)));
        }
    }

    /** The mask alpha (0..1) of a page at this scale: 0 at full size, 0.3 at minScale. */
    protected float getMaskAlpha(float scale) {
        if (minScale >= 1f) {
            return 0f;
        }
        return (1f - scale) * 0.3f / (1f - minScale);
    }

    /** The mask color at that alpha. */
    protected int getMaskColor(float alpha) {
        return Color.argb((int) (255 * alpha), 0, 0, 0);
    }

    /**
     * The transformer of galleries whose pages play videos: scales without mask, and keeps the
     * holder of the gallery it serves.
     */
    public static class SubScaleTransformer extends ScaleTransformer {

        private final Object mHolder;

        public SubScaleTransformer(Object holder) {
            mHolder = holder;
            isBlackLayer(false);
        }

        public Object getHolder() {
            return mHolder;
        }
    }
}
