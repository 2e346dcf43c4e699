/*
 * Builds TTAdSdk request slots from an AdInfo and maps the app's ad type numbers to the type
 * number that getBiddingToken takes in BiddingTokenCache and BiddingUtil.
 */
package app.welrilia;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;

import adn.AdInfo;

public class AdSlotFactory {

    /**
     * Type 5 gets a full slot with express and image sizes and the LOAD load type. Every other
     * type gets only the code id, the count and deep-link support. This is the slot used when
     * requesting bidding tokens.
     */
    public static AdSlot createSlot(AdInfo adInfo) {
        final AdSlot slot;
        if (adInfo.getAdType() == 5) {
            slot = new AdSlot.Builder()
                    .setCodeId(adInfo.getCodeId())
                    .setAdCount(adInfo.getAdCount())
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(adInfo.getExpressWidth(), adInfo.getExpressHeight())
                    .setImageAcceptedSize(adInfo.getImageWidth(), adInfo.getImageHeight())
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
        } else {
            slot = new AdSlot.Builder()
                    .setCodeId(adInfo.getCodeId())
                    .setSupportDeepLink(true)
                    .setAdCount(adInfo.getAdCount())
                    .build();
        }
        return slot;
    }

    /**
     * Same split as createSlot, but both branches add the bid and the orientation, and the non-5
     * branch drops deep-link support. CsjAdLoader sends this slot when loading ads.
     */
    public static AdSlot createSlotWithBid(AdInfo adInfo) {
        final AdSlot slot;
        if (adInfo.getAdType() == 5) {
            slot = new AdSlot.Builder()
                    .setCodeId(adInfo.getCodeId())
                    .withBid(adInfo.getBid())
                    .setAdCount(adInfo.getAdCount())
                    .setOrientation(adInfo.getOrientation())
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(adInfo.getExpressWidth(), adInfo.getExpressHeight())
                    .setImageAcceptedSize(adInfo.getImageWidth(), adInfo.getImageHeight())
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
        } else {
            slot = new AdSlot.Builder()
                    .setCodeId(adInfo.getCodeId())
                    .withBid(adInfo.getBid())
                    .setAdCount(adInfo.getAdCount())
                    .setOrientation(adInfo.getOrientation())
                    .build();
        }

        return slot;
    }

    /**
     * Unlisted types fall back to 5. Example: type 1 gives 6, type 5 gives 3, and type 2, which is
     * unlisted, gives 5.
     */
    public static int mapAdType(int type) {
        int res = 5;
        switch (type) {
            case 1:
                res = 6;
                break;
            case 3:
                res = 9;
                break;
            case 4:
                res = 7;
                break;
            case 5:
                res = 3;
                break;
            case 6:
                res = 8;
                break;
            default:
                break;
        }

        return res;
    }
}
