/*
 * Shows a floating cast icon in the bottom-right corner of any activity that extends this class,
 * plus a one-time tips bubble next to it, while the activity is started. onStart binds the cast
 * service and builds both popups in initQimo, and onStop unregisters, dismisses and unbinds.
 * loadQimoIcon refreshes the icon and is called on service connection, on bus events, on regaining
 * window focus and from showQimoIcon. It queries the service on DlnaThreadPool, and
 * displayQimoIcon then decides on the UI thread whether to show or hide. Cast state, the
 * small-window flag and volume keys are passed to the dlan module as DlanExBean messages.
 */
package org.velreren.speaker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iqiyi.video.qyplayersdk.util.PlayerAnimationUtils;
import com.velreren.baselib.utils.calc.TimeUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.plugin.qimo.QimoDevicesDescInPlugin;
import com.velreren.plugin.qimo.QimoService;
import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.dlan.DlnaThreadPool;
import org.teldetix.video.qimo.businessdata.CastVideoState;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.eventdata.QimoBroadcastData;
import org.teldetix.video.qimo.listener.DlnaGetStateListener;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.qimo.Player4Qimo;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Subclasses can react to the service through the empty onQimoConnected and onQimoDisconnected
 * hooks. They can suppress or restore the icon with hideQimoIcon, showQimoIcon and enableQimoIcon.
 */
public class BaseQimoActivity extends BaseVoiceActivity {
    private static final String TAG = "BaseActivity";
    /**
     * The stored boolean defaults to true, which means the tips bubble is still due.
     * mShowCastIconTips writes false once the bubble has been animated in, so later initQimo calls
     * skip building the tips popup.
     */
    private static final String KEY_SP_CAST_OUT_ICON_FIRST_SHOW = "SP_CAST_OUT_ICON_FIRST_SHOW";
    /**
     * Holds the millis of the last device pingback in the "QimoConfig" preferences, so
     * checkSendDevicePingback sends at most one per day.
     */
    private static final String DEVICE_PINGBACK_TIME = "DEVICE_PINGBACK_TIME";

    /**
     * Bit OR'd into the local result in displayQimoIcon. Any nonzero result means the icon is
     * hidden.
     */
    private static final int DLNA_NO_SHOW_ICON = 1;

    public static final String VALUE_CAST_POP_AREA_SHOW = "cast_control_show";
    public static final String VALUE_CAST_POP_AREA_CLICK = "cast_control_click";

    /**
     * Set on connect and cleared on disconnect. Worker code copies it into a local first, so a
     * disconnect during the work cannot null it between the check and the calls.
     */
    private QimoService mQimoService = null;
    /**
     * Created only in initQimo. While it is null, loadQimoIcon returns at once.
     */
    private PopupWindow mIconForAllActivities = null;
    /**
     * Built only when the first-show flag was true at initQimo time, so it stays null afterwards.
     */
    private PopupWindow mCastIconFirstShowTips;

    private View mCastIconTipsView;
    /**
     * True only after the connection callback registered this activity on the event bus.
     * uninitQimo uses it to unregister at most once.
     */
    private boolean mQimoReceiverDone = false;
    private boolean mIsFirstShow = false;
    /**
     * mIconAllowed判断是否允许显示PopupIcon
     */
    private boolean mIconAllowed = true;

    @Override
    public String getVoicePageTag() {
        return "PlayerPage";
    }

    /**
     * mQimoService is assigned before loadQimoIcon runs, because the worker in loadQimoIcon
     * returns as soon as it reads a null service.
     */
    private ServiceConnection mQimoConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            DebugLog.i(TAG, "onQimoServiceConnected #");
            mQimoService = ((QimoService.QimoBinder) arg1).getService();
            ModuleManager.registerEventSubscriber(BaseQimoActivity.this);

            mQimoReceiverDone = true;

            loadQimoIcon();

            onQimoConnected(mQimoService);
            checkSendDevicePingback();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.i(TAG, "onQimoServiceDisconnected #");

            // The icon is dismissed before the service reference is dropped, so no icon is left up
            // without a service behind it.
            dismissCastIcon();

