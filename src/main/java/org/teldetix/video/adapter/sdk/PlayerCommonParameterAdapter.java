/*
 * Supplies the player SDK with client, player, platform and area values. They are derived from the
 * app's package name, whether QYProperties reports a pad, the partner strategy, and the current
 * area mode and language. In a plugin process, area mode and language come from the "areamode"
 * object obtained through QyContextProvider; elsewhere they come from ModeContext, and getLocalMod
 * combines the two. Device fingerprint and plugin-center values are fetched from modules, and the
 * request is routed to the host process when the caller runs in a plugin process. The class keeps
 * no state; getters read QyContext.sAppContext or PlayerGlobalStatus.playerGlobalContext directly.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.util.QYContextUtil;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

import player.adapter.PlayerCommonParameter;

/**
 * 用于将原来的一些方法系统接口或者系统状态转换为接口方式传递出去<br>
 * 以及如果有些业务或平台上要做一些处理或者上报后台的类型标记, 逻辑判断codeblock
 */
public class PlayerCommonParameterAdapter extends PlayerCommonParameter implements ICommonParameter {

    @Override
    public String getClientType() {
        // The checks run in order and the first match wins. A package that matches none of them
        // keeps the default "1". The third branch tests the partner flag and two constants, not
        // packageName.
        String packageName = QyContext.sAppContext.getPackageName();
        String mClientType = "1";
        if (packageName.equals(QYContextUtil.PPS_PACKAGE_NAME)) {
            mClientType = "16";
        } else if (packageName.equals(QYContextUtil.QIYI_PACKAGE_NAME)) {
            mClientType = "1";
        } else if (PlayerStrategy.getInstance().isThirdPartner() && PlayerStrategy.THIRD_COORPERATION_PACKAGE.equals("com.velreren.video.sdkplayer")) {
            // 第三方分装, 客户端类型
            mClientType = "21";
        } else if (packageName.equals(QYContextUtil.PAOPAO_PACKAGE_NAME)) {
            mClientType = "33";
        }


        return mClientType;
    }

