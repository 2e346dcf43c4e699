/*
 * Callbacks through which ColdSplash and HotSplash deliver at most one result per run, ads or an
 * error code with its context, plus SDK load statistics through onStats.
 */
package splash;

import com.norvabex.ads.PriveMex;

import java.util.List;
import java.util.Map;

import ads.creative.AdResponse;
import ads.tunnel.AdRequestConfig;

public interface SplashListener {
    void onStats(Map<Integer, String> errorMap);

    void onErrorReport(int errorCode, int sessionId, boolean realtimeStarted, boolean isQcTest,
                       AdResponse adResponse, AdRequestConfig requestParams);

    void onAdsReady(List<PriveMex> ads, int sessionId, AdResponse adResponse,
                    AdRequestConfig requestParams);
}
