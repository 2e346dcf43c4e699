package org.velreren.basecard.common.ad;

/**
 * An ad shown in the card video player (e.g. the sponsor of a rate change): its id, image, links,
 * the tips shown around a rate change and whether the ad badge shows.
 */
public class CardPriveMex {

    public String adId;
    public String url;
    public String source;
    public String clickThroughUrl;
    /** Shown while the rate changes, before the rate tip. */
    public String rateChagingTip;
    /** Shown once the rate changed, before the rate tip. */
    public String rateChangedTip;
    public boolean needAdBadge = true;
}
