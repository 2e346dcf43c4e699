/*
 * Installs the player SDK's pluggable services into their static holders: biz exceptions, common
 * parameters, networking, downloading, traffic, passport, play records and widgets. initAll passes
 * this package's implementations. Each init method can also be called on its own, and it installs
 * the SDK's default adapter when given null.
 */
package org.velreren.speaker.adapter;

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

import org.teldetix.video.adapter.sdk.PlayRecordAdapter;
import org.teldetix.video.adapter.sdk.PlayerBizExceptionAdapter;
import org.teldetix.video.adapter.sdk.PlayerCommonParameterAdapter;
import org.teldetix.video.adapter.sdk.PlayerPassportAdapter;
import org.teldetix.video.adapter.sdk.PlayerWidgetAdapter;
import org.teldetix.video.adapter.sdk.TrafficAdapter;
import org.teldetix.video.adapter.sdk.UniversalDownloadAdapter;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.IDLDownloader;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

/**
 * Has only static methods and stores no state of its own; each part is kept by the holder it is
 * passed to.
 */
public class SdkAdapterInitor {

    /**
     * Installs all eight parts in a fixed order. The network part is bound with isInitNetworkLib
     * false, so OKHttpRequestAdapter.initNetWorkLib is not called on this path. The widget part
     * gets PlayerWidgetAdapter, the same class the null fallback would use.
     */
    public static void initAll() {
        initBizExceptionPart(new PlayerBizExceptionImpl());
        initCommonParameterPart(new PlayerCommonParameterImpl());
        initNetworkPart(new OKHttpRequestAdapter(), false);
        initDownloadPart(new UniversalDownloadImpl());
        initTrafficPart(new TrafficImpl());
        initPassportPart(new PlayerPassportImpl());
        initPlayerRecordPart(new PlayRecordImpl());
        initPlayerWidget(new PlayerWidgetAdapter());
    }

    /**
     * A null wrapper falls back to PlayerBizExceptionAdapter before it is handed to
     * PlayerExceptionTools.
     */
    public static void initBizExceptionPart(IPlayerBizException wrapper) {
        if (null == wrapper) {
            wrapper = new PlayerBizExceptionAdapter();
        }
        PlayerExceptionTools.setPlayerBizExceptionWrapper(wrapper);
    }

    public static void initCommonParameterPart(ICommonParameter wrapper) {
        if (null == wrapper) {
            wrapper = new PlayerCommonParameterAdapter();
        }
        PlayerCommonParameterHelper.setCommonParameterWrapper(wrapper);
    }

    /**
     * Uses the same null fallback as the other parts, written as an if/else: a null downloader
     * installs UniversalDownloadAdapter.
     */
    public static void initDownloadPart(IDLDownloader downloader) {
        if (null != downloader) {
            DLDownloadManager.getInstance().setDownloadWrapper(downloader);
        } else {
            DLDownloadManager.getInstance().setDownloadWrapper(new UniversalDownloadAdapter());
        }
    }

    /**
     * Binds the request adapter first and only then initializes the network library, and only when
     * isInitNetworkLib is true. That branch reads QyContext.sAppContext, so the context must
     * already be set when it runs.
     */
    public static void initNetworkPart(BaseRequestAdapter adapter, boolean isInitNetworkLib) {
        if (null == adapter) {
            adapter = new OKHttpRequestAdapter();
        }
        PlayerRequestManager.bindRequestAdapter(adapter);

        if (isInitNetworkLib) {
            OKHttpRequestAdapter.initNetWorkLib(QyContext.sAppContext);
        }
    }

    /**
     * A null wrapper installs the plain PlayerPassportAdapter, which is the class
     * PlayerPassportImpl extends.
     */
    public static void initPassportPart(IPassportAdapter wrapper) {
        if (null == wrapper) {
            wrapper = new PlayerPassportAdapter();
        }
        PlayerPassportUtils.setPassportWrapper(wrapper);
    }

    public static void initPlayerRecordPart(IPlayRecord wrapper) {
        if (null == wrapper) {
            wrapper = new PlayRecordAdapter();
        }
        PlayerRecordHelper.setPlayRecordWrapper(wrapper);
    }

    public static void initPlayerWidget(IWidget wrapper) {
        if (null == wrapper) {
            wrapper = new PlayerWidgetAdapter();
        }
        PlayerWidgetHelper.setWidgetWrapper(wrapper);
    }

    public static void initTrafficPart(ITraffic wrapper) {
        if (null == wrapper) {
            wrapper = new TrafficAdapter();
        }
        PlayerTrafficHelper.setTrafficWrapper(wrapper);
    }
}
