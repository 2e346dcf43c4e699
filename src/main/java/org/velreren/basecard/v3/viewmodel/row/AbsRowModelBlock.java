/*
 * Builds a row view model from a card's blocks. When the card carries ad data, empty ad blocks are
 * dropped first. The block builder factory then makes one block model per block, and the row
 * derives its hide index and RecyclerView view type from them. createBlockViews adds each model's
 * view to the row's group, gives it an id by position and stores the holders as a tag on the
 * group. Theme refresh, data-changed flags, layout requests and video lookup pass from the row to
 * its block models. switchData rebinds the existing models to a new block list without rebuilding
 * them.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.attribute.MarginStyle;
import com.velreren.qyui.style.unit.Spacing;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.ViewDetachedListener;
import org.velreren.basecard.common.viewmodel.AttachListener;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.IVisibleBlocksCollector;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.ISkinModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

/**
 * the blocks is showed in the row;
 */
public abstract class AbsRowModelBlock<VH extends RowViewHolder> extends AbsRowModel<VH> implements IVisibleBlocksCollector, ISkinModel {
    private static final String TAG = "AbsRowModelBlock";
    /**
     * the block model list which can be show
     */
    protected List<AbsBlockModel> mAbsBlockModelList;
    /**
     * the block which will be filtered, not show in this row
     */
    protected int mBlockHideIndex = -1;
    /**
     * 是否包含信息流插播的视频
     */
    protected boolean mHasVideo = false;

    /**
     * 是否为TitleBar
     */
    protected boolean mIsTitleBar = false;

    /**
     * 是否开启换肤功能
     */
    protected boolean mSkinEnabled = true;

    /**
     * 是否有空余的Ad模块
     */
    private boolean mHasEmptyAdBlock = false;

    /**
     * blocks included in the row
     */
    protected List<Block> mBlockList;
    /**
     * Row layout description, handed to the block builder factory and to each builder when block
     * models are created.
     */
    protected CardLayout.CardRow       mRow;
    protected IBlockBuilderFactory mFactory;

    /**
     * The order of steps matters. mRow and mFactory are set before createBlockModels, which
     * returns early without a factory. Margins are resolved before the block models are built,
     * because createBlockParams copies mRowPadding and mBlockMargin into each model's params. The
     * view type is computed last, because it depends on the block models.
     */
    public AbsRowModelBlock(CardModelHolder holder, ICardMode cardMode, IBlockBuilderFactory factory,
                            int layoutId, RowModelType rowType, List<Block> blockList, CardLayout.CardRow row) {
        super(holder, cardMode, layoutId, rowType);

        // For ad cards the block list is replaced by a filtered copy. mHasEmptyAdBlock records
        // whether any block was dropped: three blocks with one empty ad block give a count of 2
        // against 3, so it becomes true. A null or empty list comes back unchanged, so it stays
        // false.
        if (CupidDataUtils.hasCupidCard(holder.getCard())) {
            mHasAd = CupidDataUtils.entireCupidCard(holder.getCard());
            mBlockList = filterEmptyAdBlock(blockList);
            int count = CollectionUtils.size(mBlockList);
            mHasEmptyAdBlock = count != CollectionUtils.size(blockList);
        } else {
            mBlockList = blockList;
        }
        mRow = row;
        mFactory = factory;
        initMargin(row);
        initBackground(row);
        //create block models
        createBlockModels();
        //create block hide index
        initBlockHideIndex();
        //initial the row type
        mModelType = createModelType();
    }

    private int createModelType() {
        // A non-zero mModelType already set is kept; 0 means no type has been set yet, so one is
        // computed.
        return mModelType != 0 ? mModelType : onCreateModelType();
    }

    /**
     * 过滤掉没有广告信息的块
     */
    private static List<Block> filterEmptyAdBlock(List<Block> blockList) {
        // Returns a new list that keeps the non-empty blocks in their original order. A null or
        // empty input is returned as it is.
        if (blockList != null && blockList.size() > 0) {
            int size = blockList.size();
            List<Block> filtedBlockList = new ArrayList<>(size);
            for (Block block : blockList) {
                if (!CardDataUtils.isEmptyAdBlock(block)) {
                    filtedBlockList.add(block);
                }
            }
            return filtedBlockList;
        }
        return blockList;
    }

