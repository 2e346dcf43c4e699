/*
 * Pads a RelativeLayout by the system-window insets, but only on the sides whose flags are set.
 * The flags come from the FitWindow XML attributes or from the setters. When the framework calls
 * fitSystemWindows, a registered listener receives the insets instead. Otherwise tryFitSides drops
 * the sides that are not chosen and applies the rest as padding. Each setter overwrites all four
 * flags together and then requests a new inset pass, so the padding follows the change.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FitWindowsViewGroup;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.R;

public class CardFitWindowsRelativeLayout extends RelativeLayout implements FitWindowsViewGroup {
    private static final String TAG = "{FitWindowsLayout}";

    /**
     * When non-null, this listener takes over inset handling completely, and no padding is applied
     * by this class.
     */
    private OnFitSystemWindowsListener mListener;

    /**
     * All four flags start false, and the one-argument constructor leaves them that way.
     */
    private boolean mFitLeft;
    private boolean mFitTop;
    private boolean mFitRight;
    private boolean mFitBottom;

    public CardFitWindowsRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CardFitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * With null attrs the flags keep their current values; the TypedArray is recycled once the
     * four booleans have been read.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                    R.styleable.FitWindow);
            mFitTop = attributeArray.getBoolean(R.styleable.FitWindow_fitTop, false);
            mFitBottom = attributeArray.getBoolean(R.styleable.FitWindow_fitBottom, false);
            mFitLeft = attributeArray.getBoolean(R.styleable.FitWindow_fitLeft, false);
            mFitRight = attributeArray.getBoolean(R.styleable.FitWindow_fitRight, false);
            attributeArray.recycle();
        }
    }

    /**
     * Example: insets (0, 72, 0, 48) with only mFitTop set give padding (0, 72, 0, 0). With no
     * flag set, setPadding is skipped, so earlier padding stays in place and false is returned.
     */
    private boolean tryFitSides(int left, int top, int right, int bottom) {
        if (!mFitTop) {
            top = 0;
        }

        if (!mFitBottom) {
            bottom = 0;
        }

        if (!mFitLeft) {
            left = 0;
        }

        if (!mFitRight) {
            right = 0;
        }
        final boolean consumeWindowInsets = mFitLeft || mFitTop || mFitRight || mFitBottom;
        if (consumeWindowInsets) {
            setPadding(left, top, right, bottom);
        }
        return consumeWindowInsets;
    }

    @Override
    protected boolean fitSystemWindows(Rect windowInsets) {
        // The listener path skips tryFitSides, so it bypasses the flags entirely.
        if (mListener != null) {
            mListener.onFitSystemWindows(windowInsets);
        } else {
            tryFitSides(windowInsets.left, windowInsets.top, windowInsets.right, windowInsets.bottom);
        }
        // The result from super is returned whatever tryFitSides returned.
        return super.fitSystemWindows(windowInsets);
    }

    /**
     * 设置是否需要fit下方系统装饰效果
     *
     * @param fitBottom true表示需要
     */
    public void setFitBottomWindows(boolean fitBottom) {
        // This resets the other three sides to false, so calling setFitTopWindows(true) and then
        // setFitBottomWindows(true) leaves only the bottom fitted.
        setFitWindows(false, false, false, fitBottom);
    }

    /**
     * 设置是否需要fit左右系统装饰效果
     *
     * @param fitLeft  true表示需要左侧
     * @param fitRight true表示需要右侧
     */
    public void setFitLeftAndRightWindows(boolean fitLeft, boolean fitRight) {
        setFitWindows(fitLeft, false, fitRight, false);
    }

    /**
     * 设置是否需要fit左侧系统装饰效果
     *
     * @param fitLeft true表示需要
     */
    public void setFitLeftWindows(boolean fitLeft) {
        setFitWindows(fitLeft, false, false, false);
    }

    /**
     * 设置是否需要fit右侧系统装饰效果
     *
     * @param fitRight true表示需要
     */
    public void setFitRightWindows(boolean fitRight) {
        setFitWindows(false, false, fitRight, false);
    }

    /**
     * 设置是否需要fit上方系统装饰效果
     *
     * @param fitTop true表示需要
     */
    public void setFitTopWindows(boolean fitTop) {
        setFitWindows(false, fitTop, false, false);
    }

    /**
     * 设置是fit上下左右系统装饰效果
     *
     * @param fitTop    true表示需要顶部
     * @param fitRight  true表示需要右侧
     * @param fitBottom true表示需要底部
     * @param fitLeft   true表示需要左侧
     */
    public void setFitWindows(boolean fitLeft, boolean fitTop, boolean fitRight, boolean fitBottom) {
        mFitLeft = fitLeft;
        mFitTop = fitTop;
        mFitRight = fitRight;
        mFitBottom = fitBottom;

        // Clearing every flag requests no new pass, and a later pass would still leave the old
        // padding, because tryFitSides skips setPadding.
        if (fitLeft || fitTop || fitRight || fitBottom) {
            // requestApplyInsets is used on API 20 and up and requestFitSystemWindows on API 16 to
            // 19; below that nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                requestApplyInsets();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                requestFitSystemWindows();
            }
        }
    }

    /**
     * Passing null returns fitSystemWindows to the flag-based padding.
     */
    @Override
    public void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener) {
        mListener = listener;
    }

}
