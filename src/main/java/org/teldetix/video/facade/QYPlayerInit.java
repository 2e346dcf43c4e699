/*
 * Non-plugin initialiser whose context and inflater come from the stored application context.
 * After the shared init it calls configurePlayerStrategy(true), which turns other-process play off
 * and sets volume strategy 0. Library loading runs on a background PlayerLoadLib thread that holds
 * DLController's init lock and uses the global context. That thread also calls setDownloadSoPath
 * after applying the core, and releases the lock in finally.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerSynchronizedPool;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;

public class QYPlayerInit extends CommonPlayerInit {
    public QYPlayerInit(IQPlayerInitConfig config) {
        super(config);
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        return mLayoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int forWho) {
        super.initAppForQiyi(context, pluginContext, forWho);
        // Runs after the shared init has started the loading thread, so loading may still be in
        // progress when the strategy is set.
        configurePlayerStrategy(true);
    }

    /**
     * Public here even though the base declares it protected, which is a legal widening.
     */
    @Override
    public void initLibConfig() {
        Thread PlayerLoadLib = new Thread("PlayerLoadLib") {
            @Override
            public void run() {
                try {
                    DLController.getInstance().lockInit();
                    DebugLog.i("qiyippsplay", "动态加载", "库加载开始");
                    DLController.getInstance().setOnlyUseSimpleCore(config.isOnlyUseSimpleCore());
                    DLController.getInstance().init(PlayerGlobalStatus.playerGlobalContext, false);
                    DLController.getInstance().loadLib();
                    DLController.getInstance().applyPlayCore();
                    DLController.getInstance().setDownloadSoPath();
                    if (DLController.getInstance().checkIsPridaVia()) {
                        PumaPlayerSynchronizedPool.initPool(2, 1);
                    }
                } finally {
                    DLController.getInstance().unLockInit();
                }
            }
        };
        PlayerLoadLib.start();
    }

    @Override
    public void reLoadPlayerSo(int result) {

    }
}
