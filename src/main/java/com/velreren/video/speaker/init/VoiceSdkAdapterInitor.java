/*
 * Installs the player SDK's pluggable adapters into their static holders at startup. Each init
 * method installs the given implementation, or a fixed default when the argument is null;
 * initImagePart is the exception and passes its argument straight through. initAll wires the
 * speaker app's chosen set, picks the play-record adapter from child mode at call time, and binds
 * the network adapter without setting up the network library.
 */
package com.velreren.video.speaker.init;

import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;
import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IWidget;

import org.teldetix.video.adapter.sdk.PlayerBizExceptionAdapter;
import player.adapter.PlayerCommonParameter;
import player.adapter.DeviceInfoAdapter;
import player.adapter.DownloadAdapter;
import player.adapter.PlayerPayAdapter;
import playeradapter.DefaultPluginCallback;
import playeradapter.DefaultPlayerRouterAdapter;
import player.adapter.DefaultPlayerWidget;
import player.adapter.PlayerConfigInstaller;
import player.adapter.PlayerTrafficAdapter;
import player.adapter.LibraryDownloader;
import adapter.PlayRecordAdapter;

import app.player.bridge.CupidAppStoreCallback;
import app.player.bridge.AppStoreHelper;
import app.player.bridge.PlayerPayHelper;
import app.player.bridge.RouterBridge;
import app.player.bridge.PlayerTrafficHelper;
import app.player.bridge.WidgetBridge;
import app.player.bridge.CommonParameterHelper;
import app.player.bridge.DeviceInfoHelper;
import app.player.bridge.DlanHelper;
import app.player.bridge.DlanListener;
import app.player.bridge.DownloadAdapterHelper;
import app.player.bridge.PlayRecordHelper;
import app.player.bridge.PluginCenterHelper;
import app.player.bridge.PluginCenterCallback;
import app.player.bridge.LocationProvider;
import app.player.net.OkHttpRequestAdapter;
import app.childmode.ChildModeController;
import childrecord.ChildPlayRecordAdapter;
import speakerimage.SpeakerImageLoader;
import imageloader.ImageLoader;
import imageloader.DraweeHelper;
import passport2.PlayerPassport;
import vip.VipStatus;
import location.ClientTags;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.IDLDownloader;
import org.velreren.context.QyContext;

public class VoiceSdkAdapterInitor {
    /**
     * A null callback installs SpeakerPlayerAdAdapter, the same type initAll passes.
     */
    public static void initAd(CupidAppStoreCallback cupidAppStoreCallback) {
        if (cupidAppStoreCallback != null) {
            AppStoreHelper.setAppStoreCallback(cupidAppStoreCallback);
        } else {
            AppStoreHelper.setAppStoreCallback(new SpeakerPlayerAdAdapter());
        }
    }

    /**
     * Every part receives a non-null adapter here, so the null fallbacks in the init methods are
     * not reached from this path. The last call installs switch settings through
     * PlayerConfigInstaller instead of a holder setter.
     */
    public static void initAll() {
        initBizExceptionPart(new PlayerBizExceptionAdapter());
        initCommonParameterPart(new PlayerCommonParameter());
        // Passing false skips the library setup inside initNetworkPart, so this call runs no
        // HttpManager configuration; only the adapter binding happens.
        initNetworkPart(new VoiceOKHttpRequestAdapter(), false);
        initDownloadPart(new LibraryDownloader());
        initTrafficPart(new PlayerTrafficAdapter());
        initPassportPart(new PlayerPassport());
        initLocationPart(new SpeakerLocationAdapter());
        initPlayerWidget(new DefaultPlayerWidget());
        // Child mode is read once, here; a later change does not swap the play-record adapter
        // unless initPlayerRecordPart is called again.
        if (ChildModeController.isChildModeEnabled()) {
            initPlayerRecordPart(new ChildPlayRecordAdapter());
        } else {
            initPlayerRecordPart(new PlayRecordAdapter());
        }
        // Both router adapters go to the same setter in this order, so the speaker adapter is the
        // last one RouterBridge receives.
        initPlayerRouterPart(new DefaultPlayerRouterAdapter());
        initPlayerRouterPart(new SpeakerPlayerRouterAdapter());
        initPlayerPayPart(new SpeakerPlayPayAdapter());
        initPlayerDownloadPart(new DownloadAdapter());
        initImagePart(new SpeakerImageLoader());
        initDlna(new HMPlayerDlnaAdapter());
        initPlugin(new DefaultPluginCallback());
        initAd(new SpeakerPlayerAdAdapter());
        initDeviceInfo(new SpeakerPlayerDeviceInfoAdapter());
        PlayerConfigInstaller.install(new HMPlayerSwitchAdapter());
    }

    public static void initBizExceptionPart(IPlayerBizException iPlayerBizException) {
        if (iPlayerBizException != null) {
            PlayerExceptionTools.setPlayerBizExceptionWrapper(iPlayerBizException);
        } else {
            PlayerExceptionTools.setPlayerBizExceptionWrapper(new PlayerBizExceptionAdapter());
        }
    }

    public static void initCommonParameterPart(ICommonParameter iCommonParameter) {
        if (iCommonParameter != null) {
            CommonParameterHelper.setCommonParameter(iCommonParameter);
        } else {
            CommonParameterHelper.setCommonParameter(new PlayerCommonParameter());
        }
    }

