/*
 * Binds a subscribe-style block whose layout is chosen from flags in the block's other map, with
 * an optional blurred background and a VIP mark icon. On each bind the holder's background is
 * reset to the one captured at construction. If need_blur is set, the second image is then
 * downloaded, blurred, masked and installed as the root background. mBlurRequest names the latest
 * request, and a result is applied only while its callback is still that request, so a recycled
 * holder never keeps a blur from an earlier bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.calc.BitmapUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block236Model extends BlockSubscribeModel<Block236Model.ViewHolder> {

    public Block236Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams blockParams) {
        super(rowModel, card, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        // btn_align_left takes precedence: when both it and _isorderdl are 1, the _2 layout is
        // used.
        if (getBlock() != null && getBlock().other != null && "1".equals(getBlock().other.get("btn_align_left"))) {
            return R.layout.block_type_236_2;
        } else if (getBlock() != null && getBlock().other != null && "1".equals(getBlock().other.get("_isorderdl"))) {
            return R.layout.block_type_236_3;
        }
        return R.layout.block_type_236;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // Clearing the request and restoring the default background before binding stops a pending
        // or earlier blur from staying on a recycled holder.
        holder.mBlurRequest = null;
        holder.mRootView.setBackgroundDrawable(holder.mDefaultBackground);
        super.onBindViewData(rowViewHolder, holder, iCardHelper);

        // Requires need_blur equal to 1 and at least two image items, and the blur source is the
        // second image.
        if (getBlock().other != null && "1".equals(getBlock().other.get("need_blur")) && getBlock().imageItemList.size() > 1) {
            loadBlurBackground(holder, getBlock().imageItemList.get(1).url);
        }

        // The mark icon is handled only for the _isorderdl layout, and it is left as it was when
        // btn_vip_icon is absent.
        if (getBlock() != null && getBlock().other != null
                && "1".equals(getBlock().other.get("_isorderdl"))) {
            String marks = getBlock().other.get("btn_vip_icon");
            if (marks != null) {
                int size = mBlock.buttonItemList != null ? mBlock.buttonItemList.size() : 0;
                if (holder.btnMarkIcon != null) {
                    // Shown only with exactly four buttons and a non-empty value. The value is set
                    // as the tag that ImageLoader loads from.
                    if (size == 4 && !TextUtils.isEmpty(marks)) {
                        holder.btnMarkIcon.setVisibility(View.VISIBLE);
                        holder.btnMarkIcon.setTag(marks);
                        ImageLoader.loadImage(holder.btnMarkIcon);
                    } else {
                        holder.btnMarkIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void loadBlurBackground(final ViewHolder holder, String url) {
        final View view = holder.mRootView;
        IQueryCallBack<Bitmap> callBack = new IQueryCallBack<Bitmap>() {
            @Override
            public void onResult(Exception e, Bitmap bitmap) {
                // The identity check against the holder's latest request drops results from
                // superseded binds.
                if (bitmap != null && holder.mBlurRequest == this) {
                    view.setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), bitmap));
                }
            }
        };
        holder.mBlurRequest = callBack;
        UrlBitmapFatcher.getInstance().loadBitmap(view.getContext(), url, callBack, new UrlBitmapFatcher.IConvert<Bitmap>() {
            @Override
            public Bitmap convert(byte[] data) {
                Bitmap bitmap = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), data);
                if (bitmap == null) {
                    return null;
                }
                bitmap = BitmapUtils.createBlurBitmap(bitmap, 30);
                BitmapUtils.addMask(bitmap, 0x90000000);
                return bitmap;
            }
        });
    }

    public static class ViewHolder extends BlockSubscribeModel.ViewHolder {
        QiyiDraweeView btnMarkIcon;
        Drawable mDefaultBackground;
        // The latest blur request of this holder; older results are ignored.
        IQueryCallBack<Bitmap> mBlurRequest;

        public ViewHolder(View view) {
            super(view);
            // Captured before any binding, so each bind restores the layout's own background.
            mDefaultBackground = view.getBackground();
            btnMarkIcon = (QiyiDraweeView) findViewById(R.id.btn_mark_icon);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
            imageView = (ImageView) findViewById(R.id.img2);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(6);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
        }

        @Override
        protected void initButtons() {
            // Two buttons are added, button first and then button1.
            buttonViewList = new ArrayList<>(1);
            ButtonView button0 = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(button0);
            ButtonView button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

}
