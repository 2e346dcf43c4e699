/*
 * Block model for a layout with a title, lead text and a button area, backed by block_type_105.
 * The framework calls onCreateViewHolder, which delegates to newViewHolder so that a subclass can
 * return its own holder type. The holder then supplies its three buttons to the base class through
 * getButtonViewList.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;

/**
 * 一级运营位——模块模板3—（图文）标题+导语+按钮区
 * ClassName: Block105Model
 *
 */
public class Block105Model extends BlockModel {
    public Block105Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View convertView) {
        return newViewHolder(convertView);
    }

    /**
     * Passes true as the second argument to the base ViewHolder constructor; what that flag
     * controls is decided by the base class.
     */
    protected ViewHolder newViewHolder(View convertView) {
        return new ViewHolder(convertView, true);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_105;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, boolean flag) {
            super(rootView, flag);
        }

        @Override
        protected List<ButtonView> getButtonViewList() {
            // A new list is built on every call. Its order follows the ids, so button1 is at index
            // 0 and button3 is at index 2.
            List<ButtonView> buttonViewList = new ArrayList<>();

            ButtonView button1 = (ButtonView) findViewById(R.id.button1);
            ButtonView button2 = (ButtonView) findViewById(R.id.button2);
            ButtonView button3 = (ButtonView) findViewById(R.id.button3);

            buttonViewList.add(button1);
            buttonViewList.add(button2);
            buttonViewList.add(button3);
            return buttonViewList;
        }

    }
}
