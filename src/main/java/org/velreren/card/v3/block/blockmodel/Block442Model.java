/*
 * Builds a block whose row layout puts two images against the right edge and two stacked text
 * metas on the left, then binds it through BlockModel with two additions. The first is a fixed
 * background drawable. The second hides the second image view when the second image item has an
 * empty URL. onCreateView assigns the ids img1, img2, meta1 and meta2, and the nested ViewHolder
 * finds views by those same ids, so the two must change together; the holder's list order sets the
 * indexes, with image 0 as img1 and image 1 as img2.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block442Model extends BlockModel {


    /**
     * Block442Model 构造方法
     * @param cardModelHolder 卡片数据模型
     * @param cardRow 卡片行布局
     * @param parentBlock 块级数据
     * @param blockRenderParams 块级布局参数
     */
    public Block442Model(AbsRowModel cardModelHolder, CardLayout.CardRow cardRow, Block parentBlock, BlockParams blockRenderParams) {
        super(cardModelHolder, cardRow, parentBlock, blockRenderParams);
    }

    /**
     * Single factory for the holder; onCreateViewHolder goes through it, so the casts to
     * ViewHolder in setBackground and bindImageList hold for every holder this model creates.
     */
    protected ViewHolder createBlockViewHolder(View view){
        return new ViewHolder(view);
    }

    @Override
    protected void setBackground(BlockViewHolder viewHolder, int position, Block block) {
        applyBackground((ViewHolder) viewHolder, position, block);
    }

    /**
     * Ignores position and block: every item of this type gets the same block_442_bg drawable on
     * its root view.
     */
    protected void applyBackground(ViewHolder viewHolder, int position, Block block) {
        viewHolder.mRootView.setBackgroundResource(R.drawable.block_442_bg);
    }

    @Override
    protected void bindImageList(BlockViewHolder holder, Block block, int position, ICardHelper helper) {
        bindImagesHidingEmpty((ViewHolder) holder, block, position, helper);
    }

    /**
     * Runs the normal image binding first, so the hiding below comes last. The check reads the
     * model's mBlock field, while the block argument only reaches the super call. Example: two
     * image items with the second URL empty make imageViewList.get(1), the img2 view, GONE; with
     * one item or a null list, img2 is left as the super call set it.
     */
    protected void bindImagesHidingEmpty(ViewHolder holder, Block block, int position, ICardHelper helper) {
        super.bindImageList(holder, block, position, helper);
        //若第二张图片无URL则隐藏掉
        if (mBlock.imageItemList != null
                && mBlock.imageItemList.size() >= 2) {
            Image image = mBlock.imageItemList.get(1);
            if (TextUtils.isEmpty(image.getUrl())) {
                ViewUtils.goneView(holder.imageViewList.get(1));
            }
        }
    }

    /**
     * 构建view对象
     * @param parent 父View
     * @param resourceTool 用于插件创建View的兼容工具
     */
    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {

        // The parent's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) parent.getContext();
        RelativeLayout.LayoutParams param = null;

        RelativeLayout baseLayout = CardViewHelpler.getRelativeRowLayout(activity);
        //图片在右
        QiyiDraweeView imgView1 = CardViewHelpler.getCardImageView(activity);
        imgView1.setId(R.id.img1);
        // The same size is used for every view below.
        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        baseLayout.addView(imgView1, param);

        QiyiDraweeView imgView2 = CardViewHelpler.getCardImageView(activity);
        imgView2.setId(R.id.img2);
        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        baseLayout.addView(imgView2, param);

        // meta1 has both LEFT_OF img1 and ALIGN_PARENT_LEFT, so it spans from the left edge up to
        // the first image and its text stays clear of the right-hand image.
        MetaView meta1 = CardViewHelpler.getMetaView(activity);
        meta1.setId(R.id.meta1);
        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.LEFT_OF, R.id.img1);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        baseLayout.addView(meta1, param);

        MetaView meta2 = CardViewHelpler.getMetaView(activity);
        meta2.setId(R.id.meta2);
        param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BELOW meta1 stacks the second meta under the first, and it repeats the same horizontal
        // rules so both lines share one width.
        param.addRule(RelativeLayout.BELOW, R.id.meta1);
        param.addRule(RelativeLayout.LEFT_OF, R.id.img1);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        baseLayout.addView(meta2, param);
        return baseLayout;
    }

    /**
     * 创建ViewHolder对象
     * @param itemView Block的根View
     */
    @Override
    protected BlockViewHolder onCreateViewHolder(View itemView) {
        return createBlockViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            // Order sets the index: imageViewList.get(0) is img1 and get(1) is img2, the view
            // bindImagesHidingEmpty hides.
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            return imageViewList;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            // meta1 is index 0 and meta2 index 1, matching the ids onCreateView gave them.
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
            return metaViewList;
        }
    }
}
