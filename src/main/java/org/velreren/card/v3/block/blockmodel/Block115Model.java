/*
 * Lays out a block's meta items as tags in a TagFlowLayout. Each bind gives the layout a new
 * TagAdapter over the block's meta list. The adapter's getView builds a fresh MetaView for each
 * tag and binds it through the block model's bindMeta at wrap-content size. The context read from
 * the container during bind is kept in a model field, and getView uses it later to build the tag
 * views.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import com.velreren.video.speaker.view.flowlayout.FlowLayout;
import com.velreren.video.speaker.view.flowlayout.TagAdapter;
import com.velreren.video.speaker.view.flowlayout.TagFlowLayout;
import org.velreren.video.card.R;

public class Block115Model extends BlockModel<Block115Model.ViewHolder> {
    /**
     * Set on each bind from the tag container, and read by the adapter's getView whenever tag
     * views are built.
     */
    protected Context mContext;

    public Block115Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
    }

    @Override    public int getLayoutId(Block block) {
        return R.layout.block_type_115;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, final ViewHolder viewHolder, final ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // When the layout has no flow_layout view, the base binding is the only work done.
        if (null != viewHolder.mContainer) {
            mContext = viewHolder.mContainer.getContext();
            // When there is no block or no meta list, the previous block's tags are cleared.
            if (null == mBlock || null == mBlock.metaItemList) {
                viewHolder.mContainer.setAdapter(null);
                return;
            }
            // A new adapter is set on every bind, so tag views left over from a recycled holder
            // are never reused, and each getView call creates a new MetaView.
            viewHolder.mContainer.setAdapter(new TagAdapter<Meta>(mBlock.metaItemList) {
                @Override
                public View getView(FlowLayout parent, int position, Meta meta) {
                    MetaView metaView = new MetaView(mContext);
                    // Wrap-content on both sides makes each tag only as large as its own content.
                    bindMeta(viewHolder, meta, metaView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, iCardHelper);
                    return metaView;
                }
            });
        }
    }

    @Override
    public View onCreateView(ViewGroup root) {
        // Delegates unchanged to the base implementation.
        return super.onCreateView(root);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public TagFlowLayout mContainer;

        public ViewHolder(View rootView) {
            super(rootView);
            mContainer = (TagFlowLayout) findViewById(R.id.flow_layout);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            // ignore bind card metas which are of no use.
        }

        @Override
        protected void initButtons() {// ignore bind card buttons which are of no use.
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }
}
