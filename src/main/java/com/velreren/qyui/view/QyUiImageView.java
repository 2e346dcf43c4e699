package com.velreren.qyui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The image view of the style library: it remembers the uri it shows, whether it is closed (off
 * the window) and when it was last touched.
 */
public class QyUiImageView extends QiyiDraweeView {

    private String mImageUri;
    private boolean mClosed = true;
    private long mTouchTime;
    private float mPressAlpha = -1f;

    public QyUiImageView(Context context) {
        this(context, null);
    }

    public QyUiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        mImageUri = uri != null ? uri.toString() : null;
        super.setImageURI(uri, callerContext);
    }

    /** The uri last set, or null. */
    public String getImageUriString() {
        return mImageUri;
    }

    /** True while the view is not on a window, so what it showed may be released. */
    public boolean isClosed() {
        return mClosed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mClosed = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        mClosed = true;
        super.onDetachedFromWindow();
    }

    /**
     * The alpha (0 to 1) the view takes while it is pressed; a value outside that range (the
     * default) leaves the alpha alone.
     */
    public void setPressAlpha(float pressAlpha) {
        mPressAlpha = pressAlpha;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (mPressAlpha >= 0f && mPressAlpha <= 1f) {
            setAlpha(pressed ? mPressAlpha : 1f);
        }
    }

    /** When the view was last touched (uptime millis), 0 before any touch. */
    public long getTimeStamp() {
        return mTouchTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            mTouchTime = event.getEventTime();
        }
        return super.onTouchEvent(event);
    }
}
