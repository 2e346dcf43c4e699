/*
 * Builds and caches the overlay layers for one video view, keyed by an integer layer type in a
 * SparseArray. getOrCreateLayer picks a view class and a controller for each type and stores the
 * controller; later calls only re-attach it to the container. Custom views registered earlier are
 * added to newly built layers when the caller asks. The cast-icon flag, the last container and the
 * custom-view map are shared state. Hide, layout and release calls walk every cached controller,
 * and release also empties the container and the map.
 */
package app.masklayer2;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

import adview.AdCountdownView;
import adview.AdCountdownView;
import app.player.panel.AudioAlertPanel;
import app.player.panel.AudioAlertPresenter;
import app.pridavia.ui.PridaViaDownloadLayer;
import app.pridavia.ui.PridaViaDownloadView;
import player.layer.BuyVipLayer;
import player.layer.CastButtonForwarder;
import player.layer.CustomViewLayerAdapter;
import player.layer.LayerViewForwarder;
import player.layer.LayerViewForwarderAlt;
import player.layer.PackageBuyInfoLayer;
import player.layer.PlayerCommonVipLayer;
import player.layer.PromotionBuyLayer;
import player.layer.EvdeRexInfoLayer;
import player.layer.VipLayerAdapter;
import buy.view.BuyTipsPresenter;
import buy.view.BuyTipsView;
import adblock.AdBlockPresenter;
import adblock.CastAdBlockView;
import cloudticket.CloudTicketSwitch;
import auth.callback.ConcurrentInfoLayerImpl;
import auth.callback.ConcurrentInfoViewImpl;
import contentbuy.BizController;
import contentbuy.ContentBuy;
import app.diamond.DiamondMovieView;
import app.diamond.DiamondPresenter;
import app.diamond.DiamondTipView;
import app.player.bridge.DlanHelper;
import player.downloadtip.AppDownloadTipPresenter;
import player.downloadtip.AppDownloadTipView;
import app.masklayer.BaseMaskLayer;
import app.masklayer.FeedbackMaskLayer;
import app.masklayer.PlayErrorPanel;
import app.masklayer.RetryMaskLayer;
import gesture.view.GestureTipPresenter;
import gesture.view.GestureTipView;
import fenbeno.ChildJinkanController;
import fenbeno.ChildJinkanView;
import app.license.LicenseMaskLayer;
import app.license.LicenseMaskPresenter;
import app.eltero.PlayerElteRoLayer;
import app.eltero.PlayerElteRoView;
import player.mask.MaskLayer;
import player.masklayer.NetworkTipPresenter;
import placeholder.PlaceholderPresenter;
import placeholder.PlaceholderView;
import placeholder.PlaceholderViewAlt;
import app.player2.PlayerError2;
import app.player2.PlayerErrorMessages;
import app.talterio.qrpay.DuanJuPayPresenter;
import app.talterio.qrpay.TalteRioQrPayLayer;
import app.player.overlay.CoverMaskLayerView;
import app.player.overlay.MaskLayerView;
import app.player.overlay.OfflineReplayView;
import app.tennis.TennisInfoPresenter;
import app.tennis.TennisInfoView;
import app.ticket.CloudTicketLayer;
import app.ticket.TkCloudBuyLayer;
import app.ticket.TkCloudBuyPresenter;
import player.tip.TipPresenter;
import player.tip.TipView;
import player.overlay.LoadingLayer;
import player.overlay.TrafficSpeedPresenter;
import player.unlock.PlayerUnlockLayer;
import player.unlock.UnlockLayerPresenter;
import app.evderex.BuyInfoPresenter;
import app.evderex.MaskTipLayer;
import app.evderex.TrailVipPresenter;
import app.evderex.ViewForwardPresenter;
import app.evderex.EvdeRexLayer;
import app.evderex.VipMultipleInterceptLayer;
import app.evderex.VipMultipleInterceptPresenter;
import app.evderex.VipPaywallLayer;
import playerui.VipTipPresenter;
import playerui.VipTipView;

