/*
 * Plugin-mode initialiser that keeps the base context handling but reports itself as plugin and
 * inflates from the original context. It loads libraries on the caller's thread with the plugin
 * flag, and defaults pingback to on when no config is given.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 以插件模式使用的播放器初始化类
 */
public class PluginPlayerInit extends CommonPlayerInit {

    public PluginPlayerInit(IQPlayerInitConfig config) {
        super(config);
    }

    @Override
    public boolean isPlugin() {
        return true;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(ContextUtils.getOriginalContext(mContext));
        }
        return mLayoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int forWho) {
        // Here the strategy is set before the shared init, unlike in the other initialisers, so it
        // is already in place while the one-time block and library loading run.
        configurePlayerStrategy(false);
        super.initAppForQiyi(context, pluginContext, forWho);
    }

    @Override
    protected void initLibConfig() {
        LoadLibJob loadLibJob = new LoadLibJob(1000, PlayerGlobalStatus.playerGlobalContext, config.isOnlyUseSimpleCore());
        // Must precede doInitAndLoadLib, which passes the flag to DLController.init.
        loadLibJob.setPlugin();
        loadLibJob.doInitAndLoadLib();
    }

    @Override
    protected boolean shouldInitPingback() {
        if (config != null) {
            return config.isInitPingbackManager();
        }

        return true;
    }

    @Override
    public void reLoadPlayerSo(int result) {

    }
}
