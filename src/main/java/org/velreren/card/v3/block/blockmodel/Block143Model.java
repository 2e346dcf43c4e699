/*
 * Binds a block with one image, two metas and two buttons. onCreateViewHolder can reuse a holder
 * stored as the view's tag when the online-layout switch is on, but builds a new holder by view
 * lookup whenever shouldUseLocalLayout is true. Since isPassiveLoadLocalData starts as true, the
 * local path is taken unless the flag is changed. setViews lets a caller supply the child views
 * directly instead of looking them up.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.config.CardSwitch;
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

public class Block143Model extends BlockModel<Block143Model.ViewHolder> {
    private static final String ONLINE_LAYOUT_NAME = "block143";//在线布局文件名称
    /**
     * 是否被动加载本地数据，即ViewHolder构造时，一定要通过填充生成
     */
    protected boolean isPassiveLoadLocalData = true;

    public Block143Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_143;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder vh, ICardHelper iCardHelper) {
        super.onBindViewData(holder, vh, iCardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // The tag is read only when the online-layout switch is on; otherwise vh starts as null.
        ViewHolder vh = CardSwitch.loadOnlineLayout() ? (ViewHolder) convertView.getTag() : null;
        // This check runs after the tag read and replaces any tagged holder. Example: switch on
        // and passive flag true still gives a new holder; switch on and flag false returns the
        // tagged one, which may be null.
        if (shouldUseLocalLayout()) {
            //被动加载本地数据，即ViewHolder构造时，一定要通过填充生成
            vh = new ViewHolder(convertView, true);
        }
        return vh;
    }

    /**
     * 通过填充图层生成使用：本地布局（服务器设置'不适用在线图层' || 被动加载本地数据）
     */
    @SuppressWarnings("WeakerAccess")
    boolean shouldUseLocalLayout() {
        // True when the switch is off or the passive flag is set, so the tag path survives only
        // when both are false.
        return !CardSwitch.loadOnlineLayout() || isPassiveLoadLocalData;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ImageView image;
        public MetaView meta1;
        public MetaView meta2;
        public ButtonView button1;
        public ButtonView button2;

        public ViewHolder(View itemView, boolean needFindViewById) {
            // Passing true lets the base class resolve child views from itemView.
            super(itemView, needFindViewById);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);
            button2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(button2);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            image = (ImageView) findViewById(R.id.image1);
            imageViewList.add(image);
            metaViewList = new ArrayList<>(2);
            shadowMetaView(meta2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            shadowMetaView(meta1, meta2);

            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);

            buttonViewList = new ArrayList<>(2);
            buttonViewList.add(button1);
            buttonViewList.add(button2);
        }

        /**
         * 子类，可以按需设置block所有子控件
         */
        public void setViews(ImageView image, MetaView meta1, MetaView meta2, ButtonView button1,
                             ButtonView button2) {
            imageViewList = new ArrayList<>(1);
            imageViewList.add(image);

            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            shadowMetaView(meta1);
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add(button1);
            buttonViewList.add(button2);
        }
    }
}
