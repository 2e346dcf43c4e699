/*
 * Routes an ad click to one of two special flows based on the click-through type in
 * PlayerPriveMexParams, and returns false when neither applies so the caller can handle the click
 * itself. Deeplink clicks may open the advertised app directly, fall back to
 * AdsUtilsHelper.onLaunchADActivity, or first ask through a dialog. Accepting that dialog records
 * the package in the "card_ad_deeplink_sp" preferences so later clicks skip it. Clicks matching
 * isWxAppletsBiz go to CupidClickEvent.onAdClicked, possibly behind a confirmation dialog whose
 * acceptance is remembered in a boolean preference. AdClickCallback reports dialog display and the
 * button chosen, and DeeplinkCallback is told after a deeplink launch is attempted.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.StringUtils2;

import res.BuildUtils;

import ads.CupidPingbackSender;
import app.lookup.PackageUtils;
import app.playerlog.PlayerLogger;
import app.player.bridge.WidgetBridge;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 描述广告的一些工具方法
 */
public class AdClickProcessor {

    /**
     * Receives dialog events: onShown right after a dialog is requested, and onChoice with 1 for
     * the OK button or 0 for Cancel.
     */
    public interface AdClickCallback{
        void onShown();
        void onChoice(int choice);
    }

    /**
     * Called by jumpToDeeplink after it tries to start the deeplink intent; the deeplink dialog's
     * OK path passes null here, so this fires only on direct jumps.
     */
    public interface DeeplinkCallback{
        void onLaunched();
    }

    /**
     * Keeps a ring of the last 100 accepted package names. The counter runs from 1 to 100 and
     * wraps (100 becomes 101, then 1), and each slot key holds one package. Each package is also
     * stored under its own name so handleDeeplinkClick can look it up, and the package pushed out
     * of a reused slot has its own-name key removed, so it will be asked about again.
     */
    private static void saveDeeplinkRecord(Context context, String packageName) {
        int index = SharedPreferencesFactory.get(context, "card_ad_deeplink_index", 0, "card_ad_deeplink_sp");
        index++;
        if (index > 100) {
            index -= 100;
        }
        SharedPreferencesFactory.set(context, "card_ad_deeplink_index", index, "card_ad_deeplink_sp");
        // Read before the slot is overwritten so the displaced package can be forgotten below.
        String oldPackageName = SharedPreferencesFactory.get(context, "deeplink_index_" + index, "", "card_ad_deeplink_sp");
        SharedPreferencesFactory.set(context, "deeplink_index_" + index, packageName, "card_ad_deeplink_sp");
        SharedPreferencesFactory.set(context, packageName, packageName, "card_ad_deeplink_sp");
        SharedPreferencesFactory.remove(context, oldPackageName, "card_ad_deeplink_sp");
    }

    /**
     * Returns false only when a dialog is required but no package name is given; every other path
     * acts and returns true. The order matters: the no-dialog flag is checked first, then a
     * remembered package, then the install check, so the dialog is shown only for an installed
     * app.
     */
    private static boolean handleDeeplinkClick(Activity context, PlayerPriveMexParams adParams,
                                               AdClickCallback cb, DeeplinkCallback cb2){
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleDeeplinkAdClick. params: ", adParams, "");
        if (!adParams.mNeedDialog){
            jumpToDeeplink(context, adParams, cb2);
            return true;
        }

        if (StringUtils2.isEmpty(adParams.mPackageName)) {
            return false;
        }

        String recordPackageName = SharedPreferencesFactory.get(context.getApplicationContext(),
                adParams.mPackageName, "", "card_ad_deeplink_sp");
        // True only if the user accepted the dialog for this package before and its record has not
        // yet been pushed out of the ring.
        boolean notNeedDialogAgain = StringUtils2.equals(recordPackageName, adParams.mPackageName);
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleDeeplinkAdClick. notNeedDialogAgain ? ",
                notNeedDialogAgain);

        if (notNeedDialogAgain){
            jumpToDeeplink(context, adParams, cb2);
            return true;
        }

