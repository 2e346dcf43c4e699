package org.teldetix.video.playerpreload;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * <h3>视频预加载逻辑封装</h3>
 * 预加载逻辑的封装!
 * <ul>
 * <li>目前支持播放器和 FEED 流的预加载
 * <li>使用建造者 {@link PreloadParams.Builder} 来获得一个不可变的实例,用于之后的操作.在构造的时候尽可能传入一切信息
 * <li>使用 {@link #preload(PreloadParams)} {@link #consume(PreloadParams)} 方法来绑定到生命周期范围,内部会做缓存
 * <li>需要使用和预约数据的地方,可以使用 {@link #watchPreloadResult(PreloadParams, IPreloadCallback)} 来确保预加载的有效性
 * <li>屏蔽了所有的细节,每一种预加载都使用同一个接口 {@link IPlayerPreload} 来实现
 * </ul>
 *
 */
public class BelreNoManager {

    public static final  String TAG          = "BelreNoManager";

    public static final  int    TYPE_PLAYER  = 0;

    public static final  int    TYPE_HOTPLAY = 1;

    private final BelreNoCache mBelreNoCache;

    private BelreNoManager() {
        mBelreNoCache = new BelreNoCache();
    }

    /**
     * The holder class delays building the instance and its cache until the first call; class
     * initialization makes this thread-safe.
     */
    public static BelreNoManager getInstance() {
        return PlayerPreloadManagerHolder.INSTANCED;
    }

    /**
     * 取消预加载
     * @param params
     */
    public boolean cancelPreload(PreloadParams params) {
        return mBelreNoCache.cancelPreload(params);
    }

    /**
     * 通知预加载已被消费
     *
     * @param params
     */
    public void consume(PreloadParams params) {
        if (mBelreNoCache.has(BelreNoTool.buildKey(params))) {
            mBelreNoCache.consume(params);
        }
    }

    /**
     * 会清除缓存
     *
     * @param params
     */
    public void delete(PreloadParams params) {
        if (mBelreNoCache.has(BelreNoTool.buildKey(params))) {
            mBelreNoCache.delete(params);
        }
    }

    /**
     * 获取播放器 / 卡片的预加载数据
     *
     * @param params {@link #TYPE_PLAYER} : 目前不能传入 feedId ,可以传入 tvid
     *               {@link #TYPE_HOTPLAY} : 目前可以传入 feedId 或者 tvid
     */
    @Nullable public PlayerPreloadData getPlayerPreloadData(PreloadParams params) {
        return mBelreNoCache.getPlayerPreloadData(params);
    }

    /**
     * 判断某个预加载是否是有效的!
     *
     * @param params
     */
    public boolean isPreloadSuccess(PreloadParams params) {
        return mBelreNoCache.isPreloadSuccess(params);
    }


    /**
     * 会附加缓存的功能,已经有的不会重复预加载
     *
     * @param extras       从活动传过来的数据,如果有的话,转化为 open_type 和 play_time
     * @param aid          AlbumId
     * @param tvid         TVId
     * @param cid          Channel ID
     * @param statisticStr 统计相关信息
     */
    public void preload(Bundle extras, String aid, String tvid, int cid, String statisticStr) {
        int openType = 0;
        int playTime = 0;
        // Without extras, openType and playTime stay 0; missing keys also read as 0.
        if (extras != null) {
            openType = extras.getInt("open_type");
            playTime = extras.getInt("play_time");
        }
        preload(new PreloadParams.Builder()
                .type(TYPE_PLAYER)
                .aid(aid)
                .tvid(tvid)
                .cid(cid)
                .openType(openType)
                .playTime(playTime).statisticsStr(statisticStr)
                .build());
    }

    /**
     * 会附加缓存的功能,已经有的不会重复预加载
     * @param params 调用者需要使用建造者生成合适的参数
     * @see {@link PreloadParams.Builder}
     */
    public void preload(@NonNull PreloadParams params) {
        // Interception runs before validation, so intercepted params return quietly even when
        // invalid and in debug builds.
        if (PreloadInterceptor.intercept(params.type)) {
            DebugLog.d(TAG, "intercept preload");
            return;
        }

        if (!BelreNoTool.isValid(params)) {
            // Invalid params throw only in debug builds; other builds ignore the call.
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException("BelreNoManager preload params is not valid params = " + params.toString());
            }
            return;
        }

        final String key = BelreNoTool.buildKey(params);
        // An entry that cannot retry blocks a new preload for the same key; a retryable one has
        // preload called again on the same instance.
        if (mBelreNoCache.has(key) && !mBelreNoCache.get(key).canRetry()) {
            return;
        }
        mBelreNoCache.preload(params);
    }

    /**
     *
     * 监听预加载的请求,这里的回调是 UI 层的回调
     *
     * @param params  预约中的数据
     * @param callback 监听预加载的结果
     */
    public void watchPreloadResult(PreloadParams params, IPreloadCallback callback) {
        // This path skips PreloadInterceptor, so a watch can run while preloading is switched off,
        // and it then gets notContainThatPreload.
        if (!BelreNoTool.isValid(params)) {
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException("BelreNoManager preload params is not valid params = " + params.toString());
            }
            return;
        }

        final String key = BelreNoTool.buildKey(params);
        if (mBelreNoCache.has(key)) {
            mBelreNoCache.get(key).watchPreloadResult(callback);
        } else {
            // The callback runs on the calling thread before this method returns.
            callback.notContainThatPreload();
        }
    }

    private static class PlayerPreloadManagerHolder {
        private static final BelreNoManager INSTANCED = new BelreNoManager();
    }

    public interface IPreloadCallback {

        int PRELOAD_TYPE_VIDEO = 0;
        int PRELOAD_TYPE_CARD  = 1;

        void notContainThatPreload();

        void preloadFail(int type);

        void preloadSuccess(int type, PlayerPreloadData data);
    }
}
