/*
 * Shows a card's items as a horizontally paged gallery in which neighbouring pages stay partly
 * visible. The subclass turns the card data into gallery models once, in the constructor, and
 * bindViewData gives them to the holder's adapter, sets the transformer and a negative page
 * margin, and reports the selected page through onPageSelected. mSelectedIndex lives on the model,
 * so binding the same model to a recycled holder restores its page. The listener is replaced on
 * every bind, and because the index is stored before setCurrentItem, each bind delivers exactly
 * one onPageSelected, made by the direct call.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.widget.GalleryView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.GalleryViewAdapter;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 滚动（多变形）卡片
 */
public abstract class BaseGalleryCardModel<VH extends BaseGalleryCardModel.ViewHolder> extends AbstractCardItem<VH> {

    /**
     * 当前选中index
     */
    protected int mSelectedIndex = -1;
    /**
     * gallery的数据源
     */
    protected List<AbstractCardModel> mGalleryDataSources;

    /**
     * getGalleryDataSource runs inside this constructor, before any field initializers of the
     * subclass have run, so an override cannot rely on the subclass's own fields.
     */
    public BaseGalleryCardModel(CardStatistics statistics, List<_B> dlist, CardModelHolder modeHolder) {
        super(statistics, dlist, modeHolder);

        mGalleryDataSources = getGalleryDataSource(dlist);
    }

    @Override
    public void bindViewData(Context context, final VH viewHolder, final ResourcesToolForPlugin resourcesTool, final IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        viewHolder.adapter.setDependenceHandler(dependence);
        viewHolder.adapter.setResourcesTool(resourcesTool);

        // Preloads at most five pages on each side: 8 items give a limit of 5, and 3 items give 3.
        int initItemCount = mGalleryDataSources.size() > 5 ? 5 : mGalleryDataSources.size();

        viewHolder.gallery.setOffscreenPageLimit(initItemCount);
        viewHolder.setPageMargin(context, getGalleryItemWidth(context));
        viewHolder.adapter.setData(mGalleryDataSources);
        viewHolder.gallery.setPageTransformer(false, viewHolder.transformer);
        // Removes the listener a previous bind attached to this holder, so a recycled holder does
        // not keep calling back into an earlier model.
        if (viewHolder.pageChangeListener != null) {
            viewHolder.gallery.removeOnPageChangeListener(viewHolder.pageChangeListener);
        }
        viewHolder.pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != mSelectedIndex) {
                    mSelectedIndex = position;
                    BaseGalleryCardModel.this.onPageSelected(mSelectedIndex, viewHolder, resourcesTool, dependence);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewHolder.gallery.addOnPageChangeListener(viewHolder.pageChangeListener);

        // mSelectedIndex is set before setCurrentItem, so if the pager reports the same position
        // the listener's inequality check skips it.
        mSelectedIndex = getInitSelectedIndex();
        viewHolder.gallery.setAdapter(viewHolder.adapter);
        viewHolder.adapter.notifyDataSetChanged();
        viewHolder.gallery.setCurrentItem(mSelectedIndex);
        //重要。初始化时不调用viewpager的监听。
        onPageSelected(mSelectedIndex, viewHolder, resourcesTool, dependence);
    }

    /**
     * 获取gallery需要的数据源
     *
     * @param dlist 卡片的data数据
     * @return gallery需要的data数据
     */
    protected abstract List<AbstractCardModel> getGalleryDataSource(List<_B> dlist);

    /**
     * 获取初始化选中的位置
     *
     * @return 选中位置
     */
    protected int getInitSelectedIndex() {
        // Runs only on the first bind. With two or more items it opens on index 1; with one item
        // or none it opens on 0. Later binds return the stored index unchanged.
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
            if (mGalleryDataSources.size() > 1) {
                mSelectedIndex = 1;
            }
        }
        return mSelectedIndex;
    }

    protected abstract int getGalleryItemWidth(Context context);

    /**
     * Gallery 页面发生改变
     *
     * @param index         当前选中页面index
     * @param viewHolder    {@link VH}
     * @param resourcesTool {@link ResourcesToolForPlugin}
     * @param dependence    {@link IDependenceHandler}
     */
    protected abstract void onPageSelected(int index, VH viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence);

    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * The same factor shrinks pages in the transformer and in setPageMargin, so the two must
         * stay in step.
         */
        protected static final float BUFFER = 0.1f;
        /**
         * These initializers run after the superclass constructor, so getGalleryViewId,
         * initAdapter and initTransformer overrides cannot use fields of a further subclass.
         */
        public GalleryView gallery = (GalleryView) findViewById(getGalleryViewId());
        public GalleryViewAdapter adapter = initAdapter();
        public GalleryView.GalleryTransformer transformer = initTransformer();
        ViewPager.OnPageChangeListener pageChangeListener;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
        }

        protected abstract String getGalleryViewId();

        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter(this);
        }

        protected GalleryView.GalleryTransformer initTransformer() {
            return new GalleryView.GalleryTransformer(BUFFER);
        }

        /**
         * set the two Views' margin to stick them together
         *
         * @param context   上下文
         * @param itemWidth 一个item的宽度
         */
        public void setPageMargin(Context context, int itemWidth) {
            // Worked example: a 1080 px screen, 30 px padding (10 dp at 3x density) and itemWidth
            // 900 give actualItemWidth 810 and pageMargin 1080 − 60 − 810 = 210. The gallery
            // margin becomes −220, which pulls the neighbours into view. The extra 10 is raw
            // pixels and is not converted from dp.
            int margin = 10;
            int screenWidth = ScreenTool.getWidth(context);
            int paddingLeft = UIUtils.dip2px(context, 10);
            int actualItemWidth = itemWidth - (int) (itemWidth * BUFFER);
            int pageMargin = screenWidth - 2 * paddingLeft - (actualItemWidth);
            gallery.setPageMargin(-pageMargin - margin);
        }
    }
}
