/*
 * Shows one of three upgrade dialogs, chosen by the type in an UpgradeInfo: a stop-service dialog
 * whose button ends the process, an optional-upgrade dialog, or a forced-install dialog. Each
 * builder uses built-in title and button text when the server fields are empty. The built
 * TipDialog is kept in currentDialog so that a second request for the same activity is ignored
 * while it is showing. The download itself is handed to UpgradeController along with a
 * notification description from createDownloadNotification.
 */
package app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iqiyi.video.download.QiyiDownloadCenterService;

import downloadnotify.DownloadTaskInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.speaker.base.LayoutIds;
import org.velreren.speaker.base.RawIds;
import org.velreren.speaker.base.StringIds;
import org.velreren.speaker.base.ViewIds;
import org.velreren.speaker.update.FileDownloadNotificationService;
import org.velreren.speaker.util.StringUtil;

import model.UpgradeInfo;

public class UpdateDialogManager {

    private boolean dialogShown;
    /**
     * Read only by markShown, which uses it to decide whether to set dialogShown.
     */
    private int updateType;

    /**
     * The most recently built dialog, which showUpdateDialog checks so it does not stack a second
     * dialog on the same activity.
     */
    TipDialog currentDialog;

    /**
     * Dispatches on upgradeInfo.type: -1 shows the stop-service dialog, 1 the optional dialog and
     * 2 the forced-install dialog, while any other value shows nothing. upgradeInfo must be
     * non-null because its type is read directly.
     */
    public void showUpdateDialog(Activity activity, final UpgradeInfo upgradeInfo) {
        // Returns early only when the previous dialog is still showing and belongs to this same
        // activity; a dialog on another activity does not block a new one.
        if (currentDialog != null && currentDialog.isShowing() && currentDialog.isForActivity(activity)) {
            return;
        }

        int type = upgradeInfo.type;

        if (type == -1) {
            showStopServiceDialog(activity, upgradeInfo);
            return;
        }

        if (type == 1) {
            showOptionalUpdateDialog(activity, upgradeInfo);

            // The notice is recorded only on the optional path, after the dialog is shown.
            UpgradeController.getInstance().recordUpgradeNotice();
            return;
        }

        if (type == 2) {
            showInstallDialog(activity, upgradeInfo);
        }
    }

    private void showStopServiceDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        String title = StringUtil.isEmptyString(upgradeInfo.title) ? "停止服务" : upgradeInfo.title;
        String positiveText = StringUtil.isEmptyString(upgradeInfo.buttonMsg1) ? "确定" : upgradeInfo.buttonMsg1;
        currentDialog = new TipDialog.Builder()
                .setMessage(upgradeInfo.msg)
                .setTitle(title)
                .setCancelable2(true)
                .setDismissOnClick(true)
                .setPositiveText(positiveText)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // exitApp only posts the kill with a 500 ms delay, so finish() below still
                        // runs before the process ends.
                        exitApp(activity);
                        activity.finish();
                    }
                })
                .build(activity);
        currentDialog.show();
        markShown();
    }

    private void showOptionalUpdateDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        // Built before the dialog so the negative listener can capture it; each dialog gets a
        // fresh description.
        final DownloadTaskInfo downloadTaskInfo = createDownloadNotification();
        String title = StringUtil.isEmptyString(upgradeInfo.title) ?
                activity.getString(StringIds.optionalUpgradeTitle) : upgradeInfo.title;

        TipDialog.Builder builder = new TipDialog.Builder();
        builder.setMessage(upgradeInfo.msg).setTitle(title).setCancelable2(true);
        // Custom labels are used only as a pair: if either one is empty, both buttons revert to
        // the built-in labels, so a server label is never mixed with a default.
        if (StringUtil.isEmptyString(upgradeInfo.buttonMsg1) || StringUtil.isEmptyString(upgradeInfo.buttonMsg2)) {
            builder.setPositiveText("暂不升级");
            builder.setNegativeText("立即升级");
        } else {
            builder.setPositiveText(upgradeInfo.buttonMsg1);
            builder.setNegativeText(upgradeInfo.buttonMsg2);
        }

        // Empty handler: because setDismissOnClick(true) is set, pressing this button only closes
        // the dialog.
        builder.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeController.getInstance().startUpgrade(false, activity, -1, false, downloadTaskInfo, true, true);
                    }
                }).setDismissOnClick(true);
        currentDialog = builder.build(activity);
        currentDialog.show();
        markShown();
    }

    private void showInstallDialog(final Activity activity, final UpgradeInfo upgradeInfo) {
        final DownloadTaskInfo downloadTaskInfo = createDownloadNotification();

        StringBuilder sb = new StringBuilder();
        // Message order is header, an empty line, the hint, a line break, then the server msg;
        // StringBuilder appends a null msg as the text "null".
        sb.append(activity.getString(StringIds.forceUpgradeHeader)).append("\n").append("\n").append(activity.getString(StringIds.forceUpgradeHint)).append("\n").append(upgradeInfo.msg);
        String title = StringUtil.isEmptyString(upgradeInfo.title) ? "强制升级" : upgradeInfo.title;
        String positiveText = StringUtil.isEmptyString(upgradeInfo.buttonMsg1) ? activity.getString(StringIds.forceUpgradeButton) : upgradeInfo.buttonMsg1;
        currentDialog = new TipDialog.Builder()
                .setMessage(sb.toString())
                .setTitle(title)
                .setPositiveText(positiveText)
                .setCancelable2(true)
                .setDismissOnClick(true)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeController.getInstance().startUpgrade(true, activity, StringIds.upgradeTip, false, downloadTaskInfo, true, true);
                    }
                })
                .build(activity);
        currentDialog.show();
    }

    /**
     * Static factory that packs the notification layout, view ids, drawable and status texts into
     * a new DownloadTaskInfo on each call, bound to FileDownloadNotificationService;
     * progressDrawable is passed in two argument positions.
     */
    public static DownloadTaskInfo createDownloadNotification() {
        int icon = ViewIds.notificationIcon;
        String tickerText = "正在下载新版安装包...";
        int contentView = LayoutIds.downloadNotification;
        int iconId = ViewIds.notificationIconView;
        int textId = ViewIds.notificationText;
        int progressId = ViewIds.notificationProgress;
        int progressDrawable = RawIds.notificationProgressDrawable;
        int cancelViewId = ViewIds.notificationCancel;
        String title = "新版安装包下载暂停";
        String completedContent = "新版安装包下载完成";
        String completedTicker = "点击安装";
        String failedTicker = "新版安装包下载失败";
        return new DownloadTaskInfo(contentView, tickerText, icon, iconId, textId, progressId, progressDrawable, cancelViewId, progressDrawable, title, completedContent, completedTicker, failedTicker, FileDownloadNotificationService.class);
    }

    /**
     * Stops the download center service through the application context, then posts a job that
     * kills this process after 500 ms. The call therefore returns at once, and the caller can
     * still finish the activity.
     */
    public void exitApp(Activity activity) {
        try {
            Context app = activity.getApplication();
            Intent intent = new Intent(app, QiyiDownloadCenterService.class);
            app.stopService(intent);

            JobManagerUtils.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500L,
                    "exitApp");
        } catch (Exception e) {
            // In debug builds the exception is rethrown; otherwise it is only printed and the app
            // keeps running.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Sets dialogShown only when updateType is 1 or 3; any other value, including the default 0,
     * leaves it unchanged.
     */
    public void markShown() {
        switch (updateType) {
            case 1:
            case 3:
                dialogShown = true;
        }
    }
}
