/*
 * Installs adapters into the player SDK's static holders: exception reporting, common parameters,
 * network requests, downloads, traffic, passport, play records and widgets. Each init method takes
 * an adapter, replaces a null argument with this package's default, and hands the result to the
 * matching helper or manager. initAll calls all eight with new default instances. The network init
 * is the only one with an extra flag; it can also start the network library.
 */
package org.teldetix.video.adapter.sdk;

import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;
import com.iqiyi.video.qyplayersdk.adapter.ITraffic;
import com.iqiyi.video.qyplayersdk.adapter.IWidget;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerTrafficHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;

import org.teldetix.video.adapter.sdk.httpmanager.OKHttpRequestAdapter;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.IDLDownloader;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

/**
 * 用于集中初始化播放器sdk需要的设置、实现、callback
 * <pre>
 * 初始化方法都支持传null, 此时使用本包内的默认实现
 * </pre>
 *
 */
public class SdkAdapterInitor {
    /**
     * 初始化player_sdk所有adapter
     * <pre>
     *     players_sdk需要我们提供的所有扩展接口都可以用这个api去统一设置
     * </pre>
     */
    public static void initAll() {
        initBizExceptionPart(new PlayerBizExceptionAdapter());
        initCommonParameterPart(new PlayerCommonParameterAdapter());
        // init is false here, so the network library itself is not started. A caller that needs it
        // started must call initNetworkPart with true, or call
        // OKHttpRequestAdapter.initNetWorkLib.
        initNetworkPart(new OKHttpRequestAdapter(), false);
        initDownloadPart(new UniversalDownloadAdapter());
        initTrafficPart(new TrafficAdapter());
        initPassportPart(new PlayerPassportAdapter());
        initPlayerRecordPart(new PlayRecordAdapter());
        initPlayerWidget(new PlayerWidgetAdapter());
    }

    /**
     * non-null BizExceptionWrapper
     */
    public static void initBizExceptionPart(IPlayerBizException adapter) {
        adapter = (adapter != null) ? adapter : new PlayerBizExceptionAdapter();
        PlayerExceptionTools.setPlayerBizExceptionWrapper(adapter);
    }

    /**
     * non-null CommonParameterWrapper
     */
    public static void initCommonParameterPart(ICommonParameter adapter) {
        adapter = (adapter != null) ? adapter : new PlayerCommonParameterAdapter();
        PlayerCommonParameterHelper.setCommonParameterWrapper(adapter);
    }

    /**
     * non-null download wrapper
     *
     * @param downloader null时使用{@link UniversalDownloadAdapter}
     */
    public static void initDownloadPart(IDLDownloader downloader) {
        // Branches instead of reassigning the parameter, but a null downloader gets the same
        // default fallback as in the other parts.
        if (downloader != null) {
            DLDownloadManager.getInstance().setDownloadWrapper(downloader);
        } else {
            DLDownloadManager.getInstance().setDownloadWrapper(new UniversalDownloadAdapter());
        }
    }

    /**
     * non-null RequestManager
     *
     * @param adapter null时使用{@link OKHttpRequestAdapter}
     * @param init    if need init network wrapper in lib layer
     */
    public static void initNetworkPart(BaseRequestAdapter adapter, boolean init) {
        adapter = (adapter != null) ? adapter : new OKHttpRequestAdapter();
        PlayerRequestManager.bindRequestAdapter(adapter);
        // The adapter is always bound first. Only when init is true is the network library
        // started, using QyContext.sAppContext, which must already be set by then.
        if (init) {
            // 可选: 初始化网络库
            OKHttpRequestAdapter.initNetWorkLib(QyContext.sAppContext);
        }
    }


    /**
     * passport adapterWrapper<br>
     * null时使用{@link PlayerPassportAdapter}
     */
    public static void initPassportPart(IPassportAdapter adapter) {
        adapter = (adapter != null) ? adapter : new PlayerPassportAdapter();
        // Passport goes to PlayerPassportUtils rather than to a PlayerXxxHelper holder like most
        // other parts.
        PlayerPassportUtils.setPassportWrapper(adapter);
    }

    /**
     * non-null PlayRecordAdapter, null时使用{@link PlayRecordAdapter}
     */
    public static void initPlayerRecordPart(IPlayRecord adapterWrapper) {
        adapterWrapper = (adapterWrapper != null) ? adapterWrapper : new PlayRecordAdapter();
        PlayerRecordHelper.setPlayRecordWrapper(adapterWrapper);
    }

    public static void initPlayerWidget(IWidget widget) {
        // A null widget falls back to PlayerWidgetAdapter, as in the other parts.
        widget = (widget != null ? widget : new PlayerWidgetAdapter());
        PlayerWidgetHelper.setWidgetWrapper(widget);
    }

    /**
     * non-null traffic<br>
     * null时使用{@link TrafficAdapter}
     */
    public static void initTrafficPart(ITraffic adapter) {
        adapter = (adapter != null) ? adapter : new TrafficAdapter();
        PlayerTrafficHelper.setTrafficWrapper(adapter);
    }


}
