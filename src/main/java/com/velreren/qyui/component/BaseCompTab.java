/*
 * Shows a horizontally scrolling row of tabs and keeps it in step with a ViewPager. Each tab is a
 * FrameLayout that wraps a borderless radio button. A TabProvider supplies the items; bindProvider
 * registers the page-change listener, and populateTabs rebuilds the RadioGroup children and then
 * restores the selection after the next global layout. Page scroll callbacks update currentIndex
 * and positionOffset, blend label colours between the current tab and the next one, and invalidate
 * so onDraw can paint either a bitmap line or a rounded rectangle that slides with the offset.
 * applyStyle derives sizes, paddings, colours and the indicator style from styleType, styleVariant
 * and styleMode, and the setQy setters rerun it and repopulate the tabs.
 */
package com.velreren.qyui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

import util.sparse.SelectionHistory;
import display.ScreenUtils2;
import font.FontScaler;
import app.background.IndicatorStyle;
import app.theme2.PlayerSettings;
import app.theme2.ThemeMode;
import screen.ScreenCompat;
import app.ui.sizing.Sizing;
import style.ThemeAware;
import app.ui.theme.BaseTheme;
import app.ui.theme.CompactTheme;
import app.ui.theme.DefaultTheme;
import app.ui.theme.UIColor;

/**
 * Compact tab strip with optional image tabs and gradient-line / rect-background indicators.
 */
public class BaseCompTab extends HorizontalScrollView implements ThemeAware {
    /**
     * Key for the selected entry in lists built by createTextColorStateList and read by
     * blendTextColor; a label matches it only while it is both selected and enabled.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_selected,
        android.R.attr.state_enabled
    };

    /**
     * Horizontal distance in pixels that the active pointer must travel from its last recorded x
     * before onTouchEvent treats the gesture as a drag.
     */
    private final int touchSlop;
    /** 延迟清零 pendingScrollX，在 {@link #onDetachedFromWindow()} 中移除。 */
    private final Runnable resetScrollRunnable = new Runnable() {
        @Override
        public void run() {
            pendingScrollX = 0;
        }
    };
    /**
     * Posted with a 100 ms delay from onScrollChanged and removed before each repost, so
     * visible-tab listeners get one report once scrolling pauses rather than one per scroll step.
     */
    private final Runnable visibleTabsRunnable = new Runnable() {
        @Override
        public void run() {
            notifyVisibleTabsChanged();
        }
    };

    /**
     * Holds one FrameLayout per tab, in item order; the child index is the page index used
     * throughout the drawing and scrolling code.
     */
    protected RadioGroup tabGroup;
    protected int tabCount;
    /**
     * Page the pager is on or scrolling away from; onPageScrolled and onPageSelected update it,
     * and styleTabText and loadTabImage compare against it to pick the selected look.
     */
    protected int currentIndex = 0;
    /**
     * Fraction from 0 to 1 of the way from currentIndex toward currentIndex + 1; it interpolates
     * the indicator position and the label colours.
     */
    private float positionOffset = 0f;

    // 记录每个 tab 的文本颜色 StateList（用于预选中与恢复）
    private final SparseArray<ColorStateList> tabTextColors = new SparseArray<>();
    /**
     * Both lists start from the same resource colours; applyStyle replaces them for each style,
     * and they become null when both resolved colours are 0.
     */
    protected ColorStateList textColors = ContextCompat.getColorStateList(getContext(), LayoutResources.tab_text_color);
    protected ColorStateList forbiddenTextColors = ContextCompat.getColorStateList(getContext(), LayoutResources.tab_text_color);
    /**
     * When non-zero, replaces the selected colour that applyStyle would otherwise resolve for
     * styleType 1 and 2; zero means no override.
     */
    protected int customSelectedColor = 0;

    protected int indicatorColor = Color.BLACK;
    protected IndicatorStyle indicatorStyle = IndicatorStyle.NONE;

    /**
     * Horizontal padding that applyTabPadding uses for any index with no entry in paddingLefts or
     * paddingRights; applyStyle overwrites the initial 12 with a Sizing value.
     */
    protected int defaultPadding = 12;
    /**
     * Per-index padding overrides; applyStyle stores only index 0, so the first tab gets that left
     * padding while the others fall back to defaultPadding.
     */
    private final SparseIntArray paddingLefts = new SparseIntArray();
    private final SparseIntArray paddingRights = new SparseIntArray();
    /**
     * Background resource that refreshTabs applies to every tab; the tab_no_background value
     * clears the background instead.
     */
    protected int tabBackground = AdsScheduler.tab_no_background;
    /**
     * Gap in pixels between the bottom of the selected tab and the bottom edge of the gradient
     * line.
     */
    protected int indicatorBottomOffset = 9;
    /**
     * Both text sizes are applied in pixel units by styleTabText; applyStyle replaces these
     * starting values with scaleFontSize results.
     */
    protected int normalTextSize = 17;
    protected int selectedTextSize = 19;
    /**
     * Given in dp here and converted to pixels in init; scrollToTab subtracts it so that a tab
     * other than the first stops this far from the left edge.
     */
    protected int startOffset = 52;
    /**
     * Last target accepted by scrollToTab; new targets within 10 dp of it are ignored, which
     * avoids repeated tiny scrolls.
     */
    protected int lastScrollX = 0;
    /**
     * When true, tabs get zero padding and a layout weight of 1, so they share the width of the
     * row.
     */
    protected boolean expandTabs = false;
    protected boolean allCaps = true;
    /**
     * Chooses between centring the selected tab when a page is selected and following the page
     * offset with a left-aligned scroll while swiping.
     */
    protected boolean scrollToCenter = true;
    /**
     * Set when a tab click targets a page other than the current one, and cleared at the end of
     * onPageSelected.
     */
    protected boolean scrollingToClick = false;
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<MoveListener> moveListeners = null;
    private final List<VisibleTabsListener> visibleTabsListeners = new ArrayList<>();
    /**
     * True from ACTION_DOWN until UP or CANCEL; onTouchEvent checks the slop only while it is set.
     */
    private boolean tapPending = false;
    /**
     * While true, tab clicks do nothing and unselected labels use forbiddenTextColors.
     */
    private boolean forbidden = false;
    private Paint linePaint;
    /**
     * When set, styleTabText removes any paint shader from every label except the selected one.
     */
    protected boolean clearShaderOnUnselected = false;
    /**
     * A single instance, so bindProvider can remove it before adding it and rebinding never
     * registers it twice.
     */
    private final PageChangeListener pageChangeListener = new PageChangeListener();
    private boolean clickInterceptEnabled = false;
    /**
     * Used only when scrollToCenter is off: onPageSelected then scrolls just far enough to bring
     * the selected tab fully into view.
     */
    private boolean fullyShow = false;
    /**
     * Value 2 draws the RECT_BG indicator as a pill with a radius of half its height; any other
     * value uses the theme's size8 radius and a narrower right margin.
     */
    private int styleVersion = 2;

    protected ViewPager viewPager;
    /**
     * Receives each page callback after this view has handled it; scroll-state forwarding is
     * skipped whenever shouldSkipPageScrollState returns true.
     */
    protected ViewPager.OnPageChangeListener externalPageChangeListener;
    private ViewPager.OnAdapterChangeListener adapterChangeListener;
    private int defaultVersion = 2;

    /**
     * addTabView records each index into it as the tab view is added.
     */
    private SelectionHistory<Float> selectionHistory = new SelectionHistory<>(2);
    /**
     * Last provider given to bindProvider; refreshTabs reads item types from it, and the setQy
     * setters repopulate from it.
     */
    private TabProvider tabProvider;
    /**
     * Fill colour of the RECT_BG indicator, set by applyStyle for styleType 2.
     */
    protected int rectBackgroundColor = Color.TRANSPARENT;
    private Paint rectPaint;

