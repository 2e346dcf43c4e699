// Stand-in for the ad networks' loaders: no ad network SDK is part of this build, so every load fails at once with no ad.
package adn;

import java.util.List;

/**
 * Stand-in for an ad network's loader. No ad network SDK is part of this build, so every load
 * answers at once with an error and no ad.
 */
public class AdLoader {
    /** Error code of a load that no ad network can serve. */
    public static final int ERROR_NO_NETWORK = -1;

    private final int adnType;

    public AdLoader(int adnType) {
        this.adnType = adnType;
    }

    public int getAdnType() {
        return adnType;
    }

    private String noNetwork() {
        return "no ad network " + adnType + " in this build";
    }

    public void loadNativeAd(AdInfo adInfo, NativeAdListener listener) {
        listener.onError(ERROR_NO_NETWORK, noNetwork());
    }

    public void loadSplashAd(AdInfo adInfo, SplashAdListener listener) {
        listener.onError(ERROR_NO_NETWORK, noNetwork());
    }

    public void load(AdInfo adInfo, AdLoadListener listener) {
        listener.onError(ERROR_NO_NETWORK, noNetwork());
    }

    public interface NativeAdListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onAdLoaded(List<NativeAdData> adList);
    }

    public interface AdLoadListener {
        void onError(int code, String message);

        void onSuccess(List<NativeAdData> adList);
    }
}
