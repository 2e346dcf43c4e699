/*
 * Logs an ad's H5 preload URL and update frequency, then passes both to
 * WebOfflineResManager.preloadRes; a null ad model does nothing.
 */
package ad.util2;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.webcontainer.pwa.WebOfflineResManager;

import com.velreren.baselib.utils.StringUtils;

import app.playerlog.PlayerLogger;

/**
 * H5预加载工具类
 */
public class H5Preloader {

    /**
     * H5资源预加载
     */
    public static void preloadH5(Context context, PriveMex priveMex) {
        if (priveMex != null) {
            String preLoadUrl = priveMex.getPreLoadUrl();
            int updateFreq = priveMex.getH5UpdateFrequency();
            PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{WebViewUtils}", "preLoadUrl: " + preLoadUrl, " h5UpdateFrequency: ", updateFreq);
            // An empty URL or a negative frequency skips preloading, while a frequency of zero is
            // still passed on.
            if (StringUtils.isEmpty(preLoadUrl) || updateFreq < 0) {
                return;
            }
            new WebOfflineResManager(context, false).preloadRes(context, preLoadUrl, updateFreq);
        }
    }
}
