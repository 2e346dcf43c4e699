/*
 * Paints the row's background either with a slice of a shared group image or with a solid color.
 * setBackground chooses between them: when the card's show_control background has a URL,
 * setViewBackground loads that bitmap asynchronously and crops out the band that matches this
 * row's position among the card's models. Otherwise the row is colored with mBackColor, or its
 * background is cleared when the hosting window already paints that same color. The bitmap slice
 * is set as the background only from the load callback, so it can arrive after binding has
 * finished.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.IWindowStyle;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FoldSwitchRowModel extends CommonRowModel<FoldSwitchRowModel.ViewHolder> {
    private static String TAG = "FoldSwitchRowModel";
    /**
     * Pixel height of 12dp. It is an extra gap at the top of the group image that only the first
     * slice covers.
     */
    int gapSize = UIUtils.dip2px(12.0F);

    public FoldSwitchRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int showLines, RowModelType rowModelType, List<Block> list, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, showLines, rowModelType, list, row);
    }

    /**
     * Does nothing for a null view or bitmap. Exceptions from building or setting the drawable are
     * logged rather than thrown.
     */
    private void setBitmapBackground(View view, Bitmap newBitmap) {
        if (view == null) {
            return;
        }
        if (newBitmap == null) {
            return;
        }
        try {
            Drawable newDrawble = new BitmapDrawable(view.getResources(), newBitmap);
            view.setBackgroundDrawable(newDrawble);
        } catch (Exception ex) {
            DebugLog.e(TAG, ex.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void setBackground(FoldSwitchRowModel.ViewHolder holder) {
        // With no holder or an empty model list there is no position to slice by, so the current
        // background is left unchanged.
        if (mCardHolder == null || CollectionUtils.isNullOrEmpty(mCardHolder.getModelList())) {
            return;
        }

        Card card = mCardHolder.getCard();
        FoldSwitchRowModel rowModel = this;
        // Zero-based position of this row among the card's models. It is -1 when absent, which
        // makes setViewBackground use the whole image.
        final int index = mCardHolder.getModelList().indexOf(rowModel);
        // Number of bands the image is cut into: the sub-model count plus one.
        final int total = mCardHolder.getSubModelList().size() + 1;
        if (card.show_control != null && card.show_control.background != null && !TextUtils.isEmpty(card.show_control.background.getUrl())) {
            String url = card.show_control.background.getUrl();
            setViewBackground(holder.mRootView, url, index, total);
        } else {
            // When the window's background color already equals mBackColor, the row background is
            // cleared so the window shows through instead of being painted over with the same
            // color.
            if (holder != null && holder.mRootView != null && holder.mRootView.getContext() instanceof IWindowStyle && ((IWindowStyle) holder.mRootView.getContext()).getWindowBackgroundColor() == mBackColor) {
                holder.mRootView.setBackgroundDrawable(null);
                return;
            }
            setRowBackground(holder, mBackColor);
        }

    }

    protected void setViewBackground(final View view, String url, final int index, final int total) {
        UrlBitmapFatcher.getInstance().loadBitmap(view.getContext(), url, new IQueryCallBack<Bitmap>() {
            @Override
            public void onResult(Exception e, Bitmap bitmap) {

                // A failed load gives a null bitmap, and then the view keeps whatever background
                // it already had.
                if (bitmap != null) {
                    //根据分组背景按照单行高度拆分图片
                    if (index >= 0 && total > 0) {
                        // Example with a 612px-high image, a 12px gap and total 3: itemHeight is
                        // 200. Index 0 takes y 0 to 212. Index 1 takes y 212 to 412. Index 2 takes
                        // y 412 to 612, ending exactly at the image bottom.
                        int itemHeight = (bitmap.getHeight() - gapSize) / total;
                        int y = index == 0 ? 0 : index * itemHeight + gapSize;//起始点的纵坐标
                        int itemBackHeight = itemHeight + (index == 0 ? gapSize : 0);//背景高度
                        Bitmap bt = Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), itemBackHeight);
                        setBitmapBackground(view, bt);
                    } else {
                        // A negative index or a non-positive total falls back to the uncropped
                        // image.
                        setBitmapBackground(view, bitmap);
                    }
                }
            }
        }, UrlBitmapFatcher.DEFAULEBACKGROUNDBITMAPCONVERT);
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);

        }
    }
}
