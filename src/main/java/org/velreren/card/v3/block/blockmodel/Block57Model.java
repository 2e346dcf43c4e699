/*
 * Shows a block's metas as tabs in a horizontal strip and binds that strip to a pager on the page.
 * onCreateView builds and styles the strip, applies page-specific spacing chosen from the page's
 * page_t and page_st, and stores the pager id in card_pager. onBindViewData adds three things: a
 * click listener that dispatches the tapped meta's click event, a tab-added listener that renders
 * each meta into its radio button and picks the indicator style, and a posted task that looks for
 * the pager two levels above the row root. Because of that lookup, onCreateView must have run
 * before binding.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.card.widget.TopRankPagerSlidingTabStrip;
import org.velreren.video.card.R;

/**
 * 频道信息栏, meta 以 tab 样式展示
 */
public class Block57Model extends BlockModel<Block57Model.ViewHolder> {
    public static final String PP_WELFARE_PAGE_T = "welfare_tab";
    /**
     * Pager id searched for by the posted task in onBindViewData; it is 0 until onCreateView
     * assigns it.
     */
    int card_pager;

    public Block57Model(AbsRowModel rowModel, CardLayout.CardRow rowModelList, Block blockModel, BlockParams params) {
        super(rowModel, rowModelList, blockModel, params);
    }

