/*
 * Supplies common player parameters: a client type taken from the package name, a device
 * fingerprint, the area language and mode, and a live library path. The fingerprint, area and
 * plugin-center values come through the module manager or a context provider. In a plugin process,
 * the fingerprint and area values are read from the host process rather than from local state.
 */
package org.velreren.speaker.adapter;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.util.QYContextUtil;

import org.teldetix.video.adapter.sdk.PlayerCommonParameterAdapter;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class PlayerCommonParameterImpl extends PlayerCommonParameterAdapter {

    @Override
    public String getClientType() {
        String packageName = QyContext.sAppContext.getPackageName();
        String clientType = "1";//aphone
        if (packageName.equals("com.velreren.video.speaker")) {
            clientType = "43";
        } else if (packageName.equals(QYContextUtil.PPS_PACKAGE_NAME)) {
            clientType = "16";//pps
        } else if (packageName.equals(QYContextUtil.QIYI_PACKAGE_NAME)) {
            clientType = "1";//aphone
        } else if (PlayerStrategy.getInstance().isThirdPartner() && PlayerStrategy.THIRD_COORPERATION_PACKAGE.equals("com.velreren.video.sdkplayer")) {
            clientType = "21";
        } else if (packageName.equals(QYContextUtil.PAOPAO_PACKAGE_NAME)) {
            clientType = "33";//qiyipaopao
        }
        return clientType;
    }

    @Override
    public String getDfp() {
        FingerPrintExBean exbean = new FingerPrintExBean(101);
        exbean.context = PlayerGlobalStatus.playerGlobalContext;
        String dfp = "";
        if (QyContext.isPluginProcess(QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext), PlayerGlobalStatus.playerGlobalContext.getPackageName())) {
            dfp = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(exbean);
        } else {
            dfp = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exbean);
        }
        return dfp;
    }

    @Override
    public AreaMode.Lang getAreaLang() {
        Context context = QyContext.sAppContext;
        context = ContextUtils.getOriginalContext(context);
        if (context == null) return AreaMode.Lang.CN;
        AreaMode.Lang lang = null;
        if (QyContext.isPluginProcess(QyContext.getCurrentProcessName(context), context.getPackageName())) {
            AreaMode data = (AreaMode) QyContextProvider.obtain(context, "areamode");
            if (data != null) {
                lang = data.getSysLang();
            }
        } else {
            lang = ModeContext.getSysLang();
        }
        return lang;
    }


    @Override
    public AreaMode.Mode getAreaMode() {
        Context context = QyContext.sAppContext;
        context = ContextUtils.getOriginalContext(context);
        if (context == null) return AreaMode.Mode.ZH;
        AreaMode.Mode mode = null;
        if (QyContext.isPluginProcess(QyContext.getCurrentProcessName(context), context.getPackageName())) {
            AreaMode data = (AreaMode) QyContextProvider.obtain(context, "areamode");
            if (data != null) {
                mode = data.getMode();
            }
        } else {
            mode = ModeContext.getAreaMode();
        }
        return mode;
    }


    @Override
    public String getLiveNet6PathFromPluginCenter() {
        ICommunication<PluginCenterExBean> communication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exBean = PluginCenterExBean.obtain(120);
        exBean.packageName = "com.velreren.live.base";
        exBean.sValue1 = "liblivenet6.so";
        Object ret = communication.getDataFromHostProcessModule(exBean);
        if (ret instanceof String) {
            return (String) ret;
        }
        return "";
    }
}
