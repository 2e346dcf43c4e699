/*
 * Declares what a card data controller offers to other code. It covers looking up models by id,
 * position or identity, and adding, inserting, replacing and removing card models, card items or
 * whole pages. It also covers reading the full list or a visible range, and signalling changes for
 * the whole list, one model or one block. Many mutators take a notify flag alongside the data, and
 * several older entry points remain as deprecated overloads.
 */
package org.velreren.basecard.v3.service;

import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.common.data.CardIdentifier;
import org.velreren.basecard.common.data.CardPage;
import org.velreren.basecard.common.viewmodel.CardItem;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

/**
 * 数据控制器对外提供功能接口
 */
public interface ICardDataService extends CardService{
    /**
     * Name string for this service, in the same style as the defaults in the event, message and
     * pingback services.
     */
    String DEFAULT_DATA_SERVICE = "card_data_service";
    /**
     * 根据id 查找视图位置
     */
    int getViewModelPosition(String id);
    /**
     * 添加视图
     */
    void addModels(List<? extends CardModel> models, boolean notify);
    /**
     * 添加视图
     */
    void addCards(List<? extends CardItem> cards, boolean notify);
    /**
     * Single-item forms of addModels and addCards.
     */
    void addModel(CardModel holder, boolean notify);
    void addCard(CardItem cardItem, boolean notify);
    /**
     * 增加指定索引视图
     */
    void addModels(int index,List<? extends CardModel> hodlers, boolean notify);
    void addCards(int index,List<? extends CardItem> cards, boolean notify);
    void addModel(int index,CardModel holder, boolean notify);
    void addCard(int index,CardItem cardItem, boolean notify);
    /**
     * Same as addCard(int, CardItem, boolean) but takes a ViewModelHolder.
     */
    void addCard(int index, ViewModelHolder viewModelHolder, boolean notify);
    /**
     *  添加视图列表同时通过回调通知
     */
    void addModels(List<? extends CardModel> models, boolean notify, Runnable callback);
    /**
     * 修改数据集
     */
    void setModels(List<? extends CardModel> viewModelList,boolean notify);
    void setCards(List<? extends CardItem> cards,boolean notify);
    /**
     * 删除视图
     */
    boolean removeModel(CardModel viewModelHolder,boolean notify);
    boolean removeCard(CardItem cardItem,boolean notify);
    /**
     *获取列表
     */
    List<AbsRowModel> getVisibleModelList(int firstIndex, int lastIndex);
    /**
     * 切换Page
     */
    void switchCardData(CardModelHolder modelHolder, int f);
    /**
     * 获取数据集列表
     */
    List<CardModel> getModelList();

    /**
     * 根据位置 获取视图
     */
    CardModel getItemAt(int position);
    /**
     * 根据位置 获取视图
     */
    @Deprecated
    public CardModel getItemModel(int position);

    /**
     * 获取数据数量
     */
    int getDataCount();
    /**
     * 数据添加更新
     */
    void notifyDataChanged();
    /**
     * 刷新视图
     */
    void notifyDataChanged(CardModel viewModel);
    /**
     * 刷新block
     */
    void notifyDataChanged(AbsBlockModel blockModel);
    /**
     * 重置数据
     */
    void reset();

    /**
     * 删除视图
     */
    boolean removeModels(List<? extends CardModel> models, boolean notify);
    /**
     * Card-item counterpart of removeModels. Like the other removal methods, it returns a boolean.
     */
    boolean removeCards(List<? extends CardItem> cards,boolean notify);
    /**
     * 删除视图
     */
    boolean removeModel(CardModel viewModelHolder);
    /**
     * 删除卡片
     */
    boolean removeCard(CardItem cardItem);
    /**
     * 删除视图
     */
    boolean removePage(CardPage cardPage);
    /**
     * 判断数据是否为空
     */
    boolean isEmpty();
    /**
     * Removal by position; the second form adds a pagerBlock flag.
     */
    boolean removeModel(int position);
    boolean removeModel(int position,boolean pagerBlock);
    /**
     * 找到数据集中的索引
     */
    int indexOf(CardModel viewModelHolder);
    /**
     * Overload of notifyDataChanged that takes a checkVideoCount flag.
     */
    void notifyDataChanged(boolean checkVideoCount);
    /**
     * Card removal keyed by a string id or a CardIdentifier, besides by CardItem.
     */
    boolean removeCard(String id);
    boolean removeCard(CardIdentifier identifier);
    /**
     * 检测上报
     */
    List<String> getNoPvCardFeedId(Set<String> cardPvMap, Page page);
    /**
     * These deprecated forms take List<CardModel> or a single CardModel, whereas setModels and
     * addModels accept lists of any CardModel subtype.
     */
    @Deprecated
    void setCardData(List<CardModel> viewModelList,boolean notify);
    @Deprecated
    void addCardData(CardModel viewModelList,boolean notify);
    @Deprecated
    void addCardData(List<CardModel> viewModelList,boolean notify);

    @Deprecated
    boolean hasVideoCard();
}
