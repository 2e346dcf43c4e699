/*
 * Abstract activity base that binds QimoService, reacts to its connection, forwards volume keys to
 * the dlan module while that module reports itself in use, and handles QimoBroadcastData events.
 * bindQimoService starts the binding. mQimoConnection then stores the service, subscribes this
 * activity to module events, sets the connected flag and tries a daily device pingback. The
 * pingback job reads the stored service and unBindQimoService reads the flag, so until the
 * connection callback has run the service is null and unbinding is skipped. Subclasses can
 * override onQimoDisconnected to react when the service goes away.
 */
package org.velreren.speaker.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.velreren.plugin.qimo.QimoDevicesDescInPlugin;
import com.velreren.plugin.qimo.QimoService;

import java.util.List;

import app.cast.DlanPingback;
import app.datetime.DateUtils2;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.qimo.eventdata.QimoBroadcastData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.dlanmodule.DlanExBeanNew;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

public abstract class QimoBaseActivity extends BasePingbackActivity {
    private static final String TAG = "BaseActivity";

    private static final int DLNA_NO_SHOW_ICON = 0x01;

    private static final String KEY_SP_CAST_OUT_ICON_FIRST_SHOW = "SP_CAST_OUT_ICON_FIRST_SHOW";
    public static final String VALUE_CAST_POP_AREA_CLICK = "cast_control_click";
    public static final String VALUE_CAST_POP_AREA_SHOW = "cast_control_show";

    /**
     * True from a successful onServiceConnected until onServiceDisconnected; unBindQimoService
     * calls unbindService only while it is set.
     */
    private boolean mQimoReceiverDone = false;
    private PopupWindow mIconForAllActivities;
    /**
     * Null before the first connection and again after a disconnect, so every reader must check
     * for null.
     */
    private QimoService mQimoService; // init in ServiceConnected

    public boolean isFirstWindowShow = false;
    private boolean mIsFirstShow = false;
    private boolean mIconAllowed = true;

    private View mCastIconTipsView;
    private PopupWindow mCastIconFirstShowTips;

