/*
 * Routes app navigation to screens through explicit class-name intents, opens the VIP cashier
 * through VipPayLauncher with PaymentOrderParams, and drives login, logout and renewal prompts.
 * Most login entries go through startLoginActivity, which uses the application context when none
 * is given and adds a new-task flag when the context is not an Activity. Most other screen openers
 * follow the same flag rule, while openPhoneAccount and openPersonalCenter always set it. Cashier
 * calls either build their parameters here or reuse the inherited VipPayHelper statics. The static
 * navigator, set by setNavigator, lets goToHomePage and the init requests hand off to a home
 * screen; while it is null they fall back or do nothing.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.iqiyi.pui.login.union.LoginType;

import dialog.ExitConfirmDialog;

import branoren.BranoRenDialogManager;

import app.throttle.CouponData;
import app.vip.FeatureSwitch;
import app.vip.VipConfig;

import app.player.bridge.RouterBridge;

import payment.PaymentOrderParams;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.WebViewLauncher;
import org.velreren.speaker.util.ActivityUtils;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

import passport.module.PassportModuleHelper;

import player.module.AppInfoHolder;
import player.module.AppPreferences;
import player.module.CouponsUtils2;
import player.module.HomeNavigator;
import player.module.IntPairStore;
import player.module.PageNames;
import player.module.SpeakerPlayerDataCenter;

import app.dialog2.ToastHelper;

import app.pingback2.CouponPingbackHelper;
import app.pingback2.SpeakerPingback;

import speaker.pay.VipPayLauncher;

import vip2.VipLevel;

import voice.VoiceTtsController2;

/**
 * Static helpers from VipPayHelper, such as openPelteTro(int, String) and openPelteTroDefault,
 * are called here unqualified through inheritance.
 */
public class RouterUtils extends VipPayHelper {
    /**
     * Set only through setNavigator; goToHomePage, requestHomeInit and requestPlayerInit read it
     * and treat null as no navigator.
     */
    private static HomeNavigator navigator;

    /**
     * Taking the Context first keeps this overload apart from openPelteTro(int, String). It
     * always sends empty extend content and appoint "1". isWebCrashier maps to setSkipValidation.
     */
    public static void openPelteTro(Context context, String fc, int mode, boolean isSilentPay, boolean isWebCrashier) {
        // A null context falls back to the application context, and the mode argument goes to the
        // launcher unchanged.
        VipPayLauncher.startVipPay(context == null ? QyContext.getAppContext() : context,
                new PaymentOrderParams.Builder()
                        .setType("vip")
                        .setFromChannel(fc)
                        .setSilent(isSilentPay)
                        .setSkipValidation(isWebCrashier)
                        .setExtendContent("")
                        .setAppoint("1")
                        .build(), mode);
    }

    public static void openLogin(Context context) {
        openLoginWithFlag(context, true);
    }

  public static void openAccountAction(Context context, int actionId) {
    // Opens the same login screen as the other login openers, but lets the caller choose the
    // action id instead of 11, and sends no bundle.
    startLoginActivity(context, actionId, null, false, -1,true);
  }

    public static void openLoginWithFlag(Context context, boolean showLoginSuccess) {
      // Action id 11 is shared with openLoginWithType and openLoginWithPhone; only openFirstLogin
      // sends 13.
      startLoginActivity(context, 11, null, false, -1,showLoginSuccess);
    }

    public static void openFirstLogin(Context context) {
        Bundle bundle = new Bundle();
        // The "isFirst" flag travels inside the bundle, which startLoginActivity puts under
        // "key_bundle", not as a top-level extra.
        bundle.putString("isFirst","true");
        startLoginActivity(context, 13, bundle, false, -1,true);
    }

    public static void openPhoneAccount(Context context) {
          Intent intent = new Intent();
          // Starts the same login activity as startLoginActivity, but directly, with action id 15
          // and no other extras, and always sets the new-task flag; unlike the other login openers
          // it has no fallback for a null context.
          intent.setClassName(context, "org.velreren.android.video.ui.account.PhoneAccountActivity");
          intent.putExtra("actionid", 15);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
    }

