/*
 * Keeps the flat list of view models that a card adapter shows, built from an ordered list of card
 * holders. mCardExtList holds the holders, mDataSource holds all their models concatenated in the
 * same order, and mDataMap maps each model back to its holder so that a visible position can be
 * turned into a card. setData and swapData replace everything, addData appends whole cards, and
 * addDataToCard merges extra models into a card that is already listed. Before a holder's models
 * are copied, it is rebuilt with the factory's builder if its card mode differs from the one given
 * to setCardMode. Pingback flags live on the holders and are set here as cards are reported.
 */
package org.velreren.basecore.card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.tool.CardListParser;
import org.velreren.basecore.card.tool.ICardBuilder;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;

public class CardAdapterDataHelper {
    public static final String TAG = "CardAdapterDataHelper";
    public static final String TAG2 = "CommonCardPageFragment";
    /**
     * Holders in display order; positions in mDataSource are found by summing the sizes of their
     * model lists, so the two lists must stay in step.
     */
    public List<CardModelHolder> mCardExtList = new ArrayList();
    public List<AbstractCardModel> mDataSource = new ArrayList();
    private CardListParser.CardBuilderFactory mBuilderFactory;
    /**
     * Maps each model in mDataSource to the holder that produced it; it is filled in
     * generateAdapterDataSource and addDataToCard and is read by getPingbackList.
     */
    private Map<AbstractCardModel, CardModelHolder> mDataMap = new HashMap();
    private CardMode mCardMode;

    /**
     * Rebuilds only when the holder's mode is not equal to the helper's mode (CardMode.equals
     * compares the flag bits), a builder factory is set, and the holder has a Card, so holders for
     * custom cards are left as they are. The builder is given the helper's mode before reBuild
     * replaces the holder's model list.
     */
    private void tryReBuildCardExt(CardModelHolder cardModelHolder) {
        if (cardModelHolder != null && !cardModelHolder.getCardMode().equals(this.mCardMode) && this.mBuilderFactory != null && cardModelHolder.mCard != null) {
            ICardBuilder builder = this.mBuilderFactory.getBuilder(cardModelHolder.mCard.show_type, cardModelHolder.mCard.subshow_type, this.mCardMode);
            if (builder != null) {
                builder.setCardMode(this.mCardMode);
                cardModelHolder.reBuild(builder);
            }
        }
    }

    /**
     * Appends holders and their models after the current ones without clearing mDataMap; a null or
     * empty list is ignored.
     */
    void addData(List<CardModelHolder> newData) {
        if (!CollectionUtils.isNullOrEmpty(newData)) {
            this.mCardExtList.addAll(newData);
            generateAdapterDataSource(false, newData);
        }
    }


