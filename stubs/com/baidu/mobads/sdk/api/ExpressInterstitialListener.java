// Stand-in for an ad SDK's interstitial ad listener (the stand-in SDK serves no ad).
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
}
