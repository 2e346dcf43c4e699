/*
 * Binds a block_type_30 block and then sets the root view's background from the block's "other"
 * map. In single-meta mode, it hides the third meta when the first meta is tall compared with the
 * cover image. That check is posted to the root view, so it runs after the current layout work has
 * been handled. The holder registers two images, one button and seven metas, in list order meta1
 * to meta7.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * Buttons-No:1 Images-No:2 Metas-No:7
 */
public class Block30Model extends BlockModel<Block30Model.ViewHolder> {

    public Block30Model(AbsRowModel row, CardLayout.CardRow cardRow,
                      Block block, BlockParams params) {
        super(row, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_30;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowHolder, holder, helper);

        // Transparent is used when the map is empty or has no background_color. Since
        // setBackgroundColor runs on each pass, a reused view does not keep a color set by an
        // earlier bind.
        int backgroundColor = Color.TRANSPARENT;
        if (!CollectionUtils.isNullOrEmpty(mBlock.other)) {
            //拿到此block的背景色
            String backColor = mBlock.other.get("background_color");
            if (!TextUtils.isEmpty(backColor)){
                // 处理时,忽略此颜色设置
                if ("ignore".equals(backColor)) {
                    // The value "ignore" returns early. The current background is left as it is,
                    // and the ip_single_meta check below is skipped too.
                    return;
                }
                // The value is parsed as given, without the '#' that Block2Model prepends, and 0
                // is passed as the second argument.
                backgroundColor = ColorUtil.parseColor(backColor, 0);
            }
        }
        holder.mRootView.setBackgroundColor(backgroundColor);

        if (!CollectionUtils.isNullOrEmpty(mBlock.other)) {
            String ip_single_meta = mBlock.other.get("ip_single_meta");
            // Only the exact string "1" turns on single-meta mode.
            if ("1".equals(ip_single_meta)) {
                // View heights are only known after layout, so the check is posted to the root
                // view's message queue instead of running now.
                holder.mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustMeta3ViewIfNecessary(holder);
                    }
                });
            }
        }
    }

    /**
     * Example: if meta1 is 60px high and the image is 120px, then 120 >= 120 and meta3 is hidden.
     * At 50px, 100 < 120 and meta3 is shown. A height of 0 always leaves meta3 visible.
     */
    private void adjustMeta3ViewIfNecessary(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Index 0 of the images is img. Index 2 of the metas is meta3_layout, which is the view
        // that gets hidden or shown.
        ImageView imageView = holder.imageViewList.get(0);
        MetaView meta0View = holder.metaViewList.get(0);
        MetaView meta2View = holder.metaViewList.get(2);
        int metaHeight = meta0View.getHeight();
        // 如果meta1的高度达到了封面高度的一半
        // 单个meta模式下，我们不显示meta3
        boolean shouldHideMeta3 = metaHeight > 0
                && metaHeight * 2 >= imageView.getHeight();
        meta2View.setVisibility(shouldHideMeta3 ? View.GONE : View.VISIBLE);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initImages() {
            // img is stored at index 0 and img1 at index 1.
            imageViewList = new ArrayList<>(1);
            ImageView imageView0 = (ImageView) findViewById(R.id.img);
            ImageView imageView1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView0);
            imageViewList.add(imageView1);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.btn);
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initMetas() {
            // The metas are added in order meta1_layout to meta7_layout. The height check above
            // relies on index 2 being meta3_layout.
            metaViewList = new ArrayList<>(7);
            MetaView meta0 = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(meta0);

            MetaView meta1 = (MetaView) findViewById(R.id.meta2_layout);
            metaViewList.add(meta1);

            MetaView meta2 = (MetaView) findViewById(R.id.meta3_layout);
            metaViewList.add(meta2);

            MetaView meta3 = (MetaView) findViewById(R.id.meta4_layout);
            metaViewList.add(meta3);

            MetaView meta4 = (MetaView) findViewById(R.id.meta5_layout);
            metaViewList.add(meta4);

            MetaView meta5 = (MetaView) findViewById(R.id.meta6_layout);
            metaViewList.add(meta5);

            MetaView meta6 = (MetaView) findViewById(R.id.meta7_layout);
            metaViewList.add(meta6);
        }
    }
}
