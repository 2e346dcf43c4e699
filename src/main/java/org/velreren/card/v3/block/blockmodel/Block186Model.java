/*
 * Shows block type 186 with one image and two metas, and hides the first meta's icon once a skin
 * has been marked as clicked. The constructor reads the block's skinid and looks up a boolean in
 * shared preferences under SP_NEW_SKIN_IS_CLICKED plus that id. When the flag is true, it clears
 * the icon class and icon URL of the first meta before any view is bound. The preference is only
 * read here, never written.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class Block186Model extends BlockModel<Block186Model.ViewHolder> {
    
    /**
     * This is the key prefix, and the skin id is appended to it, so skinid "12" is looked up under
     * "SP_NEW_SKIN_IS_CLICK_12".
     */
    public final static String SP_NEW_SKIN_IS_CLICKED = "SP_NEW_SKIN_IS_CLICK_";
    
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_186;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img = (ImageView) findViewById(R.id.img);
            imageViewList.add(img);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            MetaView meta = (MetaView) findViewById(R.id.meta_layout);
            metaViewList.add(meta);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(meta1);
        }

    }

    public Block186Model(AbsRowModel parent, CardLayout.CardRow row, Block block,
                         BlockParams param) {
        super(parent, row, block, param);

        // If the block, its other map or its meta list is missing, the block data is left as it
        // came.
        if (block == null || block.other == null || block.metaItemList == null) {
            return;
        }
        String skinId = block.other.get("skinid");

        // TextUtils.isEmpty covers both a null and an empty skinid, so such blocks keep their
        // icon.
        if (TextUtils.isEmpty(skinId)) {
            return;
        }
        // The lookup defaults to false, so a skin with no stored flag keeps its icon.
        boolean isClicked = SharedPreferencesFactory.get(CardContext.getContext(),
                SP_NEW_SKIN_IS_CLICKED + skinId, false);
        if (isClicked && !block.metaItemList.isEmpty()) {
            //当前皮肤已点击过，不显示new标志
            Meta metaNew = block.metaItemList.get(0);
            // This edits the Meta object held inside the block, so the cleared icon stays on that
            // data for every later bind, not only this view.
            if (metaNew != null) {
                metaNew.icon_class = null;
                metaNew.setIconUrl(null);
            }
        }
    }
}
