package org.velreren.basecore.card.adapter;

import android.os.Handler;

import java.util.List;

import com.norvabex.ads.AdsClient;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListenerFetcher;
import org.velreren.basecore.card.event.IOutClickListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A list adapter of v2 cards: the cards and their models, the event listeners, the handlers and
 * the helpers the card views use.
 */
public interface ICardAdapter {

    void addCardData(List<CardModelHolder> cardList, int position, boolean notify);

    void addCardData(List<CardModelHolder> cardList, boolean notify);

    void addDataToCard(List<CardModelHolder> cardList);

    boolean addItem(int position, AbstractCardModel item, boolean notify);

    void addModelList(int position, List<AbstractCardModel> modelList);

    int getAdapterType();

    AdsClient getAdsClient();

    CardBroadcastManager getCardBroadcastManager();

    CardModelHolder getCardByModel(AbstractCardModel model);

    CardCache getCardCache();

    IDependenceHandler getCardDependence();

    List<CardModelHolder> getCardList();

    CardMode getCardMode();

    ICardVideoManager getCardVideoManager();

    CardListEventListenerFetcher getCustomListenerFactory();

    int getDataCount();

    CardListEventListenerFetcher getDefaultListenerFactory();

    AbstractCardModel getItem(int position);

    List<AbstractCardModel> getModelList();

    IOutClickListener getOutClickListener();

    ResourcesToolForPlugin getResourceTool();

    Handler getUIHandler();

    Handler getWorkerHandler();

    boolean hasTopDivider();

    boolean hasVideoCard();

    void notifyDataChanged();

    void notifyDataChanged(AbstractCardModel model);

    void release();

    boolean removeCard(CardModelHolder cardModelHolder);

    boolean removeCard(Card card);

    boolean removeItem(int position);

    boolean removeItem(int position, boolean notify);

    boolean removeItem(AbstractCardModel model);

    boolean removeItem(AbstractCardModel model, boolean notify);

    void reset();

    void setAdsClient(AdsClient adsClient);

    void setCardData(List<CardModelHolder> cardList, boolean notify);

    void setCardDependenceHandler(IDependenceHandler dependenceHandler);

    void setCardMode(CardMode cardMode);

    void setCustomListenerFactory(CardListEventListenerFetcher customerListenerFactory);

    void setDefaultListenerFactory(CardListEventListenerFetcher defaultListenerFactory);

    void setOutClickListener(IOutClickListener listener);

    void setPageVideoManager(ICardVideoManager pageVideoManager);

    void switchCardData(String cardId);
}
