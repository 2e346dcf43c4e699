/*
 * Builds a looping notice block in code instead of from a layout file. The root RelativeLayout
 * holds an AutoScrollTextView and two full-size sub-layouts, each with a top and a bottom
 * MetaView. The view holder detaches the two sub-layouts and gives them to the scroll view as its
 * first and next pages, with in and out animations. On bind, metas are grouped two per page, and
 * the scroll view's callback binds each pair into the page it is preparing. The height from
 * bindMetaList is kept for that deferred binding, and card-bus events start or stop the loop.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block203MessageEvent;
import org.velreren.video.card.R;

public class Block203Model extends BlockModel {

    /**
     * Height passed to bindMetaList, kept here because metas are bound later, page by page, in
     * bindData.
     */
    private int mParentHeight;

    public Block203Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
        // Each meta's icon class and icon url are copied into a new Image tied to the block, then
        // blanked on the meta itself.
        if(block != null){
            if(block.metaItemList != null){
                for(Meta meta:block.metaItemList){
                    Image image = new Image();
                    image.item = block;
                    image.item_class = meta.icon_class;
                    image.url = meta.getIconUrl();
                    meta.icon_class = null;
                    meta.setIconUrl(null);
                }
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout parentView = new RelativeLayout(context);

        // The scroll view is added first and fills the parent; the two sub-layouts added next fill
        // the same area.
        AutoScrollTextView textView = new AutoScrollTextView(context);
        textView.setId(R.id.live_foretell_scroll_text);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.addView(textView, p1);

        // These ids are resolved by name through the resources tool and must match
        // R.id.live_foretell_layout1 and layout2, which the ViewHolder looks up.
        include(parentView, "live_foretell_layout1");
        include(parentView, "live_foretell_layout2");

        parentView.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return parentView;
    }

    /**
     * Builds one page. Child 0 is a single-line top meta and child 1 is a full-width bottom meta
     * placed below it. bindData depends on this child order.
     */
    private void include(RelativeLayout parentView, String s) {
        Context c = parentView.getContext();

        RelativeLayout include1 = new RelativeLayout(c);
        include1.setId(CardContext.getResourcesTool().getResourceIdForID(s));
        parentView.addView(include1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MetaView metaView1 = new MetaView(c);
        int r = R.id.live_foretell_top_meta;
        metaView1.setId(r);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView1.setEllipsize(3);
        metaView1.setSingleLine(true);
        include1.addView(metaView1, p1);

        MetaView metaView2 = new MetaView(c);
        metaView2.setId(R.id.live_foretell_bottom_meta);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both pages reuse the same meta ids; the BELOW rule resolves within each page's own
        // RelativeLayout.
        p2.addRule(RelativeLayout.BELOW, r);
        metaView2.setEllipsize(3);
        metaView2.setSingleLine(true);
        include1.addView(metaView2, p2);
    }

    @Override
    protected void bindMetaList(BlockViewHolder holder, Block block, int height, ICardHelper iCardHelper) {
        // Replaces immediate meta binding: only the height is recorded here, and the metas are
        // bound when the scroll view prepares each page.
        setParentHeight((ViewHolder) holder, block, height, iCardHelper);
    }

    protected void setParentHeight(ViewHolder holder, Block block, int height, ICardHelper iCardHelper) {
        mParentHeight = height;
    }

    /**
     * index selects the meta from the block's list and index1 selects the page child (0 for top, 1
     * for bottom). The event is bound to that same child. The width comes from the scroll view's
     * layout params.
     */
    private void bindData(int index, int index1, int visibility, View itemView, ViewHolder viewHolder, ICardHelper iCardHelper) {
        Meta meta = mBlock.metaItemList.get(index);
        if (itemView != null && meta != null && itemView instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) itemView;
            // Visibility is always applied to child 1, the bottom meta, whichever child is being
            // bound. A VISIBLE pass therefore restores a bottom line hidden by an earlier odd
            // page.
            layout.getChildAt(1).setVisibility(visibility);
            int width = viewHolder.mScrollView.getLayoutParams().width;
            bindMeta(viewHolder, meta, (MetaView) layout.getChildAt(index1), width, mParentHeight, iCardHelper);
            bindElementEvent(viewHolder, layout.getChildAt(index1), meta);
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper iCardHelper) {
        // Both base signatures funnel into the typed overload by casting, so the holder must be
        // this class's ViewHolder.
        onBindViewData(rowViewHolder, (ViewHolder) blockViewHolder, iCardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder blockViewHolder, ICardHelper iCardHelper) {
        onBindViewData(rowViewHolder, (ViewHolder) blockViewHolder, iCardHelper);
    }

    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder viewHolder,final ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);

        final int metaCount = CollectionUtils.size(mBlock.metaItemList);
        // The page count is the ceiling of metaCount / 2. For example, 5 metas give 3 pages, 4
        // give 2 and 0 give 0.
        final int size = metaCount % 2 == 0 ? metaCount / 2 : metaCount / 2 + 1;
        viewHolder.mScrollView.setDataParmas(size);
        viewHolder.mScrollView.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {
            public void onPrepareItem(int position, View itemView) {
                // Page p shows metas 2p and 2p+1. With 5 metas, page 2 gets idx 4 and idxDvd 5.
                // Since 5 is not less than 5, only meta 4 is bound to the top, and the bottom is
                // set INVISIBLE so it still keeps its space.
                if (size > position) {
                    int idx = position * 2;
                    int idxDvd = idx + 1;
                    if (idxDvd < metaCount) {
                        bindData(idx, 0, View.VISIBLE, itemView, viewHolder, iCardHelper);
                        bindData(idxDvd, 1, View.VISIBLE, itemView, viewHolder, iCardHelper);
                    } else {
                        bindData(idx, 0, View.INVISIBLE, itemView, viewHolder, iCardHelper);
                    }
                }
            }
        });
        // Scrolling starts only after the page count and the callback are in place.
        viewHolder.mScrollView.startEffect();
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        private Animation anim_in;
        private Animation anim_out;

        public AutoScrollTextView mScrollView;
        public RelativeLayout mLayout1;
        public RelativeLayout mLayout2;

        public ViewHolder(View itemView) {
            super(itemView);
            // The two pages are found while still attached to the root, then removed from it so
            // they appear only through the scroll view.
            mScrollView = (AutoScrollTextView) findViewById(R.id.live_foretell_scroll_text);
            mLayout1 = (RelativeLayout) findViewById(R.id.live_foretell_layout1);
            mLayout2 = (RelativeLayout) findViewById(R.id.live_foretell_layout2);

            ((RelativeLayout)mRootView).removeView(mLayout1);
            ((RelativeLayout)mRootView).removeView(mLayout2);

            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(),
                    org.velreren.card.v3.R.anim.anim_in);
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(),
                    org.velreren.card.v3.R.anim.anim_out);

            mScrollView.setFirstView(mLayout1);
            mScrollView.setNextView(mLayout2);

            mScrollView.setAnim_in(anim_in);
            mScrollView.setAnim_out(anim_out);
            // Called last, after both pages and both animations are set on the scroll view.
            mScrollView.init();

        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
        }

        /**
         * Returning true asks the base holder to join the card event bus, which the handler below
         * needs in order to receive events.
         */
        @Override
        protected boolean isRegisterCardEventBus(){
            return true;
        }

        @Subscribe
        public void handleTextLoopMessage(final Block203MessageEvent event){
            // Null events and any action other than the two named strings are ignored.
            if(event != null){
                if("noticeLoopStart".equals(event.getAction())){
                    mScrollView.startEffect();
                } else if("noticeLoopStop".equals(event.getAction())){
                    mScrollView.stopEffect();
                }
            }
        }
    }
}
