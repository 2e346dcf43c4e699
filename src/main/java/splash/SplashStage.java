/*
 * State of one cold-start data stage: ads, response bundle, slot id, error code and flags that
 * ColdSplash reads.
 */
package splash;

import java.util.List;

import ads.creative.AdItem;
import ads.creative.AdResponse;

abstract class SplashStage {
    protected List<AdItem> ads;
    protected AdResponse bundle;
    protected String slotId;

    protected int errorCode = -2;
    protected boolean adsLoaded = false;
    protected int adnStatus = 4;
    protected int localState = 0;
    protected boolean enabled = true;
}
