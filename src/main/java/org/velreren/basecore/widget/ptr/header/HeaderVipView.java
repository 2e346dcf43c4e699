/*
 * Adds a full-width image, 170dp tall, behind the header that HeaderView builds, makes it taller
 * by the pull distance and loads it from a URL.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.DisplayUtils;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * this is a view with a background
 */
public class HeaderVipView extends HeaderView {
    /** background */
    private QiyiDraweeView mBackground;
    private int backgroundHeight;
    private String mUrl;

    public HeaderVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderVipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getMoreTranslation() {
        return DisplayUtils.dpToPx(41);
    }

    /**
     * put QiyiDraweeView 、CircleLoadingView in a RelativeLayout
     * @param context context
     */
    @Override
    protected void initView(Context context) {
        mBackground = new QiyiDraweeView(context);
        backgroundHeight = DisplayUtils.dip2px(context, 170);
        // The image is added before super.initView, so it is the first child and sits beneath the
        // views the parent adds.
        addView(mBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, backgroundHeight));
        super.initView(context);
    }

    @Override
    public void onPositionChange(boolean isUnderTouched, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouched, status);
        final ViewGroup.LayoutParams para = mBackground.getLayoutParams();
        final int currentPos = mIndicator.getCurrentPos();
        if (currentPos > 0) {
            // Height grows with the pull: at density 2 the base is 340px, so a 60px pull makes the
            // image 400px tall.
            para.height = backgroundHeight + currentPos;
            mBackground.requestLayout();
        }
    }

    public void setBackgroundUrl(String url) {
        // Setting the same non-null URL again returns early without reloading, while null always
        // proceeds. A URL that StringUtils.isEmpty reports as empty hides the image but is still
        // stored as its tag. In every case that passes this check, the view is then handed to
        // ImageLoader.loadImage with the URL set as its tag.
        if (url != null && TextUtils.equals(url, mUrl)) {
            return;
        }
        mUrl = url;
        mBackground.setVisibility(StringUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        mBackground.setTag(url);
        ImageLoader.loadImage(mBackground);
    }
}
