package com.iqiyi.video.qyplayersdk.model.cupid;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra values of an ad statistic: the app and whether it is installed (1 yes, 0 no, -1 unknown),
 * how much of the ad was shown, where, and how it was skipped.
 */
public class PriveMexPingbackParams {
    public String packageName = "";
    public int packageInstalled = -1;
    public String displayProportion = "";
    public String displayArea = "";
    /** "1" or "2", see the ad statistics sender. */
    public String slidingSkipType = "";
    /** Named positions of the ad on the screen. */
    public Map<String, String> locations = new HashMap<>();
}
