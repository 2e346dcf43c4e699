/*
 * Shows a full-screen, non-cancelable prompt with two buttons over a blurred view of the activity.
 * The left button opens a DeviceVerifyDialog when verify data is held, and the right one only
 * closes the prompt. The static show method is the entry point: it builds the prompt and displays
 * it. Building the prompt also creates the DeviceVerifyDialog with the same weak activity
 * reference and the caller's VerifyCallback.
 */
package app.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.blurview.BlurView;
import org.velreren.speaker.util.ImmersiveUtil;

import app.verify.data.VerifyData;
import app.verify.data.VerifyDataHolder;
import passport.settings.Logger2;

public class SecondVerifyDialog
{
    /**
     * The same object is handed to DeviceVerifyDialog, whose release clears it.
     */
    private WeakReference<Activity> activityRef;

    private View contentView;

    private Dialog dialog;

    private DeviceVerifyDialog verifyDialog;

    /**
     * Builds the prompt from its layout and makes it non-cancelable, so only its two buttons close
     * it. The DeviceVerifyDialog is created here but shown only from jumpToVerifyPage.
     */
    private SecondVerifyDialog(Activity activity, VerifyCallback callback)
    {
        if (isDialogShowing() || activity == null)
        {
            return;
        }

        this.activityRef = new WeakReference<>(activity);
        this.contentView = LayoutInflater.from(this.activityRef.get()).inflate(R.layout.dialog_login_second_verify, null);
        this.dialog = new Dialog(this.activityRef.get(), org.velreren.android.video.ui.account.R.style.TransparentDialog);
        this.dialog.setContentView(this.contentView);
        this.dialog.setCancelable(false);
        verifyDialog = new DeviceVerifyDialog(this.activityRef, callback);
        initView();
    }

    private void initView()
    {
        log("initView");
        this.contentView.findViewById(R.id.tv_login_validity_left)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        jumpToVerifyPage();
                    }
                });
        this.contentView.findViewById(R.id.tv_login_validity_right)
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
        Window window = dialog.getWindow();
        if (window != null)
        {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Blurs the activity's content behind the prompt and clears frames with the window
        // background; this is skipped when the activity or its window is gone.
        BlurView blurView = contentView.findViewById(R.id.blurView);
        if (activityRef.get() != null && activityRef.get().getWindow() != null)
        {
            View decorView = activityRef.get().getWindow().getDecorView();
            ViewGroup rootView = decorView.findViewById(android.R.id.content);
            Drawable windowBackground = decorView.getBackground();
            blurView.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurRadius(4);
        }
    }

    private boolean isDialogShowing()
    {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The DeviceVerifyDialog is shown only when VerifyDataHolder holds current data. The prompt is
     * dismissed either way, so without data a click just closes it.
     */
    private void jumpToVerifyPage()
    {
        log("Click jumpToVerifyDevicePage");
        VerifyData data = VerifyDataHolder.INSTANCE.getVerifyData();
        if (data != null && verifyDialog != null)
        {
            verifyDialog.show();
        }
        dialog.dismiss();
    }

    private void showDialog()
    {
        dialog.show();
        ImmersiveUtil.makeDialogImmersive(dialog);
    }

    /**
     * A null activity returns before anything is built; each call creates a new prompt instance.
     */
    public static void show(Activity activity, VerifyCallback callback2)
    {
        if (activity == null)
        {
            return;
        }
        SecondVerifyDialog dialog = new SecondVerifyDialog(activity, callback2);
        dialog.showDialog();
        log("show");
    }

    private static void log(String msg)
    {
        Logger2.log("LoginSecondVerifyDialog",msg);
    }

    /**
     * Called by DeviceVerifyDialog after a successful login, once that dialog has been dismissed.
     */
    public interface VerifyCallback
    {
        void onVerifySuccess();
    }
}
