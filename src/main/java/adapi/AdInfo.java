package adapi;

/** A bidding ad request to a network: ad type, placement and the bidding payload that won. */
public class AdInfo {
    private final int adType;
    private final String placementId;
    private final String biddingPayload;

    public AdInfo(int adType, String placementId, String biddingPayload) {
        this.adType = adType;
        this.placementId = placementId;
        this.biddingPayload = biddingPayload;
    }

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getBiddingPayload() {
        return biddingPayload;
    }
}
