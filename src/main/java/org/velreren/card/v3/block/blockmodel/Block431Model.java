/*
 * Renders a card block that can be covered by a negative-feedback mask, built from a block nested
 * inside its first button's click data. The constructor resolves the mask block once. Each bind
 * reads the card's kvPair map, where the value "1" under this block's block_id means the mask
 * should show, and adds or removes the holder's mask view to match. ViewHolder431.addMaskView
 * binds the mask content, attaches and sizes the view, starts a blurred background and writes the
 * flag; cancelDislike clears it again.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.calc.BitmapUtils;
import com.velreren.baselib.utils.calc.ImageUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block431Model extends BlockModel {
    /**
     * Mask content resolved once by findMaskBlock; when the data path is absent it stays null, and
     * no mask is ever added.
     */
    private Block maskBlock = null;

    public Block431Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
        findMaskBlock();
    }

    /**
     * Takes the "blocks" data of mBlock's first button click event and uses its first block as the
     * dislike block, then looks for an "unlike" button there. Only two shapes match: exactly one
     * button with id "unlike", or exactly two with "unlike" second. For example, buttons [share,
     * unlike] give count 2 and match, while three buttons match nothing. A missing list, a wrong
     * cast or an empty list throws, is logged below and leaves maskBlock null.
     */
    private void findMaskBlock() {
        try {
            List<Block> blocks = (List<Block>) mBlock.buttonItemList.get(0).getClickEvent().getData("blocks");
            Block disLike = blocks.get(0);
            int count = disLike.buttonItemList.size();
            List<Block> mask = null;
            if (count == 1 && "unlike".equals(disLike.buttonItemList.get(0).id)) {
                mask = (List<Block>) disLike.buttonItemList.get(0).getClickEvent().getData("blocks");
            } else if (count == 2 && "unlike".equals(disLike.buttonItemList.get(1).id)) {
                mask = (List<Block>) disLike.buttonItemList.get(1).getClickEvent().getData("blocks");
            }
            if (mask != null) {
                // Only the first block in the unlike button's "blocks" data becomes the mask.
                maskBlock = mask.get(0);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    protected ViewHolder431 createHolder431(View view) {
        return new ViewHolder431(view);
    }

    /**
     * Both framework overloads cast and forward to the typed overload; holders come from
     * createHolder431, so the cast holds for them.
     */
    @Override
    public void onBindViewData(RowViewHolder holder, BlockViewHolder blockHolder, ICardHelper helper) {
        ViewHolder431 viewHolder = (ViewHolder431) blockHolder;
        onBindViewData(holder, viewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder blockHolder, ICardHelper helper) {
        ViewHolder431 viewHolder = (ViewHolder431) blockHolder;
        onBindViewData(holder, viewHolder, helper);
    }

    public void onBindViewData(RowViewHolder holder, ViewHolder431 viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);

        RelativeLayout itemView = (RelativeLayout) viewHolder.itemView;

        Card card = CardDataUtils.getCard(holder.getCurrentModel());
        String cacheValue = null;
        // A missing kvPair leaves cacheValue null, so the block counts as unflagged, and is
        // replaced by an empty map so later writes of the flag into this card find a map.
        if (card.kvPair != null) {
            cacheValue = card.kvPair.get(mBlock.block_id);
        } else {
            card.kvPair = new HashMap<>();
        }
        // Only the exact string "1" counts as flagged. Any other value, including null, takes the
        // else branch, which detaches the mask from a holder that still shows one, for example
        // after cancelDislike or when the holder is reused for an unflagged block.
        if (TextUtils.equals("1", cacheValue)) {
            try {
                // Adds the mask when none is attached, or when this recycled holder built its mask
                // for a different block. For example, a holder masked for block A and now bound to
                // a flagged block B drops A's mask and rebuilds it from B. An attached mask for
                // the same block is left alone. Exceptions from mask binding are logged and
                // swallowed.
                if (maskBlock != null && (!viewHolder.maskAdded || viewHolder.mBlock != mBlock)) {
                    if (viewHolder.maskAdded) {
                        itemView.removeView(viewHolder.maskView);
                        viewHolder.maskAdded = false;
                    }
                    viewHolder.addMaskView(maskBlock, mBlock);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        } else if (viewHolder.maskAdded) {
            //cancel mask
            itemView.removeView(itemView.findViewById(R.id.layoutId_1));
            viewHolder.maskAdded = false;
        }
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return createHolder431(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_431;
    }

    public static class ViewHolder431 extends ViewHolder {
        /**
         * True while maskView is a child of itemView; the bind checks it so the same view is not
         * added twice.
         */
        boolean maskAdded = false;
        /**
         * Block the mask was last built for; compared by identity with the model's block to detect
         * holder reuse.
         */
        Block mBlock;
        Block maskBlock;
        QiyiDraweeView bgImage;
        View maskView;

        public ViewHolder431(View itemView) {
            super(itemView);
            bgImage = (QiyiDraweeView) imageViewList.get(0);
            // Inflated once per holder with attachToRoot false, so it stays detached until
            // addMaskView adds it, and the same view is reused across binds.
            maskView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_mask_negative_feedback, (ViewGroup) itemView, false);
            // setOnClickListener marks a view clickable even with a null listener, so taps on the
            // mask are consumed instead of reaching the block beneath.
            maskView.setOnClickListener(null);
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            List<ImageView> list = new ArrayList<>(1);
            list.add((ImageView) findViewById(R.id.img));
            return list;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            List<MetaView> list = new ArrayList<>(3);
            list.add((MetaView) findViewById(R.id.meta1));
            list.add((MetaView) findViewById(R.id.meta2));
            list.add((MetaView) findViewById(R.id.meta3));
            return list;
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            List<ButtonView> list = new ArrayList<>(1);
            list.add((ButtonView) findViewById(R.id.button));
            return list;
        }

        /**
         * Posting defers sizing until itemView is laid out and getHeight is meaningful. The mask
         * fills the width and is 10dp shorter, with a 10dp bottom margin; for example, a
         * 200dp-tall item gets a 190dp mask ending 10dp above its bottom.
         */
        private void ensureBgHeightAndImage() {
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    lp.height = itemView.getHeight() - UIUtils.dip2px(10.0F);
                    lp.bottomMargin = UIUtils.dip2px(10.0F);
                    maskView.setLayoutParams(lp);
                }
            });
        }

        private void loadBlurBackground() {
            // The snapshot is taken on the thread that runs the posted call from addMaskView, the
            // UI thread; the scaling and blurring run on a pool thread.
            final Bitmap sourceBitmap = ImageUtils.view2Bitmap(bgImage);
            Executors.newCachedThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bluredBitmap = null;
                    if (sourceBitmap != null) {
                        // Downscaling to a tenth per side before blurring, e.g. 720x400 to 72x40,
                        // cuts the pixels to blur about a hundredfold.
                        Bitmap sm = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 10, sourceBitmap.getHeight() / 10, false);
                        bluredBitmap = BitmapUtils.createBlurBitmap(sm, 20);
                        // Tints the blurred bitmap in place with a fixed colour before it is
                        // shown.
                        BitmapUtils.addMask(bluredBitmap, 0x331469A8);
                    }
                    if (bluredBitmap != null) {
                        final Bitmap fianleBluredBitmap = bluredBitmap;
                        // Views may only change on the main thread, so the background is set via
                        // maskView.post; a null snapshot skips the background entirely.
                        maskView.post(new Runnable() {
                            @Override
                            public void run() {
                                maskView.setBackgroundDrawable(new BitmapDrawable(itemView.getContext().getResources(), fianleBluredBitmap));
                            }
                        });
                    }
                }
            });
        }

        public void addMaskView(Block maskBlock, Block mBlock) {
            this.mBlock = mBlock;
            this.maskBlock = maskBlock;

            // Posted to bgImage's queue, so the snapshot is taken after pending layout work rather
            // than inside this bind.
            bgImage.post(new Runnable() {
                @Override
                public void run() {
                    loadBlurBackground();
                }
            });

            QiyiDraweeView image = maskView.findViewById(R.id.img_mask);
            MetaView title = maskView.findViewById(R.id.meta_title);
            MetaView content = maskView.findViewById(R.id.meta_content);
            ButtonView cancel = maskView.findViewById(R.id.btn_cancel);

            AbsBlockModel blockModel = getCurrentBlockModel();
            ICardHelper cardHelper = getAdapter().getCardHelper();

            // maskBlock needs at least one image, two metas and one button; fewer throws
            // IndexOutOfBoundsException, which the bind caller logs, leaving the mask unattached
            // and the flag unwritten.
            List<Image> imageList = maskBlock.imageItemList;
            List<Meta> metaList = maskBlock.metaItemList;
            List<Button> buttonList = maskBlock.buttonItemList;

            BlockRenderUtils.bindImage(blockModel, imageList.get(0),
                    image, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, cardHelper, false);
            BlockRenderUtils.bindIconText(blockModel, this,
                    metaList.get(0), title,
                    itemView.getWidth(), itemView.getHeight(),
                    cardHelper, false);
            BlockRenderUtils.bindIconText(blockModel, this,
                    metaList.get(1), content,
                    itemView.getWidth(), itemView.getHeight(),
                    cardHelper, false);
            BlockRenderUtils.bindIconText(blockModel, this,
                    buttonList.get(0), cancel,
                    itemView.getWidth(), itemView.getHeight(),
                    cardHelper, false);
            // Only the cancel button gets the block's event binding; title, content and image get
            // null listeners, which keeps them clickable so taps stop at the mask.
            BlockRenderUtils.bindElementEvent(blockModel, this, cancel, buttonList.get(0));

            title.setOnClickListener(null);
            content.setOnClickListener(null);
            image.setOnClickListener(null);
            ((ViewGroup) itemView).addView(maskView);

            try {
                ensureBgHeightAndImage();
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }

            Card card = CardDataUtils.getCard(blockModel.getRowModel());
            // Writing the flag last records it only once the mask is attached; the next bind then
            // sees "1" with the same block and maskAdded true, and leaves the mask as it is.
            card.kvPair.put(mBlock.block_id, "1");
            maskAdded = true;
        }

        /**
         * Reverses addMaskView: it clears the flag so later binds leave the block unmasked,
         * detaches the mask, then sends a click pingback for the mask's first button unless the
         * mask block has no buttons.
         */
        public void cancelDislike() {
            Card card = CardDataUtils.getCard(blockModel.getRowModel());
            card.kvPair.remove(mBlock.block_id);
            ((ViewGroup) itemView).removeView(maskView);
            maskAdded = false;

            if (CollectionUtils.isNullOrEmpty(maskBlock.buttonItemList)) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("block", "recommend_poster");
            bundle.putString("rpage", "qy_home");
            CardV3PingbackHelper.sendClickPingback(itemView.getContext(), 0, maskBlock, maskBlock.buttonItemList.get(0).getClickEvent(), bundle);
        }
    }
}
