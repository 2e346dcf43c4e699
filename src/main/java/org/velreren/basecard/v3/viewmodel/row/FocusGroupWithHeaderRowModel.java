/*
 * Shows a focus-group carousel row inside a layout that adds a header image and a background
 * image, both taken from the card data. The card is captured once from the model holder at
 * construction. Binding first runs the base carousel binding and then loads each of the two images
 * only when its URL is non-empty. When a background image URL is present, setBackground passes 0
 * instead of the plain row color, so no solid fill is painted over that image.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

public class FocusGroupWithHeaderRowModel extends FocusGroupRowModel<FocusGroupWithHeaderRowModel.ViewHolder> {


    private Card mCard;

    public FocusGroupWithHeaderRowModel(CardModelHolder cardModelHolder, ICardMode cardMode,
                          IBlockBuilderFactory blockBuilderFactory, int blockStyle, RowModelType rowModelType, List blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, blockStyle, rowModelType, blockList, row);
        // Cached for the life of the model; a null card skips all header and background loading
        // during binding and keeps mBackColor in setBackground.
        mCard = cardModelHolder.getCard();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_focus_group_with_header;
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder vh, ICardHelper cardHelper) {
        super.onBindBlocksViewData(vh, cardHelper);
        if (mCard != null) {
            if (mCard.kvPair != null && !TextUtils.isEmpty(mCard.kvPair.get("oper_image_url"))) {
                // loadImage is given only the view, so the URL reaches it through the view's tag,
                // which has to be set before the call.
                vh.mGifHeader.setTag(mCard.kvPair.get("oper_image_url"));
                ImageLoader.loadImage(vh.mGifHeader);
            }
            if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
                // 设置背景
                String url = mCard.show_control.background.getUrl();
                // Same tag-then-load order as the header: the background URL is placed on
                // mBackground before loadImage runs.
                vh.mBackground.setTag(url);
                ImageLoader.loadImage(vh.mBackground);
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    protected void setBackground(ViewHolder holder) {
        // Example: mBackColor 0xFFFFFFFF with a non-empty background URL yields 0, the fully
        // transparent color int; with no card, show_control, background or URL the row keeps
        // 0xFFFFFFFF.
        int color = mBackColor;
        if (mCard != null && mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            color = 0;
        }
        setRowBackground(holder, color);
    }

    public static class ViewHolder extends FocusGroupRowModel.ViewHolder {
        QiyiDraweeView mGifHeader;
        QiyiDraweeView mBackground;
        public ViewHolder(View rootView) {
            super(rootView);

            mGifHeader = (QiyiDraweeView) findViewById(R.id.header_gif);
            mBackground = (QiyiDraweeView) findViewById(R.id.focus_bg);
        }
    }
}
