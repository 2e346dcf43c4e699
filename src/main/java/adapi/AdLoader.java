package adapi;

import java.util.List;

/** Loads a network's bidding ads and hands it the bidding data. */
public interface AdLoader {

    void loadAd(AdInfo adInfo, AdLoadListener loadListener);

    void setBiddingData(AdInfo adInfo, BiddingDataCallback callback);

    interface ErrorCallback {
        void onError(int code, String message);
    }

    interface AdLoadListener extends ErrorCallback {
        void onLoaded(List<NativeAdData> adList);
    }

    interface BiddingDataCallback extends ErrorCallback {
    }
}
