/*
 * Binds a single meta view, built in code, that follows the app skin when its row is a title bar.
 * Binding a title-bar row and receiving a CARD_APPLY_SKIN event both recolor the meta text from
 * the active skin. CARD_CLEAR_SKIN rebinds the block from its data instead. The holder is
 * registered on the card event bus so it receives these events.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block6Model extends BlockModel<Block6Model.ViewHolder>{
    public Block6Model(AbsRowModel modelParent, CardLayout.CardRow cardRow, Block card, BlockParams blockModelParams) {
        super(modelParent, cardRow, card, blockModelParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public int getLayoutId(Block card) {
        return R.layout.block_type_6;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        // The skin color is set after the normal bind so that it is the last color applied, and
        // only for title-bar rows.
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        if(CardDataUtils.isTitleBar(getRowModel())) {
            apply(holder);
        }
    }

    /**
     * This does nothing unless a skin utility exists, a skin is in use and the holder is this
     * block's holder. In that case only the first meta view's text color changes.
     */
    @Override
    public void apply(AbsViewHolder holder){
        // 在初始化和刷新数据时，都应进行是否开启自适配版头的判断
        if (CardContext.getCardSkinUtil() != null && CardContext.getCardSkinUtil().isSkinInUse()
                && holder instanceof Block6Model.ViewHolder) {
            Block6Model.ViewHolder viewHolder = (Block6Model.ViewHolder)holder;

            List<MetaView> metaViewList = viewHolder.metaViewList;
            if (CollectionUtils.valid(metaViewList)) {
                MetaView metaView = metaViewList.get(0);
                if (metaView != null){
                    CardContext.getCardSkinUtil().setSkinTextColor(metaView.getTextView(),null);
                }
            }
        }
    }

    /**
     * Clearing the skin rebinds from block data with the shared CardHelper instance, which redraws
     * the meta with its own styling. Holders of other types are ignored.
     */
    @Override
    public void unApply(AbsViewHolder rowViewHolder) {
        if (rowViewHolder instanceof Block6Model.ViewHolder) {
            Block6Model.ViewHolder holder = (Block6Model.ViewHolder)rowViewHolder;
            onBindViewData(holder.getParentHolder(), holder, CardHelper.getInstance());
        }
    }

    /**
     * The view tree is built in code: a RelativeLayout holding one AutoIconSizeMetaView, whose id
     * meta1_layout is what initMetas looks up. getParams sizes it from the block width for
     * mPosition and places it using the left neighbour's id.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        Context mContext = parent.getContext();
        RelativeLayout view = new RelativeLayout(mContext);

        AutoIconSizeMetaView metaView = new AutoIconSizeMetaView(mContext);
        metaView.setId(R.id.meta1_layout);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.addView(metaView, layoutParam);

        view.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return view;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        /**
         * This block has no buttons or images.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));

        }

        /**
         * Only title-bar rows react, and actions other than apply and clear are ignored. Both
         * actions go through the model currently bound to this holder.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSkinChange(SkinMessageEvent msg){
            if(msg == null){
                return;
            }
            AbsBlockModel blockModel = getCurrentBlockModel();
            if(CardDataUtils.isTitleBar(blockModel.getRowModel())) {
                if ("CARD_APPLY_SKIN".equals(msg.getAction())) {
                    blockModel.apply(this);
                } else if ("CARD_CLEAR_SKIN".equals(msg.getAction())) {
                    blockModel.unApply(this);
                }
            }
        }

        /**
         * This opts the holder into the card event bus so that handleSkinChange receives events.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
    }
}
