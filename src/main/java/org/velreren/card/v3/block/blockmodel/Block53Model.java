/*
 * Turns each button of the block that has a click-event URL into one fragment page of a ViewPager,
 * then picks the starting page and attaches a page-change listener to that pager. While the user
 * swipes, the listener blends a title alpha between the two neighbouring pages and posts it on the
 * card event bus. When a page is selected, it reports a custom event and tells other rows the new
 * index. The ViewHolder builds the adapter on the activity's support fragment manager, after first
 * removing leftover wrapper fragments flagged "hasCreated". It also listens on the bus to switch
 * pages or pass a visibility hint to the current page.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.FloatUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.page.BasePageWrapperFragment;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.QYViewPager;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.card.v3.eventBus.SetUserVisibleMessageEvent;
import org.velreren.card.v3.page.base.IPageTitleAlphaGetter;
import org.velreren.video.card.R;

public class Block53Model extends BlockModel<Block53Model.ViewHolder> {
    /**
     * Sentinel returned by getAlpha when there is no holder or the page does not implement
     * IPageTitleAlphaGetter; onPageScrolled skips the alpha broadcast when the current page yields
     * it.
     */
    private static final int NOT_ALLOW_GET_ALPHA = -100;
    /**
     * mLastValue is the pixel offset of the last scroll callback that passed the 50-pixel filter,
     * starting at -1; mCurrentAlpha is the alpha of the page the blend starts from.
     */
    private int mLastValue = -1, mCurrentAlpha;
    private int mleftAlpha = 0, mRightAlpha = 0;

    /**
     * Static, so shared by every instance: written in onPageSelected only for the circle_sub/rec
     * page and read back on bind to reopen that page where the user left it.
     */
    public static int sLastPosition;

    /**
     * Matching pages give each fragment a 1-based c_batch argument and set the same pingback extra
     * when a page is selected.
     */
    private boolean isTvTopRankPage(String tabName, String page_st) {
        return "2".equals(page_st) && ("top_rank_tab".equals(tabName) || "top_rank".equals(tabName));
    }

    /**
     * Fragments of pages matched here or by isFollowRecPage get a "hasCreated" argument, which the
     * ViewHolder constructor uses to find and remove them.
     */
    private boolean isFollowSecondPage(String tabName, String page_st) {
        return "follow".equals(tabName) && "tab".equals(page_st);
    }

    private boolean isFollowRecPage(String tabName, String page_st) {
        return "circle_sub".equals(tabName) && "rec".equals(page_st);
    }

    public Block53Model(AbsRowModel bindRowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(bindRowModel, cardRow, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent) {

        Block block = getBlock();
        // Gesture scrolling stays on when the block, card or kvPair is null or the key is absent;
        // otherwise only a value of 1 enables it, with 1 passed as the fallback to
        // StringUtils.toInt.
        boolean isCanGestureScroll = (block == null || block.card == null
                || block.card.kvPair == null ? true :
                (block.card.kvPair.containsKey("canGestureScroll") ? StringUtils.toInt(block.card.kvPair.get
                        ("canGestureScroll"), 1) == 1 : true));

        LinearLayout rootView = new LinearLayout(parent.getContext());
        QYViewPager viewPager = new QYViewPager(parent.getContext());

        viewPager.setGestureEnable(isCanGestureScroll);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // ViewHolder finds the pager by the string "card_pager", so this id and that lookup must
        // match.
        viewPager.setId(R.id.card_pager);
        viewPager.setLayoutParams(layoutParams);
        rootView.addView(viewPager);
        return rootView;
    }

    /**
     * 获取fragment
     *
     * @param rowViewHolder card的RowViewHolder
     * @param holder        card的ViewHolder
     */
    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);

        // A null or empty list returns early and leaves the adapter's previous pages in place.
        List<Button> buttonList = getBlock().buttonItemList;
        if (CollectionUtils.isNullOrEmpty(buttonList)) {
            return;
        }

        PageBase pageBase = CardDataUtils.getPageBase(getRowModel());
        final String tabName = pageBase != null ? pageBase.page_t : null;
        final String page_st = pageBase != null ? pageBase.page_st : null;

        // Both lists gain an entry only for buttons with a URL, so they stay the same length and
        // in the same order.
        List<BasePageWrapperFragment> fragmentList = new ArrayList<>();
        final List<Button> pageButtons = new ArrayList<>();

        int defaultIndex = 0;

        int size = buttonList.size();
        for (int i = 0; i < size; i++) {
            Button button = buttonList.get(i);
            if (button == null) {
                continue;
            }
            Event event = button.getClickEvent();
            BasePageWrapperFragment fragment;
            if (event != null && event.data != null && StringUtils.isNotEmpty(event.data.url)) {
                String url = event.data.url;
                fragment = (BasePageWrapperFragment) rowViewHolder.getAdapter()
                        .getFragmentFactory()
                        .createFragmentFromUrl(((FragmentActivity) holder.mRootView.getContext()), url);

                // The follow checks and the top-rank check need different tab names, so at most
                // one of the two argument bundles is set on a fragment.
                if (isFollowRecPage(tabName, page_st) || isFollowSecondPage(tabName, page_st)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasCreated", true);
                    fragment.setArguments(bundle);
                }

                if (isTvTopRankPage(tabName, page_st)) {
                    Bundle bundle = new Bundle();
                    // The value is 1-based, so the third button (i = 2) gets "3".
                    bundle.putString("c_batch", String.valueOf(i + 1));
                    fragment.setArguments(bundle);
                }

                fragmentList.add(fragment);
                pageButtons.add(button);
            }

            // This index counts every button in buttonList, including those skipped for lacking a
            // URL; if several are marked "1", the last one wins.
            if ("1".equals(button.is_default)) {
                defaultIndex = i;
            }
        }

        // Because getItemPosition returns POSITION_NONE, notifyDataSetChanged drops every old page
        // and builds the new list from scratch.
        holder.mTabFragmentStatePagerAdapter.setFragments(fragmentList);

        holder.mTabFragmentStatePagerAdapter.notifyDataSetChanged();

        // An index of 0 makes no explicit call; only then does the circle_sub/rec page restore
        // sLastPosition.
        if (defaultIndex > 0) {
            holder.mPager.setCurrentItem(defaultIndex);
        } else if (isFollowRecPage(tabName, page_st)) {
            holder.mPager.setCurrentItem(sLastPosition);
        }

        // Removing the listener from an earlier bind keeps a rebound holder from running one
        // listener per past bind.
        if (holder.mPageChangeListener != null) {
            holder.mPager.removeOnPageChangeListener(holder.mPageChangeListener);
        }
        holder.mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Callbacks within 50 pixels of the last handled offset are ignored, and
                // mLastValue is left unchanged for them, so the threshold is measured from the
                // last offset that passed.
                if (Math.abs(mLastValue - positionOffsetPixels) < 50) {
                    return;
                }

                // This runs only when the current page supplies an alpha and the pager is between
                // two pages. For example, page 0 with alpha 200, page 1 with alpha 0 and
                // positionOffset 0.25 gives 150 in both branches.
                if (getAlpha(holder, position) != NOT_ALLOW_GET_ALPHA && !FloatUtils.floatsEqual(positionOffset, 0)) {
                    float currentAlpha;
                    int convertedPos;
                    float offset;
                    // A shrinking offset starts from the right page: 0 + (1 − 0.25) × (200 − 0) =
                    // 150.
                    if (mLastValue > positionOffsetPixels) {
                        //偏移减小，position+1 相当于右边的page
                        mCurrentAlpha = getAlpha(holder, position + 1);
                        mleftAlpha = getAlpha(holder, position);
                        offset = (1 - positionOffset) * (mleftAlpha - mCurrentAlpha);
                        currentAlpha = mCurrentAlpha + offset;
                    } else {
                        //偏移增大，position+1 相当于右边的page
                        mCurrentAlpha = getAlpha(holder, position);
                        mRightAlpha = getAlpha(holder, position + 1);
                        offset = positionOffset * (mRightAlpha - mCurrentAlpha);
                        currentAlpha = mCurrentAlpha + offset;
                    }
                    // The cast truncates toward zero, so 149.6 is posted as 149.
                    convertedPos = (int) currentAlpha;
                    CardEventBusManager.getInstance().post(new ChangeBgColorMessageEvent().setAction("ACTION_CHANGE_BG_ALPHA").setAlpha(convertedPos).setPosition(-1).setPageInfo(tabName, page_st));
                }
                mLastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                if ("circle_sub".equals(tabName) && "rec".equals(page_st)) {
                    sLastPosition = position;
                }
                // Resetting to the selected page's alpha gives the next swipe a settled starting
                // value.
                mCurrentAlpha = getAlpha(holder, position);

                // 上报
                EventData data = EventData.obtain(holder);
                // Custom event 102 carries this block and the click event of the button behind the
                // selected page.
                data.setData(getBlock());
                data.setCustomEventId(102);
                // The pager position is used as an index into the buttons that produced pages.
                data.setEvent(pageButtons.get(position).getClickEvent());
                if (("top_rank_tab".equals(tabName) || "top_rank".equals(tabName)) && "2".equals(page_st)) {
                    // The pingback extra matches the 1-based c_batch argument that onBindViewData
                    // gave this page's fragment.
                    holder.getAdapter().putPingbackExtra("c_batch", String.valueOf(position + 1));
                }
                EventBinder.manualDispatchEvent(holder.mPager, holder, holder.getAdapter(), data, "EVENT_CUSTOM");

                // Block56Model's ViewHolder reacts to this action by refreshing its two buttons
                // for the new index.
                PageTabsRowModelMessageEvent messageEvent = new PageTabsRowModelMessageEvent();
                messageEvent.setAction("NOTIFY_VIEWPAGER_2_OTHER")
                        .setIndex(position).setPageT(tabName);
                CardEventBusManager.getInstance().post(messageEvent);

                CardEventBusManager.getInstance().post(new Block83MessageEvent().setAction("REFRESH_ATTENTION_UI"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        holder.mPager.addOnPageChangeListener(holder.mPageChangeListener);
    }


    /**
     * The fragment comes straight from the adapter's list through getItem, so position must lie
     * within that list.
     */
    public int getAlpha(ViewHolder holder, int position) {
        if (holder == null) {
            return NOT_ALLOW_GET_ALPHA;
        }
        BasePageWrapperFragment wrapperFragment = (BasePageWrapperFragment) holder.mTabFragmentStatePagerAdapter.getItem(position);
        if (wrapperFragment != null && wrapperFragment.getPage() instanceof IPageTitleAlphaGetter) {
            return ((IPageTitleAlphaGetter) wrapperFragment.getPage()).getAlpha();
        }
        return NOT_ALLOW_GET_ALPHA;
    }

    @Override
    public ViewHolder onCreateViewHolder(View parent) {
        return new ViewHolder(parent);
    }

    /**
     * The pages come from a list set from outside. The adapter tracks the current primary fragment
     * so that a stored visibility hint follows whichever page becomes current.
     */
    static class TabFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The current primary fragment
         */
        private Fragment mPrimaryFragment;

        /**
         * The current visibility state of the user
         */
        private boolean mUserVisibleHint = true;

        public TabFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaced wholesale by setFragments; when null, getCount reports zero pages.
         */
        public List<BasePageWrapperFragment> mFragments;

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                // A failed restore is logged and swallowed, so the pager goes on without its saved
                // fragment state instead of crashing.
                super.restoreState(state, loader);
            } catch (Exception e) {
                DebugLog.e("Block53Model", new Object[]{"FragmentAdapter restoreState error ", e.getMessage()});
            }
        }

        public void setFragments(List<BasePageWrapperFragment> fragmentList) {
            this.mFragments = fragmentList;
        }

        /**
         * Called to inform the adapter of which item is currently considered to be the "primary", that
         * is the one show to the user as the current page.
         *
         * @param container The containing View.
         * @param position  The page position that is now the primary item.
         * @param object    The same object that was returned by {@link #instantiateItem(ViewGroup, int)}.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                // The hint is pushed only when a different fragment becomes primary and its own
                // hint differs, so repeated calls for the same page do nothing.
                if (mPrimaryFragment != object) {
                    mPrimaryFragment = ((Fragment) object);
                    if (mUserVisibleHint != mPrimaryFragment.getUserVisibleHint())
                        mPrimaryFragment.setUserVisibleHint(mUserVisibleHint);
                }
            } else {
                mPrimaryFragment = null;
            }
        }

        /**
         * Stores the visibility hint and applies it to the current primary fragment.
         */
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // The hint is stored even when there is no primary fragment, so the next page made
            // primary in setPrimaryItem receives it.
            mUserVisibleHint = isVisibleToUser;
            if (mPrimaryFragment != null) {
                mPrimaryFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private TabFragmentStatePagerAdapter mTabFragmentStatePagerAdapter;
        private ViewPager mPager;
        private ViewPager.OnPageChangeListener mPageChangeListener;

        public ViewHolder(View itemView) {
            super(itemView);
            // The adapter is created only for a FragmentActivity context; otherwise the pager is
            // given a null adapter.
            if (itemView.getContext() instanceof FragmentActivity) {
                FragmentActivity activity = ((FragmentActivity) itemView.getContext());
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                boolean hasRemoveFragment = false;
                List<Fragment> fragments = fragmentManager.getFragments();
                // Fragments flagged "hasCreated" by onBindViewData are removed before the new
                // adapter is built on the same manager, so it starts without them.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BasePageWrapperFragment) {
                        if (fragment.getArguments() != null && fragment.getArguments().getBoolean("hasCreated")) {
                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                            hasRemoveFragment = true;
                        }
                    }
                }
                // executePendingTransactions applies the queued removals at once; it runs only if
                // something was removed, and any failure is only logged.
                if (hasRemoveFragment) {
                    try {
                        fragmentManager.executePendingTransactions();
                    } catch (Exception e) {
                        DebugLog.e("Block53Model", new Object[]{"FragmentManager remove fragment error ", e.getMessage()});
                    }
                }
                mTabFragmentStatePagerAdapter = new TabFragmentStatePagerAdapter(((FragmentActivity) itemView.getContext()).getSupportFragmentManager());
            }
            mPager = ((ViewPager) findViewByIdString(itemView, "card_pager"));
            mPager.setAdapter(mTabFragmentStatePagerAdapter);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(
                threadMode = ThreadMode.MAIN
        )
        public void handleHScrollRowModelMessageEvent(PageTabsRowModelMessageEvent event) {
            if (event == null) {
                return;
            }
            // Switches to the given index and stores c_batch 1-based; index 2 stores "3". The
            // switch can also fire onPageSelected, which repeats the bus posts.
            if ("NOTIFY_CARD_DATA_CHANGE".equals(event.getAction())) {
                mAdapter.putPingbackExtra("c_batch", String.valueOf(event.getIndex() + 1));
                mPager.setCurrentItem(event.getIndex());
            }
            // Checked separately from the action, so any event flagged as swipe content clears the
            // pager's child views.
            if (event.isSwipeContent()) {
                mPager.removeAllViews();
            }
        }

        @Subscribe(
                threadMode = ThreadMode.MAIN
        )
        public void handleSetUserVisibleMessageEvent(SetUserVisibleMessageEvent event) {
            if (event == null) {
                return;
            }
            if (mTabFragmentStatePagerAdapter != null) {
                mTabFragmentStatePagerAdapter.setUserVisibleHint(event.getUserVisibleHint());
            }
        }

        /**
         * The pager layout has no buttons, images or metas to bind, so these hooks stay empty.
         */
        @Override
        protected void initButtons() {
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }
    }
}