    /**
     * The null default is the generic DeviceInfoAdapter, not the speaker-specific adapter that
     * initAll passes.
     */
    public static void initDeviceInfo(IDeviceInfoAdapter iDeviceInfoAdapter) {
        if (iDeviceInfoAdapter != null) {
            DeviceInfoHelper.setDeviceInfoAdapter(iDeviceInfoAdapter);
        } else {
            DeviceInfoHelper.setDeviceInfoAdapter(new DeviceInfoAdapter());
        }
    }

    /**
     * Null falls back to HMPlayerDlnaAdapter, the same type initAll passes.
     */
    public static void initDlna(DlanListener dlanListener) {
        if (dlanListener != null) {
            DlanHelper.setDlanListener(dlanListener);
        } else {
            DlanHelper.setDlanListener(new HMPlayerDlnaAdapter());
        }
    }

    /**
     * The download wrapper goes into the DLDownloadManager singleton rather than a static helper;
     * null falls back to LibraryDownloader.
     */
    public static void initDownloadPart(IDLDownloader iDLDownloader) {
        if (iDLDownloader != null) {
            DLDownloadManager.getInstance().setDownloadWrapper(iDLDownloader);
        } else {
            DLDownloadManager.getInstance().setDownloadWrapper(new LibraryDownloader());
        }
    }

    public static void initImagePart(ImageLoader imageLoader) {
        // No null fallback: a null loader is handed to DraweeHelper as is.
        DraweeHelper.getInstance().setImageLoader(imageLoader);
    }

    public static void initLocationPart(LocationProvider locationProvider) {
        if (locationProvider != null) {
            ClientTags.setLocationProvider(locationProvider);
        } else {
            ClientTags.setLocationProvider(new SpeakerLocationAdapter());
        }
    }

    /**
     * Binding and library setup are independent. When initLib is true,
     * OkHttpRequestAdapter.initNetWorkLib runs with the application context whichever adapter was
     * bound above, and the context must already be available from QyContext.
     */
    public static void initNetworkPart(BaseRequestAdapter baseRequestAdapter, boolean initLib) {
        if (baseRequestAdapter != null) {
            PlayerRequestManager.bindRequestAdapter(baseRequestAdapter);
        } else {
            PlayerRequestManager.bindRequestAdapter(new OkHttpRequestAdapter());
        }
        if (initLib) {
            OkHttpRequestAdapter.initNetWorkLib(QyContext.getAppContext());
        }
    }

    public static void initPassportPart(IPassportAdapter iPassportAdapter) {
        if (iPassportAdapter != null) {
            org.velreren.android.coreplayer.util.PlayerPassportUtils.setPassportWrapper(iPassportAdapter);
        } else {
            org.velreren.android.coreplayer.util.PlayerPassportUtils.setPassportWrapper(new PlayerPassport());
        }
    }

    public static void initPlayerDownloadPart(IDownloadAdapter iDownloadAdapter) {
        if (iDownloadAdapter != null) {
            DownloadAdapterHelper.setDownloadAdapter(iDownloadAdapter);
        } else {
            DownloadAdapterHelper.setDownloadAdapter(new DownloadAdapter());
        }
    }

    /**
     * The null default is the generic PlayerPayAdapter, not the SpeakerPlayPayAdapter that initAll
     * passes.
     */
    public static void initPlayerPayPart(IPlayerPayAdapter iPlayerPayAdapter) {
        if (iPlayerPayAdapter != null) {
            PlayerPayHelper.setPayAdapter(iPlayerPayAdapter);
        } else {
            PlayerPayHelper.setPayAdapter(new PlayerPayAdapter());
        }
    }

    /**
     * Null falls back to PlayRecordAdapter, the non-child-mode adapter, whatever the child-mode
     * setting.
     */
    public static void initPlayerRecordPart(IPlayRecord iPlayRecord) {
        if (iPlayRecord != null) {
            PlayRecordHelper.setPlayRecord(iPlayRecord);
        } else {
            PlayRecordHelper.setPlayRecord(new PlayRecordAdapter());
        }
    }

    /**
     * Null falls back to DefaultPlayerRouterAdapter, the first of the two adapters initAll passes.
     */
    public static void initPlayerRouterPart(IRouterAdapter iRouterAdapter) {
        if (iRouterAdapter != null) {
            RouterBridge.setAdapter(iRouterAdapter);
        } else {
            RouterBridge.setAdapter(new DefaultPlayerRouterAdapter());
        }
    }

    public static void initPlayerWidget(IWidget iWidget) {
        if (iWidget != null) {
            WidgetBridge.setWidget(iWidget);
        } else {
            WidgetBridge.setWidget(new DefaultPlayerWidget());
        }
    }

    public static void initPlugin(PluginCenterCallback pluginCenterCallback) {
        if (pluginCenterCallback != null) {
            PluginCenterHelper.setPluginCenterCallback(pluginCenterCallback);
        } else {
            PluginCenterHelper.setPluginCenterCallback(new DefaultPluginCallback());
        }
    }

    public static void initTrafficPart(IPlayerTraffic iPlayerTraffic) {
        if (iPlayerTraffic != null) {
            PlayerTrafficHelper.setTrafficPlugin(iPlayerTraffic);
        } else {
            PlayerTrafficHelper.setTrafficPlugin(new PlayerTrafficAdapter());
        }
    }
}
