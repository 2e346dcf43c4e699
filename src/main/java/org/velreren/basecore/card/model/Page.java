/*
 * A serializable page of cards, with paging, sharing and statistics data and a cache timestamp.
 * addCard, removeCard and mergePage change the card list while holding this page's monitor. Cards
 * are matched through Card.equalToCard, so identity rests on internal_name. The cache timestamp,
 * expire time and ad result id are exposed through the implemented interfaces for callers to set
 * and read.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.common.data.CardPage;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.AbsPageDataMgr;
import org.velreren.basecore.card.model.statistics.PageStatistics;
import com.velreren.video.speaker.galroto.v2.tool.IAdResultIdManager;

public class Page implements Serializable, CardPage, IHttpRequestCacheTime, IAdResultIdManager, org.velreren.net.cache.Cacheable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String page_name;
    public String page_t;
    public String page_st;
    public String page_v;
    public String page_banner;
    public String page_desc;
    public int pg_size;
    public boolean has_next;
    public String next_url;
    public String share_desc;
    public String share_title;
    public String share_url;
    public String share_pic;
    public List<Card> cards;
    public List<Card> pop_cards;
    public List<Card> rightCards;
    public List<Card> hot_top_cards;
    public String block;
    public String from_category_id;
    public String spid;
    public PageStatistics statistics;
    /**
     * Transient, so it is null after deserialization.
     */
    public transient JSONArray nav_group_data;


    /**
     * getExpireTime reports this value as the request cache time.
     */
    public int exp_time;
    /**
     * Stays 0 until setCacheTimestamp is called.
     */
    private long timestamp = 0;
    public String category_id;

    public int page_num = 1;
    public String pingback_switch = "1";

    public Kvpairs kvpairs;
    public transient JSONObject kvpairsMap;

    public int is_baseline;

    /**
     * Not serialized; it must be set again with setPageMgr after a page is restored.
     */
    private transient AbsPageDataMgr mPageDataMgr;


    public AbsPageDataMgr getPageDataMgr() {
        return mPageDataMgr;
    }

    public void setPageMgr(AbsPageDataMgr mgr) {
        mPageDataMgr = mgr;
    }

    @Override
    public void setCacheTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getCacheTimestamp() {
        return timestamp;
    }


    /**
     * -1 means no result id has been set yet.
     */
    private int resultId = -1;

    @Override
    public void setResultId(int value) {
        resultId = value;
    }

    @Override
    public int getResultId() {
        return resultId;
    }


    /**
     * A null card is ignored and returns false. The list is created on the first add as a
     * synchronized list, and creating it under the page lock stops two first adds from each making
     * a list. No duplicate check is done, so the same card can be added twice.
     */
    public boolean addCard(Card card) {
        synchronized (this) {
            if (card != null) {
                if (cards == null) {
                    cards = Collections.synchronizedList(new ArrayList<Card>());
                }
                cards.add(card);
                return true;
            }
            return false;
        }
    }

    /**
     * Removes every card whose internal_name matches, not just the first, and returns true if at
     * least one was removed. Removing through the iterator avoids ConcurrentModificationException
     * during the scan.
     */
    public boolean removeCard(Card card) {
        boolean remove = false;
        synchronized (this) {
            if (card != null && cards != null) {
                Iterator<Card> iterator = cards.iterator();
                while (iterator.hasNext()) {
                    Card card1 = iterator.next();
                    if (card1.equalToCard(card)) {
                        iterator.remove();
                        remove = true;
                    }
                }
            }
        }
        return remove;
    }

    // moves all cards of the given page into this one, emptying the source list
    public void mergePage(Page page) {
        // A null page or an empty source list leaves this page unchanged.
        if (page == null || CollectionUtils.isNullOrEmpty(page.cards)) {
            return;
        }
        // Only this page's monitor is held. The source page is not locked, and addCard re-enters
        // the same monitor, which Java's reentrant locks allow.
        synchronized (this) {
            Iterator<Card> iterator = page.cards.iterator();
            while (iterator.hasNext()) {
                Card card = iterator.next();
                addCard(card);
                // Each source entry is removed after being passed to addCard, so the source ends
                // empty. A null entry is dropped from the source without being added here. For
                // example, merging a source list [A, null, B] appends A and B, and the source
                // becomes [].
                iterator.remove();
            }
        }
    }

    /**
     * Returns the index of the first card with an equal internal_name, or -1 when the card or the
     * list is null or nothing matches. For example, with cards [a, b] and a query whose
     * internal_name is "b", the result is 1. This method reads the list without taking the page
     * lock.
     */
    public int indexOfCard(Card card) {
        if (card == null || cards == null) {
            return -1;
        }

        for (int i = 0; i < cards.size(); i++) {
            Card card1 = cards.get(i);
            if (card1.equalToCard(card)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public String toString() {
        return "Page{" +
                "name='" + name + '\'' +
                ", page_name='" + page_name + '\'' +
                ", page_t='" + page_t + '\'' +
                ", page_st='" + page_st + '\'' +
                ", page_v='" + page_v + '\'' +
                ", page_banner='" + page_banner + '\'' +
                ", page_desc='" + page_desc + '\'' +
                ", pg_size=" + pg_size +
                ", has_next=" + has_next +
                ", next_url='" + next_url + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_desc='" + share_desc + '\'' +
                ", share_url='" + share_url + '\'' +
                ", share_pic='" + share_pic + '\'' +
                ", cards=" + cards +
                ", block='" + block + '\'' +
                ", from_category_id='" + from_category_id + '\'' +
                ", spid='" + spid + '\'' +
                ", exp_time=" + exp_time +
                ", timestamp=" + timestamp +
                ", category_id='" + category_id + '\'' +
                ", page_num=" + page_num +
                ", statistics=" + statistics +
                ", pingback_switch='" + pingback_switch + '\'' +
                ", kvpairs=" + kvpairs +
                ", mPageDataMgr=" + mPageDataMgr +
                '}';
    }

    /**
     * Returns the live list, not a copy, so edits through it change the page; it is null before
     * the first addCard.
     */
    @Override
    public List getCards() {
        return cards;
    }

    @Override
    public int getExpireTime() {
        return exp_time;
    }

}
