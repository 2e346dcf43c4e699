/*
 * Static helpers for a cloud-record screen that send numbered request beans through ModuleManager.
 * The passport module supplies login state, uid and cookie, the player module supplies platform
 * type, and the plugin center checks installs and launches plugins. Routing opens the login page.
 * buildLinkText turns HTML links into spans whose taps go through openProtocol to the passport
 * module's H5 opener. Nothing is cached between calls; each method asks the module again.
 */
package org.velreren.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.bottomtips.LoginBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class Util {
    public static int FROM_TYPE_RECORD = 5;

    /**
     * Throwing here means even a reflective call fails, so the class is used only through its
     * static members.
     */
    private Util() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 创建富文本链接
     */
    public static void buildLinkText(TextView textView, String content, @ColorInt int colorInt) {
        if(textView == null) {
            return;
        }
        // Anchor tags in the HTML become URLSpans here. Wrapping them in a SpannableString gives a
        // mutable copy whose spans can be swapped.
        Spanned spanned = Html.fromHtml(content);
        SpannableString spannableString = new SpannableString(spanned);
        URLSpan[] urlSpans =
                spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        // Each link keeps its range and flags, but its URLSpan is replaced so a tap calls
        // openProtocol instead of URLSpan's default view-intent opening. A color span of colorInt
        // is laid over the same range.
        if (urlSpans != null) {
            for (URLSpan span : urlSpans) {
                int start = spannableString.getSpanStart(span);
                int end = spannableString.getSpanEnd(span);
                int flag = spannableString.getSpanFlags(span);
                String url = span.getURL();
                // Removing the original first leaves the new UrlSpan as the only clickable span on
                // that range.
                spannableString.removeSpan(span);
                spannableString.setSpan(new UrlSpan(url), start, end, flag);
                spannableString.setSpan(new ForegroundColorSpan(colorInt), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
        // A transparent highlight hides the tint LinkMovementMethod paints over a pressed link.
        // The movement method is what makes the ClickableSpans respond to taps at all.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 获取cookie_qencry
     */
    public static String getAuth() {
        // Casts the passport module's reply to request 101 to UserInfo and reads the cookie field
        // from its login response.
        return ((UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(
                        PassportExBean.obtain(101)
                )).getLoginResponse().cookie_qencry;
    }

    /**
     * 获取平台类型
     */
    public static String getPlatFormType() {
        ICommunication playerCommunication =
                ModuleManager.getInstance().getPlayerModule();
        // The reply to request 205 counts as VR mode only when it is a Boolean true; null or any
        // other type means not VR.
        Object o = playerCommunication.getDataFromModule(
                PlayerExBean.obtain(205));
        boolean isVrMode = false;
        if (o instanceof Boolean) {
            isVrMode = (boolean) o;
        }
        if (isVrMode) {
            // In VR mode the platform string comes from request 207, and a reply that is not a
            // String gives an empty string.
            Object o2 = playerCommunication.getDataFromModule(
                    PlayerExBean.obtain(207));
            return o2 instanceof String ? (String) o2 : "";
        } else {
            // Outside VR mode the result depends only on whether the client runs as a pad build.
            return QYProperties.isClientPad() ? "GPad" : "GPhone";
        }
    }

    /**
     * 获取云录播放统计
     */
    public static String getPlayerStatisticsStr(int fromType, String fromSubType) {
        // For example, fromType 5 and fromSubType "3" give {"fromType":5,"fromSubType":3}. A
        // subtype StringUtils.toInt cannot parse falls back to 0.
        JSONObject object = new JSONObject();
        try {
            object.put("fromType", fromType);
            object.put("fromSubType", StringUtils.toInt(fromSubType, 0));
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            // On a JSON failure the object built so far is returned, so callers always get a JSON
            // string and no exception.
            return object.toString();
        }
        return object.toString();
    }

    /**
     * 获取登录后的用户uid
     */
    public static String getUid() {
        // The passport module's reply to request 103 is cast straight to String, with no type
        // check.
        return (String) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(
                        PassportExBean.obtain(103)
                );
    }

    /**
     * 插件跳转
     */
    public static void goToPlugin(Activity context, String tvId, String aId) {
        // Request 110 carries the activity and both ids to the plugin center as a one-way send
        // with no result.
        PluginCenterExBean bean =
                PluginCenterExBean.obtain(110);
        bean.mContext = context;
        bean.sValue1 = tvId;
        bean.sValue2 = aId;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
    }

    /**
     * Returns false for a null context, an empty package name, or any reply to query 100 that is
     * not a Boolean. The context is only checked, never passed to the module.
     */
    public static boolean hasPluginIsInstall(Context context, String pkgName) {
        boolean installed = false;
        if (context != null) {
            if (!TextUtils.isEmpty(pkgName)) {
                PluginCenterExBean exBean =
                        PluginCenterExBean.obtain(100);
                exBean.packageName = pkgName;
                exBean.iVal1 = 0;
                Object data = ModuleManager.getInstance().getPluginCenterModule()
                        .getDataFromModule(exBean);
                if (data instanceof Boolean) {
                    installed = ((Boolean) data);
                }
            }
        }
        return installed;
    }

    /**
     * Passes the intent to the plugin center under request 105; the module decides how it is
     * started.
     */
    public static void invokePluginByIntent(Intent startIntent) {
        ICommunication communication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean =
                PluginCenterExBean.obtain(105);
        bean.startIntent = startIntent;
        communication.sendDataToModule(bean);
    }

    /**
     * 判断用户是否已登录
     */
    public static boolean isLogin() {
        // The reply to request 100 is unboxed straight to boolean, so only a Boolean reply can be
        // read.
        return (boolean) ModuleManager.getInstance()
                .getPassportModule().getDataFromModule(PassportExBean.obtain(
                        100));
    }

    /**
     * 根据设置判断是否禁播奇秀
     */
    public static boolean isQixiuDisabled() {
        // Short-circuits, so the preference under key "1016" is read only when the custom-service
        // setting is on, and it defaults to false when unset.
        return isUsingCustomService()
                && SharedPreferencesFactory.get(QyContext.sAppContext, "1016",
                false);
    }

    public static boolean isUsingCustomService() {
        // The setting is stored as a string. Only exactly "1" counts as on, and the "-1" default
        // makes an unset setting off.
        return SharedPreferencesFactory.get(QyContext.sAppContext,
                "KEY_SETTING_CUSTOM_SERVICE", "-1")
                .equals("1");
    }

    /**
     * 跳转到登录页
     */
    public static void login(Context context, int actionId) {
        QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
        intent.withParams("actionid", actionId);
        // Falls back to the application context when the caller passes null, so the route can
        // still be started without an activity.
        ActivityRouter.getInstance().start(context == null ? QyContext.sAppContext : context,
                intent);
    }

    /**
     * 构造默认登录bean
     */
    public static LoginBean mockNormalLoginBean() {
        // Both actions are 10, which matches none of the values CloudRecordBottomTips maps, so
        // such a bean yields LoginType.NORMAL there.
        LoginBean bean = new LoginBean();
        bean.setLoginAction(10);
        bean.setOtherLoginAction(10);
        return bean;
    }

    /**
     * 打开H5协议
     */
    public static void openProtocol(String url) {
        // Looks up the passport API by module name and interface through the v2 module manager,
        // then opens the URL with a null first argument.
        IPassportApiV2 passportApiV2 = org.velreren.video.module.v2.ModuleManager.getModule(
                "passport", IPassportApiV2.class);
        passportApiV2.openH5Url(null, url);
    }

    /**
     * Replaces URLSpan in buildLinkText: a tap opens the stored URL through openProtocol, and
     * updateDrawState turns off the underline. The link color comes from the separate
     * ForegroundColorSpan.
     */
    private static class UrlSpan extends ClickableSpan {

        private String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            openProtocol(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
