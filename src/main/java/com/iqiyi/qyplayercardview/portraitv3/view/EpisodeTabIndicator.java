/*
 * A horizontally scrolling tab strip that stays in step with a ViewPager. setViewPager makes this
 * view the pager's page-change listener and calls notifyDataSetChanged, which rebuilds one tab per
 * adapter page: an image tab when the title is empty, otherwise a text tab with an optional
 * leading icon. A tab click sets isChangeByUser and moves the pager. The pager's onPageSelected
 * then records swipe or click statistics, clears the flag, marks and centres the selected tab, and
 * forwards the event to the optional listeners. onMeasure computes mMaxTabWidth, which image tabs
 * read while they are measured.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.qyplayercardview.view.IconPagerAdapter;
import org.velreren.basecore.card.widget.IcsLinearLayout;
import com.iqiyi.qyplayercardview.view.PageIndicator;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;

import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.android.corejar.debug.DebugLog;

public class EpisodeTabIndicator extends HorizontalScrollView implements PageIndicator
{
    /**
     * Notified from onTouchEvent when a touch sequence that contained at least one move ends,
     * meaning the user dragged the strip itself rather than tapping it.
     */
    public static abstract class CustomScrollListener {  
        public abstract void onDragged(); 
    } 
    
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * Holds at most one pending scroll-to-tab runnable. animateToTab replaces it, and the runnable
     * clears it once it has run; the attach and detach callbacks re-post or cancel it.
     */
    private Runnable mTabSelector;
    
    private CustomScrollListener mCustomOnScrollListener;
    private boolean isDragged = false;
    /**
     * Set by the tab click listeners before they move the pager, then read and cleared in
     * onPageSelected to tell a tab click from a swipe for statistics.
     */
    private boolean isChangeByUser = false;
    /**
     * The previously selected page; -1 until the first selection, so the first selected page
     * compares as greater and takes the left-swipe branch.
     */
    private int mOldPageId = -1;

    private final View.OnClickListener mTabClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if( !(view instanceof TabView))
            {
                return;
            }
            isChangeByUser = true;
            
            TabView tabView = (TabView)view;
            // The current item is read before the pager moves so that a click on the
            // already-selected tab can be reported as a reselection.
            int oldSelected = mViewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if ( (oldSelected == newSelected) && (mTabReselectedListener != null) )
            {
                mTabReselectedListener.onTabReselected(newSelected);
            }
            
            //点击标签页
            StatisticsAnchorTool.onStatisticEpisodeUserClickTagChange(hashCode);
        }
    };

    /**
     * Same flow as the text-tab listener, but it accepts only IconTabView children.
     */
    private final View.OnClickListener mIconTabClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if( !(view instanceof IconTabView))
            {
                return;
            }
            
            isChangeByUser = true;
            IconTabView tabView = (IconTabView)view;
            int oldSelected = mViewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if ( (oldSelected == newSelected) && (mTabReselectedListener != null) )
            {
                mTabReselectedListener.onTabReselected(newSelected);
            }
            
            //点击标签页
            StatisticsAnchorTool.onStatisticEpisodeUserClickTagChange(hashCode);
        }
    };
    
    private final IcsLinearLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Optional extra callback that receives only the new page index after each selection.
     */
    OnPageChangeForLand pageChangeForLand;
    private ViewPager.OnPageChangeListener mListener;

    private int mSelectedTabIndex;

    private OnTabReselectedListener mTabReselectedListener;
    /**
     * A value of -1 means no cap. Only IconTabView.onMeasure enforces it.
     */
    private int mMaxTabWidth;

    /**
     * Taken from QYAPPStatus at construction and passed to every statistics call in this class.
     */
    private int hashCode = 0;
    
    public EpisodeTabIndicator(Context context)
    {
        this(context, null);
    }

    public EpisodeTabIndicator(Context context, AttributeSet set)
    {
        super(context, set);
        hashCode = QYAPPStatus.getInstance().getHashCode();

        setHorizontalScrollBarEnabled(false);
        // All tabs live in this one layout, the scroll view's only child. Its width wraps its
        // content, so it can grow wider than the viewport and scroll.
        mTabLayout = new IcsLinearLayout(context, ResourcesTool.getResourceForAttr("player_episode_tab_style"));
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * i is the page index and j an icon resource id, 0 meaning none. Each tab gets weight 1 so
     * that, when fillViewport stretches the layout, the extra width is shared evenly.
     */
    private void addTab(int i, CharSequence charsequence, int j)
    {
        if(TextUtils.isEmpty(charsequence)){
            IconTabView itabview = new IconTabView(getContext());
            itabview.mIndex =i ;
            itabview.setFocusable(true);
            itabview.setOnClickListener(mIconTabClickListener);
            itabview.setImageResource(j);
            mTabLayout.addView(itabview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        }else{
            // The text tab is built with a themed context so it picks up the episode tab style.
            TabView tabview = new TabView(new ContextThemeWrapper(getContext(), R.style.Widget_EpisodeTabPageIndicator));
            tabview.mIndex = i;
            tabview.setFocusable(true);
            tabview.setOnClickListener(mTabClickListener);
            tabview.setText(charsequence.toString());
            if(j!=0)
            {
                tabview.setCompoundDrawablesWithIntrinsicBounds(j, 0, 0, 0);
            }
            mTabLayout.addView(tabview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        }
    }

    /**
     * The offset is computed inside a posted runnable so it uses laid-out positions. For example,
     * a tab with left 600 and width 200 in a 400 px strip gives 600 - (400 - 200) / 2 = 500, which
     * centres the tab in the visible range.
     */
    private void animateToTab(int position)
    {
        final View tabView = mTabLayout.getChildAt(position);
        if(mTabSelector != null)
        {
            // Cancelling the earlier runnable means that rapid selections scroll only to the last
            // tab.
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable()
        {
            public void run()
            {
            	 int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                 smoothScrollTo(scrollPos, 0);
                 mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    /**
     * true hides the tab row and false shows it; the pager itself is not touched.
     */
    public void changeScreen(boolean flag)
    {
        if(mTabLayout != null)
        {
            mTabLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns the index last passed to setCurrentItem, not a value read from the pager.
     */
    public int getcurentItem()
    {
            return mSelectedTabIndex;
    }

    /**
     * Requires mViewPager to be set with an adapter; setViewPager checks this before calling. With
     * 3 pages, a stored index of 5 is clamped to 2. With 0 pages the index is left as it is.
     */
    public void notifyDataSetChanged()
    {
        mTabLayout.removeAllViews();
        PagerAdapter pagerAdapter = mViewPager.getAdapter();
        IconPagerAdapter iconPagerAdapter = null;
        if(pagerAdapter instanceof IconPagerAdapter)
        {
            iconPagerAdapter = (IconPagerAdapter)pagerAdapter;
        }
        int i = pagerAdapter.getCount();
        for(int j = 0; j < i; j++)
        {
            CharSequence charsequence = pagerAdapter.getPageTitle(j);
            if(charsequence == null)
            {
                charsequence = EMPTY_TITLE;
            }
            int k = 0;
            if(iconPagerAdapter != null)
            {
                k = iconPagerAdapter.getIconResId(j);
            }
            addTab(j, charsequence, k);
        }

        if(i > 0 && mSelectedTabIndex >= i)
        {
            mSelectedTabIndex = i - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    /**
     * Re-posts a scroll that onDetachedFromWindow cancelled.
     */
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(mTabSelector != null)
        {
            post(mTabSelector);
        }
    }

    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(mTabSelector != null)
        {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * An exact width turns on fillViewport so that a few tabs stretch across the whole strip. With
     * a 720 px width, 2 tabs get a cap of 360 and 3 or more get 288 (40 %). A single tab or an
     * unspecified width gets no cap. The cap is set before super.onMeasure because the children
     * read it while being measured.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        boolean isFillViewport = mode == MeasureSpec.EXACTLY;
        setFillViewport(isFillViewport);
        int count = mTabLayout.getChildCount();
        if(count > 1
                && (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST))
        {
           if(count <= 2){
        	   mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
           }else{
        	   mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
           }
        } else{
            mMaxTabWidth = -1;
        }
        
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        // When a filled strip changes width, the selected tab is re-centred for the new width.
        if(isFillViewport && oldWidth != newWidth)
        {
            setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * The scroll callbacks are only forwarded, because this view occupies the pager's single
     * listener slot.
     */
    public void onPageScrollStateChanged(int i)
    {
        if(mListener != null)
        {
            mListener.onPageScrollStateChanged(i);
        }
    }

    public void onPageScrolled(int i, float f, int j)
    {
        if(mListener != null)
        {
            mListener.onPageScrolled(i, f, j);
        }
    }

    /**
     * The card alias from a ListEpisodeViewPageAdapter selects which panel statistic is sent. Any
     * other adapter, or a missing card, leaves the name unknown, so no panel event fires.
     */
    public void onPageSelected(int i)
    {
        CardV3InternalName internalName = CardV3InternalName.unknown;
        String aliasName = null;
        if(mViewPager != null){
            PagerAdapter pagerAdapter = mViewPager.getAdapter();
            if (pagerAdapter instanceof ListEpisodeViewPageAdapter){
                ListEpisodeViewPageAdapter adapter = (ListEpisodeViewPageAdapter)pagerAdapter;
                if(adapter.getmCardMgr() != null && adapter.getmCardMgr().getCard() != null){
                    aliasName = adapter.getmCardMgr().getCard().alias_name;
                }
            }
        }

        if(!StringUtils.isEmpty(aliasName)) {
            internalName = CardV3InternalName.valueOfwithDefault(aliasName);
        }

        if(!isChangeByUser){
            // A higher index than the previous page is recorded as a left swipe; a lower or equal
            // index is recorded as a right swipe.
            if (i > mOldPageId) {    //左滑

                if (internalName == CardV3InternalName.play_old_program || internalName == CardV3InternalName.play_multi_collection) {
                    CardViewPingbackTool.onStatisticsSlipLeftOldProgramPanel(false,hashCode);
                } else if (internalName == CardV3InternalName.play_collection) {
                    StatisticsAnchorTool.onStatisticsSlipLeftPortraitEpisode(false,hashCode);
                }
            } else {

                if (internalName == CardV3InternalName.play_old_program || internalName == CardV3InternalName.play_multi_collection) {
                    CardViewPingbackTool.onStatisticsSlipRightOldProgramPanel(false,hashCode);
                } else if (internalName == CardV3InternalName.play_collection) {
                    CardViewPingbackTool.onStatisticsSlipRightEpisodePanel(false,hashCode);
                }

            }
        }else{  //点击痕迹

            if (internalName == CardV3InternalName.play_old_program || internalName == CardV3InternalName.play_multi_collection) {
                StatisticsAnchorTool.onStatisticsClickPanelOldProgramTab(false,hashCode);
            } else if (internalName == CardV3InternalName.play_collection) {
                StatisticsAnchorTool.onStatisticsClickPanelEpisodeTab(false,hashCode);
            }

        }

        //选集
        if(!isChangeByUser){
            StatisticsAnchorTool.onStatisticEpisodeUserScrollTag(hashCode);
        }
        // The flag is cleared here so that the next page change counts as a swipe unless another
        // click sets it again.
        isChangeByUser = false;
        setCurrentItem(i);
        if(mListener != null)
        {
            mListener.onPageSelected(i);
        }
        if(pageChangeForLand!=null){
            pageChangeForLand.changePageIndex(i);
        }
        // mOldPageId is only updated when the pager's context is an Activity; otherwise the
        // direction comparison keeps using the older value.
        if(mOldPageId != i){
            if(mViewPager != null && (mViewPager.getContext() != null && (mViewPager.getContext() instanceof Activity))){
                mOldPageId = i;
            }
        }

    }

    /**
     * Any move marks the gesture as a drag, and the up event fires onDragged once and resets the
     * mark. The event is still passed to the scroll view.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch ( event.getAction() ) {   
            case MotionEvent.ACTION_MOVE:
                isDragged = true;
                break;   
            case MotionEvent.ACTION_UP:
                if (isDragged && mCustomOnScrollListener != null) {
                    mCustomOnScrollListener.onDragged();
                }   
                isDragged = false;   
                break;   
        }

        return super.onTouchEvent(event);
    }
    
    public boolean pagerIshow(){
        if(mViewPager != null && mViewPager.getVisibility() == View.VISIBLE){
            return true;
        }
        return false;
    }

    /**
     * Does nothing until a pager is attached. It drives the pager, marks only the matching child
     * as selected and scrolls to it. An index outside the children selects no tab and does not
     * scroll.
     */
    public void setCurrentItem(int i)
    {
        if(mViewPager == null)
        {
            return;
        }
        mSelectedTabIndex = i;
        mViewPager.setCurrentItem(i);
        int j = mTabLayout.getChildCount();
        for(int k = 0; k < j; k++)
        {
            View view = mTabLayout.getChildAt(k);
            boolean flag = k == i;
            view.setSelected(flag);
            if(flag)
            {
                animateToTab(i);
            }
        }

    }
    
    public void setCustomOnScrollListener(CustomScrollListener listener) { 
        mCustomOnScrollListener = listener; 
    } 
    
    public void setOnPageChangeForLand(OnPageChangeForLand pageChange){
        this.pageChangeForLand = pageChange;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onpagechangelistener)
    {
        mListener = onpagechangelistener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener oftabreselectedlistener)
    {
        mTabReselectedListener = oftabreselectedlistener;
    }
    
    public void showOrHidden(boolean isShow) {
        if(mViewPager != null){
            mViewPager.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The same pager is ignored, and the old pager's listener is detached. Registering this view
     * replaces any page-change listener on the new pager, so outside listeners should use
     * setOnPageChangeListener here instead. An adapter-less pager throws before any state changes.
     */
    public void setViewPager(ViewPager viewpager)
    {
        if(mViewPager == viewpager)
        {
            return;
        }
        if(mViewPager != null)
        {
            mViewPager.setOnPageChangeListener(null);
        }
        if(viewpager.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        } else
        {
            mViewPager = viewpager;
            mViewPager.setOnPageChangeListener(this);
            notifyDataSetChanged();
            return;
        }
    }

    /**
     * Attaches the pager first, so the tabs exist before index i is selected.
     */
    public void setViewPager(ViewPager viewpager, int i)
    {
        setViewPager(viewpager);
        DebugLog.e("EpisodeTabIndicator","setViewPager ：" + i);
        setCurrentItem(i);
    }

    private class IconTabView extends ImageView
    {

        private int mIndex;

        public int getIndex()
        {
            return mIndex;
        }

        /**
         * The tab is measured at its natural width first, then re-measured at exactly the cap if
         * it is wider. For example, a natural width of 400 with a cap of 288 ends at 288.
         */
        public void onMeasure(int i, int j)
        {
            super.onMeasure(i, j);
            if(mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth)
            {
                super.onMeasure(android.view.View.MeasureSpec.makeMeasureSpec(mMaxTabWidth, View.MeasureSpec.EXACTLY), j);
            }
        }

        public IconTabView(Context context)
        {
            super(context, null, R.attr.player_episode_tab_style);
        }
    }

    public interface OnPageChangeForLand{
        public void changePageIndex(int position);
    }

    public interface OnTabReselectedListener
    {

        void onTabReselected(int i);
    }

    private class TabView extends TextView
    {
        private int mIndex;

        public int getIndex()
        {
            return mIndex;
        }

        /**
         * Text tabs apply no width cap.
         */
        public void onMeasure(int i, int j)
        {
            super.onMeasure(i, j);
        }

        public TabView(Context context)
        {
            super(context, null, ResourcesTool.getResourceForAttr("player_episode_tab_style"));
        }
    }
    
}
