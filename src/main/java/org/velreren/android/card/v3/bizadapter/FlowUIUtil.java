/*
 * Answers card video questions about mobile data traffic and playback by querying other app
 * modules. Most traffic methods first read a shared-preferences flag. When the flag is 1 they call
 * ITrafficApi from the v2 ModuleManager; otherwise they send a TrafficExBean with a request code
 * to the older ICommunication traffic module and convert its reply. On the older path, a missing
 * module or a reply of the wrong type yields an empty string, false or 0. The direct-play,
 * play-time recording and traffic-tip methods skip the flag and go to the MyMain module, the
 * player module or PlayerModuleHelper.
 */
package org.velreren.android.card.v3.bizadapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.mymain.exbean.MyMainExBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.traffic.exbean.TrafficExBean;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.page.utils.PlayerModuleHelper;

public class FlowUIUtil implements IFlowUIUtil {
    /**
     * Preference key that selects between the two traffic module paths.
     */
    private static final String SP_KEY_TRAFFIC_MMV2 = "SP_KEY_TRAFFIC_MMV2";

    /**
     * Read on every call, so a change to the preference takes effect at the next query; a missing
     * value defaults to 1 and selects the ITrafficApi path.
     */
    private static boolean isTrafficMMV2() {
        return SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_TRAFFIC_MMV2, 1) == 1;
    }

    public String getDataFlowPlayErrorText() {
        if (isTrafficMMV2()) {
            // The ITrafficApi result is returned as is, without the empty-string default that the
            // older path applies.
            return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayErrorToast();
        }
        // The older ModuleManager is written with its full name because the import refers to the
        // v2 one.
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        String str = "";
        if (communication == null) {
            return str;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(1018));
        return obj instanceof String ? (String) obj : str;
    }

    public String getDataFlowUnsupportedText() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayNotSupportToast();
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        String str = "";
        if (communication == null) {
            return str;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(1017));
        return obj instanceof String ? (String) obj : str;
    }

    public String getFlowOrderPageUrl() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficOrderPageUrlForPlayer("");
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        String str = "";
        if (communication == null) {
            return str;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(172));
        return obj instanceof String ? (String) obj : str;
    }

    public int getFlowPingbackValue() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).getInitLoginPingbackValue();
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        if (communication == null) {
            return 0;
        }
        // Casts the reply directly, so the module must answer with an Integer or null; null
        // becomes 0.
        Integer integer = (Integer) communication.getDataFromModule(new TrafficExBean(157));
        return integer == null ? 0 : integer.intValue();
    }

    /**
     * Splits a value of the form icon:text at the colon, returning the first part when isIcon is
     * set and the second otherwise; for example, a:b gives a or b.
     */
    public String getFlowUISwitchorText(boolean isIcon) {
        if (isTrafficMMV2()) {
            String entryUI = ModuleManager.getModule("traffic", ITrafficApi.class).getPlayerEntryUI();
            // An empty or null entry string is returned unchanged, so this path can return null.
            if (TextUtils.isEmpty(entryUI)) {
                return entryUI;
            }
            // texts[1] exists only when something non-empty follows the first colon; a: splits to
            // just a, so the text lookup needs a value like a:b.
            String[] texts = entryUI.split(":");
            if (isIcon) {
                return texts[0];
            }
            return texts[1];
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        String str = "";
        if (communication == null) {
            return str;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(2021));
        if (obj instanceof String) {
            str = (String) obj;
        }
        // The older path splits the reply to code 2021 the same way; an empty or non-String reply
        // gives the empty string.
        if (!TextUtils.isEmpty(str)) {
            String[] texts2 = str.split(":");
            if (isIcon) {
                return texts2[0];
            }
            return texts2[1];
        }
        return str;
    }

    public boolean hasBuyCPDataFlow() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValidActuallyForPlayer();
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        // z stays false unless the module answers with a Boolean.
        boolean z = false;
        if (communication == null) {
            return false;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(1003));
        if (obj instanceof Boolean) {
            z = ((Boolean) obj).booleanValue();
        }
        return z;
    }

    public boolean hasOrderDataFlow() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValid();
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        boolean z = false;
        if (communication == null) {
            return false;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(1001));
        if (obj instanceof Boolean) {
            z = ((Boolean) obj).booleanValue();
        }
        return z;
    }

    /**
     * Delegates to PlayerModuleHelper without checking the traffic flag.
     */
    public boolean hasShowMobileTrafficTip() {
        return PlayerModuleHelper.hasShowMobileTrafficTip();
    }

    public boolean isCPDataFlowBusinessAvailable() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).isShowOrderEntryForPlayer();
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        boolean z = false;
        if (communication == null) {
            return false;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(115));
        if (obj instanceof Boolean) {
            z = ((Boolean) obj).booleanValue();
        }
        return z;
    }

    public boolean isDirectPlayInSomeTimeWithMobileNet() {
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getMyMainModule();
        if (communication == null) {
            return false;
        }
        // A non-zero Integer from MyMain request 114 means true, and null or 0 means false; the
        // cast requires the reply to be an Integer or null.
        Integer dataFromModule = (Integer) communication.getDataFromModule(new MyMainExBean(114));
        return dataFromModule != null && dataFromModule.intValue() != 0;
    }

    public boolean isShowControlBuyBtn(Context context) {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).isFullScreenShowFreeNetButtonView();
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        if (communication == null) {
            return false;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(153));
        return obj instanceof Boolean ? ((Boolean) obj).booleanValue() : false;
    }

    public boolean isSupportLivePlay() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).supportLivePlay();
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        boolean z = false;
        if (communication == null) {
            return false;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(1014));
        if (obj instanceof Boolean) {
            z = ((Boolean) obj).booleanValue();
        }
        return z;
    }

    /**
     * Sends MyMain request 115 with the new switch_state and the current time in milliseconds as
     * timestamp; nothing is sent when the module is missing.
     */
    public void setDirectPlayInSomeTimeWithMobileNet(boolean state) {
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getMyMainModule();
        if (communication != null) {
            MyMainExBean exBean = new MyMainExBean(115);
            Bundle bundle = new Bundle();
            bundle.putBoolean("switch_state", state);
            bundle.putLong("timestamp", System.currentTimeMillis());
            exBean.mBundle = bundle;
            communication.sendDataToModule(exBean);
        }
    }

    public void setShowMobileTrafficTip(boolean isShow) {
        PlayerModuleHelper.setShowMobileTrafficTip(isShow);
    }

    /**
     * On the v2 path the text comes from getTrafficSwitchFlowPromotionTextUrl; on the older path
     * it comes from request code 143.
     */
    public String showControlBtnText() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficSwitchFlowPromotionTextUrl();
        }
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
        String str = "";
        if (communication == null) {
            return str;
        }
        Object obj = communication.getDataFromModule(new TrafficExBean(143));
        return obj instanceof String ? (String) obj : str;
    }

    /**
     * Sends player module request 218 carrying the caller's context; stopRecordPlaytime sends
     * request 219 without a context.
     */
    public void startRecordPlaytime(Context context) {
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule();
        if (communication != null) {
            PlayerExBean exBean = PlayerExBean.obtain(218);
            exBean.context = context;
            communication.sendDataToModule(exBean);
        }
    }

    public void stopRecordPlaytime() {
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule();
        if (communication != null) {
            communication.sendDataToModule(PlayerExBean.obtain(219));
        }
    }
}
