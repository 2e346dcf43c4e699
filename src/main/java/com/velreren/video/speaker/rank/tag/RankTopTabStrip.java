/*
 * Top rank tab row that builds one custom tab view per RankTagItem and tracks selection itself.
 * setTabData stores the list and rebuilds the tabs through notifyDataSetChanged, which posts a
 * layout update, a side-image refresh and a page-selected callback. notifySelected, also reached
 * through setCurrentItem, moves the selected state, the side images and the gradient text shader
 * from the old tab to the new one, then notifies the page listener. createTabView and
 * getCurrentTabIndex read mTabItemList, so setTabData must run before them.
 */
package com.velreren.video.speaker.rank.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.speaker.R;
import com.velreren.video.speaker.rank.bean.RankTagItem;

import app.datetime.ColorUtils2;

import io.DensityUtils;

import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.CollectionUtils;

public class RankTopTabStrip extends PagerSlidingTabStrip implements PagerSlidingTabStrip.CustomTabProvider {

    /**
     * Source of tab titles and selection flags. It stays null until setTabData assigns it, and
     * getCurrentTabIndex and createTabView index into it directly.
     */
    private List<RankTagItem> mTabItemList;

    private int FOCUS_COLOR = ColorUtils2.parseColor("#0CCC4C");

    private int mPaddingLeft;
    private int mPaddingRight;

    /** 上一次切换到的分类id */
    private String mLastCategoryId;

    public RankTopTabStrip(Context context) {
        super(context);
        init(context);
    }

    public RankTopTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankTopTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RankTopTabStrip(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setCustomTabProvider(this);
        setIndicatorGradientStartColor(FOCUS_COLOR);
        setIndicatorGradientEndColor(FOCUS_COLOR);
        setBoldPosition(-1);
        setDefaultSelectedTabTextSize(DensityUtils.dpToPx(context, 28f));
        setTextSize(DensityUtils.dpToPx(context, 24f));
        setTextColorResource(R.color.rank_top_tab_color);

        // Both sides share the same 12.5dp padding, which setTabPaddingFirstTime applies to each
        // tab.
        mPaddingLeft = DensityUtils.dpToPx(context, 12.5f);
        mPaddingRight = mPaddingLeft;

    }

    @Override
    protected int getCurrentItem() {
        return getCurrentTabIndex();
    }

    /**
     * Returns the first item whose selected flag is set, or 0 when none is. For example, flags
     * false, true, true give 1.
     */
    public int getCurrentTabIndex() {
        for (int i = 0; i < mTabItemList.size(); i++) {
            if (mTabItemList.get(i).getSelected()) {
                return i;
            }
        }

        return 0;
    }


    @Override
    protected void drawIndicatorLine(Canvas canvas, int i) {
        // 不绘制指示线
    }

