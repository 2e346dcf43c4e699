/*
 * Re-centres the card's row after a video change, and hides or restores the ad rows built into the
 * card. A row counts as an ad when its first block has other["is_cupid"] equal to "1". Hiding
 * records those rows and their indexes in two parallel lists and posts a RefreshMessageEvent with
 * action 2. Showing again posts action 1 with the same lists, so the rows can return to their old
 * places. isRemoved makes hide and show alternate, and both onBuildEnd and event 18 drive this.
 */
package com.iqiyi.qyplayercardview.cardv3;

import com.iqiyi.qyplayercardview.event.IExternalEventConstants;
import com.iqiyi.qyplayercardview.event.RefreshMessageEvent;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedList;

import org.teldetix.video.player.CurrentADPlayStats;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecore.eventbus.MessageEventBusManager;

public class PortraitRecommendCardV3 extends PortraitPlayLogicCardV3 {
    /**
     * Rows removed as ads, in the same order as mRemoveIndex, so each model pairs with its former
     * index.
     */
    private LinkedList<AbsRowModel> mRemoveViewModels = new LinkedList<>();
    /**
     * Position each removed row had in mModelList when the scan ran.
     */
    private LinkedList<Integer> mRemoveIndex = new LinkedList<>();
    //是否移除过广告
    private boolean isRemoved;

    public PortraitRecommendCardV3(Card card, PageBase pageBase) {
        super(card, pageBase);
    }

    @Override
    public boolean onExternalEvent(int what, Object arg1) {
        super.onExternalEvent(what, arg1);
        switch (what) {
            case 4:
                //保持焦点
                if (mCard != null && arg1 instanceof IExternalEventConstants.VideoChangedEventData) {
                    AbstractCardDataMgr cardDataMgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(mCard.alias_name));
                    if (cardDataMgr != null) {
                        int position = cardDataMgr.getCurrentPosition();
                        if (position >= 0) {
                            CardEventBusManager.getInstance().post(
                                    new HorizontalScrollRowModelMessageEvent()
                                            .setPosition(position)
                                            .setAction("NOTIFY_CARD_DATA_CHANGE_AND_SCROLL")
                                    .setRelatedId(cardDataMgr.getCard().id)
                            );
                        }
                    }
                }
                break;
            case 18:
                // Event 18 carries a Boolean: true shows the ad rows and false hides them.
                showOrHiddenAd((Boolean) arg1);
                break;

        }
        return false;
    }

    @Override
    public void onBuildEnd() {
        // After the card is built, ads are shown unless the ad play state for this hashCode says
        // other ads are hidden.
        showOrHiddenAd(!CurrentADPlayStats.getInstance(hashCode).isHidenOtherAds());
    }

    /**
     * 显示或隐藏卡片中的内置广告行
     * @param isShow 是否显示广告
     */
    private void showOrHiddenAd(boolean isShow) {
        if (StringUtils.isEmpty(mModelList)) {
            return;
        }
        RefreshMessageEvent refreshMessageEvent = new RefreshMessageEvent();
        // A restore only follows a removal. The flag is cleared first, so a repeated show request
        // posts nothing new.
        if (isShow && isRemoved) {
            isRemoved = false;
            //需要重新添加的内置广告
            refreshMessageEvent.setAction(1);
            refreshMessageEvent.setRemoveIndex(mRemoveIndex);
            refreshMessageEvent.setRemoveViewModels(mRemoveViewModels);
        } else if (!isShow && !isRemoved) {
            if (!StringUtils.isEmpty(mModelList, 1)) {
                int index = -1;
                mRemoveViewModels.clear();
                mRemoveIndex.clear();
                Block block;
                for(AbsRowModel model: mModelList) {
                    // index counts every row, not only block rows, so it keeps the row's real
                    // position. For example, with rows [title, ad, normal, ad] the saved indexes
                    // are 1 and 3.
                    ++index;
                    if (model instanceof AbsRowModelBlock) {
                        // Only a row's first block decides whether the whole row is an ad.
                        block = (Block) ((AbsRowModelBlock)model).getBlockData().get(0);
                        if (block != null && block.other != null &&
                                !StringUtils.isEmpty(block.other.get("is_cupid")) && block.other.get("is_cupid").equals("1")) {
                            mRemoveViewModels.add(model);
                            mRemoveIndex.add(index);
                        }
                    }
                }
                isRemoved = true;
            }
            refreshMessageEvent.setAction(2);
            refreshMessageEvent.setRemoveViewModels(mRemoveViewModels);
        }
        //查找到了需要移除的内置广告
        if (!StringUtils.isEmpty(mRemoveViewModels, 1)) {
            MessageEventBusManager.getInstance().post(refreshMessageEvent);
        }
    }
}
