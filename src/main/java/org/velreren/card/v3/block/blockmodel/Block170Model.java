/*
 * Renders block type 170 (one button, one image, three metas) and adjusts its look by page
 * context. The background step reads the page type from the row's PageBase to choose a root
 * height. It may also swap in a dedicated drawable when the card's kvPair flags it. Binding
 * recolors the first two metas from hex strings in the page's kvPair. The three onBindViewData
 * overloads all funnel into the holder-typed one, which runs the base binding before applying the
 * colors.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block170Model extends BlockModel {

    public Block170Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    protected void setBackground(BlockViewHolder holder, int position, Block block) {
        // The cast requires a holder created by onCreateViewHolder here; otherwise
        // ClassCastException is thrown.
        applyBackgroundAndHeight((ViewHolder) holder, position, block);
    }

    protected void applyBackgroundAndHeight(Block170Model.ViewHolder viewHolder, int position, Block block) {
        super.setBackground(viewHolder, position, block);
        PageBase pageBase = CardDataUtils.getPageBase(getRowModel());
        // A missing PageBase gives a null page_t, which falls into the 96dp branch below.
        String page_t = pageBase != null ? pageBase.page_t : null;
        // "vip_home" gets 72dp, and "live_center" keeps the height left by the base background.
        // Any other value, including null, gets 96dp.
        if ("vip_home".equals(page_t)) {
            ViewGroup.LayoutParams params = viewHolder.mRootView.getLayoutParams();
            params.height = UIUtils.dip2px(72f);
        } else if (!"live_center".equals(page_t)) {
            ViewGroup.LayoutParams params = viewHolder.mRootView.getLayoutParams();
            params.height = UIUtils.dip2px(96f);
        }
        // Only the exact string "1" switches the background; a missing key or any other value
        // leaves it alone. Because this runs after super.setBackground, the drawable replaces the
        // base background.
        if (mBlock != null && mBlock.card != null && mBlock.card.kvPair != null && "1".equals(mBlock.card.kvPair.get("read_color"))) {
            viewHolder.mRootView.setBackgroundResource(R.drawable.block_170_bg);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_170;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        // Both base-typed overloads cast and redirect here, so every binding path ends in the
        // colour step. A holder of another type throws ClassCastException.
        onBindViewData(rowViewHolder, (Block170Model.ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder holder, ICardHelper helper) {
        // Same redirect for the BlockViewHolder signature.
        onBindViewData(rowViewHolder, (Block170Model.ViewHolder) holder, helper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, Block170Model.ViewHolder holder, ICardHelper helper) {
        // The base binding runs first, so the text colours set below overwrite any colour it
        // applied to these metas.
        super.onBindViewData(rowViewHolder, holder, helper);
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null && mBlock.card.page.kvPair != null) {
            // heading_up_color styles metaView1 and heading_down_color styles metaView2; meta3 is
            // never recolored here.
            String meta1Color = mBlock.card.page.kvPair.heading_up_color;
            String meta2Color = mBlock.card.page.kvPair.heading_down_color;
            applyMetaSkin(holder.metaView1, meta1Color);
            applyMetaSkin(holder.metaView2, meta2Color);
        }
    }

    private void applyMetaSkin(MetaView metaView, String colorStr) {
        // A null or empty string leaves the current text colour untouched.
        if (!TextUtils.isEmpty(colorStr)) {
            // For example, "ff3300" becomes "#ff3300" before parsing, while "#ff3300" passes
            // through unchanged.
            colorStr = checkColorValue(colorStr);
            int metaColor = ColorUtil.parseColor(colorStr);
            metaView.getTextView().setTextColor(metaColor);
        }
    }

    private String checkColorValue(@NonNull String str) {
        return str.startsWith("#") ? str : "#" + str;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * These two views are kept in fields so colouring can reach them directly; they are also
         * added to metaViewList.
         */
        private MetaView metaView1;
        private MetaView metaView2;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.image);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // The add order gives meta1 index 0, meta2 index 1 and meta3 index 2.
            metaViewList = new ArrayList<>(3);
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView1);
            metaViewList.add(metaView2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta3);
        }
    }
}
