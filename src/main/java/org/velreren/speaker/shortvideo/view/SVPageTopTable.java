/*
 * Draws a two-tab header, with recommend at index 0 and hot at index 1, and keeps it in step with
 * a ViewPager. A tab click only asks the pager to change page. The restyling happens when the
 * pager reports the new page through the shared listener, which stores the position and redraws
 * both tabs. Clicks do nothing until setViewPager has attached a pager, and that pager must
 * already have an adapter.
 */
package org.velreren.speaker.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.speaker.R;

public class SVPageTopTable extends RelativeLayout implements View.OnClickListener {
    private String TAG = "SVPageTopTable";
    protected ViewPager mPager;
    protected int mCurrentSelectedPosition = 0;

    private TextView recommendTab;
    private TextView hotTab;

    public SVPageTopTable(Context context) {
        this(context, null);
    }

    public SVPageTopTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVPageTopTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Java runs instance initializers right after super returns, so this field is set before init
     * runs. The single instance is reused so setViewPager can remove it before adding it.
     */
    private final PageChangeListener pageChangeListener = new PageChangeListener();

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            mCurrentSelectedPosition = position;
            DebugLog.i(TAG, "onPageSelected: " + mCurrentSelectedPosition);
            refreshTabs();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Any position other than 0 or 1 leaves both tabs in the unselected style; position 2, for
     * example, makes both tabs dim.
     */
    private void refreshTabs(){
        updateTabStyle(recommendTab, mCurrentSelectedPosition == 0);
        updateTabStyle(hotTab, mCurrentSelectedPosition == 1);
    }

    /**
     * A selected tab is opaque white at 28dp. The others are white with alpha 0x8F, about 56%
     * opacity, at 24dp.
     */
    private void updateTabStyle(TextView tab, boolean selected){
        if(selected){
            tab.setTextColor(ColorUtils.parseColor("#FFFFFF"));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        }else{
            tab.setTextColor(ColorUtils.parseColor("#8FFFFFFF"));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sv_page_top_table, this);
        recommendTab = findViewById(R.id.recommend);
        hotTab = findViewById(R.id.hot);
        recommendTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);
    }

    /**
     * Returns -1 while no pager is attached.
     */
    protected int getCurrentItem() {
        if (mPager != null)
            return mPager.getCurrentItem();
        return -1;
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    @Override
    public void onClick(View v) {
        int curr = -1;
        if (v.getId() == R.id.recommend) {
            curr = 0;
        } else if (v.getId() == R.id.hot) {
            curr = 1;
        }
        if (curr == -1)
            return;
        setCurrentItem(curr);
    }

    /**
     * Jumps without smooth scrolling, and does nothing before setViewPager.
     */
    protected void setCurrentItem(int curr) {
        if (mPager != null)
            mPager.setCurrentItem(curr, false);
    }
    public void setViewPager(ViewPager viewPager) {
        mPager = viewPager;
        if (mPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing the listener first keeps repeated setViewPager calls from registering it twice.
        mPager.removeOnPageChangeListener(pageChangeListener);
        mPager.addOnPageChangeListener(pageChangeListener);
        setCurrentItem(0);
        // The tabs are restyled directly because the pager reports no page change when it is
        // already on page 0.
        refreshTabs();
    }
}
