/*
 * Walks the user through fetching an installer package and pushing it to a receiving device, using
 * a chain of dialogs. The entry point is showUploadApkToYunosDialog. Its install button calls
 * downloadQiyiguoApk, which asks controllerListener for a JSON descriptor and downloads the
 * package. When the download completes, the saved path goes to uploadApkToYunos, and a background
 * job starts that polls the upload percent into a progress dialog about every 100 ms. The upload
 * result from controllerListener then shows either a success dialog or one of three failure
 * dialogs, chosen through judgeUploadApkFailedType. Each dialog is built once on first use and
 * reused with show() afterwards, and updateAllowChangeOritention locks screen rotation while the
 * tracked dialogs are visible.
 */
package org.teldetix.video.ui.portrait;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import java.io.File;

import org.teldetix.video.qimo.ApkDownloader;
import org.teldetix.video.qimo.ApkInfo;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStringResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.ui.AbstractDlanController;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Download and upload callbacks may arrive off the UI thread, so dialog work is reached through
 * mActivity.runOnUiThread in those paths; the dialog fields are otherwise touched on the UI
 * thread.
 */
public class QiyiguoInstallGuide {

    private static final String TAG = "QiyiguoInstallGuide";
    /**
     * Host activity: it inflates the layouts, builds the dialogs, runs UI work posted from
     * callbacks, and is checked with isFinishing before most dialogs are shown.
     */
    private Activity mActivity;
    /**
     * Each dialog field below stays null until its show method first needs it, then keeps the same
     * instance; closeQiyiguoDialog and updateAllowChangeOritention read these fields to dismiss
     * them or to decide the rotation lock.
     */
    private CustomDialog mDownloadProgressDialog;
    private CustomDialog mUploadApkFailedForNetworkDialog;
    private CustomDialog mUploadApkFailedForUserMisuseDialog;
    private CustomDialog mUploadApkFailedForBackDoorDialog;
    private CustomDialog mUploadApkSuccessDialog;
    private CustomDialog mDownloadApkFailedDialog;
    private CustomDialog mConfirmStopDownloadApkDialog;
    private CustomDialog mConfirmStopUploadApkDialog;
    private CustomDialog mUploadApkProgressDialog;
    private AlertDialog mUploadApkToYunosDialog;
    /**
     * These two views are shared by the download and upload progress dialogs; whichever dialog was
     * inflated most recently owns them, so a rebuild of either dialog rebinds them.
     */
    private TextView mPercentText;
    private ProgressBar mProgressBar;
    /**
     * Set in the download onComplete callback and read later by every path that deletes the
     * downloaded file after success, cancel or giving up.
     */
    private String mQiyiguoApkFilepath;
    /**
     * Captured in the download onStart callback so the stop confirmation can cancel the same
     * download.
     */
    private String mDownloadQiyiguoApkUrl;
    /**
     * Forwarded unchanged to the DlanPlayerUtils calls for the rotation lock and the guide page
     * jump.
     */
    protected int hashCode = 0;
    /**
     * Performs the JSON fetch, the upload, the stop and the percent query; upload and stop check
     * it for null, but the download and progress paths call it directly.
     */
    protected AbstractDlanController.IDlanControllerListener controllerListener;
    /**
     * Upload percent at which polling ends; a reading of exactly 100 stops the loop.
     */
    public static final int QIYIGUO_PUSH_PERCENT = 100;
    /**
     * Loop condition for the polling job; clearing it ends the loop after the current 100 ms
     * sleep.
     */
    private boolean mUploadApkPercentIsRunning = false;

    /**
     * Stores the collaborators only; no dialog is created until a show method runs.
     */
    public QiyiguoInstallGuide(Activity mActivity, AbstractDlanController.IDlanControllerListener controllerListener, int hashcode) {
        super();
        this.mActivity = mActivity;
        this.controllerListener = controllerListener;
        this.hashCode = hashcode;
    }

    /**
     * Tag passed with TAG when posting the polling job to JobManagerUtils.
     */
    public static final String JOB_TAG = "updateUploadApkPercentUi";

