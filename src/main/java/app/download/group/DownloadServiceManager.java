package app.download.group;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The app side of the file download service: binds it once and hands it the download messages
 * (a download bean as the message object).
 */
public final class DownloadServiceManager {
    private static final String TAG = "DownloadServiceManager";
    private static final String SERVICE_CLASS = "com.iqiyi.video.download.filedownload.QiyiDownloadCoreService";
    private static final DownloadServiceManager INSTANCE = new DownloadServiceManager();

    private volatile Messenger serviceMessenger;

    private DownloadServiceManager() {
    }

    public static DownloadServiceManager getInstance() {
        return INSTANCE;
    }

    public boolean isBound() {
        return serviceMessenger != null;
    }

    public void bind(Context context, final BindCallback callback) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), SERVICE_CLASS);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serviceMessenger = new Messenger(service);
                if (callback != null) {
                    callback.bindSuccess();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceMessenger = null;
            }
        };
        boolean started;
        try {
            started = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            started = false;
        }
        if (!started && callback != null) {
            callback.bindFail("download service not available");
        }
    }

    /** Dropped (and logged) while the service is not bound. */
    public void sendMessage(Object message) {
        Messenger messenger = serviceMessenger;
        if (messenger == null) {
            DebugLog.logDebug(TAG, "service not bound, message dropped");
            return;
        }
        Message msg = Message.obtain();
        msg.obj = message;
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            serviceMessenger = null;
            DebugLog.logError(TAG, "send failed: ", e);
        }
    }
}