        boolean isAppInstalled = PackageUtils.isPackageInstalled(QyContext.getAppContext(), adParams.mPackageName);
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleDeeplinkAdClick. apkInstalled ? ",
                isAppInstalled, "");

        // An app that is not installed cannot be opened, so the click goes to the ad page without
        // asking.
        if (!isAppInstalled){
            AdsUtilsHelper.onLaunchADActivity(context, adParams);
            return true;
        }

        showDeepLinkDialog(context, adParams, cb, cb2);
        return true;
    }

    /**
     * Always returns true. The dialog shows only when it was never accepted before and the stored
     * "can_ad_show_wx_dialog" string is exactly "1" (default "0"); in every other case the click
     * is forwarded straight to CupidClickEvent.
     */
    private static boolean handleWxAppletsClick(Activity context, PlayerPriveMexParams adParams, AdClickCallback cb){
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleWXAppletsAdClicked. params: ", adParams, "");
        Context appContext = null;
        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = QyContext.getAppContext();
        }

        boolean wxAppletsDialogHasShow = SharedPreferencesFactory.get(appContext, "ad_wx_applets_dialog_show", false);
        boolean canAdShowWxDialog = TextUtils.equals("1", SharedPreferencesFactory.get(appContext, "can_ad_show_wx_dialog", "0"));
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleWXAppletsAdClicked. dialogHasShow: ", wxAppletsDialogHasShow,
                "", "canAdShowWxDialog: ",  canAdShowWxDialog);

        if (wxAppletsDialogHasShow) {
            CupidClickEvent.onAdClicked(context, adParams);
        } else {
            if (canAdShowWxDialog) {
                showWxAppletsDialog(context, adParams, cb);
            } else {
                CupidClickEvent.onAdClicked(context, adParams);
            }
        }
        return true;
    }

    /**
     * Matches only a registration-type click whose click-through URL field holds a JSON object
     * with biz_id 312 and a biz_params object with biz_sub_id 101. Missing keys read as 0, and
     * text that is not valid JSON is logged and yields false.
     */
    public static boolean isWxAppletsBiz(PlayerPriveMexParams adParams) {
        if (adParams != null && adParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION.value() && !StringUtils2.isEmpty(adParams.mCupidClickThroughUrl)) {
            String cupidClickThroughUrl = adParams.mCupidClickThroughUrl;
            try {
                JSONObject JSONObject = new JSONObject(cupidClickThroughUrl);
                int biz = JSONObject.optInt("biz_id", 0);
                if (biz == 312) {
                    JSONObject innerJsonObj = JSONObject.optJSONObject("biz_params");
                    if (innerJsonObj != null) {
                        int bizSubId = innerJsonObj.optInt("biz_sub_id", 0);
                        if (bizSubId == 101) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Falls back to the ad landing activity when the package or deeplink is empty or the package
     * is not installed. Otherwise it starts an ACTION_VIEW intent on the deeplink URI, notifies cb
     * if set and sends the deeplink ad event.
     */
    private static void jumpToDeeplink(Activity context, PlayerPriveMexParams params,DeeplinkCallback cb) {
        boolean isAppInstalled = PackageUtils.isPackageInstalled(QyContext.getAppContext(), params.mPackageName);
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " jumpDeepLink: isAppInstalled ? ", isAppInstalled);

        if (TextUtils.isEmpty(params.mPackageName) || StringUtils2.isEmpty(params.mDeeplink)
                || !isAppInstalled) {
            AdsUtilsHelper.onLaunchADActivity(context, params);
        } else {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(params.mDeeplink));
            // A deeplinkNewFlag of "0" keeps the plain NEW_TASK launch; any other value also adds
            // SINGLE_TOP and CLEAR_TASK, which clears the target task before the activity starts.
            if (StringUtils2.equals("0", params.deeplinkNewFlag)) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " deeplink launchApp intent old flag ");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " deeplink launchApp intent new flag ");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // A missing handler or a permission refusal is caught and logged, so the click does
            // not crash the caller.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.printStackTrace("AdClickProcessor", e);
            } catch (SecurityException e) {
                ExceptionUtils.printStackTrace("AdClickProcessor", e);
            }
            if (null!=cb)
                cb.onLaunched();
            CupidPingbackSender.sendAdEvent(params.mAdId, AdEvent.AD_EVENT_DEEPLINK);
        }
    }

    /**
     * Same as onAdClickedWithCallback, but without a deeplink-launch callback.
     */
    public static boolean onAdClicked(Activity context, PlayerPriveMexParams adParams, AdClickCallback cb){
        return onAdClickedWithCallback(context, adParams, cb, null);
    }

    /**
     * 在这里根据不同的调整方式打开对应的广告
     */
    public static boolean onAdClickedWithCallback(Activity context, PlayerPriveMexParams adParams, AdClickCallback cb, DeeplinkCallback cb2) {
        // Returns false for a null activity or params, and for click types that neither handler
        // claims. The deeplink type is tested before the applet check, so a click never reaches
        // both handlers.
        if (context == null) {
            return false;
        }
        if (null == adParams) {
            return false;
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " onAdClicked. clickType: ",
                adParams.mCupidClickThroughType, "");

        if (adParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            return handleDeeplinkClick(context, adParams, cb, cb2);
        } else if (AdClickProcessor.isWxAppletsBiz(adParams)) {
            return handleWxAppletsClick(context, adParams, cb);
        }
        return false;
    }

    /**
     * Shows a confirm dialog naming mAppName. OK reports choice 1, remembers the package through
     * saveDeeplinkRecord so later clicks skip the dialog, and jumps without the DeeplinkCallback.
     * Cancel sets mForbidScheme on the shared params, opens the ad activity and then reports
     * choice 0. onShown fires right after the dialog is requested, before either button is
     * pressed.
     */
    private static void showDeepLinkDialog(final Activity context, final PlayerPriveMexParams adParams,
                                           final AdClickCallback cb, final DeeplinkCallback cb2){
        if (context == null || adParams == null) {
            return;
        }
        Resources rs = context.getResources();
        if (rs == null) {
            return;
        }
        String message = rs.getString(BuildUtils.deeplinkDialogMessage, adParams.mAppName);
        String title= rs.getString(BuildUtils.dialogTitle);
        String okBtn = rs.getString(BuildUtils.dialogOkButton);
        DialogInterface.OnClickListener btnOkListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " showDeepLinkDialog. click OK");
                if (cb != null)
                    cb.onChoice(1);
                saveDeeplinkRecord(context.getApplicationContext(), adParams.mPackageName);
                jumpToDeeplink(context, adParams, null);
            }
        };
        DialogInterface.OnClickListener btnCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " showDeepLinkDialog. click Cancel");
                // Set on the same params object that is passed to onLaunchADActivity, and it stays
                // set for any later use of that object.
                adParams.mForbidScheme = true;
                AdsUtilsHelper.onLaunchADActivity(context, adParams);
                if (cb != null)
                    cb.onChoice(0);
            }
        };
        WidgetBridge.showCustomDialog(context, message, title, okBtn,
                btnOkListener, btnCancelListener);
        if (cb != null)
            cb.onShown();
    }

    /**
     * Shows nothing and forwards no click when the package checked below is not installed or
     * resources are missing. OK reports choice 1, sets "ad_wx_applets_dialog_show" so
     * handleWxAppletsClick skips the dialog from then on, and forwards the click. Cancel only
     * reports choice 0, so the dialog appears again on the next click.
     */
    private static void showWxAppletsDialog(final Activity context, final PlayerPriveMexParams adParams, final AdClickCallback cb){
        if (context == null || adParams == null) {
            return;
        }
        if (!PackageUtils.isPackageInstalled(context.getApplicationContext(), "com.tencent.mm")) {
            PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " Wechat not installed..");
            return;
        }
        Resources rs = context.getResources();
        if (rs == null) {
            return;
        }
        String message = rs.getString(BuildUtils.wxAppletsDialogMessage);
        String title= rs.getString(BuildUtils.dialogTitle);
        String okBtn = rs.getString(BuildUtils.dialogOkButton);
        DialogInterface.OnClickListener btnOkListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " showWXAppletsDialog. click OK");
                if (cb != null) {
                    cb.onChoice(1);
                }
                SharedPreferencesFactory.set(context, "ad_wx_applets_dialog_show", true);
                CupidClickEvent.onAdClicked(context, adParams);
            }
        };
        DialogInterface.OnClickListener btnCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " showWXAppletsDialog. click Cancel");
                if (cb != null) {
                    cb.onChoice(0);
                }
            }
        };
        WidgetBridge.showCustomDialog(context, message, title, okBtn,
                btnOkListener, btnCancelListener);
        if (cb != null)
            cb.onShown();
    }
}
