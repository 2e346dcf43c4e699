/*
 * Holds a page of v3 cards and the card data managers registered for it by internal name. Cards
 * are matched by alias_name, so updating a card removes the old one with that alias and appends
 * the new one. updatePosition sends the playing album and tv id to each registered manager in a
 * fixed priority order and records which card first contains it. mergePage(Page, int) builds a
 * separate merged page by appending or prepending pages, apart from mPage. Page edits lock on this
 * object, and the manager map is a ConcurrentHashMap.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;

public abstract class AbstractPageDataMgr {
    protected Page mPage;
    /**
     * Keyed by internal name, so registering a second manager under the same name replaces the
     * first.
     */
    protected ConcurrentMap<CardV3InternalName , AbstractCardDataMgr> cardDataMgrMap = new ConcurrentHashMap<>();
    // 当前播放区域的位置信息是否存在卡片中
    private volatile boolean mHasAnyCardSelected = false;
    /**
     * Keeps its last value when an updatePosition finds no match, since only a match assigns it.
     */
    protected CardV3InternalName currentName = CardV3InternalName.play_old_program;
    private List<CardV3InternalName> mCardUpdateListWithSort = new ArrayList<>();
    // 合并数据
    private Page mMergePage;

    /**
     * Order matters: updatePosition walks this list, and the first manager in it that matches the
     * playing video decides currentName.
     */
    public AbstractPageDataMgr(){
        mCardUpdateListWithSort.add(CardV3InternalName.play_collection);
        mCardUpdateListWithSort.add(CardV3InternalName.play_multi_collection);
        mCardUpdateListWithSort.add(CardV3InternalName.play_old_program);
        mCardUpdateListWithSort.add(CardV3InternalName.native_play_collection);
        mCardUpdateListWithSort.add(CardV3InternalName.native_play_old_program);
        mCardUpdateListWithSort.add(CardV3InternalName.play_section);
        mCardUpdateListWithSort.add(CardV3InternalName.play_focus);
        mCardUpdateListWithSort.add(CardV3InternalName.play_rap_custom);
        mCardUpdateListWithSort.add(CardV3InternalName.play_variety_custom_2);
        mCardUpdateListWithSort.add(CardV3InternalName.play_variety_custom_3);
        mCardUpdateListWithSort.add(CardV3InternalName.play_series);
        mCardUpdateListWithSort.add(CardV3InternalName.play_around);
        mCardUpdateListWithSort.add(CardV3InternalName.play_like);
        mCardUpdateListWithSort.add(CardV3InternalName.play_subject);
        mCardUpdateListWithSort.add(CardV3InternalName.play_subject_horizon);
        mCardUpdateListWithSort.add(CardV3InternalName.play_ta_video);
        mCardUpdateListWithSort.add(CardV3InternalName.play_video_list);
        mCardUpdateListWithSort.add(CardV3InternalName.play_fullscene);
        mCardUpdateListWithSort.add(CardV3InternalName.play_subject_album);
        mCardUpdateListWithSort.add(CardV3InternalName.play_subject_recommend);

    }

    /**
     * Copies the card list shallowly into a new synchronized list and shares pageBase and kvPair
     * by reference; for a null input it returns a bare new Page.
     */
    private Page clonePage(Page originalPage){
        Page page = new Page();
        if (null != originalPage) {
            page.cardList = Collections.synchronizedList(new ArrayList<Card>());
            if (!CollectionUtils.isNullOrEmpty(originalPage.cardList)) {
                page.cardList.addAll(originalPage.cardList);
            }
            if (null != originalPage.pageBase) {
                page.pageBase = originalPage.pageBase;
            }
            if (null != originalPage.kvPair) {
                page.kvPair = originalPage.kvPair;
            }
        }
        return page;
    }

    /**
     * Cards count as the same only when both are non-null and share a non-null alias_name.
     */
    private boolean equalToCard(Card xCard, Card yCard) {
        return xCard != null && yCard != null && xCard.alias_name != null && xCard.alias_name.equals(yCard.alias_name);
    }

    private boolean hasCard(Card card) {
        if (card == null || mPage == null || mPage.cardList == null) {
            return false;
        }
        for (int i = 0; i < mPage.cardList.size(); i++) {
            if (equalToCard(card, mPage.cardList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without checking duplicates; returns false only when the card or the page is null,
     * creating the card list when it is missing.
     */
    public boolean addCard(Card card) {
        synchronized (this) {
            if (card == null || mPage == null){
                return false;
            }
            if (mPage.cardList == null) {
                mPage.cardList = Collections.synchronizedList(new ArrayList<Card>());
            }
            mPage.cardList.add(card);
        }
        return true;
    }

    /**
     * The cast is unchecked, so asking for the wrong subtype fails with ClassCastException where
     * the caller assigns the result.
     */
    public <T extends AbstractCardDataMgr> T getCardDataMgr(CardV3InternalName name){
        if(name == null){
            return null;
        }
        return (T) cardDataMgrMap.get(name);
    }

    public CardV3InternalName getCurrentName() {
        return currentName;
    }

    public Page getPage() {
        return mPage;
    }

    public boolean hasAnyCardSelected(){
        return mHasAnyCardSelected;
    }

    public boolean isEmpty(){
        return mPage == null;
    }

    /**
     * The first call just stores the page; later, dir 2 appends the new page's cards to the merged
     * page, and dir 1 puts them in front by appending the old cards to the new page and making it
     * the merged page, e.g. merged [B] plus page [A] with dir 1 gives [A, B]. Any other dir leaves
     * the merge unchanged.
     */
    public Page mergePage(Page page,int dir) {
        DebugLog.log("PLAY_VIEW_PORTRAIT", " mergePage " ,dir);
        if(mMergePage != null){
            if(dir == 2){
                mMergePage.cardList.addAll(page.cardList);
            }else if(dir == 1){
                page.cardList.addAll(mMergePage.cardList);
                mMergePage = page;
            }
        }else{
            mMergePage = page;
        }

        return mMergePage;
    }

    /**
     * Each incoming card replaces any card with the same alias, and the replacement goes to the
     * end of the list, not into the old slot.
     */
    public void mergePage(Page page){
        if(page != null && !CollectionUtils.isNullOrEmpty(page.cardList)){
            for (Card item : page.cardList) {
                if (hasCard(item)) {
                    removeCard(item);
                }
                addCard(item);
            }
        }
    }

    public void putCardDataMgr(CardV3InternalName name,AbstractCardDataMgr dataMgr){
        cardDataMgrMap.put(name,dataMgr);
    }

    /**
     * Removes only the first card whose alias matches, and stops at once, so the loop never goes
     * on after the list has changed.
     */
    public void removeCard(Card card) {
        synchronized (this) {
            if (card == null || mPage == null || mPage.cardList == null)
                return;
            for (Card item : mPage.cardList) {
                if (equalToCard(item, card)) {
                    mPage.cardList.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * removeCard and addCard lock the same object again, which Java monitors allow because they
     * are reentrant; creating the page first means addCard cannot fail on a missing page.
     */
    public void updateCard(Card card) {
        synchronized (this) {
            if (mPage == null) {
                mPage = new Page();
            }
            // remove exist
            removeCard(card);
            // replace
            addCard(card);
        }
    }

    public void updatePosition(String albumId,String tvId){
        Map<CardV3InternalName , AbstractCardDataMgr> map = cardDataMgrMap;

        // Cleared before the walk, so it stays false when no manager matches the video.
        mHasAnyCardSelected = false;
        if(map != null && mCardUpdateListWithSort != null){
            // Every registered manager in the list gets its position updated, even after a match
            // has been found; names missing from the list are never updated here.
            for (CardV3InternalName name : mCardUpdateListWithSort) {
                if(map.keySet().contains(name)){
                    AbstractCardDataMgr mgr = cardDataMgrMap.get(name);
                    if(mgr == null){
                        continue;
                    }
                    int position = mgr.updatePosition(albumId,tvId);
                    // Only the first match in priority order sets currentName, e.g. if
                    // play_collection and play_series both contain the video, play_collection
                    // wins.
                    if(mHasAnyCardSelected == false && position >= 0 && mgr.mCard != null ){
                        currentName = CardV3InternalName.valueOfwithDefault(mgr.mCard.alias_name);
                        mHasAnyCardSelected = true;
                    }
                }

            }
        }
    }

    /**
     * Replaces the page reference without copying; the manager map is left as it is.
     */
    public void updateWithPage(Page page) {
            this.mPage = page;
    }
}
