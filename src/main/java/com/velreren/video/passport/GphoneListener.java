/*
 * Receives account SDK events and turns them into pingbacks, toasts, a launch-source report and
 * status-bar setup. The permission handlers send a pingback only when isGranted is true and pick
 * accept or reject by isGuaranteed. The never-ask handlers send a pingback when the box is checked
 * and show a toast when neither flag is set. Three account activities, matched by full class name,
 * get ImmersionBar initialised on create and destroyed on destroy. The password-login, resume and
 * pause callbacks do nothing.
 */
package com.velreren.video.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.external.IClient;
import com.velreren.baselib.immersion.ImmersionBar;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.card.R;

import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DeepLinkUtil;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 实现回调事件
 */
public class GphoneListener implements IClient.IListener {
    @Override
    public void onPwdLoginSuccess() {

    }

    @Override
    public void onActivityResume(Context context) {

    }

    @Override
    public void onActivityPause(Context context) {

    }

    @Override
    public void onLoginUiCreated(Intent intent, String uri) {
        // The VIP pages pingback is sent only when the intent carries the push extra; the other
        // arguments are fixed.
        String vip_pages_fv = IntentUtils.getStringExtra(intent, "key_vip_pages_fv_push");
        if (!TextUtils.isEmpty(vip_pages_fv)) {
            PingbackTool.sendPingbackVipsPages(QyContext.sAppContext,
                    "", uri, "", vip_pages_fv, "22");
        }
    }

    @Override
    public void onRequestPermissionsResult_storage(Context context, boolean isGuaranteed, boolean isGranted) {
        // When isGranted is false, no pingback is sent at all, whatever isGuaranteed says.
        if (isGranted) {
            if (isGuaranteed) {
                //同意授权
                PingbackTool.sendPermissionPingback(context,
                        "stage_accou_infro",
                        "stage_accept");
            } else {
                //不允许
                PingbackTool.sendPermissionPingback(context,
                        "stage_accou_infro",
                        "stage_reject");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult_camera(Context context, boolean isGuaranteed, boolean isGranted) {
        if (isGranted) {
            if (isGuaranteed) {
                //同意授权
                PingbackTool.sendPermissionPingback(context,
                        "stage_accou_infro",
                        "camera_accept");
            } else {
                //不允许
                PingbackTool.sendPermissionPingback(context,
                        "stage_accou_infro",
                        "camera_reject");
            }
        }
    }

    @Override
    public void onAccountActvityCreate(Activity activity) {
        //利奥启动sdk时增加埋点字段
        String[] infos = DeepLinkUtil.getThirdPartLaunchSource(activity.getIntent());

        // Only launch source "27" is reported. The code then reads infos[1], so it depends on the
        // returned array holding a subtype at index 1.
        if (infos != null && "27".equals(infos[0])) {
            ICommunication cm = ModuleManager.getInstance().getClientModule();
            // Sends the source type, the subtype, a fixed start page of 10 and the launch referrer
            // to the client module.
            ClientExBean clientExBean = new ClientExBean(173);
            clientExBean.mBundle = new Bundle();
            clientExBean.mBundle.putString("ftype", infos[0]);
            clientExBean.mBundle.putString("subtype", infos[1]);
            clientExBean.mBundle.putInt("start_page", 10);
            clientExBean.mBundle.putString("referrer", DeepLinkUtil.getLaunchReferrer(activity));
            cm.sendDataToModule(clientExBean);
        }
    }

    @Override
    public void onNeverAskAgainChecked_camera(Context context, boolean isChecked, boolean isThisTime) {
        if (isChecked) {
            //选择不再提示，不允许
            PingbackTool.sendPermissionPingback(context,
                    "stage_accou_infro",
                    "camera_rejperm");
        }
        // The toast shows only when both flags are false. A checked box gives only the pingback,
        // and isThisTime alone does nothing.
        if (!isChecked && !isThisTime) {
            //授权失败，相机无法使用
            org.velreren.basecore.widget.ToastUtils.defaultToast(context,
                    "因相机权限未开启，该功能尚无法使用，去设置中开启。");

        }
    }

    @Override
    public void onNeverAskAgainChecked_storage(Context context, boolean isChecked, boolean isThisTime) {
        if (isChecked) {
            //选择不再提示，不允许
            PingbackTool.sendPermissionPingback(context,
                    "stage_accou_infro",
                    "stage_ rejperm");
        }
        // Same rule as the camera case, but the message comes from a string resource instead of a
        // literal.
        if (!isChecked && !isThisTime) {
            //授权失败，存储权限无法使用
            ToastUtils.defaultToast(context, R.string.permission_not_grannted_storage);

        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Matches on the exact runtime class name, so a subclass or a renamed class gets no
        // ImmersionBar setup.
        String className = activity.getClass().getName();
        if (className.equals("org.velreren.android.video.ui.account.inspection.PWebViewActivity") ||
                className.equals("org.velreren.android.video.ui.account.lite.LiteAccountActivity") ||
                className.equals("org.velreren.android.video.ui.account.areacode.AreaCodeListActivity")) {
            ImmersionBar.with(activity).init();
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // This list must match the one in onActivityCreate, so every bar that is set up is also
        // destroyed.
        String className = activity.getClass().getName();
        if (className.equals("org.velreren.android.video.ui.account.inspection.PWebViewActivity") ||
                className.equals("org.velreren.android.video.ui.account.lite.LiteAccountActivity") ||
                className.equals("org.velreren.android.video.ui.account.areacode.AreaCodeListActivity")) {
            ImmersionBar.with(activity).destroy();
        }
    }
}