    @Override
    public View createTabView(int position) {
        // Each tab inflates rank_tab_item_layout, whose text view and left and right images are
        // found by id in the helpers below.
        RelativeLayout tabRoot = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.rank_tab_item_layout, null);
        getCustomTabTextView(tabRoot).setText(mTabItemList.get(position).getTitle());
        updateTextViewTabStyle(getCustomTabTextView(tabRoot), position);
        return tabRoot;
    }

    @Override
    protected TextView getCustomTabTextView(View customTabView) {
        return customTabView.findViewById(R.id.item_text);
    }

    private ImageView getCustomTabImageViewLeft(View customTabView) {
        return customTabView.findViewById(R.id.item_iv_left);
    }

    private ImageView getCustomTabImageViewRight(View customTabView) {
        return customTabView.findViewById(R.id.item_iv_right);
    }

    @Override
    protected void setTabPaddingFirstTime(View tabView, int position) {
        tabView.setPadding(mPaddingLeft, 0, mPaddingRight, 0);

    }


    /**
     * 上一次切换到的分类id
     */
    public String getLastCategoryId() {
        return mLastCategoryId;
    }

    private String getCategoryId() {
        return "";
    }

    /**
     * Reads a boolean preference that defaults to false, so youth-mode centering stays off unless
     * the flag was stored.
     */
    private boolean isYouthModelOpen() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_YOUTH_MODEL_IS_OPEN", false);
    }

    public void youthModelTabCenter() {
        if (isYouthModelOpen()) {
            onlyOneTabSetCenter();
        }
    }

    /**
     * Centres the tab container only when the list holds exactly one item. Otherwise the gravity
     * is left untouched.
     */
    public void onlyOneTabSetCenter() {
        if (mTabItemList != null && CollectionUtils.isSizeMatch(mTabItemList, 1)) {
            mTabsContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * 设置自定义tab后需要手动设置已经选中的位置
     *
     * @param position 已经在数据源选中的位置
     */
    public void notifySelected(int position) {
        //如果已经选择过了跟上次一样的 ，就不要在选择

        if (mCurrentPosition != position) {
            // Restores the previous tab's colour first, then clears the custom tab selection
            // before marking only the target tab as selected.
            View currentTabView = mTabsContainer.getChildAt(mCurrentPosition);
            restoreColorState(mCurrentPosition, getCustomTabTextView(currentTabView));

            clearAllCustomTabSelect();
            View targetTabView = mTabsContainer.getChildAt(position);
            getCustomTabTextView(targetTabView).setSelected(true);

            updateTabImg(position);
            setRankTopTabGradientColor(position);

            //用以存储上次选中的分类id
            mLastCategoryId = getCategoryId();

            // Called before mCurrentPosition is reassigned, so during the callback that field
            // still holds the previous index. When the position is repeated, only the assignment
            // below runs.
            onTagSelected(position);
        }
        mCurrentPosition = position;
    }

    public void onTagSelected(int tagPosition) {
        // Forwards the position to the page listener's onPageSelected, so the listener must be set
        // before any selection happens.
        getPageListener().onPageSelected(tagPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Routes item changes from the base class through notifySelected, which keeps the
        // selection state, side images and gradient in step.
        notifySelected(item);
    }

    @Override
    public void setEnableTabGradientColor(boolean enableGradientColor) {
        super.setEnableTabGradientColor(enableGradientColor);
        // The runnable reads mCurrentPosition and the tab's width when it runs 300 ms later, not
        // at the time of this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRankTopTabGradientColor(mCurrentPosition);
            }
        }, 300);
    }

    private void setRankTopTabGradientColor(int position) {

        // Does nothing unless tab gradients are enabled.
        if (!mEnableTabGradientColor) {
            return;
        }

        final View mTabView = mTabsContainer.getChildAt(position);
        final TextView textView = getCustomTabTextView(mTabView);
        textView.setSelected(true);
        // Always takes entry 0 whatever the position, and falls back to mDefaultTabGradientColor
        // when that entry is null.
        int[] tabGradientColor = mTabGradientColorArray.get(0);
        int[] mTabGradientColors = (tabGradientColor == null ? mDefaultTabGradientColor : tabGradientColor);
        // The gradient runs horizontally from x 0 to the text view's current width, and CLAMP
        // extends the end colours beyond that range.
        Shader shader = new LinearGradient(0, 0, textView.getWidth(), 0, mTabGradientColors, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }

    @Override
    protected void updateTextViewTabStyle(TextView tab, int position) {
        super.updateTextViewTabStyle(tab, position);

        // Side images are refreshed only for the tab at mCurrentSelectedPosition, a base-class
        // field that is separate from mCurrentPosition.
        if (mCurrentSelectedPosition == position) {
            updateTabImg(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // A null or empty list leaves the existing tabs in place.
        if (mTabItemList == null || mTabItemList.isEmpty()) {
            return;
        }

        mTabsContainer.removeAllViews();
        mTabCount = mTabItemList.size();
        View tabView;
        for (int i = 0; i < mTabCount; i++) {
            // Any tab the provider cannot create falls back to a plain text tab. Its title goes
            // through String.valueOf, so a null title shows as the text "null".
            if (isCustomTab() && getCustomTabProvider() != null) {
                tabView = getCustomTabProvider().createTabView(i);
            } else {
                tabView = null;
            }

            if (tabView != null) {
                addTab(i, tabView);
            } else {
                final String title = String.valueOf(mTabItemList.get(i).getTitle());
                addTextTab(i, title);
            }
        }
        // Posted to run on a later pass of the main thread's message loop. It re-applies the
        // layout, shows the side images for mCurrentPosition and notifies the listener even when
        // the position has not changed.
        post(() -> {
            updateInGlobalLayoutListener();
            updateTabImg(mCurrentPosition);
            onTagSelected(mCurrentPosition);
        });
    }

    private void updateTabImg(int currentSelectIndex) {
        // Only the selected index shows both side images. Every other tab has them set to GONE,
        // and the call is skipped when a view is already GONE.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            final ImageView tabLeft = getCustomTabImageViewLeft(mTabsContainer.getChildAt(i));
            final ImageView tabRight = getCustomTabImageViewRight(mTabsContainer.getChildAt(i));
            if (i == currentSelectIndex) {
                tabLeft.setVisibility(View.VISIBLE);
                tabRight.setVisibility(View.VISIBLE);
            } else {
                if (tabLeft.getVisibility() != View.GONE) {
                    tabLeft.setVisibility(View.GONE);
                }
                if (tabRight.getVisibility() != View.GONE) {
                    tabRight.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setTabData(List<RankTagItem> data) {
        mTabItemList = data;
        notifyDataSetChanged();
        // The posted callback reports mCurrentPosition later. Here the listener is also told at
        // once when the data's selected item differs: with mCurrentPosition 0 and the third item
        // selected, it gets onPageSelected(2). mCurrentPosition itself is not changed here.
        int currentIndex = getCurrentTabIndex();
        if (currentIndex != mCurrentPosition) {
            getPageListener().onPageSelected(currentIndex);
        }
    }

}
