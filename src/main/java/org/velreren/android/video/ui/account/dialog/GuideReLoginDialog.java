/*
 * Shows a centered logout dialog in one of two modes chosen by abInfo. AB info starting with type_
 * fills it from the marketing profile of JumpToVipManager.getMarketLogout. Anything else fills it
 * from the AccountProfile that JumpToVipManager.getLogoutReason returns for the logout reason and
 * scene. The constructor stores its fields before initDialog reads abInfo, code and logoutReason.
 * Code PB0071 turns the default mode into an account-freeze prompt whose action changes the
 * password and whose pingbacks use the freeze page; otherwise the action starts re-login.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import app.passport.model.AccountProfile;
import app.passport.model.UserProfile;
import ui.helper.PBUIHelper;
import passport.api.PassportSdk;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.theme.PB;
import psdk.theme.PTV;

public class GuideReLoginDialog extends Dialog {
    private Context mContext;
    private String abInfo;
    private int scene;
    private String logoutReason;
    private String code;

    /**
     * The fields are assigned before initDialog because the mode choice, the pingbacks and the
     * click handlers all read them.
     */
    public GuideReLoginDialog(Context context, int theme,String code,String logoutReason, int scene, String abInfo) {
        super(context, theme);
        this.code = code;
        this.logoutReason = logoutReason;
        this.scene = scene;
        this.abInfo = abInfo;
        this.initDialog(context);
    }

    private void initDialog(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.logout_dialog_new_15_1_5, null);
        setContentView(rootView);
        initWindow();
        // Only a non-empty AB value with the type_ prefix selects the scene view; for example,
        // type_1 does, while an empty string or any other prefix goes to initView.
        if (!PassportUtils.isEmpty(abInfo) && abInfo.startsWith("type_")){
            initSceneView(rootView);
            PingbackLogger.sendPingback("22","diy_scene_1","", "", "", "");
        }else {
            initView(rootView);
            // Exposure pingback: the freeze page with the code for PB0071, otherwise the base
            // logout window with the logout reason.
            if ("PB0071".equals(code)) {
                PingbackLogger.sendPingbackWithParams("22", "freeze", "", "", "", code, "", logoutReason);
            } else {
                PingbackLogger.sendPingbackWithParams("21", "outlogin_window", "base_outlogin_window", "", "", logoutReason, "", logoutReason);

            }
        }

    }

    private void initSceneView(View container) {
        UserProfile profile = JumpToVipManager.getMarketLogout();

        QiyiDraweeView icon = container.findViewById(R.id.new_logout_dialog_icon);
        TextView message = (PTV) container.findViewById(R.id.new_logout_dialog_msg);
        PB button = container.findViewById(R.id.new_logout_dialog_bubble);
        TextView rightBt = (PTV) container.findViewById(R.id.new_logout_dialog_right_tv);
        TextView titleTv = (PTV) container.findViewById(R.id.new_logout_dialog_title);
        if (profile != null) {
            // Falls back to JumpToVipManager.topUrlConstant when the profile has no light top
            // image URL; the image is loaded only when a profile exists.
            icon.setTag(PassportUtils.isEmpty(profile.getLightTopImageUrl()) ? JumpToVipManager.topUrlConstant : profile.getLightTopImageUrl());
            ImageLoader.loadImage(icon);
            if (!PassportUtils.isEmpty(profile.getRightButtonText())) {
                rightBt.setText(profile.getRightButtonText());
            }
            if (!PassportUtils.isEmpty(profile.getBubbleText())) {
                button.setVisibility(View.VISIBLE);
                button.setText(profile.getBubbleText());
            }
            if (!PassportUtils.isEmpty(profile.getMessage())) {
                message.setText(profile.getMessage());
            }
            if (!PassportUtils.isEmpty(profile.getTitle())) {
                titleTv.setText(profile.getTitle());
            }
        }


        ImageView closeBottom = container.findViewById(R.id.psdk_bottom_close_iv);
        closeBottom.setOnClickListener(v -> {
            dismiss();
            PingbackLogger.sendPingback("20", "diy_scene_1","diy_scene_1", "diy_scene_close", "", "");
        });

        RelativeLayout login = container.findViewById(R.id.psdk_dialog_only_layout);
        // Unlike initView, the action here always starts re-login through LogoutDialogUtil with
        // argument 1, whatever the code.
        login.setOnClickListener(v -> {
            LogoutDialogUtil.jumpReLogin(mContext, 1);
            PingbackLogger.sendPingback("20", "diy_scene_1","diy_scene_1", "diy_scene_login", "", "");
            dismiss();
        });

    }

    private void initView(View container) {
        // An empty reason becomes EXPIRED for code A00001 and stays empty otherwise; the resulting
        // value is also what the click pingbacks report.
        if (PassportUtils.isEmpty(logoutReason)) {
            logoutReason = "A00001".equals(code) ? "EXPIRED" : "";
        }
        final AccountProfile profile = JumpToVipManager.getLogoutReason(logoutReason, scene);
        QiyiDraweeView icon = container.findViewById(R.id.new_logout_dialog_icon);
        TextView message = (PTV) container.findViewById(R.id.new_logout_dialog_msg);
        PB button = container.findViewById(R.id.new_logout_dialog_bubble);
        TextView rightBt = (PTV) container.findViewById(R.id.new_logout_dialog_right_tv);
        TextView titleTv = (PTV) container.findViewById(R.id.new_logout_dialog_title);

        // Uses JumpToVipManager.dialogUpUrl when it is set, else topUrlConstant, whatever the
        // profile holds.
        icon.setTag(PassportUtils.isEmpty(JumpToVipManager.dialogUpUrl)? JumpToVipManager.topUrlConstant:JumpToVipManager.dialogUpUrl);
        ImageLoader.loadImage(icon);

        // PB0071 sets fixed change-password wording first, so non-empty profile fields below can
        // still override it.
        if ("PB0071".equals(code)) {
            rightBt.setText("修改密码");
            message.setText(R.string.psdk_stop_passport_vip_guide_change_passwd_tips);
            titleTv.setText("账号风险提示");
        }

        // The profile's fields are mapped onto the views as the code has them: nickname to the
        // action text, mobile to the bubble (made visible), email to the message and verify token
        // to the title. Empty fields keep the current text.
        if (profile != null) {
            if (!PassportUtils.isEmpty(profile.getNickname())) {
                rightBt.setText(profile.getNickname());
            }
            if (!PassportUtils.isEmpty(profile.getMobile())) {
                button.setVisibility(View.VISIBLE);
                button.setText(profile.getMobile());
            }
            if (!PassportUtils.isEmpty(profile.getEmail())) {
                message.setText(profile.getEmail());
            }
            if (!PassportUtils.isEmpty(profile.getVerifyToken())) {
                titleTv.setText(profile.getVerifyToken());
            }
        }

        ImageView closeBottom = container.findViewById(R.id.psdk_bottom_close_iv);
        closeBottom.setOnClickListener(v -> {
            dismiss();
            PingbackLogger.sendPingbackWithParams("20", getClickRpage(), "base_outlogin_window", "base_window_close", "", logoutReason, "", logoutReason);
        });

        RelativeLayout login = container.findViewById(R.id.psdk_dialog_only_layout);
        login.setOnClickListener(v -> {

        // A jump type of 3 with a URL and an Activity context opens that URL through the UI
        // callback's jumpToAgent and skips the login and password flows. The same click pingback
        // is still sent before dismissing.
        if (profile != null && "3".equals(profile.getJumpType()) && !PassportUtils.isEmpty(profile.getJumpUrl()) && mContext instanceof Activity) {
            PassportSdk.getAccountApi().getUiCallback().jumpToAgent(
                    (Activity) mContext,
                    PassportSdk.getAuthApi().getAgentType(),
                    profile.getJumpUrl());
                PingbackLogger.sendPingbackWithParams("20", getClickRpage(), "base_outlogin_window", "base_account", "", logoutReason, "", logoutReason);
                dismiss();
                return;
            }

        // PB0071 opens the account activity on page 15 via PBUIHelper; any other code starts
        // LiteAccountActivity with actionid 1 and outlogin_window as both rpage and block.
        if ("PB0071".equals(code)) {
                jumpToChangePassword();
            } else {
                jumpReLogin();
            }
            PingbackLogger.sendPingbackWithParams("20", getClickRpage(), "base_outlogin_window", "base_account", "", logoutReason, "", logoutReason);
            dismiss();
        });
    }

    /**
     * Click pingbacks use freeze for PB0071 and outlogin_window for every other code.
     */
    private String getClickRpage() {
        if ("PB0071".equals(code)) {
            return "freeze";
        } else {
            return "outlogin_window";
        }
    }


    private void initWindow() {
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // A transparent background, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    private void jumpReLogin() {
        Intent intent = new Intent(mContext, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra("rpage","outlogin_window");
        intent.putExtra("block","outlogin_window");
        mContext.startActivity(intent);

    }

    private void jumpToChangePassword() {
        PBUIHelper.toAccountActivity(mContext, 15);
    }

}
