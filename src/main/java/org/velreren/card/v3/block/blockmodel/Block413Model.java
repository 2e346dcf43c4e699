/*
 * Binds a block from layout block_type_413 with one icon, five buttons and four meta views, and
 * picks which metas to show by whether WeChat sharing is available. onCreateViewHolder stores the
 * ShareHelper result in the static isWeChat, and every later bind reads that shared value. With
 * WeChat, meta4 is hidden; without it, meta2 and meta3 are hidden and meta4 is shown. Before the
 * base binding runs, the first two buttons get a fixed bottom margin and bottom padding on their
 * text views.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewDetachedFromWindowListener;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.video.card.R;

/**
 * 类型 413
 */
public class Block413Model extends BlockModel<Block413Model.ViewHolder> {

    /**
     * Converted from 6.5dp to pixels once, when the class loads.
     */
    private static final int mBottomMargin = UIUtils.dip2px(6.5f);
    /**
     * Static and shared by all Block413 models; it holds the result of the most recent
     * onCreateViewHolder, not one taken at the bind in progress.
     */
    private static boolean isWeChat = true;

    public Block413Model(AbsRowModel card, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(card, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_413;
    }

    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder,
                               final ViewHolder viewHolder,
                               final ICardHelper cardHelper) {
        // Done before super.onBindViewData, so the base binding runs with the adjusted text
        // layout.
        updateBtnLayoutBottomMargin(viewHolder.button1);
        updateBtnLayoutBottomMargin(viewHolder.button2);

        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        if (isWeChat) {//微信可用时隐藏meta4
            viewHolder.goneView(viewHolder.meta4);
        } else {//否则隐藏meta2、meta3，显示meta4
            viewHolder.goneViews(viewHolder.meta2, viewHolder.meta3);
            viewHolder.visibileView(viewHolder.meta4);
        }
    }

    @Override
    public Block413Model.ViewHolder onCreateViewHolder(final View convertView) {
        isWeChat = ShareHelper.isWeChatEnable();
        return new Block413Model.ViewHolder(convertView);
    }

    private void initShareButton(final ViewHolder viewHolder) {
    }

    private void updateBtnLayoutBottomMargin(ButtonView button) {
        TextView textView = button.getTextView();
        // The cast assumes the text view's parent uses margin params; the same mBottomMargin is
        // used both as the text view's bottom margin and as its bottom padding.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.bottomMargin = mBottomMargin;
        button.getTextView().setPadding(0, 0, 0, mBottomMargin);

    }

    /**
     * Extends AbsVideoInteractiveViewHolder and keeps direct references to the views that the
     * model hides, shows or re-margins.
     */
    public static class ViewHolder extends AbsVideoInteractiveViewHolder implements IViewDetachedFromWindowListener {
        MetaView meta2;
        MetaView meta3;
        MetaView meta4;
        MetaView meta;
        ButtonView button1;
        ButtonView button2;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // This id comes from org.velreren.card.v3.R, not from the imported R.
            ImageView iv = (ImageView) findViewById(org.velreren.card.v3.R.id.icon);
            imageViewList.add(iv);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(5);
            // button1 and button2 are kept as fields because onBindViewData adjusts their margins;
            // the other three exist only in the list.
            button1 = (ButtonView) findViewById(R.id.btn1);
            button2 = (ButtonView) findViewById(R.id.btn2);
            ButtonView button3 = (ButtonView) findViewById(R.id.btn3);
            ButtonView button4 = (ButtonView) findViewById(R.id.btn4);
            ButtonView button5 = (ButtonView) findViewById(R.id.btn5);
            buttonViewList.add(button1);
            buttonViewList.add(button2);
            buttonViewList.add(button3);
            buttonViewList.add(button4);
            buttonViewList.add(button5);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            // List order is meta1, meta2, meta3, meta4; the capacity of 1 only sizes the starting
            // array, which grows as the four views are added.
            meta = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);
            meta4 = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(meta);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning false keeps this holder from registering with the card event bus.
            return false;
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder baseViewHolder) {

        }
    }

}