    public static void openMySubscribed(Context context) {
            // The two empty strings fill rSrc and pageUrl, and -1 fills both from_type and
            // from_sub_type.
            openSecondPage(context, PageNames.INSTANCE.getSubscribedPageId(), "我的预约", "my_subscribed", "my_subscribed", "subscribed", "", "", -1 , -1);
    }

    public static void openPersonalCenter(Context context) {
        Intent intent = new Intent();
        // Sets the new-task flag unconditionally, even when the context is an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context, "com.velreren.video.speaker.personal.PersonalCenterActivity");
        context.startActivity(intent);
    }

    public static void openPlayerRecord(Context context, int subType, String preAlbumId) {
        Intent intent = new Intent();
        // The new-task flag is added only for a non-Activity context, because Android requires it
        // when an activity is started from an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("from_sub_type", subType); // 跳转类型
        intent.setClassName(context, "com.velreren.video.speaker.activity.PlayerRecordActivity");
        context.startActivity(intent);
    }

    public static void openRankingPage(Context context, String title) {
        // The title is passed as pageUrl, the seventh argument; the page name is fixed and the
        // other tracking fields are empty.
        openSecondPage(context, PageNames.INSTANCE.getRankingPageId(), "风云榜", "", "", "", "", title, -1 , -1);
    }


    /**
     * Each argument becomes an extra under its own key, and the page id goes under the key from
     * PageNames. Callers with no source pass -1 for from_type and from_sub_type.
     */
    public static void openSecondPage(Context context,String pageId, String pageName, String pageT, String pageSt, String rSeat, String rSrc, String pageUrl, int from_type, int from_sub_type) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.velreren.video.speaker.activity.SecondPageActivity");
        intent.putExtra(PageNames.INSTANCE.getPageIdKey(), pageId);
        intent.putExtra("page_name", pageName);
        intent.putExtra("page_t", pageT);
        intent.putExtra("page_st", pageSt);
        intent.putExtra("r_seat", rSeat);
        intent.putExtra("r_src", rSrc);
        intent.putExtra("page_url", pageUrl);
        intent.putExtra("from_type", from_type);
        intent.putExtra("from_sub_type", from_sub_type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public static void openShortVideo(Context context) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClassName(context, "org.velreren.speaker.activity.ShortVideoActivity");
        context.startActivity(intent);
    }

    public static void goToHomePage(Activity activity, boolean finishOriginActivity) {
        Context context = activity;
        // A navigator whose backToHome returns true has handled the request, so nothing is started
        // or finished.
        if (navigator != null && navigator.backToHome()) {
            return;
        } else {
            DebugLog.i("RouterUtils", "goToHomePage from activity : " + activity.getClass().getSimpleName() + "  finishOriginActivity: " + finishOriginActivity );
            Context appContext = QyContext.getAppContext();
            Intent intent = new Intent();
            intent.setClassName(appContext, "com.velreren.video.speaker.activity.WelcomeActivity");
            // When the activity is destroyed or finishing, the start goes through the application
            // context with a new-task flag. The context is then not an Activity, so the finish
            // step below is skipped even when finishOriginActivity is true.
            if (activity.isDestroyed() || activity.isFinishing()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context = appContext;
            }
            context.startActivity(intent);
            if (finishOriginActivity && context instanceof  Activity ) {
                ((Activity)context).finish();
            }
        }
    }

    public static void requestHomeInit() {
        if (navigator != null) {
            navigator.initHome();
        }
    }
    public static void requestPlayerInit() {
        if (navigator != null) {
            navigator.initPlayer();
        }
    }

    private static boolean loginHandled;
    public static boolean isLoginHandled() {
        return loginHandled;
    }