public class MaskLayerCache {

    /**
     * Custom views keyed by target index; registering a second view at the same index replaces the
     * first.
     */
    private HashMap<Integer, CustomViewInfo> customViews = new HashMap<>();
    /**
     * Holds one controller per key. Case 8 of getOrCreateLayer stores under its buy-type key (1,
     * 2, 3, 4 or 6) instead of under 8.
     */
    private SparseArray<MaskLayerController> layerPresenters = new SparseArray<>();
    /**
     * Overwritten from DLNA mode at each getOrCreateLayer call, then narrowed by the config
     * through setCastIconEnabled.
     */
    private boolean castIconEnabled = true;
    /**
     * The last container passed to getOrCreateLayer; release() removes all its child views.
     */
    private ViewGroup container;
    private QYVideoView videoView;

    /**
     * The video view is required because it feeds every controller and the buy-type lookup.
     */
    public MaskLayerCache(QYVideoView videoView) {
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
    }

    /**
     * Adds each stored custom view to the layer at its own index with its own layout params. It
     * does nothing for a null layer, which getOrCreateLayer passes when it built no new view.
     * HashMap iteration decides the add order, so no index order is assumed.
     */
    private void addCustomViewsTo(AbsPlayerMaskLayer maskLayer) {
        if (customViews.size() <= 0 || maskLayer == null) {
            return;
        }
        final Iterator<Integer> iterator = customViews.keySet().iterator();
        while (iterator.hasNext()) {
            Integer index = iterator.next();
            CustomViewInfo viewInfo = customViews.get(index);
            if (viewInfo != null) {
                maskLayer.addCustomView(viewInfo.getIndex(), viewInfo.getView(), viewInfo.getLayoutParams());
            }
        }
    }

