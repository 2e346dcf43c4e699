/*
 * Builds and binds a combined row that stacks one view holder per sub-row in a vertical
 * LinearLayout, inset 15dp on each side. onCreateView creates the child holders in mRowList order
 * and stores them on the root's ViewHolder. dispatchOnBindViewData later pairs models with those
 * holders by index, so the two lists must keep the same order. Each sub-row gets the screen width
 * minus the 30dp of side padding before it binds. The nested ViewHolder loads the row background
 * as a bitmap and shrinks images wider than the screen.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.calc.FloatUtils;
import com.velreren.baselib.utils.display.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class RoundRectCombinedRowModel extends CombinedRowModel<RoundRectCombinedRowModel.ViewHolder> {
    public RoundRectCombinedRowModel(CardModelHolder cardModelHolder, List rowList, ICardMode cardMode, int rowType, RowModelType rowModelType) {
        super(cardModelHolder, rowList, cardMode, rowType, rowModelType);
    }

    @Override
    public void dispatchOnBindViewData(RoundRectCombinedRowModel.ViewHolder holder, ICardHelper cardHelper) {
        //setPadding
        holder.mRootView.setPadding(ConfigUtils.dip2px(15), 0, ConfigUtils.dip2px(15), 0);
        setBackground(holder);
        setRowVisible(holder, mVisible);
        if (CollectionUtils.isNotEmpty(mRowList) && CollectionUtils.isNotEmpty(holder.subRowHolderList)) {
            // Pairing stops at the shorter list, so surplus models or holders are skipped rather
            // than indexed out of range; for example, 3 models and 2 holders bind only the first
            // two.
            int min = Math.min(mRowList.size(), holder.subRowHolderList.size());
            for (int i = 0; i < min; i++) {
                AbsRowModel subRowModel = mRowList.get(i);
                AbsViewHolder subViewHolder = holder.subRowHolderList.get(i);
                if (subRowModel != null && subViewHolder != null && subViewHolder instanceof RowViewHolder) {
                    // The width is set before binding so the sub-row lays out against the padded
                    // width; on a 1080px screen where 30dp is 90px, that is 990px.
                    subRowModel.setRowWidth(ScreenUtils.getWidth(CardContext.getContext()) - ConfigUtils.dip2px(30));
                    subViewHolder.setViewModel(subRowModel);
                    subRowModel.onBindViewData((RowViewHolder) subViewHolder, cardHelper);
                }
            }
        }
    }

    @Override
    public int getRowWidth(Context context) {
        return super.getRowWidth(context);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        LinearLayout rootView = new LinearLayout(parent.getContext());
        //Here hold itself
        RoundRectCombinedRowModel.ViewHolder viewHolder = new RoundRectCombinedRowModel.ViewHolder(rootView);
        rootView.setTag(viewHolder);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(generateDefaultLayoutParams(parent));
        if (CollectionUtils.isNotEmpty(mRowList)) {
            List<AbsViewHolder> viewHolderList = new ArrayList<>();
            for (AbsRowModel row : mRowList) {
                // The holders are appended in mRowList order, and dispatchOnBindViewData relies on
                // that order to match each holder with its model by index.
                viewHolderList.add(createRowModelViewHolder(rootView, row, viewHolder));
                viewHolder.subRowHolderList = viewHolderList;
            }
        }
        return rootView;
    }

    public static class ViewHolder extends CombinedRowModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setViewBackground(final View view, String bgUrl) {
            // The converter turns the downloaded bytes into the bitmap, then onResult applies it;
            // a null bitmap leaves the current background as it was.
            ImageLoader2.getInstance().load(view.getContext(), bgUrl,
                    new ResultCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception e, Bitmap bitmap) {
                            if (bitmap != null) {
                                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                            }
                        }
                    }, new ImageLoader2.Converter<Bitmap>() {

                        @Override
                        public Bitmap convert(byte[] data) {
                            Bitmap bitmap = ImageLoader2.decodeBitmap(CardContext.getContext(), data);
                            if (bitmap != null) {
                                int screenWith = ScreenUtils.getWidth(CardContext.getContext());
                                //边界压缩处理, bitmap宽度比屏幕大的时候,获取图片宽度=分辨率 , 高度慢慢变
                                int poster_width = bitmap.getWidth(), poster_height = bitmap.getHeight();
                                // Worked example: a 2160x400 image on a 1080px screen gives a
                                // ratio of 0.5 and so 1080x200; at density 2.5 the height becomes
                                // 0.5 * 400 * 2.5 / 3, about 166.
                                if (poster_width > screenWith) {
                                    float with_ratio = screenWith * (1.0f) / poster_width;
                                    //差异化密度  如果是3.v5的屏幕 则变成3的大小
                                    boolean is3_v5 = FloatUtils.floatsEqual(view.getContext().getResources().getDisplayMetrics().density, 2.5f);
                                    float target_height =
                                            is3_v5 ? with_ratio * poster_height * 2.5f / 3 : with_ratio * poster_height;
                                    // Filtering is on when scaling; images no wider than the
                                    // screen are returned exactly as decoded.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (poster_width * with_ratio), (int) target_height, true);
                                }
                            }
                            return bitmap;
                        }
                    });
        }
    }
}
