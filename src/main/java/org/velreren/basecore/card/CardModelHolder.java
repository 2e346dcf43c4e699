/*
 * Ties one Card, or one CustomCard, to the ordered view models built for it, and lets a card whose
 * total_num exceeds card_shownum rotate through pages of its bItems. mIndex is the current page
 * and mDataSetCount is the page count. switchCardData advances mIndex cyclically and gives each
 * AbstractCardItem its slice of bItems, with separate paths for pads and phones. Pingback state is
 * a bitmask indexed by mIndex, so each page is reported once. The ads client is held through a
 * weak reference, and the result id is kept for IAdResultIdManager.
 */
package org.velreren.basecore.card;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.norvabex.ads.AdsClient;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.custom.CustomCard;
import org.velreren.basecore.card.tool.CardBuilder;
import com.velreren.video.speaker.galroto.v2.tool.IAdResultIdManager;
import org.velreren.basecore.card.tool.ICardBuilder;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;

public class CardModelHolder implements IAdResultIdManager {
    private WeakReference<AdsClient> adsClient;
    public AbsCardDataMgr mCardMgr;
    public Card mCard;
    protected CardMode mCardMode;
    public CustomCard mCustomCard;
    public int mIndex = 0;
    public LinkedList<AbstractCardModel> mModelList;
    public int mPlayerPosition = 0;
    /**
     * Number of pages; it stays 0 when total_num does not exceed card_shownum or card_shownum is
     * not positive.
     */
    private int mDataSetCount;
    private boolean mPadDataSetCountReady;
    /**
     * One bit per page: bit mIndex is set once that page has been reported. Java masks int shift
     * counts to 0–31.
     */
    private int mPingbackCache;
    private int resultId = -1;

    public CardModelHolder(Card card) {
        this(card, (LinkedList<AbstractCardModel>)null);
    }

    /**
     * The card must not be null, since its counts are read at once. Example: total_num 10 and
     * card_shownum 4 give 10 / 4 = 2 pages; the remainder is dropped.
     */
    public CardModelHolder(Card card, LinkedList<AbstractCardModel> modelList) {
        this.mCard = card;
        this.mModelList = modelList;
        if(this.mCard.total_num > this.mCard.card_shownum) {
            this.mIndex = 0;
            if(this.mCard.card_shownum > 0) {
                this.mDataSetCount = this.mCard.total_num / this.mCard.card_shownum;
            }
        }

    }

    public CardModelHolder(CustomCard customCard) {
        this(customCard, (LinkedList<AbstractCardModel>)null);
    }

    /**
     * mCard stays null here, so switchCardData and getRpage do nothing for custom cards.
     */
    public CardModelHolder(CustomCard customCard, LinkedList<AbstractCardModel> modelList) {
        this.mCustomCard = customCard;
        this.mModelList = modelList;
    }

    /**
     * This is the pad page count. When the card has a banner, the banner model's switch offset is
     * taken from both counts. Example: total 11, show 4, offset 1 gives 10 / 3 = 3 pages. A result
     * of 0 becomes -1.
     */
    private void iniDataSetCount(int banner_index) {
        if(this.mCard.total_num > this.mCard.card_shownum) {
            this.mIndex = 0;
            if(this.mCard.card_shownum > 0) {
                int totalNum = this.mCard.total_num;
                int showNum = this.mCard.card_shownum;
                if(this.mCard.has_banner && CollectionUtils.isValidIndex(this.mModelList, banner_index)) {
                    AbstractCardModel bannerModel = this.mModelList.get(banner_index);
                    int switchOffset = bannerModel.getSwitchOffset(this.mCard.show_type, this.mCard.subshow_type);
                    totalNum -= switchOffset;
                    showNum -= switchOffset;
                }

                this.mDataSetCount = totalNum / showNum;
                if(this.mDataSetCount == 0) {
                    this.mDataSetCount = -1;
                }
            }
        }

    }

