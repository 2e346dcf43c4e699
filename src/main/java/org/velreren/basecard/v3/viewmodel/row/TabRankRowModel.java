/*
 * Row model for a tab rank row. On "alone" pages, and on tab_6/program_all pages when skinning is
 * on, it applies the card skin in place of normal row binding. Its view holder subscribes to the
 * card event bus and handles background-alpha events. The holder reacts only when the event's
 * position, page_t and page_st match its own row and card page. It then fades the root background
 * using the row's back color, unless the row's first block has type 53.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.ui.BgColorUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class TabRankRowModel extends CommonRowModel<TabRankRowModel.RowModelViewHolder> {

    public TabRankRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory factory, int viewType, RowModelType rowType, List blockList, CardLayout.CardRow row) {
        super(cardHolder, cardMode, factory, viewType, rowType, blockList, row);
    }

    @Override
    public void apply(AbsViewHolder holder) {
        // A null card, page or pageBase skips the page check and goes straight to normal binding.
        Card card = CardDataUtils.getCard(holder.getViewModel());
        if (card != null && card.page != null && card.page.pageBase != null) {
            String pageSt = card.page.pageBase.page_st;
            String pageT = card.page.pageBase.page_t;
            // On "alone" pages the skin is applied when a skin util is registered. On tab_6 / program_all it needs
            // mSkinEnabled and a skin util. In both cases the method returns without calling
            // super.apply.
            if ("alone".equals(pageSt) || ("tab_6".equals(pageSt) && "program_all".equals(pageT) && mSkinEnabled && CardContext.getCardSkinUtil() != null)) {
                // The "alone" test does not check for a skin util, so it is checked here. On an
                // "alone" page with no skin util, nothing is applied and the row is still not
                // bound.
                if (CardContext.getCardSkinUtil() != null) {
                    CardContext.getCardSkinUtil().applySkin(holder.mRootView);
                }
                return;
            }
        }
        super.apply(holder);
    }

    @Override
    public RowModelViewHolder onCreateViewHolder(View rootView) {
        // Returning this holder type is what brings the handleChangeBgColor subscriber into the
        // row.
        return new RowModelViewHolder(rootView);
    }

    public static class RowModelViewHolder extends CommonRowModel.ViewHolder {

        public RowModelViewHolder(View itemView) {
            super(itemView);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleChangeBgColor(ChangeBgColorMessageEvent eventMessage) {
            if (eventMessage == null) {
                return;
            }
            // Any action other than the alpha change is ignored.
            if (eventMessage.getAction().equals("ACTION_CHANGE_BG_ALPHA")) {
                if (mCurrentModel instanceof AbsRowModel) {
                    Card card = CardDataUtils.getCard((AbsRowModel) mCurrentModel);
                    if (card == null || card.page == null || card.page.pageBase == null) {
                        return;
                    }
                    String pageT = card.page.pageBase.page_t;
                    String pageSt = card.page.pageBase.page_st;
                    // Every registered holder receives the event. These three checks limit the
                    // change to the holder at the event's list position on the same page_t and
                    // page_st.
                    if (getListPosition() == eventMessage.getPosition()
                            && TextUtils.equals(pageT, eventMessage.getPageT())
                            && TextUtils.equals(pageSt, eventMessage.getPageSt())) {
                        // Stays 0 when the model is not a CommonRowModel, so the alpha is then
                        // applied with color 0.
                        int color = 0;
                        if (mCurrentModel instanceof CommonRowModel) {
                            //有背景Block
                            List<Block> blockList = ((CommonRowModel) mCurrentModel).getBlockData();
                            // A null or empty block list counts as having no background block, so
                            // the row's mBackColor is used.
                            if (CollectionUtils.isNullOrEmpty(blockList) || blockList.get(0).block_type != 53) {
                                color = ((CommonRowModel) mCurrentModel).mBackColor;
                            } else {
                                return;//背景组件中backColor优先，不处理
                            }
                        }
                        // Fades the root view's background to the event's alpha, using the color
                        // chosen above.
                        BgColorUtils.setBgColorAlpha(mRootView, eventMessage.getAlpha(), color);
                    }
                }
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            // Returns true so the holder is registered on the card event bus, which the subscriber
            // above depends on.
            return true;
        }
    }
}
