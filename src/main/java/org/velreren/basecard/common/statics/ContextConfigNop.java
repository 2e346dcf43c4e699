/*
 * Gives IContextConfig callers fixed answers instead of a null config. Every query answers false,
 * null or an empty string, except isQiyiPackage, which answers true, and the notification
 * callbacks do nothing. getContext is the only method with logic: it reads an application context
 * from a static field by reflection and caches it in mContext.
 */
package org.velreren.basecard.common.statics;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.net.NetworkStatus;

import java.lang.reflect.Field;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.config.IContextConfig;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import org.velreren.basecard.common.video.utils.ICollectionUtil;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IEmotionUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.basecard.common.video.utils.IUserUtil;

/**
 * 空实现，优化空指针
 */
public class ContextConfigNop implements IContextConfig {

    /**
     * Filled lazily by getContext and reused on later calls.
     */
    private Context mContext;

    @Override
    public boolean restoreStyleOnRender() {
        return false;
    }

    @Override
    public NetworkStatus currentNetwork() {
        // Callers get null rather than a NetworkStatus, so they must handle a missing network
        // state.
        return null;
    }

    @Override
    public void initSensorPermission() {

    }

    @Override
    public boolean hasInitSensorPermission() {
        return false;
    }

    @Override
    public boolean isSystemCore() {
        return false;
    }

    @Override
    public boolean isTaiwan() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public String getDynamicIcon(String key) {
        return null;
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public String getAppVersionCode() {
        return "";
    }

    @Override
    public String getAppVersionName() {
        return "";
    }

    @Override
    public boolean isSwitchDanmakuEnable(String swtich) {
        return false;
    }

    @Override
    public boolean isQiyiPackage() {
        return true;
    }

    @Override
    public boolean isSimpleChinese() {
        return false;
    }

    @Override
    public ICollectionUtil getCollectionUtil() {
        return null;
    }

    @Override
    public IDanmakuUtil getDanmaKuUtil() {
        return null;
    }

    @Override
    public IEmotionUtil getEmotionUtil() {
        return null;
    }

    @Override
    public IFlowUIUtil getFlowUI() {
        return null;
    }

    @Override
    public IShareUtil getShareUtil() {
        return null;
    }

    @Override
    public IUserUtil getUserUtil() {
        return null;
    }

    @Override
    public ICardSkinUtil getCardSkinUtil() {
        return null;
    }

    @Override
    public IMessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        return null;
    }

    @Override
    public Context getContext() {
        // The lookup runs only while nothing is cached. Each reflection failure is printed and
        // leaves mContext null, so the next call tries again.
        if(mContext == null){
            try {
                Class cls = Class.forName("org.velreren.context.QyContext");
                Field field = cls.getField("sAppContext");
                mContext = (Context) field.get(null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // In debug mode this throws whenever the context was not cached on entry, even when
            // the reflection lookup has just succeeded. The value stored by that call is then
            // returned by later calls.
            if(DebugLog.isDebug() == true){
                throw new CardRuntimeException("please init card context ,see MainApplication.initCardStaff()");
            }
        }

        return mContext;
    }

    @Override
    public boolean isDebug() {
        // Fixed false, independent of the DebugLog.isDebug check used in getContext.
        return false;
    }

    @Override
    public boolean isHotLaunch() {
        return false;
    }

    @Override
    public String appendLocalParams(String url) {
        // Returns null rather than the given url, so a caller that uses the result gets no url at
        // all.
        return null;
    }

    @Override
    public boolean isInMultiWindowMode() {
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    @Override
    public void onNetworkChanged(NetworkStatus newStatus) {

    }

    @Override
    public boolean isScreenOnByPlayer(Activity activity) {
        return false;
    }
}
