/*
 * Receives preload events from the player's programs manager, whose string payloads are parsed
 * into hit or add results. When a preload push fails because the cache is full or the program is
 * playing, it resubmits a request built from the current PlayData, at most five times until
 * setPlayData resets the count. In debug builds it formats the latest results into text on the
 * main thread through one reused LogTask and hands that text to LogCallback. cancelPendingLog
 * drops a queued log.
 */
package preload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

import player.preload2.PreloadAddResult;
import player.preload2.PreloadHitResult;

/**
 * 预加载状态监听
 */
public class PreloadListener implements IMctoProgramsManagerHandler {
    private static final String TAG = "a";

    private Context context;
    private LogCallback callback;
    /**
     * Counts resubmissions since the last setPlayData; at 5, further failures are only logged.
     */
    private int retryCount;
    /**
     * Retries happen only while this is non-null; it is supplied through setPlayData.
     */
    private PlayData playData;
    /**
     * Created lazily and reused, so removeCallbacks can drop an earlier post that has not run yet.
     */
    private LogTask logTask = null;
    public PreloadListener(Context context, LogCallback callback) {
        this.context = context;
        this.callback = callback;
        retryCount = 0;
    }

    /**
     * Its two result fields are overwritten but never cleared, so each run prints the newest hit
     * and the newest add result, even if one of them was already logged.
     */
    class LogTask implements Runnable {
        private PreloadAddResult addResult;
        private PreloadHitResult hitResult;

        public void setAddResult(PreloadAddResult result) {
            addResult = result;
        }

        public void setHitResult(PreloadHitResult result) {
            hitResult = result;
        }

        @Override
        public void run() {
            logResult(addResult, hitResult);
        }
    }

    /**
     * Bound to the main looper, so logResult and callback.onLog run on the main thread, whatever
     * thread delivers the callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The hit section comes first, then the add section, each starting on a new line. A hit_cache
     * of 0 replaces the status text with the miss text, and a failure reason is appended only when
     * the add result is 0.
     */
    private void logResult(PreloadAddResult addResult, PreloadHitResult hitResult) {
        StringBuilder sb = new StringBuilder();

        if (hitResult != null) {
            sb.append("\n命中结果：tvid:" + hitResult.getTvid());


            sb.append(" hit_cache：" + (hitResult.getHitCache() == 0 ? "未命中" : "命中"));

            if (hitResult.getHitCache() == 0) {
                sb.append(" status:未命中");
            } else {
                sb.append(" status:" + PreloadUtils.getStatusText(hitResult.getStatus()));
            }

            sb.append(" buffer_timespan:" + hitResult.getBufferTimespan());
        }

        if (addResult != null) {
            sb.append("\n添加结果：tvid:" + addResult.getTvid());

            sb.append(" result：" + (addResult.getResult() == 1 ? "成功" : "失败"));
            if (addResult.getResult() == 0) {
                sb.append(" failed_reason：" + PreloadUtils.getErrorMessage(addResult.getFailedReason()));
            }
        }

        if (callback != null) {
            callback.onLog(sb.toString());
        }
    }

    @Override
    public void OnProgramDeleted(String id) {

    }

    @Override
    public void OnProgramPlaying(String id) { // 开始播放
        // Hit results are used only for logging, so nothing happens outside debug builds.
        if (!DebugLog.isDebug() || TextUtils.isEmpty(id))
            return;
        final PreloadHitResult hitResult = PreloadHitResult.parse(id);
        if (hitResult == null || TextUtils.isEmpty(hitResult.getTvid()))
            return;
        if (DebugLog.isDebug()) {
            if (logTask == null) {
                logTask = new LogTask();
            }
            // Removing before posting keeps at most one pending run; results from several quick
            // callbacks are merged into one log line.
            handler.removeCallbacks(logTask);
            logTask.setHitResult(hitResult);
            handler.post(logTask);
        }
    }

    @Override
    public void OnProgramPreloadStatusNotify(String id) {

    }

    @Override
    public void OnProgramPreloaded(String id) { // 数据缓存完成
    }

    @Override
    public void OnProgramPushed(String id) { // 预加载结果返回
        if (TextUtils.isEmpty(id))
            return;
        // The retry below builds its request from playData, not from this result's tvid.
        final PreloadAddResult addResult = PreloadAddResult.parse(id);
        if (addResult == null || TextUtils.isEmpty(addResult.getTvid()))
            return;

        if (addResult.getResult() == 0) { // 失败
            int reason = addResult.getFailedReason();
            if ((reason == 1 || reason == 5) && playData != null) { // 1= 预加载缓存被占满 ，5=播放正在发生
                if (reason == 1) {
                    DebugLog.e(TAG, "OnProgramPushed failed, 没有可用的缓存空间, retry");
                } else if (reason == 5) {
                    DebugLog.e(TAG, "OnProgramPushed failed, 该节目正在播放或停止过程中, retry");
                }
                // retry preload
                if (retryCount < 5) {
                    // The rebuilt request asks for need_cache 1 and is submitted as a one-element
                    // list; the count rises even if that submission fails in turn.
                    PreloadRequest request = PreloadUtils.createRequestFromPlayData(context, playData);
                    List<PreloadRequest> requests = new ArrayList<PreloadRequest>();
                    requests.add(request);
                    PreloadManager.getInstance().submitRequests(requests);
                    retryCount++;
                }
            }
        }

        // Both successful and failed pushes are logged, including those that were retried.
        if (DebugLog.isDebug()) {
            if (logTask == null) {
                logTask = new LogTask();
            }
            handler.removeCallbacks(logTask);
            logTask.setAddResult(addResult);
            handler.post(logTask);
        }
    }

    public interface LogCallback {
        void onLog(String log);
    }

    public void cancelPendingLog() {
        if (logTask != null) {
            handler.removeCallbacks(logTask);
        }
    }

    /**
     * A new PlayData restores the full budget of five retries.
     */
    public void setPlayData(PlayData playData) {
        this.playData = playData;
        retryCount = 0;
    }
}
