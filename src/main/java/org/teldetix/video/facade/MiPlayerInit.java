/*
 * Plugin-mode initialiser for a partner build. It requires a separate plugin context, exposes it
 * as the player's context, and inflates layouts from the host context's inflater cloned onto the
 * plugin context. After the shared init it sets the partner configuration, advertising strategy 1
 * and volume strategy 1, and starts the job manager. Libraries are loaded synchronously on the
 * calling thread.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.PartnerType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.corejar.strategy.ThirdPartnerConfig;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

/**
 * 合作方定制plugin播放器初始化类
 */
public class MiPlayerInit extends CommonPlayerInit {

    private Context mPluginContext;

    public MiPlayerInit(IQPlayerInitConfig config) {
        super(config);
    }

    @Override
    protected void initContext(Context context, Context pluginContext) {
        if (pluginContext == null) {
            // Thrown before any field is written, so a failed call leaves the contexts unset.
            throw new NullPointerException("cooperation type is plugin, pluginContext can not be null");
        }
        mContext = context.getApplicationContext();
        mPluginContext = pluginContext.getApplicationContext();
        PlayerGlobalStatus.playerGlobalContext = mPluginContext;
        QyContext.sAppContext = mPluginContext;
    }

    @Override
    public Context getContext() {
        return mPluginContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            // The clone is made once and cached, so views inflated through it resolve resources
            // against the plugin context.
            mLayoutInflater = LayoutInflater.from(mContext).cloneInContext(mPluginContext);
        }
        return mLayoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int forWho) {
        super.initAppForQiyi(context, pluginContext, forWho);
        // Runs after the shared init, so these values replace anything set during it.
        // configurePlayerStrategy(false) also turns other-process play on.
        configurePlayerStrategy(false);
        ThirdPartnerConfig.initThirdPartnerConfiguration(PartnerType.XiaoMi_PLugin_SDK);
        PlayerStrategy.getInstance().setAdvertisingStrategy(1);
        PlayerStrategy.getInstance().setVolumeStrategy(1);
        JobManagerUtils.init();
    }

    @Override
    protected void initLibConfig() {
        // Called inside the shared one-time block and blocks the caller until loading finishes. It
        // uses the global context set just before by the shared init.
        new LoadLibJob(1000, PlayerGlobalStatus.playerGlobalContext, config.isOnlyUseSimpleCore()).doInitAndLoadLib();
    }

    @Override
    public boolean isPlugin() {
        return true;
    }

    @Override
    public void reLoadPlayerSo(int result) {

    }
}