    /**
     * For each incoming holder, finds the listed holder with the same card id and grows that card
     * in place, both in its own model list and in mDataSource. Incoming holders with no matching
     * id are dropped and are never added to mCardExtList. Every holder on both sides must have a
     * Card, because mCard.id is read without a check.
     */
    void addDataToCard(List<CardModelHolder> newData) {
        if (CollectionUtils.isNullOrEmpty(newData)) {
            CardLog.d(TAG2, "new data is null");
            return;
        }
        CardLog.d(TAG2, "new data size:", Integer.valueOf(newData.size()));
        for (int i = 0; i < newData.size(); i++) {
            String cardId = newData.get(i).mCard.id;
            CardLog.d(TAG2, "cardId:", cardId);
            CardModelHolder updateCard = null;
            CardLog.d(TAG2, "mCardExtList size:", Integer.valueOf(this.mCardExtList.size()));
            // After the loop this is the index just past the matched card's last model, which
            // holds only while mDataSource is still the plain concatenation of all holders' model
            // lists. Example: holders with 3 and 4 models, match on the second, gives 3 + 4 = 7.
            int startModelPosition = 0;
            Iterator<CardModelHolder> it = this.mCardExtList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CardModelHolder cardExt = it.next();
                CardLog.d(TAG2, "mCardExtList card id:", cardExt.mCard.id);
                if (cardExt.mCard.id.equals(cardId)) {
                    CardLog.d(TAG2, "in yes for:", Integer.valueOf(cardExt.mModelList.size()));
                    // The matched card's own count is added too, so the position lands after its
                    // models rather than before them.
                    startModelPosition += cardExt.mModelList.size();
                    updateCard = cardExt;
                    break;
                }
                CardLog.d(TAG2, "in no for:", Integer.valueOf(cardExt.mModelList.size()));
                startModelPosition += cardExt.mModelList.size();
            }
            CardLog.d(TAG2, "startModelPosition:", Integer.valueOf(startModelPosition));
            if (updateCard != null) {
                List<AbstractCardModel> newModelList = newData.get(i).mModelList;
                if (CollectionUtils.isNotEmpty(newModelList)) {
                    // A leading divider and then a leading header are stripped from the incoming
                    // list, which changes the caller's list. This keeps the appended models from
                    // repeating the top part of a card that is already shown.
                    if (newModelList.get(0) instanceof AbstractCardDivider) {
                        newModelList.remove(0);
                    }
                    if (!newModelList.isEmpty() && newModelList.get(0) instanceof AbstractCardHeader) {
                        newModelList.remove(0);
                    }
                    int newModelCount = newModelList.size();
                    CardLog.d(TAG2, "newModelCount:", Integer.valueOf(newModelCount));
                    if (newModelCount > 0) {
                        // The card's trailing footer is dropped so that the new models follow its
                        // last content model. No footer is added back after them.
                        if (updateCard.mModelList.get(updateCard.mModelList.size() - 1) instanceof AbstractCardFooter) {
                            updateCard.mModelList.remove(updateCard.mModelList.size() - 1);
                        }
                        updateCard.mModelList.addAll(newModelList);
                        // All models of the card are mapped again, including the ones already
                        // mapped; putting the same pair twice does no harm.
                        for (AbstractCardModel model : updateCard.mModelList) {
                            this.mDataMap.put(model, updateCard);
                        }
                        // the new models go after the card's last model, which is dropped if it is a footer
                        if (this.mDataSource.get(startModelPosition - 1) instanceof AbstractCardFooter) {
                            startModelPosition--;
                            this.mDataSource.remove(startModelPosition);
                        }
                        // Example: with startModelPosition 7 and a footer at index 6, the footer
                        // is removed and the new models are inserted at index 6.
                        this.mDataSource.addAll(startModelPosition, newModelList);
                    }
                }
            }
        }
    }

    /**
     * An out-of-range position is ignored, and a position equal to the size appends. The model
     * goes into no holder and into no entry of mDataMap, so getPingbackList skips it.
     */
    void addModel(int position, AbstractCardModel model) {
        if (position >= 0 && position <= this.mDataSource.size()) {
            this.mDataSource.add(position, model);
        }
    }

    /**
     * With reset, the flat list and the map are cleared but mCardExtList is not; setData and
     * swapData refill it themselves. Each holder is rebuilt before its models are read, so the
     * rebuilt list is the one copied. Null holders and holders with a null model list add nothing.
     * The collected models are appended in a single addAll.
     */
    public void generateAdapterDataSource(boolean reset, List<CardModelHolder> newData) {
        List<AbstractCardModel> models = new ArrayList<>();
        if (reset) {
            this.mDataSource.clear();
            this.mDataMap.clear();
        }
        for (CardModelHolder cardModelHolder : newData) {
            tryReBuildCardExt(cardModelHolder);
            if (!(cardModelHolder == null || cardModelHolder.mModelList == null)) {
                models.addAll(cardModelHolder.mModelList);
                for (AbstractCardModel model : cardModelHolder.mModelList) {
                    this.mDataMap.put(model, cardModelHolder);
                }
            }
        }
        this.mDataSource.addAll(models);
    }

    int getCount() {
        return this.mDataSource.size();
    }

    public List<AbstractCardModel> getDataSource() {
        return this.mDataSource;
    }

    public AbstractCardModel getItem(int position) {
        return this.mDataSource.get(position);
    }

    /**
     * The view type is the model's own mModelType.
     */
    int getItemViewType(int position) {
        return this.mDataSource.get(position).mModelType;
    }

    /**
     * Returns null for a null or empty id. Otherwise it finds the first holder with that card id.
     * With force, the holder (or null) is returned and its flag is left unchanged. Without force,
     * a holder is returned only if its current page is not yet flagged, and it is flagged at that
     * point, so a second call returns null.
     */
    public CardModelHolder getPingbackData(String cardID, boolean force) {
        CardModelHolder pingbackData;
        if (cardID == null || cardID.equals("")) {
            return null;
        }
        Iterator<CardModelHolder> it = this.mCardExtList.iterator();
        while (true) {
            if (it.hasNext()) {
                pingbackData = it.next();
                if (pingbackData.mCard.id.equals(cardID)) {
                    break;
                }
            } else {
                pingbackData = null;
                break;
            }
        }
        if (force) {
            return pingbackData;
        }
        if (pingbackData == null || pingbackData.getPingbackCache()) {
            return null;
        }
        pingbackData.setPingbackCache(true);
        return pingbackData;
    }

    /**
     * The range is inclusive: first 2 and last 5 give four positions. Positions outside
     * mDataSource and models with no holder in mDataMap are skipped. Each holder is flagged as it
     * is added, so a card whose models fill several visible rows appears once, and cards already
     * reported are left out.
     */
    public List<CardModelHolder> getPingbackList(int firstVisibleItem, int lastVisibleItem) {
        List<CardModelHolder> list;
        if (this.mDataSource == null) {
            list = Collections.emptyList();
        } else {
            int visibleItemCount = (lastVisibleItem - firstVisibleItem) + 1;
            if (visibleItemCount <= 0) {
                list = Collections.emptyList();
            } else {
                CardLog.d("CardAdapterDataHelper", "getPingbackList(), firstVisibleItem = ", Integer.valueOf(firstVisibleItem), ", lastVisibleItem = ", Integer.valueOf(lastVisibleItem), ", visibleItemCount = ", Integer.valueOf(visibleItemCount));
                List<CardModelHolder> pingbackList = new ArrayList<>();
                for (int i = 0; i < visibleItemCount; i++) {
                    int listPosition = firstVisibleItem + i;
                    if (listPosition >= 0 && listPosition < this.mDataSource.size()) {
                        CardModelHolder cardDataHolder = this.mDataMap.get(this.mDataSource.get(listPosition));
                        if (cardDataHolder != null && !cardDataHolder.getPingbackCache()) {
                            cardDataHolder.setPingbackCache(true);
                            pingbackList.add(cardDataHolder);
                        }
                    }
                }
                list = pingbackList;
            }
        }
        return list;
    }

    /**
     * Reads has_top_bg from the first card; with no cards the result is false.
     */
    boolean hasTopDivider() {
        if (CollectionUtils.isNotEmpty(this.mCardExtList)) {
            return this.mCardExtList.get(0).mCard.has_top_bg;
        }
        return false;
    }

    /**
     * Only the flat list and the map change. The holder keeps the model in its mModelList, which
     * later position sums in addDataToCard still count.
     */
    public boolean remove(int position) {
        if (this.mDataSource == null || position < 0 || position >= this.mDataSource.size()) {
            return false;
        }
        AbstractCardModel model = this.mDataSource.get(position);
        if (this.mDataMap.containsKey(model)) {
            this.mDataMap.remove(model);
        }
        this.mDataSource.remove(position);
        return true;
    }

    /**
     * Clears holders, models and map, while the card mode and the builder factory are kept.
     */
    public void reset() {
        this.mDataSource.clear();
        this.mCardExtList.clear();
        this.mDataMap.clear();
    }

    /**
     * Existing holders are not rebuilt here; the new mode takes effect the next time
     * generateAdapterDataSource runs over them.
     */
    public void setCardMode(CardMode mode) {
        if (!mode.equals(this.mCardMode)) {
            this.mCardMode = mode;
        }
    }

    /**
     * A null list throws CardException. The holders are replaced and the flat list and map are
     * rebuilt from scratch.
     */
    void setData(List<CardModelHolder> extList) {
        if (extList == null) {
            throw new CardException("Can't set null data to CardAdapter.");
        }
        this.mCardExtList.clear();
        this.mCardExtList.addAll(extList);
        generateAdapterDataSource(true, extList);
    }

    public void setmBuilderFactory(CardListParser.CardBuilderFactory builderFactory) {
        this.mBuilderFactory = builderFactory;
    }

    /**
     * Performs the same steps as setData.
     */
    void swapData(List<CardModelHolder> extList) {
        if (extList == null) {
            throw new CardException("Can't set null data to CardAdapter.");
        }
        this.mCardExtList.clear();
        this.mCardExtList.addAll(extList);
        generateAdapterDataSource(true, extList);
    }

    /**
     * Only the first holder with this id is switched. mDataSource is not touched, because the
     * holder passes new data to its existing item models.
     */
    public void switchCardData(String cardId) {
        CardModelHolder updateCard;
        Iterator<CardModelHolder> it = this.mCardExtList.iterator();
        while (true) {
            if (it.hasNext()) {
                updateCard = it.next();
                if (updateCard.mCard.id.equals(cardId)) {
                    break;
                }
            } else {
                updateCard = null;
                break;
            }
        }
        if (updateCard != null) {
            updateCard.switchCardData();
        }
    }
}
