/*
 * Collects work to repeat on reinitialization in a static FIFO list and hands it to the job
 * manager in one batch. Each queue method appends one named runnable without checking for
 * duplicates, so calling it twice queues that job twice. executeJobs takes jobs from the head one
 * by one and submits each under its name, leaving the list empty. hasPendingJobs reports whether
 * anything is still waiting. The list is shared process-wide and has no locking around queueing or
 * draining.
 */
package org.velreren.video.initlogin;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.video.speaker.splash.guide.GuideController;

import java.util.LinkedList;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.SpeakerStringUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import app.callback3.StringResultCallback;
import codec.VideoCodecInfoHelper;
import app.config.switches.SwitchHelper;
import app.task.NamedRunnable;
import prefs.PreferenceStore;
import passport.module.PassportModuleHelper;
import player.module.AppPreferences;
import player.module.SpeakerLog;
import player.module.SpeakerServiceInitializer;
import zqyh.ZqyhManager;

/**
 * 重新初始化时需要执行的任务队列
 */
public class ReInitJobQueue {
    public static String TAG = "ReInitJobs";
    private static LinkedList<NamedRunnable> jobs = new LinkedList<>();

    public static void queueCommonSwitchJob() {
        jobs.add(new NamedRunnable("requestCommonSwitchData") {
            @Override
            public void run() {
                DebugLog.i(TAG, "requestCommonSwitchData");
                // These steps run only once the switch request calls back: plugin setup, then the
                // guide image fetch, then the ZqyhManager request, which runs only when a URL
                // preference is stored.
                SwitchHelper.requestSwitches(() -> {
                    SpeakerServiceInitializer.initPlugin();
                    GuideController.INSTANCE.requestImageResource();
                    if (AppPreferences.hasZqyhUrl(QyContext.getAppContext())) {
                        ZqyhManager.instance.request();
                    }
                });
            }
        });
    }

    public static void queueFingerPrintJob() {
        jobs.add(new NamedRunnable("FingerPrintInit") {
            @Override
            public void run() {
                DebugLog.i(TAG, "FingerPrintInit");
                // Request 104 fetches the fingerprint through a callback. Both callbacks only log,
                // and the value returned by getDataFromModule is ignored.
                FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(104);
                fingerPrintExBean.context = QyContext.getAppContext();
                fingerPrintExBean.callBack = new StringResultCallback() {
                    @Override
                    public void onFailed(String s) {
                        DebugLog.e(TAG, "[FingerPrint] getFingerPrint failed!");
                    }

                    @Override
                    public void onSuccess(String value) {
                        DebugLog.d(TAG, "[FingerPrint] getFingerPrint success!");
                    }
                };
                ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
            }
        });
    }

    public static void queueInitInfoJob() {
        jobs.add(new NamedRunnable("requestInitInfo") {
            @Override
            public void run() {
                DebugLog.i(TAG, "requestInitInfo");
                InitLogin.requestInitInfo(0, "", QyContext.getAppContext(), true);
            }
        });
    }

    /**
     * 续期 authCookie
     */
    public static void queueRenewAuthCookieJob() {
        jobs.add(new NamedRunnable("renewAuthCookie") {
            @Override
            public void run() {
                String authCookie = PassportModuleHelper.getAuthCookie();
                DebugLog.i(TAG, "renewAuthCookie");
                // Renewal (request 209) is sent only for a non-empty cookie; otherwise the job
                // just logs and ends.
                if (!SpeakerStringUtils.isEmptyString(authCookie)) {
                    ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
                    PassportExBean passportExBean = PassportExBean.obtain(209);
                    passportExBean.authcookie = authCookie;
                    passportModule.sendDataToModule(passportExBean, new Callback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            DebugLog.i(TAG, "renewAuthCookie onSuccess: " + result);
                        }

                        @Override
                        public void onFail(Object object) {
                            SpeakerLog.info(TAG, "renewAuthCookie onFail");
                        }
                    });
                } else {
                    DebugLog.i(TAG, "authCookie is null");
                }
            }
        });
    }

    public static void queueVideoCodecJob() {
        jobs.add(new NamedRunnable("getVideoCodecInfo") {
            @Override
            public void run() {
                // Codec info is requested only while nothing is stored under codec_info_sp_key, so
                // once a value is saved this job does nothing.
                if (SpeakerStringUtils.isEmptyString(PreferenceStore.getInstance(PlayerGlobalStatus.playerGlobalContext)
                        .getString("codec_info_sp_key", ""))) {
                    DebugLog.i(TAG, "getVideoCodecInfo");
                    new VideoCodecInfoHelper().requestCodecInfo();
                }
            }
        });
    }

    public static void executeJobs() {
        DebugLog.i(TAG, "executeJobs");
        // Polling from the head submits jobs in the order they were queued and empties the list.
        // Submission only hands each job over; when it runs is up to JobManagerUtils.
        while (!jobs.isEmpty()) {
            NamedRunnable runnable = jobs.poll();
            if (runnable != null) {
                // A null name falls back to the fixed label "executeJobs#1". Every job queued in
                // this class supplies its own name.
                JobManagerUtils.submit(
                        runnable, runnable.getName() == null ? "executeJobs#" + 1 : runnable.getName()
                );
            }
        }
    }

    public static boolean hasPendingJobs() {
        return !jobs.isEmpty();
    }

}
