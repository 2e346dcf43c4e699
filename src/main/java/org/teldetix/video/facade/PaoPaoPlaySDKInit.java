/*
 * SDK initialiser whose library loading runs on a new background thread named PlayerLoadLib, so
 * the shared init returns before loading finishes. The thread holds DLController's init lock for
 * the whole sequence and releases it in finally, even if a step throws.
 */
package org.teldetix.video.facade;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerSynchronizedPool;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;

/**
 * 泡泡使用的播放器初始化类
 */
public class PaoPaoPlaySDKInit extends SdkPlayerInit {

    public PaoPaoPlaySDKInit(IQPlayerInitConfig config) {
        super(config);
    }

    @Override
    protected void initLibConfig() {
        Thread PlayerLoadLib = new Thread("PlayerLoadLib") {
            @Override
            public void run() {
                try {
                    DLController.getInstance().lockInit();
                    DLController.getInstance().setOnlyUseSimpleCore(config.isOnlyUseSimpleCore());
                    // Uses mContext, the application context, rather than the global context, and
                    // never marks the load as plugin.
                    DLController.getInstance().init(mContext, false);
                    DebugLog.i("qiyippsplay", "动态加载", "库加载开始");
                    DLController.getInstance().loadLib();
                    DLController.getInstance().applyPlayCore();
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
}
