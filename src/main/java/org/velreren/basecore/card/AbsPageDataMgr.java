/*
 * Holds one Page and a map of per-card managers keyed by internal card name, and folds incoming
 * pages and single cards into the held page. Updates run under the instance lock. updateWithPage
 * copies the incoming page on first use. While mTruePage is false it makes the new copy the base
 * and merges the old page into it; otherwise it merges the incoming page into the held one. Each
 * update points the page back at this manager.
 */
package org.velreren.basecore.card;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.galroto.v2.CardInternalNameEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;

public abstract class AbsPageDataMgr {

      private boolean mTruePage = false;
     protected Page mPage;
     protected Map<CardInternalNameEnum, AbsCardDataMgr> mCardDataMgrs = new HashMap<CardInternalNameEnum, AbsCardDataMgr>();


     /**
      * Makes a shallow copy: the new list is synchronized but holds the same Card objects, and
      * statistics and kvpairs are shared by reference. A null source gives a Page whose fields
      * keep their defaults.
      */
     private Page clonePage(Page orignPage) {
         Page page = new Page();
         if (orignPage != null) {
             page.cards = Collections.synchronizedList(new ArrayList<Card>());
             if (!StringUtils.isEmptyList(orignPage.cards, 1)) {
                 page.cards.addAll(orignPage.cards);
             }
             if (orignPage.statistics != null) {
                 page.statistics = orignPage.statistics;
             }
             if (orignPage.kvpairs != null) {
                 page.kvpairs = orignPage.kvpairs;
             }
         }
         return page;
     }

     public void release() {
         mPage = null;
         mTruePage = false;
         mCardDataMgrs.clear();
     }

     public Page getPage() {
         return mPage;
     }

     public boolean isEmpty() {
         return mPage == null || StringUtils.isEmpty(mPage.cards);
     }
     public boolean hasCard(CardInternalNameEnum cardName) {
         if (cardName == null) {
             return false;
         }
         if (mPage == null || mPage.cards == null) {
             return false;
         }
         boolean hasCard = false;
         for (int i = 0; i < mPage.cards.size(); i++) {
             Card card = mPage.cards.get(i);
             // The search stops at the first card whose internal_name maps to the requested enum
             // value.
             if (CardInternalNameEnum.valueOfwithDefault(card.internal_name) == cardName) {
                 hasCard = true;
                 break;
             }
         }
         return hasCard;
     }

     public <T extends AbsCardDataMgr> T getCardDataMgr(CardInternalNameEnum cardName) {
         if (cardName == null) {
             return null;
         }
         // The cast is unchecked, so a caller expecting the wrong subtype fails with
         // ClassCastException where the result is assigned.
         return (T) mCardDataMgrs.get(cardName);
     }

     public void updateWithPage(Page page) {
         synchronized (this) {
             if (mPage == null) {
                 mPage = clonePage(page);
             } else if (!mTruePage){
                 Page newpage = clonePage(page);
                 Page oldpage = mPage;
                 mPage = newpage;
                 // The incoming page becomes the base and the previously held page is merged into
                 // it.
                 mPage.mergePage(oldpage);
             } else {
                 mPage.mergePage(page);
             }
             if (mPage != null) {
                 // Runs after every branch so that the current page, whether new or merged, refers
                 // back to this manager.
                 mPage.setPageMgr(this);
             }
         }
     }

     public void updateCard(Card card) {
         synchronized(this) {
             if (mPage == null) {
                 mPage = new Page();
                 mTruePage = false;
             }
             // The card is removed and then added back, so it goes through the page's own remove
             // and add logic.
             mPage.removeCard(card);
             mPage.addCard(card);
         }
     }

     public boolean removeCard(Card card) {
         synchronized(this) {
             if (mPage == null) {
                 return false;
             }
             mPage.removeCard(card);
             // Returns true whenever a page exists, whether or not the card was on it.
             return true;
         }
     }
}
