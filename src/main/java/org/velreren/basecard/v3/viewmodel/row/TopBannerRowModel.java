/*
 * Row model for a card's top banner. It builds block models from the banner's left, middle and
 * right block lists, keeps each side in its own list and all of them in the shared
 * mAbsBlockModelList, and stores their total in mBlockSize. onCreateView relies on these, so
 * createBlockModels must run first. A single left block falls back to the superclass row view. Any
 * other case places the three groups in a RelativeLayout, with left and right at the edges and
 * vertically centred, and the middle centred. The view holder listens on the card event bus for
 * background-alpha and skin events.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.BgColorUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 创建左、中、右三个区域的视图，把每个block视图放在相应的位置。
 */
public class TopBannerRowModel extends CommonRowModel<TopBannerRowModel.ViewHolder> {
    /**
     * A side list stays null while the banner has no blocks for that side. Once created it is only
     * appended to here.
     */
    protected List<AbsBlockModel> mLeftAbsBlockModelList;
    protected List<AbsBlockModel> mMidAbsBlockModelList;
    protected List<AbsBlockModel> mRightAbsBlockModelList;

    /**
     * Total of the three side lists. For example, 1 left, 0 middle and 2 right blocks give 3.
     */
    private int mBlockSize;

    public TopBannerRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory factory, int viewType, RowModelType rowType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardHolder, cardMode, factory, viewType, rowType, blockList, row);
    }

    @Override
    protected AbsBlockModel createBlockModel(Block block, int position) {
        // Delegates unchanged. Each per-side build calls it, so subclasses can override block
        // creation here.
        return super.createBlockModel(block, position);
    }

    @Override
    protected void createBlockModels() {
        // With no topBanner no models are built, and mBlockSize is recomputed from whatever the
        // side lists already hold.
        Card card = mCardHolder.getCard();
        if (card.topBanner != null) {
            if (!CollectionUtils.isNullOrEmpty(card.topBanner.leftBlockList)) {
                if (mLeftAbsBlockModelList == null) {
                    mLeftAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.leftBlockList, mLeftAbsBlockModelList);
            }
            if (!CollectionUtils.isNullOrEmpty(card.topBanner.middleBlockList)) {
                if (mMidAbsBlockModelList == null) {
                    mMidAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.middleBlockList, mMidAbsBlockModelList);
            }
            if (!CollectionUtils.isNullOrEmpty(card.topBanner.rightBlockList)) {
                if (mRightAbsBlockModelList == null) {
                    mRightAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.rightBlockList, mRightAbsBlockModelList);
            }
        }
        mBlockSize = CollectionUtils.size(mLeftAbsBlockModelList) + CollectionUtils.size(mMidAbsBlockModelList)
                + CollectionUtils.size(mRightAbsBlockModelList);
    }

    /**
     * Builds models for one side and adds each non-null model both to the shared list and to the
     * given side list. Calls run left, then middle, then right, so the shared list keeps that
     * order.
     */
    protected void createBlockModels(List<Block> blockList, List<AbsBlockModel> absBlockModels) {
        Block block;
        AbsBlockModel blockModel;
        // The side list was created before this call, so with no factory it exists but stays
        // empty.
        if (mFactory == null) {
            return;
        }
        for (int i = 0; i < blockList.size(); i++) {
            block = blockList.get(i);
            // The position is the index within this side's list, so each side starts again at 0.
            blockModel = createBlockModel(block, i);
            if (blockModel != null) {
                if (mAbsBlockModelList == null) {
                    mAbsBlockModelList = new ArrayList<>();
                }
                mAbsBlockModelList.add(blockModel);
                absBlockModels.add(blockModel);
            }
        }
    }

    /**
     * 根据传递过来的blockModelList，构建block
     *
     * @param blockModelList blockViewModel数据
     * @param rootView       根布局
     * @param parentView     父布局
     * @param holderBlocks   收集创建出的holder的列表
     */
    protected void createBlockViews(List<AbsBlockModel> blockModelList, View rootView, ViewGroup parentView, List<BlockViewHolder> holderBlocks) {
        if (CollectionUtils.isNullOrEmpty(blockModelList)) {
            return;
        }
        int count = blockModelList.size();
        AbsBlockModel blockViewModel = null;
        View blockView = null;
        BlockViewHolder holder = null;
        for (int i = 0; i < count; i++) {
            blockViewModel = blockModelList.get(i);
            // A block with a null view or a null holder is skipped. It is neither added to the
            // parent nor collected.
            blockView = blockViewModel.createView(parentView);
            if (blockView == null) {
                continue;
            }
            holder = blockViewModel.createViewHolder(blockView);
            if (holder == null) {
                continue;
            }
            // The id comes from the index within the list passed in, so blocks on different sides
            // at the same index get the same id.
            blockView.setId(ViewIdUtils.createBlockId(i));
            blockView.setTag(holder);

            holderBlocks.add(holder);
            parentView.addView(blockView);
        }

        // One holder list is shared by all three sides. Each call sets the tag again with that
        // same growing list, which ends up holding the holders of every side.
        if (!CollectionUtils.isNullOrEmpty(holderBlocks)) {
            ViewTagUtils.setBlockHolderListTag(rootView, holderBlocks);
        }
    }

    @Override
    public void dispatchOnBindViewData(TopBannerRowModel.ViewHolder holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
    }

    @Override
    protected int onCreateModelType() {
        // The type also depends on the combined block models, so banners with different block
        // layouts get different view types.
        return ViewTypeContainer.getViewType(null, mRowType, mBlockList, mRow, mAbsBlockModelList);
    }

    @Override
    public View onCreateView(ViewGroup parentView) {
        RelativeLayout rootView;
        RelativeLayout relativeLayout;
        LinearLayout blockLeft;
        LinearLayout blockMiddler;
        LinearLayout blockRight;

        List<BlockViewHolder> blockViewHolders = new ArrayList<>();

        // Only one left block and nothing else, as in 1+0+0: the shared list is replaced by the
        // left list and the standard row view is built. A single middle block, as in 0+1+0, takes
        // the three-area path instead.
        if (mBlockSize == 1 && mLeftAbsBlockModelList != null && mLeftAbsBlockModelList.size() == 1) {
            mAbsBlockModelList = mLeftAbsBlockModelList;
            return super.onCreateView(parentView);
        } else {
            Context context = parentView.getContext();

            // An outer RelativeLayout is the row root. It wraps a wrap_content RelativeLayout that
            // holds the three side containers, so the middle is centred within that inner layout.
            rootView = new RelativeLayout(context);
            relativeLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams relativeLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.setMargins(0, 0, 0, 0);
            rootView.addView(relativeLayout, relativeLayoutParams);

            //left
            RelativeLayout.LayoutParams layoutParamsLeft =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParamsLeft.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            blockLeft = new LinearLayout(context);
            relativeLayout.addView(blockLeft, layoutParamsLeft);
            createBlockViews(mLeftAbsBlockModelList, rootView, blockLeft, blockViewHolders);

            //middle
            RelativeLayout.LayoutParams layoutParamsMiddle =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsMiddle.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            blockMiddler = new LinearLayout(context);
            relativeLayout.addView(blockMiddler, layoutParamsMiddle);
            createBlockViews(mMidAbsBlockModelList, rootView, blockMiddler, blockViewHolders);

            //right
            RelativeLayout.LayoutParams layoutParamsRight =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParamsRight.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            blockRight = new LinearLayout(context);
            relativeLayout.addView(blockRight, layoutParamsRight);
            createBlockViews(mRightAbsBlockModelList, rootView, blockRight, blockViewHolders);
        }

        // Reached only on the three-area path. The default params from the parent are put on the
        // outer root.
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parentView);
        rootView.setLayoutParams(layoutParams);

        return rootView;
    }

    @Override
    public TopBannerRowModel.ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {
        public RelativeLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof RelativeLayout) {
                // root stays null when the item view is not a RelativeLayout.
                root = (RelativeLayout) itemView;
            }
        }

        /**
         * Returns true so the holder is registered on the card event bus, which both subscribers
         * below rely on.
         */
        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleChangeBgColor(ChangeBgColorMessageEvent eventMessage) {
            if (eventMessage == null) {
                return;
            }
            if (eventMessage.getAction().equals("ACTION_CHANGE_BG_ALPHA")) {
                if (mCurrentModel instanceof AbsRowModel) {
                    Card card = CardDataUtils.getCard((AbsRowModel) mCurrentModel);
                    if (card == null || card.page == null || card.page.pageBase == null) {
                        return;
                    }
                    String pageT = card.page.pageBase.page_t;
                    String pageSt = card.page.pageBase.page_st;
                    // The alpha change is limited to the holder whose list position and
                    // page_t/page_st match the event.
                    if (getListPosition() == eventMessage.getPosition()
                            && TextUtils.equals(pageT, eventMessage.getPageT())
                            && TextUtils.equals(pageSt, eventMessage.getPageSt())) {
                        int color = 0;
                        if (mCurrentModel instanceof CommonRowModel) {
                            //有背景Block
                            List<Block> blockList = ((CommonRowModel) mCurrentModel).getBlockData();
                            // A null or empty block list uses the row's mBackColor. A first block
                            // of type 53 ends the handler.
                            if (CollectionUtils.isNullOrEmpty(blockList) || blockList.get(0).block_type != 53) {
                                color = ((CommonRowModel) mCurrentModel).mBackColor;
                            } else {
                                return;//背景组件中backColor优先，不处理
                            }
                        }
                        BgColorUtils.setBgColorAlpha(mRootView, eventMessage.getAlpha(), color);
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSkinChange(SkinMessageEvent messageEvent) {
            if (messageEvent == null) {
                return;
            }
            // Skin events are handled only for AbsRowModelBlock models that CardDataUtils reports
            // as title bars.
            if (getCurrentModel() instanceof AbsRowModelBlock) {
                AbsRowModelBlock absRowModelBlock = (AbsRowModelBlock) getCurrentModel();
                //若非标题栏则不处理
                if (CardDataUtils.isTitleBar(absRowModelBlock)) {
                    // Putting the literal first means a null action matches neither branch and is
                    // ignored.
                    if ("CARD_APPLY_SKIN".equals(messageEvent.getAction())) {
                        absRowModelBlock.apply(this);
                    } else if ("CARD_CLEAR_SKIN".equals(messageEvent.getAction())) {
                        absRowModelBlock.unApply(this);
                    }
                }
            }
        }
    }
}
