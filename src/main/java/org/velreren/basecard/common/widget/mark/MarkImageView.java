/*
 * Draws up to six drawable marks over the image, each placed by a gravity code, margins and a size
 * rule, and redraws when a mark's drawable changes. setDrawableMark attaches each MarkDrawer,
 * which asks its callback for a drawable when it has none. An ImageMark routes that request to its
 * DrawableGetter, which answers by calling invalidate with a drawable or a bitmap. invalidate
 * stores the drawable, makes the host its callback and invalidates it, so the host rechecks
 * whether every present mark has a drawable. onDraw paints the marks after the image only once
 * that check passes.
 */
package org.velreren.basecard.common.widget.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.lang.ref.SoftReference;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * draw mark on image view<br/>
 * invalidate image view automatically if need.*/
public class MarkImageView extends QiyiDraweeView {

    private boolean mHasMarks;
    private boolean mMarksReady;
    /**
     * Fixed six slots; setDrawableMark only accepts an array of exactly this length.
     */
    private MarkDrawer[] mMarks = new MarkDrawer[6];

    public MarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public interface MarkCallback {
        void requestMark(MarkDrawer mark);
    }

    /**
     * Draws one drawable mark on a {@link MarkImageView}, placed by gravity and margins.*/
    public static class MarkDrawer<T extends MarkCallback> {
        private boolean mAttached;
        private Drawable mDrawable;
        private Rect mBounds;
        private int mGravity;
        /**
         * Canvas width and height from the last layout; a change in either forces a new layout.
         */
        private int mLastWidth;
        private int mLastHeight;
        /**
         * Set by invalidate, so a new drawable is laid out on the next draw even if the sizes
         * match.
         */
        private boolean mForceRedraw;
        // margin
        private int mTopMargin;
        private int mBottomMargin;
        private int mLeftMargin;
        private int mRightMargin;
        /**
         * For width and height, -1 fills the canvas, -2 uses the drawable's intrinsic size, and
         * other values are pixels.
         */
        private int width;
        private int height;
        /** 是否开启调试模式*/
        private boolean debug;
        /**
         * Kept across detach, so a later attach can recover the drawable without asking the
         * getter, if it has not been collected.
         */
        private SoftReference<Drawable> mDrawableRef;
        private MarkImageView mHost;

        /**
         * Asked for a drawable whenever the mark has none at attach or draw time.
         */
        private T mCallback;
      //Only debug mode enabled
        private Paint mPaint;
        private Paint mDebugPaint;

        /**
         * The cached rect is compared with the drawable's current bounds, so bounds changed from
         * outside also trigger a relayout.
         */
        private boolean shouldRelayout(Drawable d, int vw, int vh) {
            // Relayouts when forced, when the cached bounds differ, or when the width or the
            // height changed.
            return mForceRedraw || !isSameBounds(mBounds, d.getBounds()) || mLastWidth != vw || mLastHeight != vh;
        }

        private void layoutMark(Drawable d, int vw, int vh) {
            if (shouldRelayout(d, vw, vh)) {
                int left, top, right, bottom;
                // Example for gravity 3 on a 200x100 canvas, with right and bottom margins of 8
                // and a 40x20 intrinsic drawable: right 192, left 152, bottom 92, top 72.
                switch (mGravity) {
                    // top left
                    case 5:
                        left = mLeftMargin;
                        right = left + resolveWidth(d, vw);
                        top = mTopMargin;
                        bottom = top + resolveHeight(d, vh);
                        break;
                    // bottom left
                    case 1:
                    // Codes 1 and 4 share the bottom-left placement.
                    case 4:
                        left = mLeftMargin;
                        right = left + resolveWidth(d, vw);
                        bottom = vh - mBottomMargin;
                        top = bottom - resolveHeight(d, vh);
                        break;
                    // top right
                    case 2:
                        right = vw - mRightMargin;
                        left = right - resolveWidth(d, vw);
                        top = mTopMargin;
                        bottom = top + resolveHeight(d, vh);
                        break;
                    // bottom right
                    case 3:
                        right = vw - mRightMargin;
                        left = right - resolveWidth(d, vw);
                        bottom = vh - mBottomMargin;
                        top = bottom - resolveHeight(d, vh);
                        break;
                    // center
                    case 0:
                        // Centering ignores the margins, and integer division rounds the offset
                        // down.
                        left = (vw - resolveWidth(d, vw)) / 2;
                        right = left + resolveWidth(d, vw);
                        top = (vh - resolveHeight(d, vh)) / 2;
                        bottom = top + resolveHeight(d, vh);
                        break;
                    default:
                        // Unknown codes give empty bounds at the origin.
                        left = top = right = bottom = 0;
                }
                setBounds(left, top, right, bottom);
                // Clears the flag without invalidating again, since setForceRedraw only
                // invalidates when passed true.
                setForceRedraw(false);
                // A separate copy, so later changes to the drawable's own bounds show up as a
                // difference in shouldRelayout.
                mBounds = new Rect(getBounds());
                mLastWidth = vw;
                mLastHeight = vh;
            }
        }

