/*
 * Turns the upgrade part of a PopInfo into one of three dialogs, chosen by
 * fullUpgradeResponse.type: an optional upgrade, a forced upgrade, or a stop-service notice. Both
 * upgrade dialogs build a download notification config up front. Their confirm buttons pass it to
 * UpgradeController.getInstance().downloadUpgradeApk. The stop-service dialog finishes the
 * Activity and kills the process. Callers set the entry page with setFrom before calling
 * buildNormalDialog, because setShow marks the dialog as shown only for home or channel entries.
 * hasShow then reports that flag.
 */
package com.velreren.video.speaker.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.video.download.filedownload.notification.FileDownloadNotificationConfig;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.update.model.PopInfo;

import org.velreren.basecore.widget.dialog.TipsDialogBuilder;

public class UpgradeDialogBuilder {
    /**
     * Used to join the lines of the forced-upgrade message.
     */
    private static final String N = "\n";
    /**
     * Values for setFrom; of these three, only FROM_HOME and FROM_CHANNEL let setShow record a
     * display.
     */
    public static final int FROM_HOME = 1;
    public static final int FROM_SETTING = 2;
    public static final int FROM_CHANNEL = 3;

    //服务端给定的版本状态
    public static final int VERSION_PAUSE_SERVICE = -1;//停止服务
    public static final int VERSION_NEEDUPDATE = 1;//可选升级
    public static final int VERSION_FORCEUPDATE = 2;//强制升级

    /**
     * Stays 0 until setFrom is called, which matches no FROM_ value, so setShow records nothing
     * before then.
     */
    private int mFrom;

    /**
     * 判断是否存在已经安装的apk
     *
     * @param packageName apk的包名
     */

    private boolean checkHaveInstalled(Activity context, String packageName) {
        // Returns true when PackageManager finds the package. A NameNotFoundException is logged
        // and leaves packageInfo null, which gives false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //本地是否安装了该apk
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 配置升级文件下载通知栏
     */
    public static FileDownloadNotificationConfig createNotificationForUpgrade() {
        // Each call builds a new config holding the notification layout, its view ids, the icon
        // and the texts for downloading, paused, complete, click-to-install and failed states,
        // bound to FileDownloadNotificationService.
        FileDownloadNotificationConfig fileDownloadNotification = new FileDownloadNotificationConfig(
                R.layout.phone_file_download_notification,
                "正在下载新版安装包...",
                R.id.downLoadName,
                R.id.progressPercent,
                R.id.downLoadProgress,
                R.id.notificationContent,
                R.drawable.speaker_qiyi_icon,
                R.id.downLoadIcon,
                R.drawable.speaker_qiyi_icon,
                "新版安装包下载暂停",
                "新版安装包下载完成",
                "点击安装",
                "新版安装包下载失败",
                FileDownloadNotificationService.class);
        return fileDownloadNotification;
    }

    /**
     * Set to true only by setShow and never cleared in this class; read through hasShow.
     */
    private boolean mShowed;

    /**
     * 显示非强制升级弹窗
     */
    private void showOptionalUpgradeDialog(final Activity activity, PopInfo info) {

        final FileDownloadNotificationConfig fileDownloadNotification = createNotificationForUpgrade();

        final Dialog normalDialog;
        View view = LayoutInflater.from(activity).inflate(R.layout.normal_download_custom_dialog, null);
        normalDialog = new Dialog(activity, R.style.customdialog);
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content is added.
        normalDialog
                .requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the dialog, but setCancelable(true) still lets the back
        // key close it.
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        normalDialog.setContentView(view);
        ((TextView) view.findViewById(R.id.upgrade_title)).setText(activity.getString(R.string.dialog_update_title_normal));
        ((TextView) view.findViewById(R.id.upgrade_message)).setText(info.fullUpgradeResponse.msg);

        // The negative button only closes the dialog, with no download; the isShowing check keeps
        // it from dismissing a dialog that is already closed.
        view.findViewById(R.id.upgrade_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalDialog != null && normalDialog.isShowing()) {
                    normalDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.upgrade_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download with the notification config built above, then closes the
                // dialog.
                UpgradeController.getInstance().downloadUpgradeApk(false, activity, VERSION_PAUSE_SERVICE, false,
                        fileDownloadNotification, true, true);
                if (normalDialog != null && normalDialog.isShowing()) {
                    normalDialog.dismiss();
                }

            }
        });

        normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (normalDialog != null && normalDialog.isShowing()) {
                    normalDialog.dismiss();
                }
            }
        });
        // 显示
        normalDialog.show();
        // The window is repositioned after show(), and setShow then records the display for home
        // or channel entries.
        layoutWindow(normalDialog, activity);
        setShow();

    }

    /**
     * 显示强制升级窗口
     *
     * @param activity 当前Activity
     * @param info     弹窗数据
     */
    private void showFocusUpgradeDialog(Activity activity, PopInfo info) {

        final FileDownloadNotificationConfig fileDownloadNotification = createNotificationForUpgrade();
        String title = activity.getString(R.string.dialog_update_force);
        String update_changes = activity.getString(R.string.dialog_update_changes);
        // The final text is title, a blank line, the changes label, then the server msg, e.g.
        // "T\n\nC\nfix bugs" for title T, label C and msg "fix bugs".
        String message = update_changes + N + info.fullUpgradeResponse.msg;
        TipsDialogBuilder builder = new TipsDialogBuilder(activity)
                .setTitle("强制升级")
                .setMessage(title + N + N + message)
                .setMandatory(true)
                .setPositiveButton(R.string.dialog_update_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The positive listener starts the download but does not dismiss the
                        // dialog itself.
                        UpgradeController.getInstance().downloadUpgradeApk(true, activity, R.string.loading_data, false,
                                fileDownloadNotification, true, true);
                    }
                });
        // Unlike the optional and stop-service dialogs, no setShow call follows here, so the
        // forced dialog does not change hasShow.
        builder.show();
    }

    private void showStopServiceDialog(final Activity activity, PopInfo info) {
        new TipsDialogBuilder(activity)
                .setTitle("停止服务")
                .setMessage(info.fullUpgradeResponse.msg)
                .setMandatory(true)
                .setPositiveButton(R.string.dialog_update_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The current Activity is finished first, then the app's own process is
                        // killed, so confirming ends the whole app.
                        activity.finish();//退出当前页面
                        Process.killProcess(Process.myPid());
                    }
                }).show();
        setShow();

    }


    /**
     * info and its fullUpgradeResponse are dereferenced without null checks. Only the optional
     * path saves the apk id, so a later promoteType call with needRepeat true returns 0 for that
     * same version.
     */
    public void buildNormalDialog(Activity activity, PopInfo info) {
        //升级弹框提示状态。 -1：停止服务 1：可选升级 2：强制升级
        switch (info.fullUpgradeResponse.type) {
            case VERSION_NEEDUPDATE:
                showOptionalUpgradeDialog(activity, info);
                UpgradePromoteTool.saveApkId(info);
                break;
            case VERSION_FORCEUPDATE:
                showFocusUpgradeDialog(activity, info);
                break;
            case VERSION_PAUSE_SERVICE:
                showStopServiceDialog(activity, info);
        }
    }

    /**
     * 规定从哪个页面点入的，只有入口来自主页，频道页面的升级才需要记录是否提示过
     */
    public void setFrom(int from) {
        this.mFrom = from;
    }

    /**
     * 是否显示过弹窗
     */
    public boolean hasShow() {
        return mShowed;
    }

    /**
     * 记录弹窗已显示
     */
    public void setShow() {
        // With FROM_SETTING or an unset mFrom, the flag stays as it is.
        if (mFrom == FROM_CHANNEL || mFrom == FROM_HOME) {
            mShowed = true;
        }
    }

    /**
     * Dialog窗口位置显示逻辑。
     *
     * @param dialog  当前待显示的Dialog
     * @param context 当前Context
     */
    private void layoutWindow(Dialog dialog, Activity context) {
        Window dialogWindow = dialog.getWindow();
        if (null == dialogWindow) {
            // Without a window there are no attributes to change, so the dialog keeps its default
            // position.
            return;
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // Shifts the centered window up by half the screen height, e.g. a 1920-pixel-tall screen
        // gives y = -960.
        lp.y = ScreenTool.getScreenHeight(context) * (-1) / 2;

        lp.gravity = Gravity.CENTER;
        // Pushes the changed attributes to the dialog window so the new position takes effect.
        dialog.onWindowAttributesChanged(lp);
    }
}
