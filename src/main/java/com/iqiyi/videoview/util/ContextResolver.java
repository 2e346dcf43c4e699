/*
 * Picks a Context for player code: a non-null context is passed through
 * ContextUtils.getOriginalContext, while null falls back to
 * PlayerGlobalStatus.playerGlobalContext.
 */
package com.iqiyi.videoview.util;

import android.content.Context;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class ContextResolver {
    public static Context getOriginalOrGlobalContext(Context context) {
        if (context != null) {
            return ContextUtils.getOriginalContext(context);
        }
        return PlayerGlobalStatus.playerGlobalContext;
    }
}