    /**
     * Sends the first-device pingback at most once per calendar day. The last send time is kept
     * under DEVICE_PINGBACK_TIME in the QimoConfig preferences, with 0 when absent, and compared
     * with now. For example, a send stored at 09:00 makes a call at 18:00 the same day return
     * early, while a call the next morning runs the job again.
     */
    private void checkSendDevicePingback() {
        final long time = System.currentTimeMillis();
        final long day = SharedPreferencesFactory.get(this, DEVICE_PINGBACK_TIME, 0L, "QimoConfig");
        if (DateUtils2.isSameDay(time, day)) {
            DebugLog.w(TAG, "checkSendDevicePingback # same day, igonre!");
            return;
        }

        // The device query and the preference write run as a posted job named
        // checkSendDevicePingback, not inline in the caller.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Reads the field once into a local, so a disconnect that nulls it during the job
                // cannot change the calls below.
                QimoService service = mQimoService;
                if (service == null) {
                    DebugLog.w(TAG, "checkSendDevicePingback # QimoService is null!");
                    return;
                }

                // Only the first entry of the list from getDeviceList(0) is reported.
                List<QimoDevicesDescInPlugin> deviceList = service.getDeviceList(0);
                if (deviceList == null || deviceList.isEmpty()) {
                    DebugLog.w(TAG, "checkSendDevicePingback # no device!");
                    return;
                }

                DlanPingback.deliverFirstDeviceFound(deviceList.get(0));
                // Stores the time captured when the check began. It is written only after a device
                // was reported, so a run with no service or no devices leaves the day unmarked and
                // the next call tries again.
                SharedPreferencesFactory.set(QimoBaseActivity.this, DEVICE_PINGBACK_TIME, time, "QimoConfig", true);
            }
        }, "checkSendDevicePingback");
    }

    private static final String DEVICE_PINGBACK_TIME = "DEVICE_PINGBACK_TIME";

    /**
     * Tells the dlan module about one volume key press. The direction goes in a bundle under
     * "isup" and is sent in a bean obtained with code 526.
     */
    private void sendVolumeChangeToDlanModule(boolean isUp){
        ICommunication dlanModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        DlanExBeanNew exBean = DlanExBeanNew.obtain(526);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isup", isUp);

        exBean.setBundle(bundle);
        dlanModule.sendDataToModule(exBean);
    }

    /**
     * Copies the id from QyContext into the QimoConfig preferences under its own key.
     */
    private void writeQiyiId() {
        String qiyiID = QyContext.getQiyiId(this);
        SharedPreferencesFactory.set(this, "QimoConfig_QiyiID", qiyiID, "QimoConfig");
        DebugLog.i(TAG, "writeQiyiId # ", qiyiID);
    }

    /**
     * 绑定投屏。
     */
    public void bindQimoService() {
        // BIND_AUTO_CREATE creates the service if needed, and the result arrives later in
        // mQimoConnection. A failure is rethrown in debug builds and only printed otherwise, the
        // same policy the other try blocks here follow.
        try {
            bindService(new Intent(this, QimoService.class), mQimoConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void unBindQimoService() {
        try {
            // Skipped until onServiceConnected has set the flag, so a call made before the
            // connection completes does nothing.
            if (mQimoReceiverDone) {
                unbindService(mQimoConnection);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public boolean getDlnaInUse() {
        ICommunication dlanModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        // The module answers a query bean with code 524, and the reply is cast to Boolean and
        // unboxed.
        boolean dlanInUse = (Boolean) dlanModule.getDataFromModule(DlanExBeanNew.obtain(524));

        return dlanInUse;
    }

    @Override
    public String getVoicePageTag() {
        return "PlayerPage";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because of short-circuit evaluation, the module is queried only for volume-up and
        // volume-down keys.
        if((keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && getDlnaInUse()) {
            boolean isUp = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
            sendVolumeChangeToDlanModule(isUp);
        }

        // The key is always passed on, so normal volume handling still runs after the module is
        // told.
        return super.onKeyDown(keyCode, event);
    }

    private ServiceConnection mQimoConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                DebugLog.i(TAG, "onQimoServiceConnected #");
                // The cast succeeds only when the binder is QimoService's LocalBinder, which means
                // the service runs in this process.
                mQimoService = ((QimoService.LocalBinder) service).getService();
                // Registering here means onUserEvent receives QimoBroadcastData only after the
                // service is connected.
                ModuleManager.registerEventSubscriber(QimoBaseActivity.this);
                mQimoReceiverDone = true;
                // Runs after the service field is set, because the pingback job needs it.
                checkSendDevicePingback();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                DebugLog.i(TAG, "onQimoServiceDisconnected #");
                // Clearing both fields makes later pingback jobs return early and
                // unBindQimoService skip unbinding, and this happens before the subclass hook
                // runs.
                mQimoService = null;
                mQimoReceiverDone = false;
                onQimoDisconnected();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Called from onServiceDisconnected after the service reference and the flag are cleared; the
     * default does nothing.
     */
    public void onQimoDisconnected() {
        //donothing
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Delivered on the main thread. Type 1 checks the daily pingback and then falls through to
     * write the id. Type 2 only writes the id. Any other type, or a null event, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(QimoBroadcastData eventData) {
        if (eventData == null) {
            DebugLog.w(TAG, "onUserEvent # QimoBroadcastData # eventData is null!");
            return;
        }

        final int type = eventData.getType();
        DebugLog.i(TAG, "QimoReceiver # receive type: ", type, "");

        switch (type) {
            case 1:
                checkSendDevicePingback();
                // falls through: type 1 also writes the id
            case 2:
                writeQiyiId();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a pingback on the CAST_ALT channel, passing null for the argument between type and
     * rpage.
     */
    public void sendPingback(int type, String rpage, String block, String rseat) {
        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, type, null, rpage, block, rseat);
    }
}
