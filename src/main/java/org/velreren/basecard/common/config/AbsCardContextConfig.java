package org.velreren.basecard.common.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.velreren.baselib.net.NetworkStatus;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.eventbus.MessageEventBusManagerUtil;
import org.velreren.basecard.common.interfaces.service.CollectionUtil;
import org.velreren.basecard.common.interfaces.service.UserUtil;
import org.velreren.basecard.common.share.ShareUtil;
import org.velreren.basecard.common.skin.CardSkinUtil;
import org.velreren.basecard.common.utils.ActionHandler;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;

/**
 * The base of the app environments of the card library: it keeps the app context, the action
 * handlers and the window and network state it is told about, and answers from the device what
 * it can. The business helpers come from the subclass (none here).
 */
public abstract class AbsCardContextConfig implements CardEnvironment {

    public static final String NAME = "card_environment";

    protected final Context mContext;
    private final ConcurrentHashMap<String, ActionHandler> mActionHandlers = new ConcurrentHashMap<>();
    private volatile NetworkStatus mNetworkStatus;
    private volatile boolean mInMultiWindowMode;
    private volatile boolean mSensorPermissionInited;

    public AbsCardContextConfig(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String appendLocalParams(String url) {
        return url;
    }

    /** The last network the app reported, or else the one the device has now. */
    @Override
    public NetworkStatus currentNetwork() {
        NetworkStatus status = mNetworkStatus;
        return status != null ? status : queryNetwork();
    }

    @Override
    public void onNetworkChanged(NetworkStatus networkStatus) {
        mNetworkStatus = networkStatus;
    }

    private NetworkStatus queryNetwork() {
        if (mContext == null) {
            return NetworkStatus.OFF;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.OFF;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkStatus.MOBILE_4G;
        }
        return NetworkStatus.OTHER;
    }

    @Override
    public String getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    @Override
    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo packageInfo() {
        if (mContext == null) {
            return null;
        }
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** No themed icon set here: the name itself. */
    @Override
    public String getDNIcon(String name, boolean isDark) {
        return name;
    }

    @Override
    public String getDynamicIcon(String name) {
        return name;
    }

    @Override
    public CardSkinUtil getCardSkinUtil() {
        return null;
    }

    @Override
    public CollectionUtil getCollectionUtil() {
        return null;
    }

    @Override
    public EmotionUtil getEmotionUtil() {
        return null;
    }

    @Override
    public MessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        return null;
    }

    @Override
    public ShareUtil getShareUtil() {
        return null;
    }

    @Override
    public UserUtil getUserUtil() {
        return null;
    }

    @Override
    public IFlowUIUtil getFlowUIUtil() {
        return null;
    }

    @Override
    public IDanmakuUtil getDanmaKuUtil() {
        return null;
    }

    /**
     * The base knows no player core, so videos count as played on the app's own core.
     */
    @Override
    public boolean isSystemCore() {
        return false;
    }

    /**
     * Card videos show danmaku when the channel is known and the app's feed danmaku is switched on.
     */
    @Override
    public boolean isDanmakuEnable(String cid) {
        IDanmakuUtil danmakuUtil = getDanmaKuUtil();
        return cid != null && !cid.isEmpty() && danmakuUtil != null && danmakuUtil.isFeedDanmakuOpen();
    }

    @Override
    public boolean isLogin() {
        UserUtil userUtil = getUserUtil();
        return userUtil != null && userUtil.isLogin();
    }

    @Override
    public boolean isVip() {
        UserUtil userUtil = getUserUtil();
        return userUtil != null && userUtil.isVip();
    }

    @Override
    public boolean isVipForTrafficBusiness() {
        UserUtil userUtil = getUserUtil();
        return userUtil != null && userUtil.isVipForTrafficBusiness();
    }

    @Override
    public boolean hasInitSensorPermission() {
        return mSensorPermissionInited;
    }

    @Override
    public void initSensorPermission() {
        mSensorPermissionInited = true;
    }

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public boolean isHotLaunch() {
        return false;
    }

    @Override
    public boolean isInMultiWindowMode() {
        return mInMultiWindowMode;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        mInMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    public boolean isQiyiPackage() {
        return false;
    }

    /** Whether the activity's window is kept on (as the player does while it plays). */
    @Override
    public boolean isScreenOnByPlayer(Activity activity) {
        return activity != null && activity.getWindow() != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** Simplified Chinese unless the device language is a traditional Chinese one. */
    @Override
    public boolean isSimpleChinese() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return !("zh".equals(locale.getLanguage()) && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)));
    }

    @Override
    public boolean isTaiwan() {
        return "TW".equals(Locale.getDefault().getCountry());
    }

    @Override
    public boolean restoreStyleOnRender() {
        return false;
    }

    @Override
    public ActionHandler getActionHandler(String action) {
        return action == null ? null : mActionHandlers.get(action);
    }

    @Override
    public ActionHandler registerActionHandler(String action, ActionHandler handler) {
        if (action == null || handler == null) {
            return null;
        }
        return mActionHandlers.put(action, handler);
    }

    @Override
    public ActionHandler unregisterActionHandler(String action) {
        return action == null ? null : mActionHandlers.remove(action);
    }
}