    /**
     * Always uses index 1, so each call replaces the view from the previous call or from
     * addCustomViewAt(1, ...). Unlike addCustomViewAt, a null view is stored as given.
     */
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        CustomViewInfo viewInfo = new CustomViewInfo(1, view, params);
        customViews.put(1, viewInfo);
    }

    /**
     * Null views are ignored; any other view replaces whatever is stored at that index.
     */
    public void addCustomViewAt(int index, View view, RelativeLayout.LayoutParams params) {
        if (view == null) {
            return;
        }
        CustomViewInfo viewInfo = new CustomViewInfo(index, view, params);
        customViews.put(index, viewInfo);
    }

    /**
     * Returns null unless both container and params are given. A cached controller for the type is
     * re-attached with the new params. Otherwise a generic MaskLayer wrapped in a
     * GestureTipPresenter is built and cached, in the same map and under the same keys that
     * getOrCreateLayer uses.
     */
    public MaskLayerController createSimpleLayer(
            int LAYER_TYPE, ViewGroup container, RelativeLayout params, QYPlayerMaskLayerConfig maskLayerConfig) {
        if (container == null || params == null) {
            return null;
        }
        // Reuse keeps a single controller per key until release() clears the map.
        MaskLayerController controller = layerPresenters.get(LAYER_TYPE);
        if (controller != null) {
            controller.attachTo(container, params);
            return controller;
        }
        MaskLayer layer = new MaskLayer(maskLayerConfig, container, params);
        controller = new GestureTipPresenter(layer, videoView);
        layerPresenters.put(LAYER_TYPE, controller);
        return controller;
    }

    /**
     * Returns the cached controller, re-attached with null params, or builds the view and
     * controller for the type; an unlisted type returns null. The cast flag and container field
     * are updated first, even on the cache path. The host and the custom views go only to a layer
     * built in this call.
     */
    public MaskLayerController getOrCreateLayer(
            int LAYER_TYPE, ViewGroup container, MaskLayerHost host, QYPlayerMaskLayerConfig maskLayerConfig, boolean showCustomViews) {
        if (container == null) {
            return null;
        }
        // Resets the cast flag from DLNA mode for this video view. The cases that call
        // setCastIconEnabled then combine it with the config.
        castIconEnabled = DlanHelper.isDlanMode(videoView.hashCode());
        // Recorded so that release() can empty this container later.
        this.container = container;
        AbsPlayerMaskLayer maskLayer = null;
        // Because a cached entry returns early, setHost and the custom views are skipped for
        // reused layers.
        MaskLayerController controller = layerPresenters.get(LAYER_TYPE);
        if (controller != null) {
            controller.attachTo(this.container, null);
            return controller;
        }
        switch (LAYER_TYPE) {
            case 1:
                if (layerPresenters.get(1) == null) {
                    maskLayer = new PlayerElteRoLayer(container);
                    controller = new PlayerElteRoView(maskLayer, videoView);
                    layerPresenters.put(1, controller);
                }
                break;
            case 2:
                if (layerPresenters.get(2) == null) {
                    maskLayer = new PlaceholderView(container);
                    controller = new PlaceholderPresenter(maskLayer, videoView);
                    layerPresenters.put(2, controller);
                }
                break;
            case 3:
                if (layerPresenters.get(3) == null) {
                    // The switch picks the new or old ticket view class, and the presenter
                    // receives the same flag.
                    boolean isNewLayer = CloudTicketSwitch.isNewLayer();
                    DebugLog.i("LAYER_TICKET_CLOUD dtt", "isnew:" + isNewLayer);
                    if (isNewLayer) {
                        maskLayer = new TkCloudBuyLayer(container, host, maskLayerConfig);
                    } else {
                        maskLayer = new CloudTicketLayer(container, host, maskLayerConfig);
                    }
                    controller = new TkCloudBuyPresenter(maskLayer, videoView, isNewLayer);
                    layerPresenters.put(3, controller);
                }
                break;
            case 7:
                if (layerPresenters.get(7) == null) {
                    maskLayer = new AppDownloadTipView(container);
                    controller = new AppDownloadTipPresenter(maskLayer, videoView);
                    layerPresenters.put(7, controller);
                }
                break;
            // Picks a purchase layer from getContentBuyType(), checked in the order 2, 6, 4, 3, 1,
            // and caches its controller under that buy-type key rather than 8. Key 8 is never
            // filled, so every type-8 call reaches this case and the else branches reuse the
            // stored controller. Example: contentCategory 4 with no type-2 buy data gives 4, so an
            // EvdeRexInfoLayer with a CastButtonForwarder is stored at key 4 and its cast button
            // follows the flag.
            case 8:
                if (getContentBuyType() == 2) {
                    if (layerPresenters.get(2) == null) {
                        maskLayer = new PlayerCommonVipLayer(container, host);
                        controller = new VipLayerAdapter(maskLayer, videoView);
                        layerPresenters.put(2, controller);
                    } else {
                        controller = layerPresenters.get(2);
                    }
                    // The cast icon stays on only when DLNA mode and the config both allow it;
                    // with no config, the DLNA flag alone decides.
                    if (maskLayerConfig != null) {
                        setCastIconEnabled(castIconEnabled && maskLayerConfig.isEnableCastIcon());
                    } else {
                        setCastIconEnabled(castIconEnabled);
                    }
                    break;
                }

                if (getContentBuyType() == 6) {
                    if (layerPresenters.get(6) == null) {
                        maskLayer = new PackageBuyInfoLayer(container, host);
                        controller = new LayerViewForwarderAlt(maskLayer, videoView);
                        layerPresenters.put(6, controller);
                    } else {
                        controller = layerPresenters.get(6);
                    }
                    break;
                }

                if (getContentBuyType() == 4) {
                    if (layerPresenters.get(4) == null) {
                        maskLayer = new EvdeRexInfoLayer(container, host);
                        controller = new CastButtonForwarder(maskLayer, videoView);
                        layerPresenters.put(4, controller);
                    } else {
                        controller = layerPresenters.get(4);
                    }
                    if (maskLayerConfig != null) {
                        setCastIconEnabled(castIconEnabled && maskLayerConfig.isEnableCastIcon());
                    } else {
                        setCastIconEnabled(castIconEnabled);
                    }
                    break;
                }

                if (getContentBuyType() == 3) {
                    if (layerPresenters.get(3) == null) {
                        maskLayer = new BuyVipLayer(container, host);
                        controller = new CustomViewLayerAdapter(maskLayer, videoView);
                        layerPresenters.put(3, controller);
                    } else {
                        controller = layerPresenters.get(3);
                    }
                    break;
                }

                if (getContentBuyType() == 1) {
                    if (layerPresenters.get(1) == null) {
                        maskLayer = new PromotionBuyLayer(container, host);
                        controller = new LayerViewForwarder(maskLayer, videoView);
                        layerPresenters.put(1, controller);
                    } else {
                        controller = layerPresenters.get(1);
                    }
                    break;
                }
                break;
            case 9:
                if (layerPresenters.get(9) == null) {
                    maskLayer = new ConcurrentInfoLayerImpl(container, maskLayerConfig, host);
                    controller = new ConcurrentInfoViewImpl(maskLayer, videoView);
                    layerPresenters.put(9, controller);
                }
                break;
            case 10:
                if (layerPresenters.get(10) == null) {
                    maskLayer = new TennisInfoView(container);
                    controller = new TennisInfoPresenter(maskLayer, videoView);
                    layerPresenters.put(10, controller);
                }
                break;
            case 11:
                if (layerPresenters.get(11) == null) {
                    // A null config or a config that is not a hot page gets the plain view; only a
                    // hot page gets the cover view.
                    if (maskLayerConfig == null || !maskLayerConfig.isHotPage()) {
                        maskLayer = new MaskLayerView(container, maskLayerConfig, host);
                    } else {
                        maskLayer = new CoverMaskLayerView(container, maskLayerConfig, host);
                    }
                    controller = new OfflineReplayView(maskLayer, videoView);
                    layerPresenters.put(11, controller);
                }
                break;
            case 12:
                if (layerPresenters.get(12) == null) {
                    maskLayer = new BuyTipsView(container);
                    controller = new BuyTipsPresenter(maskLayer, videoView);
                    layerPresenters.put(12, controller);
                }
                break;
            case 14:
                if (layerPresenters.get(14) == null) {
                    maskLayer = new TipView(container);
                    controller = new TipPresenter(maskLayer, videoView);
                    layerPresenters.put(14, controller);
                }
                break;
            case 15:
                if (layerPresenters.get(15) == null) {
                    maskLayer = new PlayerUnlockLayer(container);
                    controller = new UnlockLayerPresenter(maskLayer, videoView);
                    layerPresenters.put(15, controller);
                }
                break;
            case 16:
                if (layerPresenters.get(16) == null) {
                    maskLayer = new GestureTipView(container);
                    controller = new GestureTipPresenter(maskLayer, videoView);
                    layerPresenters.put(16, controller);
                }
                break;
            case 17:
                if (layerPresenters.get(17) == null) {
                    maskLayer = new CastAdBlockView(container);
                    controller = new AdBlockPresenter(maskLayer, videoView);
                    layerPresenters.put(17, controller);
                }
                break;
            case 18:
                if (layerPresenters.get(18) == null) {
                    maskLayer = new VipTipView(container);
                    controller = new VipTipPresenter(maskLayer, videoView);
                    layerPresenters.put(18, controller);
                }
                break;
            case 20:
                if (layerPresenters.get(20) == null) {
                    maskLayer = new PlaceholderViewAlt(container);
                    controller = new PlaceholderPresenter(maskLayer, videoView);
                    layerPresenters.put(20, controller);
                }
                break;
            case 21:
                if (layerPresenters.get(21) == null) {
                    maskLayer = new LoadingLayer(container, maskLayerConfig, host);
                    controller = new TrafficSpeedPresenter(maskLayer, videoView);
                    layerPresenters.put(21, controller);
                }
                break;
            case 22:
                if (layerPresenters.get(22) == null) {
                    // The factory chooses the network-tip view from the config and host.
                    maskLayer = new MaskLayerFactory().createMaskLayer(container, maskLayerConfig, host);
                    controller = new NetworkTipPresenter(maskLayer, videoView);
                    layerPresenters.put(22, controller);
                }
                break;
            case 23:
                if (layerPresenters.get(23) == null) {
                    // Error data is read only when this layer is first built, so later errors
                    // reuse whichever view class is chosen here.
                    PlayerError2 error2 = videoView.getMaskLayerDataSource().getPlayerErrorV2Data();
                    if (error2 == null) {
                        maskLayer = new BaseMaskLayer(container, maskLayerConfig, host);
                    } else {
                        BaseMaskLayer baseMaskLayer;
                        // The lookup code is business-type when the details are empty (business
                        // "A" and type "B" give "A-B"), and the full code string otherwise. The
                        // jump type always uses the full code string.
                        String code = TextUtils.isEmpty(error2.getDetails()) ? error2.getBusiness() + "-" + error2.getType() : error2.toCodeString();
                        int refresh = PlayerErrorMessages.getInstance().getFresh(code);
                        int feedback = PlayerErrorMessages.getInstance().getFeedbackType(code);
                        int jumpType = PlayErrorJumpUtils.getJumpType(error2.toCodeString());
                        // Refresh 1 wins over feedback, so both of the first two branches build a
                        // retry layer. Feedback 1 or jump type 9 builds a feedback layer, and
                        // anything else builds the base layer. Example: refresh 0, feedback 0 and
                        // jump type 9 give a FeedbackMaskLayer with feedback enabled.
                        if (refresh == 1 && feedback == 1) {
                            baseMaskLayer = new RetryMaskLayer(container, maskLayerConfig, host);
                        } else if (refresh == 1) {
                            baseMaskLayer = new RetryMaskLayer(container, maskLayerConfig, host);
                        } else if (feedback == 1 || jumpType == 9) {
                            baseMaskLayer = new FeedbackMaskLayer(container, maskLayerConfig, host);
                        } else {
                            baseMaskLayer = new BaseMaskLayer(container, maskLayerConfig, host);
                        }
                        // Jump type 9 turns feedback on whichever class was chosen, including a
                        // retry layer.
                        if (jumpType == 9) {
                            baseMaskLayer.setFeedbackEnabled(true);
                        }
                        maskLayer = baseMaskLayer;
                    }
                    // Every error-layer variant is driven by the same PlayErrorPanel controller.
                    controller = new PlayErrorPanel(maskLayer, videoView);
                    layerPresenters.put(23, controller);
                }

                break;
            case 24:
                if (layerPresenters.get(24) == null) {
                    maskLayer = new AudioAlertPanel(container);
                    controller = new AudioAlertPresenter(maskLayer, videoView);
                    layerPresenters.put(24, controller);
                }
                break;
            case 25:
                if (layerPresenters.get(25) == null) {
                    maskLayer = new AdCountdownView(container);
                    // The fully qualified name selects the adview presenter, not the adblock
                    // AdBlockPresenter imported above.
                    controller = new adview.AdBlockPresenter(maskLayer, videoView);
                    layerPresenters.put(25, controller);
                }
                break;
            case 26:
                if (layerPresenters.get(26) == null) {
                    maskLayer = new PridaViaDownloadLayer(container);
                    controller = new PridaViaDownloadView(maskLayer, videoView);
                    layerPresenters.put(26, controller);
                }
                break;
            case 27:
                if (layerPresenters.get(27) == null) {
                    maskLayer = new EvdeRexLayer(container, host, maskLayerConfig);
                    controller = new TrailVipPresenter(maskLayer, videoView);
                    layerPresenters.put(27, controller);
                }
                // Reaching this point means the controller was just built. The call also updates
                // the controllers at keys 2 and 4.
                if (maskLayerConfig != null) {
                    setCastIconEnabled(castIconEnabled && maskLayerConfig.isEnableCastIcon());
                } else {
                    setCastIconEnabled(castIconEnabled);
                }
                break;
            case 28:
                if (layerPresenters.get(28) == null) {
                    maskLayer = new DiamondTipView(container);
                    controller = new DiamondPresenter(maskLayer, videoView);
                    layerPresenters.put(28, controller);
                }
                break;
            case 29:
                if (layerPresenters.get(29) == null) {
                    maskLayer = new DiamondMovieView(container);
                    // Types 28 and 29 share a presenter class but get different views and separate
                    // cache entries.
                    controller = new DiamondPresenter(maskLayer, videoView);
                    layerPresenters.put(29, controller);
                }
                break;
            case 30:
                if (layerPresenters.get(30) == null) {
                    maskLayer = new CoverMaskLayerView(container, maskLayerConfig, host);
                    // Type 30 always uses the cover view, while type 11 chooses its view by
                    // config.
                    controller = new OfflineReplayView(maskLayer, videoView);
                    layerPresenters.put(30, controller);
                }
                break;
            case 31:
                if (layerPresenters.get(31) == null) {
                    maskLayer = new ChildJinkanView(container, host);
                    controller = new ChildJinkanController(maskLayer, videoView);
                    layerPresenters.put(31, controller);
                }
                break;
            case 32:
                if (layerPresenters.get(32) == null) {
                    maskLayer = new MaskTipLayer(container, maskLayerConfig);
                    controller = new BuyInfoPresenter(maskLayer, videoView);
                    layerPresenters.put(32, controller);
                }
                break;
            case 33:
                if (layerPresenters.get(33) == null) {
                    maskLayer = new LicenseMaskLayer(container, maskLayerConfig);
                    // This presenter is built without the video view, unlike the others.
                    controller = new LicenseMaskPresenter(maskLayer);
                    layerPresenters.put(33, controller);
                }
                break;
            case 34:
                if (layerPresenters.get(34) == null) {
                    maskLayer = new VipMultipleInterceptLayer(container, maskLayerConfig, host);
                    controller = new VipMultipleInterceptPresenter(maskLayer, videoView);
                    layerPresenters.put(34, controller);
                }
                break;
            case 36:
                if (layerPresenters.get(36) == null) {
                    maskLayer = new VipPaywallLayer(container, host, maskLayerConfig);
                    controller = new ViewForwardPresenter(maskLayer, videoView);
                    layerPresenters.put(36, controller);
                }
                break;
            case 37:
                if (layerPresenters.get(37) == null) {
                    maskLayer = new TalteRioQrPayLayer(container, maskLayerConfig, host);
                    controller = new DuanJuPayPresenter(maskLayer, videoView);
                    layerPresenters.put(37, controller);
                }
                break;
            default:
                break;
        }
        // maskLayer stays null when case 8 reused a stored controller or the type is unlisted, and
        // then no host is set.
        if (maskLayer != null) {
            maskLayer.setHost(host);
        }
        if (showCustomViews) {
            addCustomViewsTo(maskLayer);
        }
        return controller;

    }

    /**
     * Derives the buy type from the current buy info: 6 if type-2 buy data exists with type 2,
     * otherwise contentCategory when it is 1, 4 or 3, otherwise 2. A missing video view, content
     * buy, biz controller or buy info also gives 2.
     */
    private int getContentBuyType() {
        if (null == videoView) {
            return 2;
        }

        ContentBuy contentBuy = videoView.getContentBuy();
        BizController bizController = contentBuy != null ? (BizController) contentBuy.getBizController() : null;
        BuyInfo buyInfo = bizController != null ? (BuyInfo) bizController.getBuyInfo() : null;
        if (buyInfo != null) {
            int currentButtonType = buyInfo.contentCategory;
            // This package check comes first, so it overrides contentCategory: category 1 with
            // such buy data still gives 6.
            BuyData buyData = BuyInfoUtils.getBuyDataByType(2, buyInfo);
            if (buyData != null && buyData.type == 2) {
                return 6;
            }
            if (currentButtonType == 1) {
                return 1;
            }

            if (currentButtonType == 4) {
                return 4;
            }

            if (currentButtonType == 3) {
                return 3;
            }
        }
        return 2;
    }

    /**
     * Only reads the cache and never builds a controller.
     */
    public MaskLayerController getLayer(int layerType) {
        if (layerPresenters != null) {
            return layerPresenters.get(layerType);
        }
        return null;
    }

    /**
     * Hides each cached controller but keeps it cached; the layer stack is left to the caller.
     */
    public void hideAllLayers() {
        for (int i = 0; i < layerPresenters.size(); i++) {
            layerPresenters.valueAt(i).hide();
        }
    }

    /**
     * Hides every cached controller except keys 22, 9, 28, 29, 31 and 34, and drops the first
     * stack entry of each hidden key so the caller's stack matches. Example: stack [16, 22] with
     * both cached becomes [22], and 22 stays visible. The int key is boxed, so the entry is
     * removed by value, not by index.
     */
    public void hideLayersExcept(LinkedList<Integer> layerTypes) {
        for (int i = 0; i < layerPresenters.size(); i++) {
            if (layerPresenters.keyAt(i) != 22
                    && layerPresenters.keyAt(i) != 9
                    && layerPresenters.keyAt(i) != 28
                    && layerPresenters.keyAt(i) != 29
                    && layerPresenters.keyAt(i) != 31
                    && layerPresenters.keyAt(i) != 34) {
                layerPresenters.valueAt(i).hide();
                if (layerTypes != null) {
                    layerTypes.removeFirstOccurrence(layerPresenters.keyAt(i));
                }
            }
        }
    }

    /**
     * Passes the screen mode and both orientation values to every cached controller, whether it is
     * shown or not.
     */
    public void onScreenChanged(boolean isFullScreen, int ORIENTATION_PROTRAIT, int ORIENTATION_LANDSCAPE) {
        for (int i = 0; i < layerPresenters.size(); i++) {
            layerPresenters.valueAt(i).updateLayout(isFullScreen, ORIENTATION_PROTRAIT, ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Each controller is released before the map is cleared. The last container then loses all its
     * child views and the custom views are dropped, so later calls build everything anew.
     */
    public void release() {
        for (int i = 0; i < layerPresenters.size(); i++) {
            layerPresenters.valueAt(i).release();
        }
        layerPresenters.clear();
        if (container != null) {
            container.removeAllViews();
        }
        customViews.clear();
    }

    /**
     * Stores the flag, then passes it to the controllers at keys 2, 27 and 4 when they have the
     * expected classes; at key 27 it goes to setAutoRenew. Controllers built after this call do
     * not receive it here.
     */
    void setCastIconEnabled(boolean iconEnabled) {
        castIconEnabled = iconEnabled;
        MaskLayerController playerCommonVipLayer = layerPresenters.get(2);
        if (playerCommonVipLayer != null) {
            if (playerCommonVipLayer instanceof VipLayerAdapter) {
                ((VipLayerAdapter) playerCommonVipLayer).setCastButtonVisible(iconEnabled);
            }
        }
        if (layerPresenters.get(27) != null) {
            if (layerPresenters.get(27) instanceof TrailVipPresenter) {
                ((TrailVipPresenter) layerPresenters.get(27)).setAutoRenew(iconEnabled);
            }
        }
        if (layerPresenters.get(4) != null) {
            if (layerPresenters.get(4) instanceof CastButtonForwarder) {
                ((CastButtonForwarder) layerPresenters.get(4)).setCastVisible(iconEnabled);
            }
        }
    }
}
