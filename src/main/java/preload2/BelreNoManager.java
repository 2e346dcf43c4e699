/*
 * Lazily created singleton that turns playback inputs into PreloadParams and decides whether to
 * preload through its own PreloadCache. preload reads the open type and play time from an optional
 * Bundle, using 0 when it is null, and always builds type-0 params. preloadWithParams then applies
 * the PreloadSwitch gate and parameter validation. It also refuses a key whose cached handler
 * reports unavailable, and otherwise hands the params to the cache.
 */
package preload2;

import android.os.Bundle;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 视频预加载管理类
 */
public class BelreNoManager {

    private final PreloadCache cacheHolder;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that happen once even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static final BelreNoManager INSTANCE = new BelreNoManager();
    }

    public static BelreNoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 从播放条件中取出数据进行预加载
     *
     */
    public boolean preload(Bundle bundle, String aid, String tvid, int cid, String statisticsStr) {
        if (DebugLog.isDebug()) {
            DebugLog.d("BelreNoManager", " preload tvid = " + tvid + " mStatisticsStr = " + statisticsStr);
        }
        int openType = 0;
        int playTime = 0;
        // A missing Bundle leaves both values 0; a Bundle without a key also yields 0 from getInt.
        if(bundle != null){
            openType = bundle.getInt("open_type");
            playTime = bundle.getInt("play_time");
        }
        PreloadParams arguments = new PreloadParams.Builder()
                .setType(0)
                .setAid(aid)
                .setTvid(tvid)
                .setCid(cid)
                .setOpenType(openType)
                .setPlayTime(playTime)
                .setStatisticsStr(statisticsStr)
                .build();
        return preloadWithParams(arguments);
    }

    private BelreNoManager() {
        this.cacheHolder = new PreloadCache();
    }

    /**
     * 判断是否要预加载，如何预加载
     */
    public boolean preloadWithParams(PreloadParams arguments) {
        // 开关不通过，拦截
        if (PreloadSwitch.shouldSkipPreload(arguments.type)) {
            DebugLog.d("BelreNoManager", "intercept preload");
            return false;
        }
        // 参数不合法
        if (!PreloadUtils.isValidParams(arguments)) {
            // Debug builds fail fast with the params text; release builds just decline the
            // preload.
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException("BelreNoManager preload params is not valid params = " + arguments.toString());
            } else {
                return false;
            }
        }

        String key = PreloadUtils.buildCacheKey(arguments);
        // 如果已经预加载过了，且预加载控制器不可用，不再预加载
        if (cacheHolder.contains(key) && !cacheHolder.get(key).isAvailable()) {
            return false;
        }
        // 未预加载过，或者预加载控制器可用，进行预加载
        cacheHolder.preload(arguments);
        return true;
    }
}