    /**
     * firstItemIndex counts the models before the first AbstractCardItem, or all of them if there
     * is none. The page count is computed once, on the first switch, because it needs that index.
     */
    private void switchDataByPad() {
        int firstItemIndex = 0;
        Iterator<AbstractCardModel> iterator = this.mModelList.iterator();

        while(iterator.hasNext()) {
            AbstractCardModel model = iterator.next();
            if(model instanceof AbstractCardItem) {
                break;
            }

            ++firstItemIndex;
        }

        if(!this.mPadDataSetCountReady) {
            this.iniDataSetCount(firstItemIndex);
            this.mPadDataSetCountReady = true;
        }

        // With 3 pages, mIndex goes 0, 1, 2, 0.
        if(this.mIndex == this.mDataSetCount - 1) {
            this.mIndex = 0;
        } else {
            ++this.mIndex;
        }

        List<AbstractCardModel> models;
        // Covers the models from the first item to the end, leaving out a trailing footer; subList
        // is a view of mModelList.
        if(this.mModelList.get(this.mModelList.size() - 1) instanceof AbstractCardFooter) {
            models = this.mModelList.subList(firstItemIndex, this.mModelList.size() - 1);
        } else {
            models = this.mModelList.subList(firstItemIndex, this.mModelList.size());
        }


        int switchOffset;
        if(this.mCard.has_banner && CollectionUtils.isNotEmpty(models)) {
            switchOffset = models.get(0).getSwitchOffset(this.mCard.show_type, this.mCard.subshow_type);
        } else {
            switchOffset = 0;
        }

        // Page 0 starts just after the banner items, and each later page moves by the items shown
        // minus the banner. Example: card_shownum 4, offset 1, mIndex 2 give 2 * 3 + 1 = 7.
        int startIndex = this.mIndex * (this.mCard.card_shownum - switchOffset) + switchOffset;

        // i counts every model in the slice, not only items. Example: switchItemCount 3, i = 1 and
        // startIndex 7 give bItems 10 to 13. If a range falls outside bItems, that item keeps its
        // current data.
        for(int i = 0; i < models.size(); i++) {
            AbstractCardModel model = models.get(i);
            if(model instanceof AbstractCardItem) {
                AbstractCardItem item = (AbstractCardItem)model;
                int switchItemCount = item.getSwitchItemCount(this.mCard);
                int fromIndex = i * switchItemCount + startIndex;
                int toIndex = switchItemCount + fromIndex;
                if(fromIndex >= 0 && fromIndex <= this.mCard.bItems.size() - 1 && toIndex >= 0 && toIndex <= this.mCard.bItems.size()) {
                    LinkedList items = new LinkedList();
                    items.addAll(this.mCard.bItems.subList(fromIndex, toIndex));
                    // leading banner items are put in front, one per switched item
                    if(switchOffset > 0) {
                        --switchOffset;
                        items.addFirst(this.mCard.bItems.get(switchOffset));
                    }

                    item.switchData(items);
                }
            }
        }

    }

    /**
     * Creates the list on first use, so this works on a holder built with a null model list.
     */
    public void addModel(AbstractCardModel model) {
        if(this.mModelList == null) {
            this.mModelList = new LinkedList();
        }

        this.mModelList.add(model);
    }

    public AdsClient getAdsClient() {
        return this.adsClient == null?null:this.adsClient.get();
    }

    public CardMode getCardMode() {
        return this.mCardMode;
    }

    public int getMode() {
        return this.mCardMode != null?this.mCardMode.getMode():-1;
    }

    public List<AbstractCardModel> getModelList() {
        return this.mModelList;
    }

    /**
     * Tests the bit for the current page only.
     */
    public boolean getPingbackCache() {
        return (this.mPingbackCache&1 << this.mIndex) != 0;
    }

    @Override
    public int getResultId() {
        return this.resultId;
    }

    protected String getRpage() {
        if(this.mCard != null && this.mCard.page != null && this.mCard.page.statistics != null) {
            return this.mCard.page.statistics.rpage;
        }
        return null;
    }

