package adunion;

import adn.AdInfo;

/** Loads splash and feed ads from one ad network. */
public interface AdLoader {

    void loadSplashAd(AdInfo adInfo, AdLoadListener listener);

    void loadFeedAd(AdInfo adInfo, FeedAdLoadListener listener);

    interface AdLoadListener {
        void onError(int code, String message);
    }

    interface FeedAdLoadListener {
        void onError(int code, String message);
    }
}
