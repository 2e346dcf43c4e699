package org.velreren.basecard.v3.viewmodel.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;

public abstract class BlockModel<VH extends BlockModel.ViewHolder> extends AbsBlockModel<VH, BlockParams> {

    public BlockModel(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams extraParams) {
        super(rowModel, cardRow, mBlock, extraParams);
    }

    @Override
    protected void bindExtraParams(BlockParams extraParams) {
        super.bindExtraParams(extraParams);
    }

    /**
     * A null argument falls back to the block's first image. This returns "" when there is no
     * image or no show_control. 3D is checked first, so an image that is both 3D and panorama
     * gives "$3d$".
     */
    protected String getImageType(Image mImage) {
        if (mImage == null)
            mImage = CollectionUtils.getElement(mBlock.imageItemList, 0);
        String imageType = "";
        if (mImage != null && mImage.show_control != null) {
            if (mImage.show_control.is3DImage()) {
                imageType = "$3d$";
            } else if (mImage.show_control.isPanorama()) {
                imageType = "$360$";
            }
        }
        return imageType;
    }

    /**
     * 子类复写，提供布局id
     */
    @Override
    public int getLayoutId(Block block) {
        return 0;
    }

    @Override
    public void onBindViewData(RowViewHolder holder, VH viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, viewHolder, cardHelper);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesTool resourcesTool) {
        View view = onCreateView(parent, (ResourcesToolForPlugin) resourcesTool);
        return view != null ? view : super.onCreateView(parent, resourcesTool);
    }

    /**
     * Blocks that build their view in code with the plug-in form of the resources tool override
     * this. A ResourcesTool is a ResourcesToolForPlugin.
     */
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin tool) {
        return null;
    }

    /**
     * The block's speech (sound-wave) animation view, for blocks that have one; null otherwise.
     */
    protected com.airbnb.lottie.LottieAnimationView getSpeechView(VH holder) {
        return null;
    }

    /**
     * Hands the tool on to the plug-in form, which the player's card blocks override. A
     * ResourcesTool is a ResourcesToolForPlugin.
     */
    @Override
    public VH onCreateViewHolder(View view, ResourcesTool tool) {
        return onCreateViewHolder(view, (ResourcesToolForPlugin) tool);
    }

    /**
     * Blocks that build their holder from the plug-in form of the resources tool override this.
     */
    public VH onCreateViewHolder(View view, ResourcesToolForPlugin tool) {
        return null;
    }

    /**
     * block 对应的 view holder
     */
    public static abstract class ViewHolder extends BlockViewHolder {

        /**
         * Never called: the empty event is never posted. EventBus refuses a subscriber class that
         * has no subscriber method, and its indexes name this handler for this class.
         */
        @org.greenrobot.eventbus.Subscribe
        public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV3EmptyMessageEvent event) {
        }

        @org.greenrobot.eventbus.Subscribe
        public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent event) {
        }

        @org.greenrobot.eventbus.Subscribe
        public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYPlayerCardViewEmptyMessageEvent event) {
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder(View itemView, boolean adjustVisibility) {
            super(itemView, adjustVisibility);
        }

        public ViewHolder(View itemView, ResourcesTool resourcesTool) {
            super(itemView, resourcesTool);
        }

        /** A tool that is not a ResourcesTool leaves the card context's tool in place. */
        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesTool) {
            super(itemView, resourcesTool instanceof ResourcesTool ? (ResourcesTool) resourcesTool : null);
        }

        /**
         * The three create hooks delegate to the get*List methods. Those return null unless a
         * subclass overrides them to supply its own views.
         */
        @Override
        protected List<ImageView> onCreateImageViewList() {
            return getImageViewList();
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            return getMetaViewList();
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            return getButtonViewList();
        }

        /**
         * Default is no image views; subclasses override this to supply them.
         */
        protected List<ImageView> getImageViewList() {
            return null;
        }

        protected List<MetaView> getMetaViewList() {
            return null;
        }

        protected List<ButtonView> getButtonViewList() {
            return null;
        }
    }
}
