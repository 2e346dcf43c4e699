/*
 * Wraps PlayerApi.onPlayerPriveMexStateChange. Each method builds one PriveMexState from its
 * arguments and passes it straight through; the methods differ only in whether a category, an
 * extra map, or both are set.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import java.util.Map;

/**
 * 对PlayerApi的onPlayerPriveMexStateChange方法的包装，方便调用
 */
public class AdStateNotifier {

    /**
     * playerApi must not be null. Each variant builds a PriveMexState with only the fields it is
     * given. The unset fields (category, extra) keep whatever the builder defaults to.
     */
    public static void notifyAdState(PlayerApi playerApi, int adType, int adState){
        playerApi.onPlayerPriveMexStateChange(
                new PriveMexState.Builder()
                        .adType(adType)
                        .adState(adState)
                        .build()
        );
    }

    /**
     * Adds the category to the type and state, and leaves the extra map at the builder default.
     */
    public static void notifyAdStateWithCategory(PlayerApi playerApi, int adType, int adState, int adCategory){
        playerApi.onPlayerPriveMexStateChange(
                new PriveMexState.Builder()
                        .adType(adType)
                        .adState(adState)
                        .adCategory(adCategory)
                        .build()
        );
    }

    /**
     * Sets all four fields, handing the lat map to the builder as given.
     */
    public static void notifyAdStateFull(PlayerApi playerApi, int adType, int adState,
                                         int adCategory, Map<String,Object> lat){
        playerApi.onPlayerPriveMexStateChange(
                new PriveMexState.Builder()
                        .adType(adType)
                        .adState(adState)
                        .adCategory(adCategory)
                        .adExtra(lat)
                        .build()
        );
    }

    /**
     * Like notifyAdStateFull, but leaves the category at the builder default.
     */
    public static void notifyAdStateWithExtra(PlayerApi playerApi, int adType, int adState,
                                         Map<String,Object> lat){
        playerApi.onPlayerPriveMexStateChange(
                new PriveMexState.Builder()
                        .adType(adType)
                        .adState(adState)
                        .adExtra(lat)
                        .build()
        );
    }

}