    private final RectF rectBounds = new RectF();
    /**
     * When positive, scrollToTab uses this value as its target instead of the tab's left edge, and
     * schedules resetScrollRunnable to set it back to zero 500 ms later.
     */
    private int pendingScrollX;
    /**
     * Theme tokens for sizes and colours; applyUIToken replaces them, and a null theme falls back
     * to CompactTheme.
     */
    private BaseTheme uiToken = CompactTheme.INSTANCE;
    /**
     * Built lazily by ensurePaints by drawing the line drawable into a bitmap and scaling it to
     * 60px by 12px; it stays null if either step throws, which turns off the gradient line.
     */
    private Bitmap indicatorBitmap;
    private final Rect bitmapSourceRect = new Rect();
    private final RectF lineBounds = new RectF();
    /**
     * Drawn height of the gradient line; zero or less skips the drawing, which is how styles 0 and
     * 2 turn the line off.
     */
    protected int lineHeight = 6;

    /**
     * The three style fields are read from XML in init; applyStyle turns them into layout values
     * and colours, and resolveTabHeight turns them into the view height.
     */
    private int styleType = 0;
    private int styleVariant = 1;
    protected int styleMode = 2;
    /**
     * Both flags are passed to FontScaler when tab text sizes are computed.
     */
    private boolean allowScale = true;
    private boolean allowScale3XL = true;

