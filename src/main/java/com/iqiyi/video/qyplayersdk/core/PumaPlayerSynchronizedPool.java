/*
 * Keeps one process-wide, thread-safe pool of PumaPlayerDecorator instances so players can be
 * reused instead of rebuilt. initPool must run first: until then sPool is null, so acquire returns
 * null and release returns false.
 */
package com.iqiyi.video.qyplayersdk.core;

import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.norvabex.player.mctoplayer.CreatePumaPlayerException;

import org.velreren.android.corejar.debug.DebugLog;

public class PumaPlayerSynchronizedPool {

    // 内存缓存池最大缓存数
    private static int PUMA_PLAYER_MAX_SIZE = 2;

    private static Pools.SynchronizedPool<PumaPlayerDecorator> sPool;

    @Nullable
    public static PumaPlayerDecorator acquire() {
        if (sPool != null) {
            return sPool.acquire();
        }
        return null;
    }

    public static boolean release(PumaPlayerDecorator instance) {
        if (sPool != null) {
            return sPool.release(instance);
        }
        return false;
    }

    /**
     * 初始化缓存
     * @param size 最大缓存个数
     * @param prepare 预先生成对象个数
     */
    public static void initPool(int size, int prepare) {
        // The first call wins, and later calls are ignored even if they pass a different size.
        if (sPool != null) {
            return;
        }
        PUMA_PLAYER_MAX_SIZE = size;
        sPool = new Pools.SynchronizedPool<PumaPlayerDecorator>(PUMA_PLAYER_MAX_SIZE);
        // If prepare exceeds size, the extra releases return false and those decorators are
        // dropped; a decorator whose construction throws is skipped, so the pool may start with
        // fewer than prepare entries.
        for (int i = 0; i < prepare; i++) {
            try {
                PumaPlayerDecorator decorator = new PumaPlayerDecorator();
                sPool.release(decorator);
            } catch (CreatePumaPlayerException e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

}
