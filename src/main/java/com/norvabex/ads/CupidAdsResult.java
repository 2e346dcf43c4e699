// Stand-in for the ad SDK's boot-screen download list: the creatives, extras and lottie files to fetch.
package com.norvabex.ads;

import java.util.List;
import java.util.Map;

public class CupidAdsResult {
    public List<Map<String, String>> majorAds;
    public List<Map<String, String>> minorAds;
    public Map<String, Object> extras;
    public Map<String, String> lottieMap;
}
