/*
 * Builds a centered logout dialog whose layout and styling depend on type, fills its texts from
 * the marketing profile that JumpToVipManager.getMarketLogout returns, and offers a close button
 * and a re-login button. The constructor stores its arguments and then builds everything through
 * initDialog. initDialog sends an exposure pingback, inflates the layout, configures the window
 * and wires the views, in that order. Both buttons dismiss the dialog and send a click pingback;
 * the right one first starts re-login through LogoutDialogUtil.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import app.passport.model.UserProfile;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.theme.PB;
import psdk.theme.PTV;

public class EmotionalLogoutDialog extends Dialog {
    private static final String RPAGE = "diy_scene_1";
    private final String reason;
    private final int scene;
    private final int type;
    private Context mContext;

    public EmotionalLogoutDialog(Context context, int themeResId, String reason, int scene, int type) {
        super(context, themeResId);
        this.reason = reason;
        this.scene = scene;
        this.type = type;
        initDialog(context);
    }

    private void initDialog(Context context) {
        mContext = context;
        PingbackLogger.sendPingback("22", RPAGE,"", "", "", "");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types 1 and 2 use the newer layout; any other type, 3 included, uses the emotional
        // layout.
        View rootView = inflater.inflate(
                type == 1 || type == 2 ?
                R.layout.logout_dialog_new_14_10_5
                :R.layout.logout_dialog_15_3_5_emotional,
                null);
        setContentView(rootView);
        initWindow();
        initView(rootView);
    }

    private void initView(View rootView) {
        UserProfile profile = JumpToVipManager.getMarketLogout();
        QiyiDraweeView topIv = rootView.findViewById(R.id.logout_emotion_top_iv);
        PTV dialogMsg = rootView.findViewById(R.id.logout_emotion_dialog_msg);
        PB bubble = rootView.findViewById(R.id.logout_emotion_dialog_bubble);
        PTV right = rootView.findViewById(R.id.logout_emotion_dialog_right_tv);
        PTV left = rootView.findViewById(R.id.logout_emotion_dialog_left_tv);
        PTV title = rootView.findViewById(R.id.logout_emotion_dialog_title);
        // Type 3 swaps in the light top image. Type 2 hides the image and the title, puts a 25 dp
        // top margin above the message and raises the right button's text color level to 4.
        if (type == 3) {
            topIv.setImageResource(R.drawable.logout_top_image_light);
        }else if (type == 2) {
            topIv.setVisibility(View.GONE);
            title.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialogMsg.getLayoutParams();
            lp.topMargin = PassportUtils.dpToPx(25.0F);
            right.setTextcolorLevel(4);
        }
        // Each profile text replaces the layout's default only when it is non-empty, so a null
        // profile or a blank field keeps the built-in wording. The bubble stays hidden for type 2
        // even when the profile has bubble text.
        if (profile != null) {
            if (!PassportUtils.isEmpty(profile.getRightButtonText())) {
                right.setText(profile.getRightButtonText());
            }
            if (!PassportUtils.isEmpty(profile.getBubbleText()) && type != 2) {
                bubble.setVisibility(View.VISIBLE);
                bubble.setText(profile.getBubbleText());
            }
            if (!PassportUtils.isEmpty(profile.getMessage())) {
                dialogMsg.setText(profile.getMessage());
            }
            if (!PassportUtils.isEmpty(profile.getTitle())) {
                title.setText(profile.getTitle());
            }
            if (!PassportUtils.isEmpty(profile.getLeftButtonText())) {
                left.setText(profile.getLeftButtonText());
            }
            // The URL is put in the view's tag before ImageLoader.loadImage, which is passed only
            // the view. Type 1 uses the normal top image URL and type 3 the light one, while type
            // 2 loads nothing.
            if (type == 1 && !PassportUtils.isEmpty(profile.getTopImageUrl())) {
                topIv.setTag(profile.getTopImageUrl());
                ImageLoader.loadImage(topIv);
            }else if (type == 3 && !PassportUtils.isEmpty(profile.getLightTopImageUrl())){
                topIv.setTag(profile.getLightTopImageUrl());
                ImageLoader.loadImage(topIv);
            }
        }

        left.setOnClickListener(v -> {
            dismiss();
            PingbackLogger.sendPingback("20", RPAGE,RPAGE, "diy_scene_close", "", "");


        });
        right.setOnClickListener(v -> {
            LogoutDialogUtil.jumpReLogin(mContext, 1);
            dismiss();
            PingbackLogger.sendPingback("20", RPAGE,RPAGE, "diy_scene_login", "", "");
        });

    }


    private void initWindow() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // A fully transparent background, so only the inflated layout's own shape shows around
            // the content.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }
}