  /**
   * A null item opens the cashier in mode 0, with the channel picked by real-name verification. A
   * non-null item first sends its pingback and page parameters, then dispatches on type: 4 opens
   * the item url in a web view, 10 starts registration with it, and every other type, 5 included,
   * goes to openVipPayForItem.
   */
  public static void openItem(CouponData itemData, Context context, String fc) {
    if (itemData != null) {
      CouponPingbackHelper.sendCouponPingback(fc, itemData);
      SpeakerPingback.INSTANCE.setPageParams(fc, CouponPingbackHelper.buildInteractBlockFromCoupon(itemData), CouponPingbackHelper.buildInteractRseatFromCoupon(itemData));
      int couponType = itemData.getType();
            if (couponType == 5) {
                openVipPayForItem(itemData, context);
            } else if (couponType == 4) {
                WebViewLauncher.openSpeakerWebView(context, itemData.getUrl(), "");
            } else if (couponType == 10) {
                RouterBridge.startRegistration(context, itemData.getUrl());
            } else {
                openVipPayForItem(itemData, context);
            }
        } else {
            startPelteTro(context, PassportModuleHelper.isRealNameVerified() ?
                    VipConfig.VIP_FC_VERIFIED : VipConfig.VIP_FC_DEFAULT , 0);
        }
    }

    //开通会员
    private static void openVipPayForItem(CouponData itemData, Context context) {
        int cashierLevel = VipLevel.getLevel(itemData.getCashierType());
        int pelteTroLevel = VipLevel.getLevel(itemData.getPelteTroType());
        // The higher of the two levels wins, and on a tie cashierLevel is used. For example,
        // cashier 1 and pelteTro 2 give 2, while 3 and 3 give 3.
        int level = pelteTroLevel <= cashierLevel ? cashierLevel : pelteTroLevel;
        // An auto-renew value of "1" is sent as "0", and any other value, null included, passes
        // through. The referrer is always empty, and the channel comes from the item rather than
        // the caller.
        VipPayLauncher.startVipPay(context, new PaymentOrderParams.Builder()
                .setType("vip")
                .setAmount(itemData.getAmount())
                .setAutoRenew("1".equals(itemData.getVipPayAutoRenew()) ? "0" : itemData.getVipPayAutoRenew())
                .setFromChannel(itemData.getFc())
                .setFromReferrer("")
                .setAlbumId(itemData.getAid())
                .setExtendContent(itemData.marketExtendContent)
                .build(), level);
    }


