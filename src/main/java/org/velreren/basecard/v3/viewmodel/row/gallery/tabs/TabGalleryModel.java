/*
 * Shows a card's blocks as a horizontally paged gallery: the first block model feeds a top
 * decoration and the remaining ones become the pages of a TabGalleryAdapter inside an
 * UltraViewPager. On bind, onBindBlocksViewData configures the pager, scale transformer, padding
 * and adapter in a fixed order, then selects page 0. Later page changes go through the page
 * listener into mSelectedIndex and onItemSelected, which refresh the bottom decoration, repaint
 * the background from the selected block, send show pingbacks and notify registered pager
 * observers. The nested view holder owns the pager, adapter, transformer and background views, and
 * cross-fades each new background from the previous one. Show pingbacks are posted to the root
 * view and sent once per block and card, using seen flags.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery.tabs;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.card.pingback.PingbackDispatcher;
import com.iqiyi.card.pingback.utils.PingbackHelper;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.color.ColorUtil;
import com.velreren.baselib.utils.display.DisplayUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.attribute.ShadowPaddingStyle;
import com.velreren.qyui.style.attribute.WidthStyle;
import com.velreren.qyui.style.unit.Sizing;
import com.velreren.qyui.style.unit.Spacing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.observer.ObservableDelegate;
import org.velreren.basecard.common.observer.ObservableShareData;
import org.velreren.basecard.common.observable.ScrollStateObserver;
import org.velreren.basecard.common.observer.ShareDataObservable;
import org.velreren.basecard.common.observer.ViewPagerObserver;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.gallery.IViewPagerController;
import org.velreren.basecard.v3.viewmodel.row.gallery.IViewPagerGetter;
import org.velreren.basecard.v3.viewmodel.row.gallery.ScaleTransformer;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.card.v3.R;

public final class TabGalleryModel<VH extends TabGalleryModel.GalleryScrollTabViewHolder> extends CommonRowModel<VH> {
    public static final String TAG = "GalleryScrollTabModel";
    private static final String ITEM_SCENE_FOCUS = "23";//焦点移到这个block的时候
    private static final String ITEM_SCENE_SHOW = "36";//这个block第一次展示的时候
    /**
     * Companion gives static access to GROUP_SIZE; since the field is static, a change through
     * setGROUP_SIZE affects every instance from its next bind.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final int getGROUP_SIZE() {
            return GROUP_SIZE;
        }

        public final void setGROUP_SIZE(int groupSize) {
            GROUP_SIZE = groupSize;
        }
    }

    /**
     * Divisor for the block-count check in onBindBlocksViewData; shared by all instances.
     */
    static int GROUP_SIZE = 2;
    /**
     * Fallback background colour, used when the selected block has no "bg_color" value; replaced
     * in the constructor by the card's "doudi_color" entry when that is non-empty.
     */
    private String doudiColor = "#737F99";
    /**
     * -1 until the first bind; each bind resets it to 0, and the page listener then keeps it equal
     * to the selected page index.
     */
    private int mSelectedIndex = -1;
    /**
     * Top-to-bottom mask laid over the background; stays null when the card has no kvPair map, and
     * doGradientBackground then leaves the mask view unchanged.
     */
    private Drawable mMaskDrawable;
    /**
     * Filled from the "group" entry of the last handled row message and may become null; the value
     * "star" hides the background on bind.
     */
    private String mEventGroup = "";

    public TabGalleryModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int i, RowModelType rowModelType, List<? extends Block> list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, i, rowModelType, (List) list, cardRow);
        if (cardModelHolder != null) {
            // Turns on pingback caching for the holder before any binding happens.
            cardModelHolder.setPingbackCache(true);
        }
        Card card = cardModelHolder != null ? cardModelHolder.getCard() : null;
        if (card != null) {
            Map<String, String> map = card.kvPair;
            if (map != null) {
                CharSequence charSequence = map.get("doudi_color");
                if (!(charSequence == null || charSequence.length() == 0)) {
                    this.doudiColor = map.get("doudi_color");
                }
                // The mask is only built here, inside the kvPair check, so a card without a kvPair
                // map never gets one.
                buildBgMask();
            }
        }
    }

    /**
     * Chooses the mask colours from the dark-mode flag read at construction time; the mask is not
     * rebuilt if the mode changes later. In light mode the end colour -1 is 0xFFFFFFFF, opaque
     * white, so the mask fades from transparent to solid white downwards.
     */
    private final void buildBgMask() {
        if (CardContext.isDarkMode()) {
            this.mMaskDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtil.parseColor("#99191C21"), ColorUtil.parseColor("#ff191C21")});
            return;
        }
        this.mMaskDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtil.parseColor("#00ffffff"), -1});
    }

    /**
     * Puts qpid, aid and block values into the bundle, taking each from the block's statistics and
     * falling back to its click-event statistics field by field. Example: blockStatistics.qpid is
     * null and the click qpid is "x", so "qpid" becomes "x". qpid and aid are always written, as
     * "" when both sources lack them; "block" is only written when non-empty, so an existing
     * "block" entry in the bundle is otherwise left as it was.
     */
    private final void extractOverrideParameters(Block block, Bundle bundle) {
        BlockStatistics blockStatistics = block.blockStatistics;
        String qpid = null;
        String aid = null;
        String valueFromPbStr = null;
        if (blockStatistics != null) {
            qpid = blockStatistics.qpid;
            aid = blockStatistics.aid;
            valueFromPbStr = blockStatistics.getBlockValueFromPbStr();
        }
        EventStatistics clickEventStatistics = block.getClickEventStatistics();
        if (clickEventStatistics != null) {
            if (qpid == null) {
                qpid = clickEventStatistics.qpid;
            }
            if (aid == null) {
                aid = clickEventStatistics.aid;
            }
            if (valueFromPbStr == null) {
                valueFromPbStr = clickEventStatistics.getBlockValueFromPbStr();
            }
        }
        bundle.putString("qpid", qpid == null ? "" : qpid);
        bundle.putString("aid", aid == null ? "" : aid);
        if (!TextUtils.isEmpty(valueFromPbStr)) {
            bundle.putString("block", valueFromPbStr);
        }
    }

    @Override
    protected BlockParams createBlockParams(int position) {
        return new BlockParams(position);
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup viewGroup) {
    }

    /**
     * Returns the adapter's pingback extras as a bundle, or null when the holder, its adapter or
     * the extras are missing; callers merge it into their own bundle only when non-null.
     */
    private final Bundle getExtraFromAdapter(GalleryScrollTabViewHolder vh) {
        PingbackExtra pingbackExtras;
        Bundle bundle = null;
        ICardAdapter adapter = vh != null ? vh.getAdapter() : null;
        if (adapter != null) {
            pingbackExtras = adapter.getPingbackExtras();
        } else {
            pingbackExtras = null;
        }
        if (pingbackExtras != null) {
            bundle = pingbackExtras.toBundle();
        }
        return bundle;
    }

    /**
     * Returns the stored index once one has been set; before that (index below 0 with an adapter)
     * it picks page 1 when there are at least two pages and page 0 otherwise. The holder must not
     * be null.
     */
    private final int getInitSelectedIndex(GalleryScrollTabViewHolder vh) {
        int selectedIndex = this.mSelectedIndex;
        if (selectedIndex < 0 && vh.getGalleryViewAdapter() != null) {
            TabGalleryAdapter galleryViewAdapter = vh.getGalleryViewAdapter();
            return (galleryViewAdapter != null ? galleryViewAdapter.getCount() : 0) > 1 ? 1 : 0;
        }
        return selectedIndex;
    }

    /**
     * Returns the block of the page at the given adapter position, or null when the position is
     * negative, not below the page count, or has no model; showPingbackAsCinema relies on this to
     * ask for position + 1 and + 2 past the last page.
     */
    private final Block getPosterBlockByPosition(int position, GalleryScrollTabViewHolder vh) {
        AbsBlockModel absBlockModel;
        TabGalleryAdapter galleryViewAdapter = vh.getGalleryViewAdapter();
        int count = galleryViewAdapter != null ? galleryViewAdapter.getCount() : 0;
        Block block = null;
        if (position >= 0) {
            if (position < count) {
                TabGalleryAdapter galleryViewAdapter2 = vh.getGalleryViewAdapter();
                if (galleryViewAdapter2 != null) {
                    absBlockModel = galleryViewAdapter2.getItem(position);
                } else {
                    absBlockModel = null;
                }
                if (absBlockModel != null) {
                    block = absBlockModel.getBlock();
                }
                return block;
            }
        }
        return block;
    }

    @Override
    public void afterHandleMassage(CardModelHolder cardModelHolder, CardRowModelMessageEvent cardRowModelMessageEvent, HashMap<String, String> hashMap) {
        super.afterHandleMassage(cardModelHolder, cardRowModelMessageEvent, hashMap);
        // A null map clears the group to null; the later "star".equals check accepts null.
        this.mEventGroup = hashMap != null ? hashMap.get("group") : null;
    }

    public final int getGalleryItemMargin() {
        // Block margin from the row's layout, used as the pager's page margin.
        return this.mBlockMargin;
    }

    @Override
    public int getRowWidth(Context context) {
        // A row width of 0 means it was never set, so the configured width is used instead.
        return this.mRowWidth != 0 ? this.mRowWidth : ConfigUtils.getWidth(context);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.card_tab_gallery_layout;
    }

    /**
     * Index 0 of the block model list goes to the top decoration and indices 1..size-1 become the
     * pages, so at least one model is needed: with an empty list subList(1, 0) and get(0) throw.
     * subList returns a view backed by mAbsBlockModelList, not a separate list. The bottom
     * decoration is set from mSelectedIndex, which the bind resets to 0 first, and
     * notifyDataSetChanged runs last so the adapter sees all of this data at once.
     */
    private final void initAdapter(VH vh, ICardHelper iCardHelper) {
        List subList = this.mAbsBlockModelList.subList(1, this.mAbsBlockModelList.size());
        TabGalleryAdapter galleryViewAdapter = vh.getGalleryViewAdapter();
        if (galleryViewAdapter != null) {
            galleryViewAdapter.setRowViewHolder(vh);
        }
        if (galleryViewAdapter != null) {
            galleryViewAdapter.setData(subList);
        }
        if (galleryViewAdapter != null) {
            galleryViewAdapter.setCardHelper(iCardHelper);
        }
        if (galleryViewAdapter != null) {
            galleryViewAdapter.setTopDecorateViewData(this.mAbsBlockModelList.get(0));
        }
        if (galleryViewAdapter != null) {
            galleryViewAdapter.setBottomDecorateViewData(this.mSelectedIndex);
        }
        if (galleryViewAdapter != null) {
            galleryViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Prepares the pager before its adapter is attached. Keeping up to 4 pages offscreen and
     * disabling child and padding clipping lets neighbouring pages stay laid out and visible in
     * the padding while the transformer scales them; infinite looping is off, so adapter positions
     * map directly to pages.
     */
    private final void initGalleryView(final VH vh) {
        UltraViewPager ultraViewPager = vh.galleryView;
        if (ultraViewPager != null) {
            ultraViewPager.setOffscreenPageLimit(4);
        }
        if (ultraViewPager != null) {
            ultraViewPager.setAutoMeasureHeight(true);
        }
        if (ultraViewPager != null) {
            ultraViewPager.setPageTransformer(false, vh.getGalleryTransformer());
        }
        if (ultraViewPager != null) {
            ultraViewPager.setClipToPadding(false);
        }
        if (ultraViewPager != null) {
            ultraViewPager.setClipChildren(false);
        }
        if (ultraViewPager != null) {
            ultraViewPager.setPageMargin(getGalleryItemMargin());
        }
        if (ultraViewPager != null) {
            ultraViewPager.setInfiniteLoop(false);
        }
        if (ultraViewPager != null) {
            ultraViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The previous index is read before the update so onItemSelected can report
                    // both; it is called even when the position did not change.
                    int previousIndex = TabGalleryModel.this.mSelectedIndex;
                    if (position != TabGalleryModel.this.mSelectedIndex) {
                        TabGalleryModel.this.setSelectedIndex(position);
                    }
                    TabGalleryModel.this.onItemSelected(position, previousIndex, vh);
                }
            });
        }
    }

    /**
     * Sets the pager's top margin, the bottom layout's bottom margin and the pager's side padding
     * from the row padding minus the first page's shadow padding; nothing happens when there is no
     * row padding. It reads page 0 from the adapter, so it must run after initAdapter.
     */
    private final void initGalleryViewPadding(VH vh) {
        Spacing mRowPadding = this.mRowPadding;
        if (mRowPadding != null) {
            Integer num = null;
            Integer num2 = null;
            Integer num3 = null;
            int count;
            StyleSet styleSetV2;
            ShadowPaddingStyle shadowPadding;
            int i;
            int i2;
            int intValue;
            TabGalleryAdapter galleryViewAdapter = vh.getGalleryViewAdapter();
            if ((galleryViewAdapter != null ? galleryViewAdapter.getCount() : 0) > 0) {
                TabGalleryAdapter galleryViewAdapter2 = vh.getGalleryViewAdapter();
                AbsBlockModel item = galleryViewAdapter2 != null ? galleryViewAdapter2.getItem(0) : null;
                Block block = item != null ? item.getBlock() : null;
                if (block != null) {
                    styleSetV2 = block.getStyleSetV2(this.theme);
                } else {
                    styleSetV2 = null;
                }
                WidthStyle width;
                Sizing size;
                // count starts as the first page block's styled width in pixels, or 0 when no
                // width style is present.
                if (styleSetV2 == null || (width = styleSetV2.getWidth()) == null || (size = (Sizing) width.getAttribute()) == null) {
                    count = 0;
                } else {
                    count = (int) size.getSize();
                }
                if (styleSetV2 != null) {
                    shadowPadding = styleSetV2.getShadowPadding();
                } else {
                    shadowPadding = null;
                }
                if (shadowPadding != null) {
                    num = Integer.valueOf(shadowPadding.getLeft());
                }
                if (num != null) {
                    i = num.intValue();
                } else {
                    i = 0;
                }
                if (shadowPadding != null) {
                    num2 = Integer.valueOf(shadowPadding.getTop());
                }
                if (num2 != null) {
                    i2 = num2.intValue();
                } else {
                    i2 = 0;
                }
                if (shadowPadding != null) {
                    num3 = Integer.valueOf(shadowPadding.getBottom());
                }
                if (num3 != null) {
                    intValue = num3.intValue();
                } else {
                    intValue = 0;
                }
                int horizontalShadow;
                if (shadowPadding != null) {
                    // Horizontal shadow counts the whole left shadow plus 80% of the right one,
                    // truncated.
                    horizontalShadow = shadowPadding.getLeft() + (int) (((double) shadowPadding.getRight()) * 0.8d);
                } else {
                    horizontalShadow = 0;
                }
                // Width shrinks by the shadow beyond 6dp, and grows when the shadow is smaller.
                // Example: width 300, shadow left 10 and right 20 gives 10 + 16 = 26; at density
                // 3, 6dp is 18, so count becomes 300 - (26 - 18) = 292.
                if (horizontalShadow > 0) {
                    count -= horizontalShadow - ConfigUtils.dipToPx(6.0f);
                }
            } else {
                count = 0;
                i = 0;
                i2 = 0;
                intValue = 0;
            }
            // Each side subtracts the page's shadow from the row padding. Continuing the example
            // with row left padding 40: left padding is 40 - 10 = 30, and with right padding 0 on
            // a 1080px screen the right padding becomes 1080 - 292 - 30 = 758, leaving a content
            // area of one page width so later pages show in the right padding.
            int top = mRowPadding.getTop() - i2;
            i2 = mRowPadding.getBottom() - intValue;
            intValue = mRowPadding.getLeft() - i;
            // no right padding given: fill the rest of the screen after the first item
            i = (!(mRowPadding.getRight() == 0) || count <= 0) ? mRowPadding.getRight() : (ConfigUtils.getScreenWidth() - count) - intValue;
            UltraViewPager ultraViewPager = vh.galleryView;
            ViewGroup.LayoutParams layoutParams = ultraViewPager != null ? ultraViewPager.getLayoutParams() : null;
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                layoutParams = null;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginLayoutParams != null) {
                marginLayoutParams.topMargin = top;
            }
            ViewGroup galleryBottomLayout = vh.getGalleryBottomLayout();
            layoutParams = galleryBottomLayout != null ? galleryBottomLayout.getLayoutParams() : null;
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                layoutParams = null;
            }
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginLayoutParams != null) {
                marginLayoutParams.bottomMargin = i2;
            }
            if (ultraViewPager != null) {
                ultraViewPager.setPadding(intValue, 0, i, 0);
            }
        }
    }

    @Override
    protected void onBindBlocksViewData(VH vh, ICardHelper iCardHelper) {
        if (CollectionUtils.checkSize(this.mAbsBlockModelList, 3)) {
            // When checkSize accepts the list against 3, binding stops unless size % GROUP_SIZE -
            // 1 is 0. With GROUP_SIZE 2, a list of 5 gives 5 % 2 - 1 = 0 and binds, while 4 gives
            // -1 and returns early.
            if (this.mAbsBlockModelList.size() % GROUP_SIZE - 1 != 0) {
                return;
            }
        }
        initGalleryView(vh);
        CardModelHolder cardHolder = getCardHolder();
        Map map = cardHolder.getCard().kvPair;
        int pivotType = 1;
        if (!(map == null || map.isEmpty())) {
            // Any non-empty kvPair sets the minimum page scale to 0.8, even without a "pivotType"
            // key; a missing or unparsable pivotType stays 1.
            pivotType = StringUtils.parseInt((String) map.get("pivotType"), 1);
            vh.setTransformerScale(0.8f);
        }
        vh.setPivotType(pivotType);
        vh.setNewGap(true);
        // Selection is forced to page 0 on each bind, before initAdapter uses it for the bottom
        // decoration.
        this.mSelectedIndex = 0;
        initAdapter(vh, iCardHelper);
        initGalleryViewPadding(vh);
        TabGalleryAdapter galleryViewAdapter;
        UltraViewPager ultraViewPager = vh.galleryView;
        if (ultraViewPager != null) {
            galleryViewAdapter = vh.getGalleryViewAdapter();
            ultraViewPager.setAdapter(galleryViewAdapter);
        }
        if (ultraViewPager != null) {
            ultraViewPager.setCurrentItem(this.mSelectedIndex);
        }
        ScaleTransformer galleryTransformer = vh.getGalleryTransformer();
        if (galleryTransformer != null) {
            galleryTransformer.setCoverOpacity(true);
        }
        // Three background modes: the "star" group hides the background and removes page spacing;
        // a block642 adapter hides it and overrides the padding from initGalleryViewPadding with
        // fixed 9dp and 12.5dp sides; otherwise pages get 6dp spacing and the background is
        // painted for the selected page. Visibility 4 is View.INVISIBLE, so the hidden container
        // keeps its space.
        if ("star".equals(this.mEventGroup)) {
            vh.setBackgroundVisible(4);
            if (galleryTransformer != null) {
                galleryTransformer.setSpace(0);
            }
        } else {
            galleryViewAdapter = vh.getGalleryViewAdapter();
            if (galleryViewAdapter == null || !galleryViewAdapter.isBlock642Model()) {
                if (galleryTransformer != null) {
                    galleryTransformer.setSpace(ConfigUtils.dipToPx(6.0f));
                }
                vh.doGradientBackground(this.mSelectedIndex, this.mMaskDrawable, this.doudiColor, getRowWidth(CardContext.getContext()));
                vh.setBackgroundVisible(0);
            } else {
                vh.setBackgroundVisible(4);
                if (ultraViewPager != null) {
                    Context context = vh.getCardContext().getContext();
                    int dip2px = DisplayUtils.dip2px(context, 9.0f);
                    Context context2 = vh.getCardContext().getContext();
                    ultraViewPager.setPadding(dip2px, 0, DisplayUtils.dip2px(context2, 12.5f), 0);
                }
            }
        }
        // The index is 0 here after the reset above, so the show pingback for page 0 is sent from
        // the bind.
        if (this.mSelectedIndex <= 0) {
            sendCardShowPingback(0, 0, vh);
        }
    }

    /**
     * Runs for each page selection from the pager listener. With no adapter the count is -1, so no
     * position passes the check. For a page in range it updates the bottom decoration, repaints
     * the background, sends the show pingback and then tells registered observers about the change
     * from previousIndex to position.
     */
    private final void onItemSelected(int position, int previousIndex, VH vh) {
        int count;
        TabGalleryAdapter galleryViewAdapter = vh.getGalleryViewAdapter();
        if (galleryViewAdapter != null) {
            count = galleryViewAdapter.getCount();
        } else {
            count = -1;
        }
        if (position < count) {
            TabGalleryAdapter galleryViewAdapter2 = vh.getGalleryViewAdapter();
            if (galleryViewAdapter2 != null) {
                galleryViewAdapter2.setBottomDecorateViewData(this.mSelectedIndex);
            }
            // Uses mSelectedIndex, which the page listener has already set to position.
            vh.doGradientBackground(this.mSelectedIndex, this.mMaskDrawable, this.doudiColor, getRowWidth(CardContext.getContext()));
            sendCardShowPingback(position, previousIndex, vh);
            ObservableDelegate observableDelegate = vh.mObservableDelegate;
            if (observableDelegate != null) {
                observableDelegate.dispatchPageSelected(position, previousIndex);
            }
        }
    }

    @Override
    public VH onCreateViewHolder(View view) {
        // The cast is unchecked; the holder built here is always the plain
        // GalleryScrollTabViewHolder.
        return (VH) new GalleryScrollTabViewHolder(view);
    }

    @Override
    protected void setRowPadding(VH vh, Spacing spacing) {
        // padding is applied in initGalleryViewPadding
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * Deferred to the root view's message queue, so the pingbacks are sent after the current bind
     * or page-change call returns, on the UI thread. Only positions below the block count minus
     * one pass: with 5 blocks, positions 0 to 3 send and 4 does not. The per-page pingbacks go out
     * on each call, while the card-level blocks show is sent only once, because the card is marked
     * seen afterwards.
     */
    private final void sendCardShowPingback(final int position, int previousIndex, final GalleryScrollTabViewHolder vh) {
        vh.mRootView.post(new Runnable() {
            @Override
            public void run() {
                CardModelHolder holder = TabGalleryModel.this.mCardHolder;
                Card card = holder.getCard();
                List list = TabGalleryModel.this.mBlockList;
                int size = list != null ? list.size() : 0;
                if (size > 0 && position < size - 1) {
                    PingbackDispatcher pingbackDispatcher = vh.getPingbackDispatcher();
                    Block block = TabGalleryModel.this.getPosterBlockByPosition(position, vh);
                    TabGalleryModel.this.showPingbackAsCinema(block, card, vh, position, pingbackDispatcher);
                    if (!card.isSeen() && PingbackHelper.needSendPingback(card, null)) {
                        Bundle bundle = new Bundle();
                        PingbackHelper.addPingbackFlag(bundle);
                        pingbackDispatcher.sendCardBlocksShow(position, card, card.blockList, bundle);
                        card.setSeen(true);
                    }
                    CardLog.v(TAG, "sendCardShowSection sendPingback at ", position);
                }
            }
        });
    }

    /**
     * Builds one bundle from the card's r_show_usract value and the adapter's extras. When
     * sendExtra is set, the block section show is sent with the pingback flag, which is removed
     * again so it does not reach the recommend show. The qpid, aid and block overrides are added
     * only after that, so they appear in the recommend show but not in the section show. The
     * recommend show receives the whole window list, nulls included.
     */
    private final void sendRecommendShowPingback(PingbackDispatcher pingbackDispatcher, GalleryScrollTabViewHolder vh, int position, Card card, Block block, List<? extends Block> list, boolean sendExtra) {
        Bundle bundle = new Bundle();
        if (card.cardStatistics != null) {
            bundle.putString("r_usract", card.cardStatistics.r_show_usract);
        }
        Bundle extraFromAdapter = getExtraFromAdapter(vh);
        if (extraFromAdapter != null) {
            bundle.putAll(extraFromAdapter);
        }
        if (sendExtra) {
            PingbackHelper.addPingbackFlag(bundle);
            pingbackDispatcher.sendBlockSectionShow(position, block, bundle);
            PingbackHelper.removePingbackFlag(bundle);
        }
        extractOverrideParameters(block, bundle);
        pingbackDispatcher.dispatchRecommendShow(position, card, (List) list, bundle, true);
    }

    private final void setSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    /**
     * Treats the selected page and the next two as one window. Example: at position 2 of 4 pages
     * the window is pages 2, 3 and null. Each non-null block not yet seen for scene "36" gets one
     * recommend show and is marked, so scrolling back never repeats it. The focus pingback for
     * scene "23" is sent at most once for the selected block, only when needSendPingback allows
     * it, and always with position 0.
     */
    private final void showPingbackAsCinema(Block block, Card card, GalleryScrollTabViewHolder vh, int position, PingbackDispatcher pingbackDispatcher) {
        List arrayList = new ArrayList(3);
        arrayList.add(block);
        arrayList.add(getPosterBlockByPosition(position + 1, vh));
        arrayList.add(getPosterBlockByPosition(position + 2, vh));
        boolean sendExtra = PingbackHelper.needSendPingback(card, null);
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            Block block2 = (Block) arrayList.get(i2);
            if (block2 != null && !block2.isSeen(ITEM_SCENE_SHOW)) {
                sendRecommendShowPingback(pingbackDispatcher, vh, position, card, block2, arrayList, sendExtra);
                block2.setSeen(ITEM_SCENE_SHOW, true);
            }
        }
        if (sendExtra && block != null && !block.isSeen(ITEM_SCENE_FOCUS)) {
            Bundle bundle = new Bundle();
            Bundle extraFromAdapter = getExtraFromAdapter(vh);
            if (extraFromAdapter != null) {
                bundle.putAll(extraFromAdapter);
            }
            bundle.putString("t", ITEM_SCENE_FOCUS);
            PingbackHelper.addPingbackFlag(bundle);
            pingbackDispatcher.sendBlockSectionShow(0, block, bundle);
            block.setSeen(ITEM_SCENE_FOCUS, true);
        }
    }

    /**
     * Holds the gallery's views, its adapter and its transformer, and implements the pager-getter
     * interface by passing observer work to a lazily created ObservableDelegate.
     */
    public static final class GalleryScrollTabViewHolder extends CommonRowModel.ViewHolder implements IViewPagerGetter {
        /**
         * Field initialisers run after super(view) returns, so the findViewById calls below can
         * already see the item view; each holder gets its own adapter and transformer.
         */
        private TabGalleryAdapter galleryViewAdapter = initAdapter();
        private ScaleTransformer galleryTransformer = initTransformer();
        private ViewGroup galleryTopLayout = ((ViewGroup) findViewById(R.id.card_gallery_top_layout));
        public UltraViewPager galleryView = ((UltraViewPager) findViewById(R.id.card_gallery));
        private ViewGroup galleryBottomLayout = ((ViewGroup) findViewById(R.id.card_gallery_bottom_layout));
        private ImageView gradientMask = ((ImageView) findViewById(R.id.gradient_mask));
        private ImageView gradientBg = ((ImageView) findViewById(R.id.gradient_bg));
        private ViewGroup galleryBackgroundContainer = ((ViewGroup) findViewById(R.id.card_gradient_bg_layout));
        /**
         * Created lazily by getViewPagerShareDataObservable and reused after that.
         */
        private ObservableShareData mObservableShareData;
        /**
         * Null until the first registerObserver call, and every method that forwards to it skips
         * the work while it is null.
         */
        public ObservableDelegate mObservableDelegate;
        /**
         * The last rendered background; it is the starting layer of the next cross-fade.
         */
        private Drawable bgGradientDrawable;

        public GalleryScrollTabViewHolder(View view) {
            super(view);
        }

        /**
         * Builds the holder's page transformer with 6dp spacing and a dark overlay. The overlay
         * alpha falls linearly from 0.06 at f = minScale to 0 at f = 1; with minScale 0.8 and f
         * 0.9 it is 0.06 - 0.1 * 0.06 / 0.2 = 0.03. The colour keeps RGB (19, 31, 48) and takes
         * alpha 255 * f truncated, so 0.03 gives 7.
         */
        public final ScaleTransformer initTransformer() {
            ScaleTransformer scaleTransformer = new ScaleTransformer() {
                @Override
                protected float getMaskAlpha(float f) {
                    return 0.06f - (f - minScale) * 0.06f / (1 - minScale);
                }

                @Override
                protected int getMaskColor(float f) {
                    return Color.argb((int) (255 * f), 19, 31, 48);
                }
            };
            scaleTransformer.setSpace(ConfigUtils.dipToPx(6.0f));
            scaleTransformer.isBlackLayer(true);
            return scaleTransformer;
        }

        protected final TabGalleryAdapter initAdapter() {
            return new TabGalleryAdapter();
        }

        /**
         * Uses the background view's measured height once it is laid out, and 285dp before that.
         */
        private final int getLayerDrawableHeight() {
            int height = 0;
            ImageView imageView = this.gradientBg;
            if (imageView != null) {
                height = imageView.getHeight();
            }
            if (height > 0) {
                return height;
            }
            imageView = this.gradientBg;
            return DisplayUtils.dip2px(imageView != null ? imageView.getContext() : null, 285.0f);
        }

        /**
         * Uses the background view's width once it is laid out, and the row width before that.
         */
        private final int getLayerDrawableWidth(int defaultWidth) {
            ImageView imageView = this.gradientBg;
            int width = imageView != null ? imageView.getWidth() : 0;
            return width > 0 ? width : defaultWidth;
        }

        /**
         * Draws the layered background into a bitmap the size of the background view, so the
         * cross-fade works on one fixed image. Both sizes must be positive, because
         * Bitmap.createBitmap throws for zero or negative dimensions.
         */
        public final Drawable changeToDrawable(LayerDrawable layerDrawable, int rowWidth) {
            int layerDrawableWidth = getLayerDrawableWidth(rowWidth);
            int layerDrawableHeight = getLayerDrawableHeight();
            Bitmap createBitmap = Bitmap.createBitmap(layerDrawableWidth, layerDrawableHeight, Bitmap.Config.ARGB_8888);
            layerDrawable.setBounds(0, 0, layerDrawableWidth, layerDrawableHeight);
            layerDrawable.draw(new Canvas(createBitmap));
            ImageView imageView = this.gradientBg;
            return new BitmapDrawable(imageView != null ? imageView.getResources() : null, createBitmap);
        }

        /**
         * The position indexes adapter pages, not the full block list. A non-empty "bg_color" on
         * that page's block overrides the passed colour. The background is repainted only when the
         * block has a non-empty image list: with no usable first image only the colour is painted,
         * otherwise the image is loaded and painted in the callback. A failed load passes on a
         * null bitmap, which setGradientDrawable treats as colour only. The mask is applied in all
         * cases when it is non-null.
         */
        public final void doGradientBackground(int position, Drawable drawable, String colorStr, final int rowWidth) {
            AbsBlockModel item;
            TabGalleryAdapter tabGalleryAdapter = this.galleryViewAdapter;
            Block block = (tabGalleryAdapter == null || (item = tabGalleryAdapter.getItem(position)) == null) ? null : item.getBlock();
            String valueFromOther = block != null ? block.getValueFromOther("bg_color") : null;
            if (!(valueFromOther == null || valueFromOther.length() == 0)) {
                colorStr = valueFromOther;
            }
            List<Image> list = block != null ? block.imageItemList : null;
            if (list != null && !list.isEmpty()) {
                Image image = list.get(0);
                if (image == null || TextUtils.isEmpty(image.url)) {
                    setGradientDrawable(null, colorStr, rowWidth);
                } else {
                    final String finalColorStr = colorStr;
                    ImageLoader2.getInstance().loadImage(this.galleryView != null ? this.galleryView.getContext() : null, image.url, new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception e, Bitmap bitmap) {
                            GalleryScrollTabViewHolder.this.setGradientDrawable(bitmap, finalColorStr, rowWidth);
                        }
                    });
                }
            }
            if (drawable != null) {
                ImageView imageView = this.gradientMask;
                if (imageView != null) {
                    imageView.setBackground(drawable);
                }
            }
        }

        public final void setGradientDrawable(Bitmap bitmap, String colorStr, int rowWidth) {
            int i2;
            Context context = null;
            CharSequence charSequence = colorStr;
            // An empty or unparsable colour becomes 0, which is fully transparent.
            if (charSequence == null || charSequence.length() == 0) {
                i2 = 0;
            } else {
                i2 = ColorUtils.parseColor(colorStr, 0);
            }
            Drawable[] drawableArr = new Drawable[2];
            ImageView imageView = this.gradientBg;
            if (bitmap != null) {
                drawableArr[0] = new BitmapDrawable(imageView != null ? imageView.getResources() : null, bitmap);
            } else {
                drawableArr[0] = new ColorDrawable(Color.TRANSPARENT);
            }
            // Left-to-right gradient from the colour to the ColorUtil.alphaColor(0.8f, ...)
            // variant of it. From Android Q the stops 0, 0.4 and 1 keep it solid for the first
            // 40%; older versions spread the three colours evenly.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            int fadedColor = ColorUtil.alphaColor(0.8f, i2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                gradientDrawable.setColors(new int[]{i2, i2, fadedColor}, new float[]{0.0f, 0.4f, 1.0f});
            } else {
                gradientDrawable.setColors(new int[]{i2, i2, fadedColor});
            }
            Integer bitmapWidth = bitmap != null ? Integer.valueOf(bitmap.getWidth()) : null;
            drawableArr[1] = gradientDrawable;
            LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
            // The image layer is inset on the left so it ends at the row's right edge. Example:
            // row width 1080 and bitmap width 600 give an inset of 480, so the image covers 480 to
            // 1080; with no bitmap a width of 246dp is assumed. The gradient layer above it covers
            // the full width.
            if (bitmapWidth != null) {
                i2 = bitmapWidth.intValue();
            } else {
                imageView = this.gradientBg;
                if (imageView != null) {
                    context = imageView.getContext();
                }
                i2 = DisplayUtils.dip2px(context, 246.0f);
            }
            layerDrawable.setLayerInset(0, rowWidth - i2, 0, 0, 0);
            Drawable changeToDrawable = changeToDrawable(layerDrawable, rowWidth);
            // On the first call there is no previous background, so the transition fades from the
            // new drawable to itself.
            if (this.bgGradientDrawable == null) {
                this.bgGradientDrawable = changeToDrawable;
            }
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.bgGradientDrawable, changeToDrawable});
            this.bgGradientDrawable = changeToDrawable;
            // With cross-fade disabled the old background stays drawn while the new one fades in
            // over 200ms on top of it.
            transitionDrawable.setCrossFadeEnabled(false);
            transitionDrawable.startTransition(200);
            imageView = this.gradientBg;
            if (imageView != null) {
                imageView.setBackground(transitionDrawable);
            }
        }

        public final ScaleTransformer getGalleryTransformer() {
            return this.galleryTransformer;
        }

        public final TabGalleryAdapter getGalleryViewAdapter() {
            return this.galleryViewAdapter;
        }

        public final ViewGroup getGalleryTopLayout() {
            return this.galleryTopLayout;
        }

        public final ViewGroup getGalleryBottomLayout() {
            return this.galleryBottomLayout;
        }

        public final ViewGroup getGalleryBackgroundContainer() {
            return this.galleryBackgroundContainer;
        }

        public final void setGalleryTransformer(ScaleTransformer scaleTransformer) {
            this.galleryTransformer = scaleTransformer;
        }

        public final void setGalleryViewAdapter(TabGalleryAdapter tabGalleryAdapter) {
            this.galleryViewAdapter = tabGalleryAdapter;
        }

        public final void setGalleryTopLayout(ViewGroup viewGroup) {
            this.galleryTopLayout = viewGroup;
        }

        public final void setGalleryBottomLayout(ViewGroup viewGroup) {
            this.galleryBottomLayout = viewGroup;
        }

        public final void setGalleryBackgroundContainer(ViewGroup viewGroup) {
            this.galleryBackgroundContainer = viewGroup;
        }

        /**
         * This and the next two setters do nothing when the transformer is null.
         */
        public final void setNewGap(boolean newGap) {
            ScaleTransformer scaleTransformer = this.galleryTransformer;
            if (!(scaleTransformer == null || scaleTransformer == null)) {
                scaleTransformer.setNewGap(newGap);
            }
        }

        public final void setPivotType(int pivotType) {
            ScaleTransformer scaleTransformer = this.galleryTransformer;
            if (!(scaleTransformer == null || scaleTransformer == null)) {
                scaleTransformer.setPivotType(pivotType);
            }
        }

        public final void setTransformerScale(float scale) {
            ScaleTransformer scaleTransformer = this.galleryTransformer;
            if (!(scaleTransformer == null || scaleTransformer == null)) {
                scaleTransformer.setMinScale(scale);
            }
        }

        /**
         * Takes View visibility constants; the model passes 0 (VISIBLE) or 4 (INVISIBLE).
         */
        public final void setBackgroundVisible(int visibility) {
            ViewGroup viewGroup = this.galleryBackgroundContainer;
            if (viewGroup != null) {
                viewGroup.setVisibility(visibility);
            }
        }

        @Override
        public void setAdapter(ICardAdapter iCardAdapter) {
            // After the base class takes the new adapter, every observer registered earlier is
            // dropped.
            super.setAdapter(iCardAdapter);
            unRegisterAll();
        }

        @Override
        public void onScrollStateChanged(ViewGroup viewGroup, int state) {
            super.onScrollStateChanged(viewGroup, state);
            Object tag = null;
            TabGalleryAdapter galleryViewAdapter = this.galleryViewAdapter;
            if (galleryViewAdapter != null) {
                View primaryView = galleryViewAdapter.getPrimaryView();
                if (primaryView != null) {
                    tag = primaryView.getTag();
                }
            }
            ScrollStateObserver scrollStateObserver = (ScrollStateObserver) (tag instanceof ScrollStateObserver ? tag : null);
            if (scrollStateObserver != null) {
                scrollStateObserver.onScrollStateChanged(viewGroup, state);
            }
        }

        /**
         * Returns -1 when there is no pager view.
         */
        public int getCurrentItem() {
            UltraViewPager ultraViewPager = this.galleryView;
            return ultraViewPager != null ? ultraViewPager.getCurrentItem() : -1;
        }

        public Object getBlockViewHolder(int position) {
            TabGalleryAdapter tabGalleryAdapter = this.galleryViewAdapter;
            return (tabGalleryAdapter == null || tabGalleryAdapter == null) ? null : tabGalleryAdapter.getBlockViewHolder(position);
        }

        public void setCurrentItem(int item, boolean smoothScroll) {
            UltraViewPager ultraViewPager = this.galleryView;
            if (ultraViewPager != null) {
                ultraViewPager.setCurrentItem(item, smoothScroll);
            }
        }

        /**
         * Null until an observer has been registered, because the delegate that holds the pager is
         * created then.
         */
        public ViewGroup getViewPager() {
            ObservableDelegate observableDelegate = this.mObservableDelegate;
            return (observableDelegate == null || observableDelegate == null) ? null : observableDelegate.getViewPager();
        }

        @Override
        public IViewPagerController getViewPagerController() {
            return null;
        }

        public ViewPagerObserver get(String tag) {
            ObservableDelegate observableDelegate = this.mObservableDelegate;
            return observableDelegate != null ? observableDelegate.get(tag) : null;
        }

        public boolean has(String tag) {
            ObservableDelegate observableDelegate = this.mObservableDelegate;
            return observableDelegate != null ? observableDelegate.has(tag) : false;
        }

        /**
         * The first registration creates the delegate and binds it to the ViewPager inside the
         * UltraViewPager; later registrations reuse it.
         */
        public void registerObserver(String tag, ViewPagerObserver viewPagerObserver) {
            if (this.mObservableDelegate == null) {
                this.mObservableDelegate = new ObservableDelegate();
                ObservableDelegate observableDelegate = this.mObservableDelegate;
                if (observableDelegate != null) {
                    UltraViewPager ultraViewPager = this.galleryView;
                    observableDelegate.setViewPager(ultraViewPager != null ? ultraViewPager.getViewPager() : null);
                }
            }
            ObservableDelegate observableDelegate2 = this.mObservableDelegate;
            if (observableDelegate2 != null) {
                observableDelegate2.registerObserver(tag, viewPagerObserver);
            }
        }

        public void unRegisterAll() {
            ObservableDelegate observableDelegate = this.mObservableDelegate;
            if (observableDelegate != null && observableDelegate != null) {
                observableDelegate.unRegisterAll();
            }
        }

        public void unRegisterObserver(String tag) {
            ObservableDelegate observableDelegate = this.mObservableDelegate;
            if (observableDelegate != null && observableDelegate != null) {
                observableDelegate.unRegisterObserver(tag);
            }
        }

        @Override
        public ShareDataObservable getViewPagerShareDataObservable() {
            if (this.mObservableShareData == null) {
                this.mObservableShareData = new ObservableShareData();
            }
            return this.mObservableShareData;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            ObservableDelegate observableDelegate = this.mObservableDelegate;
            if (observableDelegate != null && observableDelegate != null) {
                observableDelegate.dispatchEvent(event);
            }
        }

        /**
         * Ignores negative indices and any index not below the page count, then scrolls to the
         * page smoothly.
         */
        public final void setCurrentSelectedItem(int index) {
            TabGalleryAdapter tabGalleryAdapter = this.galleryViewAdapter;
            int count = 0;
            if (tabGalleryAdapter != null) {
                count = tabGalleryAdapter.getCount();
            }
            if (index >= 0 && count > index) {
                UltraViewPager ultraViewPager = this.galleryView;
                if (ultraViewPager != null) {
                    ultraViewPager.setCurrentItem(index, true);
                }
            }
        }
    }
}
