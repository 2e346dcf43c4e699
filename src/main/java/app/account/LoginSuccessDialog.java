/*
 * Shows a dialog with the logged-in user's avatar and name after login, then closes it three
 * seconds later. showLoginSuccess decides whether to show it: a PhoneAccountActivity can decline
 * and is then finished at once. onCreate fills the views from the passport module's user info.
 * show starts a Timer whose task switches to the UI thread to dismiss the dialog and, for
 * PhoneAccountActivity hosts, finish the activity. The host is read through a WeakReference, and
 * the task does nothing if the host is gone, destroyed or finishing.
 */
package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.speaker.util.ImmersiveUtil;
import org.velreren.video.module.icommunication.ModuleManager;
import app.protocol.ImageLoaderHelper;

public class LoginSuccessDialog extends Dialog {
    /**
     * A new Timer is made on each show call; the UI-thread runnable cancels it before dismissing.
     */
    private Timer timer;
    private SimpleDraweeView avatarView;
    private WeakReference<Activity> activityRef;
    private TimerTask timerTask;

    public LoginSuccessDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activityRef = new WeakReference<>(activity);
    }

    public static void loadUserAvatarAndName(SimpleDraweeView avatarView, TextView nameTv, ImageView svipIcon) {
        try {
            // Reads the current UserInfo through module request 101 and returns quietly without
            // user info or a login response.
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
            if (userInfo == null || userInfo.getLoginResponse() == null) {
                return;
            }
            // Each view may be null and is then skipped; an empty icon or name leaves that view
            // unchanged.
            if (!TextUtils.isEmpty(userInfo.getLoginResponse().icon) && avatarView != null) {
                avatarView.setImageURI(Uri.parse(userInfo.getLoginResponse().icon));
                // After the URI is set directly, the icon is also passed to ImageLoaderHelper with
                // the default avatar drawable.
                ImageLoaderHelper.INSTANCE.loadImage(avatarView, userInfo.getLoginResponse().icon, R.drawable.icon_default_avatar_personal_center);
            }
            if (!TextUtils.isEmpty(userInfo.getLoginResponse().uname) && nameTv != null) {
                nameTv.setText(userInfo.getLoginResponse().uname);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void showLoginSuccess(Activity activity) {
        // Null, destroyed or finishing activities get no dialog. Other activities show it unless
        // they are a PhoneAccountActivity that declines.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        boolean shouldShow = true;
        if (activity instanceof PhoneAccountActivity) {
            PhoneAccountActivity phoneAccountActivity = (PhoneAccountActivity) activity;
            shouldShow = phoneAccountActivity.needShowLoginSuccessDialog();
        }
        if (shouldShow) {
            LoginSuccessDialog dialog = new LoginSuccessDialog(activity, R.style.psdk_Theme_dialog);
            dialog.show();
        } else {
            if (activity instanceof PhoneAccountActivity) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_login_success_pw);
        TextView usrNameTv = (TextView) findViewById(R.id.usr_name);

        avatarView = (SimpleDraweeView) findViewById(R.id.id_avatar);
        loadUserAvatarAndName(avatarView, usrNameTv, null);
        ImmersiveUtil.makeDialogImmersive(this);
    }

    @Override
    public void show() {
        super.show();
        DebugLog.i("LoginSuccessDialog", "show LoginSuccessDialog ");
        // The task runs on the Timer thread, so dismiss and finish are posted to the UI thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Activity activity = null;
                if (activityRef != null) {
                    activity = activityRef.get();
                }
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    final Activity captured = activity;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timer != null) {
                                timer.cancel();
                            }
                            try {
                                if (isShowing()) {
                                    dismiss();
                                } else {
                                    DebugLog.i("LoginSuccessDialog", "LoginSuccessDialog is not showing");
                                }
                                if (captured instanceof PhoneAccountActivity) {
                                    captured.finish();
                                }
                            } catch (Exception e) {
                                if (DebugLog.isDebug()) {
                                    throw e;
                                }
                            }
                        }
                    });
                }
            }
        };
        timer = new Timer();
        // Fires once, 3000 ms after show.
        timer.schedule(timerTask, 3000);
    }
}
