// Stand-in for the ad SDK's request callback: told the result id of an ad request.
package com.norvabex.ads;

public interface ResultIdCallback {
    void callbackResultId(int resultId);
}
