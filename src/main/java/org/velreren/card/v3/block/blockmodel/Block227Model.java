/*
 * Builds a tab strip in code, one tab per title/subtitle pair of metas, and links it to a
 * ViewPager found higher in the view tree. A tab shows a red dot while its bit is clear in a
 * bitmap kept in shared preferences and shifted by the days since it was last saved. Tab clicks
 * dispatch the title meta's click event. When a PageTabsRowModelMessageEvent for the same page
 * arrives on the card event bus, the holder sets that tab's bit, saves the bitmap with the current
 * time and hides the dot.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.TimeUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.video.card.R;

public class Block227Model extends BlockModel<Block227Model.ViewHolder> {
    private static final String TAG = "Block227Model";
    private static final String SP_VIP_SCHEDULE_TIME = "SP_VIP_SCHEDULE_TIME";
    private static final String SP_VIP_SCHEDULE_BIT_MAP = "SP_VIP_SCHEDULE_BIT_MAP";
    /**
     * Holds R.id.card_pager, assigned in onCreateView and used to find the ViewPager once the row
     * is attached.
     */
    private int card_pager;
    /**
     * The "now" used for day differences; captured in onCreateView and moved forward each time a
     * tab is marked.
     */
    private long mCachedTimeMillis;

    public Block227Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        // Vertical column: the tab strip on top, then a 1px grey divider.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ViewGroup.LayoutParams lParams = getParams(parent,
                getBlockWidth(context, mPosition), mLeftBlockViewId);
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(parent.getContext());
        strip.setLayoutParams(lParams);
        strip.setDividerColor(0);
        strip.setBackgroundColor(mBackColor);
        strip.setIndicatorHeight(UIUtils.dip2px(3f));
        strip.setSelectTabToCenter(true);
        strip.setUnderlineColor(0);
        strip.setShouldExpand(true);
        // This fixed id is what the ViewHolder uses to find the strip.
        strip.setId(R.id.pager_tab_strip);

        card_pager = R.id.card_pager;

        mCachedTimeMillis = System.currentTimeMillis();

        View diver = new View(context);
        ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        diver.setLayoutParams(vParams);
        diver.setBackgroundColor(0xffcccccc);
        layout.addView(strip);
        layout.addView(diver);
        return layout;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, final ViewHolder viewHolder, ICardHelper helper) {

        // Relies on buildTabView tagging each tab with its title Meta; taps on views without a
        // Meta tag are ignored.
        viewHolder.mTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (!(tag instanceof Meta)) {
                    return;
                }
                Meta meta = (Meta) tag;
                EventData data = EventData.obtain(viewHolder.getAdapter());
                data.setData(getBlock());
                data.setEvent(meta.getClickEvent());

                EventBinder.manualDispatchEvent(v, rowViewHolder,
                        viewHolder.getAdapter(), data, "click_event");
            }
        });


        viewHolder.mTabStrip.setCustomTabProvider(new PagerSlidingTabStrip.CustomTabProvider() {
            @Override
            public View createTabView(int index) {
                List<Meta> metaList = getBlock().metaItemList;
                Meta metaTitle = null;
                Meta metaSubTitle = null;
                View tabView = null;
                // Each tab is built from a title/subtitle pair of metas.
                if (CollectionUtils.moreThanSize(metaList, 2 * index + 1)) {
                    // Tab 1, for example, reads metas 2 and 3; when the pair is missing, no tab
                    // view is built and null is returned.
                    metaTitle = metaList.get(2 * index);
                    metaSubTitle = metaList.get(2 * index + 1);
                    Context context = viewHolder.mRootView.getContext();
                    tabView = buildTabView(context, viewHolder, metaTitle, metaSubTitle, helper,
                            rowViewHolder.mRootView.getMeasuredWidth(), index);
                }
                return tabView;
            }
        });
        // Posted so it runs after the current pass, once the row root is attached. The pager is
        // searched by card_pager in the row root's grandparent, and the strip stays unlinked if
        // either parent or the pager is missing.
        viewHolder.mTabStrip.post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = rowViewHolder.mRootView.getParent();
                if (null != parent) {
                    parent = parent.getParent();
                    if (null != parent) {
                        ViewGroup parentTmp = (ViewGroup) parent;
                        ViewPager viewPager = (ViewPager) parentTmp.findViewById(card_pager);
                        if (null != viewPager) {
                            viewHolder.mTabStrip.setViewPager(viewPager);
                        }
                    }
                }

            }
        });

        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    private View buildTabView(Context context, ViewHolder viewHolder, Meta title,
                              Meta subTitle, ICardHelper helper, int width, int index) {
        // Returns null when the context or either meta is missing.
        if (null == context || null == title || null == subTitle) {
            return null;
        }
        RelativeLayout view = new RelativeLayout(context);
        TextView titleView = new TextView(context);
        titleView.setId(R.id.meta1_layout);
        view.addView(titleView);
        buildMetaView(titleView, title, helper, width);
        TextView subTitleView = new TextView(context);
        subTitleView.setId(R.id.meta2_layout);
        RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        subParams.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        subTitleView.setLayoutParams(subParams);

        view.addView(subTitleView);
        buildMetaView(subTitleView, subTitle, helper, width);

        // A 15dp square dot placed under the title and aligned to the tab's right edge.
        ImageView redDotView = new ImageView(context);
        redDotView.setId(R.id.red_dot);
        int length = UIUtils.dip2px(15);
        RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(length, length);
        iParams.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        iParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        redDotView.setLayoutParams(iParams);
        // Shown only when the subtitle has an icon URL and showRedDot finds the tab's bit clear;
        // the URL is set as the tag for ImageLoader.loadImage.
        if (TextUtils.isEmpty(subTitle.getIconUrl()) || !showRedDot(index)) {
            redDotView.setVisibility(View.GONE);
        } else {
            redDotView.setVisibility(View.VISIBLE);
            redDotView.setTag(subTitle.getIconUrl());
            ImageLoader.loadImage(redDotView);
        }
        view.addView(redDotView);
        int indicatorColor;
        // Uses the title's colour for the selected and enabled state, or white if it has none.
        // Each tab build sets this again, so the strip ends up with the last built tab's colours.
        indicatorColor = titleView.getTextColors().getColorForState(new int[]{
                android.R.attr.state_selected,
                android.R.attr.state_enabled
        }, 0xffffffff);
        viewHolder.mTabStrip.setIndicatorColor(indicatorColor);
        viewHolder.mTabStrip.setTabTextColor(titleView.getTextColors());

        // The tab click listener reads this title Meta to dispatch its click event.
        view.setTag(title);
        return view;
    }

    private void buildMetaView(TextView view, Meta meta, ICardHelper helper, int width) {
        view.setText(meta.text);
        view.setVisibility(View.VISIBLE);

        // Styles the view through the helper's renderer using the meta's item_class, the given
        // width and a wrap-content height; without a renderer the view keeps only its text.
        if (helper != null && helper.getViewStyleRender() != null) {
            helper.getViewStyleRender().render(this.theme, meta.item_class, meta, view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        PagerSlidingTabStrip mTabStrip;

        public ViewHolder(View rootView) {
            super(rootView);
            mTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_tab_strip);
        }

        /**
         * Runs on the main thread. It acts only on the action "NOTIFY_VIEWPAGER_2_OTHER" with a
         * page_t equal to this block's page, and only while bound to a Block227Model; it marks the
         * tab as seen, then hides its red dot.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handlePageChangeMessageEvent(PageTabsRowModelMessageEvent event) {
            if (event == null) {
                return;
            }

            PageBase pageBase = CardDataUtils.getPageBase(blockModel);
            String pageT = (pageBase != null) ? pageBase.page_t : null;
            if ("NOTIFY_VIEWPAGER_2_OTHER".equals(event.getAction())
                    && (blockModel instanceof Block227Model)
                    && TextUtils.equals(event.getPageT(), pageT)) {

                int index = event.getIndex();
                ((Block227Model) blockModel).setVipScheduleBitMap(index, System.currentTimeMillis());
                ((Block227Model) blockModel).updateRedDot(this, index);
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Left empty: the views are built in code, so there are no meta, button or image views to
         * look up.
         */
        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {

        }

    }

    /**
     * mCachedTimeMillis is set first so that getVipScheduleBitMap shifts the stored value by the
     * days between the last save and newDataTime. The OR therefore lands on the current alignment,
     * and saving the value with newDataTime resets the day count. Worked example: index 5 sets bit
     * 7 (0x80).
     */
    private void setVipScheduleBitMap(int bitMapIndex, long newDataTime) {
        mCachedTimeMillis = newDataTime;
        int value = getVipScheduleBitMap();
        value = value | (1 << (12 - bitMapIndex));
        SharedPreferencesFactory.set(CardContext.getContext(), SP_VIP_SCHEDULE_BIT_MAP, value);
        SharedPreferencesFactory.set(CardContext.getContext(), SP_VIP_SCHEDULE_TIME, newDataTime);
    }

    /**
     * A tab's red dot is shown while its bit (12 - index) is not set in the stored bitmap.
     */
    private boolean showRedDot(int bitMapIndex) {
        return ((1 << (12 - bitMapIndex)) & getVipScheduleBitMap()) == 0;
    }


    /**
     * Stored bitmap shifted left by the number of days since it was last saved.
     */
    private int getVipScheduleBitMap() {
        // Defaults to 0, so with nothing stored every bit is clear and every tab with an icon
        // shows its dot.
        int value = SharedPreferencesFactory.get(CardContext.getContext(), SP_VIP_SCHEDULE_BIT_MAP, 0);

        int diffDays = getDiffDays();
        // An int shift by 32 would leave the value unchanged, so clear it instead.
        if (diffDays >= 32) {
            value = 0;
        } else if (diffDays > 0) {
            // Worked example: 0x80 (tab 5 marked) read one day later becomes 0x100, bit 8, which
            // is tab 4's bit, so tab 4's dot is hidden and tab 5's dot shows again.
            value = value << diffDays;
        }
        return value;
    }

    /**
     * Hides the red dot of the tab at index, found by R.id.red_dot among the strip's tab views; an
     * index past the last tab does nothing.
     */
    private void updateRedDot(ViewHolder holder, int index) {
        LinearLayout tabsContainer = holder.mTabStrip.getTabsContainer();
        if (null != tabsContainer && tabsContainer.getChildCount() > index) {
            View view = tabsContainer.getChildAt(index);
            if (null != view) {
                View redDotView = view.findViewById(R.id.red_dot);
                if (null != redDotView) {
                    redDotView.setVisibility(View.GONE);
                }
            }
        }
    }

    private int getDiffDays() {
        long curTime = mCachedTimeMillis;
        // With no stored time the default is curTime, which gives 0 days. Both times go through
        // TimeUtils.toDay; a negative difference becomes 0 and anything above 32 is capped at 32,
        // which getVipScheduleBitMap treats as a cleared bitmap.
        long oldTime = SharedPreferencesFactory.get(CardContext.getContext(), SP_VIP_SCHEDULE_TIME, curTime);
        long diff = TimeUtils.toDay(curTime) - TimeUtils.toDay(oldTime);
        if (diff < 0) {
            diff = 0;
        } else if (diff > 32) {
            diff = 32;
        }
        return (int) diff;
    }
}
