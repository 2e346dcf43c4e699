// Stand-in for the ad networks' loader and token provider: no ad network SDK here, so there are no bidding tokens.
package adn;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one loader per ad network type, and the networks' bidding tokens. With no ad network
 * SDK in this build there are no tokens: they are null.
 */
public class AdnLoaderProvider {
    private static final Map<Integer, AdLoader> LOADERS = new ConcurrentHashMap<>();

    /** The shared loader of this network type. */
    public static AdLoader getLoader(int adnType, Context context) {
        AdLoader loader = LOADERS.get(adnType);
        if (loader == null) {
            loader = createLoader(adnType, context);
            LOADERS.put(adnType, loader);
        }
        return loader;
    }

    /** A new loader of this network type. */
    public static AdLoader createLoader(int adnType, Context context) {
        return new AdLoader(adnType);
    }

    public static String getToken(Context context, int adnType, AdInfo adInfo) {
        return null;
    }

    public static String getYlhToken() {
        return null;
    }
}
