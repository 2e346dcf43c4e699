package org.velreren.basecore.widget.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel over the page behind it (the root it is set up with). Only the frame is drawn here: the
 * frame-clear drawable (the window background) fills the panel under its children, so the page
 * behind does not show through; the blur radius is kept but no blur is rendered.
 */
public class BlurView extends FrameLayout {
    private ViewGroup rootView;
    private Drawable frameClearDrawable;
    private float blurRadius;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurView setupWith(ViewGroup root) {
        rootView = root;
        setWillNotDraw(false);
        invalidate();
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        frameClearDrawable = drawable;
        invalidate();
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        blurRadius = radius;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rootView != null && frameClearDrawable != null) {
            frameClearDrawable.setBounds(0, 0, getWidth(), getHeight());
            frameClearDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