    public BaseCompTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCompTab(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Field initialisers run before this body, so textColors already holds the resource colours
     * when init calls applyStyle to override them.
     */
    public BaseCompTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Creates the fill paint once and reuses it for every rectangle draw.
     */
    private void ensureRectPaint() {
        if (rectPaint == null) {
            rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            rectPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Wraps the pager in a TabProvider whose getItems builds a new text-only item list from the
     * adapter titles on each call, so later refreshes see the current adapter count. A pager with
     * no adapter yields an empty list, which populateTabs treats as nothing to show.
     */
    private void bindViewPager(final ViewPager pager) {
        setTabProvider(new TabProvider() {
            @Override
            public ViewPager getViewPager() {
                return pager;
            }

            @Override
            public List<TabItem> getItems() {
                List<TabItem> list = new ArrayList<>();
                PagerAdapter ad = pager.getAdapter();
                if (ad != null) {
                    int count = ad.getCount();
                    for (int pos = 0; pos < count; pos++) {
                        CharSequence title = ad.getPageTitle(pos);
                        list.add(new TabItem(title));
                    }
                }
                return list;
            }
        });
    }

    /**
     * The first state set wins for selected and enabled views, and the empty set matches
     * everything else. Example: normal 0xFF999999 and selected 0xFF000000 give black to the
     * selected label and grey to the others. Returns null only when both arguments are 0.
     */
    protected static ColorStateList createTextColorStateList(int normalColor, int selectedColor) {
        if (normalColor == 0 && selectedColor == 0) {
            return null;
        }

        int[] defaultState = new int[]{};
        int[][] states = new int[][]{CHECKED_STATE_SET, defaultState};
        int[] colors = new int[]{selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    // ---------------- 绘制与滚动 ----------------
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicator code looks up tabGroup children by index, so there is nothing to draw in
        // the layout editor or while there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        if (height <= 0) {
            return;
        }

        drawIndicator(canvas, height);
    }

    /**
     * With IndicatorStyle.NONE neither branch runs, so only the tabs themselves appear.
     */
    private void drawIndicator(Canvas canvas, int height) {
        if (indicatorStyle == IndicatorStyle.GRADIENT_LINE) {
            drawGradientLine(canvas);
        } else if (indicatorStyle == IndicatorStyle.RECT_BG) {
            drawRectBackground(canvas);
        }
    }

    /**
     * Moves the line by linear interpolation between the content left of the current tab and that
     * of the next one. Example: current left 100, next left 300, bitmap width 60 and offset 0.25
     * give left = 100*0.75 + 300*0.25 = 150 and right = 160*0.75 + 360*0.25 = 210.
     */
    private void drawGradientLine(Canvas canvas) {
        if (lineHeight <= 0) {
            return;
        }

        ensurePaints();
        if (indicatorBitmap == null) {
            return;
        }
        View selectedTab = tabGroup.getChildAt(currentIndex);
        if (selectedTab == null) {
            return;
        }

        float leftX = getTabContentLeft(selectedTab, currentIndex);
        // A tab whose computed content left is not positive, such as one not yet laid out, gets no
        // line.
        if (leftX <= 0) {
            return;
        }

        // For the last tab there is no next child, so rightTabLeft equals leftX and the line stays
        // put whatever the offset.
        View nextTab = tabGroup.getChildAt(currentIndex + 1);
        float rightTabLeft = nextTab != null ? getTabContentLeft(nextTab, currentIndex + 1) : leftX;
        float rightX = leftX + indicatorBitmap.getWidth();
        float nextRight = rightTabLeft + indicatorBitmap.getWidth();
        float xOffset = positionOffset;

        bitmapSourceRect.set(0, 0, indicatorBitmap.getWidth(), indicatorBitmap.getHeight());
        lineBounds.left = leftX * (1f - xOffset) + rightTabLeft * xOffset;
        lineBounds.right = rightX * (1f - xOffset) + nextRight * xOffset;
        lineBounds.bottom = selectedTab.getBottom() - indicatorBottomOffset;
        lineBounds.top = lineBounds.bottom - lineHeight;
        canvas.drawBitmap(indicatorBitmap, bitmapSourceRect, lineBounds, linePaint);
    }

    /**
     * Paints a rounded rectangle behind the selected label. It spans the label vertically plus a
     * padding of 12px; when getExtraHeight is taller than the label, the padding becomes half the
     * difference instead. Example: minimum 64 and label 40 give padding 12 and a total height of
     * 64.
     */
    private void drawRectBackground(Canvas canvas) {
        if (tabGroup == null) {
            return;
        }

        View tabView = tabGroup.getChildAt(currentIndex);
        if (tabView == null) {
            return;
        }

        ensureRectPaint();
        rectPaint.setColor(rectBackgroundColor);
        TextView label = findTextView(tabView);
        if (label == null) {
            return;
        }

        float leftX = getTabContentLeft(tabView, currentIndex);
        // This local CompactTheme shadows the field, so the horizontal margins ignore
        // applyUIToken; only the radius in the non-2 branch comes from getUIToken().
        DefaultTheme uiToken = CompactTheme.INSTANCE;
        rectBounds.left = leftX - uiToken.getSize12();
        final int labelHeight = label.getHeight();
        int minHeight = getExtraHeight(styleType, styleVariant);
        float radius = Sizing.fromString("12px").getSize();

        if (minHeight > labelHeight) {
            radius = (minHeight - labelHeight) / 2f;
        }

        rectBounds.bottom = label.getBottom() + radius;
        rectBounds.top = label.getTop() - radius;
        float rectRadius;

        // The pill shape takes its radius from the final height, so it must be computed after top
        // and bottom are set.
        if (styleVersion == 2) {
            rectRadius = rectBounds.height() / 2f;
            rectBounds.left = leftX - uiToken.getSize12();
            rectBounds.right = leftX + label.getWidth() + uiToken.getSize12();
        } else {
            rectRadius = getUIToken().getSize8();
            rectBounds.left = leftX - uiToken.getSize12();
            rectBounds.right = leftX + label.getWidth() + uiToken.getSize6();
        }

        canvas.drawRoundRect(rectBounds, rectRadius, rectRadius, rectPaint);
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap, using ARGB_8888 unless the
     * drawable reports itself opaque. Returns null on any Throwable, including the
     * IllegalArgumentException Bitmap.createBitmap throws for a zero or negative intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * NaN equals only NaN; other values count as equal when they differ by less than 0.00001, so
     * an offset of 0.000005 is treated as zero.
     */
    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        return Math.abs(f2 - f1) < 0.00001f;
    }

    /**
     * Sizes an image tab. The height is the smaller of 36px and the bitmap height, and the width
     * keeps the aspect ratio using integer division. Example, if 36px resolves to 36: a 120x60
     * bitmap becomes 72x36. A null bitmap gets a fixed 84px by 36px.
     */
    private Size getIndicatorSize(Bitmap bitmap) {
        if (bitmap != null) {
            int height = (int) Math.min(Sizing.fromString("36px").getSize(), bitmap.getHeight());
            int width = (bitmap.getWidth() * height) / bitmap.getHeight();
            return new Size(width, height);
        }

        int width = (int) Sizing.fromString("84px").getSize();
        int height = (int) Sizing.fromString("36px").getSize();
        return new Size(width, height);
    }

    /**
     * Only styleType 2 with variant 3 or 4 has a minimum rectangle height (64px scaled by
     * FontScaler); every other combination returns 0, which keeps drawRectBackground at its
     * default padding.
     */
    private int getExtraHeight(int styleType, int styleVariant) {
        int extra = 0;
        if (styleType == 2 && (styleVariant == 3 || styleVariant == 4)) {
            extra = (int) Sizing.fromString("64px").getSize();
            extra = FontScaler.scaleByLevel(extra);
        }
        return extra;
    }

    /**
     * Checks only the first child; tabs built by createTabLayout hold their radio button there,
     * and anything else returns null.
     */
    private TextView findTextView(View parentView) {
        if (parentView instanceof ViewGroup) {
            View childView = ((ViewGroup) parentView).getChildAt(0);
            if (childView instanceof TextView) {
                return (TextView) childView;
            }
        }
        return null;
    }
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private boolean isDragging = false;
    private float lastTouchX = 0f;

    /**
     * Touches that land on tabs may not reach onTouchEvent, so the pointer state is also tracked
     * here before the scroll view decides whether to intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouchPointer(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Detects the first move past the slop during a pending tap and sets isDragging, so move
     * listeners are told once per gesture. Every path still returns the scroll view's own result,
     * so scrolling behaviour is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackTouchPointer(e);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!tapPending) {
                return super.onTouchEvent(e);
            }
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                return super.onTouchEvent(e);
            }
            // findPointerIndex returns -1 when the tracked pointer is not in this event, so the
            // range check falls back to plain scrolling.
            final int idx = e.findPointerIndex(activePointerId);
            if (idx >= e.getPointerCount() || idx < 0) {
                return super.onTouchEvent(e);
            }
            float x = e.getX(idx);
            if (Math.abs(x - lastTouchX) > touchSlop && !isDragging) {
                // 判定move
                isDragging = true;
                if (moveListeners != null) {
                    // Iterates over a copy, so a listener that changes the list inside onMoved
                    // does not disturb the loop.
                    final ArrayList<MoveListener> moveListeners = (ArrayList<MoveListener>) this.moveListeners.clone();
                    final int size = moveListeners.size();
                    for (int i = 0; i < size; i++) {
                        moveListeners.get(i).onMoved();
                    }
                }
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Follows a single active pointer for slop checks. A second finger going down takes over; when
     * the active finger lifts, tracking moves to pointer index 1 if it was index 0, otherwise to
     * index 0, with lastTouchX reset to that pointer's x.
     */
    private void trackTouchPointer(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int idx = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastTouchX = ev.getX();
                tapPending = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(idx);
                lastTouchX = ev.getX(idx);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(idx) == activePointerId) {
                    final int newIndex = idx == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastTouchX = ev.getX(newIndex);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (tapPending) {
                    tapPending = false;
                }
                break;
        }
    }

    /**
     * setFillViewport makes the tab row at least as wide as this view, so weighted expandTabs tabs
     * can fill it. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
     * which would hide the indicator. applyStyle runs after the attributes are read and before any
     * tab exists.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setFillViewport(true);
        setWillNotDraw(false);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        startOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startOffset, dm);

        // 读取样式属性（类型、模式、变体、缩放），随后构建内部的 tabGroup 并 addView(tabGroup) 挂到 HorizontalScrollView 上。
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.BaseCompTab);
        styleType = typedArray.getInt(AttrIds.BaseCompTab_type, styleType);
        styleMode = typedArray.getInt(AttrIds.BaseCompTab_mode, styleMode);
        styleVariant = typedArray.getInt(AttrIds.BaseCompTab_variant, styleVariant);
        allowScale = typedArray.getBoolean(AttrIds.BaseCompTab_allowScale, allowScale);
        allowScale3XL = typedArray.getBoolean(AttrIds.BaseCompTab_allowScale3XL, allowScale3XL);
        typedArray.recycle();

        applyStyle();

        tabGroup = new RadioGroup(context);
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tabGroup.setLayoutParams(contentLayoutParams);

        addView(tabGroup);
    }

    /**
     * onScrollChanged reports every scroll step; onTabUpdated fires after the tabs are rebuilt and
     * the selection is restored.
     */
    public interface ScrollListener {
        void onScrollChanged(ViewGroup tabGroup, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onTabUpdated(ViewGroup tabGroup);
    }

    public interface MoveListener {
        void onMoved();
    }

    /**
     * Receives the indices of tabs that overlap the visible horizontal window, in ascending order.
     */
    public interface VisibleTabsListener {
        void onVisibleTabsChanged(List<Integer> visibleTabIndices);
    }

    /**
     * Scroll listeners are called on every change, while the visible-tab report is debounced
     * through visibleTabsRunnable.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        for (ScrollListener listener : scrollListeners) {
            if (listener != null) {
                listener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }

        removeCallbacks(visibleTabsRunnable);
        postDelayed(visibleTabsRunnable, 100);
    }

    /**
     * Returns before computing indices when nobody listens, since getVisibleTabIndexes walks every
     * child.
     */
    private void notifyVisibleTabsChanged() {
        if (visibleTabsListeners.isEmpty()) {
            return;
        }

        List<Integer> visibleTabs = getVisibleTabIndexes();
        for (VisibleTabsListener listener : visibleTabsListeners) {
            if (listener != null) {
                listener.onVisibleTabsChanged(visibleTabs);
            }
        }
    }

    /**
     * Removes both delayed runnables, so neither runs against a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (resetScrollRunnable != null) {
            removeCallbacks(resetScrollRunnable);
        }

        if (visibleTabsRunnable != null) {
            removeCallbacks(visibleTabsRunnable);
        }
    }

    /**
     * A null provider or an empty item list leaves the existing tabs untouched. tabCount is set
     * before addTab because applyTabWidth divides by it. The one-shot layout listener removes
     * itself and restores the selection once the children have positions, which scrollToTab and
     * the indicator depend on.
     */
    private void populateTabs(TabProvider provider) {
        if (provider == null) {
            return;
        }

        List<TabItem> items = provider.getItems();
        if (items == null || items.size() <= 0 || tabGroup == null) {
            return;
        }

        tabGroup.removeAllViews();
        tabCount = items.size();

        for (int i = 0; i < tabCount; i++) {
            addTab(i, items.get(i));
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                restoreSelection();
            }
        });
    }

    /**
     * Takes the index from the pager, which is -1 without one. Listener callbacks are posted to
     * tabGroup so they run after the current layout pass.
     */
    private void restoreSelection() {
        if (tabGroup == null || currentIndex < 0) {
            return;
        }

        currentIndex = getCurrentItem();
        if (tabGroup.getChildCount() > currentIndex) {
            scrollToTab(currentIndex, 0);
        }

        if (indicatorStyle != IndicatorStyle.NONE) {
            invalidate();
        }

        tabGroup.post(new Runnable() {
            @Override
            public void run() {
                for (ScrollListener listener : scrollListeners) {
                    if (listener != null) {
                        listener.onTabUpdated(tabGroup);
                    }
                }

                notifyVisibleTabsChanged();
            }
        });
    }

    /**
     * On API 30 and above the title becomes the state description; older versions use the content
     * description.
     */
    private void setTabDescription(View tabView, CharSequence description) {
        if (tabView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            tabView.setStateDescription(description);
        } else {
            tabView.setContentDescription(description);
        }
    }

    /**
     * Drives all tab updates from the pager: the scroll offset feeds colours and the indicator,
     * selection feeds scrolling and restyling, and the idle state settles the scroll position.
     */
    protected class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Subclass hook; returning true drops the event entirely, including the external
            // forwarding.
            if (shouldSkipPageScrollState(state)) {
                return;
            }

            // When swiping stops, re-scrolls to the pager's item so any drift from offset tracking
            // is settled, then reports the visible tabs.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(getCurrentItem(), 0);
                notifyVisibleTabsChanged();
            }
            if (externalPageChangeListener != null) {
                externalPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // When the left-hand page changes, clears the RadioGroup check so no stale button
            // stays checked until updatePageOffsetColors checks the new one at offset 0.
            if (currentIndex != position) {
                tabGroup.clearCheck();
            }
            currentIndex = position;
            BaseCompTab.this.positionOffset = positionOffset;

            // 增加scrollToCenter判断控制，默认有定位中心，
            if (!scrollToCenter && findTextView(tabGroup.getChildAt(position)) != null) {
                // Example: an offset of 0.5 on a 200px-wide tab targets 100px past that tab's left
                // edge, before startOffset is applied.
                scrollToTab(position, (int) (positionOffset * tabGroup.getChildAt(position).getWidth()));
            }

            updatePageOffsetColors(currentIndex, BaseCompTab.this.positionOffset);
            if (indicatorStyle != IndicatorStyle.NONE) {
                invalidate();
            }

            if (externalPageChangeListener != null) {
                externalPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        /**
         * refreshTabs restyles every tab for the new currentIndex, so sizes, typefaces and image
         * URLs switch after the scroll decision.
         */
        @Override
        public void onPageSelected(int position) {
            int lastIndex = currentIndex;
            currentIndex = position;

            // 增加scrollToCenter判断控制，默认有定位中心，
            if (scrollToCenter) {
                scrollToTab(currentIndex, 0);
            } else {
                if (fullyShow) {
                    ensureTabVisible(currentIndex);
                }
            }
            refreshTabs();

            if (externalPageChangeListener != null) {
                externalPageChangeListener.onPageSelected(position);
            }
            scrollingToClick = false;
        }
    }

    /**
     * Creates the adapter-change listener on the first call; removing it before adding keeps
     * repeated calls from registering it twice. Tabs are bound now only if the pager already has
     * an adapter; otherwise binding waits for the adapter-change callback.
     */
    @Deprecated
    public void setViewPager(ViewPager pager) {
        // 用于tab和viewpager数据驱动关联，会关联到viewpager的数据改变，做动态的数据响应
        if (pager == null) {
            return;
        }

        // adapter 变化时重新绑定 tab 数据
        if (adapterChangeListener == null) {
            adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(
                    ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    bindViewPager(pager);
                }
            };
        }

        pager.removeOnAdapterChangeListener(adapterChangeListener);
        pager.addOnAdapterChangeListener(adapterChangeListener);

        if (pager.getAdapter() != null) {
            bindViewPager(pager);
        }
    }

