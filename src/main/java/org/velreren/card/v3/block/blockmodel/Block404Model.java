/*
 * Extends the Block296Model video block. It sends every poster binding and every onBindViewData
 * overload to methods typed for its own ViewHolder. After the parent poster binding, a poster URL
 * that is not http or https is loaded as a file. That file is shrunk, blurred and darkened, then
 * set as the poster view's background. The ViewHolder lays a transparent mask over the video area,
 * and the mask gets the block's click and long-click events. Binding ends by setting the root
 * view's alpha from the block's "alpha" value.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.URLUtil;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.BitmapUtils;
import com.velreren.baselib.utils.calc.ColorUtil;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class Block404Model extends Block296Model {
    public Block404Model(AbsRowModel parent, CardLayout.CardRow parentRow, Block block, BlockParams modelParams) {
        super(parent, parentRow, block, modelParams);
    }

    @Override
    protected void bindPosterAndVideoArea(Block296Model.ViewHolder holder, Image image, ICardHelper mCardHelper) {
        // Both poster hooks, this one and bindPoster, end in bindBlurPoster, so the blur is added
        // whichever one the parent calls.
        bindBlurPoster((ViewHolder) holder, image, mCardHelper);
    }

    protected void bindBlurPoster(ViewHolder holder, Image image, ICardHelper mCardHelper) {
        super.bindPosterAndVideoArea(holder, image, mCardHelper);
        // Without video data only the parent's poster binding applies.
        if (mVideoData == null) {
            return;
        }
        String posterUrl = mVideoData.getPosterUrl();
        if (!StringUtils.isEmpty(posterUrl)) {
            if (!URLUtil.isHttpsUrl(posterUrl) && !URLUtil.isHttpUrl(posterUrl)) {
                holder.loadBlurBackground(holder.mPoster, "file://" + mVideoData.getPosterUrl());
            }
        }
    }

    @Override
    protected void bindBlockEvent(BlockViewHolder holder, Block block) {
        super.bindBlockEvent(holder, block);
        View maskView = ((ViewHolder) holder).maskView;
        // The mask covers the video area, so it gets the same click and long-click events as the
        // block; taps on it act like taps on the block.
        holder.bindEvent(maskView, this, block, getClickEvent(block), "click_event");
        holder.bindEvent(maskView, this, block, getLongClickEvent(block), "long_click_event");

    }

    @Override
    protected void bindPoster(AbsVideoBlockViewHolder holder, Image image, ICardHelper mCardHelper) {
        bindBlurPoster((ViewHolder) holder, image, mCardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block296Model.ViewHolder holder, ICardHelper mCardHelper) {
        // Each parent-typed overload casts and calls the ViewHolder-typed overload. The cast is
        // what makes Java pick that more specific method instead of calling this one again.
        onBindViewData(rowViewHolder, (ViewHolder) holder, mCardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper mCardHelper) {
        onBindViewData(rowViewHolder, (ViewHolder) blockViewHolder, mCardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, AbsVideoBlockViewHolder holder, ICardHelper mCardHelper) {
        onBindViewData(rowViewHolder, (ViewHolder) holder, mCardHelper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper mCardHelper) {
        super.onBindViewData(rowViewHolder, holder, mCardHelper);
        String alphaStr = mBlock.getVauleFromOther("alpha");
        float alpha = StringUtils.parseFloat(alphaStr, 1f);
        // The fallback passed is 1f, fully opaque.
        holder.mRootView.setAlpha(alpha);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends Block296Model.ViewHolder {

        View maskView;
        /**
         * Black at 15 percent alpha, computed once for each holder and used as the darkening mask
         * on blurred posters.
         */
        int blackAlpha15 = ColorUtil.alphaColor(0.15f, Color.BLACK);

        public ViewHolder(View rootView) {
            super(rootView);
            maskView = new View(rootView.getContext());
            maskView.setBackgroundColor(Color.TRANSPARENT);
            // -1 is MATCH_PARENT for both width and height, and the mask is added last so it draws
            // above the other children of videoArea.
            videoArea.addView(maskView, -1, -1);
        }

        private void loadBlurBackground(final View view, String url) {
            UrlBitmapFatcher.getInstance().loadBitmap(view.getContext(), url, new IQueryCallBack<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap result) {
                    // A null result, for example after a failed load, leaves the current
                    // background unchanged; the exception is not examined.
                    if (result != null) {
                        Drawable drawable = new BitmapDrawable(view.getContext().getResources(), result);
                        view.setBackgroundDrawable(drawable);
                    }
                }
            }, new UrlBitmapFatcher.IConvert<Bitmap>() {
                /*
                 * 模糊处理图片
                 */
                @Override
                public Bitmap convert(byte[] data) {
                    if (data == null) {
                        return null;
                    }
                    Bitmap bitmap = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), data);
                    if (bitmap == null) {
                        return null;
                    }
                    // Shrinks each side by 20 before blurring with radius 20, so a 1080x608 poster
                    // becomes 54x30. The background drawable stretches the small bitmap back to
                    // the view's size.
                    int nw = bitmap.getWidth() / 20;
                    int nh = bitmap.getHeight() / 20;
                    Bitmap blurBitmap = BitmapUtils.createBlurBitmap(Bitmap.createScaledBitmap(bitmap, nw, nh, false), 20);
                    BitmapUtils.addMask(blurBitmap, blackAlpha15);
                    return blurBitmap;
                }

            });
        }
    }
}
