/*
 * Renders a list-style card block with a title, subtitle, extra text, a variable row of tag labels
 * and the same kvPair-driven negative-feedback mask. Metas whose id is "tag" are split off at
 * construction. On each bind, setTags first sizes the holder's tag views, and the base bind fills
 * the standard meta views with the tags stripped out while bindTags fills the tag views. A
 * subtitle line limit is applied next, and the mask state is synced last. The mask shows while the
 * card's kvPair holds "1" under this block's block_id; ViewHolder432.addMaskView writes that flag
 * and cancelDislike removes it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.calc.BitmapUtils;
import com.velreren.baselib.utils.calc.ImageUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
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
import org.velreren.basecard.v3.utils.CardViewHelpler;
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

public class Block432Model extends BlockModel {
    /**
     * Tag metas in block order; the same Meta objects stay in mBlock.metaItemList until the first
     * meta bind removes them.
     */
    private List<Meta> tags = new ArrayList<>();
    private Block maskBlock = null;

    public Block432Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
        // The mask lookup logs and absorbs any failure, whereas findTagMetas iterates metaItemList
        // directly and needs it to be non-null.
        findMaskBlock();
        findTagMetas();
    }

    /**
     * Follows the first button's "blocks" data to the dislike block, whose "unlike" button (the
     * sole button, or the second of exactly two) carries the mask block list. Any failure is
     * logged and leaves maskBlock null.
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
                maskBlock = mask.get(0);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void findTagMetas() {
        List<Meta> tagMetas = new ArrayList<>();
        for (Meta meta : mBlock.metaItemList) {
            // Matching is on the exact id "tag"; metas with ids title, tag, tag, sub yield two
            // tags, kept in order.
            if ("tag".equals(meta.id)) {
                tagMetas.add(meta);
            }
        }
        tags = tagMetas;
    }

    /**
     * Flag "1" plus a resolved maskBlock attaches the mask, rebuilding it when the holder was last
     * masked for another block; any other value detaches an attached mask. A null kvPair is
     * replaced with an empty map and treated as unflagged.
     */
    private void handleMaskViewBinding(RowViewHolder holder, ViewHolder432 blockHolder) {
        RelativeLayout itemView = (RelativeLayout) blockHolder.itemView;

        Card card = CardDataUtils.getCard(holder.getCurrentModel());
        String cacheValue = null;
        if (card.kvPair != null) {
            cacheValue = card.kvPair.get(mBlock.block_id);
        } else {
            card.kvPair = new HashMap<>();
        }
        if (TextUtils.equals("1", cacheValue)) {
            try {
                if (maskBlock != null && (!blockHolder.maskAdded || blockHolder.mBlock != mBlock)) {
                    if (blockHolder.maskAdded) {
                        itemView.removeView(blockHolder.maskView);
                        blockHolder.maskAdded = false;
                    }
                    blockHolder.addMaskView(maskBlock, mBlock);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        } else if (blockHolder.maskAdded) {
            //cancel mask
            itemView.removeView(itemView.findViewById(R.id.layoutId_1));
            blockHolder.maskAdded = false;
        }
    }

    protected void bindMetaListWithTags(ViewHolder432 blockHolder, Block block, int rank, ICardHelper helper) {
        // Removes the tag metas from the block's own list so the base binding fills the title,
        // subtitle and extra views without the tags. This changes the block data, so later binds
        // remove nothing and rely on the tags field.
        block.metaItemList.removeAll(tags);
        super.bindMetaList(blockHolder, block, rank, helper);
        bindTags(blockHolder, rank, helper);
    }

    private void bindTags(ViewHolder432 blockHolder, int rank, ICardHelper helper) {
        // The root width is the width limit passed to each tag binding. Tag i goes to view i of
        // tagList, so setTags must already have created at least tags.size() views.
        int maxWidth = blockHolder.mRootView.getWidth();
        for (int i = 0; i < tags.size(); i++) {
            Meta meta = tags.get(i);
            MetaView metaView = blockHolder.tagList.get(i);
            bindMeta(blockHolder, meta, metaView, maxWidth, rank, helper);
        }
    }

    protected ViewHolder432 createHolder432(View view) {
        return new ViewHolder432(view);
    }

    @Override
    protected void bindMetaList(BlockViewHolder viewHolder, Block block, int rank, ICardHelper helper) {
        bindMetaListWithTags((ViewHolder432) viewHolder, block, rank, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, BlockViewHolder blockHolder, ICardHelper helper) {
        ViewHolder432 viewHolder = (ViewHolder432) blockHolder;
        onBindViewData(holder, viewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder blockHolder, ICardHelper helper) {
        ViewHolder432 viewHolder = (ViewHolder432) blockHolder;
        onBindViewData(holder, viewHolder, helper);
    }

    public void onBindViewData(RowViewHolder holder, ViewHolder432 viewHolder, ICardHelper helper) {
        // setTags must run before the base bind, since bindTags, reached through bindMetaList,
        // indexes tagList by tag position.
        viewHolder.setTags(tags);
        super.onBindViewData(holder, viewHolder, helper);
        // Runs after the text is bound, so the pre-draw check sees the title's new line count. The
        // mask is synced last, so when added it is the last child and draws over the bound
        // content.
        viewHolder.addTextLinesConstraint();
        handleMaskViewBinding(holder, viewHolder);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return createHolder432(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_432;
    }

    public static class ViewHolder432 extends ViewHolder {
        boolean maskAdded = false;
        Block mBlock;
        Block maskBlock;
        MetaView titleMeta;
        MetaView subtitleMeta;
        MetaView extraMeta;
        LinearLayout tagLayout;
        /**
         * Only grows: tag views are created on demand and extra ones hidden, never removed from
         * tagLayout.
         */
        List<MetaView> tagList = new ArrayList<>();
        ImageView bgImage;
        View maskView;

        public ViewHolder432(View itemView) {
            super(itemView);
            // R.id.meta1, meta3 and meta4 serve as title, subtitle and extra text, matching
            // onCreateMetaViewList, which also skips meta2.
            tagLayout = itemView.findViewById(R.id.layoutId_2);
            titleMeta = itemView.findViewById(R.id.meta1);
            subtitleMeta = itemView.findViewById(R.id.meta3);
            extraMeta = itemView.findViewById(R.id.meta4);
            bgImage = imageViewList.get(0);
            // Built through the overridable createMaskView; the null listener still marks the mask
            // clickable, so it absorbs taps meant for the block below.
            maskView = createMaskView();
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
            list.add((MetaView) findViewById(R.id.meta3));
            list.add((MetaView) findViewById(R.id.meta4));
            return list;
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            List<ButtonView> list = new ArrayList<>(1);
            list.add((ButtonView) findViewById(R.id.button));
            return list;
        }

        /**
         * Makes tagList at least as long as metaList. For example, 2 existing views and 4 tags add
         * 2 new views to tagLayout, while 3 views and 1 tag hide views 1 and 2. New views need an
         * Activity context, so itemView's context must be an Activity.
         */
        public void setTags(List<Meta> metaList) {
            int metaListSize = metaList.size();
            int tagListSize = tagList.size();

            //add tag views if needed
            if (metaListSize > tagListSize) {
                for (int i = 0; i < metaListSize - tagListSize; i++) {
                    MetaView metaView = CardViewHelpler.getMetaView((Activity) itemView.getContext());
                    tagLayout.addView(metaView);
                    tagList.add(metaView);
                }
            } else {
                //hide useless views
                for (int i = metaListSize; i < tagListSize; i++) {
                    ViewUtils.goneView(tagList.get(i));
                }
            }
        }

        public void addTextLinesConstraint() {
            // Checked at pre-draw, once the title has been laid out and its line count is real; a
            // title wrapping onto two or more lines limits the subtitle to one line. Returning
            // true lets the frame draw.
            titleMeta.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //subtitle max 1 line when the title wraps
                    if (titleMeta.getTextView().getLineCount() > 1) {
                        subtitleMeta.setMaxLines(1);
                    }
                    subtitleMeta.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        /**
         * Subclasses can override this to supply another mask view; it is inflated against
         * itemView for layout params but not attached.
         */
        protected View createMaskView() {
            return LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_mask_negative_feedback, (ViewGroup) itemView, false);
        }

        private void ensureBgHeight() {
            try {
                ViewTreeObserver vo = itemView.getViewTreeObserver();
                // Runs on global layout, when itemView's size is known. The mask is inset 10dp on
                // the left, right and bottom, so a 360x200dp item gives a 340x190dp mask.
                // removeOnGlobalLayoutListener exists only from API 16, so on older devices the
                // listener stays and resizes the mask on every layout.
                vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        lp.height = itemView.getHeight() - UIUtils.dip2px(10.0F);
                        lp.bottomMargin = UIUtils.dip2px(10.0F);
                        lp.width = itemView.getWidth() - UIUtils.dip2px(20.0F);
                        lp.leftMargin = UIUtils.dip2px(10.0F);
                        lp.rightMargin = UIUtils.dip2px(10.0F);
                        maskView.setLayoutParams(lp);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        /**
         * Overridable mask content binding. It expects at least one image, two metas (title,
         * content) and one button (cancel) in the mask block; otherwise get throws and the bind
         * caller logs it.
         */
        protected void bindMaskViews(QiyiDraweeView image, MetaView title, MetaView content, ButtonView cancel, AbsBlockModel blockModel, ICardHelper cardHelper, List<Image> imageList, List<Meta> metaList, List<Button> buttonList) {
            BlockRenderUtils.bindImage(blockModel, imageList.get(0), image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, cardHelper, false);
            BlockRenderUtils.bindIconText(blockModel, this, metaList.get(0), title, itemView.getWidth(), itemView.getHeight(), cardHelper, false);
            BlockRenderUtils.bindIconText(blockModel, this, metaList.get(1), content, itemView.getWidth(), itemView.getHeight(), cardHelper, false);
            BlockRenderUtils.bindIconText(blockModel, this, buttonList.get(0), cancel, itemView.getWidth(), itemView.getHeight(), cardHelper, false);
        }

        public void addMaskView(Block maskBlock, Block mBlock) {
            this.mBlock = mBlock;
            this.maskBlock = maskBlock;

            // Posted so the background snapshot comes after pending layout rather than during this
            // bind.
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

            List<Image> imageList = maskBlock.imageItemList;
            List<Meta> metaList = maskBlock.metaItemList;
            List<Button> buttonList = maskBlock.buttonItemList;

            bindMaskViews(image, title, content, cancel, blockModel, cardHelper, imageList, metaList, buttonList);

            // Only cancel gets the event binding; the other mask children receive null listeners,
            // which keeps them clickable so taps stop at the mask.
            BlockRenderUtils.bindElementEvent(blockModel, this, cancel, buttonList.get(0));

            title.setOnClickListener(null);
            content.setOnClickListener(null);
            image.setOnClickListener(null);
            ((ViewGroup) itemView).addView(maskView);

            // Called after addView, so the layout listener sizes the newly attached mask.
            ensureBgHeight();

            Card card = CardDataUtils.getCard(blockModel.getRowModel());
            // Recording the flag last means a failure above leaves it unset; the next bind with
            // the same block and maskAdded true keeps the mask as it is.
            card.kvPair.put(mBlock.block_id, "1");
            maskAdded = true;
        }

        /**
         * Undoes addMaskView: clears the flag, detaches the mask and resets maskAdded. It then
         * reports a click with the mask's first button event, tagged with block and rpage values,
         * and skips the report when the mask has no buttons.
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
            bundle.putString("block", "recommend_list");
            bundle.putString("rpage", "qy_home");
            CardV3PingbackHelper.sendClickPingback(itemView.getContext(), 0, maskBlock, maskBlock.buttonItemList.get(0).getClickEvent(), bundle);
        }

        /**
         * Snapshots bgImage on the calling thread, the UI thread when run from addMaskView's post.
         * On a pool thread it downsizes to one tenth per side (e.g. 720x400 to 72x40), blurs and
         * tints, then posts back to set the mask background, because views may only change on the
         * main thread. A null snapshot leaves the background unchanged.
         */
        public void loadBlurBackground() {
            final Bitmap sourceBitmap = ImageUtils.view2Bitmap(bgImage);
            Executors.newCachedThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bluredBitmap = null;
                    if (sourceBitmap != null) {
                        Bitmap sm = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 10, sourceBitmap.getHeight() / 10, false);
                        bluredBitmap = BitmapUtils.createBlurBitmap(sm, 20);
                        BitmapUtils.addMask(bluredBitmap, 0x331469A8);
                    }
                    if (bluredBitmap != null) {
                        final Bitmap fianleBluredBitmap = bluredBitmap;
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
    }
}
