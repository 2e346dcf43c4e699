/*
 * Shows a horizontally scrolling row of tabs bound to a ViewPager and keeps the row in step with
 * paging. setViewPager registers the inner PageListener and calls notifyDataSetChanged, which
 * rebuilds one child per adapter page inside a RadioGroup on the next layout pass; each child is a
 * custom, icon, icon-with-text or plain text tab. While the pager scrolls, PageListener stores the
 * left page and the fractional offset, scrolls the strip, blends the text colors of the two tabs
 * involved and invalidates. onDraw then paints the stretching indicator, underline and dividers
 * from that same state. Page selection moves the bold and enlarged text style through
 * mBoldPosition. A touch tracker reports one drag past the touch slop per gesture.
 */
package com.velreren.video.speaker.home.topmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.WelcomeActivity;

import app.datetime.FloatCompare;

import java.util.ArrayList;
import java.util.List;

import app.imagefx.ImageUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.pingback2.SpeakerPingback;

/**
 * Holds one RadioGroup child, mTabsContainer, whose child index equals the pager position.
 * Checking a RadioButton tab in the group marks the current tab, and clearCheck in PageListener
 * removes that mark while the pager moves between pages.
 */
public class HomePagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * If the adapter implements this interface, each page gets an ImageButton showing the returned
     * drawable. notifyDataSetChanged tests for this interface before TabInfoProvider.
     */
    public interface IconTabProvider {
        public int getPageIconResId(int position);
    }

    /**
     * getTabInfoProvider casts the adapter straight to this type. Styles 5, 7 and 9 produce
     * TopNavBarView tabs, and every other style produces a text tab.
     */
    public static interface TabInfoProvider {
        //头部切换条style
        int getShowStyle(int position);
        //标题文字
        CharSequence getPageTitle(int position);
        //获取icon图url
        String getTabIcon(int position);
        //取对应情况下的背景图url
        String getTabBg(int position, boolean selected);
        //是否是首页，用于控制背景图的灰度
        boolean isFirstPage(int position);
    }
    /**
     * Consulted only after setCustomTabProvider has set mIsCustomTab. Returning null for a
     * position makes the rebuild fall back to the icon or text tab for that position.
     */
    public static interface ICustomTabProvider {
        View createTabView(int position);
    }

    /**
     * Log tag passed to DebugLog in loadTopTabIcon and setTabPaddingFirstTime.
     */
    private static final String TAG = "PagerSlidingTabStrip";

    /**
     * Callback interface when the strip has been dragged beyond the touch slop.
     */
    public interface OnMovedListener {
        /**
         * Fires at most once per gesture, because mHasMoved stays true until the next ACTION_UP or
         * ACTION_CANCEL.
         */
        void onMoved();
    }

    /**
     * Callback interface when text tab is added. Then user can modify TextView in the tab, such as add unread mark.
     */
    public interface ITextTabAddListener {
        /**
         * Called after the RadioButton has joined the container but before updateTextViewTabStyle
         * runs. That method then overwrites any typeface, text size, text color or all-caps change
         * made here.
         */
        void onTextTabAdded(RadioButton textTabButton, int index, String tabText);
    }

    /**
     * Callback interface for scroll changes of the strip and tab updates.
     */
    public interface OnTabChangedListener {
        /**
         * Forwarded from onScrollChanged on every scroll of the strip, in the order the listeners
         * were added.
         */
        void onScrollChanged(ViewGroup self, int l, int t, int oldl, int oldt);

        /**
         * Posted to the container's queue at the end of updateInGlobalLayoutListener, after a
         * rebuild has picked its current tab.
         */
        void onTabUpdated(ViewGroup self);
    }

    /**
     * Start and end colors of the linear gradient that drawIndicatorLine uses when
     * mUseDefaultIndicatorGradientColor is true.
     */
    public static final int DEFAULT_INDICATOR_GRADIENT_START_COLOR = 0xFF16E07B;
    public static final int DEFAULT_INDICATOR_GRADIENT_END_COLOR = 0xFF16E0BF;
    /**
     * State set that setTabColorGradient uses to look up the checked text color in a tab's
     * ColorStateList.
     */
    protected static final int[] CHECKED_COLOR_ATTR = new int[] {android.R.attr.state_checked, android.R.attr.state_enabled};

    /**
     * Set by setViewPager. The click handler, getTabInfoProvider and updateInGlobalLayoutListener
     * dereference it without a null check, so it has to be set before any tab exists.
     */
    protected ViewPager mPager;
    protected RadioGroup mTabsContainer;
    protected Paint mIndicatorPaint;
    protected Paint mUnderlinePaint;
    protected Paint mDividerPaint;
    /**
     * Last ColorStateList given to each position by setTabTextColor. Blending and restoring read
     * it back, and they do nothing for a position with no entry.
     */
    protected SparseArray<ColorStateList> mTabColorArray = new SparseArray<ColorStateList>();
    private OnMovedListener mOnMovedListener;
    protected OnClickListener mTabClickListener;
    /**
     * addOnTabChangedListener never adds null; the loops still skip null entries.
     */
    private List<OnTabChangedListener> mOnTabChangedListeners = new ArrayList<>();
    private ITextTabAddListener mTextTabAddListener;

    /**
     * Set from adapter.getCount() during a rebuild. While it is zero, onDraw draws nothing and
     * scrollToChild returns at once.
     */
    protected int mTabCount;
    /**
     * Left page of the current scroll as reported by onPageScrolled. The indicator and the color
     * blend are measured from this tab and the one after it.
     */
    protected int mCurrentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPosition toward the next page.
     */
    protected float mCurrentPositionOffset = 0f;
    protected int mCurrentSelectedPosition;
    /**
     * Index of the tab drawn bold and at mFocusTabTextSize; icon tabs also treat it as their
     * selected tab. A negative value makes setBoldTypeface do nothing.
     */
    public int mBoldPosition;

    protected static final int DEFAULT_INDICATOR_COLOR = 0xFF0BBE06;
    protected int mIndicatorColor = DEFAULT_INDICATOR_COLOR;
    protected int mUnderlineColor = 0xFFE6E6E6;
    protected int mDividerColor = 0x00000000;
    /**
     * A field initializer runs after the superclass constructor, so getContext() is already
     * available here.
     */
    protected ColorStateList mTabTextColor = ContextCompat.getColorStateList(getContext(), R.color.tab_color);
    protected int mTabBackgroundResId = R.drawable.background_tab;
    /**
     * This dimension and the ones below are written in dp and turned into pixels by init. For
     * example, an indicator height of 3 at density 2.0 becomes 6 px.
     */
    protected int mIndicatorHeight = 3;
    protected int mIndicatorWidth = 12;
    protected int mIndicatorBottomPadding = 0;
    protected int mUnderlineHeight = 0;
    protected int mDividerPadding = 12;
    protected int mDividerWidth = 1;
    protected int mTabPadding = 12;
    /**
     * Per-index padding overrides. setTabPaddingFirstTime uses them in place of mTabPadding, and
     * setTabPaddingInternal applies any non-zero entry to existing tabs.
     */
    private SparseIntArray mSpecialTabPaddingLeftArray = new SparseIntArray();
    private SparseIntArray mSpecialTabPaddingRightArray = new SparseIntArray();
    /**
     * Both text sizes are scaled as dp, not sp, in init. For example, at density 3.0 the values 17
     * and 20 become 51 px and 60 px.
     */
    protected int mTabTextSize = 17;
    /**
     * Computed from the unconverted 17, so it starts at 20 and is not affected later when
     * android:textSize replaces mTabTextSize.
     */
    protected int mFocusTabTextSize = mTabTextSize + 3;
    /**
     * Subtracted from the scroll target in scrollToChild, so a tab other than the first does not
     * sit flush against the left edge.
     */
    protected int mScrollOffset = 52;
    /**
     * Last target computed by scrollToChild. A call that yields the same target does not scroll
     * again.
     */
    protected int mLastScrollX = 0;
    /**
     * When true, tabs are added with weight 1 and zero padding, which shares out the leftover
     * width among them.
     */
    protected boolean mShouldExpand = false;
    protected boolean mTextAllCaps = true;
    protected Typeface mTabTypeface = null;
    protected int mTabTypefaceStyle = Typeface.NORMAL;
    /**
     * Chooses between smooth centering and left alignment in scrollToChild. In centering mode
     * onPageScrolled stops scrolling the strip during a drag.
     */
    protected boolean mToCenter = false;
    /**
     * Display width in pixels, read lazily by scrollToChild and used only for centering.
     */
    private int mScreenWidth = 0;
    /**
     * Set by setCustomTabProvider. It switches the selection marking from setChecked to
     * setCustomTabSelected on ViewGroup tabs.
     */
    boolean mIsCustomTab = false;
    /**
     * True from a click on a tab other than the current page until onPageSelected finishes
     * notifying the delegate, so the delegate can tell a click from a swipe.
     */
    private boolean mFromClick = false;
    private static final int[] ATTRS = new int[] {android.R.attr.textSize};

    /**
     * Scroll position pinned by saveScrollX. While it is positive, scrollToChild uses it instead
     * of the target tab's left edge, and a reset posted 500 ms after use clears it.
     */
    private int mSaveScrollX;

    /**
     * Clears the pinned scroll position. onDetachedFromWindow removes it if it is still pending.
     */
    private Runnable mResetScrollXRunnable = new Runnable() {
        @Override
        public void run() {
            mSaveScrollX = 0;
        }
    };

    /**
     * Kept as one instance so that setViewPager can remove it and add it again without registering
     * it twice.
     */
    private final PageListener mPageListener = new PageListener();
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    ICustomTabProvider mCustomTabProvider;

    /**
     * Final, so each constructor that calls super directly must read it before init.
     */
    private final int mTouchSlop;
    /**
     * Per-gesture touch state written by handleTouchEvent and read by the ACTION_MOVE branch of
     * onTouchEvent.
     */
    private boolean mHasMoved = false;
    private float mInitialX = 0.0f;
    /**
     * Id of the pointer whose x is compared with mInitialX; -1 until the first ACTION_DOWN.
     */
    private int mScrollPointerId = -1;
    private boolean mHasDownEvent = false;
    /**
     * Read on every draw; its setter does not invalidate.
     */
    private boolean mUseDefaultIndicatorGradientColor = false;

    public HomePagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Three-argument constructor used by the shorter ones; the touch slop is read before init
     * builds the container and reads the attributes.
     */
    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();

        init(context, attrs, defStyle, 0);
    }

    /**
     * Constructor that also takes a default style resource; it needs API 21 because that
     * superclass constructor was added there.
     */
    @TargetApi(21)
    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();

        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * ImageButton tabs are not TextViews, so they get no color blending, bolding or text sizing.
     */
    final void addIconTab(final int position, int resId) {
        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);

        addTab(position, tab);
    }

    /**
     * Decides the tab kind from getTabStyle rather than from the provider argument, so the answer
     * comes from the pager's adapter.
     */
    final void addTabView(final int position, TabInfoProvider provider) {

        // getTabStyle returns 1 when there is no pager or adapter, which leads to a text tab.
        int style = getTabStyle(position);
        // 以下类型是新增的头部形式
        if (style == 5
                || style == 7
                || style == 9) {
            addTabWithIcon(position, style, provider);
        } else {// 否则以原来方式添加文字
            CharSequence title = provider.getPageTitle(position);
            addTextTab(position, String.valueOf(title));
        }
    }

    /**
     * The bar style has to be set before updateTabWithIcon, which reads it back from
     * topNavBarView.getStyle() to decide what to show.
     */
    private void addTabWithIcon(final int position, int style, TabInfoProvider provider) {
        ViewGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TopNavBarView topNavBarView = new TopNavBarView(getContext());
        topNavBarView.setLayoutParams(lp);
        topNavBarView.setBarStyle(style);

        addTab(position, topNavBarView);

        updateTabWithIcon(position, topNavBarView);
    }

    /**
     * A RadioButton is used so the RadioGroup can check it. It is added to the container first,
     * then handed to the listener, and finally styled.
     */
    private void addTextTab(final int position, String title) {
        RadioButton textTabButton = new RadioButton(getContext());
        // An empty ColorDrawable as the button drawable hides the radio circle, leaving only the
        // centered text.
        textTabButton.setButtonDrawable(new ColorDrawable());
        textTabButton.setText(title);
        textTabButton.setGravity(Gravity.CENTER);
        textTabButton.setLines(1);
        textTabButton.setIncludeFontPadding(false);
        textTabButton.setBackgroundColor(0x00000000);

        addTab(position, textTabButton);

        if (mTextTabAddListener != null) {
            mTextTabAddListener.onTextTabAdded(textTabButton, position, title);
        }

        // Applying the style last also records the tab's ColorStateList in mTabColorArray, which
        // the color blending needs.
        updateTextViewTabStyle(textTabButton, position);
    }

    /**
     * Draws a vertical line at the right edge of every tab except the last, inset by
     * mDividerPadding at the top and bottom; 4 tabs give 3 lines. The default divider color is
     * fully transparent, so nothing shows until a color is set.
     */
    private void drawDivider(Canvas canvas, int height) {
        mDividerPaint.setColor(mDividerColor);
        for (int i = 0; i < mTabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (tab != null) {
                float startx = tab.getRight();
                float starty = mDividerPadding;
                float stopx = tab.getRight();
                float stopy = height - mDividerPadding;
                canvas.drawLine(startx, starty, stopx, stopy, mDividerPaint);
            }
        }
    }

    /**
     * Spans the container's full width. The line is centered half its stroke above the bottom; for
     * example, height 120 and stroke 2 place it at y = 119, so the stroke fills 118 to 120.
     */
    private void drawUnderLine(Canvas canvas, int height) {
        if (mUnderlineHeight > 0) {// 兼容不设置和设置为0都不显示
            mUnderlinePaint.setColor(mUnderlineColor);
            float startx = 0;
            float starty = height - (float) mUnderlineHeight / 2;
            float stopx = mTabsContainer.getWidth();
            float stopy = height - (float) mUnderlineHeight / 2;
            canvas.drawLine(startx, starty, stopx, stopy, mUnderlinePaint);
        }
    }

    /**
     * Scrolls to the current tab even when the strip already targeted it. The first call moves the
     * target to tab 0, which changes mLastScrollX, so the second call is not dropped as a repeat.
     */
    public void focusSelectedItem() {
        int curPosition = mCurrentPosition;

        scrollToChild(0, 0);
        scrollToChild(curPosition, 0);

    }

    public int getBoldPosition() {
        return mBoldPosition;
    }

    /**
     * Tab parameters used when mShouldExpand is false: content width and full height, with no
     * weight.
     */
    protected RadioGroup.LayoutParams getDefaultTabLayoutParams() {
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public int getDividerPadding() {
        return mDividerPadding;
    }

    /**
     * With wrap_content width plus weight 1, each tab keeps its own width and the space left over
     * is split equally.
     */
    protected RadioGroup.LayoutParams getExpandedTabLayoutParams() {
        return new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
    }

    public int getIndicatorBottomPadding() {
        return mIndicatorBottomPadding;
    }

    public int getIndicatorColor() {
        return this.mIndicatorColor;
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public int getIndicatorWidth() {
        return mIndicatorWidth;
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    public boolean getShouldExpand() {
        return mShouldExpand;
    }

    public int getTabBackground() {
        return mTabBackgroundResId;
    }

    public ColorStateList getTabTextColor() {
        return mTabTextColor;
    }

    /**
     * Measures the bounds of a fixed sample string at the focus or normal size and returns their
     * height. COMPLEX_UNIT_PX leaves the size unchanged, so the stored pixel value is used as is.
     * loadTopTabIcon uses the result to size tab images.
     */
    public int getTabTextHeight(boolean isbold) {
        Paint mPaint = new Paint();
        Rect bounds = new Rect();
        int txtSize;
        if (isbold) {
            txtSize = mFocusTabTextSize;
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, txtSize, getResources()
                    .getDisplayMetrics()));
        } else {
            txtSize = mTabTextSize;
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, txtSize, getResources()
                    .getDisplayMetrics()));
        }
        String[] txt = new String[]{"儿童"};
        mPaint.getTextBounds(txt[0], 0, txt[0].length(), bounds);
        return bounds.height();
    }

    public LinearLayout getTabsContainer() {
        return mTabsContainer;
    }

    public int getTextSize() {
        return mTabTextSize;
    }

    public int getUnderlineColor() {
        return mUnderlineColor;
    }

    public int getUnderlineHeight() {
        return mUnderlineHeight;
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    /**
     * Requires an adapter that implements TabInfoProvider; it returns null only when the pager has
     * no adapter.
     */
    private TabInfoProvider getTabInfoProvider() {
        PagerAdapter adapter = mPager.getAdapter();
        if (adapter != null) {
            return (TabInfoProvider) adapter;
        }
        return null;
    }

    /**
     * The fallback value 1 is none of the icon styles, so a tab built without a provider is a text
     * tab.
     */
    private int getTabStyle(int position) {
        if (mPager != null) {
            TabInfoProvider tabInfoProvider = getTabInfoProvider();
            if (tabInfoProvider != null) {
                return tabInfoProvider.getShowStyle(position);
            }
        }
        return 1;
    }

    /**
     * Builds the container, converts the dp defaults, lets XML attributes replace them and then
     * creates the paints. The order matters: attribute defaults must already be in pixels, and the
     * paint stroke widths must see the final sizes.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mTabsContainer = new RadioGroup(context);
        // Makes the container at least as wide as the strip, so expanded tabs can stretch across
        // it.
        setFillViewport(true);
        // A scroll view skips onDraw by default; the indicator, underline and dividers are all
        // drawn there.
        setWillNotDraw(false);

        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mScrollOffset, dm);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorHeight, dm);
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mUnderlineHeight, dm);
        mDividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerPadding, dm);
        mIndicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorWidth, dm);
        mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabPadding, dm);
        mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerWidth, dm);
        // The focus size is converted from its own starting value, so XML never changes it; only
        // setFocusTextSize does.
        mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize, dm);

        // 设置字体大小
        mFocusTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mFocusTabTextSize, dm);

        // get system attrs (android:textSize)

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);

        // android:textSize from XML, when present, replaces only the normal tab text size, in
        // pixels.
        mTabTextSize = a.getDimensionPixelSize(0, mTabTextSize);

        a.recycle();

        // get custom attrs

        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);

        // Each default passed here is the value already converted to pixels, so a missing
        // attribute keeps the dp-based default.
        mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor);
        mToCenter = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsScrollToCenter, mToCenter);
        mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor);
        mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, mDividerColor);
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, mIndicatorHeight);
        mIndicatorWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorWidth, mIndicatorWidth);
        mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, mUnderlineHeight);
        mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, mDividerPadding);
        mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, mTabPadding);
        mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, mTabBackgroundResId);
        mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, mShouldExpand);
        mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, mScrollOffset);
        mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, mTextAllCaps);
        a.recycle();

        // 初始化indicator的paints
        mIndicatorPaint = new Paint();
        // Round caps stick out half the stroke width past each end. drawIndicatorLine makes up for
        // this by moving both ends inward by mIndicatorHeight / 2.
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        // The stroke width equals the indicator height, so setIndicatorHeight has to update the
        // paint as well.
        mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);

        // 初始化下划线
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setAntiAlias(true);
        mUnderlinePaint.setStyle(Paint.Style.FILL);
        mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
        // Square ends, so the underline stops exactly at 0 and at the container width.
        mUnderlinePaint.setStrokeCap(Paint.Cap.BUTT);

        // 初始化分割线
        mDividerPaint = new Paint();
        // The divider stroke keeps the converted mDividerWidth; no setter in this class changes
        // it.
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerWidth);
    }

    public boolean isFromClick() {
        return mFromClick;
    }

    public boolean isTextAllCaps() {
        return mTextAllCaps;
    }

    /**
     * 按新mViewPager adapter更新tabs text.
     */
    public void notifyDataSetChanged() {
        // Waits for the next global layout before rebuilding. The listener removes itself only
        // after a rebuild with an adapter, so while the pager or adapter is missing it runs again
        // at every layout. A page whose adapter implements none of the tab interfaces gets no tab.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mPager != null) {
                    View tab;
                    // Old tabs are removed first, so each rebuild adds tabs at indices 0 to count
                    // − 1.
                    mTabsContainer.removeAllViews();
                    PagerAdapter adapter = mPager.getAdapter();
                    if (adapter != null) {
                        mTabCount = adapter.getCount();
                        for (int i = 0; i < mTabCount; i++) {
                            tab = null;
                            if (mIsCustomTab && mCustomTabProvider != null) {
                                tab = mCustomTabProvider.createTabView(i);
                            }
                            if (tab != null) {
                                addTab(i, tab);
                            } else if (adapter instanceof IconTabProvider) {
                                IconTabProvider iconAdapter = (IconTabProvider) adapter;
                                addIconTab(i, iconAdapter.getPageIconResId(i));
                            } else if (adapter instanceof TabInfoProvider) {
                                addTabView(i, (TabInfoProvider) adapter);
                            }
                        }

                        // Removed before the follow-up is posted, so later layouts do not rebuild
                        // the tabs again.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Posted so the restyle and scroll run after this layout callback has
                        // returned, not inside it.
                        post(() -> updateInGlobalLayoutListener());
                    }
                }
            }
        });
    }

    /**
     * Only the pending reset is dropped, so a pinned scroll position that was not yet cleared
     * stays set after detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mResetScrollXRunnable != null) {
            removeCallbacks(mResetScrollXRunnable);
        }
    }

    /**
     * Drawing order is indicator, underline, dividers, so the later lines paint over the
     * indicator. Nothing is drawn in the layout editor or when there are no tabs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getHeight();

        drawIndicatorLine(canvas, height);

        drawUnderLine(canvas, height);

        drawDivider(canvas, height);
    }

    /**
     * Taps on tabs go to the child views, so the touch state is also recorded here. A down event
     * may pass through both this method and onTouchEvent; the second pass only writes the same
     * values again.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only mCurrentPosition is read back, and drawIndicatorLine uses it on the next draw.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPosition = savedState.mCurrentPosition;
        requestLayout();
    }

    /**
     * Wraps the superclass state and adds the current left page.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.mCurrentPosition = mCurrentPosition;
        return savedState;
    }

    /**
     * Runs the superclass first and then tells each registered listener about the new scroll
     * offsets.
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
     * For ACTION_MOVE, compares the tracked pointer's x with the baseline. For example, with a
     * slop of 16, a down at x = 100 and a move to 117 gives dx = 17 and fires onMoved once. The
     * event still goes to the superclass so the strip keeps scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        int action = ev.getActionMasked();
        int actionIndex = ev.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Moves are counted only after a down event has started the gesture and a pointer
                // id exists.
                if (mHasDownEvent && mScrollPointerId != -1) {
                    int index = ev.findPointerIndex(mScrollPointerId);
                    // findPointerIndex returns −1 when the tracked pointer is not in this event,
                    // and that case is skipped.
                    if (index < ev.getPointerCount() && index >= 0) {
                        float x = ev.getX(index);
                        float dx = x - mInitialX;
                        if (Math.abs(dx) > mTouchSlop && !mHasMoved) {
                            mHasMoved = true;
                            if (mOnMovedListener != null) {
                                mOnMovedListener.onMoved();
                            }
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Pins the current tab's left edge as the next scroll target. A tab at x = 0 stores 0, which
     * scrollToChild treats as nothing pinned.
     */
    public void saveScrollX() {
        View child = mTabsContainer.getChildAt(mCurrentPosition);
        if (child != null) {
            mSaveScrollX = child.getLeft();
        }
    }

    /**
     * Computes a target from the tab's left edge plus offset, minus mScrollOffset except at the
     * very start. For example, left 600, offset 0, position 3 and offset 156 px give 444. It
     * returns the view only when smooth centering ran.
     */
    public View scrollToChild(int position, int offset) {
        if (mTabCount == 0) {
            return null;
        }

        if (mScreenWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
        }

        int newScrollX;
        if (mSaveScrollX > 0) {
            // A pinned value wins over the requested position. Each call that uses it posts
            // another reset 500 ms later.
            newScrollX = mSaveScrollX;
            // 延时清除已保存的滚动位置
            postDelayed(mResetScrollXRunnable, 500);
        } else {
            // When the tab at this position is missing, nothing scrolls and mLastScrollX stays the
            // same.
            View child = mTabsContainer.getChildAt(position);
            if (child == null) {
                return null;
            }
            newScrollX = child.getLeft() + offset;
        }

        // Position 0 with offset 0 scrolls exactly to the first tab's left edge, so the strip
        // rests at its start.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        // Stores the left-aligned target even in centering mode, so repeat detection there also
        // compares left-aligned values.
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;

            if (mToCenter) {// 居中
                View view = mTabsContainer.getChildAt(position);
                if (view != null) {
                    int width = view.getMeasuredWidth();
                    // Puts the tab's middle at the middle of the screen width. For example, left
                    // 900, width 200, screen 1080 and strip left 0 give 900 + 100 − 540 = 460,
                    // which smoothScrollTo then clamps to the scroll range.
                    int newScrollXcenter = view.getLeft() + width / 2 - mScreenWidth / 2 + getLeft();
                    smoothScrollTo(newScrollXcenter, 0);
                    return view;
                }
            } else {// 靠左
                scrollTo(newScrollX, 0);
            }
        }
        return null;
    }

    /**
     * updateTextViewTabStyle reads this flag and calls setAllCaps(true) while it is set. This
     * method itself only requests a redraw.
     */
    public void setAllCaps(boolean textAllCaps) {
        if (mTextAllCaps != textAllCaps) {
            mTextAllCaps = textAllCaps;
            invalidate();
        }
    }

    /**
     * Only records the index; tabs change when setBoldTypeface or updateTabStyles runs.
     */
    public void setBoldPosition(int position) {
        mBoldPosition = position;
    }

    /**
     * Resets the previous bold tab to the configured style, bolds the tab at position and records
     * it. Only direct TextView children are touched, and text size is left to updateTabStyles.
     */
    protected void setBoldTypeface(int position) {
        if (getBoldPosition() < 0) {
            return;
        }
        // 还原加粗
        View view = mTabsContainer.getChildAt(getBoldPosition());
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
        // 字体加粗
        view = mTabsContainer.getChildAt(position);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTypeface(mTabTypeface, Typeface.BOLD);
        }
        mBoldPosition = position;
    }

    /**
     * Sets the provider for creating custom tab view instance.
     */
    public void setCustomTabProvider(ICustomTabProvider customTabProvider) {
        // Takes effect at the next rebuild. A null provider leaves the flag set but makes the
        // rebuild fall back to the other tab kinds.
        mCustomTabProvider = customTabProvider;
        mIsCustomTab = true;
    }

    /**
     * Only direct TextView children of the tab are marked; deeper descendants keep their state.
     */
    protected void setCustomTabSelected(ViewGroup tab, boolean isSelected) {
        if (tab == null) {
            return;
        }
        int childCount = tab.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = tab.getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(isSelected);
            }
        }
    }

    /**
     * Divider color, divider padding and the other draw-only values below are read on each draw,
     * so an invalidate is enough.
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

    public void setDividerPadding(int dividerPadding) {
        if (mDividerPadding != dividerPadding) {
            mDividerPadding = dividerPadding;
            invalidate();
        }
    }

    /**
     * Pixel size for the bold tab; restyling applies it at once.
     */
    public void setFocusTextSize(int txtSize) {
        if (mFocusTabTextSize != txtSize) {
            mFocusTabTextSize = txtSize;
            updateTabStyles();
        }
    }

    /**
     * Raises the indicator by this many pixels above the underline.
     */
    public void setIndicatorBottomPadding(int indicator_bottom_padding) {
        if (this.mIndicatorBottomPadding != indicator_bottom_padding) {
            this.mIndicatorBottomPadding = indicator_bottom_padding;
            invalidate();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        if (mIndicatorColor != indicatorColor) {
            mIndicatorColor = indicatorColor;
            invalidate();
        }
    }

    /**
     * Called at the start of every indicator draw, so a subclass can override it to pick the
     * color.
     */
    protected void setIndicatorLineColor() {
        mIndicatorPaint.setColor(mIndicatorColor);
    }

    public void setIndicatorColorResource(int resId) {
        this.setIndicatorColor(ContextCompat.getColor(getContext(), resId));
    }

    /**
     * The paint stores its own stroke width, so it has to follow the new height.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        if (mIndicatorHeight != indicatorLineHeightPx) {
            mIndicatorHeight = indicatorLineHeightPx;
            mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
            invalidate();
        }
    }

    public void setIndicatorWidth(int indicatorWidthPx) {
        if (mIndicatorWidth != indicatorWidthPx) {
            mIndicatorWidth = indicatorWidthPx;
            invalidate();
        }
    }

    public void setOnMovedListener(OnMovedListener onMovedListener) {
        this.mOnMovedListener = onMovedListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mDelegatePageListener = listener;
    }

    /**
     * Only the next scrollToChild uses the new value; the current scroll stays where it is.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        if (mScrollOffset != scrollOffsetPx) {
            mScrollOffset = scrollOffsetPx;
            invalidate();
        }
    }

    /**
     * No restyle or scroll here; the next page event or scrollToChild uses the new mode.
     */
    public void setSelectTabToCenter(boolean selectTabToCenter) {
        mToCenter = selectTabToCenter;
    }

    /**
     * Only tabs added later use the new layout parameters and padding; existing tabs keep theirs
     * until the next rebuild.
     */
    public void setShouldExpand(boolean shouldExpand) {
        if (mShouldExpand != shouldExpand) {
            mShouldExpand = shouldExpand;
            requestLayout();
        }
    }

    /**
     * 设置微调左padding 每项idx去除统一padding
     *
     * @param idx       index
     * @param paddingPx 左侧的微调padding
     */
    public void setSpecialTabPaddingLeft(int idx, int paddingPx, boolean updateNow) {
        // At add time the value replaces mTabPadding for this index, and with updateNow set,
        // updateTabStyles applies it to the existing tab. A value of 0 there means keep the tab's
        // current left padding.
        mSpecialTabPaddingLeftArray.put(idx, paddingPx);
        if (updateNow) {
            updateTabStyles();
        }
    }

    /**
     * 设置微调右padding 每项idx去除统一padding
     *
     * @param idx       index
     * @param paddingPx 右侧的微调padding
     */
    public void setSpecialTabPaddingRight(int idx, int paddingPx, boolean updateNow) {
        // Works like the left override: it replaces mTabPadding when the tab is added, and 0 keeps
        // the existing right padding during restyling.
        mSpecialTabPaddingRightArray.put(idx, paddingPx);
        if (updateNow) {
            updateTabStyles();
        }
    }

    /**
     * Backgrounds are set only in updateTabStyles, so existing tabs show the new resource after
     * the next restyle.
     */
    public void setTabBackground(int resId) {
        if (mTabBackgroundResId != resId) {
            mTabBackgroundResId = resId;
            invalidate();
        }
    }

    /**
     * Called after the pager has switched, and before the pingback is sent.
     */
    public void setTabClickListener(OnClickListener onClickListener) {
        this.mTabClickListener = onClickListener;
    }

    /**
     * The argument is converted as dp. Only tabs added afterwards pick it up, through
     * setTabPaddingFirstTime.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingPx, getResources()
                .getDisplayMetrics());
        mTabPadding = (int) px;
    }

    /**
     * Resolves a color resource to its ColorStateList and passes it to the overload below.
     */
    protected void setTabTextColor(TextView tv, int position, int textColor) {
        setTabTextColor(tv, position, ContextCompat.getColorStateList(getContext(), textColor));

    }

    /**
     * Records the list per position so blending and restoring can find that tab's colors later.
     */
    protected void setTabTextColor(TextView tv, int position, ColorStateList colorStateList) {
        tv.setTextColor(colorStateList);
        mTabColorArray.put(position, colorStateList);
    }

    /**
     * Compares by reference, then reapplies the color to every tab, which also clears any blended
     * color in progress.
     */
    public void setTabTextColor(ColorStateList colorStateList) {
        if (mTabTextColor != colorStateList) {
            mTabTextColor = colorStateList;
            updateTabStyles();
        }
    }

    public void setTextColorResource(int resId) {
        setTabTextColor(ContextCompat.getColorStateList(getContext(), resId));
    }

    /**
     * Pixel size for tabs that are not bold; every tab is restyled.
     */
    public void setTextSize(int textSizePx) {
        if (mTabTextSize != textSizePx) {
            mTabTextSize = textSizePx;
            updateTabStyles();
        }

    }

    public void setTextTabAddListener(ITextTabAddListener listener) {
        mTextTabAddListener = listener;
    }

    /**
     * Changing either the typeface or the style restyles all tabs; the bold tab keeps BOLD.
     */
    public void setTypeface(Typeface typeface, int style) {
        if (mTabTypeface != typeface || mTabTypefaceStyle != style) {
            mTabTypeface = typeface;
            mTabTypefaceStyle = style;
            updateTabStyles();
        }
    }

    public void setUnderlineColor(int underlineColor) {
        if (mUnderlineColor != underlineColor) {
            mUnderlineColor = underlineColor;
            invalidate();
        }
    }

    public void setUnderlineColorResource(int resId) {
        this.setUnderlineColor(ContextCompat.getColor(getContext(), resId));
    }

    /**
     * Like the indicator, the paint stroke has to follow the new height.
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        if (mUnderlineHeight != underlineHeightPx) {
            mUnderlineHeight = underlineHeightPx;
            mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
            invalidate();
        }
    }

    public void setUseDefaultIndicatorGradientColor(boolean useDefaultIndicatorGradientColor) {
        mUseDefaultIndicatorGradientColor = useDefaultIndicatorGradientColor;
    }

    /**
     * Requires an adapter and throws otherwise. Removing before adding keeps repeated calls from
     * registering the listener twice. The rebuild itself waits for the next layout.
     */
    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mPager.removeOnPageChangeListener(mPageListener);
        mPager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * Returns the middle of the tab's content area plus the strip's left padding. For example,
     * left 100, right 300 and paddings 30 and 10 give (100 + 300 + 30 − 10) / 2 = 210, the middle
     * of 130 to 290.
     */
    protected float calIndicatorLineCenter(View tab, int position) {
        float center = getPaddingLeft()
                + (tab.getLeft() + tab.getRight() + tab.getPaddingLeft() - tab.getPaddingRight())
                / 2f;
        return center;
    }

    /**
     * Clears the selection on every child that is a ViewGroup, whatever kind of tab it is.
     */
    protected void clearAllCustomTabSelect() {
        int childCount = mTabsContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = mTabsContainer.getChildAt(i);
            if (child instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) child, false);
            }
        }
    }

    /**
     * An exception while restoring child state is printed and does not propagate.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<android.os.Parcelable> sparse) {
        try {
            super.dispatchRestoreInstanceState(sparse);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Same handling as restore: a failure saving child state is printed and saving carries on.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> sparse) {
        try {
            super.dispatchSaveInstanceState(sparse);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Makes the indicator stretch from one tab to the next. With centers 200 and 400 and width 36:
     * at offset 0.25 it spans 182 to 318, at 0.5 it spans 182 to 418, and at 0.75 it spans 282 to
     * 418. The right edge leads in the first half and the left edge catches up in the second.
     */
    protected void drawIndicatorLine(Canvas canvas, int height) {
        if (mIndicatorHeight > 0) {
            setIndicatorLineColor();
            float indicatorLeft;
            float indicatorRight;
            //画滑动指示线
            int indicatorLineBottomY = height - mUnderlineHeight;
            View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
            if (currentTab != null) {
                float centerX = calIndicatorLineCenter(currentTab, mCurrentPosition);
                // A non-positive center draws nothing, as for a tab whose left and right are still
                // 0 and whose paddings are equal.
                if (centerX <= 0) {
                    return;
                }
                // On the last tab there is no next tab, so both centers are equal and the line
                // never stretches.
                float nextCenterX = centerX;
                View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
                if (nextTab != null) {
                    nextCenterX = calIndicatorLineCenter(nextTab, mCurrentPosition + 1);
                }
                if (mCurrentPositionOffset <= 0.5) {
                    indicatorLeft = centerX - mIndicatorWidth / 2f;
                    indicatorRight = centerX
                            + mIndicatorWidth / 2f
                            + ((nextCenterX - centerX) * mCurrentPositionOffset) * 2;
                } else {
                    indicatorLeft = nextCenterX - mIndicatorWidth / 2f
                            - ((nextCenterX - centerX) * ((1.0f - mCurrentPositionOffset))) * 2;
                    indicatorRight = nextCenterX + mIndicatorWidth / 2f;
                }

                // A new shader spanning the current ends is built on every draw, so the gradient
                // follows the line as it stretches.
                if (mUseDefaultIndicatorGradientColor) {
                    Shader mShader = new LinearGradient(indicatorLeft + mIndicatorHeight / 2f,
                            indicatorLineBottomY - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                            indicatorRight - mIndicatorHeight / 2f,
                            indicatorLineBottomY - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                            DEFAULT_INDICATOR_GRADIENT_START_COLOR, DEFAULT_INDICATOR_GRADIENT_END_COLOR, Shader.TileMode.MIRROR);

                    mIndicatorPaint.setShader(mShader);
                } else {
                    mIndicatorPaint.setShader(null);
                }
                // Both ends move inward by half the stroke so the round caps end exactly at the
                // computed edges. The y value is the stroke's center, half a stroke above the
                // underline minus the bottom padding.
                canvas.drawLine(indicatorLeft + mIndicatorHeight / 2f,
                        indicatorLineBottomY - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                        indicatorRight - mIndicatorHeight / 2f,
                        indicatorLineBottomY - mIndicatorHeight / 2f - mIndicatorBottomPadding,
                        mIndicatorPaint);
            }
        }

    }

    /**
     * Keeps one tracked pointer and its starting x. A new pointer takes over and resets the
     * baseline; when the tracked pointer lifts, another one takes over. Up and cancel end the
     * gesture but keep the pointer id.
     */
    private void handleTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int curIndex = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mScrollPointerId = ev.getPointerId(0);
                mInitialX = ev.getX();
                mHasDownEvent = true;
            }
            break;

            // The newest pointer takes over, measured from where it touched down.
            case MotionEvent.ACTION_POINTER_DOWN: {
                mScrollPointerId = ev.getPointerId(curIndex);
                mInitialX = ev.getX(curIndex);
            }
            break;

            // Only matters when the lifted pointer is the tracked one.
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(curIndex) == mScrollPointerId) {
                    // If the lifted pointer was at index 0 the one at index 1 takes over;
                    // otherwise the one at index 0 does.
                    final int newIndex = curIndex == 0 ? 1 : 0;
                    mScrollPointerId = ev.getPointerId(newIndex);
                    mInitialX = ev.getX(newIndex);
                }
                break;

            // Clearing mHasDownEvent stops the move check until the next down, and clearing
            // mHasMoved allows onMoved in the next gesture.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                mHasMoved = false;
                if (mHasDownEvent) {
                    mHasDownEvent = false;
                }
            }
            break;
        }

    }

    /**
     * Connects pager events to the strip's state and forwards every event to the delegate
     * afterwards.
     */
    protected class PageListener implements ViewPager.OnPageChangeListener {

        /**
         * When scrolling settles, realigns the strip to the pager's final page, since drag updates
         * may have left it partway.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {

                scrollToChild(mPager.getCurrentItem(), 0);
            }

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        /**
         * When the left page changes, restores the old tabs' full color lists and clears the
         * checked tab. Then it stores position and offset, scrolls in left-aligned mode by the tab
         * width times the offset (240 × 0.5 = 120), blends colors and redraws.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            View previousTab = mTabsContainer.getChildAt(mCurrentPosition);
            if (mCurrentPosition != position) {
                if (previousTab instanceof TextView) {
                    restoreColorState(mCurrentPosition, (TextView)previousTab);
                }
                mTabsContainer.clearCheck();
            }
            // The old right neighbour is restored unless it becomes the new left page; for
            // example, going from 2 to 3 leaves tab 3 alone for blending.
            if (mCurrentPosition + 1 != position) {
                if (mTabsContainer.getChildAt(mCurrentPosition + 1) instanceof TextView) {
                    restoreColorState(mCurrentPosition + 1,
                            (TextView) mTabsContainer.getChildAt(mCurrentPosition + 1));
                }
            }

            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;

            if (!mToCenter && mTabsContainer.getChildAt(position) != null) {
                scrollToChild(position, (int) (mTabsContainer.getChildAt(position).getWidth() * positionOffset));
            }
            // update color of tabs
            setTabColorGradient();
            invalidate();

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        /**
         * Scrolls now in centering mode, moves the bold tab and restyles all tabs, which resets
         * sizes and colors. mFromClick is cleared only after the delegate has run, so the delegate
         * can still read isFromClick.
         */
        @Override
        public void onPageSelected(int position) {
            mCurrentSelectedPosition = position;
            if (mToCenter) {
                scrollToChild(position, 0);
            }

            HomePagerSlidingTabStrip.this.setBoldTypeface(position);
            updateTabStyles();

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
            mFromClick = false;
        }

    }

    /**
     * At rest, marks the current tab as selected or checked. The current tab's color fades from
     * checked to default as 1 − 1.25 × offset (0.4 gives 0.5) and reaches default at 0.8. The next
     * tab's color fades in as 1.25 × offset − 0.25 (0.6 gives 0.5) and starts after 0.2.
     */
    private void setTabColorGradient() {
        View currentView = mTabsContainer.getChildAt(mCurrentPosition);
        // The offset is exactly 0 only when the pager rests on a page.
        if (FloatCompare.isEqual(mCurrentPositionOffset, 0)) {
            if (mIsCustomTab) {
                clearAllCustomTabSelect();
            }
            if (mIsCustomTab && currentView instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) currentView, true);
            } else if (currentView instanceof Checkable) {
                ((Checkable) currentView).setChecked(true);
            }
        }
        if (currentView instanceof TextView) {
            if (FloatCompare.isEqual(mCurrentPositionOffset, 0)) {
                restoreColorState(mCurrentPosition, (TextView) currentView);
            } else if (mCurrentPositionOffset < 0.80) {
                // Current tab blend: 1 is fully the checked color and 0 is the default color.
                float offset = 1 - mCurrentPositionOffset * 1.25f;
                setTabColorGradient(mCurrentPosition, (TextView) currentView, offset);
            } else if (currentView instanceof Checkable && ((Checkable) currentView).isChecked()) {
                setTabColorGradient(mCurrentPosition, (TextView) currentView, 0);
            }
        }
        View nextView = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (nextView instanceof TextView) {
            // Below 0.2 the next tab stays at its default color.
            if (mCurrentPositionOffset > 0.20) {
                float offset = 1.25f * mCurrentPositionOffset - 0.25f;
                setTabColorGradient(mCurrentPosition + 1, (TextView) nextView, offset);
            } else {
                setTabColorGradient(mCurrentPosition + 1, (TextView) nextView, 0);
            }
        }
    }

    /**
     * Takes the empty-state color, falls back to the enabled-state color or a fixed gray, takes
     * the checked color (defaulting to the first), and mixes them. An offset of 0 gives the
     * default color and 1 gives the checked color.
     */
    private void setTabColorGradient(int position, TextView tv, float Offset) {
        if (tv == null) {
            return;
        }
        ColorStateList colorStateList = mTabColorArray.get(position);
        if (colorStateList == null) {
            return;
        }
        int defaultColor = colorStateList.getColorForState(
                HorizontalScrollView.EMPTY_STATE_SET, -1);
        if (defaultColor == -1) {
            defaultColor = colorStateList.getColorForState(
                    HorizontalScrollView.ENABLED_STATE_SET, 0xff333333);
        }
        int checkedColor = colorStateList.getColorForState(
                CHECKED_COLOR_ATTR, defaultColor);
        int color = ColorUtils.blendARGB(defaultColor, checkedColor, Offset);
        tv.setTextColor(color);
    }

    /**
     * Puts the full state list back, so the tab shows its checked or unchecked color by state
     * instead of a fixed blended color.
     */
    private void restoreColorState(int position, TextView tv) {
        if (tv == null) {
            return;
        }
        ColorStateList colorStateList = mTabColorArray.get(position);
        if (colorStateList == null) {
            return;
        }
        tv.setTextColor(colorStateList);
    }

    /**
     * Runs after a rebuild. It restores the colors left by the old position, adopts the pager's
     * current item, marks it selected and bold, scrolls to it and redraws, then tells the
     * listeners.
     */
    protected void updateInGlobalLayoutListener() {
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab instanceof TextView) {
            restoreColorState(mCurrentPosition, (TextView) currentTab);
            ((TextView) currentTab).setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
        View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (nextTab instanceof TextView) {
            restoreColorState(mCurrentPosition + 1, (TextView) nextTab);
        }
        if (mIsCustomTab) {
            clearAllCustomTabSelect();
        }
        // The pager is the source of truth after a rebuild, replacing any position restored from
        // saved state.
        mCurrentPosition = mPager.getCurrentItem();
        // When there are no more tabs than the current position, marking, bolding and scrolling
        // are skipped.
        if (mTabsContainer.getChildCount() > mCurrentPosition) {
            currentTab = mTabsContainer.getChildAt(mCurrentPosition);
            if (mIsCustomTab && currentTab instanceof ViewGroup) {
                setCustomTabSelected((ViewGroup) currentTab, true);
            } else if (currentTab instanceof Checkable) {
                ((Checkable) currentTab).setChecked(true);
            }
            setBoldTypeface(mCurrentPosition);
            scrollToChild(mCurrentPosition, 0);
        }
        postInvalidate();
        // Posted to the container, so listeners run after the work already queued on it.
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
     * Restyles only the first min(childCount, mTabCount) tabs: background, per-index padding, then
     * the style for each tab kind. Setting text colors here also clears any blended color.
     */
    protected void updateTabStyles() {
        int childCount = Math.min(mTabsContainer.getChildCount(), mTabCount);
        for (int i = 0; i < childCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v != null) {
                v.setBackgroundResource(mTabBackgroundResId);
                setTabPaddingInternal(v, i);
                if (v instanceof TopNavBarView) {
                    updateTabWithIcon(i, (TopNavBarView) v);
                }
                if (v instanceof TextView) {
                    updateTextViewTabStyle((TextView) v, i);
                }
            }
        }
    }

    /**
     * The tab at mBoldPosition gets a bold typeface and the focus size; for example, at density
     * 3.0 that is 60 px instead of 51. The color list is recorded for blending every time.
     */
    protected void updateTextViewTabStyle(TextView tab, int position) {
        if (position == mBoldPosition) {
            tab.setTypeface(mTabTypeface, Typeface.BOLD);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFocusTabTextSize);
        } else {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            tab.setTypeface(mTabTypeface, mTabTypefaceStyle);
        }

        setTabTextColor(tab, position, mTabTextColor);
        if (mTextAllCaps) {
            tab.setAllCaps(true);
        }
    }

    /**
     * The tab counts as selected when it is the bold position. Style 5 shows text and an icon,
     * style 9 shows only a background image that depends on selection, and style 7 shows the image
     * when selected and the text otherwise. The adapter must implement TabInfoProvider.
     */
    private void updateTabWithIcon(int position, TopNavBarView topNavBarView) {
        int style = topNavBarView.getStyle();
        TabInfoProvider tabInfoProvider = getTabInfoProvider();
        boolean selected = (position == mBoldPosition);
        CharSequence title = tabInfoProvider.getPageTitle(position);
        if (style == 5) {
            TextView textView = topNavBarView.getLeftTextView();
            textView.setText(title);
            updateTextViewTabStyle(textView, position);
            textView.setSelected(selected);

            String iconIconUrl = tabInfoProvider.getTabIcon(position);
            loadTopTabIcon(position, topNavBarView, iconIconUrl, selected);
        } else if (style == 9) {
            String bgIconUrl = tabInfoProvider.getTabBg(position, selected);
            loadTopTabIcon(position, topNavBarView, bgIconUrl, selected);
        } else if (style == 7) {
            TextView textView = topNavBarView.getLeftTextView();
            ImageView topIconView = topNavBarView.getIconView();
            if (selected) {// 选中
                topIconView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                String bgIconUrl = tabInfoProvider.getTabBg(position, selected);
                loadTopTabIcon(position, topNavBarView, bgIconUrl, selected);
            } else {
                topIconView.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                textView.setText(title);
                updateTextViewTabStyle(textView, position);
                textView.setSelected(false);
            }
        }
    }

    /**
     * Fetches the image from network or cache; errors are only logged. On success it may turn the
     * bitmap gray in place, then sizes the image view from the tab text height and sets the bitmap
     * as its background. RuntimeExceptions while doing so are printed.
     */
    private void loadTopTabIcon(final int position, final TopNavBarView topNavBarView, String iconUrl, final boolean isSelected) {
        ImageView topIconView = topNavBarView.getIconView();
        ImageLoader.getBitmapRawData(QyContext.getAppContext(), iconUrl, true,
                new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int errorCode) {
                        DebugLog.i(TAG, "loadTopTabIcon onErrorResponse errorCode: " + errorCode);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        try {
                            // Grays the image only in platform mode, and then either for the first
                            // page under strategy 1 or when ImageUtils.isEnabledMode() is true.
                            if (ImageUtils.isPlatformModeEnabled()
                                    && (SpeakerConfigUtils.getHomeToGrayStrategy() == 1 && getTabInfoProvider().isFirstPage(position)
                                    || ImageUtils.isEnabledMode())) {
                                ImageUtils.grayscaleBitmap(bitmap);
                            }
                            // Selected tabs measure text at the focus size, so their images come
                            // out taller.
                            int height = getTabTextHeight(isSelected) - mIndicatorHeight;
                            // Keeps the aspect ratio with integer math. For example, text height
                            // 50, indicator 9 and a 300 × 100 bitmap give height 41 and width 123.
                            int width = bitmap.getWidth() * height / bitmap.getHeight();

                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topIconView.getLayoutParams();
                            lp.height = height;
                            lp.width = width;
                            topIconView.setLayoutParams(lp);
                            // Set as the background, so the bitmap stretches to the computed size.
                            topIconView.setBackground(new BitmapDrawable(bitmap));
                        } catch (RuntimeException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }, AbstractImageLoader.FetchLevel.NETWORK_AND_CACHE);
    }

    /**
     * Saves only the current left page, after the superclass state; writeToParcel and the Parcel
     * constructor must keep the same order.
     */
    private static class SavedState extends BaseSavedState {
        private int mCurrentPosition;
        /**
         * Parcelable creator that rebuilds the state through the private Parcel constructor.
         */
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

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the superclass state first, then the int that writeToParcel wrote last.
         */
        private SavedState(Parcel in) {
            super(in);
            mCurrentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mCurrentPosition);
        }
    }

    /**
     * Acts only when the view's own context is a WelcomeActivity; with any other context it does
     * nothing.
     */
    private void onBackToPageTop() {
        Context context = getContext();
        if (context != null && context instanceof WelcomeActivity) {
            WelcomeActivity welcomeActivity = (WelcomeActivity) context;
            welcomeActivity.backToPageTop(false);
        }
    }

    /**
     * Null is ignored; adding the same listener twice means it is notified twice.
     */
    public void addOnTabChangedListener(OnTabChangedListener listener) {
        if (listener != null) {
            mOnTabChangedListeners.add(listener);
        }
    }

    /**
     * Tapping another page sets mFromClick, and tapping the current page calls onBackToPageTop.
     * Either way the pager jumps without animation, then the external listener and the pingback
     * run. Padding and layout parameters follow mShouldExpand at the moment the tab is added.
     */
    protected void addTab(final int position, View tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager.getCurrentItem() != position) {
                    mFromClick = true;
                } else {
                    onBackToPageTop();
                }
                mPager.setCurrentItem(position, false);

                if (mTabClickListener != null) {
                    mTabClickListener.onClick(v);
                }
                // The pingback sends the tab position as a string in rseat.
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("qyhome").block("channel_tab").rseat(position+""), true);
            }
        });

        if (mShouldExpand) {
            tab.setPadding(0, 0, 0, 0);
        } else {
            setTabPaddingFirstTime(tab, position);
        }
        // Inserting at index position keeps child indices equal to page positions, as long as tabs
        // are added in ascending order.
        mTabsContainer.addView(tab, position, mShouldExpand ? getExpandedTabLayoutParams() : getDefaultTabLayoutParams());
    }

    private void setTabPaddingFirstTime(View tab, int position) {
        // Special values replace the shared padding, and top and bottom are 0. For example,
        // mTabPadding 36 with a left override of 60 gives (60, 0, 36, 0).
        int paddingLeft = mSpecialTabPaddingLeftArray.get(position, mTabPadding);
        int paddingRight = mSpecialTabPaddingRightArray.get(position, mTabPadding);
        DebugLog.i(TAG,"setTabPaddingFirstTime: "+paddingLeft+"  "+paddingRight);
        tab.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    /**
     * Set padding to given tab by specified mSpecialTabPaddingLeftArray, mSpecialTabPaddingRightArray 's padding.
     *
     * @param tab   tab view
     * @param index index of tab
     */
    private void setTabPaddingInternal(View tab, int index) {
        // An override of 0 is read as none, so that side keeps its current padding. Padding is set
        // only when a side actually changes; for example, current (36, 36) with a right override
        // of 10 becomes (36, 10).
        int tabPaddingLeft = tab.getPaddingLeft();
        int tabPaddingRight = tab.getPaddingRight();
        int tabPaddingTop = tab.getPaddingTop();
        int tabPaddingBottom = tab.getPaddingBottom();

        int specialTabPaddingLeft = mSpecialTabPaddingLeftArray.get(index, 0);
        int specialTabPaddingRight = mSpecialTabPaddingRightArray.get(index, 0);

        int newPaddingLeft = specialTabPaddingLeft == 0 ? tabPaddingLeft : specialTabPaddingLeft;
        int newPaddingRight = specialTabPaddingRight == 0 ? tabPaddingRight : specialTabPaddingRight;
        // Skipping an unchanged padding avoids setting the same values again on every restyle.
        if (!(newPaddingLeft == tabPaddingLeft && newPaddingRight == tabPaddingRight)) {
            tab.setPadding(newPaddingLeft, tabPaddingTop, newPaddingRight, tabPaddingBottom);
        }
    }
}
