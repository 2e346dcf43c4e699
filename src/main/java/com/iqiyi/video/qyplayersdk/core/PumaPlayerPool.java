/*
 * Holds a process-wide synchronized pool of PumaPlayerDecorator instances that
 * PumaPlayerDecorator.obtainPlayer draws from and Release returns to. prewarmPool creates the pool
 * once and fills it with players already run through initializeSdk, each with its own
 * PlayerCoreCallback and settings built from the platform code and a stored preference. Until
 * prewarmPool runs, acquirePlayer returns null and releasePlayer returns false, so callers fall
 * back to creating players and releasing them natively. The inPool flag on each player is cleared
 * on acquire and set from the result of release.
 */
package com.iqiyi.video.qyplayersdk.core;

import androidx.core.util.Pools;

import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import player.model.PlaybackRequest;
import app.playerlog.PlayerLogger;
import app.playerparams.MovieParamsBuilder;

/**
 * 用于puma播放器的对象池操作
 */
public class PumaPlayerPool {

    /**
     * Capacity handed to the SynchronizedPool; only the first effective prewarmPool call changes
     * it.
     */
    private static int maxPoolSize = 2;
    private static Pools.SynchronizedPool<PumaPlayerDecorator> playerPool;

    /**
     * Wraps the code as {"platform_code": ...}; a JSONException yields an empty string instead.
     */
    private static String buildPlatformExtend(String platformAbbr) {
        JSONObject platformJo = new JSONObject();
        try {
            platformJo.put("platform_code", platformAbbr);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return platformJo.toString();
    }

    /**
     * Runs only while playerPool is null, so later calls change neither size nor contents. Each of
     * the preSize players gets its own callback named by index, e.g. "0poll", "1poll", and is
     * initialized with the application context before going into the pool; a player whose
     * construction throws is skipped, leaving fewer pooled.
     */
    public static void prewarmPool(int maxSize, int preSize) {
        if (playerPool == null) {
            maxPoolSize = maxSize;
            playerPool = new Pools.SynchronizedPool<>(maxPoolSize);
            for (int i = 0; i < preSize; i++) {
                try {
                    final PumaPlayerDecorator pumaPlayer = new PumaPlayerDecorator();
                    MctoPlayerAppInfo mctoPlayerAppInfo = new MctoPlayerAppInfo();
                    PlayerCoreCallback playerCoreCallback = new PlayerCoreCallback(null, null, i + "poll");
                    mctoPlayerAppInfo.handler = playerCoreCallback;
                    mctoPlayerAppInfo.data_listener = playerCoreCallback;
                    mctoPlayerAppInfo.extend_info = buildPlatformExtend(MovieParamsBuilder.getPlatformCode());
                    mctoPlayerAppInfo.data_listener = playerCoreCallback;

                    // Decode settings come from a request built with -1 and with the value from
                    // readFilterSwitch as its timeout.
                    PlaybackRequest playbackRequest = new PlaybackRequest.PlaybackRequestBuilder(-1).setTimeout(readFilterSwitch()).build();
                    mctoPlayerAppInfo.settings = MovieParamsBuilder.buildDecodeResult(playbackRequest);
                    pumaPlayer.initializeSdk(playerCoreCallback, mctoPlayerAppInfo, QyContext.getAppContext());
                    PlayerLogger.debugArgs("PLAY_SDK_CORE_API", "PumaPlayerSynchronizedPool ", "pumaPlayer.Initialize() ");
                    pumaPlayer.inPool = true;
                    playerPool.release(pumaPlayer);
                } catch (CreatePumaPlayerException e) {
                    if (PlayerLogger.isDebugBuild()) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the low two bits of the stored value only when the bits from position 10 up are
     * non-zero, e.g. 1027 gives flag 1 and mode 3, so 3, while 3 gives flag 0, so 0; a missing
     * preference reads as 0.
     */
    private static int readFilterSwitch() {
        int info = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "KEY_FILTER_SWITCH", 0);
        int mode = extractFilterMode(info);
        if (extractFilterFlag(info) == 0) {
            mode = 0;
        }
        return mode;
    }

    private static int extractFilterFlag(int info) {
        return info >> 10;
    }

    private static int extractFilterMode(int info) {
        return info & 0x3;
    }

    /**
     * Returns null when there is no pool or it is empty, which makes obtainPlayer construct a new
     * player.
     */
    public static PumaPlayerDecorator acquirePlayer() {
        if (playerPool != null) {
            PumaPlayerDecorator pumaPlayerDecorator = playerPool.acquire();
            if (pumaPlayerDecorator != null) {
                pumaPlayerDecorator.inPool = false;
            }
            return pumaPlayerDecorator;
        }
        return null;
    }

    /**
     * The pool's answer is stored in inPool and returned; false means the caller still owns the
     * player, and Release then frees it natively.
     */
    public static boolean releasePlayer(PumaPlayerDecorator player) {
        if (playerPool != null) {
            player.inPool = playerPool.release(player);
            return player.inPool;
        } else {
            return false;
        }
    }

}
