/*
 * A horizontally scrolling tab strip kept in step with a ViewPager: it builds one tab per adapter
 * page inside a RadioGroup and draws an indicator, underline and dividers beneath them.
 * setViewPager registers the inner PageListener on the pager. Its scroll callbacks store
 * mCurrentPosition and mCurrentPositionOffset, which onDraw and setTabColorScrollGradient read to
 * slide the indicator and blend text colours between the current and next tab. The pager needs an
 * adapter before setViewPager; notifyDataSetChanged rebuilds the tabs and restores selection after
 * the next global layout. Touch tracking reports the first horizontal drag past the touch slop to
 * OnMovedListeners, and protected onIntercept hooks let subclasses take over selection,
 * scroll-state and click handling.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.widget.R;
import io.DensityUtils;
import app.datetime.FloatCompare;

/*强引用ViewPager, 需要注意内存泄漏,推荐使用完后需要调用ViewPager 的clearOnPageChangeListeners接口*/
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * One listener instance for the lifetime of the strip, so setViewPager can remove it from the
     * pager before adding it again and never registers it twice on the same pager.
     */
    private final PageListener mPageListener = new PageListener();

    /**
     * State set used to look up a tab's selected colour when blending text colours during a swipe;
     * the colour list is queried for a state that is both checked and enabled.
     */
    protected static final int[] CHECKED_COLOR_ATTR = new int[]{android.R.attr.state_checked
            , android.R.attr.state_enabled};

    private static final String TAG = "PagerSlidingTabStrip";

    /**
     * Called right after a plain text RadioButton tab is added, before updateTextViewTabStyle
     * applies the default styling, so text size, typeface and colour set in the callback are
     * overwritten by that styling.
     */
    public interface TextTabAddListener {
        void onTextTabAdded(RadioButton tab, int position, String label);
    }

    protected TextTabAddListener mTextTabAddListener;

    /**
     * onScrollChanged is forwarded from this view's own horizontal scrolling; onTabUpdated is
     * posted once tabs have been rebuilt and the current selection restored after layout.
     */
    public interface OnTabChangedListener {
        void onScrollChanged(ViewGroup viewGroup, int l, int t, int oldl, int oldt);

        void onTabUpdated(ViewGroup tabsContainer);
    }

    /**
     * Fired at most once per gesture, when the tracked pointer has moved horizontally further than
     * the touch slop.
     */
    public interface OnMovedListener {
        void onMoved();
    }

    /**
     * Page last reported by onPageSelected; it drives the selected text size, the selected
     * background and the text gradient, unlike mCurrentPosition which follows the left page of a
     * swipe.
     */
    protected int mCurrentSelectedPosition;

    /**
     * Colour list last applied to each tab index through setTabTextColor; restoreColorState and
     * the swipe blending read it, and a tab with no entry is left untouched by both.
     */
    protected SparseArray<ColorStateList> mTabColorArray = new SparseArray<>();

    private OnMovedListener mOnMovedListener;

    /**
     * Returning null for a position makes notifyDataSetChanged fall back to an icon or text tab
     * for that page.
     */
    public interface CustomTabProvider {
        View createTabView(int position);
    }

    /**
     * Implemented by the PagerAdapter itself; notifyDataSetChanged checks the adapter with
     * instanceof and then builds icon tabs instead of text tabs.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private CustomTabProvider mCustomTabProvider;

    /**
     * Receives the pager's callbacks, updates the strip's position, colours, bold tab and scroll,
     * and then forwards each callback to mDelegatePageListener.
     */
    public class PageListener implements OnPageChangeListener {

        protected PageListener() {
        }

        /**
         * positionOffset runs from 0 toward 1 as the pager moves from page position to position +
         * 1, so mCurrentPosition always holds the left page of the pair being shown.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            View curTab = mTabsContainer.getChildAt(mCurrentPosition);
            // When the left page changes, the old tab gets its stored colour back and the
            // RadioGroup is cleared so no tab stays checked mid-swipe; setTabColorScrollGradient
            // checks the current tab again once the offset returns to zero.
            if (mCurrentPosition != position) {
                if (curTab instanceof TextView) {
                    restoreColorState(mCurrentPosition, (TextView) curTab);
                }
                mTabsContainer.clearCheck();
            }
            // The tab that was "next" is restored too, unless it has just become the left page,
            // whose colour the blending below now handles.
            if (mCurrentPosition + 1 != position && mTabsContainer.getChildAt(mCurrentPosition + 1) instanceof TextView) {
                restoreColorState(mCurrentPosition + 1, (TextView) mTabsContainer.getChildAt(mCurrentPosition + 1));
            }

            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // In centring mode the strip scrolls only on page selection, so it does not follow the
            // finger. Example: position 2, tab width 200 px, offset 0.25 gives scrollToChild(2,
            // 50).
            if (!mToCenter && mTabsContainer.getChildAt(position) != null) {
                scrollToChild(position, (int) (mTabsContainer.getChildAt(position).getWidth() * positionOffset));
            }
            setTabColorScrollGradient();

            // Triggers onDraw so the indicator is redrawn at the new offset.
            invalidate();

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A subclass returning true suppresses both the idle snap and the delegate callback.
            if (onInterceptPageScrollStateChanged(state)) {
                return;
            }

            // When the pager settles, the strip scrolls so the pager's current tab sits at its
            // resting spot with no partial offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(getCurrentItem(), 0);
            }

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A subclass returning true skips all handling below, including delegate forwarding
            // and the mFromClick reset.
            if (onInterceptPageSelected(position)) {
                return;
            }
            // Must be stored before updateTabStyles and setTextGradientColor, which compare each
            // index against mCurrentSelectedPosition.
            mCurrentSelectedPosition = position;
            if (mToCenter) {
                scrollToChild(position, 0);
            }
            // Moves the bold typeface first, so updateTextViewTabStyle sees the new mBoldPosition
            // when it restyles every tab.
            setBoldTypeface(position);
            updateTabStyles();
            setTextGradientColor(position);

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }

            // Reset only after the delegate has run, so the delegate's isFromClick still reports
            // whether a tab click caused this selection.
            mFromClick = false;
            mLastSelectedPosition = mCurrentSelectedPosition;
        }
    }

    /**
     * Hook for subclasses; returning true makes PageListener.onPageSelected return at once.
     */
    protected boolean onInterceptPageSelected(int position) {
        return false;
    }

    /**
     * Hook for subclasses; returning true makes PageListener.onPageScrollStateChanged return at
     * once.
     */
    protected boolean onInterceptPageScrollStateChanged(int state) {
        return false;
    }

    protected Paint mIndicatorPaint;

    protected Paint mUnderlinePaint;

    protected Paint mDividerPaint;

    protected int mIndicatorColor = DEFAULT_INDICATOR_COLOR;

    protected int mUnderlineColor = 0xFFE6E6E6;

    protected int mDividerColor = 0x00000000;
    /**
     * Field initialisers run after the View constructor, so getContext() is already usable here.
     */
    protected ColorStateList mTabTextColor = ContextCompat.getColorStateList(getContext(), R.color
            .qy_common_navi_tab_text_color);

    protected int mTabBackgroundResId = R.drawable.pager_tab_background;

    /**
     * This and the other size defaults below are in dp; init converts each to pixels once and then
     * lets layout attributes override them in pixels.
     */
    protected int mIndicatorHeight = 3;

    protected int mIndicatorWidth = 12;

    protected int mIndicatorBottomPadding = 0;

    /**
     * Corner radius in pixels, used only when mIndicatorRoundRect is true.
     */
    protected int mIndicatorRoundRadius = 30;

    protected boolean mIndicatorRoundRect = false;

    /**
     * Chooses one of the three drawing branches in drawIndicatorLine: LINE, SMILE or GRADIENT.
     */
    protected StrokeStyle mIndicatorType = StrokeStyle.LINE;

    /**
     * Drawable used by both the SMILE and GRADIENT styles; it is rasterised into
     * mIndicatorSmileBitmap and cached there.
     */
    private int mIndicatorSmileRes = R.drawable.pager_indicator_smile;

    protected int mUnderlineHeight = 0;

    protected int mDividerPadding = 12;

    protected int mDividerWidth = 1;

    protected int mTabPadding = 12;

    /**
     * Set from the adapter count in notifyDataSetChanged; while it is zero, onDraw draws nothing
     * and scrollToChild returns null.
     */
    protected int mTabCount;

    protected int mCurrentPosition = 0;

    protected float mCurrentPositionOffset = 0f;

    /**
     * Per-index padding overrides; setTabPaddingFirstTime uses them in place of mTabPadding, and
     * setTabPaddingInternal treats a value of zero as no override.
     */
    protected SparseIntArray mSpecialTabPaddingLeftArray = new SparseIntArray();

    protected SparseIntArray mSpecialTabPaddingRightArray = new SparseIntArray();

    protected RadioGroup mTabsContainer;

    protected View.OnClickListener mTabClickListener;

    protected ViewPager mPager;

    protected OnPageChangeListener mDelegatePageListener;

    protected int mTabTextSize = 17;

    /**
     * A single element, so index 0 of the TypedArray in init reads android:textSize.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize
    };

    /**
     * Pixels subtracted from the target scroll so the active tab does not sit flush against the
     * left edge.
     */
    protected int mScrollOffset = 52;

    /**
     * Last X that scrollToChild moved to; a new target within 10 dp of it is ignored.
     */
    protected int mLastScrollX = 0;
    /**
     * When true, addTab gives each tab weight 1 and zero padding so the tabs share the width.
     */
    protected boolean mShouldExpand = false;

    protected boolean mTextAllCaps = true;

    protected Typeface mTabTypeface = null;

    protected int mTabTypefaceStyle = Typeface.NORMAL;

    protected boolean mToCenter = false;

    /**
     * Set only by setCustomTabProvider; it switches styling, padding and selection to the
     * custom-view paths.
     */
    protected boolean mIsCustomTab = false;
    /**
     * Copied from mCurrentSelectedPosition at the end of each handled onPageSelected, so it holds
     * the last handled selection.
     */
    protected int mLastSelectedPosition;
    /**
     * Set by a tab click that changes the page, and cleared at the end of onPageSelected.
     */
    protected boolean mFromClick = false;


    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mTouchSlop is final, so each constructor that does not delegate through this(...) must
     * assign it before calling init.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The steps run in order: build the tab container, convert dp defaults, read attributes, then
     * create the paints, which take their stroke widths from the final attribute values.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        mTabsContainer = new RadioGroup(context);
        // Fill the viewport so that, with mShouldExpand, weighted tabs stretch across the full
        // width when their content is narrower than the strip.
        setFillViewport(true);//Sets whether this ScrollView should expand its content to fill the available space.
        // A ViewGroup skips onDraw by default; without this line the indicator, underline and
        // dividers would never be drawn.
        setWillNotDraw(false);

        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Truncating conversion; at density 2, 52 dp becomes 104 px.
        mScrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mScrollOffset, dm);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorHeight, dm);
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mUnderlineHeight, dm);
        mDividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerPadding, dm);
        mIndicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorWidth, dm);
        mIndicatorRoundRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorRoundRadius, dm);
        mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabPadding, dm);
        mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerWidth, dm);
        // The text size is converted as dp rather than sp, so the user's font scale does not apply
        // unless android:textSize is given.
        mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // An explicit android:textSize in the layout replaces the converted default.
        mTabTextSize = a.getDimensionPixelSize(0, mTabTextSize);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor);
        mToCenter = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsSelectTabToCenter, mToCenter);
        mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor);
        mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, mDividerColor);
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, mIndicatorHeight);
        mIndicatorWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorWidth, mIndicatorWidth);
        mIndicatorRoundRadius = a.getDimensionPixelSize(R.styleable.
                PagerSlidingTabStrip_pstsIndicatorRoundRadius, mIndicatorRoundRadius);
        mIndicatorRoundRect = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsIndicatorRoundRect, mIndicatorRoundRect);
        mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, mUnderlineHeight);
        mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, mDividerPadding);
        mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, mTabPadding);
        mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, mTabBackgroundResId);
        mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, mShouldExpand);
        mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, mScrollOffset);
        mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, mTextAllCaps);
        a.recycle();

        // The stroke width equals the indicator height, so drawLine produces a bar of that
        // thickness; round caps extend each end by half the height, which drawIndicatorLine
        // offsets with indicatorInset.
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);

        // Butt caps keep the underline exactly as long as the width it is drawn across.
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setAntiAlias(true);
        mUnderlinePaint.setStyle(Paint.Style.FILL);
        mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
        mUnderlinePaint.setStrokeCap(Paint.Cap.BUTT);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerWidth);
        initSmileTypePaint();
    }

    /**
     * Each colour and size setter below invalidates only when the value actually changes.
     */
    public void setDividerColor(int dividerColor) {
        if (mDividerColor != dividerColor) {
            mDividerColor = dividerColor;
            invalidate();
        }
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(ContextCompat.getColor(getContext(), resId));
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        if (mIndicatorColor != indicatorColor) {
            mIndicatorColor = indicatorColor;
            invalidate();
        }
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(ContextCompat.getColor(getContext(), resId));
    }

    /**
     * Used only when mEnableIndicatorGradientColor is on and the style is LINE; there is no
     * invalidate, so the colour shows on the next draw.
     */
    public void setIndicatorGradientEndColor(int color) {
        mIndicatorGradientEndColor = color;
    }

    public void setIndicatorGradientStartColor(int color) {
        mIndicatorGradientStartColor = color;
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        if (mIndicatorHeight != indicatorLineHeightPx) {
            mIndicatorHeight = indicatorLineHeightPx;
            // In round-rect mode the stroke width does not matter, because drawIndicatorLine fills
            // a rectangle and sets the stroke width itself.
            if (!mIndicatorRoundRect) {
                mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
            }
            invalidate();
        }
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public void setIndicatorBottomPadding(int indicatorBottomPaddingPx) {
        if (mIndicatorBottomPadding != indicatorBottomPaddingPx) {
            mIndicatorBottomPadding = indicatorBottomPaddingPx;
            invalidate();
        }
    }


    public int getIndicatorBottomPadding() {
        return mIndicatorBottomPadding;
    }

    public void setIndicatorWidth(int indicatorWidthPx) {
        if (mIndicatorWidth != indicatorWidthPx) {
            mIndicatorWidth = indicatorWidthPx;
            invalidate();
        }
    }

    public int getIndicatorWidth() {
        return mIndicatorWidth;
    }

    public void setIndicatorRoundRadius(int radiusPx) {
        if (mIndicatorRoundRadius != radiusPx) {
            mIndicatorRoundRadius = radiusPx;
            invalidate();
        }
    }

    public int getIndicatorRoundRadius() {
        return mIndicatorRoundRadius;
    }

    public void setIndicatorRoundRect(boolean round) {
        if (mIndicatorRoundRect != round) {
            mIndicatorRoundRect = round;
            invalidate();
        }
    }

    public boolean isIndicatorRoundRect() {
        return mIndicatorRoundRect;
    }

    /**
     * No invalidate; the new style shows on the next draw.
     */
    public void setIndicatorType(StrokeStyle type) {
        mIndicatorType = type;
    }


    /**
     * Read only when drawIndicatorLine rebuilds its cached bitmap.
     */
    public void setIndicatorSmileRes(int res) {
        mIndicatorSmileRes = res;
    }

    public StrokeStyle getIndicatorType() {
        return mIndicatorType;
    }

    /**
     * Exposes the RadioGroup that holds the tab views, typed as its LinearLayout superclass.
     */
    public LinearLayout getTabsContainer() {
        return mTabsContainer;
    }


    public void setUnderlineColor(int lineColor) {
        if (mUnderlineColor != lineColor) {
            mUnderlineColor = lineColor;
            invalidate();
        }
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(ContextCompat.getColor(getContext(), resId));
    }

    public int getUnderlineColor() {
        return mUnderlineColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        if (mUnderlineHeight != underlineHeightPx) {
            mUnderlineHeight = underlineHeightPx;
            mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
            invalidate();
        }
    }

    public int getUnderlineHeight() {
        return mUnderlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        if (mDividerPadding != dividerPaddingPx) {
            mDividerPadding = dividerPaddingPx;
            invalidate();
        }
    }

    public int getDividerPadding() {
        return mDividerPadding;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        if (mScrollOffset != scrollOffsetPx) {
            mScrollOffset = scrollOffsetPx;
            invalidate();
        }
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    /**
     * Switches between following the swipe continuously (false) and centring the tab only on
     * selection (true).
     */
    public void setSelectTabToCenter(boolean needScrollToSelectPos) {
        this.mToCenter = needScrollToSelectPos;
    }

    /**
     * Applied as background to the selected text tab, and cleared from all other tabs, each time
     * updateTextViewTabStyle runs.
     */
    public void setSelectedTabBgStyle(Drawable bg) {
        this.mSelectedTextViewBg = bg;
    }

    /**
     * With updateStyles false, the value is stored and takes effect on the next restyle or when
     * the tab is built.
     */
    public void setSpecialTabPaddingLeft(int index, int paddingLeftPx, boolean updateStyles) {
        mSpecialTabPaddingLeftArray.put(index, paddingLeftPx);
        if (updateStyles) {
            updateTabStyles();
        }
    }

    public void setSpecialTabPaddingRight(int index, int paddingRightPx, boolean updateStyles) {
        mSpecialTabPaddingRightArray.put(index, paddingRightPx);
        if (updateStyles) {
            updateTabStyles();
        }
    }

    /**
     * mShouldExpand is read in addTab, so tabs built before this call keep their layout params
     * until notifyDataSetChanged rebuilds them.
     */
    public void setShouldExpand(boolean shouldExpand) {
        if (mShouldExpand != shouldExpand) {
            mShouldExpand = shouldExpand;
            requestLayout();
        }
    }

    public boolean getShouldExpand() {
        return mShouldExpand;
    }

    public boolean isTextAllCaps() {
        return mTextAllCaps;
    }

    public void setAllCaps(boolean textAllCaps) {
        if (this.mTextAllCaps != textAllCaps) {
            this.mTextAllCaps = textAllCaps;
            invalidate();
        }
    }

    /**
     * Pixel size; updateTabStyles applies it to every text tab at once.
     */
    public void setTextSize(int textSizePx) {
        if (mTabTextSize != textSizePx) {
            mTabTextSize = textSizePx;
            updateTabStyles();
        }
    }

    public int getTextSize() {
        return mTabTextSize;
    }

    /**
     * Compared by reference; updateTabStyles then reapplies this list to every tab, replacing any
     * per-tab colours stored in mTabColorArray.
     */
    public void setTabTextColor(ColorStateList textColor) {
        if (mTabTextColor != textColor) {
            mTabTextColor = textColor;
            updateTabStyles();
        }
    }

    public void setTextColorResource(int resId) {
        setTabTextColor(ContextCompat.getColorStateList(getContext(), resId));
    }

    public ColorStateList getTabTextColor() {
        return mTabTextColor;
    }

    /**
     * An index at or beyond the child count is ignored; a negative index makes getChildAt return
     * null and so does nothing. The per-tab colour lasts until the next updateTabStyles call.
     */
    public void setTabTextColorResource(int position, int resId) {
        if (mTabsContainer != null && mTabsContainer.getChildCount() > position) {
            View tabView = mTabsContainer.getChildAt(position);
            // For custom tabs the inner TextView from getCustomTabTextView is coloured. When that
            // returns null, a custom tab that is itself a TextView is coloured directly.
            if (mIsCustomTab && getCustomTabTextView(tabView) != null) {
                setTabTextColor(getCustomTabTextView(tabView), position, resId);
                return;
            }
            if (tabView instanceof TextView) {
                setTabTextColor((TextView) tabView, position, resId);
            }
        }
    }

    /**
     * The same lookup as the resource overload, but it takes a ColorStateList directly.
     */
    public void setTabTextColorResource(int position, ColorStateList colorStateList) {
        if (mTabsContainer != null && mTabsContainer.getChildCount() > position) {
            View tabView = mTabsContainer.getChildAt(position);
            if (mIsCustomTab && getCustomTabTextView(tabView) != null) {
                setTabTextColor(getCustomTabTextView(tabView), position, colorStateList);
                return;
            }
            if (tabView instanceof TextView) {
                setTabTextColor((TextView) tabView, position, colorStateList);
            }
        }
    }

    /**
     * mTabPadding is applied to tabs when they are built, in setTabPaddingFirstTime.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        if (mTabPadding != paddingPx) {
            mTabPadding = paddingPx;
            updateTabStyles();
        }
    }

    public int getTabPaddingLeftRight() {
        return mTabPadding;
    }

    /**
     * Only stores the id and redraws; the resource is set on the tabs in updateTabStyles.
     */
    public void setTabBackground(int resId) {
        if (mTabBackgroundResId != resId) {
            mTabBackgroundResId = resId;
            invalidate();
        }
    }

    public int getTabBackground() {
        return mTabBackgroundResId;
    }

    /**
     * Called after the pager has been moved to the clicked page, and only when no intercept hook
     * consumed the click.
     */
    public void setTabClickListener(OnClickListener listener) {
        mTabClickListener = listener;
    }

    /**
     * 表示点击引起的Page Change
     */
    public void setFromClick(boolean fromClick) {
        // Cleared again at the end of PageListener.onPageSelected.
        this.mFromClick = fromClick;
    }

    public boolean isFromClick() {
        return mFromClick;
    }

    /**
     * Requires setViewPager to have run first, since it reads mPager. For each page it uses the
     * provider's custom view if one is returned, otherwise an icon tab when the adapter implements
     * IconTabProvider, otherwise a text tab from getPageTitle.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        mTabCount = adapter.getCount();
        View tabView;
        for (int i = 0; i < mTabCount; i++) {
            tabView = null;
            if (mIsCustomTab && mCustomTabProvider != null) {
                tabView = mCustomTabProvider.createTabView(i);
            }
            if (tabView != null) {
                addTab(i, tabView);
            } else {
                if (adapter instanceof IconTabProvider) {
                    addIconTab(i, ((IconTabProvider) adapter).getPageIconResId(i));
                } else {
                    // String.valueOf turns a null title into the text "null".
                    addTextTab(i, String.valueOf(adapter.getPageTitle(i)));
                }
            }
        }
        // Selection state is restored only after layout, when tab positions are known for
        // scrolling. The listener removes itself on its first run with a pager attached, so each
        // call registers one one-shot listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mPager == null) {
                    return;
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateInGlobalLayoutListener();
            }
        });

    }

    /**
     * Clears the colour and typeface of the pair the strip was tracking, then re-reads the pager's
     * item. It checks and bolds that tab, applies its gradient, scrolls to it, and finally
     * notifies OnTabChangedListeners.
     */
    protected void updateInGlobalLayoutListener() {
        View tabView;
        tabView = mTabsContainer.getChildAt(mCurrentPosition);
        if (tabView instanceof TextView) {
            restoreColorState(mCurrentPosition, (TextView) tabView);
            ((TextView) tabView).setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
        tabView = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (tabView instanceof TextView) {
            restoreColorState(mCurrentPosition + 1, (TextView) tabView);
        }
        // Custom tabs are not RadioButtons, so their selected state is cleared by hand before the
        // current one is selected.
        if (mIsCustomTab) {
            clearAllCustomTabSelect();
        }

        mCurrentPosition = getCurrentItem();

        // The guard also covers a tab count that is still zero, which leaves nothing to select.
        if (mTabsContainer.getChildCount() > mCurrentPosition) {
            View view = mTabsContainer.getChildAt(mCurrentPosition);
            if (mIsCustomTab && view instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) view, true);
            } else if (view instanceof Checkable) {
                ((Checkable) view).setChecked(true);
            }

            setBoldTypeface(mCurrentPosition);
            setTextGradientColor(mCurrentPosition);
            scrollToChild(mCurrentPosition, 0);
        }
        postInvalidate();
        // Posted so the listeners run on a later pass of the message loop, after this layout pass
        // has finished.
        mTabsContainer.post(new Runnable() {
            @Override
            public void run() {
                for (OnTabChangedListener onTabChangedListener : mOnTabChangedListeners) {
                    if (onTabChangedListener != null) {
                        onTabChangedListener.onTabUpdated(mTabsContainer);
                    }
                }
            }
        });
    }

    /**
     * Unselects the TextView children of every ViewGroup tab; tabs that are not ViewGroups are
     * skipped.
     */
    protected void clearAllCustomTabSelect() {
        int count = mTabsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTabsContainer.getChildAt(i);
            if (child instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) child, false);
            }
        }
    }

    /**
     * Only direct TextView children of the group change their selected state; deeper descendants
     * and other child types are left unchanged.
     */
    protected void setCustomTabSelected(ViewGroup group, boolean selected) {
        if (group == null) {
            return;
        }
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(selected);
            }
        }
    }

    /**
     * The icon comes from the adapter's getPageIconResId for that position.
     */
    private void addIconTab(int position, int resId) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        addTab(position, imageButton);
    }

    /**
     * Hook for subclasses to return the TextView inside a custom tab; the default null means
     * custom tabs get no text styling, colouring or inner padding.
     */
    protected TextView getCustomTabTextView(View tabView) {
        return null;
    }

    /**
     * Wires the click handler, sets padding and adds the view at the given index. Click order:
     * ignore the click when forbidden, mark it as a click only if the page will change, run the
     * intercept hook, move the pager, then call the external listener.
     */
    protected void addTab(final int position, View tabView) {
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForbidden) {
                    return;
                }
                if (getCurrentItem() != position) {
                    // Set before the intercept hook runs, so the hook can read isFromClick; if the
                    // hook consumes the click the flag stays set.
                    mFromClick = true;
                }
                if (onInterceptTabClick(position, v)) {
                    return;
                }
                setCurrentItem(position);

                if (mTabClickListener != null) {
                    mTabClickListener.onClick(v);
                }
            }
        });

        // Expanded tabs rely on weight for spacing, so their padding is zeroed.
        if (mShouldExpand) {
            tabView.setPadding(0, 0, 0, 0);
        } else {
            setTabPaddingFirstTime(tabView, position);
        }

        RadioGroup.LayoutParams layoutParams = mShouldExpand ?
                getExpandedTabLayoutParams() : getDefaultTabLayoutParams();
        // Tabs are added in order from zero, so position always equals the current child count
        // here.
        mTabsContainer.addView(tabView, position, layoutParams);
    }

    /**
     * Out-of-range positions and a missing pager are ignored; an exception from the pager is
     * logged and swallowed. smoothScroll is false, so the pager jumps straight to the page.
     */
    protected void setCurrentItem(int position) {
        try {
            if (position >= 0 && position < mTabCount && mPager != null) {
                mPager.setCurrentItem(position, false);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    protected boolean onInterceptTabClick(int position, View v) {
        return false;
    }

    /**
     * The empty ColorDrawable replaces the radio circle, and using RadioButtons lets the
     * RadioGroup keep at most one tab checked.
     */
    protected void addTextTab(int position, String title) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setButtonDrawable(new ColorDrawable());
        radioButton.setText(title);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setLines(1);
        radioButton.setIncludeFontPadding(false);
        radioButton.setBackgroundColor(Color.TRANSPARENT);
        addTab(position, radioButton);
        // The listener runs before updateTextViewTabStyle, so the default style is applied on top
        // of any changes it makes.
        if (mTextTabAddListener != null) {
            mTextTabAddListener.onTextTabAdded(radioButton, position, title);
        }
        updateTextViewTabStyle(radioButton, position);
    }

    /**
     * WRAP_CONTENT width with weight 1 gives each tab its content width plus an equal share of the
     * spare space.
     */
    protected RadioGroup.LayoutParams getExpandedTabLayoutParams() {
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0F);
    }

    protected RadioGroup.LayoutParams getDefaultTabLayoutParams() {
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Forwards this view's scroll changes to every registered OnTabChangedListener after the
     * default handling.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        for (OnTabChangedListener onTabChangedListener : mOnTabChangedListeners) {
            if (onTabChangedListener != null) {
                onTabChangedListener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }
    }

    /**
     * Restyles every tab: background, special padding, then text style. The loop stops at the
     * smaller of the child count and mTabCount in case the two differ.
     */
    protected void updateTabStyles() {
        int firstStartIndex = Math.min(mTabsContainer.getChildCount(), mTabCount);
        for (int i = 0; i < firstStartIndex; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v != null) {
                v.setBackgroundResource(mTabBackgroundResId);
                setTabPaddingInternal(v, i);
                // For custom tabs the inner TextView from the hook is styled;
                // updateTextViewTabStyle returns early when the hook gives null.
                if (mIsCustomTab) {
                    updateTextViewTabStyle(getCustomTabTextView(v), i);
                } else if (v instanceof TextView) {
                    updateTextViewTabStyle((TextView) v, i);
                }
            }
        }
    }

    private Drawable mSelectedTextViewBg = null;

    /**
     * The selected tab takes mDefaultSelectedTabTextSize when it is positive. The bold tab gets
     * its own text as its description, other tabs a fixed state description, and all tabs have
     * their colour reset to mTabTextColor.
     */
    protected void updateTextViewTabStyle(TextView v, int i) {
        if (v == null) {
            return;
        }
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        if (i == mCurrentSelectedPosition && mDefaultSelectedTabTextSize > 0) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSelectedTabTextSize);
        } else {
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        }
        if (i == mBoldPosition) {
            // On API 30 and later the text goes into the state description; earlier versions use
            // the content description instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                v.setStateDescription(v.getText());
            } else {
                v.setContentDescription(v.getText());
            }
            v.setTypeface(mTabTypeface, Typeface.BOLD);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                v.setStateDescription("未选择");
            }
            v.setContentDescription(null);
            v.setTypeface(mTabTypeface, mTabTypefaceStyle);
        }

        setTabTextColor(v, i, mTabTextColor);

        // All-caps is only switched on here; it is never turned off.
        if (mTextAllCaps) {
            v.setAllCaps(true);
        }
        // The text gradient shader is removed from every tab except the selected one, which
        // setTextGradientColor styles.
        if (mEnableTabGradientColor && v.getPaint() != null && getCurrentSelectedPosition() != i) {
            v.getPaint().setShader(null);
        }

        if (mSelectedTextViewBg != null) {
            if (i == mCurrentSelectedPosition) {
                v.setBackground(mSelectedTextViewBg);
            } else {
                v.setBackground(null);
            }
        }
    }


    /**
     * Resolves the resource to a ColorStateList and delegates, so the list is recorded in
     * mTabColorArray.
     */
    protected void setTabTextColor(TextView v, int i, int resId) {
        setTabTextColor(v, i, ContextCompat.getColorStateList(getContext(), resId));
    }

    /**
     * Records the list under the tab index for restoreColorState and the swipe blending; a null
     * view returns before anything is recorded.
     */
    protected void setTabTextColor(TextView v, int i, ColorStateList colorStateList) {
        if (v == null) {
            return;
        }
        v.setTextColor(colorStateList);
        mTabColorArray.put(i, colorStateList);
    }

    /**
     * Changes only horizontal padding, and only for indexes with a non-zero override. Example:
     * current left 24 and override 40 gives setPadding(40, top, currentRight, bottom); with no
     * override the early return skips setPadding and the layout request it brings.
     */
    protected void setTabPaddingInternal(View tabPaddingView, int index) {
        int paddingLeft = tabPaddingView.getPaddingLeft();
        int paddingRight = tabPaddingView.getPaddingRight();
        int paddingTop = tabPaddingView.getPaddingTop();
        int paddingBottom = tabPaddingView.getPaddingBottom();

        int specialPaddingLeft = mSpecialTabPaddingLeftArray.get(index, 0);
        int specialPaddingRight = mSpecialTabPaddingRightArray.get(index, 0);

        if (specialPaddingLeft == 0) {
            specialPaddingLeft = paddingLeft;
        }

        if (specialPaddingRight == 0) {
            specialPaddingRight = paddingRight;
        }

        if (specialPaddingLeft == paddingLeft && specialPaddingRight == paddingRight) {
            return;
        }

        tabPaddingView.setPadding(specialPaddingLeft, paddingTop, specialPaddingRight, paddingBottom);
    }

    /**
     * Each side uses its override if one exists, else mTabPadding, and the vertical padding is
     * zeroed. A custom tab with an inner TextView has the padding put on that TextView instead.
     */
    protected void setTabPaddingFirstTime(View tabPaddingView, int index) {
        int leftPadding = mSpecialTabPaddingLeftArray.get(index, mTabPadding);
        int rightPadding = mSpecialTabPaddingRightArray.get(index, mTabPadding);

        if (mIsCustomTab && getCustomTabTextView(tabPaddingView) != null) {
            getCustomTabTextView(tabPaddingView).setPadding(leftPadding, 0, rightPadding, 0);
        } else {
            tabPaddingView.setPadding(leftPadding, 0, rightPadding, 0);
        }
    }


    /**
     * At zero offset the current tab is checked again and its stored colour restored. Otherwise
     * the current tab fades by 1 - 1.25 * offset, reaching 0 at offset 0.8, while the next tab
     * rises by 1.25 * offset - 0.25 from offset 0.2. Example: offset 0.4 gives 0.5 and 0.25.
     */
    protected void setTabColorScrollGradient() {
        View tabView = mTabsContainer.getChildAt(mCurrentPosition);
        if (FloatCompare.isEqual(mCurrentPositionOffset, 0)) {
            if (mIsCustomTab) {
                clearAllCustomTabSelect();
            }
            if (mIsCustomTab && tabView instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) tabView, true);
            } else if (tabView instanceof Checkable) {
                ((Checkable) tabView).setChecked(true);
            }
        }
        if (mIsCustomTab && tabView != null) {
            TextView textView = getCustomTabTextView(tabView);
            if (textView != null) {
                tabView = textView;
            }
        }
        if (tabView instanceof TextView) {
            if (FloatCompare.isEqual(mCurrentPositionOffset, 0)) {
                restoreColorState(mCurrentPosition, (TextView) tabView);
            } else if (mCurrentPositionOffset < 0.8) {
                setTabColorScrollGradient(mCurrentPosition, (TextView) tabView, 1.0F - mCurrentPositionOffset * 1.25F);
            } else if (tabView instanceof Checkable) {
                if (((Checkable) tabView).isChecked()) {
                    setTabColorScrollGradient(mCurrentPosition, (TextView) tabView, 0);
                }
            }
        }
        // The same unwrapping of custom tabs to their inner TextView applies to the next tab.
        tabView = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mIsCustomTab && tabView != null) {
            TextView textView = getCustomTabTextView(tabView);
            if (textView != null) {
                tabView = textView;
            }
        }
        if (tabView instanceof TextView) {
            if (mCurrentPositionOffset > 0.2) {
                setTabColorScrollGradient(mCurrentPosition + 1, (TextView) tabView, mCurrentPositionOffset * 1.25F - 0.25F);
            } else {
                setTabColorScrollGradient(mCurrentPosition + 1, (TextView) tabView, 0);
            }
        }
    }


    /**
     * Setting the stored list again lets the TextView pick its colour from its current checked
     * state; with no stored list the view keeps its colour.
     */
    protected void restoreColorState(int position, TextView textView) {
        if (textView == null) {
            return;
        }
        //Just restore the origin color
        ColorStateList colorStateList = mTabColorArray.get(position);
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }
    }

    /**
     * Blends between the list's colour for the empty state and its colour for checked-and-enabled.
     * If the empty-state lookup gives white, whether by default or as the real colour, the
     * enabled-state colour is used instead. posOffset 0 gives the unchecked colour, 1 the checked
     * colour, and 0.5 the per-channel midpoint.
     */
    protected void setTabColorScrollGradient(int position, TextView textView, float posOffset) {
        if (textView == null) {
            return;
        }
        //If there are no ColorStateList before, do nothing
        ColorStateList colorStateList = mTabColorArray.get(position);
        if (colorStateList != null) {
            int focusOutColor = colorStateList.getColorForState(
                    HorizontalScrollView.EMPTY_STATE_SET, Color.WHITE);
            if (focusOutColor == Color.WHITE) {
                // fall back to the enabled-state color
                focusOutColor = colorStateList.getColorForState(
                        HorizontalScrollView.ENABLED_STATE_SET, 0xFF333333);
            }
            int focusInColor = colorStateList.getColorForState(
                    CHECKED_COLOR_ATTR, focusOutColor);
            textView.setTextColor(ColorUtils.blendARGB(focusOutColor, focusInColor, posOffset));
        }
    }


    /**
     * Scrolls the strip to show tab position, shifted right by offset pixels. It returns the tab
     * view only in centring mode after starting a smooth scroll, and null in every other case.
     */
    public View scrollToChild(int position, int offset) {

        if (mTabCount == 0) {
            return null;
        }

        int newScrollX;
        // While a value saved by saveScrollX is pending, it is used instead of the tab's left.
        // Each use posts another runnable that clears it 500 ms later.
        if (mSaveScrollX > 0) {
            newScrollX = mSaveScrollX;
            postDelayed(mResetScrollXRunnable, 500);
        } else {
            final View tabView = mTabsContainer.getChildAt(position);
            if (tabView == null) {
                return null;
            }
            newScrollX = tabView.getLeft() + offset;
        }

        // The first tab with no offset is not shifted by mScrollOffset, so it can rest at scroll
        // position 0.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }

        // A change of 10 dp or less is skipped. In centring mode newScrollX only serves this
        // threshold check.
        if (Math.abs(newScrollX - mLastScrollX) > DensityUtils.dip2px(10.0F)) {
            mLastScrollX = newScrollX;
            if (mToCenter) {


                final View tabView = mTabsContainer.getChildAt(position);
                if (tabView == null) {
                    return null;
                }

                // Centres the tab: tab centre minus half the strip width, plus the strip's left.
                // Example: tab left 300, width 120, strip width 400, strip left 0 gives 60 + 300 -
                // 200 = 160.
                int delta = tabView.getMeasuredWidth() / 2 + tabView.getLeft() - getWidth() / 2 + getLeft();
                smoothScrollTo(delta, 0);
                return tabView;
            }
            scrollTo(newScrollX, 0);
        }
        return null;
    }

    /**
     * The pager must already have an adapter, or IllegalStateException is thrown. The listener is
     * removed before being added so repeated calls leave one registration, and then the tabs are
     * built.
     */
    public void setViewPager(ViewPager pager) {
        this.mPager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        pager.removeOnPageChangeListener(mPageListener);
        pager.addOnPageChangeListener(mPageListener);

        notifyDataSetChanged();
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    protected PageListener getPageListener() {
        return mPageListener;
    }

    /**
     * Holds one delegate, replaced on each call. It receives each callback after the strip's own
     * handling, unless an intercept hook consumes that callback.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mDelegatePageListener = listener;
    }

    /**
     * Only mCurrentPosition is restored. An incompatible superclass state raises
     * ClassCastException, which is ignored so restoring continues.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        try {
            super.onRestoreInstanceState(savedState.getSuperState());
        } catch (ClassCastException e) {
            // incompatible saved state is ignored
        }

        mCurrentPosition = savedState.currentPosition;
        requestLayout();
    }

    /**
     * A ClassCastException from restoring child views' states is swallowed, so a mismatched saved
     * state does not stop restoring.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchRestoreInstanceState(container);
        } catch (ClassCastException e) {
            // incompatible saved state is ignored
        }
    }

    /**
     * A ClassCastException while saving child views' states is swallowed in the same way.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchSaveInstanceState(container);
        } catch (ClassCastException e) {
            // incompatible saved state is ignored
        }
    }

    /**
     * Wraps the superclass state and adds the scroll-tracked position.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = mCurrentPosition;
        return savedState;
    }

    /**
     * Removes a pending mSaveScrollX reset so the runnable does not run after detachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mResetScrollXRunnable != null) {
            removeCallbacks(mResetScrollXRunnable);
        }
    }

    /**
     * Parcels the superclass state and then the position as one int; the Parcel constructor reads
     * them in that same order.
     */
    private static class SavedState extends BaseSavedState {
        private int currentPosition;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentPosition);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }
    }

    /**
     * Return the currently selected position
     *
     * @return currently selected position
     */
    public int getCurTabPosition() {
        // During a swipe this is the left page of the pair being shown, not necessarily the
        // selected page.
        return mCurrentPosition;
    }

    /**
     * Returns -1 when no pager is attached.
     */
    protected int getCurrentItem() {
        return mPager != null ? mPager.getCurrentItem() : -1;
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    /**
     * Index of the tab drawn bold; it starts at 0, and a negative value makes setBoldTypeface do
     * nothing.
     */
    public int mBoldPosition;

    public void setBoldPosition(int position) {
        mBoldPosition = position;
    }

    public int getBoldPosition() {
        return mBoldPosition;
    }

    /**
     * Returns the previous bold tab to the normal style, bolds the new one and records it. Only
     * tabs that are TextViews themselves change here; custom tabs get bold through
     * updateTextViewTabStyle comparing against mBoldPosition.
     */
    protected void setBoldTypeface(int position) {
        if (getBoldPosition() < 0) {
            return;
        }
        View tabView = mTabsContainer.getChildAt(getBoldPosition());
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
        tabView = mTabsContainer.getChildAt(position);
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTypeface(mTabTypeface, Typeface.BOLD);
        }
        mBoldPosition = position;
    }

    /**
     * While set, tab clicks are ignored in addTab's handler; swiping the pager still works.
     */
    public void setTabStripForbidden(boolean forbidden) {
        mForbidden = forbidden;
    }

    /**
     * Changing either value restyles all tabs; the bold tab keeps Typeface.BOLD with the new
     * typeface.
     */
    public void setTypeface(Typeface typeface, int style) {
        if (mTabTypeface != typeface || mTabTypefaceStyle != style) {
            mTabTypeface = typeface;
            mTabTypefaceStyle = style;
            updateTabStyles();
        }
    }

    /**
     * Scroll X saved by saveScrollX; while positive, scrollToChild uses it in place of the tab
     * position.
     */
    protected int mSaveScrollX;
    protected Runnable mResetScrollXRunnable = new Runnable() {
        @Override
        public void run() {
            mSaveScrollX = 0;
        }
    };

    /**
     * Records the current tab's left edge, so the next scrollToChild calls reuse that spot, minus
     * mScrollOffset, until the reset runnable clears it.
     */
    public void saveScrollX() {
        View tabView = mTabsContainer.getChildAt(mCurrentPosition);
        if (tabView != null) {
            mSaveScrollX = tabView.getLeft();
        }
    }

    /**
     * Duplicate registrations are kept and each one is called; null is never added.
     */
    private List<OnTabChangedListener> mOnTabChangedListeners = new ArrayList<>();

    public void addOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        if (onTabChangedListener != null) {
            mOnTabChangedListeners.add(onTabChangedListener);
        }
    }

    /**
     * Removes only the first entry that is the same object as the argument.
     */
    public void removeOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        if (mOnTabChangedListeners != null) {
            Iterator it = mOnTabChangedListeners.iterator();
            while (it.hasNext()) {
                if (it.next() == onTabChangedListener) {
                    it.remove();
                    return;
                }
            }
        }
    }


    /**
     * When on, LINE style draws with a LinearGradient shader, and SMILE and GRADIENT use the
     * untinted drawable instead of tinting it with mIndicatorColor.
     */
    protected boolean mEnableIndicatorGradientColor = false;
    private Paint mIndicatorSmilePaint;

    private Drawable mIndicatorSmileDrawable;
    /**
     * Colour the cached bitmap was tinted with; 0 marks the untinted bitmap built in gradient
     * mode.
     */
    private int mIndicatorSmileTintColor;
    /**
     * hashCode of the untinted bitmap when it was built; a mismatch in gradient mode causes a
     * rebuild.
     */
    private int mIndicatorSmileDefaultBitmapHashCode;
    /**
     * One cache shared by the SMILE and GRADIENT styles.
     */
    private Bitmap mIndicatorSmileBitmap;

    /**
     * height is the view height; the indicator sits above the underline. It returns early when the
     * indicator has no height, the current tab is missing, or the tab's centre is at or left of 0.
     * On the last tab the next centre equals the current one, so the indicator stays still.
     */
    protected void drawIndicatorLine(Canvas canvas, int height) {
        if (mIndicatorHeight <= 0) {
            return;
        }

        int localBottomY = height - mUnderlineHeight;
        View curTabView = mTabsContainer.getChildAt(mCurrentPosition);
        if (curTabView == null) {
            return;
        }
        float curTabLineCenter = calIndicatorLineCenter(curTabView, mCurrentPosition);
        if (curTabLineCenter <= 0) {
            return;
        }

        float nextTabLineCenter = curTabLineCenter;
        View nextTabView = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (nextTabView != null) {
            nextTabLineCenter = calIndicatorLineCenter(nextTabView, mCurrentPosition + 1);
        }

        if (mIndicatorType == StrokeStyle.LINE) {
            // draw indicator line
            mIndicatorPaint.setColor(mIndicatorColor);

            float lineLeft;
            float lineRight;

            // Draw the highlight according to the current tab position and positionOffset
            if (mCurrentPositionOffset <= 0.5F) {
                lineLeft = curTabLineCenter - mIndicatorWidth / 2.0F;
                lineRight = curTabLineCenter + mIndicatorWidth / 2.0F + (nextTabLineCenter - curTabLineCenter) * mCurrentPositionOffset * 2.f;
            } else {
                lineLeft = nextTabLineCenter - mIndicatorWidth / 2.0F - (nextTabLineCenter - curTabLineCenter) * (1 - mCurrentPositionOffset) * 2.0F;
                lineRight = nextTabLineCenter + mIndicatorWidth / 2.0F;
            }

            // Round caps add half the stroke width beyond each endpoint, so the endpoints are
            // pulled in by that much to keep the drawn length at lineRight - lineLeft.
            float indicatorInset = mIndicatorHeight / 2.F;
            if (mEnableIndicatorGradientColor) {
                float x0 = lineLeft + indicatorInset;
                // Y of the stroke's centre line, so the bar's bottom rests mIndicatorBottomPadding
                // above the underline.
                float y0 = localBottomY - mIndicatorHeight / 2F - mIndicatorBottomPadding;
                float x1 = lineRight - indicatorInset;
                float y1 = localBottomY - mIndicatorHeight / 2F - mIndicatorBottomPadding;
                if (mIndicatorRoundRect) {
                    x0 = lineLeft;
                    x1 = lineRight;
                }

                // MIRROR tiling reflects the gradient for any pixels outside x0 to x1.
                Shader indicatorGradientShader
                        = new LinearGradient(x0, y0, x1, y1,
                        mIndicatorGradientStartColor,
                        mIndicatorGradientEndColor, Shader.TileMode.MIRROR);
                mIndicatorPaint.setShader(indicatorGradientShader);
            } else {
                mIndicatorPaint.setShader(null);
            }

            // The rectangle's bottom is the tab's bottom minus the bottom padding and its height
            // is mIndicatorHeight. An IllegalArgumentException from drawing is swallowed, so that
            // frame has no indicator.
            if (mIndicatorRoundRect) {
                mIndicatorPaint.setStyle(Paint.Style.FILL);
                mIndicatorPaint.setStrokeCap(Paint.Cap.BUTT);
                mIndicatorPaint.setStrokeWidth(1F);
                RectF rectF = new RectF();
                rectF.left = lineLeft;
                rectF.right = lineRight;
                rectF.top = rectF.bottom = curTabView.getBottom() - mIndicatorBottomPadding;
                rectF.top -= mIndicatorHeight;
                try {
                    canvas.drawRoundRect(rectF, mIndicatorRoundRadius, mIndicatorRoundRadius,
                            mIndicatorPaint);
                } catch (IllegalArgumentException e) {
                    // the indicator is skipped when the rectangle cannot be drawn
                }
            } else {
                canvas.drawLine(lineLeft + indicatorInset, localBottomY - mIndicatorHeight / 2F - mIndicatorBottomPadding,
                        lineRight - indicatorInset, localBottomY - mIndicatorHeight / 2F - mIndicatorBottomPadding, mIndicatorPaint);
            }
            DebugLog.d(TAG, "line : ");
        } else if (mIndicatorType == StrokeStyle.SMILE) {

            // In gradient mode the untinted drawable is rasterised once and cached; it is rebuilt
            // only when the cached bitmap is not the recorded untinted one.
            if (mEnableIndicatorGradientColor) {
                if (mIndicatorSmileBitmap == null || mIndicatorSmileBitmap.hashCode() != mIndicatorSmileDefaultBitmapHashCode) {
                    Drawable smileDrawable = getResources().getDrawable(mIndicatorSmileRes);
                    mIndicatorSmileBitmap = getBitmap(smileDrawable);
                    mIndicatorSmileTintColor = 0;
                    mIndicatorSmileDefaultBitmapHashCode = mIndicatorSmileBitmap.hashCode();
                    DebugLog.d(TAG, "smile : get bitmap 111 " + smileDrawable.toString()
                            + " " + mIndicatorSmileBitmap.toString());
                }
            } else {
                // Without gradient, the bitmap is rebuilt whenever mIndicatorColor differs from
                // the tint it was built with. mutate keeps the tint off the resource's shared
                // drawable state.
                if (mIndicatorSmileBitmap == null || mIndicatorSmileTintColor != mIndicatorColor) {
                    Drawable smileDrawable = getResources().getDrawable(mIndicatorSmileRes);
                    smileDrawable = smileDrawable.mutate();
                    smileDrawable = tintDrawable(smileDrawable, ColorStateList.valueOf(mIndicatorColor));
                    mIndicatorSmileBitmap = getBitmap(smileDrawable);
                    mIndicatorSmileTintColor = mIndicatorColor;
                    DebugLog.d(TAG, "smile : get bitmap 222 " + smileDrawable.toString()
                            + " " + mIndicatorSmileBitmap.toString() + " | color : "
                            + Integer.toHexString(mIndicatorColor));
                }
            }
            if (mIndicatorSmileBitmap != null) {
                float progress;
                // Alpha and scale fall to their minimum at offset 0.5 and grow back. Example:
                // offset 0.25 gives alpha 127 and scale 0.75; offset 0.5 gives alpha 0 and scale
                // 0.5.
                if (mCurrentPositionOffset <= 0.5F) {
                    mIndicatorSmilePaint.setAlpha((int) ((-2 * mCurrentPositionOffset + 1) * 255));
                    progress = 1 + (-1) * mCurrentPositionOffset;
                } else {
                    progress = mCurrentPositionOffset;
                    mIndicatorSmilePaint.setAlpha((int) ((2 * mCurrentPositionOffset - 1) * 255));
                }
                Matrix matrix = new Matrix();
                matrix.postScale(progress, progress);
                // Bitmap.createBitmap throws for a zero width or height, so an empty bitmap ends
                // drawing here.
                if (mIndicatorSmileBitmap.getWidth() <= 0 || mIndicatorSmileBitmap.getHeight() <= 0) {
                    return;
                }
                Bitmap tmp = null;
                try {
                    if (mIndicatorSmileBitmap != null) {
                        tmp = Bitmap.createBitmap(mIndicatorSmileBitmap, 0, 0
                                , mIndicatorSmileBitmap.getWidth(), mIndicatorSmileBitmap.getHeight()
                                , matrix, true);
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    return;
                }

                if (tmp != null) {
                    float left;
                    float right;
                    // The smile is centred on the current tab until halfway, then on the next tab.
                    // The destination is always mIndicatorHeight tall, while its width follows the
                    // scaled bitmap.
                    if (mCurrentPositionOffset <= 0.5F) {
                        left = curTabLineCenter - tmp.getWidth() / 2F;
                        right = curTabLineCenter + tmp.getWidth() / 2F;
                    } else {
                        left = nextTabLineCenter - tmp.getWidth() / 2F;
                        right = nextTabLineCenter + tmp.getWidth() / 2F;
                    }
                    Rect srcRect = new Rect(0, 0, tmp.getWidth(), tmp.getHeight());
                    RectF rectF = new RectF();
                    rectF.left = left;
                    rectF.right = right;
                    rectF.top = rectF.bottom = curTabView.getBottom() - mIndicatorBottomPadding;
                    rectF.top -= mIndicatorHeight;
                    canvas.drawBitmap(tmp, srcRect, rectF, mIndicatorSmilePaint);
                }
            }
        } else if (mIndicatorType == StrokeStyle.GRADIENT) {
            float lineLeft = calIndicatorLineLeft(curTabView, mCurrentPosition);
            // A left edge at or before 0 ends drawing, the same way a non-positive centre does
            // above.
            if (lineLeft <= 0 ) {
                return;
            }

            float nextTabLineLeft = lineLeft;
            if (nextTabView != null) {
                nextTabLineLeft = calIndicatorLineLeft(nextTabView, mCurrentPosition + 1);
            }


            if (mEnableIndicatorGradientColor) {
                if (mIndicatorSmileBitmap == null || mIndicatorSmileBitmap.hashCode() != mIndicatorSmileDefaultBitmapHashCode) {
                    Drawable smileDrawable = getResources().getDrawable(mIndicatorSmileRes);
                    float scaleHeight = mIndicatorHeight * 1.f / smileDrawable.getIntrinsicHeight();
                    float scaleWidth = mIndicatorWidth * 1.f / smileDrawable.getIntrinsicWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    mIndicatorSmileBitmap = getBitmap(smileDrawable, matrix);
                    mIndicatorSmileTintColor = 0;
                    mIndicatorSmileDefaultBitmapHashCode = mIndicatorSmileBitmap.hashCode();
                }
            } else {
                if (mIndicatorSmileBitmap == null || mIndicatorSmileTintColor != mIndicatorColor) {
                    Drawable smileDrawable = getResources().getDrawable(mIndicatorSmileRes);
                    smileDrawable = smileDrawable.mutate();
                    smileDrawable = tintDrawable(smileDrawable, ColorStateList.valueOf(mIndicatorColor));
                    float scaleHeight = mIndicatorHeight * 1.f / smileDrawable.getIntrinsicHeight();
                    float scaleWidth = mIndicatorWidth * 1.f / smileDrawable.getIntrinsicWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    mIndicatorSmileBitmap = getBitmap(smileDrawable, matrix);
                    mIndicatorSmileTintColor = mIndicatorColor;
                }
            }
            if (mIndicatorSmileBitmap != null) {
                float progress;
                // The fade and scale follow the same curve as the SMILE style.
                if (mCurrentPositionOffset <= 0.5F) {
                    mIndicatorSmilePaint.setAlpha((int) ((-2 * mCurrentPositionOffset + 1) * 255));
                    progress = 1 + (-1) * mCurrentPositionOffset;
                } else {
                    progress = mCurrentPositionOffset;
                    mIndicatorSmilePaint.setAlpha((int) ((2 * mCurrentPositionOffset - 1) * 255));
                }

                if (mIndicatorSmileBitmap.getWidth() <= 0 || mIndicatorSmileBitmap.getHeight() <= 0) {
                    return;
                }
                Bitmap tmp;
                try {
                    // The reused matrix and rects avoid allocating those objects every frame in
                    // this branch.
                    mMatrixScale.setScale(progress, progress);
                    tmp = Bitmap.createBitmap(mIndicatorSmileBitmap, 0, 0,
                            mIndicatorSmileBitmap.getWidth(), mIndicatorSmileBitmap.getHeight(), mMatrixScale, true);

                    if (tmp == null) {
                        return;
                    }

                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    return;
                }

                float left;
                float right;
                if (mCurrentPositionOffset <= 0.5F) {
                    left = lineLeft;
                    right = lineLeft + tmp.getWidth();
                } else {
                    left = nextTabLineLeft;
                    right = nextTabLineLeft + tmp.getWidth();
                }
                mSrcRectTmp.left = 0;
                mSrcRectTmp.top = 0;
                mSrcRectTmp.right = tmp.getWidth();
                mSrcRectTmp.bottom = tmp.getHeight();

                mDstRectTmp.left = (int) left;
                mDstRectTmp.right = (int) right;
                mDstRectTmp.bottom = curTabView.getBottom() - mIndicatorBottomPadding;
                mDstRectTmp.top = mDstRectTmp.bottom - mIndicatorHeight;
                canvas.drawBitmap(tmp, mSrcRectTmp, mDstRectTmp, mIndicatorSmilePaint);
            }
        }
    }

    /**
     * Scratch objects reused by the GRADIENT branch of drawIndicatorLine.
     */
    private Matrix mMatrixScale = new Matrix();
    private Rect mSrcRectTmp = new Rect(0, 0, 0, 0);
    private Rect mDstRectTmp = new Rect(0, 0, 0, 0);

    /**
     * Rasterises the drawable at its intrinsic size. A drawable with no intrinsic size reports -1,
     * and createBitmap then throws.
     */
    private Bitmap getBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Rasterises at intrinsic size, then applies the matrix. The result's size is the intrinsic
     * size times the matrix scale, rounded.
     */
    private Bitmap getBitmap(Drawable drawable, Matrix matrix) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    private void initSmileTypePaint() {
        mIndicatorSmilePaint = new Paint();
        mIndicatorSmilePaint.setAntiAlias(true);
    }

    /**
     * Midpoint of the tab's content area plus the strip's left padding. Example: tab left 100,
     * right 300, padding left 20 and right 40, strip padding 0 gives (100 + 300 + 20 - 40) / 2 =
     * 190.
     */
    protected float calIndicatorLineCenter(View tabView, int position) {
        return (float) this.getPaddingLeft() + ((float) tabView.getLeft() + (float) tabView.getRight() +
                (float) tabView.getPaddingLeft() - (float) tabView.getPaddingRight()) / 2.f;
    }

    /**
     * 定位线的最左侧坐标
     */
    protected float calIndicatorLineLeft(View tabView, int position) {
        // Example: strip padding 0, tab left 100, tab padding left 20 gives 120.
        return (float) this.getPaddingLeft() + (float) tabView.getLeft() + (float) tabView.getPaddingLeft();
    }

    protected void setIndicatorLineColor() {
        mIndicatorPaint.setColor(mIndicatorColor);
    }

    /**
     * The stroke is centred at height - h/2, so its bottom edge meets the view's bottom. It spans
     * the container's full width, so it covers tabs scrolled out of view.
     */
    private void drawUnderLine(Canvas canvas, int height) {
        if (mUnderlineHeight > 0) {
            // draw underline
            mUnderlinePaint.setColor(mUnderlineColor);
            canvas.drawLine(0, height - mUnderlineHeight / 2f,
                    mTabsContainer.getWidth(), height - mUnderlineHeight / 2f, mUnderlinePaint);
        }
    }

    /**
     * One vertical line at the right edge of every tab except the last, inset by mDividerPadding
     * at top and bottom.
     */
    private void drawDivider(Canvas canvas, int height) {
        // draw divider
        mDividerPaint.setColor(mDividerColor);
        for (int i = 0; i < mTabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (tab != null) {
                canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(),
                        height - mDividerPadding, mDividerPaint);
            }
        }
    }

    /**
     * Nothing extra is drawn in the layout editor or before any tabs exist. Drawing order is
     * indicator, then underline, then dividers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        final int height = getHeight();
        if (height <= 0) {
            return;
        }
        drawIndicatorLine(canvas, height);
        drawUnderLine(canvas, height);
        drawDivider(canvas, height);
    }

    private int mIndicatorGradientStartColor = DEFAULT_INDICATOR_GRADIENT_START_COLOR;
    protected int mIndicatorGradientEndColor = DEFAULT_INDICATOR_GRADIENT_END_COLOR;
    public static final int DEFAULT_INDICATOR_GRADIENT_START_COLOR = 0xFF16E05A;
    public static final int DEFAULT_INDICATOR_GRADIENT_END_COLOR = 0xFF16E09D;
    public static final int DEFAULT_INDICATOR_COLOR = 0xFF0BBE06;

    public void setEnableIndicatorGradientColor(boolean enableIndicatorGradientColor) {
        mEnableIndicatorGradientColor = enableIndicatorGradientColor;
    }

    public boolean isEnableIndicatorGradientColor() {
        return mEnableIndicatorGradientColor;
    }

    /**
     * When on, the selected text tab's paint gets a horizontal LinearGradient shader, whose
     * colours come from mTabGradientColorArray or else mDefaultTabGradientColor.
     */
    protected boolean mEnableTabGradientColor = false;
    protected int[] mDefaultTabGradientColor = new int[]{0xFFE5A340, 0xFFE5D08A};
    protected SparseArray<int[]> mTabGradientColorArray = new SparseArray<>();

    /**
     * Turning it off strips the shader from every text tab; turning it on applies the gradient
     * only to the selected tab.
     */
    public void setEnableTabGradientColor(boolean enableTabGradientColor) {
        mEnableTabGradientColor = enableTabGradientColor;
        if (!enableTabGradientColor) {
            int count = mTabsContainer.getChildCount();
            int firstStartIndex = Math.min(count, mTabCount);
            for (int i = 0; i < firstStartIndex; i++) {
                View v = mTabsContainer.getChildAt(i);
                if (v != null) {
                    if (v instanceof TextView) {
                        ((TextView) v).getPaint().setShader(null);
                    }
                }
            }
        } else {
            setTextGradientColor(mCurrentSelectedPosition);
        }
    }

    /**
     * The gradient spans the view's current width, so before layout that width is 0; the
     * global-layout pass calls this again once tabs are measured. Null positions spread the
     * colours evenly.
     */
    protected void setTextGradientColor(int index) {
        if (mEnableTabGradientColor && index >= 0 && index < mTabsContainer.getChildCount()) {
            View v = mTabsContainer.getChildAt(index);
            if (v instanceof TextView) {
                int[] gradientColor = mTabGradientColorArray.get(index);
                if (gradientColor == null) {
                    gradientColor = mDefaultTabGradientColor;
                }
                LinearGradient tabColorShader
                        = new LinearGradient(0, 0,
                        ((TextView) v).getWidth(), 0, gradientColor, null, Shader.TileMode.CLAMP);
                ((TextView) v).getPaint().setShader(tabColorShader);
                ((TextView) v).invalidate();
            }
        }
    }


    /**
     * Takes effect the next time that tab is selected. LinearGradient needs at least two colours,
     * so a shorter array throws when it is applied.
     */
    public void putTabGradientColor(int tabIndex, int[] gradientColor) {
        mTabGradientColorArray.put(tabIndex, gradientColor);
    }

    /**
     * Pixel size for the selected tab's text; zero or less means the selected tab uses
     * mTabTextSize.
     */
    protected int mDefaultSelectedTabTextSize = 0;

    public void setDefaultSelectedTabTextSize(int defaultSelectedTabTextSize) {
        mDefaultSelectedTabTextSize = defaultSelectedTabTextSize;
    }

    public int getDefaultSelectedTabTextSize() {
        return mDefaultSelectedTabTextSize;
    }

    public boolean isCustomTab() {
        return mIsCustomTab;
    }

    /**
     * Turns custom-tab mode on for good, since nothing here sets it back; the provider is used on
     * the next notifyDataSetChanged.
     */
    public void setCustomTabProvider(CustomTabProvider customTabProvider) {
        mCustomTabProvider = customTabProvider;
        mIsCustomTab = true;
    }

    public CustomTabProvider getCustomTabProvider() {
        return mCustomTabProvider;
    }

    public void setTextTabAddListener(TextTabAddListener textTabAddListener) {
        mTextTabAddListener = textTabAddListener;
    }

    protected boolean mUpdateOnGlobalLayout = false;

    public void setUpdateOnGlobalLayout(boolean updateOnGlobalLayout) {
        mUpdateOnGlobalLayout = updateOnGlobalLayout;
    }

    /**
     * DrawableCompat.wrap gives a drawable that honours tint lists on older platform versions, so
     * callers must draw the returned drawable, not the one passed in.
     */
    protected Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * Minimum horizontal distance in pixels before a drag counts as a move, from
     * ViewConfiguration.
     */
    private final int mTouchSlop;

    /**
     * Id of the pointer whose horizontal travel is measured; -1 until a down event arrives.
     */
    private int mScrollPointerId = -1;
    private boolean mHasDownEvent = false;
    private float mInitialX = 0;
    private boolean mHasMoved = false;
    private boolean mForbidden = false;

    /**
     * Pointer state is recorded here too, so a down event is seen even when a tab child goes on to
     * handle the touch; interception itself stays with HorizontalScrollView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Move detection happens only when this view receives the events itself, either after
     * intercepting or when no child consumed them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        final int action = ev.getActionMasked();
        ev.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (!mHasDownEvent || mScrollPointerId == -1) {
                    break;
                }
                int pointerCount = ev.getPointerCount();
                int activePointerIndex = ev.findPointerIndex(mScrollPointerId);
                if (activePointerIndex >= pointerCount || activePointerIndex < 0) {
                    break;
                }
                final float x = ev.getX(activePointerIndex);
                final float dx = x - mInitialX;
                // mHasMoved is cleared only on up or cancel, so listeners fire once per gesture.
                if (Math.abs(dx) > mTouchSlop && !mHasMoved) {
                    mHasMoved = true;
                    if (mOnMovedListener != null) {
                        mOnMovedListener.onMoved();
                    }
                    if (mOnMovedListeners != null) {
                        // A copy of the list is iterated, so a listener may remove itself during
                        // the callback.
                        for (OnMovedListener listener : (ArrayList<OnMovedListener>) mOnMovedListeners.clone()) {
                            listener.onMoved();
                        }
                    }
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Tracks one active pointer. A second finger down becomes the tracked pointer with a new start
     * X. When the tracked pointer lifts, index 1 takes over if index 0 lifted, and index 0
     * otherwise.
     */
    private void handleTouchEvent(MotionEvent e) {
        final int action = e.getActionMasked();
        final int pointerIndex = e.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = e.getPointerId(0);
                mInitialX = e.getX();
                mHasDownEvent = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHasMoved = false;
                if (!mHasDownEvent) {
                    break;
                }
                mHasDownEvent = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mScrollPointerId = e.getPointerId(pointerIndex);
                mInitialX = e.getX(pointerIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (e.getPointerId(pointerIndex) == mScrollPointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mScrollPointerId = e.getPointerId(newPointerIndex);
                    mInitialX = e.getX(newPointerIndex);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Created on first add and set back to null when the last listener is removed.
     */
    private ArrayList<OnMovedListener> mOnMovedListeners = null;

    /**
     * Single listener called before those in mOnMovedListeners.
     */
    @Deprecated
    public void setOnMovedListener(OnMovedListener listener) {
        mOnMovedListener = listener;
    }

    /**
     * Duplicates are kept, and each added entry is called when a move is detected.
     */
    public void addOnMovedListener(OnMovedListener listener) {
        if (mOnMovedListeners == null) {
            mOnMovedListeners = new ArrayList<OnMovedListener>();
        }
        mOnMovedListeners.add(listener);
    }

    public void removeOnMovedListener(OnMovedListener listener) {
        if (mOnMovedListeners != null) {
            mOnMovedListeners.remove(listener);
            if (mOnMovedListeners.size() == 0) {
                mOnMovedListeners = null;
            }
        }
    }
}