    protected void handleSendPingback(String rpage) {
    }

    public void initialized() {
    }

    /**
     * Clears the current models first. A new list is built only with a CardBuilder and a non-null
     * card, after the builder is given the card and its data manager; otherwise the list stays
     * empty, or null if it was null.
     */
    public void reBuild(ICardBuilder cardBuilder) {
        if(this.mModelList != null) {
            this.mModelList.clear();
        }

        if(cardBuilder instanceof CardBuilder && this.mCard != null) {
            cardBuilder.setCardData(this.mCard);
            ((CardBuilder)cardBuilder).setCardMgr(this.mCard.getCardDataMgr());
            this.mModelList = ((CardBuilder)cardBuilder).build(this, this.mCard);
        }

    }

    /**
     * Removes only when the list has at least index + 1 models; otherwise the call is ignored.
     */
    public void removeItem(int index) {
        if(CollectionUtils.hasMinSize(this.mModelList, index + 1)) {
            this.mModelList.remove(index);
        }

    }

    public void removeItem(AbstractCardModel item) {
        if(item == null) {
            return;
        }
        this.mModelList.remove(item);
    }

    /**
     * Reports at most once per page and only when a page statistics rpage exists;
     * handleSendPingback is an empty hook for subclasses.
     */
    public final void sendCardShowPingBack() {
        String rpage = getRpage();
        if(rpage != null && !this.getPingbackCache()) {
            this.handleSendPingback(rpage);
            this.setPingbackCache(true);
        }
    }

    /**
     * A null client is ignored. The reference is replaced only when the client differs from the
     * one held, so the holder never keeps the client alive.
     */
    public void setAdsClient(AdsClient adsClient) {
        if(adsClient == null) {
            return;
        }

        if(this.adsClient == null || !adsClient.equals(this.adsClient.get())) {
            this.adsClient = new WeakReference(adsClient);
        }

    }

    public void setCardMgr(AbsCardDataMgr absCardDataMgr) {
        this.mCardMgr = absCardDataMgr;
    }

    public void setCardMode(CardMode cardMode) {
        this.mCardMode = cardMode;
    }

    public void setPingbackCache(boolean flag) {
        if(flag) {
            this.mPingbackCache |= 1 << this.mIndex;
        } else {
            this.mPingbackCache &= ~(1 << this.mIndex);
        }
    }

    @Override
    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    /**
     * On phones, each AbstractCardItem gets card_shownum / items.size() entries. Example:
     * card_shownum 6, 2 items, page 1 gives item 0 entries 6 to 9 and item 1 entries 9 to 12.
     * mModelList must not be null here.
     */
    public void switchCardData() {
        if(this.mCard != null) {
            if(org.velreren.context.utils.DeviceUtils.isPad()) {
                this.switchDataByPad();
            } else {
                if(this.mIndex == this.mDataSetCount - 1) {
                    this.mIndex = 0;
                } else {
                    ++this.mIndex;
                }

                ArrayList<AbstractCardItem> items = new ArrayList<>();

                for(AbstractCardModel model : this.mModelList) {
                    if(model instanceof AbstractCardItem) {
                        items.add((AbstractCardItem)model);
                    }
                }

                int countPerItem = this.mCard.card_shownum / items.size();

                for(int i = 0; i < items.size(); ++i) {
                    AbstractCardItem item = items.get(i);
                    int fromIndex = this.mIndex * this.mCard.card_shownum + i * countPerItem;
                    int toIndex = fromIndex + countPerItem;
                    if(fromIndex >= 0 && fromIndex <= this.mCard.bItems.size() - 1 && toIndex >= 0 && toIndex <= this.mCard.bItems.size()) {
                        item.switchData(this.mCard.bItems.subList(fromIndex, toIndex));
                    }
                }
            }
        }

    }

    @Override
    public String toString() {
        return this.mCard != null?this.mCard.toString():"";
    }
}
