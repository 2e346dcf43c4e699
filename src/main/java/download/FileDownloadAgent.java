/*
 * Drives periodic download refreshes through a single static Handler on the main looper. When the
 * "period_down" preference is non-zero, startPeriodDownload creates the handler once and keeps
 * exactly one period message pending, 1800000 ms (30 minutes) out. Each period message refreshes
 * downloads at once and re-arms itself, so refreshes repeat every 30 minutes. Message 0 stops all
 * downloads and schedules a refresh after getIntervalTime. Until the handler exists, every send or
 * cancel is only logged.
 */
package download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import downloader.FileDownloadManager;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class FileDownloadAgent {
    private static final String TAG = "FileDownloadAgent";
    /**
     * Maps message codes to names used only in log output.
     */
    private static HashMap<Integer, String> messageNames = new HashMap();
    private static Handler handler = null;
    private static long intervalTime = 0;

    static {
        messageNames.put(Integer.valueOf(0), "MSG_STOP_DOWNLOAD");
        messageNames.put(Integer.valueOf(1), "MSG_RESUME_DOWNLOAD");
        messageNames.put(Integer.valueOf(2), "MSG_PERIOD_DOWNLOAD");
        messageNames.put(Integer.valueOf(3), "MSG_ON_FOREGROUD");
        messageNames.put(Integer.valueOf(4), "MSG_ON_BACKGROUND");
    }

    private static boolean isPeriodDownloadEnabled() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "period_down", 0) != 0;
    }

    /**
     * The parameter shadows the field of the same name. A delay of 0 sends the message
     * immediately, and any other value delays it by that many milliseconds.
     */
    private static void sendDownloadMessage(int what, long intervalTime) {
        Message m = new Message();
        m.what = what;
        if (handler != null) {
            if (intervalTime == 0) {
                handler.sendMessage(m);
            } else {
                handler.sendMessageDelayed(m, intervalTime);
            }
        } else {
            DebugLog.e(TAG, "download handler is not initialized");
        }
    }

    /**
     * Treats a zero field as unset and returns a default of 3000 ms.
     */
    public static long getIntervalTime() {
        if (intervalTime == 0) {
            return 3000;
        }
        return intervalTime;
    }

    /**
     * Runs only once. A later call logs and keeps the existing handler, so messages already queued
     * survive.
     */
    private static void createHandler() {
        if (handler != null) {
            DebugLog.e(TAG, "download handler already create!");
            return;
        }
        DebugLog.e(TAG, "create download handler...");
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    DebugLog.log(FileDownloadAgent.TAG, "handle file download msg:", FileDownloadAgent.messageNames.get(Integer.valueOf(msg.what)));
                    // message codes match the keys of messageNames
                    switch (msg.what) {
                        case 0:
                            FileDownloadManager.stopAllDownloads();
                            FileDownloadAgent.sendDownloadMessage(1, FileDownloadAgent.getIntervalTime());
                            break;
                        case 1:
                            FileDownloadManager.refreshDownloads();
                            break;
                        case 2:
                            // Example: when message 2 fires, it queues message 1 now, which
                            // refreshes downloads, and message 2 again in 30 minutes.
                            FileDownloadAgent.sendDownloadMessage(1, 0);
                            FileDownloadAgent.sendDownloadMessage(2, 1800000L);
                            break;
                        case 3:
                            FileDownloadManager.refreshDownloads();
                            break;
                        case 4:
                            FileDownloadManager.refreshDownloads();
                            break;
                        default:
                    }
                }
            }
        };
    }

    /**
     * Synchronized so that concurrent callers cannot both pass the null check in createHandler.
     */
    public static synchronized void startPeriodDownload() {
        if (!isPeriodDownloadEnabled()) {
            DebugLog.log(TAG, "period download not allowed");
        } else {
            try {
                // If creation throws, the handler can stay null, and the cancel and send below
                // then only log.
                createHandler();
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
            // Cancelling before sending means repeated calls restart the 30-minute timer rather
            // than stacking parallel period chains.
            cancelMessage(2);
            sendDownloadMessage(2, 1800000L);
        }
    }

    private static void cancelMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        } else {
            DebugLog.e(TAG, "download handler is not initialized");
        }
    }
}
