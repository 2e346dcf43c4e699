/*
 * Screen that hosts play-record pages in a ViewPager with a tab strip, plus a title bar with back,
 * edit/cancel and more-menu controls. Pages report their state through onRecordStateChanged and
 * updateTitleBar, which choose which title-bar controls show. Menu choices and edit taps go back
 * to the page on screen through getCurFragment. A one-time import tip bubble can attach to the
 * more button.
 */
package org.velreren.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ActivityUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.basecore.widget.QiyiViewPager;
import org.velreren.basecore.widget.bubble.BubblePopup;
import org.velreren.basecore.widget.ui.BaseActivity;
import org.velreren.video.pingback.PingbackHelper;
import org.velreren.video.playrecord.adapter.PlayRecordPagerAdapter;
import org.velreren.video.playrecord.utils.PlayRecordModuleManager;
import org.velreren.video.playrecord.utils.PlayRecordPrefs;
import org.velreren.video.playrecord.view.EditStatusManager;
import org.velreren.video.playrecord.view.PlayRecordMenuPopup;
import org.velreren.video.playrecord.view.PlayRecordViewSubscriber;
import org.velreren.video.qycloudrecord.R;

public class PhoneCloudRecordActivity extends BaseActivity
        implements View.OnClickListener, PlayRecordViewSubscriber.PageCallback,
        PlayRecordMenuPopup.Callback {
    private ImageView backBtn;
    private TextView editText;
    private String fromPage = "";
    /**
     * Import-source flags from the last onRecordStateChanged; they decide the menu items and
     * whether the more button shows.
     */
    private boolean hasQibabuRecord;
    private boolean hasSuijiRecord;
    private boolean isTabsEnabled = false;
    /**
     * Set true when the bubble shows and false by its dismiss listener; onClick reads it to decide
     * between dismissing the bubble and opening the menu.
     */
    private boolean isTipShowing;
    private PlayRecordMenuPopup menuHelper;
    private ImageView moreBtn;
    private PlayRecordPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private QiyiViewPager viewPager;
    private BubblePopup bubbleTip;

    /**
     * Tells the newly selected page whether the tab strip reports the change as a tab click or a
     * swipe.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (pagerAdapter != null) {
                PlayRecordViewSubscriber fragment = pagerAdapter.getFragment(position);
                if (tabStrip.isFromClick()) {
                    fragment.onTabSelectedByClick();
                } else {
                    fragment.onTabSelectedByScroll();
                }
            }
        }
    };

    /**
     * Runs only when the prefs allow it and no bubble is up. Both flags pick the combined text;
     * otherwise the text names whichever source is set.
     */
    private void showImportTip(View view, boolean hasQibabu, boolean hasSuiji) {
        if (PlayRecordPrefs.shouldShowImportTip() && !this.isTipShowing) {
            String tip = null;
            if (hasQibabu && hasSuiji) {
                tip = "支持导入随刻和奇巴布的观看历史啦";
            } else if (hasQibabu) {
                tip = "支持导入奇巴布的观看历史啦";
            } else if (hasSuiji) {
                tip = "支持导入随刻的观看历史啦";
            }
            if (!StringUtils.isEmpty(tip)) {
                this.bubbleTip = new BubblePopup.Builder(this).setText(tip).build();
                this.bubbleTip.setMargin(UIUtils.dip2px(this, 3.0f));
                this.bubbleTip.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PhoneCloudRecordActivity.this.isTipShowing = false;
                    }
                });
                this.bubbleTip.show(view, 80, 5, 0.0f);
                this.isTipShowing = true;
                // The prefs are marked when the bubble appears, not when it is dismissed.
                PlayRecordPrefs.markImportTipShown();
            }
        }
    }

    /**
     * Returns the page at the current index only when the index lies in [0, count) and the page is
     * added, otherwise null. With 2 pages and current item 2 it returns null, so every caller
     * null-checks.
     */
    private PlayRecordViewSubscriber getCurFragment() {
        if (this.pagerAdapter != null) {
            QiyiViewPager qiyiViewPager = this.viewPager;
            if (qiyiViewPager != null && qiyiViewPager.getCurrentItem() > -1 && this.viewPager.getCurrentItem() < this.pagerAdapter.getCount()) {
                PlayRecordViewSubscriber fragment = this.pagerAdapter.getFragment(this.viewPager.getCurrentItem());
                if (fragment.isAdded()) {
                    DebugLog.e("PLAY_RECORD", "PhoneCloudRecordActivity", "getCurFragment:isAdded!");
                    return fragment;
                }
                DebugLog.e("PLAY_RECORD", "PhoneCloudRecordActivity", "getCurFragment:not added！");
            }
        }
        return null;
    }

    @Override
    public void onImportSuijiClick() {
        PlayRecordViewSubscriber curFragment = getCurFragment();
        if (curFragment != null) {
            curFragment.importFromSuiji();
        }
    }

    @Override
    public void onImportQibabuClick() {
        PlayRecordViewSubscriber curFragment = getCurFragment();
        if (curFragment != null) {
            curFragment.importFromQibabu();
        }
    }

    @Override
    public void onMenuEditClick() {
        PlayRecordViewSubscriber curFragment = getCurFragment();
        if (curFragment != null) {
            curFragment.startEditFromMenu();
        }
    }

    @Override
    public void onRecordStateChanged(boolean hasQibabu, boolean hasSuiji, boolean isEmpty) {
        // Flags are stored before updateTitleBar because it reads them.
        this.hasQibabuRecord = hasQibabu;
        this.hasSuijiRecord = hasSuiji;
        updateTitleBar(isEmpty);
        // The tip is offered only when at least one import source has records.
        if (this.hasQibabuRecord || this.hasSuijiRecord) {
            showImportTip(this.moreBtn, hasQibabu, hasSuiji);
        }
    }

    @Override
    public void finish() {
        // Navigates back to the page recorded in fromPage before the normal finish.
        ActivityUtils.navigateBack(this, this.fromPage, PlayRecordModuleManager.getClientModule().isMainActivityExist());
        super.finish();
    }

    /**
     * Chooses among three title-bar states. An empty list shows back, hides edit, and shows more
     * only if a source exists. Edit mode hides back and more and turns the edit text into cancel.
     * Otherwise back shows with either the edit text or the more button, never both.
     */
    @Override
    public void updateTitleBar(boolean isEmpty) {
        this.menuHelper.updateItems(this.hasSuijiRecord, this.hasQibabuRecord, isEmpty);
        if (isEmpty) {
            if (!this.hasSuijiRecord && !this.hasQibabuRecord) {
                this.moreBtn.setVisibility(View.GONE);
            } else {
                this.moreBtn.setVisibility(View.VISIBLE);
            }
            this.editText.setVisibility(View.GONE);
            this.backBtn.setVisibility(View.VISIBLE);
            // Returning early means the edit status is not checked while the list is empty.
            return;
        }
        if (EditStatusManager.getEditStatus()) {
            this.backBtn.setVisibility(View.GONE);
            this.moreBtn.setVisibility(View.GONE);
            this.editText.setVisibility(View.VISIBLE);
            this.editText.setText(getResources().getString(R.string.btn_cancel));
            // With tabs enabled, edit mode hides the indicator, greys the tab text and locks
            // swiping.
            if (this.isTabsEnabled) {
                this.tabStrip.setIndicatorHeight(0);
                this.tabStrip.setTextColorResource(R.color.unselected_tab_text_color);
                this.viewPager.setScrollEnable(false);
                return;
            }
            return;
        }
        this.backBtn.setVisibility(View.VISIBLE);
        if (!this.hasSuijiRecord && !this.hasQibabuRecord) {
            this.moreBtn.setVisibility(View.GONE);
            this.editText.setVisibility(View.VISIBLE);
            this.editText.setText(getResources().getString(R.string.phone_view_history_title_edit));
        } else {
            this.moreBtn.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.GONE);
        }
        // Undoes what edit mode changed; this assumes the tab container has at least two children.
        if (this.isTabsEnabled) {
            this.tabStrip.getTabsContainer().getChildAt(0).setVisibility(View.VISIBLE);
            this.tabStrip.getTabsContainer().getChildAt(1).setVisibility(View.VISIBLE);
            this.tabStrip.setIndicatorHeight(UIUtils.dip2px(this, 3.0f));
            this.tabStrip.setTextColorResource(R.color.sliding_tab_text_color_new);
            this.viewPager.setScrollEnable(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.edit_text) {
            PlayRecordViewSubscriber curFragment = getCurFragment();
            if (curFragment != null) {
                // The edit text toggles: it leaves edit mode when active and enters it otherwise.
                if (EditStatusManager.getEditStatus()) {
                    curFragment.exitEditMode(true);
                } else {
                    curFragment.enterEditMode();
                }
            }
        } else if (id == R.id.menu_more) {
            // A tap while the tip shows only dismisses it and does not open the menu; the click
            // pingback is sent in both cases.
            if (this.isTipShowing) {
                BubblePopup bubble = this.bubbleTip;
                if (bubble != null) {
                    bubble.dismiss();
                }
            } else {
                this.menuHelper.show(this.moreBtn);
            }
            PingbackHelper.sendClick("20", "playrecord", "more", "more");
        }
    }
}
