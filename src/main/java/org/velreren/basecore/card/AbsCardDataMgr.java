/*
 * Base manager for a single Card: it links the card back to itself, optionally points to the page
 * manager, counts network requests still in flight and keeps flags for whether the pingback and
 * popup pingback have been sent. The request counter changes only inside synchronized methods.
 * release() clears all of this state and marks the manager released.
 */
package org.velreren.basecore.card;

import android.content.Context;

import org.velreren.basecore.card.model.Card;

public abstract class AbsCardDataMgr {
     protected Context mContext;
     public Card mCard;
     protected AbsPageDataMgr mPageDataMgr;
     protected boolean hasSendPingback = false;
     protected boolean hasSendPopupPingback = false;
     protected boolean mReleased = false;
     protected int mNetRequestCnt = 0;

    public AbsCardDataMgr(Context context) {
        this.mContext = context;
    }

     public AbsCardDataMgr(Context context, AbsPageDataMgr mPageDataMgr) {
         this(context);
         this.mPageDataMgr = mPageDataMgr;
     }

     /**
      * The card must be non-null. The link goes both ways, because the card is told which manager
      * owns it.
      */
     public void initWithCard(Card card) {
         mCard = card;
         card.setCardDataMgr(this);
     }

     public synchronized void dataRequestSend() {
         mNetRequestCnt++;
     }

     /**
      * Send and back calls are expected in pairs. Unmatched back calls can push the count below
      * zero, and isDataReqeusting then reports false.
      */
     public synchronized void dataRequestBack() {
         mNetRequestCnt--;
     }

     public boolean isDataReqeusting() {
         return mNetRequestCnt > 0;
     }

     /**
      * Only the card is dropped. release() also resets the counter, the flags and the references.
      */
     public void releaseData() {
         mCard = null;
     }

     public void release() {
         releaseData();
         resetRequestCnt();
         hasSendPingback = false;
         hasSendPopupPingback = false;
         mContext = null;
         mPageDataMgr = null;
         mReleased = true;
     }

     public boolean isEmpty() {
         return mCard == null;
     }

     public String getCardID() {
         // An empty string stands for no card, so callers never receive null here.
         return mCard == null ? "" : mCard.id;
     }

     public synchronized void resetRequestCnt() {
         mNetRequestCnt = 0;
     }

     public Card getCard() {
         return mCard;
     }

     public boolean isHasSendPingback() {
         return hasSendPingback;
     }

     public void setHasSendPingback(boolean hasSendPingback) {
         this.hasSendPingback = hasSendPingback;
     }

     public boolean isHasSendPopupPingback() {
         return hasSendPopupPingback;
     }

     public void setHasSendPopupPingback(boolean hasSendPopupPingback) {
         this.hasSendPopupPingback = hasSendPopupPingback;
     }
}
