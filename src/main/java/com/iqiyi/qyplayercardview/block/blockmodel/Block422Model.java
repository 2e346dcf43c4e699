/*
 * Shows block type 422 with one button and two meta views, and on each bind may send a show
 * pingback for a channel meta. onBindViewData lets BlockModel bind first. It then checks whether
 * the second meta item has class b422_m2. If so, it reports the block under half_ply with the
 * channelbv and c1 values read from the block's other data. onCreateViewHolder delegates to
 * buildViewHolder, which subclasses can override.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;

public class Block422Model extends BlockModel<Block422Model.ViewHolder>
{
    public Block422Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_422;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        if (!StringUtils.isEmpty(mBlock.metaItemList, 2) && TextUtils.equals(mBlock.metaItemList.get(1).item_class, "b422_m2")) {
            CardViewPingbackTool.sendChannelMetaShowPingback("half_ply", mBlock.getVauleFromOther("channelbv"), mBlock.getVauleFromOther("c1"));
        }
    }

    @Override
    protected Block422Model.ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    /**
     * Factory hook for onCreateViewHolder. Every holder made here gets true as its second
     * argument.
     */
    protected Block422Model.ViewHolder buildViewHolder(View view) {
        return new Block422Model.ViewHolder(view, true);
    }

    static public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView, boolean share) {
            super(convertView, share);
        }

        @Override
        protected List<ButtonView> getButtonViewList() {
            List<ButtonView> buttons = new ArrayList<>();
            buttons.add((ButtonView) findViewById(R.id.button1));
            return buttons;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            // Holds meta1 then meta2, a fresh list on each call.
            List<MetaView> metaViewList  = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            return metaViewList;
        }
    }
}