        // 计算的坐标是否一致，（不考虑drawable可能相同的情况）
        private boolean isSameBounds(Rect own, Rect host) {
            // A null or zero-width cached rect never counts as the same, so the first draw always
            // lays out.
            return own != null && own.width() > 0 && own.equals(host);
        }

        // -1：充满，-2：包裹内容
        private int resolveWidth(Drawable d, int vw) {
            if (width == -1)
                return vw;
            else if (width == -2)
                return d.getIntrinsicWidth();
            else
                return width;
        }

        private int resolveHeight(Drawable d, int vh) {
            if (height == -1)
                return vh;
            else if (height == -2)
                return d.getIntrinsicHeight();
            else
                return height;
        }

        public void attach(MarkImageView view) {
            mAttached = true;
            mHost = view;
            // A drawable dropped by detach may still be held by the soft reference.
            if (mDrawable == null && mDrawableRef != null) {
                //obtain drawable from prev SoftReference
                mDrawable = mDrawableRef.get();
            }
            if (mDrawable != null) {
                // With a drawable known, the host just redraws; otherwise the callback is asked to
                // supply one.
                view.invalidateDrawable(mDrawable);
            } else {
                if (mCallback != null) {
                    mCallback.requestMark(this);
                }
            }
        }

        public void detach() {
            mAttached = false;
            mHost = null;
            // The soft reference is left in place for a later attach.
            mDrawable = null;
        }

        protected void draw(Canvas canvas) {
            // Placement uses the canvas size, not the view's measured size.
            final int vw = canvas.getWidth(), vh = canvas.getHeight();
            Drawable d = mDrawable;
            if (d != null) {
                layoutMark(d, vw, vh);
                d.draw(canvas);
                //draw text
                if (debug && CardContext.isDebug()) {
                    canvas.drawText(String.valueOf(mBounds), mBounds.left, mBounds.top, mPaint);
                    canvas.drawText(String.valueOf(mGravity), mBounds.left, mBounds.top + 20, mDebugPaint);
                }
            } else {
                // A mark drawn without a drawable asks for one again.
                if (mCallback != null) {
                    mCallback.requestMark(this);
                }
            }
        }

        public Rect getBounds() {
            if (mDrawable != null)
                return mDrawable.getBounds();
            return null;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }

        public void setForceRedraw(boolean force) {
            mForceRedraw = force;
            // Invalidating the drawable calls back into the host, whose invalidateDrawable
            // rechecks readiness and redraws.
            if (force && mDrawable != null) {
                mDrawable.invalidateSelf();
            }
        }
        public void setBounds(int left, int top, int right, int bottom) {
            if (mDrawable != null)
                mDrawable.setBounds(left, top, right, bottom);
        }
    }

    /**
     * Where an image mark sits: 0 center, 1 and 4 bottom left, 2 top right, 3 bottom right, 5 top
     * left.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface MarkGravity {
    }

    /**
     * Supplies the drawable of an image mark, when the mark asks for it.
     */
    public interface DrawableGetter {
        void invalidateDrawable(ImageMark imageMark);
    }

    /**
     * A mark drawn from a drawable that its getter loads on request.
     */
    public static class ImageMark extends MarkDrawer<MarkCallback> {

        public ImageMark(@MarkGravity int gravity, final DrawableGetter drawableGetter) {
            // Private fields of the enclosing MarkDrawer are not members of the subclass, so they
            // are reached through a MarkDrawer-typed reference; the casts below serve the same
            // purpose.
            MarkDrawer<MarkCallback> drawer = this;
            drawer.mGravity = gravity;
            // By default the mark takes the drawable's intrinsic size.
            drawer.width = -2;
            drawer.height = -2;
            drawer.mCallback = new MarkCallback() {
                @Override
                public void requestMark(MarkDrawer mark) {
                    if (drawableGetter != null) {
                        // The getter receives this ImageMark and answers by calling one of its
                        // invalidate methods.
                        drawableGetter.invalidateDrawable(ImageMark.this);
                    }
                }
            };
        }