    /**
     * Delegates with -1 as the pager id.
     */
    public void setTabProvider(TabProvider provider) {
        bindProvider(provider, -1);
    }

    /**
     * Keeps the current viewPager when the provider returns none. With no pager at all, it creates
     * a detached ViewPager whose adapter reports the provider's items, so getCurrentItem and
     * setCurrentItem have something to work with.
     */
    public void bindProvider(final TabProvider provider, int pagerId) {
        if (provider == null) {
            return;
        }

        tabProvider = provider;
        if (provider.getViewPager() instanceof ViewPager) {
            viewPager = provider.getViewPager();
        }

        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return provider.getItems().size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return false;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return provider.getItems().get(position).title;
                }
            });
        }

        // Removing before adding means rebinding never registers the page listener twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

        populateTabs(provider);
    }

    /**
     * Fades the current label out and the next label in as the page offset grows. Example: at
     * offset 0.4 the current label has weight 1 - 0.5 = 0.5 and the next has 0.4*1.25 - 0.25 =
     * 0.25; at 0.8 they reach 0 and 0.75, and at 1.0 the next reaches 1. At offset 0 the stored
     * state list is restored instead.
     */
    private void updatePageOffsetColors(int position, float positionOffset) {
        TextView selectedTv = findTextView(tabGroup.getChildAt(position));
        // At rest the current label is checked, so RadioGroup's single-check rule unchecks the
        // others.
        if (floatsEqual(positionOffset, 0f) && selectedTv instanceof Checkable) {
            ((Checkable) selectedTv).setChecked(true);
        }

        // 当前选中项：offset 为 0 时恢复原色，否则随 offset 渐变
        if (selectedTv instanceof TextView) {
            if (floatsEqual(positionOffset, 0f)) {
                restoreTextColor(position, selectedTv);
            } else if (positionOffset < 0.8) {
                blendTextColor(position, selectedTv, 1 - positionOffset * 1.25f);
            } else if (selectedTv instanceof Checkable && ((Checkable) selectedTv).isChecked()) {
                blendTextColor(position, selectedTv, 0);
            }
        }

        // 下一项：随 offset 渐变进入选中色
        View nextTv = tabGroup.getChildAt(position + 1);
        if (nextTv instanceof ViewGroup) {
            nextTv = findTextView((ViewGroup) nextTv);
        }

        if (nextTv instanceof TextView) {
            if (positionOffset > 0.2) {
                blendTextColor(position + 1, (TextView) nextTv, positionOffset * 1.25f - 0.25f);
            } else {
                blendTextColor(position + 1, (TextView) nextTv, 0f);
            }
        }
    }

    /**
     * Sets a solid colour blended between the stored list's normal and selected colours: weight 0
     * gives normal and 1 gives selected. -1 marks a missing normal colour; because -1 is also
     * opaque white, a white normal colour takes the second lookup, which reads the enabled-state
     * entry and defaults to 0xFF333333. Tabs with no stored list, such as image tabs, are left as
     * they are.
     */
    private void blendTextColor(int index, TextView textView, float offset) {
        if (textView == null) {
            return;
        }

        ColorStateList colorStateList = tabTextColors.get(index);
        if (colorStateList == null) {
            return;
        }

        int normalColor = colorStateList.getColorForState(HorizontalScrollView.EMPTY_STATE_SET, -1);
        if (normalColor == -1) {
            normalColor = colorStateList.getColorForState(HorizontalScrollView.ENABLED_STATE_SET, 0xFF333333);
        }

        int selectedColor = colorStateList.getColorForState(CHECKED_STATE_SET, normalColor);
        textView.setTextColor(ColorUtils.blendARGB(normalColor, selectedColor, offset));
    }

    /**
     * getItems is called for each adapter count and title query and for each refresh, so every
     * call reflects the provider's current data.
     */
    public interface TabProvider {
        ViewPager getViewPager();

        List<TabItem> getItems();
    }

    /**
     * Type 2 marks an image tab and anything else is drawn as text; the constructor sets type 1.
     */
    public static class TabItem {
        private CharSequence title;
        private String selectedUrl;
        private String unselectedUrl;
        private String selectedDarkUrl;
        private String unselectedDarkUrl;
        private int type;

        public TabItem(CharSequence title) {
            this.title = title;
            this.type = 1;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns the dark URL only when the renderer is in dark mode and that URL is not empty;
         * otherwise it returns the light URL, which may be null.
         */
        public String getIconUrl(boolean selected) {
            boolean isDark = ScaleConfig.Companion.getInstance().getRenderer() == ThemeMode.DARK;
            if (selected) {
                if (isDark && !TextUtils.isEmpty(selectedDarkUrl)) {
                    return selectedDarkUrl;
                } else {
                    return selectedUrl;
                }
            } else {
                if (isDark && !TextUtils.isEmpty(unselectedDarkUrl)) {
                    return unselectedDarkUrl;
                } else {
                    return unselectedUrl;
                }
            }
        }
    }

    /**
     * Only the theme level and the two scale flags vary; the other FontScaler arguments are fixed.
     */
    protected int scaleFontSize(int themeLevel) {
        int scaledSizeSp = (int)FontScaler.INSTANCE.getFontSize(
                themeLevel,
                1,
                allowScale,
                allowScale3XL,
                2,
                null,
                false);
        return scaledSizeSp;
    }

    /**
     * Style 0 uses 88px and style 1 uses 80px. Style 2 uses 88px for variants 3 and 4 and 80px
     * otherwise. Each result is scaled by FontScaler. Any other style keeps the fallback, which
     * measureHeight supplies from the parent's spec.
     */
    protected int resolveTabHeight(int style, int variant, int fallbackHeight) {
        int height = fallbackHeight;
        if (style == 0) {
            height = (int) Sizing.fromString("88px").getSize();
            height = FontScaler.scaleByLevel(height);
        } else if (style == 1) {
            height = (int) Sizing.fromString("80px").getSize();
            height = FontScaler.scaleByLevel(height);
        } else if (style == 2) {
            int size;
            if (variant == 3 || variant == 4) {
                size = (int) Sizing.fromString("88px").getSize();
            } else {
                size = (int) Sizing.fromString("80px").getSize();
            }
            height = size;
            height = FontScaler.scaleByLevel(height);
        }
        return height;
    }

    /**
     * Always returns an EXACTLY spec. Example: for style 1 the parent's height is ignored and the
     * scaled 80px is used.
     */
    private int measureHeight(int heightMeasureSpec) {
        int style = styleType;
        int variant = styleVariant;
        int measuredHeight = resolveTabHeight(style, variant,
                MeasureSpec.getSize(heightMeasureSpec));

        return MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
    }

    /**
     * Both objects are created once. A failed scale is swallowed and leaves indicatorBitmap null,
     * so the next call tries again and drawGradientLine draws nothing in the meantime.
     */
    private void ensurePaints() {
        if (indicatorBitmap == null) {
            Bitmap bitmap = drawableToBitmap(getResources().getDrawable(AdsScheduler.tab_indicator_line));
            if (bitmap != null) {
                try {
                    indicatorBitmap = Bitmap.createScaledBitmap(bitmap, (int) Sizing.fromString("60px").getSize(),
                                                                (int) Sizing.fromString("12px").getSize(), true);
                } catch (Throwable e) {
                }
            }
        }
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
        }
    }

    /**
     * Matches the view itself or only its first child.
     */
    public RadioButton findRadioButton(View root) {
        if (root instanceof RadioButton) {
            return (RadioButton) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            if (group.getChildCount() > 0) {
                View child = group.getChildAt(0);
                if (child instanceof RadioButton) {
                    return (RadioButton) child;
                }
            }
        }
        return null;
    }

    /**
     * Maps the integer mode code to a ThemeMode and lets the UIColor choose its value for that
     * mode.
     */
    public int resolveColor(UIColor uiColor, int mode) {
        ThemeMode.Companion instance = ThemeMode.Companion;
        ThemeMode color = instance.fromCode(mode);
        return uiColor.resolve(color);
    }

    /**
     * Only updates fields. Existing tab views keep their old text sizes and colours until the tabs
     * are repopulated or refreshed, which is why the setQy setters call populateTabs afterwards.
     */
    protected void applyStyle() {
        int disableTextColor = FontScaler.INSTANCE.resolveStyleMetric(
                12, false, styleMode, getUIToken());
        // Style 0 has no line (lineHeight 0) and uses the same colour for normal and selected
        // labels, so only size and typeface mark the selection; indicatorStyle keeps its previous
        // value.
        if (styleType == 0) {
            setTabPadding(0, (int) Sizing.fromString("32px").getSize(), false);
            defaultPadding = (int) Sizing.fromString("20px").getSize();

            // 文本
            lineHeight = 0;
            normalTextSize = scaleFontSize(6);
            selectedTextSize = scaleFontSize(8);
            int selectedColor = FontScaler.INSTANCE.resolveStyleMetric(
                    0, false, styleMode, getUIToken());
            indicatorColor = selectedColor;
            textColors = createTextColorStateList(
                selectedColor,
                selectedColor
            );
            forbiddenTextColors = createTextColorStateList(
                    disableTextColor, disableTextColor);
        } else if (styleType == 1) {
            indicatorBottomOffset = (int) Sizing.fromString("18px").getSize();
            lineHeight = (int) Sizing.fromString("12px").getSize();
            // Builds the line bitmap now, so it is ready before the first draw.
            ensurePaints();
            setTabPadding(0, (int) Sizing.fromString("32px").getSize(), false);
            indicatorStyle = IndicatorStyle.GRADIENT_LINE;

            defaultPadding = (int) Sizing.fromString("30px").getSize();

            // 文本
            normalTextSize = scaleFontSize(6);
            selectedTextSize = scaleFontSize(6);
            indicatorColor = FontScaler.INSTANCE.resolveStyleMetric(
                    1, false, styleMode, getUIToken());
            int grayColor = FontScaler.INSTANCE.resolveStyleMetric(
                    12, false, styleMode, getUIToken());
            int selectColor = customSelectedColor;
            if (selectColor == 0) {
                selectColor = FontScaler.INSTANCE.resolveStyleMetric(
                        0, false, styleMode, getUIToken());
            }
            textColors = createTextColorStateList(
                indicatorColor,
                selectColor
            );
            forbiddenTextColors = createTextColorStateList(
                grayColor,
                grayColor);
        } else if (styleType == 2) {
            lineHeight = 0;
            int disabledColor = FontScaler.INSTANCE.resolveStyleMetric(
                    12, false, styleMode, getUIToken());
            forbiddenTextColors = createTextColorStateList(
                    disabledColor, disabledColor);
            if (styleVariant == 3) {
                setTabPadding(0, (int) Sizing.fromString("56px").getSize(), false);
                defaultPadding = (int) Sizing.fromString("28px").getSize();

                // 文本
                normalTextSize = scaleFontSize(5);
                selectedTextSize = scaleFontSize(5);
                indicatorColor = FontScaler.INSTANCE.resolveStyleMetric(
                        0, false, styleMode, getUIToken());
                int selectColor = customSelectedColor;
                if (selectColor == 0) {
                    selectColor = FontScaler.INSTANCE.resolveStyleMetric(
                            4, false, styleMode, getUIToken());
                }
                textColors = createTextColorStateList(
                    indicatorColor,
                    selectColor);

                rectBackgroundColor = resolveColor(getUIToken().getTabBackgroundColor(), styleMode);
                indicatorStyle = IndicatorStyle.RECT_BG;
            } else if (styleVariant == 4) {
                setTabPadding(0, (int) Sizing.fromString("56px").getSize(), false);
                defaultPadding = (int) Sizing.fromString("28px").getSize();

                // 文本
                normalTextSize = scaleFontSize(5);
                selectedTextSize = scaleFontSize(5);
                indicatorColor = FontScaler.INSTANCE.resolveStyleMetric(
                        0, true, styleMode, getUIToken());
                int selectColor = customSelectedColor;
                if (selectColor == 0) {
                    selectColor = FontScaler.INSTANCE.resolveStyleMetric(
                            0, true, styleMode, getUIToken());
                }
                textColors = createTextColorStateList(
                        indicatorColor,
                        selectColor);

                rectBackgroundColor = 0x33FFFFFF;
                indicatorStyle = IndicatorStyle.RECT_BG;
            } else {
                setTabPadding(0, (int) Sizing.fromString("32px").getSize(), false);
                defaultPadding = (int) Sizing.fromString("24px").getSize();

                // 文本
                normalTextSize = scaleFontSize(5);
                selectedTextSize = scaleFontSize(5);
                indicatorColor = FontScaler.INSTANCE.resolveStyleMetric(
                        0, false, styleMode, getUIToken());

                rectBackgroundColor = resolveColor(getUIToken().getTabBackgroundColor(), styleMode);
                int selectColor = customSelectedColor;
                if (selectColor == 0) {
                    selectColor = FontScaler.INSTANCE.resolveStyleMetric(
                            4, false, styleMode, getUIToken());
                }
                textColors = createTextColorStateList(
                        indicatorColor,
                        selectColor);

                indicatorStyle = IndicatorStyle.RECT_BG;
            }
        }
    }

    /**
     * Subclass hook for ignoring chosen scroll states; the default handles all of them.
     */
    protected boolean shouldSkipPageScrollState(int state) {
        return false;
    }

    /**
     * Subclasses return true to consume a click before setCurrentItem runs; scrollingToClick has
     * already been set by then.
     */
    protected boolean interceptTabClick(int index, View tabView) {
        return false;
    }

    /**
     * Reapplies the stored state list, so state-based colours replace the solid colour left by
     * blending.
     */
    protected void restoreTextColor(int index, TextView textView) {
        if (textView == null) {
            return;
        }

        ColorStateList colorStateList = tabTextColors.get(index);
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }
    }

    /**
     * A weight of 1 with wrap_content width shares the leftover row space equally on top of each
     * tab's own width.
     */
    private RadioGroup.LayoutParams getExpandedTabLayoutParams() {
        return new RadioGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
    }

    protected RadioGroup.LayoutParams getDefaultTabLayoutParams() {
        return new RadioGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * A partly visible tab counts. Example: scrollX 100 and width 300 give the window 100 to 400;
     * a tab spanning 350 to 450 is included, but one spanning 0 to 100 is not, since its right
     * edge must exceed scrollX.
     */
    private List<Integer> getVisibleTabIndexes() {
        List<Integer> visibleIndices = new ArrayList<>();
        if (tabGroup == null) {
            return visibleIndices;
        }

        int childCount = tabGroup.getChildCount();
        if (childCount == 0) {
            return visibleIndices;
        }

        final int scrollX = getScrollX();
        final int scrollRight = scrollX + getWidth();
        for (int i = 0; i < childCount; i++) {
            final View child = tabGroup.getChildAt(i);
            if (child == null || child.getVisibility() != VISIBLE) {
                continue;
            }

            final int left = child.getLeft();
            final int right = child.getRight();
            if (right > scrollX && left < scrollRight) {
                visibleIndices.add(i);
            }
        }

        return visibleIndices;
    }

    /**
     * Only variant 5 uses fixed widths: the screen width minus offsetS on each side, divided by
     * tabCount, plus a left margin on the first tab. Example: screen 1080, padding 24 and 4 tabs
     * give (1080 - 48) / 4 = 258.
     */
    private void applyTabWidth(int index, FrameLayout frameLayout) {
        if (styleVariant == 5) {
            int screenWidth = ScreenUtils2.getScreenWidth(getContext());
            DefaultTheme uiToken = CompactTheme.INSTANCE;
            int paddingPx = (int) uiToken.getOffsetS();
            RadioGroup.LayoutParams groupLp = (RadioGroup.LayoutParams) frameLayout.getLayoutParams();
            groupLp.width = (screenWidth - (paddingPx << 1)) / tabCount;
            if (index == 0) {
                groupLp.leftMargin = paddingPx;
            }
        }
    }

    /**
     * Walks at most min(children, tabCount) tabs. Each tab gets its background and padding; then
     * image tabs reload their URL for the new selection and text tabs are restyled. Without a
     * provider, only background and padding are reapplied.
     */
    private void refreshTabs() {
        final ViewGroup activeTabs = tabGroup;
        if (activeTabs == null) {
            return;
        }

        final int childCount = Math.min(activeTabs.getChildCount(), tabCount);
        for (int i = 0; i < childCount; i++) {
            final View tabView = tabGroup.getChildAt(i);
            if (tabView == null) {
                continue;
            }

            if (tabBackground == AdsScheduler.tab_no_background) {
                tabView.setBackground(null);
            } else {
                tabView.setBackgroundResource(tabBackground);
            }
            restoreTabPadding(tabView, i);

            final RadioButton radioButton = findRadioButton(tabView);
            if (radioButton == null) {
                continue;
            }

            // 同时支持文字和 image drawable 的切换
            if (tabProvider != null) {
                final List<TabItem> items = tabProvider.getItems();
                if (items == null || items.size() <= 0 || i < 0 || i >= items.size()) {
                    continue;
                }
                final TabItem t = items.get(i);
                if (t.getType() == 2) {
                    loadTabImage(i, (DraweeRadioButton) radioButton, t);
                } else {
                    styleTabText(radioButton, i);
                }
            }
        }
    }

    /**
     * A stored 0 counts as no override, so the view's current padding is kept; top and bottom are
     * left alone, and setPadding is skipped when nothing changes.
     */
    protected void restoreTabPadding(View tabView, int index) {
        final int left = tabView.getPaddingLeft();
        final int right = tabView.getPaddingRight();
        final int top = tabView.getPaddingTop();
        final int bottom = tabView.getPaddingBottom();

        int newLeft = paddingLefts.get(index, 0);
        int newRight = paddingRights.get(index, 0);

        newLeft = newLeft == 0 ? left : newLeft;
        newRight = newRight == 0 ? right : newRight;

        if (newLeft == left && newRight == right) {
            return;
        } else {
            tabView.setPadding(newLeft, top, newRight, bottom);
        }
    }

    /**
     * Stores the list so blendTextColor and restoreTextColor can read it later by index.
     */
    private void setTabTextColor(final TextView tv, int index,
                                 ColorStateList colorStateList) {
        if (tv == null) {
            return;
        }
        tv.setTextColor(colorStateList);
        tabTextColors.put(index, colorStateList);
    }

    /**
     * Sizes are compared before setTextSize to avoid extra relayouts. The selected index uses
     * selectedTextSize only when it is positive; otherwise it falls back to normalTextSize. The
     * typeface style 1 marks the selected label.
     */
    protected void styleTabText(final TextView tv, final int index) {
        if (tv == null) {
            return;
        }

        if (index == currentIndex && selectedTextSize > 0) {
            if (Float.compare(tv.getTextSize(), (float) selectedTextSize) != 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            }
        } else {
            if (Float.compare(tv.getTextSize(), (float) normalTextSize) != 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
        }
        if (index == currentIndex) {
            tv.setTypeface(FontScaler.INSTANCE.loadFontTypeface(getContext(), 1));
        } else {
            tv.setTypeface(FontScaler.INSTANCE.loadFontTypeface(getContext(), 0));
        }
        tv.setSelected(currentIndex == index);
        // While forbidden, unselected labels use the disabled colours and the selected label keeps
        // its normal list.
        setTabTextColor(tv, index, (currentIndex != index && forbidden)
                ? forbiddenTextColors
                : textColors);
        tv.setAllCaps(allCaps);
        if (clearShaderOnUnselected && tv.getPaint() != null) {
            if (getCurrentSelectedPosition() != index) {
                tv.getPaint().setShader(null);
            }
        }
    }

    /**
     * Clears the text so only the image shows, uses the title as the accessibility description,
     * and starts the asynchronous image load.
     */
    private void addImageTab(final int index, final TabItem t) {
        final CharSequence tab = t.title;
        final String tabString = tab != null ? tab.toString() : "";

        ViewGroup groupLayout = createTabLayout(index, null);
        final RadioButton tv = findRadioButton(groupLayout);
        if (tv != null) {
            tv.setText(null);
        }

        setTabDescription(groupLayout, t.title);
        loadTabImage(index, (DraweeRadioButton) tv, t);
    }

    /**
     * Dispatches on item type: 2 builds an image tab and any other value a text tab.
     */
    private void addTab(final int index, final TabItem t) {
        if (t.getType() == 2) {
            addImageTab(index, t);
        } else {
            addTextTab(index, t);
        }
    }

    /**
     * The radio button is not clickable, so taps go to the FrameLayout's listener, and the empty
     * ColorDrawable hides the radio circle. applyTabWidth runs after addTabView because it reads
     * the RadioGroup layout params that addView assigns.
     */
    private ViewGroup createTabLayout(final int index, String text) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        final DraweeRadioButton tv = new DraweeRadioButton(getContext());
        tv.setButtonDrawable(new ColorDrawable());
        tv.setText(text);
        tv.setChecked(false);

        tv.setClickable(false);

        tv.setGravity(Gravity.CENTER);
        tv.setLines(1);
        tv.setIncludeFontPadding(false);

        tv.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(tv, layoutParams);
        addTabView(index, frameLayout);
        applyTabWidth(index, frameLayout);
        return frameLayout;
    }

    /**
     * A null title becomes an empty label.
     */
    private void addTextTab(final int index, final TabItem t) {
        final CharSequence tab = t.title;
        final String tabString = tab != null ? tab.toString() : "";
        ViewGroup groupLayout = createTabLayout(index, tabString);
        styleTabText(findRadioButton(groupLayout), index);
    }

    /**
     * Inserts at the given index with zero padding when expanded, or per-index padding otherwise.
     * A click is ignored while forbidden, then offered to interceptTabClick, then sent to
     * setCurrentItem, and the resulting onPageSelected restyles and scrolls.
     */
    private void addTabView(int index, View groupLayout) {
        View tv = groupLayout;
        if (expandTabs) {
            tv.setPadding(0, 0, 0, 0);
        } else {
            applyTabPadding(tv, index);
        }

        tabGroup.addView(tv, index, expandTabs ? getExpandedTabLayoutParams() : getDefaultTabLayoutParams());

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forbidden) {
                    return;
                }
                if (getCurrentItem() != index) {
                    scrollingToClick = true;
                }

                if (interceptTabClick(index, tv)) {
                    return;
                }

                setCurrentItem(index);
            }
        });

        selectionHistory.record(index);
    }

    /**
     * Switches the page without animation; an out-of-range index or a missing pager is ignored,
     * and exceptions from the pager are printed rather than thrown.
     */
    public void setCurrentItem(int index) {
        try {
            if (index >= 0 && index < tabCount && viewPager != null) {
                viewPager.setCurrentItem(index, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when no pager is bound.
     */
    public int getCurrentItem() {
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    public int getCurrentSelectedPosition() {
        return currentIndex;
    }

    protected BaseTheme getUIToken() {
        return uiToken;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Sets only horizontal padding and resets top and bottom to zero.
     */
    private void applyTabPadding(View tv, int index) {
        if (tv == null) {
            return;
        }
        int left = paddingLefts.get(index, defaultPadding);
        int right = paddingRights.get(index, defaultPadding);

        tv.setPadding(left, 0, right, 0); // Only affects width
    }

    private void setTabBackground(DraweeRadioButton rb, Bitmap bmp) {
    }

    /**
     * The view tag records the URL last requested for this button, and a matching tag skips the
     * reload. The success callback drops a bitmap whose URL no longer matches the tag, so a slow
     * earlier load cannot overwrite a newer one. Errors leave the previous image in place.
     */
    private void loadTabImage(final int index, final DraweeRadioButton button, final TabItem item) {
        final String url = item.getIconUrl(index == currentIndex);
        final Object tag = button.getTag(TagIds.tag_url);
        final String lastUrl = tag instanceof String ? (String)tag : null;
        if (lastUrl != null && TextUtils.equals(lastUrl, url)) {
            Drawable background = button.getBackground();
            if (background instanceof BitmapDrawable) {
                setTabBackground(button, ((BitmapDrawable) background).getBitmap());
            }
            return;
        }

        button.setTag(TagIds.tag_url, url);
        final AbstractImageLoader.ImageListener listener = new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int errorType) {
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String imgUrl) {
                Object object = button.getTag(TagIds.tag_url);
                String lastUrl = object instanceof String ? (String)object : null;
                if (lastUrl != null && !TextUtils.equals(lastUrl, imgUrl)) {
                    return;
                }

                // 按图片宽高比缩放，高度不超过 36px
                final Size sze = getIndicatorSize(bitmap);

                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sze.getWidth(), sze.getHeight());
                ViewGroup.LayoutParams oldLp = button.getLayoutParams();
                // Replaces the layout params only when the size changes, avoiding a needless
                // relayout.
                if (oldLp instanceof MarginLayoutParams && oldLp.height == lp.height
                        && oldLp.width == lp.width) {
                    // do nothing
                } else {
                    lp.gravity = Gravity.CENTER;
                    button.setLayoutParams(lp);
                }

                final BitmapDrawable bd = new BitmapDrawable(bitmap);
                button.setBackground(bd);
            }
        };

        ImageLoader.loadImage(getContext(), url, listener, false);
    }

    /**
     * Without centring, the target is the tab's left plus the offset, minus startOffset unless
     * this is the first tab at zero offset. Example: left 400, startOffset 156px, index 2 gives
     * 244. A target within 10 dp of lastScrollX is ignored. Returns the tab only when a centring
     * scroll starts.
     */
    public View scrollToTab(int tabIndex, int positionOffset) {
        if (tabCount == 0) {
            return null;
        }
        int newScrollX;
        if (pendingScrollX > 0) {
            postDelayed(resetScrollRunnable, 500);
            newScrollX = pendingScrollX;
        } else {
            final View selectedChild = tabGroup.getChildAt(tabIndex);
            if (selectedChild == null) {
                return null;
            }
            newScrollX = selectedChild.getLeft() + positionOffset;
        }

        if (tabIndex > 0 || positionOffset > 0) {
            newScrollX -= startOffset;
        }

        if (Math.abs(newScrollX - lastScrollX) > ScreenCompat.dpToPx(10.0F)) {
            lastScrollX = newScrollX;

            if (scrollToCenter) {
                View fixTab = tabGroup.getChildAt(tabIndex);
                if (fixTab == null) {
                    return null;
                }

                int childWidth = fixTab.getMeasuredWidth();
                // Example: a tab at left 600 and 200 wide in a 1000px view with getLeft() 0 gives
                // 600 + 100 - 500 = 200, which puts the tab's centre in the middle.
                smoothScrollTo(fixTab.getLeft() + childWidth / 2 - getWidth() / 2 + getLeft(), 0);
                return fixTab;
            } else {
                scrollTo(newScrollX, 0);
            }
        }
        return null;
    }

    // 确保选中的Tab可见
    public void ensureTabVisible(int tabIndex) {
        // Scrolls only when the tab sticks out, leaving a 10 dp margin on that side. Example:
        // scrollX 0, width 1000, tab right 1100 and a margin of 30 give a target of 130. A tab
        // already fully visible causes no scroll.
        if (tabCount == 0) {
            return;
        }

        // 获取目标Tab的View
        View targetTab = tabGroup.getChildAt(tabIndex);
        if (targetTab == null) {
            return;
        }

        // 获取当前滚动位置和可视区域
        final int scrollX = getScrollX();
        final int tabLeft = targetTab.getLeft();
        final int tabRight = targetTab.getRight();
        final int viewWidth = getWidth();

        // 检查Tab是否在可视区域内
        if (tabRight > scrollX + viewWidth) {
            // Tab在右侧不可见区域，向右滚动
            int newScrollX = tabRight - viewWidth + ScreenCompat.dpToPx(10.0F);
            smoothScrollTo(newScrollX, 0);
        } else if (tabLeft < scrollX) {
            // Tab在左侧不可见区域，向左滚动
            int newScrollX = tabLeft - ScreenCompat.dpToPx(10.0F);
            smoothScrollTo(newScrollX, 0);
        }
        // 如果Tab完全在可视区域内，不需要滚动
    }

    /**
     * Takes effect on the next page callbacks; the current scroll position is not changed.
     */
    public void setToScrollCenter(boolean isToCenter) {
        this.scrollToCenter = isToCenter;
    }

    /**
     * Refreshes at once so label colours switch between the normal and disabled lists.
     */
    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
        refreshTabs();
    }

    public void setFullyShow(boolean fullyShow) {
        this.fullyShow = fullyShow;
    }

    /**
     * Stores only the left padding. With refresh false, as applyStyle uses it, the value takes
     * effect when tabs are next added or refreshed.
     */
    public void setTabPadding(int index, int paddingLeft, boolean refresh) {
        paddingLefts.put(index, paddingLeft);
        if (refresh) {
            refreshTabs();
        }
    }

    /** 计算 tab 内容左边缘的 x 坐标 */
    protected float getTabContentLeft(View tv, int index) {
        // For variant 5 the label is centred in its fixed-width tab: x = paddingLeft + tab left +
        // tab width / 2 - label width / 2, plus 4px for the first tab. Example: left 0, width 258
        // and label 100 give 79, plus 4 for the first tab. Otherwise x is the tab's left plus its
        // left padding plus this view's left padding.
        float scrollPaddingXPx = 0;
        if (styleVariant == 5) {
            View tabView = findTextView(tv);
            if (index == 0) {
                scrollPaddingXPx += (int) Sizing.fromString("4px").getSize();
            }
            scrollPaddingXPx += getPaddingLeft() + tv.getLeft() + tv.getWidth() / 2f - tabView.getWidth() / 2f;
        } else {
            scrollPaddingXPx = getPaddingLeft() + tv.getLeft() + tv.getPaddingLeft();
        }
        return scrollPaddingXPx;
    }

    /**
     * Swallows ClassCastException from the children's restore, so a state type mismatch leaves
     * them as they are instead of crashing.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchRestoreInstanceState(container);
        } catch (ClassCastException e) {
        }
    }

    /**
     * Same as the restore side: a ClassCastException while children save state is dropped.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        try {
            super.dispatchSaveInstanceState(container);
        } catch (ClassCastException e) {
        }
    }

    /**
     * Keeps the width spec and replaces the height spec with the style-derived exact height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, measureHeight(heightMeasureSpec));
    }

    @Override
    public void saveHierarchyState(SparseArray<Parcelable> container) {
        super.saveHierarchyState(container);
    }

    /**
     * Other state types go to the parent unchanged. A saved index replaces currentIndex and
     * requests a layout.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        try {
            super.onRestoreInstanceState(ss.getSuperState());
        } catch (ClassCastException e) {
        }
        currentIndex = ss.selectedIndex;
        requestLayout();
    }

    /**
     * Writes the selected index and the tab's left edge, which is 0 when there is no tab at that
     * index.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        ss.selectedIndex = currentIndex;
        if (tabGroup != null) {
            View tv = tabGroup.getChildAt(currentIndex);
            if (tv != null) {
                ss.selectedLeft = tv.getLeft();
            }
        }
        return ss;
    }

    /**
     * Fields are written and read in the same order after the parent state, as the Parcel format
     * requires.
     */
    private static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private int selectedIndex;
        private int selectedLeft;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedIndex = in.readInt();
            selectedLeft = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
            out.writeInt(selectedLeft);
        }
    }

    /**
     * Recomputes style values only; existing tabs pick them up on the next refresh or repopulate.
     */
    @Override
    public void onThemeChanged(PlayerSettings settings) {
        applyStyle();
    }

    /**
     * Only swaps the tokens; applyStyle is not rerun here.
     */
    @Override
    public void applyUIToken(BaseTheme theme) {
        if (theme != null) {
            this.uiToken = theme;
        } else {
            this.uiToken = CompactTheme.INSTANCE;
        }
    }

    /**
     * Read only when the rounded-rectangle indicator is drawn, so it takes effect on the next
     * draw.
     */
    public void setQYVersion(int version) {
        this.styleVersion = version;
    }

    public void setQyVersion(int version) {
    }

    /**
     * Each setQy setter acts only when the value changes: it reruns applyStyle, then rebuilds the
     * tabs from the current provider so the existing views pick up the new values.
     */
    public void setQyType(int styleType) {
        if (this.styleType != styleType) {
            this.styleType = styleType;
            applyStyle();
            populateTabs(tabProvider);
        }
    }

    /**
     * Same pattern as setQyType for the variant, which also controls fixed-width tabs and the
     * indicator variant.
     */
    public void setQyVariant(int styleVariant) {
        if (this.styleVariant != styleVariant) {
            this.styleVariant = styleVariant;
            applyStyle();
            populateTabs(tabProvider);
        }
    }

    /**
     * Changes font scaling, so the tabs are rebuilt to pick up the new text sizes.
     */
    public void setQyAllowScale(boolean allowScale) {
        if (this.allowScale != allowScale) {
            this.allowScale = allowScale;
            applyStyle();
            populateTabs(tabProvider);
        }
    }

    /**
     * Same pattern for the 3XL scaling flag passed to FontScaler.
     */
    public void setQyAllowScale3XL(boolean allowScale3XL) {
        if (this.allowScale3XL != allowScale3XL) {
            this.allowScale3XL = allowScale3XL;
            applyStyle();
            populateTabs(tabProvider);
        }
    }

    /**
     * Changes the colour mode passed to resolveStyleMetric and resolveColor, so colours are
     * recomputed and the tabs rebuilt.
     */
    public void setQyMode(int styleMode) {
        if (this.styleMode != styleMode) {
            this.styleMode = styleMode;
            applyStyle();
            populateTabs(tabProvider);
        }
    }

    public void setSizes(int sizes) {
    }

    public void setTabEventChangeListener(TabEventChangeListener mChangeListener) {

    }

    public interface TabEventChangeListener {

    }
}
