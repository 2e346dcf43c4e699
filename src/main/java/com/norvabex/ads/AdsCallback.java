// Stand-in for the ad SDK's listener type: the app registers none and is called back by none.
package com.norvabex.ads;

public interface AdsCallback {
}