    public static boolean purchaseVip(Context context, String albumId, String fc) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        // A non-member account gets a toast and a false result without the cashier opening; true
        // means only that the launch was requested.
        if (BranoRenDialogManager.isNonMemberAccount()) {
            ToastHelper.showCustomToast(QyContext.getAppContext(), "当前账号不支持购买哦，请切换到爱奇艺账号购买。", Toast.LENGTH_SHORT);
            return false;
        }
        PaymentOrderParams params = new PaymentOrderParams.Builder()
                .setType("vip")
                .setAlbumId(albumId)
                .setFromChannel(fc)
                .setFv(BuildConfigUtils.getFv())
                .build();
        int apiMode = 4;
        // Purchase uses mode 4 and also sends the fv from BuildConfigUtils; renewal uses mode 3
        // and sends no fv.
        VipPayLauncher.startVipPay(QyContext.getAppContext(), params, apiMode);
        return true;
    }

    public static boolean renewVip(Context context, String albumId, String pid) {
        // Same as renewVipWithFc with an empty from-channel.
        return renewVipWithFc(context, albumId, pid, "");
    }

    public static boolean renewVipWithFc(Context context, String albumId, String pid, String fc) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        // For a non-member account the renewal dialog is tried first, and showRenewDialog falls
        // back to a toast on its own. False is then returned without the cashier opening.
        if (BranoRenDialogManager.isNonMemberAccount()) {
            if (context != null) {
                showRenewDialog(context);
            } else {
                ToastHelper.showCustomToast(QyContext.getAppContext(), "当前账号不支持续费哦", Toast.LENGTH_SHORT);
            }
            return false;
        }

        PaymentOrderParams params = new PaymentOrderParams.Builder()
                .setType("vip")
                .setAlbumId(albumId)
                .setPid(pid)
                .setFromChannel(fc)
                .build();

        int apiMode = 3;

        // Coupons are fetched only when a pid is given and a top activity exists, before the
        // cashier opens.
        Activity topActivity = ActivityUtils.getTopActivity();
        if(!StringUtils2.isEmptyString(pid) && topActivity != null){
            // IntPairStore maps the top activity's hash code to the key that selects its
            // SpeakerPlayerDataCenter instance. That instance's album and tv ids go, together with
            // the pid, to the coupon fetch.
            int keyHash = IntPairStore.get(topActivity.hashCode());
            CouponsUtils2.fetchCouponsData(AppInfoHolder.INSTANCE.getAppId(),
                    SpeakerPlayerDataCenter.getInstance(keyHash).getAlbumId(), SpeakerPlayerDataCenter.getInstance(keyHash).getTvId(),pid);
        }


        VipPayLauncher.startVipPay(QyContext.getAppContext(), params, apiMode);
        return true;
    }

    //无证明账号登录
    public static void openNoValidateLogin(Context context) {
        // Sends the ordinal of LoginType.NoValidateLogin as the login type, so reordering that
        // enum changes the value sent.
        openLoginWithType(context, LoginType.NoValidateLogin.ordinal());
    }

    public static void openLoginWithType(Context context, int loginType) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        // An adult-verified account is sent to the personal center instead of the login screen.
        if (PassportModuleHelper.isAdultVerified()) {
            openPersonalCenter(context);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("loginType", loginType);
        // The chosen type travels in the bundle under "loginType"; the top-level "loginType" extra
        // is -1 from every caller in this class.
        startLoginActivity(context, 11, bundle, false, -1,true);
    }

    public static void openLoginWithPhone(Context context, int loginType, String phone, Boolean isFromSwitchStuff) {
        Bundle bundle = new Bundle();
        bundle.putInt("loginType", loginType);
        bundle.putString("phone", phone);
        // The isFromSwitchStuff flag is added only for an adult-verified account and only when it
        // is true; otherwise the login screen gets just the type and the phone.
        if(PassportModuleHelper.isAdultVerified() && isFromSwitchStuff){
            bundle.putBoolean("isFromSwitchStuff",isFromSwitchStuff);
        }
        startLoginActivity(context, 11, bundle, false, -1,true);
    }

    public static void scheduleLoginCheck() {
        // The check runs 500 ms later on the job manager under the tag "onResume_initLogin", so
        // the state is read at that point, not when the check is scheduled.
        JobManagerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Showing the reminder needs an account that is not adult verified, loginHandled
                // false, and the stored install time compared with "0".
                if (!PassportModuleHelper.isAdultVerified() && !isLoginHandled() && AppPreferences.getInstallTime(QyContext.getAppContext()) == "0" && !PassportModuleHelper.isAdultVerified()) {
                    showLoginReminder();
                }
            }
        }, 500, "onResume_initLogin");
    }

    public static void showLoginReminder() {
        // Opens the first-login screen from the application context, so startLoginActivity adds a
        // new-task flag. It then speaks a prompt, clears flag two and records the install time.
        if (!PassportModuleHelper.isAdultVerified()) {
            RouterUtils.openFirstLogin(QyContext.getAppContext());
            VoiceTtsController2.getInstance().speak("登录账号，音箱、手机、pad观看记录无缝同步", null);
            FeatureSwitch.INSTANCE.setFlagTwo(false);
            AppPreferences.setInstallTime(QyContext.getAppContext());
        }
    }

    public static void logout() {
        // Logs out with reason 1 and asks the passport module to keep the saved token.
        IPassportApiV2 api = ModuleManager.getModule("passport",
                IPassportApiV2.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PASSPORT_LOGOUT_REASON",
                1);
        bundle.putBoolean("PASSPORT_LOGOUT_SAVE_TOKEN", true);
        api.logout(true, bundle);
    }

    public static void handleVipUri(Uri uri, Context ctx, String from) {
        // The type "vip" and any unknown or missing type both resolve to mode 0, while "diamond"
        // and "upgradediamond" use mode 1. An empty fc falls back to the from argument and the
        // application context; otherwise the given context and fc are used. For example,
        // ?pelteTroType=diamond&fc= calls openPelteTro(1, from).
        String pelteTroType = uri.getQueryParameter("pelteTroType");
        String fc = uri.getQueryParameter("fc");
        if("vip".equals(pelteTroType)){
            if (StringUtils2.isEmptyString(fc)) {
                openPelteTroDefault(from);
            } else {
                startPelteTro(ctx, fc, 0);
            }
        }else if ("diamond".equals(pelteTroType) || "upgradediamond".equals(pelteTroType )) {
                if (StringUtils2.isEmptyString(fc)) {
                    openPelteTro(1, from);
                } else {
                    startPelteTro(ctx, fc, 1);
                }
            } else {
                if (StringUtils2.isEmptyString(fc)) {
                    openPelteTroDefault(from);
                } else {
                    startPelteTro(ctx, fc, 0);
                }
            }
    }

    private static void startLoginActivity(Context context, int actionId, Bundle bundle, boolean toastLoginFailed, int loginType, boolean showLoginSuccess) {
        // Single entry point for most login screens: a null context becomes the application
        // context, and the non-Activity check below then adds the new-task flag.
        if (context == null) {
            context = QyContext.getAppContext();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionId);
        intent.putExtra("showLoginSuccess", showLoginSuccess);
        intent.putExtra("loginType", loginType);
        intent.putExtra("toastLoginFailed", toastLoginFailed);
        intent.putExtra("key_bundle",bundle);
        if (!(context instanceof Activity)) {
            // setFlags replaces any flags already on the intent, and at this point it holds none.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openCollection(Context context) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClassName(context, "com.velreren.video.speaker.activity.CollectionActivity");
        context.startActivity(intent);
    }

    public static void setNavigator(HomeNavigator navigator) {
        // Replaces any earlier navigator. Passing null makes goToHomePage start the welcome
        // activity directly and turns the init requests into no-ops.
        RouterUtils.navigator = navigator;
    }

    private static void showRenewDialog(Context context) {
        // A passed Activity context wins over the top activity. The dialog is shown only when the
        // chosen activity is neither finishing nor destroyed; otherwise a toast is shown.
        Activity activity = ActivityUtils.getTopActivity();
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null && (!activity.isFinishing()) && (!activity.isDestroyed())) {
            BranoRenDialogManager.INSTANCE.showDialog(activity);
        } else {
            ToastHelper.showCustomToast(QyContext.getAppContext(), "当前账号不支持续费哦", Toast.LENGTH_SHORT);
        }
    }

    public static void showDialog(Activity activity) {
        ExitConfirmDialog exitConfirmDialog= null;

        // The given activity is used while it is alive. Otherwise the current top activity is used
        // without a finishing check, and with no top activity nothing is shown.
        if (activity!=null && (!activity.isFinishing()) && (!activity.isDestroyed())) {
            exitConfirmDialog = new ExitConfirmDialog(activity);
        } else if  (ActivityUtils.getTopActivity()==null) {
            return;
        } else {
            Activity top =ActivityUtils.getTopActivity();
            exitConfirmDialog = new ExitConfirmDialog(top);
        }
        exitConfirmDialog.show();
    }

    private static void startPelteTro(Context context, String fc, int mode) {
        // Launches the cashier with silent pay and skip-validation both off; fc and mode pass
        // straight through.
        openPelteTro(context, fc, mode, false, false);
    }
}
