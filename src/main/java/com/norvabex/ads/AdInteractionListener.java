// Stand-in for the ad SDK's interaction listener: the app hands one over with the views of an ad network ad; no ad network SDK here calls it.
package com.norvabex.ads;

public interface AdInteractionListener {
}
