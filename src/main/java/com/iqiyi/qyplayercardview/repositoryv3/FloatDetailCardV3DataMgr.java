/*
 * Card data manager that keeps a growing list of cards instead of one: each initWithCard call
 * records the album and tv ids and appends its card, and both release paths empty the list.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;

public class FloatDetailCardV3DataMgr extends AbstractCardDataMgr {

    private List<Card> mCards;

    public FloatDetailCardV3DataMgr(Context context, int instanceKey) {
        super(context, instanceKey);
        mCards = new ArrayList<>();
    }

    public List<Card> getCards() {
        return mCards;
    }

    @Override
    public void initWithCard(String albumId, String tvId, Card card) {
        this.mAlbumId = albumId;
        this.mTvId = tvId;
        mCards.add(card);
    }

    @Override
    public void release() {
        super.release();
        mCards.clear();
    }

    @Override
    public void releaseData() {
        super.releaseData();
        if (mCards != null) {
            mCards.clear();
        }
    }
}
