/*
 * Builds a card row made of a tab strip, an optional divider and a ViewPager, with one tab and one
 * page per block of the row. onCreateView stacks these views vertically. If a DividerRowModel was
 * set, onCreateView also creates the divider's holder and passes it to onCreateViewHolder through
 * a soft reference. On each bind, dispatchOnBindViewData adds listeners that style every tab from
 * its block's first meta and send click or page-change events for the block, then hands the block
 * list to the holder. The holder turns each block's click-event URL into a page fragment through
 * the card adapter's fragment factory, and then links the tab strip to the pager.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.BasePageWrapperFragment;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.basecore.widget.ViewPager;
import org.velreren.card.v3.R;

/**
 * Row model for a tab strip and pager, where the blocks provide both the tab labels and the URLs
 * of the pages.
 */
public class PageTabRowModel extends AbsRowModel<PageTabRowModel.ViewHolder> {
    protected CardLayout.CardRow mRow;
    protected List<Block> mBlockList;
    /**
     * Optional divider between the tab strip and the pager. It must be set before onCreateView,
     * because that is the only place where its view is added.
     */
    private DividerRowModel dividerRowModel;
    /**
     * Hands the divider holder from onCreateView to onCreateViewHolder. It is cleared once taken,
     * so each divider holder is given out once.
     */
    private SoftReference<DividerRowModel.ViewHolder> dividerRowviewHolderSoftReference;

