/*
 * Shows a block's images in a paging gallery with a dot indicator, using a layout resource. Each
 * bind runs the base bind, then gives the holder's pager a new adapter over the block's image
 * list. Afterwards the indicator is created once per holder and reset to match the page count. The
 * adapter builds one fixed-height ImageView per page and wires its click events through the model
 * using the row holder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v3.widget.ViewIndicater;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.video.card.R;

public class Block360Model extends BlockModel<Block360Model.ViewHolder> {

    public Block360Model(AbsRowModel blockRow, CardLayout.CardRow parent, Block block, BlockParams params) {
        super(blockRow, parent, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_360;
    }


    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper mHelper) {
        super.onBindViewData(holder, viewHolder, mHelper);
        // The row holder, not this block holder, is passed on and later used by the adapter for
        // element events; every bind replaces the previous adapter.
        viewHolder.initUltraViewPager(getBlock().imageItemList, holder);

    }

    @Override
    public Block360Model.ViewHolder onCreateViewHolder(View convertView) {

        return new ViewHolder(convertView);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        private GalleryViewAdapter galleryViewAdapter;
        private UltraViewPager galleryView;
        /**
         * Created together with viewIndicater and kept with it; it moves the selected dot when a
         * page is selected.
         */
        private ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;
        private ViewIndicater viewIndicater;

        public ViewHolder(View rootView) {
            super(rootView);
            galleryView = (UltraViewPager) findViewById(R.id.card_gallery);
        }

        /**
         * Must run after initUltraViewPager has set galleryViewAdapter, because the dot count is
         * read from it.
         */
        private void initIndicator() {
            if (viewIndicater == null) {
                // Built only on this holder's first bind and placed over the pager's bottom-right
                // corner; later binds reuse it.
                viewIndicater = new ViewIndicater(galleryView.getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.bottomMargin = ScreenUtils.pxToPx(18);
                layoutParams.rightMargin = ScreenUtils.pxToPx(36);
                galleryView.addView(this.viewIndicater, layoutParams);

                this.viewIndicaterPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        viewIndicater.setSelect(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
            }
            galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);

            // Example: three images give three dots with the first selected, the indicator shown
            // and looping on; one image or none hides the indicator and turns looping off.
            viewIndicater.setSelect(0);
            viewIndicater.setPointCount(galleryViewAdapter.getCount());
            viewIndicater.setSelectColor(0xff23d41e);
            if (viewIndicater.getPointCount() > 1) {
                viewIndicater.setVisibility(View.VISIBLE);
                galleryView.setInfiniteLoop(true);
            } else {
                viewIndicater.setVisibility(View.GONE);
                galleryView.setInfiniteLoop(false);
            }

        }

        private void initUltraViewPager(List<Image> images, AbsViewHolder viewHolder) {
            galleryView.setOffscreenPageLimit(1);
            galleryView.setAutoMeasureHeight(false);
            // This looping setting is provisional, since initIndicator sets it again from the page
            // count.
            galleryView.setInfiniteLoop(true);
            // The adapter takes the item view's context, and it keeps the row holder for
            // bindElementEvent.
            galleryViewAdapter = new GalleryViewAdapter(itemView.getContext(), viewHolder);
            galleryViewAdapter.setData(images);
            galleryView.setAdapter(galleryViewAdapter);
            galleryView.notifyDataSetChanged();

            initIndicator();
        }

        @Override
        protected void initMetas() {
            // Five meta views in layout order, so list index i is R.id.meta1 through R.id.meta5 in
            // turn.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
        }
    }

    /**
     * Each page is its own ImageView, and that view also serves as the page key for
     * isViewFromObject and destroyItem.
     */
    private class GalleryViewAdapter extends PagerAdapter {

        private Context mContext;
        private AbsViewHolder mViewHolder;
        private List<Image> mSource;

        private GalleryViewAdapter(Context context, AbsViewHolder viewHolder) {
            this.mContext = context;
            this.mViewHolder = viewHolder;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return this.mSource == null ? 0 : this.mSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        public void setData(List<Image> images) {
            this.mSource = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.height = UIUtils.dip2px(85.0F);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imageView);
            Image image = getItem(position);
            imageView.setTag(image.url);
            ImageViewUtils.loadImage(imageView);
            bindElementEvent(mViewHolder, imageView, image);
            return imageView;
        }

        public Image getItem(int position) {
            // Performs no bounds or null check, so it relies on the pager asking only for
            // positions below getCount.
            return this.mSource.get(position);
        }

    }
}
