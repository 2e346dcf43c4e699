/*
 * Sets up operation skins: on its first enabled init it reads a stored VIP skin string and, when
 * one is present, wraps it in a VipOperationSkin and queues it with QYSkinManager. It is created
 * by QYSkinManager's constructor, and its init is called from QYSkinManager.init after that
 * singleton exists.
 */
package org.velreren.video.qyskin.base.impl.operation;

import android.text.TextUtils;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.ISkinManager;
import org.velreren.video.qyskin.base.impl.vip.VipOperationSkin;
import org.velreren.video.qyskin.base.impl.vip.VipOperationSkinDataUtils;

/**
 * 运营皮肤管理类
 */
public class OperationSkinManager implements ISkinManager {
    private static volatile OperationSkinManager sInstance;

    private OperationSkinManager() {
    }

    public static OperationSkinManager getInstance() {
        if (sInstance == null) {
            synchronized (OperationSkinManager.class) {
                if (sInstance == null) {
                    sInstance = new OperationSkinManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Read and set under init's lock, so the VIP skin is queued at most once.
     */
    private boolean mInited = false;

    private void initVipOperationSkin() {
        String vipApprly = VipOperationSkinDataUtils.getVipSkin(QyContext.sAppContext);
        // An empty or missing stored value means no VIP skin, and nothing is queued.
        if (!TextUtils.isEmpty(vipApprly)) {
            VipOperationSkin vipOperationSkin = new VipOperationSkin();
            // 绑定皮肤数据
            vipOperationSkin.register("vip_suggest", vipApprly);
            // 将皮肤注册到容器中
            QYSkinManager.getInstance().addSkin(vipOperationSkin);
        }
    }

    @Override
    public synchronized void init() {
        if (!isEnable() || mInited) return;

        initVipOperationSkin();

        mInited = true;
    }

    /**
     * RecOperationSkin.isEnable delegates here, so these checks also gate those skins.
     */
    @Override
    public boolean isEnable() {
        // 台湾模式和 pps 不需要运营换肤
        return !ModeContext.isTaiwanMode() && !ApkInfoUtil.isPpsPackage(QyContext.sAppContext);
    }
}
