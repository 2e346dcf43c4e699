/*
 * Shows a swipeable banner row whose pager never scrolls on its own, and keeps the pull-to-refresh
 * header above it in the colors of the current page. On each bind the parent row binds the blocks
 * first. Then the optional Listener is called and the dot indicator is built. The dots are hidden
 * when there is only one page. A page-change listener is installed, and a delayed task applies
 * page 0's colors. setRefreshBackground climbs from the gallery to the enclosing
 * PtrSimpleRecyclerView and takes the colors from the "bg_color" and "load_icon" values of the
 * matching block in mAbsBlockModelList. Each page selection also sends two "slide_banner"
 * pingbacks.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.ui.ColorUtil;

import java.util.List;

import pingback.PingbackBuilder;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ptr.header.HeaderWithSkin;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

public class DiscoveryTopBannerRowModel extends FocusGroupWithIndicatorRowModel {

    /**
     * Called once per bind, after the parent has bound the blocks and before the indicator is
     * built. It may be null, in which case nothing is called.
     */
    private Listener mListener;

    public interface Listener {
        void bindCallback();
    }

    public DiscoveryTopBannerRowModel(CardModelHolder modelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int bottomSpaceHeight, RowModelType rowModelType, List<AbsBlockModel> blockModelList, CardLayout.CardRow row) {
        super(modelHolder, cardMode, blockBuilderFactory, bottomSpaceHeight, rowModelType, blockModelList, row);
    }

    /**
     * The gallery from the most recent bind, shared with getView. It stays null until
     * onBindBlocksViewData first runs.
     */
    private View view;

    @Override
    protected void initUltraViewPager(FocusGroupWithIndicatorRowModel.ViewHolder viewHolder) {
        super.initUltraViewPager(viewHolder);
        UltraViewPager galleryView = viewHolder.galleryView;
        // The ViewHolder made by this row's onCreateViewHolder returns false here, so for those
        // holders auto scroll is always switched off.
        if (!viewHolder.supportAutoScroll()) {
            galleryView.disableAutoScroll();
        }
    }


    @Override
    protected void onBindBlocksViewData(final FocusGroupWithIndicatorRowModel.ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(viewHolder, cardHelper);
        // Stored before the listener runs, so a listener that reads getView gets this bind's
        // gallery.
        view = viewHolder.galleryView;
        if (mListener != null) {
            mListener.bindCallback();
        }

        // Relies on the parent bind having already set the pager's adapter.
        int count = ((UltraViewPager) view).getAdapter().getCount();

        // Focused dot is 17 by 7 in solid white, other dots are 7 by 7 in white with alpha 0x30.
        // Dots are spaced 8 apart and drawn inside the pager, centered at the bottom with a
        // vertical offset of 16. Every size goes through ConfigUtils.pxToPx.
        viewHolder.galleryView.initIndicator()

                .setFocusDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(17), ConfigUtils.pxToPx(7), 0, 0, ConfigUtils.pxToPx(0), Color.WHITE))
                .setNormalDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(7), ConfigUtils.pxToPx(7), 0, 0, ConfigUtils.pxToPx(0), 0x30FFFFFF))
                .setIndicatorSpacing(ConfigUtils.pxToPx(8))
                .setOffset(0, ConfigUtils.pxToPx(16))
                .setInside()
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                .build();

        // Only an exact count of 1 hides the dots.
        if (count == 1) {
            viewHolder.galleryView.getIndicator().setVisibility(View.GONE);
        }

        // Scroll callbacks are ignored. Only a selection acts: it recolors the header for the new
        // page and sends the same two pingbacks.
        viewHolder.galleryView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setRefreshBackground(viewHolder.galleryView, position);
                PingbackBuilder.create("20", "explore", "explore_banner", "slide_banner", null).send();
                PingbackBuilder.buildSecondaryPingback("20", "explore", "explore_banner", "slide_banner", null).send();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Page 0's colors are applied 800 ms after bind, whatever page is showing by then. If the
        // gallery is not yet inside a PtrSimpleRecyclerView at that point, setRefreshBackground
        // changes nothing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshBackground(viewHolder.galleryView, 0);
            }
        }, 800);

    }


    /**
     * 这里设置的下拉图标的背景
     *
     * @param refreshView
     */
    private void setRefreshBackground(View refreshView, int position) {
        // Walks up the parents until it reaches a PtrSimpleRecyclerView. A missing parent, or one
        // that is not a View, ends the walk with null, and then nothing is changed.
        View parentView = refreshView;

        while (parentView != null && !(parentView instanceof PtrSimpleRecyclerView)) {
            if (parentView.getParent() != null && parentView.getParent() instanceof View) {
                parentView = (View) parentView.getParent();
            } else {
                parentView = null;
            }
        }

        if (parentView != null && parentView instanceof PtrSimpleRecyclerView) {
            // position is used directly as a list index, so it must be below mAbsBlockModelList's
            // size.
            AbsBlockModel block = mAbsBlockModelList.get(position);
            String bg_color = block.getBlock().getValueFromOther("bg_color");
            // An empty load_icon falls back to "#ff0bbe06" for the animation color. That color is
            // set even when the header is not a HeaderWithSkin.
            String loadColor = block.getBlock().getValueFromOther("load_icon");

            ((PtrSimpleRecyclerView) parentView).setAnimColor(ColorUtil.parseColor(TextUtils.isEmpty(loadColor) ? "#ff0bbe06" : loadColor));

            View headView = ((PtrSimpleRecyclerView) parentView).getRefreshHeader();
            if (headView instanceof HeaderWithSkin) {
                HeaderWithSkin headerWithSkin = (HeaderWithSkin) headView;

                // An empty bg_color gives white, otherwise the parsed value is used. It is applied
                // only when the header is a HeaderWithSkin.
                int bgImageViewColor = Color.WHITE;
                boolean isEmpty = TextUtils.isEmpty(bg_color);
                if (!isEmpty) {
                    bgImageViewColor = ColorUtil.parseColor(bg_color);
                }

                headerWithSkin.setLocalBackgroundColor(bgImageViewColor);
            }
        }
    }


    /**
     * Moves pages sideways by their offset from the center and leaves pages beyond -1 or 1
     * untouched. It sets translation only, never scale or alpha. Example: a 1000 by 500 page at
     * 0.5 gives scaleFactor max(0.9, 0.5) = 0.9, horzMargin 50 and vertMargin 25. The page then
     * moves by -50 + 12.5 = -37.5, child 1 by -18.75 and child 2 by -9.375. At -0.5 the page moves
     * +37.5 and its children do not move.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private final float MIN_SCALE = 0.9f;
        private final float MIN_ALPHA = 0.5f;
        private float defaultScale = 0.9f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1) {
                //[-Infinity,-1)
                //页面在屏幕的左边屏幕外
            } else if (position <= 1) {
                //[-1,1]
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else if(position==0){

                }else {
                    // For positions in (0, 1] the page must be a ViewGroup with at least three
                    // children. Children 1 and 2 move by a half and a quarter of the page's shift.
                    ViewGroup viewpager = (ViewGroup) view;
                    View child = viewpager.getChildAt(1); // 也可以遍历，看具体需求

                    child.setTranslationX((-horzMargin + vertMargin / 2) / 2);
                    View third  = viewpager.getChildAt(2); // 也可以遍历，看具体需求
                    third.setTranslationX((-horzMargin + vertMargin / 2) / 4);
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
            } else {
                //(1,+Infinity]
                //页面在屏幕外右边.
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Holds the gallery for this row, reports no auto scroll, and installs a page listener on the
     * focus group's listener. Each callback of that listener passes on to the default
     * SimpleOnPageChangeListener behavior.
     */
    public static class ViewHolder extends FocusGroupWithIndicatorRowModel.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);

            getFocusGroupPageChangeListener().setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int scroller) {
                    super.onPageScrollStateChanged(scroller);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    View view = galleryView.getViewPager().getChildAt(position);
                    PagerAdapter adapter = galleryView.getAdapter();
                }

                @Override
                public void onPageSelected(int position) {

                    super.onPageSelected(position);
                }
            });
        }

        @Override
        protected boolean supportAutoScroll() {
            return false;
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the bind callbacks.
     */
    public void setListener(Listener cb) {
        mListener = cb;
    }

    public View getView() {
        return view;
    }

}