    @Override
    public String getPlayerID() {

        // On a pad, the id depends only on ModeContext's area mode. On a phone, this class's
        // getAreaMode is used, which also covers plugin processes, and then the package is
        // checked. For example, a phone that isPpsPackage does not match, in TW mode, gets
        // "qc_105136_100617".
        if (QYProperties.isClientPad()) {
            AreaMode.Mode mode = ModeContext.getAreaMode();
            if (mode == AreaMode.Mode.TW) {
                return "qc_105136_100620";// 繁体版PAD
            }
            return "qc_100001_100149";
        } else {
            String id = "qc_100001_100086";
            AreaMode.Mode areaMode = getAreaMode();
            if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
                if (areaMode == AreaMode.Mode.TW) {
                    id = "qc_105139_100622"; // 繁体版
                } else {
                    id = "qc_105000_100299";
                }
            } else if (areaMode == AreaMode.Mode.TW) {
                id = "qc_105136_100617";
            }
            return id;
        }
    }

    @Override
    public String getADPlayerID() {

        // The client-type check comes before the pad check, so a pad with that client type still
        // gets the first id. On a phone, any package that isQiyiPackage does not match gets the
        // third-party id.
        if (PlayerStrategy.getInstance().getIQIYIClientType() == IQIYIClientType.CLIENT_TOUTIAO) {
            return "qc_105174_100750";// 头条视频app内置SDK
        }
        if (QYProperties.isClientPad()) {
            return "qc_100001_100149";
        }
        if (!ApkInfoUtil.isQiyiPackage(QyContext.sAppContext)) {
            // 第三方分装播放器
            return "qc_105000_100299";
        }

        return "qc_100001_100086";
    }

    @Override
    public AreaMode.Lang getAreaLang() {
        Context context;
        context = ContextUtils.getOriginalContext(QyContext.sAppContext);
        // Without an original context the language defaults to CN. In a plugin process the result
        // is null when the provider returns no AreaMode.
        if (context == null) {
            return AreaMode.Lang.CN;
        }

        AreaMode.Lang lang = null;
        String currentProcessName = QyContext.getCurrentProcessName(context);
        if (QyContext.isPluginProcess(currentProcessName, context.getPackageName())) {
            AreaMode areaMode = (AreaMode) QyContextProvider.obtain(context, "areamode");
            lang = areaMode != null ? (areaMode.getSysLang()) : null;
        } else {
            lang = ModeContext.getSysLang();
        }
        return lang;
    }

    @Override
    public AreaMode.Mode getAreaMode() {
        Context context;
        context = ContextUtils.getOriginalContext(QyContext.sAppContext);
        // Same routing as getAreaLang. Without an original context the mode defaults to ZH, and in
        // a plugin process the result is null when the provider returns no AreaMode.
        if (context == null) {
            return AreaMode.Mode.ZH;
        }

        AreaMode.Mode mode = null;
        String currentProcessName = QyContext.getCurrentProcessName(context);
        if (QyContext.isPluginProcess(currentProcessName, context.getPackageName())) {
            AreaMode areaMode = (AreaMode) QyContextProvider.obtain(context, "areamode");
            mode = areaMode != null ? areaMode.getMode() : null;
        } else {
            mode = ModeContext.getAreaMode();
        }
        return mode;
    }

    @Override
    public String getPlatformId() {
        // Partner builds return "11" for pads and "10" for phones before any package check.
        // Otherwise a phone gets "5" only when the app id equals PPS_PACKAGE_NAME, and a pad gets
        // "11".
        if (PlayerStrategy.getInstance().isThirdPartner()) {
            // 第三方分装
            return QYProperties.isClientPad() ? "11" : "10";
        }

        if (!QYProperties.isClientPad()) {
            return QYContextUtil.PPS_PACKAGE_NAME.equals(QYContextUtil.getAppId(QyContext.sAppContext)) ? "5" : "10";
        }
        return "11";
    }

    @Override
    public String getBossPlatformCode() {

        // The area mode here comes from PlayerCommonParameterHelper, not from this class's
        // getAreaMode. The four constant codes are split by TW mode and by whether the app id
        // matches PPS_PACKAGE_NAME.
        if (PlayerCommonParameterHelper.getAreaMode() == AreaMode.Mode.TW) {
            // 繁体版
            return QYContextUtil.PPS_PACKAGE_NAME.equals(QYContextUtil.getAppId(QyContext.sAppContext)) ? "aa2ecd28912042ae" : "9079b6903e4172ae";
        }
        return QYContextUtil.PPS_PACKAGE_NAME.equals(QYContextUtil.getAppId(QyContext.sAppContext)) ? "8ba4236a8d9dfb4e" : "bb136ff4276771f3";
    }

    @Override
    public String getDfp() {
        // Fingerprint request code 101 carries the global player context. In a plugin process it
        // is answered through the host process, otherwise in-process, and the result is cast to
        // String.
        FingerPrintExBean bean = new FingerPrintExBean(101);
        bean.context = PlayerGlobalStatus.playerGlobalContext;

        if (QyContext.isPluginProcess(QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext),
                PlayerGlobalStatus.playerGlobalContext.getPackageName())) {

            return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(bean);
        }
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
    }

    @Override
    public String getLocalMod() {
        String LOCAL_MOD_TW_S = "tw_s";
        String LOCAL_MOD_CN_S = "cn_s";
        String LOCAL_MOD_CN_T = "cn_t";
        String LOCAL_MOD_TW_T = "tw_t";

        // Mode TW with language CN gives "tw_s", and with HK or TW gives "tw_t". Mode ZH gives
        // "cn_s" or "cn_t" under the same language rules. Any other mode or language, null
        // included, gives an empty string.
        if (getAreaMode() == AreaMode.Mode.TW) {
            // 繁体版
            if (getAreaLang() == AreaMode.Lang.CN) {
                return LOCAL_MOD_TW_S;
            } else if (getAreaLang() == AreaMode.Lang.HK || getAreaLang() == AreaMode.Lang.TW) {
                return LOCAL_MOD_TW_T;
            }

        } else if (getAreaMode() == AreaMode.Mode.ZH) {
            if (getAreaLang() == AreaMode.Lang.CN) {
                return LOCAL_MOD_CN_S;
            } else if (getAreaLang() == AreaMode.Lang.HK || getAreaLang() == AreaMode.Lang.TW) {
                return LOCAL_MOD_CN_T;
            }
        }

        return "";
    }

    @Override
    public String getLiveNet6PathFromPluginCenter() {
        // Plugin-center request code 120 is sent through the host process, naming the
        // "com.velreren.live.base" package and the library file liblivenet6.so. Any answer that is
        // not a String, null included, becomes an empty string.
        ICommunication communication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean pluginCenterExBean = PluginCenterExBean.obtain(120);
        pluginCenterExBean.packageName = "com.velreren.live.base";
        pluginCenterExBean.sValue1 = "liblivenet6.so";
        Object value = communication.getDataFromHostProcessModule(pluginCenterExBean);
        if (value instanceof String) {
            return (String) value;
        }
        return "";
    }
}
