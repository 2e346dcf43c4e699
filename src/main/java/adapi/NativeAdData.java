package adapi;

/** An ad that a network loaded. */
public interface NativeAdData {

    void destroy();

    boolean isSplashAd();

    void setShowListener(SplashAdShowListener listener);

    interface SplashAdShowListener {
        void onAdShow();
    }
}