    public PageTabRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, int modelType, RowModelType rowModelType, List<Block> list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, modelType, rowModelType);
        mBlockList = list;
        mRow = cardRow;
        // Margins and background come from the card row's layout settings.
        initMargin(cardRow);
        initBackground(cardRow);
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {

    }

    @Override
    public void dispatchOnBindViewData(final ViewHolder viewHolder,
                                       final ICardHelper helper) {
        // Binds the base row data first, then binds the divider if there is one.
        super.dispatchOnBindViewData(viewHolder, helper);
        if (dividerRowModel != null) {
            dividerRowModel.onBindViewData(viewHolder.dividerViewHolder, helper);
        }
        viewHolder.mTabStrip.getTabsContainer();


        // Tab views carry their Block as a tag. A click on such a tab sends the block's click
        // event to the card adapter as "click_event".
        viewHolder.mTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Block) {
                    Block block = (Block) v.getTag();
                    EventData data = new EventData<>();
                    data.setData(block);
                    data.setEvent(block.getClickEvent());
                    EventBinder.manualDispatchEvent(v, viewHolder, viewHolder.getAdapter(),
                            data, "click_event");
                }
            }
        });


        // Runs as each text tab is added. It styles the tab from the first meta of the block at
        // the same position.
        viewHolder.mTabStrip.setTextTabAddListener(new PagerSlidingTabStrip.TextTabAddListener() {
            @Override
            public void onTextTabAdded(RadioButton tab, final int position, String label) {
                try {
                    // Throws if the block has no metas. Outside debug builds the catch below
                    // swallows this, so the tab stays unstyled instead of crashing the bind.
                    Meta meta = mBlockList.get(position).metaItemList.get(0);
                    if (meta != null) {
                        tab.setTag(meta);
                        // The root view's measured width serves as the available width for the
                        // style render.
                        renderMeta(tab,
                                meta, helper, viewHolder.mRootView.getMeasuredWidth());
                        // 指示器颜色取选中状态下的字体颜色
                        viewHolder.mTabStrip.setIndicatorColor(tab.getTextColors().getColorForState(new int[]{android.R.attr.state_selected,
                                android.R.attr.state_enabled}, -1));
                        // The tab strip uses the styled tab's colour state list for all tabs.
                        // Because this runs for every tab, the last tab added sets the final
                        // colours.
                        viewHolder.mTabStrip.setTabTextColor(tab.getTextColors());
                    }
                } catch (Exception e) {
                    // In debug builds the exception is rethrown, so broken tab data shows up
                    // during development.
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }
            }
        });

        // Removes the listener from the previous bind first. Otherwise every rebind would add
        // another listener, and one page change would send several events.
        if (viewHolder.mPageChangeListener != null) {
            viewHolder.mPager.removeOnPageChangeListener(viewHolder.mPageChangeListener);
        }
        viewHolder.mPageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the selected page index to pick the block directly. This assumes pages and
                // blocks share the same positions.
                Block block = mBlockList.get(position);
                EventData data = new EventData<>();
                data.setData(block);
                // Copies the event data's own id into the custom event id before the click event
                // is attached. The event is then sent under the "EVENT_CUSTOM" type.
                data.setCustomEventId(data.getEventId());
                data.setEvent(block.getClickEvent());

                EventBinder.manualDispatchEvent(viewHolder.mPager, viewHolder, viewHolder.getAdapter(),
                        data, "EVENT_CUSTOM");
            }
        };
        viewHolder.mPager.addOnPageChangeListener(viewHolder.mPageChangeListener);
        // Must come after the listeners above, because setBlockList may select a default page and
        // so start a page change.
        viewHolder.setBlockList(viewHolder.mRootView.getContext(), mBlockList);
        // Tags the pager with the card when the card holder exists.
        if (viewHolder.mPager instanceof ViewPager && mCardHolder != null) {
            viewHolder.mPager.setTags(mCardHolder.getCard());
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The container fills its parent and stacks its children from top to bottom.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        LinearLayout pageTabContainer = new LinearLayout(parent.getContext());
        pageTabContainer.setOrientation(LinearLayout.VERTICAL);
        pageTabContainer.setLayoutParams(layoutParams);

        PagerSlidingTabStrip tabsContainer = new PagerSlidingTabStrip(parent.getContext());
        // The tab strip has a fixed height of 50dp, transparent divider and underline colours, a
        // 3dp indicator and tabs stretched across its width.
        LinearLayout.LayoutParams fixedLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConfigUtils.dip2px
                (parent.getContext(), 50.0F));
        tabsContainer.setDividerColor(0x00000000);
        //背景设置为白色
        tabsContainer.setBackgroundColor(0xffffffff);
        tabsContainer.setIndicatorHeight(ConfigUtils.dpToPx(3.0F));
        tabsContainer.setSelectTabToCenter(true);
        tabsContainer.setUnderlineColor(0x00000000);
        tabsContainer.setShouldExpand(true);
        pageTabContainer.addView(tabsContainer, fixedLayoutParams);

        // Because the divider is added between the strip and the pager, the pager is always the
        // last child.
        if (dividerRowModel != null) {
            View dividerView = dividerRowModel.onCreateView(pageTabContainer);
            pageTabContainer.addView(dividerView);
            dividerRowviewHolderSoftReference = new SoftReference(dividerRowModel.onCreateViewHolder(dividerView));
        }
        // A height of 0 with weight 1 lets the pager take all the height left below the tab strip
        // and the divider.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams2.weight = 1;
        ViewPager pager = new ViewPager(parent.getContext());
        // The holder finds the pager by this id.
        pager.setId(R.id.card_pager);
        pageTabContainer.addView(pager, layoutParams2);
        return pageTabContainer;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        // Takes the divider holder that the last onCreateView made, if one is still waiting, and
        // clears the reference.
        ViewHolder viewHolder = new ViewHolder(view, mBlockList);
        if (dividerRowviewHolderSoftReference != null) {
            viewHolder.dividerViewHolder = dividerRowviewHolderSoftReference.get();
            dividerRowviewHolderSoftReference = null;
        }
        return viewHolder;
    }

    /**
     * Sets the meta's text and makes the view visible, then applies the style render when the
     * helper offers one. If the meta has spans, it binds rich text, which is built once and cached
     * on the meta, so later binds reuse it.
     */
    protected void renderMeta(TextView view, Meta meta, ICardHelper helper, int width) {
        if (meta != null) {
            view.setText(meta.text);
            view.setVisibility(View.VISIBLE);
            if (helper != null && helper.getViewStyleRender() != null) {
                helper.getViewStyleRender().render(getTheme(), meta.item_class, meta, view, width,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (CollectionUtils.isNotEmpty(meta.metaSpanList)) {
                if (meta.richText == null) {
                    meta.richText = new RichText(meta.metaSpanList, theme);
                }
                meta.richText.bindTextView(view);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Has an effect only for views created after this call.
     */
    public void setDividerRowModel(DividerRowModel dividerRowModel) {
        this.dividerRowModel = dividerRowModel;
    }

    /**
     * PageTabRow对应的ViewHolder
     *
     * 含有子控件：
     * dividerViewHolder
     * mTabStrip：PagerSlidingTabStrip
     * mPager
     * pagerAdapter:TabFragmentStatePagerAdapter
     * mBlockList:List<Block>
     */
    static class ViewHolder extends RowViewHolder {
        protected List<Block> mBlockList;
        private PagerSlidingTabStrip mTabStrip;
        private ViewPager mPager;
        private DividerRowModel.ViewHolder dividerViewHolder;
        private TabFragmentStatePagerAdapter mTabFragmentStatePagerAdapter;
        private androidx.viewpager.widget.ViewPager.OnPageChangeListener mPageChangeListener;

        /**
         * mTabStrip：mRootView第一个子控件
         * mPager：mRootView含有的子控件
         * mTabFragmentStatePagerAdapter(FragmentManager构造)：以Fragment为页面的适配器
         * mPager设置其适配器
         * @param itemView
         * @param list
         */
        public ViewHolder(View itemView, List<Block> list) {
            super(itemView);
            // Expects the layout from onCreateView: the tab strip as child 0 of a LinearLayout and
            // the pager with the card_pager id.
            mTabStrip = (PagerSlidingTabStrip) ((LinearLayout) mRootView).getChildAt(0);
            mPager = (ViewPager) findViewById(R.id.card_pager);
            // The view's context must be a FragmentActivity, because the pager's pages are
            // fragments managed by its support FragmentManager.
            FragmentActivity appCompatActivity = (FragmentActivity) itemView.getContext();
            //以Fragment为页面的适配器
            mTabFragmentStatePagerAdapter = new TabFragmentStatePagerAdapter(appCompatActivity
                    .getSupportFragmentManager());
            mPager.setAdapter(mTabFragmentStatePagerAdapter);
        }

        /**
         * PageTabRow中
         * 1、判断mBlockList
         * 逐个Block获取是否为默认，获取点击事件对象Event的Data对象，Url；
         * 通过url创建Fragment对象，添加至创建的List<BasePageWrapperFragment>
         * 2、为Adapter设置Fragment对象的列表；默认索引大于0时选中该页
         * @param context
         * @param list
         */
        public void setBlockList(Context context, List<Block> list) {
            // Pages are rebuilt only when a different list instance arrives. Rebinding with the
            // same list keeps the current fragments.
            if (mBlockList != list) {
                mBlockList = list;
                List<BasePageWrapperFragment> pages = new ArrayList<>();
                int defaultPosition = 0;
                for (int i = 0; i < list.size(); i++) {
                    Block block = list.get(i);
                    // If more than one block is marked as default, the last one wins.
                    if (block.is_default == 1) {
                        defaultPosition = i;
                    }
                    //获取点击事件对象Event的Data成员
                    Event.Data data = block.getClickEvent().data;
                    // A block whose click event has no data or no URL gets no page, so there can
                    // be fewer pages than blocks.
                    if (data == null || StringUtils.isEmpty(data.url)) {
                        continue;
                    }
                    String url = data.url;
                    ICardAdapter adapter = getAdapter();
                    if (adapter != null) {
                        //创建Fragment，添加进列表
                        IPageFragmentFactory fragmentFactory = adapter.getFragmentFactory();
                        if (fragmentFactory != null) {
                            // Pages are made only when the card adapter offers a fragment factory.
                            // The result must be a BasePageWrapperFragment, so that its page
                            // config can take the tab title.
                            BasePageWrapperFragment fragment = (BasePageWrapperFragment) fragmentFactory.createFragmentFromUrl((FragmentActivity) mRootView.getContext(), url);
                            if (fragment != null) {
                                BasePageConfig pageConfig = fragment.getPage().getPageConfig();
                                if (!CollectionUtils.isNullOrEmpty(block.metaItemList)){
                                    // The block's first meta text becomes the title of the page,
                                    // which getPageTitle returns later.
                                    pageConfig.pageTitle = block.metaItemList.get(0).text;
                                }
                                pages.add(fragment);
                            }
                        }

                    }
                }
                //为Adapter设置Fragment对象的列表
                mTabFragmentStatePagerAdapter.setFragments(pages);
                mTabFragmentStatePagerAdapter.notifyDataSetChanged();
                // Position 0 is already the pager's current item, so only a later default needs to
                // be selected.
                if (defaultPosition > 0) {
                    mPager.setCurrentItem(defaultPosition);
                }
            }
            //为PagerSlidingTab设置ViewPager
            mTabStrip.setViewPager(mPager);
        }
    }

    //ViewPager的适配器，每页是一个Fragment
    static class TabFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        public List<BasePageWrapperFragment> mFragments;
        public TabFragmentStatePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object makes notifyDataSetChanged drop and rebuild
            // all pages, so a new fragment list replaces the old pages.
            return PagerAdapter.POSITION_NONE;
        }

        public void setFragments(List<BasePageWrapperFragment> mFragments) {
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }



        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title from the page config when the fragment is a
            // BasePageWrapperFragment. For any other fragment it uses the default title.
            if (getItem(position) instanceof BasePageWrapperFragment) {
                return ((BasePageWrapperFragment) getItem(position)).getPage().getPageTitle();
            }
            return super.getPageTitle(position);
        }
    }
}
