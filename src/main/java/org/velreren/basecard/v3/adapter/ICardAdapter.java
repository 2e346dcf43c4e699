package org.velreren.basecard.v3.adapter;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

import java.util.List;
import java.util.Set;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.data.BaseCard;
import org.velreren.basecard.common.data.CardKey;
import org.velreren.basecard.common.data.CardPage;
import org.velreren.basecard.common.lifecycle.ICardLifecycle;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.thread.TaskExecutor;
import org.velreren.basecard.common.tracker.ObjTracker;
import org.velreren.basecard.common.video.ICardVideoManagerGetter;
import org.velreren.basecard.common.video.player.abs.IVideoDataContainer;
import org.velreren.basecard.common.viewmodel.CardItem;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.ptr.internal.IPtrAdapter;

/**
 * The adapter of a card page: its data (card holders and row models), the helpers, events, ads
 * and pingback state that rows and blocks reach through it. The list adapter of the page
 * implements it.
 */
public interface ICardAdapter extends IVideoDataContainer, ICardVideoManagerGetter, IPtrAdapter {

    void addCard(int position, CardItem cardModelHolder, boolean isNeedNotifyChange);

    void addCard(int position, ViewModelHolder cardModelHolder, boolean isNeedNotifyChange);

    void addCard(CardItem cardModelHolder, boolean isNeedNotifyChange);

    void addCardData(List<CardModel> models, boolean isNeedNotifyChange);

    void addCardData(CardModel cardData, boolean isNeedNotifyChange);

    void addCards(int position, List<? extends CardItem> cardModelHolder, boolean isNeedNotifyChange);

    void addCards(List<? extends CardItem> cardModelHolder, boolean isNeedNotifyChange);

    void addModel(int index, CardModel model, boolean isNeedNotifyChange);

    void addModel(CardModel model, boolean isNeedNotifyChange);

    void addModels(int index, List<? extends CardModel> models, boolean isNeedNotifyChange);

    void addModels(List<? extends CardModel> models, boolean isNeedNotifyChange);

    void addModels(List<? extends CardModel> models, boolean isNeedNotifyChange, Runnable callBack);

    IAjax ajax();

    void clearCardActions();

    IActionListenerFetcher getActionListenerFetcher();

    BlockPingbackAssistant getBlockPingbackAssistant();

    ICardAdsClient getCardAdsClient();

    CardBroadcastManager getCardBroadcastManager();

    CardCache getCardCache();

    org.velreren.basecard.v3.init.CardContext getCardContext();

    ICardEventBusRegister getCardEventBusRegister();

    ICardHelper getCardHelper();

    ICardMode getCardMode();

    int getDataCount();

    IEventBinder getEventBinder();

    IPageFragmentFactory getFragmentFactory();

    CardModel getItemAt(int position);

    CardModel getItemModel(int position);

    List<CardModel> getModelList();

    List<String> getNoPvCardFeedId(Set<String> carIds, Page page);

    ObjTracker getObjTracker();

    IEventListener getOutEventListener();

    IPageLifeCycleObservable getPageLifeCycleObservable();

    String getPageSessionId();

    PingbackExtra getPingbackExtras();

    List<CardModelHolder> getPingbackList(int viewFirst, int viewEnd);

    IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener();

    IAnalyticsEventTransmitter getTransmitter();

    Handler getUIHandler();

    int getViewModelPosition(String id);

    List<CardModelHolder> getVisibleCardHolders(int viewFirst, int viewEnd);

    List<AbsRowModel> getVisibleModelList(int viewFirst, int viewEnd);

    TaskExecutor getWorkerHandler();

    boolean hasVideoCard();

    int indexOf(CardModel model);

    /** The position of a model given by its general type; -1 for one that is not a card model. */
    default int indexOf(org.velreren.basecard.common.viewmodel.IViewModel model) {
        return model instanceof CardModel ? indexOf((CardModel) model) : -1;
    }

    boolean isClassicPingbackEnabled();

    boolean isEmpty();

    boolean isPageSessionIdEnabled();

    void notifyDataChanged();

    void notifyDataChanged(CardModel model);

    void notifyDataChanged(AbsBlockModel blockModel);

    void notifyDataChanged(boolean needsCheckStatistics);

    void onItemClick(View v);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    void putPingbackExtra(String key, String value);

    void registerDataSetObserver(DataSetObserver obs);

    void release();

    boolean removeCard(String cardTag);

    /** Removes the card of that key; adapters that cannot look cards up by key keep this default and remove nothing. */
    @Deprecated
    default boolean removeCard(CardKey key) {
        return false;
    }

    boolean removeCard(BaseCard card);

    boolean removeCard(CardItem cardModelHolder);

    boolean removeCard(CardItem cardModelHolder, boolean isNeedNotifyChange);

    boolean removeCards(List<? extends CardItem> holders, boolean isNeedNotifyChange);

    boolean removeModel(int index);

    boolean removeModel(int index, boolean isNeedNotifyChange);

    boolean removeModel(CardModel model);

    boolean removeModel(CardModel model, boolean isNeedNotifyChange);

    boolean removeModels(List<? extends CardModel> models, boolean isNeedNotifyChange);

    boolean removePage(CardPage page);

    void removePingbackExtra(String key);

    void reset();

    void setActionListenerFetcher(IActionListenerFetcher actionListenerFetcher);

    void setBlockPingbackAssistant(BlockPingbackAssistant pbAssistant);

    void setCardAdsClient(ICardAdsClient client);

    void setCardContext(org.velreren.basecard.v3.init.CardContext context);

    void setCardData(List<CardModel> models, boolean isNeedNotifyChange);

    void setCardEventBusManager(ICardEventBusRegister eventBusManager);

    void setCardMode(ICardMode cardMode);

    void setCards(List<? extends CardItem> holders, boolean isNeedNotifyChange);

    void setFragmentFactory(IPageFragmentFactory pageFragmentFactory);

    void setModels(List<? extends CardModel> models, boolean isNeedNotifyChange);

    void setOutEventListener(IEventListener outEventListener);

    void setPageLifeCycleObservable(IPageLifeCycleObservable pageLifeCycleObservable);

    void setPageSessionIdEnabled(boolean enabled);

    void setPageVideoManager(Object videoManager);

    void switchCardData(CardModelHolder cardModelHolder, int batchNum);

    void unregisterCardEventBus();

    void unregisterDataSetObserver(DataSetObserver obs);

    String updatePageSessionId();

    void updatePingbackSwitch(boolean classicPingbackEnabled, boolean newPingbackEnabled);

    /**
     * The lifecycle of the cards of this adapter, when it keeps one apart from the page lifecycle;
     * null otherwise.
     */
    default ICardLifecycle getCardLifecycle() {
        return null;
    }
}