    /**
     * 定制特殊频道tab的padding
     */
    private void setSecialTabPadding(TopRankPagerSlidingTabStrip tabStrip) {
        // With no page base both values stay null, and none of the branches below match.
        PageBase pageBase = CardDataUtils.getPageBase(mAbsRowModel);
        String pageStatistic = null;
        String pageTag = null;
        if (pageBase != null) {
            pageTag = pageBase.page_t;
        }
        if (pageBase != null){
            pageStatistic = pageBase.page_st;
        }
        // Branches are exclusive and tried in order; on the hot-rank tab page, tab 0 gets 96dp
        // left padding and tab 2 gets 78dp right padding.
        if (!TextUtils.isEmpty(pageTag) && pageTag.equals("fun_hot_rank_tab")) {
            tabStrip.setSpecialTabPaddingLeft(0, UIUtils.dip2px(96), true);
            tabStrip.setSpecialTabPaddingRight(2, UIUtils.dip2px(78), true);
        }else if("circle_sub".equals(pageTag)||"follow".equals(pageTag)){
            tabStrip.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(16), UIUtils.dip2px(10), UIUtils.dip2px(10));
        }else if(PP_WELFARE_PAGE_T.equals(pageTag)){
            tabStrip.setAllCaps(false);
            tabStrip.setBoldPosition(-1);
            tabStrip.setTextSize(UIUtils.dip2px(15));
            tabStrip.setIndicatorBottomPadding(com.velreren.baselib.utils.ui.UIUtils.dip2px(3));
        } else if("2".equals(pageStatistic) && "top_rank_tab".equals(pageTag)){
            tabStrip.setIndicatorBottomPadding(UIUtils.dip2px(5));
            int size = mBlock.metaItemList.size();
            if(size > 4){
                tabStrip.setShouldExpand(false);
            }else if(size == 3 || size == 4){
                tabStrip.setPadding(UIUtils.dip2px(6),0,UIUtils.dip2px(6),0);
            }else if(size == 2){
                tabStrip.setConsideringTextPosition(true);
            }
        }
    }

    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder viewHolder, final ICardHelper cardHelper) {
        // Tabs carry their Meta as the view tag, set by the tab-added listener below; clicks on
        // views without one are ignored.
        viewHolder.mTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag instanceof Meta) {
                    Meta meta = (Meta) tag;
                    // The event carries the whole block as data plus the meta's own click event.
                    EventData _eventData = EventData.obtain(viewHolder.getAdapter());
                    _eventData.setData(getBlock());
                    _eventData.setEvent(meta.getClickEvent());
                    EventBinder.manualDispatchEvent(view, rowViewHolder, viewHolder.getAdapter(), _eventData, "click_event");
                }
            }
        });

        viewHolder.mTabStrip.setTextTabAddListener(new PagerSlidingTabStrip.TextTabAddListener() {
            @Override
            public void onTextTabAdded(RadioButton radioButton, int position, String text) {
                Block block = getBlock();
                if (block != null && block.metaItemList != null && !block.metaItemList.isEmpty() && block.card != null) {
                    Map<String, String> kvPair = block.card.kvPair;
                    // Underscore is the default; a tab_selected_style entry in the card's kvPair
                    // overrides it, with 0 as the conversion fallback, so "1" picks the background
                    // style and any other value leaves the indicator alone.
                    @PageTabSelectedType int selectedSytle = PageTabSelectedType.TYPE_UNDERSCORE;

                    if (!CollectionUtils.isNullOrEmpty(kvPair)) {
                        selectedSytle = StringUtils.toInt(kvPair.get("tab_selected_style"), 0);
                    }

                    // The tab position indexes the block's meta list, so tab 2 shows
                    // metaItemList[2].
                    Meta meta = getBlock().metaItemList.get(position);
                    if (meta != null) {
                        radioButton.setTag(meta);
                        // The row root's measured width is 0 if the row has not been measured yet.
                        renderMeta(radioButton, meta, cardHelper, rowViewHolder.mRootView.getMeasuredWidth());
                        // Strip text colors are copied from each tab as it is added, so the last
                        // tab rendered sets them.
                        viewHolder.mTabStrip.setTabTextColor(radioButton.getTextColors());
                        if (selectedSytle == PageTabSelectedType.TYPE_UNDERSCORE) {
                            // The indicator takes the selected-and-enabled text color, falling
                            // back to -1, which as an ARGB int is opaque white.
                            viewHolder.mTabStrip.setIndicatorColor(radioButton.getTextColors().getColorForState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, -1));

                        } else if (selectedSytle == PageTabSelectedType.TYPE_BACKGROUND) {
                            // Background style hides the indicator and marks the selected tab with
                            // a drawable instead.
                            viewHolder.mTabStrip.setIndicatorColorResource(R.color.color_transparent);
                            viewHolder.mTabStrip.setTabBackground(R.drawable.bg_follow_tab_selected);
                        }
                    }

                }
            }
        });

        // Posting defers the lookup to a later turn of the UI thread's queue, when the row root
        // may already have a parent; if either parent or the pager is missing, the strip stays
        // unbound.
        viewHolder.mTabStrip.post(new Runnable() {
            @Override
            public void run() {
                ViewParent rootParent = rowViewHolder.mRootView.getParent();
                if (rootParent != null) {
                    ViewParent pageParent = rootParent.getParent();
                    if (pageParent != null) {
                        ViewPager viewPager = (ViewPager) ((ViewGroup) pageParent).findViewById(card_pager);
                        if (viewPager != null) {
                            viewHolder.mTabStrip.setViewPager(viewPager);
                        }
                    }
                }
            }
        });
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        ViewGroup.LayoutParams layoutParams = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        TopRankPagerSlidingTabStrip tabStrip = new TopRankPagerSlidingTabStrip(parent.getContext());
        tabStrip.setLayoutParams(layoutParams);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setBackgroundColor(mBackColor);
        tabStrip.setIndicatorHeight(UIUtils.dip2px(3));
        tabStrip.setSelectTabToCenter(true);
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        // These defaults come before setSecialTabPadding, so its page-specific settings, such as
        // turning expansion off, override them.
        tabStrip.setShouldExpand(true);
        setSecialTabPadding(tabStrip);
        card_pager = R.id.card_pager;
        return tabStrip;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        PagerSlidingTabStrip mTabStrip;

        public ViewHolder(View rootView) {
            super(rootView);
            // Only a tab-strip root fills mTabStrip; any other view leaves it null.
            if (rootView instanceof PagerSlidingTabStrip) {
                mTabStrip = (PagerSlidingTabStrip) rootView;
            }
        }

        /**
         * The init hooks stay empty because the strip has no image, meta or button child views to
         * collect.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }

    /**
     * Renders a single meta into the given text view.
     */
    protected void renderMeta(TextView metaView, Meta meta, ICardHelper cardHelper, int parentWidth) {
        if (meta != null) {
            metaView.setText(meta.text);
            metaView.setVisibility(View.VISIBLE);
            // compute text color and rich-text.
            if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                cardHelper.getViewStyleRender().render(theme, meta.item_class, meta, metaView, parentWidth, -2);
            }
            if (CollectionUtils.valid(meta.metaSpanList)) {
                // The RichText is built once from the span list and cached on the meta, so later
                // binds reuse it.
                if (meta.richText == null) {
                    meta.richText = new RichText(meta.metaSpanList, theme);
                }
                meta.richText.bindMetaSpan(meta, metaView, theme);
                metaView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * SOURCE retention keeps this marker out of compiled classes; it tags the style value read in
     * onTextTabAdded.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageTabSelectedType{
        int TYPE_UNDERSCORE = 0;
        int TYPE_BACKGROUND = 1;
    }
}
