/*
 * Builds a section-show record for a whole card or for a range of it. The constructor keeps either
 * the card taken from a CardModelHolderFake or the real holder, never both, and that choice
 * decides which assembler method runs later. buildStatistics first sends a cupid show section
 * through the ads client when the card is entirely cupid, then adds the optional pingback switch,
 * then delegates to the holder-based or card-based assembler. Because of that ad side effect, each
 * call to buildStatistics sends it again, which is why the class comment requires a single trigger
 * per show.
 */
package org.velreren.android.analytics.card.v3.providers;

import android.os.Bundle;
import androidx.annotation.NonNull;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.card.v3.CardModelHolderFake;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.providers.AbstractStatisticsProvider;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 卡片或者卡片的区间展示
 *
 * 内部会触发播测日志，所以必须保证showpingback单点执行。
 */
public class CardV3CardShowProvider extends AbstractStatisticsProvider
{
    protected final Card mCard;
    protected final CardModelHolder mCardModelHolder;
    protected final ICardAdsClient mAdsClient;
    protected final int scrollDistance;
    protected final long mDuration;
    protected final int mStart;
    protected final int mCount;
    protected String pingbackSwitch;

    public CardV3CardShowProvider(CardModelHolder cardHolder, ICardAdsClient client, PingbackExtra pingbackExtra, int scrollDistance, long duration)
    {
        // Start and count of -1 mean no position range; the debug warning in buildStatistics fires
        // only for a start of 0 or more.
        this(cardHolder, client, pingbackExtra, -1, -1, scrollDistance, duration, null);
    }

    public CardV3CardShowProvider(CardModelHolder cardHolder, ICardAdsClient client, PingbackExtra pingbackExtra, int scrollDistance, long duration, String pingbackSwitch)
    {
        this(cardHolder, client, pingbackExtra, -1, -1, scrollDistance, duration, pingbackSwitch);
    }

    public CardV3CardShowProvider(CardModelHolder cardHolder,ICardAdsClient client, PingbackExtra pingbackExtra, int posion, int count, int scrollDistance, long duration, String pingbackSwitch)
    {
        mStart = posion;
        mCount = count;
        mDuration = duration;
        this.scrollDistance = scrollDistance;
        this.pingbackSwitch = pingbackSwitch;
        // A fake holder contributes only its card, so the card-based path with start and count is
        // used. A real holder is kept and its card is read at build time.
        if(cardHolder instanceof CardModelHolderFake)
        {
            mCard = cardHolder.getCard();
            mCardModelHolder = null;
        }
        else
        {
            mCard = null;
            mCardModelHolder = cardHolder;
        }

        mAdsClient = client;
        if((pingbackExtra != null) && !pingbackExtra.getValues().isEmpty())
        {
            mBundle = new Bundle(pingbackExtra.getValues());
        }
    }

    @Override
    protected IStatistics buildStatistics(@NonNull Bundle extraBundle)
    {
        // The card is resolved when the record is built, so a holder reflects whatever card it has
        // at that moment.
        Card card = (mCardModelHolder!= null)?(mCardModelHolder.getCard()):(mCard);
        if (card != null && CupidDataUtils.entireCupidCard(card))
        {
            // This runs before any record is returned and on every build call, so repeated builds
            // repeat the ad show report.
            CardV3PingbackHelper.sendCardCupidShowSection(mAdsClient,card);
        }
        if (pingbackSwitch != null) {
            extraBundle.putString("pingback_switch", pingbackSwitch);
        }
        if(mCardModelHolder != null)
        {
            // Only a debug log, nothing is thrown: the holder path has no position argument, so a
            // start of 0 or more is silently ignored in release builds.
            if(DebugLog.isDebug() && getStart() >= 0)
            {
                // 该方式不支持按位置投递
                DebugLog.e("CardStatisticsProvider", new RuntimeException("该方式不支持按位置投递"));
            }
            return CardV3StatisticsAssembler.buildSectionShowFromHolder(mCardModelHolder, extraBundle);
        }
        else if(mCard != null)
        {
            // Start and count come from overridable getters, so a subclass can supply its own
            // range without changing the constructor fields.
            return CardV3StatisticsAssembler.buildSectionShowFromCard(mCard, 0, getStart(), getRangeCount(), extraBundle);
        }
        // Reached only when a fake holder carried a null card, because then both the card and the
        // holder fields are null.
        return null;
    }

    protected int getRangeCount()
    {
        return mCount;
    }

    @StatisticsGetter(name = "dsts")
    public String getScrollDistance()
    {
        // As with the block provider, a non-positive duration suppresses both "dsts" and "tm".
        if(mDuration <= 0)
        {
            return null;
        }
        return String.valueOf(scrollDistance);
    }

    @StatisticsGetter(name = "tm")
    public String getScrollDuration()
    {
        if(mDuration <= 0)
        {
            return null;
        }
        return String.valueOf(mDuration);
    }

    protected int getStart()
    {
        return mStart;
    }

    public void setPingbackSwitch(String pingbackSwitch) {
        this.pingbackSwitch = pingbackSwitch;
    }
}
