/*
 * Binds a block with a poster, three metas and one button. It can also change the follower count
 * shown in the second-to-last meta. The holder registers the views by id in display order, and the
 * base BlockModel binds them. handleFollowerNum edits the meta text in place, so the new count
 * appears on the next bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block211Model extends BlockModel<Block211Model.ViewHolder> {

    public Block211Model(AbsRowModel model, CardLayout.CardRow row, Block blockData, BlockParams params) {
        super(model, row, blockData, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_211;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public void handleFollowerNum(boolean isAdd) {
        if (!CollectionUtils.isNullOrEmpty(mBlock.metaItemList)) {
            // The count sits in the second-to-last meta, so at least two metas are needed. Like
            // Block210Model, it splits on "人" and adjusts only a leading integer between 0 and
            // 9999. Example: "57人订阅" becomes "56人订阅" when removing.
            int fansIndex = mBlock.metaItemList.size() - 2;
            Meta follower = mBlock.metaItemList.get(fansIndex);
            if (!TextUtils.isEmpty(follower.text)) {
                String[] list = follower.text.split("人");
                if (StringUtils.isInteger(list[0])) {
                    int fanNum = StringUtils.parseInt(list[0], -1);
                    if (fanNum >= 0 && fanNum < 10000) {
                        if (isAdd) {
                            fanNum++;
                        } else {
                            fanNum--;
                        }
                        list[0] = String.valueOf(fanNum);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < list.length; i++) {
                            // "人" is put back between pieces but not after the last one.
                            sb.append((i == list.length - 1) ? list[i] : list[i] + "人");
                        }
                        follower.text = sb.toString();
                    }
                }
            }
        }
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // Three meta slots in display order, matching the meta1 to meta3 ids.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
            // One button, from the btn id.
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.btn));
        }

        @Override
        protected void initImages() {
            // One image, the poster.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

    }
}
