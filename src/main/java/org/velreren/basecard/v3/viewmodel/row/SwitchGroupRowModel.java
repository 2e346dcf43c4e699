/*
 * Row model for a switch group divider row. Before it handles a row message it resets the holder's
 * batch index to 0. It also picks the row background. When the card's kv value
 * "show_first_bg_image" is "1", only the first SwitchGroupRowModel in the holder's model list may
 * draw the card's show_control background image, and later ones use the superclass background. The
 * image loads asynchronously and is set on the root view only when a bitmap arrives.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.callback.ImageLoadCallback;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Switch组件的分割模块
 */
public class SwitchGroupRowModel extends CommonRowModel {
    public SwitchGroupRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory factory, int viewType, RowModelType rowType, List blockList, CardLayout.CardRow row) {
        super(cardHolder, cardMode, factory, viewType, rowType, blockList, row);
    }

    @Override
    public void beforeHandleMassage(CardModelHolder cardModelHolder, CardRowModelMessageEvent cardMessageEvent, HashMap paramsHolder) {
        super.beforeHandleMassage(cardModelHolder, cardMessageEvent, paramsHolder);
        // This runs after the superclass step, so the batch index is 0 whatever that step left in
        // it.
        cardModelHolder.setBatchIndex(0);
    }

    @Override
    protected void setBackground(final RowViewHolder viewHolder) {
        // Becomes true only when another SwitchGroupRowModel comes before this one in the model
        // list. In that case the card image is skipped.
        boolean isShowFirstBg = false;
        Card card = mCardHolder.getCard();
        if (card != null && "1".equals(card.getValueFromKv("show_first_bg_image"))
                && mCardHolder.getModelList() != null) {
            //卡的背景常亮只放到第一个switch 分割组件
            int currentIndex = mCardHolder.getModelList().indexOf(this);
            for (int i = 0; i < currentIndex; i++) {
                if (mCardHolder.getModelList().get(i) instanceof SwitchGroupRowModel) {
                    isShowFirstBg = true;
                    break;
                }
            }
        }
        // The image path needs the flag to be false and a non-empty background URL. Every other
        // case, including a null card, falls through to the superclass background.
        if (card != null && card.show_control != null && !isShowFirstBg
                && card.show_control.background != null && StringUtils.isNotEmpty(card.show_control.background.getUrl())) {
            String url = card.show_control.background.getUrl();
            ImageLoader2.getInstance().loadImage(viewHolder.mRootView.getContext(), url, new ImageLoadCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap result) {
                    // A failed load gives a null bitmap, and then the current background is kept.
                    if (result != null) {
                        viewHolder.mRootView.setBackgroundDrawable(new BitmapDrawable(viewHolder.mRootView.getContext().getResources(), result));
                    }
                }
            });
        } else {
            super.setBackground(viewHolder);
        }
    }
}
