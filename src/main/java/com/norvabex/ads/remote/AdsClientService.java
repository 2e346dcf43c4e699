/*
 * Bound service that hands clients one AIDL binder and turns each setDownloadInfo call into local
 * work, selected by an integer type.
 */
package com.norvabex.ads.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.monitor.AppStateReceiver;
import com.norvabex.ads.widget.AppointmentUtil;

import app.popup.RemindPopupManager;

import ads.tunnel.CupidLog;

public class AdsClientService extends Service {

    /**
     * One binder per service instance, returned by every onBind.
     */
    private final AidlBinder binder = new AidlBinder();

    @Override
    public IBinder onBind(Intent intent) {
        CupidLog.debug( "AdsClientService(): onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        CupidLog.debug("AdsClientService onDestroy()");
        super.onDestroy();
    }

    static class AidlBinder extends IAdsClientAidlInterface.Stub {
        @Override
        public void setDownloadInfo(int type, String msg) {
            CupidLog.debug("setDownloadInfoByFw():" + type + ";" + msg);
            // Type 1 enables the install receiver and ignores msg, type 2 passes msg to the
            // reminder popup manager, types 3 and 4 delete an appointment using msg as JSON, and
            // any other type is only logged.
            if (type == 1) {
                AppStateReceiver.getInstance(AdsClient._context).enable();
            } else if (type == 2) {
                RemindPopupManager.getInstance().addAppInfo2(msg);
            } else if (type == 3 || type == 4) {
                AppointmentUtil.delete(msg);
            }
        }
    }
}
