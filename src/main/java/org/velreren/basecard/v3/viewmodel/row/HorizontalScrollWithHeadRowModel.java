/*
 * Shows a horizontally scrolling row of blocks inside a layout that adds a top banner image and a
 * background image from the card data. Binding runs the base horizontal-scroll binding first, then
 * loads each image only when its URL is non-empty. With a background image URL, setBackground
 * passes 0 instead of mBackColor so no solid color is painted over it. A row with no blocks
 * creates no view at all.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

public class HorizontalScrollWithHeadRowModel extends HorizontalScrollRowModel<HorizontalScrollWithHeadRowModel.ViewHolder> {


    public HorizontalScrollWithHeadRowModel(CardModelHolder cardModelHolder, ICardMode cardMode,
                                      IBlockBuilderFactory blockBuilderFactory, int blockStyle, RowModelType rowModelType,
                                      List blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, blockStyle, rowModelType, blockList, row);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_horizontal_scroll_with_header;
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder vh, ICardHelper cardHelper) {
        super.onBindBlocksViewData(vh, cardHelper);
        if (mCard != null) {
            if (mCard.kvPair != null && !TextUtils.isEmpty(mCard.kvPair.get("oper_image_url"))) {
                // loadImage receives only the view, so the oper_image_url value reaches it through
                // the tag set just before.
                vh.mGifHeader.setTag(mCard.kvPair.get("oper_image_url"));
                ImageLoader.loadImage(vh.mGifHeader);
            }
            if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
                // 设置背景
                String url = mCard.show_control.background.getUrl();
                vh.mBackground.setTag(url);
                ImageLoader.loadImage(vh.mBackground);
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A null or empty mBlockList returns null instead of inflating the header layout.
        if (CollectionUtils.isNullOrEmpty(mBlockList)) {
            return null;
        }
        return createViewFromLayoutFile(parent, getViewLayoutId());
    }

    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    protected void setBackground(ViewHolder holder) {
        int color = mBackColor;
        // Example: with a non-empty show_control background URL the color is 0, the fully
        // transparent color int, whatever mBackColor holds; a missing card, show_control,
        // background or URL keeps mBackColor.
        if (mCard != null && mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            color = 0;
        }
        setRowBackground(holder, color);
    }


    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        QiyiDraweeView mGifHeader;
        QiyiDraweeView mBackground;
        public ViewHolder(View rootView) {
            super(rootView);
            // Stores a horizontal, non-reversed LinearLayoutManager in the inherited layoutManager
            // field and installs it, so the blocks lay out side by side.
            layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // The banner and background views are found by id in the header layout that
            // getViewLayoutId inflates.
            mGifHeader = (QiyiDraweeView) findViewById(R.id.top_banner);
            mBackground = (QiyiDraweeView) findViewById(R.id.focus_bg);
        }
    }
}