    @Override
    public void apply(AbsViewHolder holder) {
        // The skin is applied to the holder's root view only when skinning is enabled for this
        // row, a skin utility exists and it reports an active skin.
        if (mSkinEnabled && CardContext.getCardSkinUtil() != null && CardContext.getCardSkinUtil().isSkinActive()) {

            CardContext.getCardSkinUtil().applySkin(holder.mRootView);

        }
    }

    @Override
    public void unApply(AbsViewHolder holder) {
        // Undoing the skin means binding the row's data again through the shared CardHelper
        // instance. The cast assumes the holder is this row's VH type.
        dispatchOnBindViewData((VH) holder, CardHelper.getInstance());
    }

    /**
     * 判断Row中的模块是否有更新，有更新则刷新相关信息
     * @param cssStr css字符串
     * @return Theme是否有更新
     */
    @Override
    public boolean checkAndRefreshTheme(String cssStr) {
        // The card and every block model are refreshed only when the row's own theme changed. The
        // method still returns true in that case even if there is no card holder.
        if(super.checkAndRefreshTheme(cssStr)){
            //更新了Theme, 需要刷新其他的信息
            if(getCardHolder() != null && getModelHolder().getCard() != null){
                getCardHolder().getCard().checkAndRefreshTheme(cssStr);
                if(!CollectionUtils.isEmpty(mAbsBlockModelList)){
                    for(AbsBlockModel blockModel : mAbsBlockModelList){
                        blockModel.checkAndRefreshTheme(cssStr);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * create all block models for current row
     */
    protected void createBlockModels() {
        if (mFactory == null) {
            return;
        }
        List<Block> blockList = this.mBlockList;
        if (blockList == null) {
            return;
        }
        // mHasAd is sticky here: once any block is recognised as an ad block it stays true. A
        // block with no model is skipped, so model positions can fall behind block positions. Each
        // model is told the number of blocks, not the number of models. If no model is built,
        // mAbsBlockModelList stays null.
        int blockCount = blockList.size();
        for (int i = 0; i < blockCount; i++) {
            Block block = blockList.get(i);
            if (!mHasAd) {
                mHasAd = CupidDataUtils.isPriveMex(block);
            }
            AbsBlockModel blockModel = createBlockModel(block, i);
            if (blockModel != null) {
                if (mAbsBlockModelList == null) {
                    mAbsBlockModelList = new ArrayList<>();
                }
                blockModel.setRowBlockCount(blockCount);
                mAbsBlockModelList.add(blockModel);
            }
        }
    }

    protected AbsBlockModel createBlockModel(Block block, int blockIndex) {
        AbsBlockModel blockModel = null;
        IBlockBuilder blockBuilder;
        // Returns null when the block is null or the factory has no builder for this row, block
        // and card mode. Otherwise the builder gets this row as the block's parent, and the new
        // model gets its mark models from the factory's mark view builder.
        if (block != null && (blockBuilder = mFactory.getBlockBuilder(mRow, block, mCardMode)) != null) {
            blockModel = blockBuilder.build(this, mRow, block, createBlockParams(blockIndex));
            blockModel.initMarkModels(mFactory.getMarkViewBuilder());
        }
        return blockModel;
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
    }

    protected BlockParams createBlockParams(int blockIndex) {
        // Default params use the app name "CARD_BASE_NAME".
        return createBlockParams("CARD_BASE_NAME", blockIndex);
    }

    protected BlockParams createBlockParams(String appName, int blockIndex) {
        BlockParams params = new BlockParams(blockIndex);
        // leftBlockViewId is the id createBlockViews gives the view at the previous position; for
        // index 0 this is createBlockId(-1). These ids line up with createBlockViews, which
        // numbers by model-list position, only while createBlockModels skipped no block.
        int leftBlockId = ViewIdUtils.createBlockId(blockIndex - 1);
        params.rowPadding = mRowPadding;
        params.blockMargin = mBlockMargin;
        params.leftBlockViewId = leftBlockId;
        params.mAppName = appName;
        return params;
    }

    @Override
    public boolean displayMeasureSample() {
        // True as soon as any block model asks for a measure sample; the loop stops at the first
        // one.
        if (CollectionUtils.size(mAbsBlockModelList) > 0) {
            for (AbsBlockModel blockModel : mAbsBlockModelList) {
                if (blockModel.displayMeasureSample()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setModelDataChanged(boolean modelDataChanged) {
        // The flag is set on the row and then on every block model, so clearing it after a rebind
        // also clears it on the blocks.
        super.setModelDataChanged(modelDataChanged);
        setBlockModelDataChange(modelDataChanged);
    }

    private void setBlockModelDataChange(boolean modelDataChanged) {
        int blockModelCount = CollectionUtils.size(mAbsBlockModelList);
        AbsBlockModel blockModel;
        for (int i = 0; i < blockModelCount; i++) {
            blockModel = mAbsBlockModelList.get(i);
            blockModel.setModelDataChange(modelDataChanged);
        }
    }

    @Override
    public boolean isModelDataChanged() {
        // The row counts as changed if any block model changed, even when the row's own flag is
        // false.
        return isBlockModelDataChange() || super.isModelDataChanged();
    }

    protected boolean isBlockModelDataChange() {
        // With the CSS debug tool on, rows always report changed data, so every bind is treated as
        // fresh.
        if (CardContext.isCssDebugToolEnable()) {
            return true;
        }
        int blockModelCount = CollectionUtils.size(mAbsBlockModelList);
        AbsBlockModel blockModel;
        for (int i = 0; i < blockModelCount; i++) {
            blockModel = mAbsBlockModelList.get(i);
            if (blockModel.isModelDataChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * create view for each block, holder for each block
     */
    protected void createBlockViews(Context context, ViewGroup viewGroup) {
        if (CollectionUtils.isEmpty(mAbsBlockModelList)) {
            return;
        }
        List<BlockViewHolder> blockViewHolders = null;
        // A model that returns no view is skipped. A view whose holder is null is not given an id
        // or added to the group. The id comes from the model's position in the list, so a skipped
        // model leaves a gap in the ids.
        for (int index = 0; index < mAbsBlockModelList.size(); index++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(index);
            View blockView = blockModel.createView(viewGroup);
            if (blockView == null) {
                continue;
            }
            // only in debug mode, we add extra tag to block view!
            if (DebugLog.isDebug()) {
                // These tags carry the block's type, and the card's type and class when the block
                // has a card.
                blockView.setTag(R.id.block_type_tag_key, blockModel.getBlock().block_type);
                if (blockModel.getBlock().card != null) {
                    blockView.setTag(R.id.card_type_tag_key, blockModel.getBlock().card.card_Type);
                    blockView.setTag(R.id.card_class_tag_key, blockModel.getBlock().card.card_Class);
                }
            }
            BlockViewHolder holder = blockModel.createViewHolder(blockView);
            if (holder != null) {
                // The view is tagged with its holder, so code holding only the view can reach the
                // block's holder.
                int blockId = ViewIdUtils.createBlockId(index);
                blockView.setId(blockId);
                blockView.setTag(holder);
                if (blockViewHolders == null) {
                    blockViewHolders = new ArrayList<>();
                }
                blockViewHolders.add(holder);
                //the block view may be the group itself
                if (viewGroup != blockView) {
                    // When a block's view is the row group itself, it is not added to itself.
                    viewGroup.addView(blockView);
                }
            }
        }
        if (!CollectionUtils.isEmpty(blockViewHolders)) {
            // The holder list is stored on the group only when at least one block holder was made.
            ViewTagUtils.setBlockHolderListTag(viewGroup, blockViewHolders);
        }
    }

    @Override
    protected void initMargin(CardLayout.CardRow row) {
        // In debug mode only, if the superclass left no row padding and the row names a margin
        // style, that style's margin from the current theme becomes the row padding when it is
        // valid. The values used are then logged.
        super.initMargin(row);
        if (CardContext.isDebug()) {
            if (mRowPadding == null && mRow != null && mRow.getRowMarginStyle() != null) {
                StyleSet styleSet = theme != null ? theme.getStyleSetV2(mRow.getRowMarginStyle()) : null;
                MarginStyle marginStyle = styleSet != null ? styleSet.getMargin() : null;
                if (marginStyle != null && marginStyle.valid()) {
                    mRowPadding = (Spacing) marginStyle.getAttribute();
                }
                CardLog.d(TAG, "setRowPadding:", "\n mRowPadding:", mRowPadding,
                        "\n row.getRowMarginStyle():", mRow.getRowMarginStyle(),
                        "\n theme:", theme + "",
                        "\n getStyle:", styleSet,
                        "\n margin:", marginStyle,
                        "\n margin.valid():", marginStyle == null ? "none" : marginStyle.valid());
            }
        }
    }

    /**
     * 设置行一些自己特有的样式
     */
    @Override
    protected void setRowPadding(VH holder, Spacing rowPadding) {
        // The debug branch only logs diagnostics. Any exception raised while gathering them, for
        // example from a holder with no adapter, is swallowed so that logging cannot break
        // padding.
        super.setRowPadding(holder, rowPadding);
        if(CardContext.isDebug()) {
            if (rowPadding == null && mRow != null && mRow.getRowMarginStyle() != null) {
                StyleSet styleSet = null;
                try {
                    styleSet = theme != null ? theme.getStyleSetV2(mRow.getRowMarginStyle()) : null;
                    CardLog.d(TAG, "setRowPadding:",
                            "\n isSetOwnRowPadding:", isSetOwnRowPadding,
                            "\n row:", this,
                            "\n row.getRowMarginStyle():", mRow.getRowMarginStyle(),
                            "\n theme:", theme + "",
                            "\n getStyle:", styleSet,
                            "\n styleSet.getMargin():", styleSet != null ? styleSet.getMargin() : "none",
                            "\n CardSwitch.loadCssByPage():", CardFloatUtil.loadCssByPage(),
                            "\n  mModelType:", mModelType,
                            "\n viewHolder.getAdapter().indexOf(this):", holder.getAdapter().indexOf(this),
                            "\n ", mCardHolder != null ? mCardHolder.getModelList().indexOf(this) : "-1",
                            "\n mCardHolder:", mCardHolder,
                            "\n LayoutLoader.getBuiltInLayoutName():", LayoutLoader.getBuiltInLayoutName(),
                            "\n ThemeCenter.getInstance().getThemeMap():", ThemeCenter.getInstance().getThemeMap());
                } catch (Exception ex) {
                }
            }
        }
    }


    @Override
    public void dispatchOnBindViewData(VH holder, ICardHelper cardHelper) {
        // Title-bar rows apply the skin again after every bind, so data binding does not override
        // it.
        super.dispatchOnBindViewData(holder, cardHelper);
        if (mIsTitleBar) {
            apply(holder);
        }
    }
    @Override
    public boolean hasVideo() {
        return mHasVideo;
    }

    /**
     * The video data of the first block of the row that has a video.
     */
    @Override
    public CardVideoData getVideoData() {
        // Null models and models without video data are skipped; the first match in list order
        // wins.
        if (mAbsBlockModelList != null) {
            for (AbsBlockModel blockModel : mAbsBlockModelList) {
                if (blockModel != null && blockModel.getVideoData() != null) {
                    return blockModel.getVideoData();
                }
            }
        }
        return null;
    }

    /**
     * True when the constructor dropped at least one empty ad block from an ad card.
     */
    public boolean hasEmptyAdBlock() {
        return mHasEmptyAdBlock;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {
        //一旦设置过mHasVideo，直到row model创建下一次再重设该字段
        if (!mHasVideo) {
            this.mHasVideo = hasVideo;
        }
    }

    /**
     * init the block hide index, means the block index which will be hide in this row
     */
    protected void initBlockHideIndex() {
        // With models present, the hide index equals the model count, so no block is hidden.
        mBlockHideIndex = CollectionUtils.isEmpty(mAbsBlockModelList) ? 1 : mAbsBlockModelList.size();
    }

    protected int onCreateModelType() {
        // The view type is computed from the card, row type, block list, row layout and block
        // models. Rows that differ in any of these can get different RecyclerView types.
        return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList,
                mRow,
                mAbsBlockModelList);
    }

    /**
     * Returns the same list as getBlockList.
     */
    public List<Block> getBlockData() {
        return mBlockList;
    }

    public List<Block> getBlockList() {
        return mBlockList;
    }

    public List<AbsBlockModel> getBlockModelList() {
        return mAbsBlockModelList;
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // Returns every block model; mBlockHideIndex is not applied here.
        return mAbsBlockModelList;
    }

    @Override
    public void switchData(Context context, List<Block> newBlockList) {
        // The row and all its models are marked changed before the new data is applied, so the
        // adapter rebinds them.
        setModelDataChanged(true);
        mBlockList = newBlockList;

        // With no new blocks, the old models are left untouched and the hide index of 0 hides all
        // of them.
        if (CollectionUtils.isEmpty(newBlockList)) {
            mBlockHideIndex = 0; // hide all blocks!
            return;
        }
        int newBlockCount = newBlockList.size();

        // Only the first min(new blocks, models) models are rebound, and they get fresh mark
        // models. With 3 models and 2 new blocks, availableCount is 2, so the hide index is 2 and
        // the third model is hidden. With 5 new blocks the index is 3 and the two extra blocks
        // have no model.
        int availableCount = Math.min(newBlockCount, mAbsBlockModelList.size());
        if (availableCount < mAbsBlockModelList.size()) {
            mBlockHideIndex = availableCount;
        } else {
            mBlockHideIndex = mAbsBlockModelList.size();
        }
        for (int i = 0; i < availableCount; i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            blockModel.switchData(context, newBlockList.get(i));
            blockModel.initMarkModels(mFactory.getMarkViewBuilder());
        }
    }

    @Override
    public void requestLayout() {
        // The layout request goes to the row first and then to each block model.
        super.requestLayout();
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            for (AbsBlockModel blockModel : mAbsBlockModelList) {
                blockModel.requestLayout();
            }
        }
    }

    public boolean isTitleBar() {
        return mIsTitleBar;
    }

    /**
     * Title-bar rows apply the skin again on every bind (see dispatchOnBindViewData).
     */
    public void setTitleBar(boolean titleBar) {
        mIsTitleBar = titleBar;
    }

    /**
     * Turning this off stops apply from skinning the row.
     */
    public void setSkinEnable(boolean enable) {
        mSkinEnabled = enable;
    }

    /**
     * Row holder that forwards window attach and detach events to those of its block holders that
     * implement the matching listener.
     */
    public static class ViewHolder extends AbsBlockRowViewHolder implements ViewDetachedListener, AttachListener {

        /**
         * Never called: the empty event is never posted. EventBus refuses a subscriber class that
         * has no subscriber method, and its indexes name this handler for this class.
         */
        @org.greenrobot.eventbus.Subscribe
        public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent event) {
        }

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void onViewAttachedToWindow(CardEventSubscriber subscriber) {
            // If blockViewHolders is null, the size is 0 and nothing is forwarded.
            int count = CollectionUtils.size(blockViewHolders);
            for (int i = 0; i < count; i++) {
                BlockViewHolder holder = blockViewHolders.get(i);
                if (holder instanceof AttachListener) {
                    ((AttachListener) holder).onViewAttachedToWindow(subscriber);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(CardEventSubscriber subscriber) {
            // As with attach, only block holders that implement the listener receive the event.
            int count = CollectionUtils.size(blockViewHolders);
            for (int i = 0; i < count; i++) {
                BlockViewHolder holder = blockViewHolders.get(i);
                if (holder instanceof ViewDetachedListener) {
                    ((ViewDetachedListener) holder).onViewDetachedFromWindow(subscriber);
                }
            }
        }
    }
}