            mQimoService = null;
            onQimoDisconnected();
        }
    };

    /**
     * Runs off the UI thread. The timestamp defaults to 0 when nothing is stored, and it is
     * written only after a pingback is delivered. An early return for a null service or an empty
     * device list therefore leaves a later call free to retry on the same day.
     */
    private void checkSendDevicePingback() {
        DlnaThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final long currTime = System.currentTimeMillis();
                final long lastTime = SharedPreferencesFactory.get(BaseQimoActivity.this,
                        DEVICE_PINGBACK_TIME, 0L, "QimoConfig");

                boolean sameDay = TimeUtils.isSameDayOfMillis(currTime, lastTime);
                if (sameDay) {
                    DebugLog.w(TAG, "checkSendDevicePingback # same day, igonre!");
                    return;
                }

                QimoService service = mQimoService;
                if (service == null) {
                    DebugLog.w(TAG, "checkSendDevicePingback # QimoService is null!");
                    return;
                }

                List<QimoDevicesDescInPlugin> deviceList = service.getDeviceList(0);
                if (deviceList == null || deviceList.isEmpty()) {
                    DebugLog.w(TAG, "checkSendDevicePingback # no device!");
                    return;
                }

                // Only the first device in the list is reported.
                QimoDevicesDescInPlugin desc = deviceList.get(0);
                DlanPingbackUtils.deliverFirstDeviceFound(desc);
                SharedPreferencesFactory.set(BaseQimoActivity.this, DEVICE_PINGBACK_TIME, currTime, "QimoConfig", true);
            }
        });
    }

    /**
     * A video counts as valid when its state is none of 3, 4 or 100 and it has a tvId or an
     * albumId. For example, state 1 with an empty tvId and albumId "a1" gives true, while state 4
     * gives false whatever the ids.
     */
    private boolean currentVideoIsValid(QimoVideoDesc video) {
        if (video == null) {
            DebugLog.d(TAG, " currentVideoIsValid # video is null");
            return false;
        }
        int status = video.state;

        return status != 3 && status != 4 && status != 100 && (!TextUtils.isEmpty(video.tvId) || !TextUtils.isEmpty(video.albumId));
    }

    /**
     * Opening the player needs a non-empty tvId; an albumId alone only dismisses the icon,
     * although currentVideoIsValid would accept it. The pingback is sent in both branches, but not
     * when the service is null.
     */
    private View.OnClickListener mIconClicked = new View.OnClickListener() {
        @Override
        public void onClick(View n) {
            QimoService service = mQimoService;
            DebugLog.i(TAG, " Qimo icon was clicked, service=", service);
            dismissCastIconTips();

            if (service == null) {
                return;
            }

            QimoVideoDesc video = QimoService.getVideoOfDevices();
            String albumId = "";
            String videoId = "";
            String collectionId = "";
            if (video != null) {
                albumId = video.albumId;
                videoId = video.tvId;
                collectionId = video.collectionId;
            }

            if(TextUtils.isEmpty(videoId)){
                DebugLog.i(TAG, " onClick # video info is null!");
                dismissCastIcon();
            } else {
                DebugLog.i(TAG, " onClick # video info: ", albumId, "/", videoId, "/", collectionId);
                Player4Qimo.getPlayerAgent().showPlayer(BaseQimoActivity.this, albumId, videoId, collectionId);
            }
            //展示qimo区域
            sendPingback(20, null, VALUE_CAST_POP_AREA_SHOW, VALUE_CAST_POP_AREA_CLICK);
        }
    };

    /**
     * Posted 500 ms after the tips popup appears. It animates the bubble only if the icon is still
     * showing, then stores false so the tips never come back.
     */
    private Runnable mShowCastIconTips = new Runnable() {
        @Override
        public void run() {
            if (mIconForAllActivities != null && mIconForAllActivities.isShowing()) {
                if (mCastIconTipsView != null) {
                    View tipsBubbleView = mCastIconTipsView.findViewById(R.id.cast_out_icon_first_show_tips);
                    if (tipsBubbleView != null) {
                        PlayerAnimationUtils.showBubble(tipsBubbleView,
                                Animation.RELATIVE_TO_SELF, 0.87f, Animation.RELATIVE_TO_SELF, 0);
                    }
                    mIsFirstShow = false;
                    SharedPreferencesFactory.set(BaseQimoActivity.this, KEY_SP_CAST_OUT_ICON_FIRST_SHOW,
                            mIsFirstShow);
                }
            }
        }
    };

    /**
     * Removing the pending runnable keeps the bubble from animating in after its popup is gone.
     */
    private void dismissCastIconTips() {
        if (mCastIconTipsView != null) {
            mCastIconTipsView.removeCallbacks(mShowCastIconTips);
        }
        if (mCastIconFirstShowTips != null) {
            mCastIconFirstShowTips.dismiss();
        }
    }

    /**
     * Delivered on the main thread. Type 1 also triggers the device pingback check and then falls
     * through to the type 2 work; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(QimoBroadcastData eventData) {
        if (eventData == null) {
            DebugLog.w(TAG, "onUserEvent # QimoBroadcastData # eventData is null!");
            return;
        }
        int type = eventData.getType();
        DebugLog.i(TAG, "QimoReceiver # receive type: ", type, "");
        switch (type) {
            case 1:
                checkSendDevicePingback();
                // falls through
            case 2:
                writeQiyiId();
                loadQimoIcon();
                break;
            default:
                break;
        }
    }

    /**
     * Besides hiding the icon, it tells the dlan module there is no small window and cancels the
     * tips.
     */
    private void dismissCastIcon() {
        DebugLog.d(TAG, "dismissCastIcon #");
        if (mIconForAllActivities != null) {
            DebugLog.d(TAG, "dismissCastIcon # do dismiss");
            mIconForAllActivities.dismiss();
        }
        setSmallWindowExist(false);
        dismissCastIconTips();
    }

    /**
     * Each check ORs the same bit, so every failing reason is logged rather than only the first.
     * Validity is tested only when all checks pass. The icon is shown only if it is not already
     * showing, so repeated refreshes neither move it nor resend pingback 21.
     */
    private void displayQimoIcon(QimoVideoDesc video, QimoDevicesDesc dev) {
        int result = 0;

        // 低于3.0的不显示
        int version = android.os.Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            DebugLog.i(TAG, " displayQimoIcon # DON'T show it, version=", version, "");
            result |= DLNA_NO_SHOW_ICON;
        }

        // service是空，不显示
        if (mQimoService == null) {
            result |= DLNA_NO_SHOW_ICON;
            DebugLog.i(TAG, " displayQimoIcon # DON'T show it, service is null");
        }

        if (video == null || dev == null) {
            // video or dev is null
            result |= DLNA_NO_SHOW_ICON;
            DebugLog.i(TAG, " displayQimoIcon # DON'T show it, null video nor device");
        }

        if (!mIconAllowed){
            result |= DLNA_NO_SHOW_ICON;
            DebugLog.i(TAG, " displayQimoIcon # DON'T show it, mIconAllowed false");
        }

        if (!hasWindowFocus()) {
            result |= DLNA_NO_SHOW_ICON;
            DebugLog.i(TAG, " displayQimoIcon # DON'T show it, no window focus");
        }

        if (result == 0) {
            DebugLog.i(TAG, " displayQimoIcon #  dev: ", dev.name, ", video: ", video.toString());
            if (currentVideoIsValid(video)) {
                DebugLog.i(TAG, " displayQimoIcon # show it");
                if (mIconForAllActivities != null && !mIconForAllActivities.isShowing()) {
                    // The icon sits 5 dp from the right and 155 dp above the bottom; the tips sit
                    // 155 dp minus 51 dp above it. At density 2.0, px5 is 10 and px155 is 310. If
                    // dip2px gives 102 for 51 dp, offVert is 208.
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    float density = dm.density;
                    int px5 = Math.round(5.0f * density);
                    int px155 = Math.round(155.0f * density);
                    int px51 = UIUtils.dip2px(this, 51.0f);
                    int offVert = px155 - px51;
                    mIconForAllActivities.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.BOTTOM,
                            px5, px155);

                    if (mIsFirstShow) {
                        if (mCastIconFirstShowTips != null && mCastIconTipsView != null) {
                            mCastIconFirstShowTips.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT
                                    | Gravity.BOTTOM, 0, offVert);

                            mCastIconTipsView.postDelayed(mShowCastIconTips, 500);
                        }
                    }
                    //展示Qimo区域
                    sendPingback(21, null, VALUE_CAST_POP_AREA_SHOW, null);
                }
            } else {
                DebugLog.i(TAG, " displayQimoIcon # DON'T show it, video invalid.");
                result |= DLNA_NO_SHOW_ICON;
            }
        }

        // The dongle audio request happens only while the icon is allowed to be up.
        if (result == 0) {
            if (mQimoService != null && dev != null && mQimoService.isDongle(dev.type)) {
                mQimoService.earphoneRequestAudio();
            }
        }

        // result also stays 0 when the icon was already showing, so the small-window flag remains
        // true in that case.
        setSmallWindowExist(result == 0 ? true : false);

        // Any failed check hides both the icon and the tips.
        if (result != 0) {
            DebugLog.d(TAG, "go dismissCastIcon");
            dismissCastIcon();
        }
    }

    /**
     * Returns early until initQimo has created the popup. The lookup runs on DlnaThreadPool, and
     * the icon image, its display and dismissal are done back on the UI thread. Only DLNA devices
     * reporting state 1 or 2 go further.
     */
    private void loadQimoIcon() {
        if (mIconForAllActivities == null) {
            DebugLog.i(TAG, " loadQimoIcon # mIconForAllActivities is null #");
            return;
        }
        View contentView = mIconForAllActivities.getContentView();
        if (contentView == null) {
            return;
        }
        final ImageView iconView = (ImageView) contentView.findViewById(R.id.icon);
        if (iconView == null) {
            return;
        }

        DebugLog.i(TAG, " loadQimoIcon # service=", mQimoService);

        DlnaThreadPool.execute(new Runnable() {
            public void run() {
                Thread.currentThread().setName("BaseActivity.loadQimoIcon");
                // Local copy, so a concurrent disconnect cannot null the service mid-run.
                final QimoService service = mQimoService;
                if (service == null) {
                    return;
                }

                final QimoDevicesDesc dev = service.getConnectedDevice();
                final QimoVideoDesc video = QimoService.getVideoOfDevices();
                // When the device is not DLNA, nothing further happens, and the icon is neither
                // shown nor dismissed here.
                boolean isDLNA = dev != null && QimoService.isDLNADevice(dev.type);

                if (isDLNA) {
                    service.dlnaGetState(new DlnaGetStateListener() {
                        @Override
                        public void onDlnaGetState(int errorCode, CastVideoState stateInfo) {
                            // States other than 1 or 2 leave the icon exactly as it was.
                            if (stateInfo.state == 1 ||
                                    stateInfo.state == 2) {
                                setDlnaInUse(false);
                                service.getDlnaVideoUri(new IQimoResultListener() {
                                    @Override
                                    public void onQimoResult(QimoActionBaseResult result) {
                                        boolean bSuccess = false;
                                        // A null result counts as failure, so it takes the branch
                                        // that shows the icon.
                                        if (result != null) {
                                            bSuccess = result.isSuccess();
                                        }
                                        if (bSuccess) {
                                            setDlnaInUse(false);
                                            // Popup work is marshalled to the UI thread because
                                            // these callbacks come from the pool or the service.
                                            BaseQimoActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissCastIcon();
                                                }
                                            });
                                        } else {
                                            BaseQimoActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DebugLog.i(TAG, " loadQimoIcon # dev=", dev);
                                                    iconView.setImageResource(R.drawable.qimo_pop_icon);
                                                    // DLNA in-use is marked true only for a valid video,
                                                    // so volume keys are forwarded just then.
                                                    setDlnaInUse(currentVideoIsValid(video));
                                                    displayQimoIcon(video, dev);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called on every onStart, so fresh popups are built each time. Any exception is only logged,
     * which can leave the icon popup null and loadQimoIcon a no-op.
     */
    public void initQimo() {
        try {
            DebugLog.i(TAG, "initQimo #");

            /* 初始化qiyi id。 */
            writeQiyiId();

            View contentView = getLayoutInflater().inflate(R.layout.qimo_popicon, null);
            ImageView iconView = (ImageView) contentView.findViewById(R.id.icon);
            if (iconView != null) {
                iconView.setOnClickListener(mIconClicked);
            }
            mIconForAllActivities = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, false);
            mIconForAllActivities.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

            // Defaults to true when nothing has been stored yet.
            mIsFirstShow = SharedPreferencesFactory.get(this, KEY_SP_CAST_OUT_ICON_FIRST_SHOW, true);

            if (mIsFirstShow) {
                mCastIconTipsView = getLayoutInflater().inflate(R.layout.qimo_popicon_tips, null);

                if (mCastIconTipsView != null) {
                    // Tapping the tips plays the hide animation and dismisses the tips popup only
                    // when the animation ends.
                    mCastIconTipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final View tipsBubbleView = mCastIconTipsView.findViewById(R.id.cast_out_icon_first_show_tips);
                            if (tipsBubbleView != null) {
                                PlayerAnimationUtils.hideBubble(tipsBubbleView,
                                        Animation.RELATIVE_TO_SELF, 0.87f, Animation.RELATIVE_TO_SELF, 0,
                                        new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                tipsBubbleView.setVisibility(View.INVISIBLE);
                                                dismissCastIconTips();
                                            }
                                        });
                            }
                        }
                    });
                }

                mCastIconFirstShowTips = new PopupWindow(mCastIconTipsView, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, false);
                mCastIconFirstShowTips.setWidth(getResources().getDimensionPixelSize(
                        R.dimen.cast_icon_first_show_tips_width));
                mCastIconFirstShowTips.setHeight(getResources().getDimensionPixelSize(
                        R.dimen.cast_icon_first_show_tips_height));
            }

            // If the service is not bound yet, the worker returns early and the connection
            // callback calls loadQimoIcon again.
            loadQimoIcon();
        } catch (Exception e) {
            DebugLog.i(TAG, "initQimo # catch exception: ", e.toString());
        }
    }

    /**
     * Unregisters from the bus only if the connection callback registered it.
     */
    public void uninitQimo() {
        DebugLog.i(TAG, "uninitQimo #");
        if (mQimoReceiverDone) {
            ModuleManager.unregisterEventSubscriber(this);
            mQimoReceiverDone = false;
        }
        dismissCastIcon();
    }

    public void onQimoConnected(QimoService service) {
    }

    public void onQimoDisconnected() {
    }

    /**
     * Binds through the application context, so unbinding in onStop must use that same context.
     */
    public void bindQimoService() {
        Intent intent = new Intent(QyContext.sAppContext, QimoService.class);
        QyContext.sAppContext.bindService(intent, mQimoConnection, BIND_AUTO_CREATE);
    }

    /**
     * Binding is asynchronous, so initQimo runs first in practice and the connection callback
     * refreshes the icon afterwards.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindQimoService();
        initQimo();
    }

    /**
     * Detaches from the bus and hides the icon before unbinding, since the disconnect callback is
     * not relied on here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        uninitQimo();
        QyContext.sAppContext.unbindService(mQimoConnection);
    }

    /**
     * displayQimoIcon refuses without window focus, so regaining focus triggers another refresh.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            loadQimoIcon();
        }
    }

    /**
     * Volume keys reach the dlan module only while DLNA is marked in use. They still go to super,
     * so normal key handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (getDlnaInUse()) {
                    sendVolumeChangeToDlanModule(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Message 526 carries the direction under "isup"; the module behind getDlanModule does the
     * work.
     */
    private void sendVolumeChangeToDlanModule(boolean isUp) {
        ICommunication cm = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        DlanExBean dlanExBean = DlanExBean.obtain(526);
        Bundle b = new Bundle();
        b.putBoolean("isup", isUp);
        dlanExBean.setBundle(b);
        cm.sendDataToModule(dlanExBean);
    }

    /**
     * 初始化qiyi id，并保存到sp中。
     */
    private void writeQiyiId() {
        // Stores the id under "QimoConfig_QiyiID" in the "QimoConfig" preferences.
        String qiyiId = QyContext.getQiyiId(this);
        SharedPreferencesFactory.set(this, "QimoConfig_QiyiID", qiyiId,
                "QimoConfig");
        DebugLog.i(TAG, "writeQiyiId # ", qiyiId);
    }

    /**
     * With the flag cleared, every later displayQimoIcon hides the icon until showQimoIcon or
     * enableQimoIcon sets it again.
     */
    public void hideQimoIcon() {
        mIconAllowed = false;
        dismissCastIcon();
    }

    public void showQimoIcon() {
    	mIconAllowed = true;
        loadQimoIcon();
    }

    /**
     * Unlike showQimoIcon it does not refresh, so the icon reappears only at the next trigger such
     * as focus or a bus event.
     */
    public void enableQimoIcon(){
        mIconAllowed = true;
    }

    /**
     * Every pingback from this class goes out as the CAST_ALT url type, with the third argument
     * fixed to null.
     */
    public void sendPingback(int t, String url, String hcAreaHead, String hcArea) {
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT,
                t,
                null,
                url,
                hcAreaHead,
                hcArea);
    }

    /**
     * Message 525 carries the flag under "isUse"; getDlnaInUse reads it back with message 524.
     */
    public void setDlnaInUse(boolean isUse) {
        ICommunication cm = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        DlanExBean dlanExBean = DlanExBean.obtain(525);
        Bundle b = new Bundle();
        b.putBoolean("isUse", isUse);
        dlanExBean.setBundle(b);
        cm.sendDataToModule(dlanExBean);
    }

    /**
     * The module's reply is cast to Boolean and unboxed directly.
     */
    public boolean getDlnaInUse() {
        ICommunication cm = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        DlanExBean dlanExBean = DlanExBean.obtain(524);
        return (Boolean) cm.getDataFromModule(dlanExBean);
    }



    /**
     * Message 530 carries the flag under "isExist"; displayQimoIcon and dismissCastIcon keep it in
     * step with the icon.
     */
    public void setSmallWindowExist(boolean isExist) {
        ICommunication cm = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        DlanExBean dlanExBean = DlanExBean.obtain(530);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExist", isExist);

        dlanExBean.setBundle(bundle);
        cm.sendDataToModule(dlanExBean);
    }
}
