/*
 * Binds block type 379 and adds a collapsible text to it. The last meta's text goes into an
 * ExpandTextView that shows one to four lines and sends a click pingback with rseat "preview_on"
 * when the user opens it. Both base onBindViewData overloads cast the holder to this class's
 * ViewHolder and forward to one typed overload. That overload runs the base bind before the expand
 * text is set up. createExpandTextViewHolder is the protected factory that supplies the holder, so
 * a subclass can substitute its own.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.widget.ExpandTextView;
import org.velreren.video.card.R;

public class Block379Model extends BlockModel {

    public Block379Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block data) {
        return R.layout.block_type_379;
    }


    @Override
    protected BlockViewHolder onCreateViewHolder(View convertView) {
        // Goes through the overridable factory rather than constructing the holder directly.
        return createExpandTextViewHolder(convertView);
    }

    /**
     * 创建一个支持文本展开缩放的viewholder
     */
    protected ViewHolder createExpandTextViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockViewHolder holder, ICardHelper adapter) {
        // The holder must be a Block379Model.ViewHolder, or this cast throws ClassCastException;
        // the same holds for the overload below.
        onBindViewData(rowHolder, (ViewHolder) holder, adapter);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockModel.ViewHolder holder, ICardHelper adapter) {
        onBindViewData(rowHolder, (ViewHolder) holder, adapter);
    }

    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper adapter) {
        // Base binding runs first; the expand text is configured afterwards.
        super.onBindViewData(rowHolder, holder, adapter);
        bindExpandText(holder);
    }

    private void bindExpandText(final ViewHolder holder) {
        // When the block has no metas or the layout lacks the expand view, this returns without
        // changing the view's visibility.
        if (mBlock != null && mBlock.metaItemList != null && !mBlock.metaItemList.isEmpty()
                && holder != null && holder.expandText != null) {
            ExpandTextView expandText = holder.expandText;
            int size = mBlock.metaItemList.size();
            // Uses the last meta, not a fixed index, e.g. with four metas it reads index 3.
            Meta meta = mBlock.metaItemList.get(size - 1);
            if (meta != null && !TextUtils.isEmpty(meta.text)) {

                // Width available to the text is the screen width minus 114dp converted to pixels.
                expandText.setContentWidth(ScreenUtils.getScreenWidth() - UIUtils.dip2px(114.0f));
                expandText.setMinShowLines(1);
                expandText.setMaxShowLines(4);
                expandText.setColor_ex(0xFFCCCCCC);
                expandText.setEnableClose(false);
                expandText.setCloseText(meta.text);
                expandText.setVisibility(View.VISIBLE);
                expandText.setOnSpanClickListener(new ExpandTextView.SpanClickListener() {
                    @Override
                    public void onSpanClick(View widget, boolean isOpen) {
                        //点击展开，发送点击pb
                        if (isOpen) {
                            Bundle extras = new Bundle();
                            extras.putString("rseat", "preview_on");
                            CardV3PingbackHelper.sendClickPingback(null, 0, mBlock, null, extras);
                        }
                    }
                });

            } else {
                // Hidden when the last meta is null or has empty text.
                expandText.setVisibility(View.GONE);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        ExpandTextView expandText;

        public ViewHolder(View itemView) {
            super(itemView, true);
            expandText = (ExpandTextView) itemView.findViewById(R.id.expand_text);
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            List<ButtonView> buttonViewList = new ArrayList<>();
            // Order matters: index 0 of the button list is the button2 view and index 1 is
            // button1.
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            return buttonViewList;
        }


        @Override
        protected List<ImageView> onCreateImageViewList() {
            List<ImageView> imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            return imageViewList;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            List<MetaView> metaViewList = new ArrayList<>();
            // Four meta views in layout order meta1 to meta4, matched by position to the block's
            // metas.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            return metaViewList;
        }
    }
}
