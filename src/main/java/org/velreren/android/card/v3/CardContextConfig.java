/*
 * Supplies the card framework's context configuration for this app. Each service implementation
 * (skin, emotion, share, user, collection, flow UI, danmaku, event bus) is created once per config
 * object, and the getters return those instances. Other queries (app version, language, launch
 * type, screen-on, login and VIP state) are answered at call time by static helpers, modules
 * looked up through ModuleManager, or the shared UserUtil. The constructor registers a "pingback"
 * action handler that reads a value from the traffic module.
 */
package org.velreren.android.card.v3;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.utils.app.ApkUtils;

import org.velreren.android.card.v3.bizadapter.DanmakuUtil;
import org.velreren.android.card.v3.bizadapter.FlowUIUtil;
import org.velreren.android.card.v3.impl.CardSkinImpl;
import org.velreren.android.card.v3.impl.CollectionUtilImpl;
import org.velreren.android.card.v3.impl.EmotionUtilImpl;
import org.velreren.android.card.v3.impl.MessageEventBusManagerImpl;
import org.velreren.android.card.v3.impl.ShareUtilImpl;
import org.velreren.android.card.v3.impl.UserUtilImpl;
import org.velreren.android.card.v3.utils.LocalParamsHelper;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecard.common.config.AbsCardContextConfig;
import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.eventbus.MessageEventBusManagerUtil;
import org.velreren.basecard.common.interfaces.service.CollectionUtil;
import org.velreren.basecard.common.interfaces.service.FlowUI;
import org.velreren.basecard.common.interfaces.service.UserUtil;
import org.velreren.basecard.common.share.ShareUtil;
import org.velreren.basecard.common.skin.CardSkinUtil;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ActionHandler;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.context.utils.ScreenOnUtils;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.v2.ModuleManager;

public class CardContextConfig extends AbsCardContextConfig {

    /**
     * Every getter returns the same instance for the life of this config, so any state inside
     * these services is shared by all callers.
     */
    private final MessageEventBusManagerUtil mMessageEventBusManagerUtil = new MessageEventBusManagerImpl();
    private final CardSkinUtil mCardSkin = new CardSkinImpl();
    private final EmotionUtil mEmotionUtil = new EmotionUtilImpl();
    private final ShareUtil mShareUtil = new ShareUtilImpl();
    private final UserUtil mUserUtil = new UserUtilImpl();
    private final CollectionUtil mCollectionUtil = new CollectionUtilImpl();
    private final IFlowUIUtil mFlowUIUtil = new FlowUIUtil();
    private final IDanmakuUtil mDanmakuUtil = new DanmakuUtil();

    public CardContextConfig(Context context) {
        super(context);
        // Answers only the key "getFlowPingbackValue" and returns null for any other key. The
        // value comes from the "traffic" module on each call and is always a String, whatever
        // class c names, so callers should ask for String.
        registerActionHandler("pingback", new ActionHandler() {
            @Override
            public <T> T handle(Object key, Class<T> c) {
                if (key.equals("getFlowPingbackValue")) {
                    return (T) String.valueOf(ModuleManager.getModule("traffic", ITrafficApi.class)
                            .getInitLoginPingbackValue());
                }
                return null;
            }
        });
    }

    @Override
    public String appendLocalParams(String url) {
        return LocalParamsHelper.appendLocalParams(url);
    }

    @Override
    public String getAppVersionCode() {
        // Without a context it returns an empty string rather than calling ApkUtils; otherwise it
        // returns the version code of the app's own package, as text.
        return null == mContext ? "" : String.valueOf(ApkUtils.getVersionCode(mContext, mContext.getPackageName()));
    }

    @Override
    public String getAppVersionName() {
        // Same context guard as getAppVersionCode, so a missing context yields "" instead of a
        // version name.
        return null == mContext ? "" : String.valueOf(ApkUtils.getVersionName(mContext, mContext.getPackageName()));
    }

    @Override
    public CardSkinUtil getCardSkinUtil() {
        return mCardSkin;
    }

    @Override
    public CollectionUtil getCollectionUtil() {
        return mCollectionUtil;
    }

    @Override
    public String getDNIcon(String name, boolean isDark) {
        return com.velreren.qyui.style.theme.icon.ThemeIconProvider.getInstance().getDNIcon(name, isDark);
    }

    @Override
    public String getDynamicIcon(String name) {
        // Passes true for the third argument whenever the language is not simplified Chinese,
        // together with the current dark-mode flag. Both are read on each call, so a language or
        // theme switch changes later results.
        return DynamicIconResolver.getIconCachedUrl(getContext(), name, !isSimpleChinese(), CardContext.isDarkMode());
    }

    @Override
    public EmotionUtil getEmotionUtil() {
        return mEmotionUtil;
    }

    public FlowUI getFlowUI() {
        return null;
    }

    @Override
    public IFlowUIUtil getFlowUIUtil() {
        return mFlowUIUtil;
    }

    @Override
    public IDanmakuUtil getDanmaKuUtil() {
        return mDanmakuUtil;
    }

    @Override
    public boolean isSystemCore() {
        return PridaViaManager.getInstance().isSystemCore();
    }

    @Override
    public MessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        return mMessageEventBusManagerUtil;
    }

    @Override
    public ShareUtil getShareUtil() {
        return mShareUtil;
    }

    @Override
    public UserUtil getUserUtil() {
        return mUserUtil;
    }

    @Override
    public boolean isHotLaunch() {
        IQYPageApi pageApi = ModuleManager.getModule("qypage", IQYPageApi.class);
        // The "qypage" module lookup may return null; that case is reported as not a hot launch.
        return pageApi != null && pageApi.isHotLaunch();
    }

    @Override
    @Deprecated
    public boolean isLogin() {
        // Delegates to the shared UserUtil instance, as isVip and isVipForTrafficBusiness do.
        return getUserUtil().isLogin();
    }

    @Override
    public boolean isQiyiPackage() {
        return ApkInfoUtil.isQiyiPackage(getContext());
    }

    @Override
    public boolean isScreenOnByPlayer(Activity activity) {
        // Keep-screen-on state is keyed by the activity's hashCode, so activity must be non-null.
        return ScreenOnUtils.isKeepScreenOn(activity.hashCode());
    }

    @Override
    public boolean isSimpleChinese() {
        return LanguageMode.isSimplified();
    }

    @Override
    public boolean isTaiwan() {
        // Always false in this configuration.
        return false;
    }

    @Override
    @Deprecated
    public boolean isVip() {
        return getUserUtil().isVip();
    }

    @Override
    public boolean isVipForTrafficBusiness() {
        return getUserUtil().isVipForTrafficBusiness();
    }
}
