/*
 * Keeps the latest ad payload for each ad type, keyed by the type number. storeAdSource fills it
 * from ad data sources, and clearCache empties it.
 */
package player.ad;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class AdDataCache {

    private Map<Integer, Object> cache;


    public AdDataCache() {
        cache = new HashMap<>();
    }

    private void putAdData(int adType, Object data) {
        if(cache != null){
            cache.put(adType, data);
        }
    }

    public void clearCache() {
        if(cache != null){
            cache.clear();
        }
    }

    /**
     * A source whose payload is null is logged but not stored, so an earlier payload for the same
     * type stays. A non-null payload replaces it.
     */
    public void storeAdSource(QYAdDataSource source) {
        int adType = source.getAdType();
        Object data = source.getObject();
        DebugLog.i("CupidDataManagerbitStreamAD", "onAdDataSourceReady: adType: ", adType, ", adData: ", data);
        if (data != null) {
            putAdData(adType, data);
        }
    }

}
