/*
 * Serializable page model that holds page metadata, share texts, several card lists, paging fields
 * and statistics, plus a transient link to its page data manager and an ad result id. addCard
 * lazily creates a synchronized card list and appends to it under the page lock. mergePage moves
 * every card out of another page into this one and empties the source list as it goes. getCards
 * returns the live list itself, so callers see and change the same list.
 */
package com.velreren.video.speaker.galroto.v2;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.video.speaker.galroto.v2.data.IPage;
import com.velreren.video.speaker.galroto.v2.statistics.PageStatistics;
import com.velreren.video.speaker.galroto.v2.tool.IAdResultIdManager;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keep tells the Android code shrinker to retain this class and its name.
 */
@Keep
public class Page implements Serializable, IAdResultIdManager, IPage {
    private static final long serialVersionUID = 1L;

    /**
     * 页面的唯一标示
     */
    public String name;
    /**
     * 页面名称
     */
    public String page_name;
    public String page_t;
    public String page_st;
    public String page_v;

    public String page_banner;
    /**
     * 页面的描述信息
     */
    public String page_desc;
    public int pg_size;
    public boolean has_next;
    public String next_url;
    /**
     * 页面的分享标题
     */
    public String share_title;
    /**
     * 页面的分享描述
     */
    public String share_desc;
    /**
     * 页面的分享链接
     */
    public String share_url;
    /**
     * 页面的分享图片
     */
    public String share_pic;
    /**
     * The main card list. It stays null until the first addCard, unless something assigns it
     * directly.
     */
    public List<Card> cards;
    public List<Card> rightCards;

    public List<Card> pop_cards;
    public List<Card> hot_top_cards;
    public String block;
    public String from_category_id;
    /** 该页面的id */
    public String spid;
    public int is_baseline;
    /** 过期时间 */
    public int exp_time;
    public transient JSONArray nav_group_data;
    public transient JSONObject kvpairsMap;
    private long timestamp = 0;
    /** 该page对应的category_id **/
    public String category_id;
    /** 该page对应的分页索引 */
    public int page_num = 1;
    /** 用于Page层级的统计 */
    public PageStatistics statistics;

    public String pingback_switch = "1";

    /**
     * Transient, so a deserialized page has no manager until setPageMgr is called again.
     */
    private transient AbsPageDataMgr mPageDataMgr;

    /**
     * 将卡片添加到本页
     *
     */
    public boolean addCard(Card newCard) {
        // Locks on the page so that the null check, the lazy creation of the list and the add
        // happen as one step, and two callers cannot each create a list and lose cards.
        synchronized (this) {
            // A null card is refused with false, and no list gets created.
            if (newCard == null) {
                return false;
            }
            if (cards == null) {
                // Wrapped with synchronizedList so that single adds and reads from other threads
                // are serialized too; iterating over it still needs a lock held around the loop.
                cards = Collections.synchronizedList(new ArrayList<Card>());
            }
            cards.add(newCard);
        }
        return true;
    }

    @Override
    public List getCards() {
        return cards;
    }

    /**
     * 获取当前page下的DataManager
     *
     */
    public AbsPageDataMgr getPageDataMgr() {
        return mPageDataMgr;
    }

    /**
     * 合并对象
     *
     */
    public void mergePage(Page src) {
        // Returns without locking when src is null or when CollectionUtils counts its card list as
        // empty; this page is then left untouched.
        if (src == null || CollectionUtils.isCollectionEmpty(src.cards)) {
            return;
        }
        // Holds this page's lock for the whole move. addCard takes the same lock again, which
        // Java's reentrant monitors allow. The src page itself is not locked.
        synchronized (this) {
            for (Iterator<Card> ite = src.cards.iterator(); ite.hasNext(); ) {
                addCard(ite.next());
                // Removes each card from src after adding it here, so src ends empty and each card
                // sits in one list only; src.cards must therefore support Iterator.remove.
                // Example: merging a src with 3 cards into a page with 2 leaves 5 here and 0 in
                // src. A null entry in src is dropped, because addCard refuses it but it is still
                // removed.
                ite.remove();
            }
        }
    }

    public void setPageMgr(AbsPageDataMgr pageMgr) {
        this.mPageDataMgr = pageMgr;
    }

    /**
     * Starts at -1 and keeps that value until setResultId is called.
     */
    private int resultId = -1;

    @Override
    public int getResultId() {
        return resultId;
    }

    @Override
    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    /**
     * The cards list is printed through each Card's toString. rightCards, pop_cards, hot_top_cards
     * and the transient JSON fields are left out.
     */
    @Override
    public String toString() {
        return "Page{" + "name='" + name + '\'' + ", page_name='" + page_name + '\'' + ", page_t='" + page_t + '\''
                + ", page_st='" + page_st + '\'' + ", page_v='" + page_v + '\'' + ", page_banner='" + page_banner
                + '\'' + ", page_desc='" + page_desc + '\'' + ", pg_size=" + pg_size + ", has_next=" + has_next
                + ", next_url='" + next_url + '\'' + ", share_title='" + share_title + '\'' + ", share_desc='"
                + share_desc + '\'' + ", share_url='" + share_url + '\'' + ", share_pic='" + share_pic + '\''
                + ", cards=" + cards + ", block='" + block + '\'' + ", from_category_id='" + from_category_id + '\''
                + ", spid='" + spid + '\'' + ", exp_time=" + exp_time + ", timestamp=" + timestamp + ", category_id='"
                + category_id + '\'' + ", page_num=" + page_num + ", statistics=" + statistics + ", pingback_switch='"
                + pingback_switch + '\'' + ", mPageDataMgr=" + mPageDataMgr + '}';
    }
}