        public int getGravity() {
            return ((MarkDrawer<MarkCallback>) this).mGravity;
        }

        /**
         * -1 fills the view, -2 takes the drawable's own width.
         */
        public void setWidth(int width) {
            ((MarkDrawer<MarkCallback>) this).width = width;
        }

        public void invalidate(Drawable drawable) {
            MarkDrawer<MarkCallback> drawer = this;
            drawer.mDrawable = drawable;
            // A null drawable clears both the strong and the soft reference.
            drawer.mDrawableRef = drawable == null ? null : new SoftReference<>(drawable);
            if (drawable != null && drawer.mHost != null) {
                // Makes the host the drawable's callback, so invalidateSelf reaches the host's
                // invalidateDrawable; with no host attached this is skipped.
                drawable.setCallback(drawer.mHost);
            }
            // Forces a layout on the next draw and invalidates the new drawable.
            setForceRedraw(true);
        }

        public void invalidate(Bitmap bitmap) {
            // A null bitmap clears the mark; otherwise the bitmap is wrapped in a BitmapDrawable.
            invalidate(bitmap == null ? null : new android.graphics.drawable.BitmapDrawable(bitmap));
        }
    }

    /**
     * True only if d is some mark's drawable and every present mark has a drawable; a present mark
     * without one makes the result false, even when an earlier slot matched.
     */
    private boolean isMarkDrawable(Drawable d) {
        boolean need = false;
        if (mHasMarks) {
            for (int i = 0; i < 6; i++) {
                MarkDrawer mark = mMarks[i];
                if (mark != null) {
                    if (mark.getDrawable() == null) {
                        need = false;
                        break;
                    }
                    if (mark.getDrawable() == d) {
                        need = true;
                    }
                }
            }
        }
        return need;
    }

    private void init() {
    }

    /**
     * Detaches each mark, dropping its drawable and host, and empties all six slots.
     */
    private void clearMarks() {
        for (int i = 0; i < 6; i++) {
            MarkDrawer mark = mMarks[i];
            if (mark != null)
                mark.detach();
            mMarks[i] = null;
        }
    }

    /**
     * Marks are drawn only once all mark drawers have their drawables.*/
    @Override public void invalidateDrawable(Drawable d) {
        // Readiness is recomputed on every invalidation: true unless some present mark still lacks
        // a drawable.
        if (mHasMarks) {
            mMarksReady = true;
            for (int i = 0; i < 6; i++) {
                MarkDrawer mark = mMarks[i];
                if (mark != null && mark.getDrawable() == null) {
                    mMarksReady = false;
                    break;
                }
            }
        }
        super.invalidateDrawable(d);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Marks are drawn over the image in slot order, so a later slot paints over an earlier one
        // where they overlap.
        if (mHasMarks && mMarksReady) {
            for (int i = 0; i < 6; i++) {
                MarkDrawer mark = mMarks[i];
                if (mark != null) {
                    mark.draw(canvas);
                }
            }
        }
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // Accepting mark drawables here lets their invalidations redraw this view instead of being
        // ignored as foreign.
        return super.verifyDrawable(dr) || isMarkDrawable(dr);
    }
    public void setDrawableMark(MarkDrawer[] drawables) {
        // Readiness starts true and turns false as soon as one new mark has no drawable yet.
        mMarksReady = true;
        // A null array, or one whose length is not six, removes all marks.
        if (drawables == null || drawables.length != 6) {
            mHasMarks = false;
            clearMarks();
            return;
        }
        for (int i = 0; i < 6; i++) {
            MarkDrawer mark = mMarks[i];
            // destroy old mark first.
            if (mark != null)
                mark.detach();
            // Each old mark is detached before its slot is overwritten, whether or not a new mark
            // takes its place.
            MarkDrawer newMark = drawables[i];
            mMarks[i] = newMark;
            if (newMark != null) {
                mHasMarks = true;
                if (mMarksReady && newMark.getDrawable() == null) {
                    mMarksReady = false;
                }
                // Attaching after the slot is filled lets the mark request its drawable with the
                // host already set.
                newMark.attach(this);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }
}
