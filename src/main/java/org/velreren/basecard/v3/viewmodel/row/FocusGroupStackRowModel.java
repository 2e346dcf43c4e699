/*
 * Shows the focus group as a stacked carousel in which each page covers a group of two blocks from
 * the source list. The holder uses a stack adapter and a stack transformer. For each page, the
 * first block of its group is the page item, and a second block, picked by getBottomItem, is drawn
 * in the image_over_layer frame as a bottom decoration. On bind and on each page selection, the
 * model posts a focus-mask event with the page item's first image URL and updates the decoration.
 * The decoration's view is rebuilt only when its type changes.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.velreren.qyui.utils.StringUtils;

import java.util.Collection;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.eventbus.MainPageMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.gallery.tabs.StackTransformer;
import org.velreren.basecard.v3.viewmodel.row.gallery.tabs.TabGalleryModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.card.v3.R;

public final class FocusGroupStackRowModel<VH extends FocusGroupStackRowModel.FocusGroupStackViewHolder> extends FocusGroupRowModel<VH> {

    private static final String TAG = "FocusGroupStackRowModel";

    public static final Companion Companion = new Companion();

    /**
     * Holder that adds the bottom decoration frame and remembers the card helper and the last
     * decoration type.
     */
    public static class FocusGroupStackViewHolder extends FocusGroupRowModel.ViewHolder {

        /**
         * Set in onBindBlocksViewData before the base bind, and passed to the decoration block's
         * bindViewData.
         */
        private ICardHelper cardHelper;

        /**
         * Type of the decoration currently in the frame; it starts at 0.
         */
        private int bottomType;

        /**
         * Looked up once when the holder is created; the methods below check it for null before
         * using it.
         */
        private final FrameLayout imageOverLayer = (FrameLayout) findViewById(R.id.image_over_layer);

        public FocusGroupStackViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * With bindView true, clears the frame, creates the block's view bottom-aligned at full
         * width, and tags the view with its new block holder. With bindView false, reuses the
         * holder found in the tag of the frame's first child. In both cases the holder is then
         * bound to the block data and the frame is laid out again.
         */
        private final void setDecorateViewData(AbsBlockModel<BlockViewHolder, ?> absBlockModel, boolean bindView) {
            BlockViewHolder blockViewHolder = null;
            if (bindView) {
                FrameLayout frameLayout = this.imageOverLayer;
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                View createView = absBlockModel == null ? null : absBlockModel.createView((ViewGroup) this.imageOverLayer);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                FrameLayout frameLayout2 = this.imageOverLayer;
                if (frameLayout2 != null) {
                    frameLayout2.addView(createView, (ViewGroup.LayoutParams)layoutParams);
                }
                blockViewHolder = absBlockModel == null ? null : absBlockModel.createViewHolder(createView);
                if (createView != null) {
                    // The reuse branch reads this tag back later.
                    createView.setTag(blockViewHolder);
                }
            } else {
                FrameLayout frameLayout3 = this.imageOverLayer;
                View childAt = frameLayout3 == null ? null : frameLayout3.getChildAt(0);
                Object tag = childAt != null ? childAt.getTag() : null;
                // If the tag is not a block holder, there is nothing to bind.
                if (tag instanceof BlockViewHolder) {
                    blockViewHolder = (BlockViewHolder)tag;
                }
            }
            if (blockViewHolder != null) {
                blockViewHolder.setParentHolder(this);
                blockViewHolder.setAdapter(getAdapter());
                if (absBlockModel != null) {
                    absBlockModel.bindViewData((RowViewHolder)this, blockViewHolder, this.cardHelper);
                }
            }

            FrameLayout frameLayout4 = this.imageOverLayer;
            if (frameLayout4 != null) {
                frameLayout4.requestLayout();
            }
        }

        public final ICardHelper getCardHelper() {
            return this.cardHelper;
        }

        /**
         * Null when the base adapter is not the stack adapter.
         */
        public final StackGalleryViewAdapter getGalleryAdapter() {
            GalleryViewAdapter galleryAdapter = this.galleryViewAdapter;
            return galleryAdapter instanceof StackGalleryViewAdapter ? (StackGalleryViewAdapter)galleryAdapter: null;
        }

        @Override
        protected FocusGroupRowModel.GalleryViewAdapter initAdapter() {
            return new StackGalleryViewAdapter();
        }

        @Override
        protected ScaleTransformer initTransformer() {
            return new StackTransformer();
        }

        /**
         * Called for each selected page; it returns without changes when there is no frame or no
         * decoration block.
         */
        public final void setBottomDecorateViewData(int galleryIndex) {
            if (this.imageOverLayer == null) {
                return;
            }
            StackGalleryViewAdapter galleryAdapter = getGalleryAdapter();
            AbsBlockModel bottomItem = galleryAdapter == null ? null : galleryAdapter.getBottomItem(galleryIndex);
            if (bottomItem == null) {
                return;
            }

            int viewType = bottomItem.getBlockViewType();
            // Rebuilding is skipped when the decoration's type equals bottomType, so the same view
            // is only rebound. Example: two pages whose decorations share type 5 reuse one view,
            // while a page with type 7 rebuilds it.
            boolean bindView = true;
            // For view type 998 the origin block type decides whether the view is rebuilt.
            if (viewType == 998) {
                if (bottomItem.getOriginBlockType() == this.bottomType) {
                    bindView = false;
                }
                
                this.setDecorateViewData(bottomItem, bindView);
                viewType = bottomItem.getOriginBlockType();
            } else {
                if (bottomItem.getBlockViewType() == this.bottomType) {
                    bindView = false;
                }

                this.setDecorateViewData(bottomItem, bindView);
                viewType = bottomItem.getBlockViewType();
            }

            // Stores the type to compare next time: the origin block type for view type 998,
            // otherwise the view type.
            this.bottomType = viewType;
        }

        public final void setCardHelper(ICardHelper iCardHelper) {
            this.cardHelper = iCardHelper;
        }

    }

    /**
     * Adapter that groups the source list by groupCount, which is set to 2 in the constructor.
     */
    public static final class StackGalleryViewAdapter extends GalleryViewAdapter {
        private final int groupCount;

        /**
         * Returns the decoration block at index galleryIndex × GROUP_SIZE + 1, or null past the
         * end. Example: with a group size of 2, page 1 reads index 3.
         */
        public final AbsBlockModel<BlockViewHolder, ?> getBottomItem(int galleryIndex) {
            int groupSize = TabGalleryModel.Companion.getGROUP_SIZE();
            int i = (galleryIndex * groupSize) + 1;
            List<AbsBlockModel> mSource = this.mSource;
            if (i >= (mSource != null ? mSource.size() : 0)) {
                return null;
            }

            List<AbsBlockModel> mSource2 = this.mSource;
            return mSource2 != null ? mSource2.get(i) : null;
        }

        /**
         * Only whole groups become pages: five blocks give 5 / 2 = 2 pages, and no page starts at
         * the fifth block.
         */
        @Override
        public int getCount() {
            List<AbsBlockModel> mSource = this.mSource;
            int size = mSource != null ? mSource.size() : 0;
            return size / this.groupCount;
        }

        public final int getGroupCount() {
            return this.groupCount;
        }

        /**
         * The page item is the first block of the group, at index galleryIndex × groupCount, so
         * page 2 reads index 4.
         */
        @Override
        public AbsBlockModel<?, ?> getItem(int galleryIndex) {
            int groupCount = this.groupCount;
            int i = galleryIndex * groupCount;
            List<AbsBlockModel> mSource = this.mSource;
            int size = i;
            if (galleryIndex >= (mSource != null ? mSource.size() : 0)) {
                return null;
            }

            return this.mSource.get(size);
        }

        public StackGalleryViewAdapter() {
            this.groupCount = 2;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Sliding is off when there are at most two blocks, which is at most one page; null block data
     * leaves sliding on.
     */
    @Override
    public boolean disableSlide() {
        return getBlockData() != null && getBlockData().size() <= 2;
    }

    public FocusGroupStackRowModel(CardModelHolder holder, ICardMode cardMode, IBlockBuilderFactory factory, int layoutID, RowModelType rowType, List<? extends Block> list, CardLayout.CardRow row) {
        super(holder, cardMode, factory, layoutID, rowType, (List) list, row);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_focus_group_stack;
    }

    @Override
    public VH onCreateViewHolder(View view) {
        FocusGroupStackViewHolder holder = new FocusGroupStackViewHolder(view);
        return  (VH)holder;
    }

    /**
     * The helper is stored first so that decoration binding can use it. Page 0 is applied right
     * away because the listener only reports later selections.
     */
    @Override
    protected void onBindBlocksViewData(VH viewHolder, ICardHelper cardHelper) {
        viewHolder.setCardHelper(cardHelper);
        super.onBindBlocksViewData(viewHolder, cardHelper);
        onPageSelected(viewHolder, 0);
        viewHolder.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                FocusGroupStackRowModel.this.onPageSelected(viewHolder, position);
            }
        });
    }

    /**
     * Shared by the initial bind and the page listener: it posts the mask event first, then
     * updates the bottom decoration.
     */
    private void onPageSelected(VH viewHolder, int position) {
        this.sendTopNavigationBackgroundChange(viewHolder, position);
        if (viewHolder != null) {
            viewHolder.setBottomDecorateViewData(position);
        }
    }

    /**
     * Posts a focus-mask event carrying the page item's image URL; for a null or empty URL,
     * nothing is posted.
     */
    private void sendTopNavigationBackgroundChange(VH viewHolder, int itemIndex) {
        MainPageMessageEvent showMaskEvent = new MainPageMessageEvent();
        showMaskEvent.setAction("EVENT_TYPE_CHANGE_FOCUS_MASK");
        showMaskEvent.putExtra("KEY_FOCUS_MASK_SHOW","0");
        String url = getImageUrl(viewHolder, itemIndex);
        if (url != null) {
            showMaskEvent.putExtra("KEY_FOCUS_MASK_SHOW","1");
        }
        if (StringUtils.isEmpty((CharSequence) url)) {
            return;
        }

        showMaskEvent.putExtra("KEY_FOCUS_MASK_URL", url);
        MessageEventBusManager.getInstance().post(showMaskEvent);
    }

    /**
     * Walks holder, adapter, page item and block, and returns the first image's URL. It returns
     * null when any step is missing or the image list is empty.
     */
    public final String getImageUrl(VH viewHolder, int galleryIndex) {
        StackGalleryViewAdapter galleryAdapter = viewHolder != null ? viewHolder.getGalleryAdapter() : null;
        AbsBlockModel item = galleryAdapter != null ? galleryAdapter.getItem(galleryIndex) : null;

        Block block = item != null ? item.getBlock() : null;
        List<Image> imageItemList = block != null ? block.imageItemList : null;
        if (CollectionUtils.size((Collection) imageItemList) > 0) {
            Image image = imageItemList != null ? imageItemList.get(0) : null;
            if (image != null) {
                return image.getUrl();
            }
        }
        return null;
    }
}
