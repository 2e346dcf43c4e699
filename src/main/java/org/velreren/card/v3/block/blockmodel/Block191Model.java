/*
 * Binds block type 191: one button, ten metas and two side containers whose horizontal padding
 * depends on the page the card sits on. onBindViewData walks from block to card, page and
 * pageBase. On the tennis_vip_home page it gives the left container left padding and the right
 * container right padding of 17 dp for page_st suggest, 33 dp for match, and 0 otherwise. The
 * holder is an inner class, so it holds a reference to its outer model.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * meta count:10 button count:1
 */
@SuppressWarnings("CanBeFinal")
public class Block191Model extends BlockModel<Block191Model.ViewHolder> {

    public Block191Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_191;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Starts at 0, so any page other than the two matched cases gets zero padding.
        int padding = 0;
        // When the card, page or page base is missing, padding is not touched and keeps whatever
        // value it had before.
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null
                && mBlock.card.page.pageBase != null) {
            PageBase pageBase = mBlock.card.page.pageBase;
            String page_t = pageBase.page_t;
            String page_st = pageBase.page_st;
            // For example, page_t tennis_vip_home with page_st match gives dip2px(33.0F). The same
            // page with any other page_st, or any other page_t, keeps 0.
            if ("tennis_vip_home".equals(page_t)) {
                if ("suggest".equals(page_st)) {
                    //父容器左右边距
                    padding = UIUtils.dip2px(17.0F);
                } else if ("match".equals(page_st)) {
                    padding = UIUtils.dip2px(33.0F);
                }
            }
            // Top and bottom are also written as 0. Both containers are always set inside this
            // branch, so a value from an earlier bind is replaced. Left padding goes only on the
            // left container and right padding only on the right one.
            holder.leftLayout.setPadding(padding, 0, 0, 0);
            holder.rightLayout.setPadding(0, 0, padding, 0);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * A non-static inner class, so each holder can reach its enclosing Block191Model. The two
     * containers are looked up once in the constructor, after super.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        LinearLayout leftLayout;
        RelativeLayout rightLayout;

        public ViewHolder(View view) {
            super(view);
            leftLayout = (LinearLayout) findViewById(R.id.left_layout);
            rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        }

        @Override
        protected void initButtons() {
            // The single button, button1, sits at index 0.
            buttonViewList = new ArrayList<>();
            ButtonView buttonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView);
        }

        /**
         * Left empty, so this block builds no image list.
         */
        @Override
        protected void initImages() {


        }

        @Override
        protected void initMetas() {
            // Metas go in as meta_time and meta_title, then meta_name1..meta_name8 at indices
            // 2..9.
            metaViewList = new ArrayList<>();
            MetaView meta1 = (MetaView) findViewById(R.id.meta_time);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta_title);
            metaViewList.add(meta2);
            MetaView meta_name1 = (MetaView) findViewById(R.id.meta_name1);
            metaViewList.add(meta_name1);
            MetaView meta_name2 = (MetaView) findViewById(R.id.meta_name2);
            metaViewList.add(meta_name2);
            MetaView meta_name3 = (MetaView) findViewById(R.id.meta_name3);
            metaViewList.add(meta_name3);
            MetaView meta_name4 = (MetaView) findViewById(R.id.meta_name4);
            metaViewList.add(meta_name4);
            MetaView meta_name5 = (MetaView) findViewById(R.id.meta_name5);
            metaViewList.add(meta_name5);
            MetaView meta_name6 = (MetaView) findViewById(R.id.meta_name6);
            metaViewList.add(meta_name6);
            MetaView meta_name7 = (MetaView) findViewById(R.id.meta_name7);
            metaViewList.add(meta_name7);
            MetaView meta_name8 = (MetaView) findViewById(R.id.meta_name8);
            metaViewList.add(meta_name8);
        }

    }
}
