/*
 * Relative layout that notifies a one-shot callback after it next draws its children.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DrawEventRelativeLayout extends RelativeLayout {

    public interface DrawEventCallback {
        void onDrawFinished();
    }

	public DrawEventRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    DrawEventCallback drawCallback;

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
        if (drawCallback != null) {
            // The callback is captured in a local and the field is cleared at once. So only the
            // first draw after setDrawCallback posts a notification, and a callback set later is
            // not consumed by this one.
            final DrawEventCallback callback = drawCallback;
            // Posting runs the callback on a later pass of the message queue, after this draw has
            // finished.
            this.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDrawFinished();
                }
            });
            drawCallback = null;
        }
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    public void setDrawCallback(DrawEventCallback drawCallback) {
        this.drawCallback = drawCallback;
    }
}
