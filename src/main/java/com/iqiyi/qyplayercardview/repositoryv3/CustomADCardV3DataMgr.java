package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.HashSet;
import java.util.Set;

import org.velreren.basecard.v3.data.Card;

/**
 * Card manager of the play page's ad cards (play_ad, play_native_ad, play_skip_pre_ad; the card
 * type tells which). An ad the user gave negative feedback on is dropped: its card data is
 * released, and for play_ad the portrait ad type is remembered until the next card comes in.
 */
public class CustomADCardV3DataMgr extends AbstractCardDataMgr {
    private CardV3InternalName mCardType;
    private final Set<Integer> mRemovedCupidTypes = new HashSet<>();

    public CustomADCardV3DataMgr(Context context, int hashCode) {
        super(context, hashCode);
    }

    public CardV3InternalName getCardType() {
        return mCardType;
    }

    public void setCardType(CardV3InternalName cardType) {
        mCardType = cardType;
    }

    @Override
    public void initWithCard(String albumId, String tvId, Card card) {
        mRemovedCupidTypes.clear();
        super.initWithCard(albumId, tvId, card);
    }

    /** Drops the ad of the given portrait ad type (the view type of its block model). */
    public void removeCupid(int portraitAdType) {
        mRemovedCupidTypes.add(portraitAdType);
        releaseData();
    }

    public boolean isCupidRemoved(int portraitAdType) {
        return mRemovedCupidTypes.contains(portraitAdType);
    }

    /** Drops the native ad card. */
    public void removeNativeAd() {
        releaseData();
    }
}
