/*
 * Builds a section-show statistics record for a single block through the buildStatistics hook of
 * AbstractStatisticsProvider, delegating to CardV3StatisticsAssembler.buildSectionShowFromBlock.
 * Scroll distance and duration are reported through the "dsts" and "tm" getters, and both are
 * dropped when the duration is not positive. An optional pingback switch is written into the extra
 * bundle only when the record is built, so the setter takes effect if it is called before that.
 */
package org.velreren.android.analytics.card.v3.providers;

import android.os.Bundle;
import androidx.annotation.NonNull;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.providers.AbstractStatisticsProvider;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.component.Block;

public class CardV3BlockShowProvider extends AbstractStatisticsProvider {
    protected final Block mBlock;
    protected final long mDuration;
    protected final int scrollDistance;

    protected final ICardAdsClient mAdsClient;
    protected String pingbackSwitch;

    public CardV3BlockShowProvider(Block block, ICardAdsClient client, PingbackExtra pingbackExtra, int scrollDistance, long duration) {
        this(block, client, pingbackExtra, scrollDistance, duration, null);
    }


    public CardV3BlockShowProvider(Block block, ICardAdsClient client, PingbackExtra pingbackExtra, int scrollDistance, long duration, String pingbackSwitch) {
        mBlock = block;
        mDuration = duration;
        this.scrollDistance = scrollDistance;

        mAdsClient = client;
        this.pingbackSwitch = pingbackSwitch;
        // Pingback extras replace mBundle only when they hold at least one value; an empty or null
        // PingbackExtra leaves the inherited bundle as it was.
        if ((pingbackExtra != null) && !pingbackExtra.getValues().isEmpty()) {
            mBundle = new Bundle(pingbackExtra.getValues());
        }
    }

    @Override
    protected IStatistics buildStatistics(@NonNull Bundle extraBundle) {
        // The switch value current at build time is used, so a later setPingbackSwitch call before
        // building overrides the constructor argument. A null switch adds no key.
        if (pingbackSwitch != null) {
            extraBundle.putString("pingback_switch", pingbackSwitch);
        }
        return CardV3StatisticsAssembler.buildSectionShowFromBlock(mBlock, 0, extraBundle);
    }

    @StatisticsGetter(name = "dsts")
    public String getScrollDistance() {
        // Gated on duration, not on distance: a duration of 0 with a distance of 300 still yields
        // null, so "dsts" is left out.
        if (mDuration <= 0) {
            return null;
        }
        return String.valueOf(scrollDistance);
    }

    @StatisticsGetter(name = "tm")
    public String getScrollDuration() {
        // Non-positive durations such as 0 or -1 omit "tm" entirely instead of sending a zero.
        if (mDuration <= 0) {
            return null;
        }
        return String.valueOf(mDuration);
    }

    public void setPingbackSwitch(String pingbackSwitch) {
        this.pingbackSwitch = pingbackSwitch;
    }

}
