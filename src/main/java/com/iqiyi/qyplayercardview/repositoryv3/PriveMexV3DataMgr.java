// Stand-in: the ad SDK's per-page ad store for the player's cards; the ad SDK serves no ad in this build, so it holds none.
package com.iqiyi.qyplayercardview.repositoryv3;

/**
 * The ads of the current play page, by ad slot (37 is the outside-site ad of the detail cards).
 * No ad is served here, so every slot is empty.
 */
public class PriveMexV3DataMgr {

    /** The ad of the slot, or null when there is none. */
    public Object getPriveMex(int slot) {
        return null;
    }
}
