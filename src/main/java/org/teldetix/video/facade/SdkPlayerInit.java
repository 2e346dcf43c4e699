/*
 * Non-plugin SDK initialiser. The constructor pushes the config's platform code and business user
 * into global holders when they are non-empty; a null config throws NullPointerException there, so
 * the null checks in shouldInitPingback never see null for this class. Before the shared init it
 * installs a default common-parameter getter if none exists and publishes the app key. Afterwards
 * it turns other-process play back off. Libraries load synchronously, and pingback defaults to on.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.SdkPlayerCommonParamGetter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.pridavia.PridaViaLibLoader;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class SdkPlayerInit extends CommonPlayerInit {

    private static final String TAG = "SdkPlayerInit";

    public SdkPlayerInit(IQPlayerInitConfig config) {
        super(config);
        // 设置平台Code
        final String platformCode = config.getPlatformCode();
        if (!TextUtils.isEmpty(platformCode)) {
            PlatformUtil.setPlatformCode(platformCode);
            DebugLog.d(TAG, "set platformCode = ", platformCode);
        }
        // 设置业务线
        final String businessUser = config.getBusinessUser();
        if (!TextUtils.isEmpty(businessUser)) {
            PridaViaLibLoader.business_user = businessUser;
            DebugLog.d(TAG, "set business_user = ", businessUser);
        }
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
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int iqiyiClientType) {
        // Installs only when no getter exists, so a getter set earlier by the host is kept.
        if (UrlAppendCommonParamTool.getCommonParamGetter() == null) {
            UrlAppendCommonParamTool.setCommonParamGetter(new SdkPlayerCommonParamGetter());
        }
        final String mKey = config.getMKey();
        // Set before the shared init so anything in the one-time block that reads the key sees it;
        // a null or empty key falls back to the fixed placeholder.
        AppConstants.param_mkey_phone = TextUtils.isEmpty(mKey) ? "MKEY_PLACEHOLDER" : mKey;
        super.initAppForQiyi(context, pluginContext, iqiyiClientType);
        // configurePlayerStrategy(false) sets other-process play to true and volume strategy to 1.
        // The check below then resets other-process play to false, leaving volume strategy at 1.
        configurePlayerStrategy(false);
        if (PlayerStrategy.getInstance().isOtherProcessPlay()) {
            PlayerStrategy.getInstance().setOtherProcessPlay(false);
        }
    }

    @Override
    protected void initLibConfig() {
        new LoadLibJob(1000, PlayerGlobalStatus.playerGlobalContext, config.isOnlyUseSimpleCore()).doInitAndLoadLib();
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
