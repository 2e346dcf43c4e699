// Stand-in for the analytics SDK's tracking service: it collects and sends nothing and stops at once.
package tv.pps.bi.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ListenService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
