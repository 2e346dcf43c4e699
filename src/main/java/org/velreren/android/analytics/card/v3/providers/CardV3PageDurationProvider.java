/*
 * Builds a page-duration record. It reuses the page-show provider's fields and its "rtime" getter,
 * but replaces the build step with CardV3StatisticsAssembler.buildDurationStatistics. One
 * constructor path takes a Page directly, with no card, block or event. The other derives the
 * event, block, card, page and bstp from EventData whose model is an AbsBlockModel. Extra "bstp"
 * and "eid" values come from the stored bstp and uuid. The inherited refresh type stays 0, so no
 * "ext" is sent.
 */
package org.velreren.android.analytics.card.v3.providers;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class CardV3PageDurationProvider extends CardV3PageShowProvider
{
    /**
     * Used only on the EventData path, when the card or its statistics are missing.
     */
    private static final String BSTP_DEFAULT = "3";
    /**
     * event Id，统计用
     */
    private final String mUuid;
    private final Block mBlock;
    private final Event mEvent;
    private final String mBstp;
    private final Card mCard;

    public CardV3PageDurationProvider(Page page, long duration, @NonNull String uuid, String bstp)
    {
        this(page, duration, uuid, bstp, null);
    }

    public CardV3PageDurationProvider(Page page, long duration, @NonNull String uuid, String bstp, PingbackExtra pingbackExtra)
    {
        super(page, duration, pingbackExtra);
        mUuid = uuid;
        mEvent = null;
        mBlock = null;
        mCard = null;
        // On the page path bstp is stored exactly as passed, with no fallback to the default.
        mBstp = bstp;
    }

    public CardV3PageDurationProvider(EventData event, long duration, String uuid)
    {
        this(event, duration, uuid, null, null);
    }

    public CardV3PageDurationProvider(EventData event, long duration, String uuid, PingbackExtra pingbackExtra, @Nullable Bundle bundle)
    {
        // The parent gets a null page, which the code below then replaces with the page derived
        // from the event. The parent may already have built mBundle from pingbackExtra.
        super(null,duration, pingbackExtra);

        if(bundle != null)
        {
            if(mBundle == null)
            {
                mBundle = new Bundle(bundle);
            }
            else
            {
                // putAll overwrites matching keys, so a value in the passed bundle wins over the
                // same key from pingbackExtra.
                mBundle.putAll(bundle);
            }
        }

        String bstp = BSTP_DEFAULT;
        // Any other model type, or a null event, leaves the page null, so buildStatistics later
        // returns null.
        if(event != null && event.getModel() instanceof AbsBlockModel)
        {
            AbsBlockModel model = (AbsBlockModel)event.getModel();
            mEvent = event.getEvent();
            mBlock = model.getBlock();
            mCard = (mBlock != null)?(mBlock.card):(null);
            if(mCard != null)
            {
                mPage = mCard.page;
                if(mCard.getStatistics() != null)
                {
                    // A card whose statistics carry a null bstp replaces the default with null,
                    // and "bstp" is then omitted.
                    bstp = mCard.getStatistics().bstp;
                }
            }
            else
            {
                mPage = null;
            }
        }
        else
        {
            mPage = null;
            mEvent = null;
            mBlock = null;
            mCard = null;
        }
        mBstp = bstp;
        mDuration = duration;
        mUuid = uuid;
    }

    @Override
    protected IStatistics buildStatistics(@NonNull Bundle extraBundle)
    {
        // Both checks avoid calling the assembler without page statistics, and they cover the
        // event path, where the page can be null.
        if(mPage == null)
        {
            return null;
        }
        if(mPage.getStatistics() == null)
        {
            return null;
        }
        return CardV3StatisticsAssembler.buildDurationStatistics(mPage, mCard, mBlock, mEvent, extraBundle);
    }

    @StatisticsGetter(name = "bstp")
    public String getBstp()
    {
        return mBstp;
    }

    @StatisticsGetter(name = "eid")
    public String getEid()
    {
        return mUuid;
    }
}
