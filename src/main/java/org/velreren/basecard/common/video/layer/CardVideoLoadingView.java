/*
 * A plain View whose background is an animated ProgressLoadingDrawable with a 1600 ms cycle and a
 * 3 dp stroke. Setting the visibility starts the animation when the view becomes visible and stops
 * it for any other value.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

/**
 * <p>@Description: 加载loading条 </p>
 */
public class CardVideoLoadingView extends View {
    private ProgressLoadingDrawable mLoadingDrawable;

    public CardVideoLoadingView(Context context) {
        this(context, null);
    }

    public CardVideoLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardVideoLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mLoadingDrawable = new ProgressLoadingDrawable();
        mLoadingDrawable.setLoadingDuration(1600);
        mLoadingDrawable.setPaintWidth(UIUtils.dip2px(3.0f));
        setBackgroundDrawable(mLoadingDrawable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    /**
     * The null checks cover calls made before init assigns the drawable. stop is called only on a
     * drawable that is running.
     */
    public void start(){
        if (mLoadingDrawable != null)
            mLoadingDrawable.start();
    }

    public void stop() {
        if (mLoadingDrawable != null && mLoadingDrawable.isRunning())
            mLoadingDrawable.stop();
    }
}