    /**
     * Sets the loop flag and posts a job that, on each pass, queues updateUploadApkDialogPercent
     * on the UI thread and then sleeps 100 ms, so the dialog refreshes about ten times a second.
     * Each call posts a new job, and all such loops end together when the flag is cleared.
     */
    private void startUpdateUploadApkDialogPercent() {
        mUploadApkPercentIsRunning = true;
        JobManagerUtils.post(new Runnable() {

            @Override
            public void run() {
                // The flag is checked once per pass, so one more UI refresh may already be queued
                // when stopUpdateUploadApkDialogPercent runs.
                while (mUploadApkPercentIsRunning) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUploadApkDialogPercent();
                        }
                    });
                    try {
                        // An interrupted sleep is only logged; the loop continues until the flag
                        // is cleared.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        DebugLog.e(TAG, e);
                    }
                }
            }
        }, 1000, 0, TAG, JOB_TAG);
        // The pingback label is chosen by current orientation: landscape sends "cast_f_control",
        // portrait sends "cast_h_control".
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_qygts_diag", null);
    }

    /**
     * Only flips the flag; refreshes already posted to the UI thread still run once.
     */
    private void stopUpdateUploadApkDialogPercent() {
        mUploadApkPercentIsRunning = false;
    }

    /**
     * Delegates to the controller listener and does nothing when it is null.
     */
    public void stopUploadApkToYunos(String filepath, IQimoResultListener resultListener) {
        if (controllerListener != null) {
            controllerListener.stopUploadApkToYunos(filepath, resultListener);
        }
    }

    /**
     * Starts the upload through the controller. The result callback stops polling first, then on
     * the UI thread shows the success dialog and deletes the downloaded file, or shows a failure
     * dialog that carries filepath for a retry. A null result only stops polling and shows
     * nothing.
     */
    public void uploadApkToYunos(final String filepath) {
        if (controllerListener != null) {
            controllerListener.uploadApkToYunos(filepath, new IQimoResultListener() {

                @Override
                public void onQimoResult(final QimoActionBaseResult resultObj) {
                    // Polling must end before the result dialogs appear: otherwise the next tick
                    // would find the dismissed progress dialog hidden and show it again over the
                    // result.
                    stopUpdateUploadApkDialogPercent();
                    if (resultObj != null) {
                        final int errorcode = resultObj.getErrorCode();
                        DebugLog.d(TAG, "uploadApkToYunos errorCode = ", String.valueOf(errorcode));
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultObj.isSuccess()) {
                                    showUploadApkSuccessDialog();
                                    // Deletes the path held in mQiyiguoApkFilepath rather than the
                                    // filepath parameter; the two are the same when the upload was
                                    // started from the download onComplete callback.
                                    FileUtils.deleteFile(new File(mQiyiguoApkFilepath));
                                } else {
                                    showUploadApkFailedDialog(errorcode, filepath);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    // Groups upload error codes into the categories handled by showUploadApkFailedDialog.
    public int judgeUploadApkFailedType(int errorcode) {
        // For example, 20006 maps to 20001 and 20008 maps to 20005, while 20007 and any unlisted
        // code such as 20003 come back unchanged; an unlisted code matches no branch in
        // showUploadApkFailedDialog.
        switch (errorcode) {
            case 20001:
            case 20002:
            case 20006:
            case 20009:
            case 20010:
            case 20011:
                errorcode = 20001;
                break;
            case 20004:
            case 20005:
            case 20008:
                errorcode = 20005;
                break;
            case 20007:
                break;
            default:
                break;
        }
        return errorcode;
    }

    /**
     * First asks the controller for a JSON string describing the package, then downloads the
     * package and drives the progress and failure dialogs from the download callbacks. A null
     * result, or one that is not a QimoActionStringResult, is ignored silently.
     */
    public void downloadQiyiguoApk() {
        DebugLog.d(TAG, "downloadQiyiguoApk");
        controllerListener.readJsonFromUrl(new IQimoResultListener() {

            @Override
            public void onQimoResult(QimoActionBaseResult resultObj) {
                if (resultObj != null && resultObj instanceof QimoActionStringResult) {
                    if (resultObj.isSuccess()) {
                        String jsonString = ((QimoActionStringResult) resultObj).getResultString();
                        // Parses the package descriptor from the controller's JSON; the resulting
                        // ApkInfo is all that downloadApk receives about what to fetch.
                        final ApkInfo apkinfo = ApkDownloader.getApkInfoByJson(jsonString);
                        ApkDownloader.downloadApk(mActivity, apkinfo, false, new FileDownloadCallback() {

                            // An abort changes no dialog here.
                            @Override
                            public void onAbort(FileDownloadObject fdobj) {
                            }

                            @Override
                            public void onComplete(final FileDownloadObject fdobj) {
                                // The path is stored before the upload starts, so the later delete
                                // calls act on this file; the upload itself starts on the
                                // callback's thread, before the UI runnable below.
                                String filepath = fdobj.getDownloadPath();
                                mQiyiguoApkFilepath = filepath;
                                DebugLog.d(TAG, "downloadQiyiguoApk onComplete filePath = ", mQiyiguoApkFilepath);
                                uploadApkToYunos(mQiyiguoApkFilepath);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Removes the download progress dialog now that the file
                                        // is complete.
                                        if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
                                            mDownloadProgressDialog.dismiss();
                                        }
                                        // Dropping the old reference makes the first poll build a
                                        // fresh upload dialog, which rebinds mProgressBar and
                                        // mPercentText to the upload layout.
                                        if (mUploadApkProgressDialog != null) {
                                            mUploadApkProgressDialog = null;
                                        }
                                        // Polling starts after the progress dialogs are switched,
                                        // so its first tick creates and shows the upload progress
                                        // dialog.
                                        startUpdateUploadApkDialogPercent();
                                    }
                                });
                            }

                            @Override
                            public void onDownloading(final FileDownloadObject fdobj) {
                                // The percent is cast to int when shown, so a reported 42.7
                                // appears as 42%.
                                DebugLog.d(TAG, "downloadQiyiguoApk onDownloading percent = ", fdobj.getDownloadPercent());
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDownloadApkProgressDialog((int) fdobj.getDownloadPercent());
                                    }
                                });
                            }

                            // Any download error replaces the progress dialog with the retry or
                            // next-time dialog.
                            @Override
                            public void onError(final FileDownloadObject fdobj) {
                                DebugLog.w(TAG, "downloadQiyiguoApk onError errorcode = ", fdobj.getErrorCode());
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDownloadApkFailedDialog();
                                    }
                                });
                            }

                            @Override
                            public void onStart(FileDownloadObject fdobj) {
                                // Keeps the URL for stopDownloadApk. Clearing the dialog reference
                                // makes the next onDownloading build a new dialog bound to the
                                // shared views.
                                mDownloadQiyiguoApkUrl = fdobj.getDownloadUrl();
                                if (mDownloadProgressDialog != null) {
                                    mDownloadProgressDialog = null;
                                }
                                DebugLog.d(TAG, "downloadQiyiguoApk onStart mDownloadQiyiguoApkUrl = ", mDownloadQiyiguoApkUrl);
                            }
                        });
                    } else {
                        // A failed JSON fetch is reported with the same dialog as a failed
                        // download, so the retry button refetches the descriptor.
                        DebugLog.d(TAG, "downloadQiyiguoApk resultCode = " + resultObj.getErrorCode());
                        showDownloadApkFailedDialog();
                    }
                }
            }
        });
    }

    /**
     * Has three states: with no dialog it builds and shows one with only the tip text; when the
     * dialog is showing it reads the controller's upload percent and updates the bar and label;
     * when the dialog is built but hidden it shows it again. As a result, the first poll only
     * builds the dialog, and later polls fill in the numbers.
     */
    public void showUploadApkProgressDialog() {
        // A null activity passes this check; only a finishing activity stops the dialog.
        if (mActivity != null && mActivity.isFinishing()) {
            DebugLog.d(TAG, " showUploadApkProgressDialog mActivity isFinishing");
            return;
        }
        if (mUploadApkProgressDialog == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.player_dlan_progressbar, null);
            mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress);
            mPercentText = (TextView) contentView.findViewById(R.id.player_progress_percent);
            mPercentText.setText(R.string.player_qimo_push_apk_tip);

            mUploadApkProgressDialog = new CustomDialog.Builder(mActivity).setContentView(contentView).setDismissOutside(false).setNegativeButton(R.string.player_cast_btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // While the stop confirmation is showing, updateUploadApkDialogPercent skips
                    // its refresh, so the hidden progress dialog is not reopened underneath it.
                    dialog.dismiss();
                    showConfirmStopUploadApkDialog();
                }
            }).showDialog();
        } else if (mUploadApkProgressDialog.isShowing()) {
            // The percent is truncated to int, so 99.9 reads as 99 and does not yet stop polling.
            int uploadApkUiPercent = (int) controllerListener.getYunosApkUploadPercent();
            if (uploadApkUiPercent != 0) {
                DebugLog.d(TAG, "uploadApk percent = ", uploadApkUiPercent);
            }
            // At exactly 100 polling ends, but the dialog stays open until the upload result
            // callback dismisses it.
            if (QIYIGUO_PUSH_PERCENT == uploadApkUiPercent) {
                stopUpdateUploadApkDialogPercent();
            }
            mProgressBar.setProgress(uploadApkUiPercent);
            // The label is the tip text followed by the number and a percent sign, for example tip
            // text plus "37%".
            String str = mActivity.getResources().getString(R.string.player_qimo_push_apk_tip) + String.valueOf(uploadApkUiPercent) + "%";
            mPercentText.setText(str);
        } else {
            mUploadApkProgressDialog.show();
        }

        updateAllowChangeOritention();
    }

    /**
     * Called on every polling tick; it skips the tick while the stop confirmation is visible and
     * otherwise refreshes or reshows the upload progress dialog.
     */
    public void updateUploadApkDialogPercent() {
        boolean isConfirmstopShowing = (mConfirmStopUploadApkDialog != null && mConfirmStopUploadApkDialog.isShowing());
        if (isConfirmstopShowing) {
            return;
        }
        showUploadApkProgressDialog();
    }

    /**
     * Works like the upload version but takes the percent as an argument. The call that first
     * builds the dialog does not apply its percent, so the first reported value is not shown.
     */
    public void showDownloadApkProgressDialog(int percent) {
        if (mActivity != null && mActivity.isFinishing()) {
            DebugLog.d(TAG, " showDownloadApkProgressDialog mActivity isFinishing");
            return;
        }
        // While the stop confirmation is up, progress updates are dropped, but the rotation lock
        // is still refreshed.
        boolean isConfirmstopShowing = (mConfirmStopDownloadApkDialog != null && mConfirmStopDownloadApkDialog.isShowing());
        if (isConfirmstopShowing) {
            updateAllowChangeOritention();
            return;
        }
        if (mDownloadProgressDialog == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.player_dlan_progressbar, null);
            mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress);
            mPercentText = (TextView) contentView.findViewById(R.id.player_progress_percent);

            mDownloadProgressDialog = new CustomDialog.Builder(mActivity).setDismissOutside(false).setContentView(contentView).setNegativeButton(R.string.player_cast_btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the stop confirmation; its cancel button reshows this progress dialog,
                    // and its confirm button stops the download.
                    showConfirmStopDownloadApkDialog();
                }
            }).showDialog();
        } else if (mDownloadProgressDialog.isShowing()) {
            mProgressBar.setProgress(percent);
            String str = mActivity.getResources().getString(R.string.player_cast_download_percent) + String.valueOf(percent) + "%";
            mPercentText.setText(str);
        } else {
            mDownloadProgressDialog.show();
        }

        updateAllowChangeOritention();
    }

    /**
     * On confirm, stops polling, asks the controller to stop the upload while ignoring the result,
     * and deletes the downloaded file. On cancel, restarts polling, and the next tick finds the
     * progress dialog hidden and shows it again.
     */
    public void showConfirmStopUploadApkDialog() {
        if (mActivity != null && mActivity.isFinishing()) {
            DebugLog.d(TAG, " showConfirmStopUploadApkDialog mActivity isFinishing");
            return;
        }
        if (mConfirmStopUploadApkDialog == null) {
            mConfirmStopUploadApkDialog = new CustomDialog.Builder(mActivity).setMessage(R.string.player_qimo_stop_upload).setDismissOutside(false).setPositiveButton(R.string.player_cast_btn_sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Polling is stopped before the stop request so that no tick reshows the
                    // progress dialog after the user has confirmed.
                    stopUpdateUploadApkDialogPercent();
                    stopUploadApkToYunos(mQiyiguoApkFilepath, new IQimoResultListener() {

                        @Override
                        public void onQimoResult(QimoActionBaseResult resultObj) {
                        }
                    });
                    FileUtils.deleteFile(new File(mQiyiguoApkFilepath));
                    updateAllowChangeOritention();
                }
            }).setNegativeButton(R.string.player_cast_btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Restarting polling is what brings back the progress dialog that the cancel
                    // button dismissed.
                    startUpdateUploadApkDialogPercent();
                }
            }).showDialog();
        } else {
            mConfirmStopUploadApkDialog.show();
        }
        updateAllowChangeOritention();
    }

    /**
     * On confirm, cancels the download by the URL captured in onStart. On cancel, shows the
     * download progress dialog again so that later onDownloading calls can keep updating it.
     */
    public void showConfirmStopDownloadApkDialog() {
        if (mActivity != null && mActivity.isFinishing()) {
            DebugLog.d(TAG, " showConfirmStopDownloadApkDialog mActivity isFinishing");
            return;
        }
        if (mConfirmStopDownloadApkDialog == null) {
            mConfirmStopDownloadApkDialog = new CustomDialog.Builder(mActivity).setMessage(R.string.player_qimo_stop_download).setPositiveButton(R.string.player_cast_btn_sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ApkDownloader.stopDownloadApk(mDownloadQiyiguoApkUrl);
                    updateAllowChangeOritention();
                }
            }).setDismissOutside(false).setNegativeButton(R.string.player_cast_btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mDownloadProgressDialog.show();
                }
            }).showDialog();
        } else {
            mConfirmStopDownloadApkDialog.show();
        }
        updateAllowChangeOritention();
    }

    /**
     * Closes the download progress dialog and offers a later attempt or a retry. The retry runs
     * downloadQiyiguoApk again, starting with a new JSON fetch.
     */
    public void showDownloadApkFailedDialog() {
        if (mActivity != null && mActivity.isFinishing()) {
            DebugLog.d(TAG, " showDownloadApkFailedDialog mActivity isFinishing");
            return;
        }
        if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
            mDownloadProgressDialog.dismiss();
        }
        if (mDownloadApkFailedDialog == null) {
            mDownloadApkFailedDialog = new CustomDialog.Builder(mActivity).setTitle(R.string.player_qimo_cdowonload_failed).setMessage(R.string.player_qimo_network_status_tip).setDismissOutside(false).setNegativeButton(R.string.player_qimo_next_time, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses through the field rather than the dialog argument; both refer to
                    // this same dialog.
                    mDownloadApkFailedDialog.dismiss();
                }
            }).setPositiveButton(R.string.player_qimo_try_again, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadQiyiguoApk();
                }
            }).showDialog();
        } else {
            mDownloadApkFailedDialog.show();
        }
        updateAllowChangeOritention();
    }

    /**
     * Closes the upload progress dialog, then picks a failure dialog by the code group from
     * judgeUploadApkFailedType. The 20005 and 20007 groups retry the upload with the same file.
     * The 20001 group goes back to the install prompt, which downloads the package again. A code
     * in no group leaves no dialog open.
     */
    public void showUploadApkFailedDialog(int errorcode, final String filepath) {
        if (mActivity != null && mActivity.isFinishing()) {
            DebugLog.d(TAG, " showUploadApkFailedDialog mActivity isFinishing");
            return;
        }
        if (mUploadApkProgressDialog != null && mUploadApkProgressDialog.isShowing()) {
            mUploadApkProgressDialog.dismiss();
        }
        // The grouping is recomputed in each else-if; it returns the same value each time, so
        // exactly one branch or none matches.
        if (judgeUploadApkFailedType(errorcode) == 20005) {
            if (mUploadApkFailedForNetworkDialog == null) {
                mUploadApkFailedForNetworkDialog = new CustomDialog.Builder(mActivity).setTitle(R.string.player_qimo_upload_failed).setMessage(R.string.player_qimo_network_status_tip).setDismissOutside(false).setPositiveButton(R.string.player_qimo_try_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // The upload is restarted before polling, and the first poll finds the
                        // built but hidden progress dialog and shows it again.
                        uploadApkToYunos(filepath);
                        startUpdateUploadApkDialogPercent();
                    }
                }).setNegativeButton(R.string.player_qimo_next_time, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        closeQiyiguoDialog();
                        // Giving up closes every tracked dialog and deletes the downloaded file,
                        // so any later attempt must download it again.
                        FileUtils.deleteFile(new File(mQiyiguoApkFilepath));
                    }
                }).showDialog();
            } else {
                mUploadApkFailedForNetworkDialog.show();
            }
            // The rotation lock is not refreshed in this branch, unlike the 20007 branch below.
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_qygnetfail_diag", null);
        } else if (judgeUploadApkFailedType(errorcode) == 20007) {
            if (mUploadApkFailedForBackDoorDialog == null) {
                mUploadApkFailedForBackDoorDialog = new CustomDialog.Builder(mActivity).setTitle(R.string.player_qimo_upload_failed).setMessage(R.string.player_qimo_confirm_device_open).setDismissOutside(false).setPositiveButton(R.string.player_qimo_try_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        uploadApkToYunos(filepath);
                        startUpdateUploadApkDialogPercent();
                    }
                }).setNegativeButton(R.string.player_qimo_next_time, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        closeQiyiguoDialog();
                        FileUtils.deleteFile(new File(mQiyiguoApkFilepath));
                    }
                }).showDialog();
            } else {
                mUploadApkFailedForBackDoorDialog.show();
            }
            updateAllowChangeOritention();
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_qyghmclz_diag", null);
        } else if (judgeUploadApkFailedType(errorcode) == 20001) {
            if (mUploadApkFailedForUserMisuseDialog == null) {
                mUploadApkFailedForUserMisuseDialog = new CustomDialog.Builder(mActivity).setTitle(R.string.player_qimo_upload_failed).setMessage(R.string.player_qimo_network_status_tip).setDismissOutside(false).setPositiveButton(R.string.player_qimo_try_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // Retrying from this dialog goes back to the install prompt instead of
                        // re-uploading, so the package is downloaded again before the next upload.
                        showUploadApkToYunosDialog();
                    }
                }).setNegativeButton(R.string.player_qimo_next_time, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        closeQiyiguoDialog();
                        FileUtils.deleteFile(new File(mQiyiguoApkFilepath));
                    }
                }).showDialog();
            } else {
                mUploadApkFailedForUserMisuseDialog.show();
            }
        }
    }

    /**
     * Closes the upload progress dialog and shows the result. The caller in uploadApkToYunos has
     * already deleted the file and stopped polling, so the acknowledge button only needs to close
     * the dialogs.
     */
    public void showUploadApkSuccessDialog() {
        if (mActivity != null && mActivity.isFinishing()) {
            DebugLog.d(TAG, " showUploadApkSuccessDialog mActivity isFinishing");
            return;
        }
        if (mUploadApkProgressDialog != null && mUploadApkProgressDialog.isShowing()) {
            mUploadApkProgressDialog.dismiss();
        }
        if (mUploadApkSuccessDialog == null) {
            mUploadApkSuccessDialog = new CustomDialog.Builder(mActivity).setTitle(R.string.player_qimo_upload_success).setMessage(R.string.player_qimo_qiyiguo_push_video_tip).setDismissOutside(false).setNegativeButton(R.string.player_cast_btn_known, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    closeQiyiguoDialog();
                }
            }).showDialog();
        } else {
            mUploadApkSuccessDialog.show();
        }
        updateAllowChangeOritention();
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_qygsuc_diag", null);
    }

    /**
     * Entry dialog with three actions: install starts the download, detail opens a guide page
     * while leaving this dialog up, and next time closes it. It is built once as a plain
     * AlertDialog with a custom layout.
     */
    public void showUploadApkToYunosDialog() {
        DebugLog.d(TAG, "showUploadApkToYunosDialog");
        if (mUploadApkToYunosDialog == null) {
            // A non-cancelable dialog ignores the back key and outside touches, so only the three
            // actions in the layout close it.
            mUploadApkToYunosDialog = new AlertDialog.Builder(mActivity).setCancelable(false).create();
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.player_upload_apk_dialog, null);
            TextView installNow = (TextView) contentView.findViewById(R.id.player_qimo_install_now);
            TextView detail = (TextView) contentView.findViewById(R.id.player_qimo_detail);
            TextView nextTime = (TextView) contentView.findViewById(R.id.player_qimo_next_time);
            installNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUploadApkToYunosDialog.dismiss();
                    downloadQiyiguoApk();
                    DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_qygtsaz_diag", "setupnow_click");
                }
            });
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the guide page with a localized title through DlanPlayerUtils; this
                    // dialog stays open underneath.
                    DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode, "http://www.vendor.example/kszt_phone/toupingqygdrm.html", mActivity.getString(R.string.player_cast_qiyiguo_guide_title));
                    DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_qygtsaz_diag", "ckxq_click");
                }
            });
            nextTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUploadApkToYunosDialog.dismiss();
                    updateAllowChangeOritention();
                }
            });
            // If the activity is finishing, the dialog is built but not shown; a later call takes
            // the else branch and shows it then.
            if (mActivity != null && !mActivity.isFinishing()) {
                mUploadApkToYunosDialog.show();
                // The size and content are set after show(), because an AlertDialog installs its
                // own content when it is first shown, and setting the custom view afterwards
                // replaces it.
                WindowManager.LayoutParams params = mUploadApkToYunosDialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mUploadApkToYunosDialog.getWindow().setAttributes(params);
                mUploadApkToYunosDialog.getWindow().setContentView(contentView);
                // AlertDialog may set FLAG_ALT_FOCUSABLE_IM when its own content has no text
                // input; clearing it gives the custom content the window's normal input-method
                // handling.
                mUploadApkToYunosDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null, DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_qygtsaz_diag", null);
            }
        } else {
            if (mActivity != null && !mActivity.isFinishing()) {
                mUploadApkToYunosDialog.show();
            }
        }
        updateAllowChangeOritention();
    }

    /**
     * Dismisses each tracked dialog that is showing. It does not stop polling, the download or the
     * upload, and it does not refresh the rotation lock. mUploadApkFailedForUserMisuseDialog is
     * not in this list; its own next-time button dismisses it before calling here.
     */
    public void closeQiyiguoDialog() {
        if (mUploadApkToYunosDialog != null && mUploadApkToYunosDialog.isShowing()) {
            mUploadApkToYunosDialog.dismiss();
        }
        if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
            mDownloadProgressDialog.dismiss();
        }
        if (mDownloadApkFailedDialog != null && mDownloadApkFailedDialog.isShowing()) {
            mDownloadApkFailedDialog.dismiss();
        }
        if (mUploadApkFailedForNetworkDialog != null && mUploadApkFailedForNetworkDialog.isShowing()) {
            mUploadApkFailedForNetworkDialog.dismiss();
        }
        if (mUploadApkFailedForBackDoorDialog != null && mUploadApkFailedForBackDoorDialog.isShowing()) {
            mUploadApkFailedForBackDoorDialog.dismiss();
        }
        if (mUploadApkSuccessDialog != null && mUploadApkSuccessDialog.isShowing()) {
            mUploadApkSuccessDialog.dismiss();
        }
        if (mConfirmStopDownloadApkDialog != null && mConfirmStopDownloadApkDialog.isShowing()) {
            mConfirmStopDownloadApkDialog.dismiss();
        }
        if (mConfirmStopUploadApkDialog != null && mConfirmStopUploadApkDialog.isShowing()) {
            mConfirmStopUploadApkDialog.dismiss();
        }
        if (mUploadApkProgressDialog != null && mUploadApkProgressDialog.isShowing()) {
            mUploadApkProgressDialog.dismiss();
        }
    }

    /**
     * Locks rotation when any of the listed dialogs is showing and unlocks it when none are. Most
     * show and dismiss paths call this afterwards so that the lock follows what is visible.
     */
    public void updateAllowChangeOritention() {
        boolean isShowing = false;
        if ((mUploadApkToYunosDialog != null && mUploadApkToYunosDialog.isShowing()) || (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) || (mDownloadApkFailedDialog != null && mDownloadApkFailedDialog.isShowing()) || (mUploadApkFailedForNetworkDialog != null && mUploadApkFailedForNetworkDialog.isShowing()) || (mUploadApkFailedForBackDoorDialog != null && mUploadApkFailedForBackDoorDialog.isShowing()) || (mUploadApkSuccessDialog != null && mUploadApkSuccessDialog.isShowing()) || (mConfirmStopDownloadApkDialog != null && mConfirmStopDownloadApkDialog.isShowing()) || (mConfirmStopUploadApkDialog != null && mConfirmStopUploadApkDialog.isShowing()) || (mUploadApkProgressDialog != null && mUploadApkProgressDialog.isShowing())) {
            isShowing = true;
        }
        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, isShowing);
    }
}
