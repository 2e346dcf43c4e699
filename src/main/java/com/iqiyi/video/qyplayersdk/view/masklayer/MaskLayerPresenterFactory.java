/*
 * Builds the mask-layer presenters (loading, network, VIP purchase, error, replay, tips and
 * similar) that sit over a QYVideoView, and keeps one per integer key in a SparseArray so that
 * later requests reuse it. createPresenter and createCustomPresenter fill that cache.
 * getMaskLayerPresenter, hideMaskLayer, onScreenChanged and release then read or walk it, and
 * release empties it. The VIP mask is special: its request key 102 is resolved through the current
 * buy info to one of five sub-keys (1, 2, 3, 4 or 6), and each sub-key has its own presenter
 * class. Two settings are stored across calls and applied to VIP presenters as they are created or
 * updated: a custom view waiting to be attached, and the cast-icon flag.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo.AdBlockInfoContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo.AdBlockInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo.AdBlockInfoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload.PridaViaDownloadContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload.PridaViaDownloadLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload.PridaViaDownloadPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.concurrent.PlayerConcurrentInfoContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.concurrent.PlayerConcurrentInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.concurrent.PlayerConcurrentInfoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.customlayer.CustomMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay.HotPlayReplayLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay.OfflineReplayContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay.OfflineReplayLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay.OfflineReplayPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel.PlayerFunBuyInfoContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel.PlayerFunBuyInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel.PlayerFunBuyInforPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.PlayerElteRoContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.PlayerElteRoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.PlayerElteRoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.PlayerLoadingContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.PlayerLoadingLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.PlayerLoadingPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerror.PlayErrorContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerror.PlayErrorLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerror.PlayErrorPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock.PlayerUnlockContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock.PlayerUnlockLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock.PlayerUnlockPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.AbsPlayerVipMaskContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.AbsPlayerVipMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerCommonVipLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerCommonVipPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipCouponLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipCouponPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipDianboAllLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipDianboAllPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipDianboLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipDianboPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipPackageLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipPackagePresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock.QimoAdBlockLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock.QimoAdBlockPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.simpletip.PlayerSimpleLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.simpletip.PlayerSimpleTipContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.simpletip.PlayerSimpleTipPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo.PlayerSportBuyInfoContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo.PlayerSportBuyInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo.PlayerSportBuyInfoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo.PlayerTennisInfoContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo.PlayerTennisInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo.PlayerTennisInfoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip.UgcVideoTipLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip.UgcVideoTipLayerContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip.UgcVideoTipPresenter;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * Holds the only reference to each presenter it builds, so release() here is what tears down every
 * mask layer created for the video view.
 */
public class MaskLayerPresenterFactory {
    /**
     * Cache keyed by mask type: 100–117 for the fixed types, 1/2/3/4/6 for the VIP variants behind
     * request 102, and any caller-chosen key for custom presenters.
     */
    private SparseArray<IMaskLayerPresenter> mMaskArray = new SparseArray<>();

    /**
     * Passed to every presenter built here and read by getVipType() for the buy info; set once in
     * the constructor.
     */
    private QYVideoView mQYVideoView;
    /**
     * Last parent passed to createPresenter; release() removes all of its child views.
     */
    private ViewGroup mParentView;
    /**
     * Starts true; createPresenter ANDs it with the config's cast switch and writes the result
     * back through updateCastIconInMask, so once it becomes false only a direct
     * updateCastIconInMask(true) sets it back.
     */
    private boolean mCastIconIsShownInVipMask = true;
    /**
     * Custom view waiting for a VIP presenter to exist; createPresenter attaches it to each VIP
     * presenter it builds while this field is non-null, and release() drops it.
     */
    private View mCustomView;
    private RelativeLayout.LayoutParams mLayoutParams;

    // Picks the key of the VIP mask matching the current buy info; 2 is the common VIP mask.
    private int getVipType() {
        // Falls back to the common VIP key when there is no video view.
        if (mQYVideoView == null) {
            return 2;
        }
        BuyInfo buyInfo = mQYVideoView.getBuyInfo();
        if (buyInfo != null) {
            int contentCategory = buyInfo.contentCategory;
            // Package-style buy data takes priority over contentCategory: if the entry fetched for
            // type 2 also reports type 2, the answer is 6 whatever the category is.
            BuyData buyData = BuyInfoUtils.getBuyDataByType(2, buyInfo);
            if (buyData != null
                && buyData.type == 2) {
                return 6;
            } else if (contentCategory == 1) {
                return 1;
            } else if (contentCategory == 4) {
                return 4;
            } else if (contentCategory == 3) {
                return 3;
            }
        }

        return 2;
    }

    /**
     * The video view is required: every presenter and getVipType() use it without checking it
     * again.
     */
    public MaskLayerPresenterFactory(@NonNull QYVideoView videoView) {
        mQYVideoView = PreconditionUtils.requireNonNull(videoView, "QYVideoView cannot be null");
    }

    /**
     * 生成mask层Presenter
     */
    public IMaskLayerPresenter createPresenter(int type, ViewGroup parentView,
                                               AbsPlayerVipMaskLayer.ILandScapePolicy policy,
                                               @Nullable QYPlayerMaskLayerConfig maskLayerConfig) {
        if (parentView == null) {
            return null;
        }
        // Recorded before the cache lookup, so even a reused presenter makes this parent the one
        // release() clears.
        this.mParentView = parentView;
        IMaskLayerPresenter presenter = mMaskArray.get(type);
        // Cache hit: the existing presenter is moved to the new parent instead of a second one
        // being built. VIP presenters are stored under their sub-keys, not 102, so a 102 request
        // never hits here and always takes the switch below.
        if (presenter != null) {
            presenter.updateParentView(mParentView, null);
            return presenter;
        }
        // Each case builds a layer on parentView, gives it the landscape policy where the layer
        // takes one, wraps it in the type's presenter with the video view, and caches it under the
        // case key.
        switch (type) {
            case 100: {
                if (mMaskArray.get(100) == null) {
                    AbsPlayerMaskLayer<PlayerLoadingContract.IView> playerLoadingLayer = new PlayerLoadingLayer(parentView, maskLayerConfig);
                    playerLoadingLayer.setLandScapePolicy(policy);
                    presenter = new PlayerLoadingPresenter(playerLoadingLayer, mQYVideoView);
                    mMaskArray.put(100, presenter);
                }
                break;
            }
            case 101: {

                if (mMaskArray.get(101) == null) {
                    // Creating the network presenter is delegated to MaskLayerNetworkManager;
                    // whatever it returns is cached under 101 and returned.
                    MaskLayerNetworkManager networkManager = new MaskLayerNetworkManager();
                    presenter = networkManager.getNetworkPresenter(parentView, maskLayerConfig, mQYVideoView, policy);
                    mMaskArray.put(101, presenter);
                }
                break;
            }
            case 102: {

                // Buy info decides which VIP layer/presenter pair is used. Each branch returns
                // from the cache directly instead of reaching the shared return below.
                int vipType = getVipType();
                if (vipType == 2) {
                    // The common VIP presenter is built once; when it is first made, any pending
                    // custom view from addCustomViewOnMaskLayer is attached to it.
                    if (mMaskArray.get(2) == null) {
                        PlayerCommonVipLayer playerCommonVipLayer = new PlayerCommonVipLayer(parentView, policy);
                        AbsPlayerVipMaskContract.IPresenter presenterVip = new PlayerCommonVipPresenter(playerCommonVipLayer,
                                                                                                        mQYVideoView);
                        mMaskArray.put(2, (PlayerCommonVipPresenter)presenterVip);
                        if (mCustomView != null) {
                            presenterVip.addCustomView(mCustomView, mLayoutParams);
                        }
                    }

                    // A null config leaves the stored cast flag as it is; otherwise the flag also
                    // needs the config's isEnableCastIcon(). The result goes to presenters 2 and 4
                    // and is stored for later calls.
                    if (maskLayerConfig == null) {
                        updateCastIconInMask(mCastIconIsShownInVipMask);
                    } else {
                        updateCastIconInMask(mCastIconIsShownInVipMask && maskLayerConfig.isEnableCastIcon());
                    }

                    return mMaskArray.get(2);

                } else if (getVipType() == 6) {

                    // Package variant (sub-key 6), chosen when the buy data has type 2; it gets
                    // any pending custom view but this branch does not touch the cast icon.
                    if (mMaskArray.get(6) == null) {
                        PlayerVipPackageLayer playerVipPackageLayer = new PlayerVipPackageLayer(parentView, policy);
                        AbsPlayerVipMaskContract.IPresenter presenterVipPacker = new PlayerVipPackagePresenter(playerVipPackageLayer,
                                                                                                               mQYVideoView);
                        mMaskArray.put(6,
                                       (PlayerVipPackagePresenter)presenterVipPacker);
                        if (mCustomView != null) {
                            presenterVipPacker.addCustomView(mCustomView, mLayoutParams);
                        }

                    }

                    return mMaskArray.get(6);

                } else if (getVipType() == 4) {

                    // Dianbo variant (sub-key 4, contentCategory 4); like the common mask it also
                    // has its cast icon updated from the flag and config.
                    if (mMaskArray.get(4) == null) {
                        PlayerVipDianboLayer playerVipDianboLayer = new PlayerVipDianboLayer(parentView, policy);
                        AbsPlayerVipMaskContract.IPresenter presenterDBAlbum = new PlayerVipDianboPresenter(playerVipDianboLayer, mQYVideoView);
                        mMaskArray.put(4, (PlayerVipDianboPresenter)presenterDBAlbum);
                        if (mCustomView != null) {
                            presenterDBAlbum.addCustomView(mCustomView, mLayoutParams);
                        }
                    }

                    if (maskLayerConfig == null) {
                        updateCastIconInMask(mCastIconIsShownInVipMask);
                    } else {
                        updateCastIconInMask(mCastIconIsShownInVipMask && maskLayerConfig.isEnableCastIcon());
                    }

                    return mMaskArray.get(4);

                } else if (getVipType() == 3) {

                    // Coupon variant (sub-key 3, contentCategory 3); gets any pending custom view,
                    // no cast-icon update.
                    if (mMaskArray.get(3) == null) {
                        PlayerVipCouponLayer playerVipCouponLayer = new PlayerVipCouponLayer(parentView, policy);
                        PlayerVipCouponPresenter PlayerVipCouponPresenter = new PlayerVipCouponPresenter(playerVipCouponLayer, mQYVideoView);
                        mMaskArray.put(3, PlayerVipCouponPresenter);
                        if (mCustomView != null) {
                            PlayerVipCouponPresenter.addCustomView(mCustomView, mLayoutParams);
                        }
                    }

                    return mMaskArray.get(3);

                } else if (getVipType() == 1) {

                    // Dianbo-all variant (sub-key 1, contentCategory 1); gets any pending custom
                    // view, no cast-icon update.
                    if (mMaskArray.get(1) == null) {
                        PlayerVipDianboAllLayer playerVipDianboAllLayer = new PlayerVipDianboAllLayer(parentView, policy);
                        AbsPlayerVipMaskContract.IPresenter presenterDBAll = new PlayerVipDianboAllPresenter(playerVipDianboAllLayer, mQYVideoView);
                        mMaskArray.put(1,
                                       (PlayerVipDianboAllPresenter)presenterDBAll);
                        if (mCustomView != null) {
                            presenterDBAll.addCustomView(mCustomView, mLayoutParams);
                        }
                    }

                    return mMaskArray.get(1);
                }

                break;
            }
            case 103: {

                // Simple-tip mask; here the policy is set on the layer after the presenter wraps
                // it, while the other cases set it before.
                if (mMaskArray.get(103) == null) {
                    AbsPlayerMaskLayer<PlayerSimpleTipContract.IView> playerSimpleLayer = new PlayerSimpleLayer(parentView);
                    presenter = new PlayerSimpleTipPresenter(playerSimpleLayer, mQYVideoView);
                    playerSimpleLayer.setLandScapePolicy(policy);
                    mMaskArray.put(103, presenter);
                }

                break;

            }
            case 104: {

                if (mMaskArray.get(104) == null) {
                    AbsPlayerMaskLayer<UgcVideoTipLayerContract.IView> ugcVideoTipLayer = new UgcVideoTipLayer(parentView);
                    ugcVideoTipLayer.setLandScapePolicy(policy);
                    presenter = new UgcVideoTipPresenter(ugcVideoTipLayer, mQYVideoView);
                    mMaskArray.put(104, presenter);
                }

                break;
            }
            case 106: {

                if (mMaskArray.get(106) == null) {
                    AbsPlayerMaskLayer<PlayerElteRoContract.IView> elteRoLayer = new PlayerElteRoLayer(parentView);
                    elteRoLayer.setLandScapePolicy(policy);
                    presenter = new PlayerElteRoPresenter(elteRoLayer, mQYVideoView);
                    mMaskArray.put(106, presenter);
                }

                break;
            }
            case 107: {

                if (mMaskArray.get(107) == null) {
                    AbsPlayerMaskLayer<PlayErrorContract.IView> playErrorLayer = new PlayErrorLayer(parentView);
                    playErrorLayer.setLandScapePolicy(policy);
                    presenter = new PlayErrorPresenter(playErrorLayer, mQYVideoView);
                    mMaskArray.put(107, presenter);
                }

                break;
            }
            case 108: {

                if (mMaskArray.get(108) == null) {
                    AbsPlayerMaskLayer<PlayerConcurrentInfoContract.IView> concurrentLayer = new PlayerConcurrentInfoLayer(parentView);
                    concurrentLayer.setLandScapePolicy(policy);
                    presenter = new PlayerConcurrentInfoPresenter(concurrentLayer, mQYVideoView);
                    mMaskArray.put(108, presenter);
                }

                break;
            }
            case 109: {

                if (mMaskArray.get(109) == null) {
                    AbsPlayerMaskLayer<AdBlockInfoContract.IView> playerAdBlockInfoLayer = new AdBlockInfoLayer(parentView);
                    playerAdBlockInfoLayer.setLandScapePolicy(policy);
                    presenter = new AdBlockInfoPresenter(playerAdBlockInfoLayer, mQYVideoView);
                    mMaskArray.put(109, presenter);
                }

                break;

            }
            case 110: {

                if (mMaskArray.get(110) == null) {
                    AbsPlayerMaskLayer<OfflineReplayContract.IView> playerReplayLayer;
                    // The hot-page replay layer is used only when a config is given and reports
                    // isHotPage(); otherwise, including a null config, the offline replay layer is
                    // used. Both share OfflineReplayPresenter.
                    if (maskLayerConfig != null && maskLayerConfig.isHotPage()) {
                        playerReplayLayer = new HotPlayReplayLayer(parentView);
                    } else {
                        playerReplayLayer = new OfflineReplayLayer(parentView);
                    }
                    playerReplayLayer.setLandScapePolicy(policy);
                    presenter = new OfflineReplayPresenter(playerReplayLayer, mQYVideoView);
                    mMaskArray.put(110, presenter);
                }

                break;
            }
            case 111: {
                if (mMaskArray.get(111) == null) {
                    AbsPlayerMaskLayer<PridaViaDownloadContract.IView> downloadLayer = new PridaViaDownloadLayer(parentView);
                    downloadLayer.setLandScapePolicy(policy);
                    presenter = new PridaViaDownloadPresenter(downloadLayer, mQYVideoView);
                    mMaskArray.put(111, presenter);
                }
                break;
            }
            case 113: {
                if (mMaskArray.get(113) == null) {
                    AbsPlayerMaskLayer<PlayerTennisInfoContract.IView> downloadLayer = new PlayerTennisInfoLayer(parentView);
                    downloadLayer.setLandScapePolicy(policy);
                    presenter = new PlayerTennisInfoPresenter(downloadLayer, mQYVideoView);
                    mMaskArray.put(113, presenter);
                }
                break;
            }

            case 114: {
                if (mMaskArray.get(114) == null) {
                    AbsPlayerMaskLayer<PlayerFunBuyInfoContract.IView> downloadLayer = new PlayerFunBuyInfoLayer(parentView);
                    downloadLayer.setLandScapePolicy(policy);
                    presenter = new PlayerFunBuyInforPresenter(downloadLayer, mQYVideoView);
                    mMaskArray.put(114, presenter);
                }
                break;
            }
            case 115: {
                if (mMaskArray.get(115) == null) {
                    AbsPlayerMaskLayer<PlayerSportBuyInfoContract.IView> sportBuyInforLayer = new PlayerSportBuyInfoLayer(parentView);
                    sportBuyInforLayer.setLandScapePolicy(policy);
                    presenter = new PlayerSportBuyInfoPresenter(sportBuyInforLayer, mQYVideoView);
                    mMaskArray.put(115, presenter);
                }
                break;
            }
            case 116: {
                if (mMaskArray.get(116) == null) {
                    // This layer is constructed without a landscape policy, unlike the other fixed
                    // types.
                    QimoAdBlockLayer qimoAdBlockLayer = new QimoAdBlockLayer(parentView);
                    presenter = new QimoAdBlockPresenter(qimoAdBlockLayer, mQYVideoView);
                    mMaskArray.put(116, presenter);
                }
                break;
            }
            case 117: {
                if (mMaskArray.get(117) == null) {
                    AbsPlayerMaskLayer<PlayerUnlockContract.IView> unlockLayer = new PlayerUnlockLayer(parentView);
                    unlockLayer.setLandScapePolicy(policy);
                    presenter = new PlayerUnlockPresenter(unlockLayer, mQYVideoView);
                    mMaskArray.put(117, presenter);
                }
                break;
            }
            // Unknown types build nothing, so presenter is still null and null is returned.
            default: {

                break;
            }
        }

        return presenter;
    }

    /**
     * Lookup only: returns null for a key that has not been created. VIP presenters must be
     * fetched by sub-key (1, 2, 3, 4, 6), not by 102.
     */
    public IMaskLayerPresenter getMaskLayerPresenter(int maskLayerType) {
        if (mMaskArray != null) {
            return mMaskArray.get(maskLayerType);
        }
        return null;
    }

    public void hideMaskLayer() {
        // SparseArray is walked by index 0..size()-1. Keys 101 (network mask) and 108
        // (concurrent-info mask) are left as they are, and every other cached presenter is hidden.
        for (int i = 0; i < mMaskArray.size(); i++) {
            if (mMaskArray.keyAt(i)!= 101
                && mMaskArray.keyAt(i)!= 108) {
                mMaskArray.valueAt(i).hide();
            }
        }
    }

    /**
     * Only 102 (VIP) is handled; other types are ignored.
     */
    public void addCustomViewOnMaskLayer(int maskLayerType, View custom, RelativeLayout.LayoutParams layoutParams) {
        switch (maskLayerType) {
            case 102: {
                // Uses the buy info as it is now to find the VIP presenter. If one exists the view
                // goes straight onto it; if not, the view and params are stored and attached by
                // createPresenter when a VIP presenter is next built. A later call replaces the
                // stored pair.
                IMaskLayerPresenter presenter = mMaskArray.get(getVipType());

                if (presenter != null && presenter instanceof AbsPlayerVipMaskContract.IPresenter) {
                    AbsPlayerVipMaskContract.IPresenter iPresenter = (AbsPlayerVipMaskContract.IPresenter)presenter;
                    iPresenter.addCustomView(custom, layoutParams);
                } else {
                    this.mCustomView = custom;
                    this.mLayoutParams = layoutParams;
                }
                break;
            }
        }
    }

    /**
     * Same cache-or-create pattern as createPresenter, but the caller picks the key and supplies
     * both the content layout and a RelativeLayout parent.
     */
    public IMaskLayerPresenter createCustomPresenter(int maskLayerType, ViewGroup layout,
                                                     RelativeLayout parentLayout,
                                                     @Nullable QYPlayerMaskLayerConfig maskLayerConfig) {
        // Both containers are needed; with either null nothing is looked up or created.
        if (layout == null || parentLayout == null) {
            return null;
        }
        IMaskLayerPresenter presenter = mMaskArray.get(maskLayerType);
        // An existing presenter under this key is returned after being moved to the new
        // containers, even if it is not a custom one.
        if (presenter != null) {
            presenter.updateParentView(layout, parentLayout);
            return presenter;
        }
        // The custom layer is driven by PlayerSportBuyInfoPresenter, the same presenter class used
        // for key 115.
        presenter = new PlayerSportBuyInfoPresenter(
                new CustomMaskLayer(maskLayerConfig, layout, parentLayout),
                mQYVideoView);
        mMaskArray.put(maskLayerType, presenter);
        return presenter;
    }

    /**
     * Passes fullscreen state and the new size to every cached presenter, including the hidden
     * ones and the ones skipped by hideMaskLayer.
     */
    public void onScreenChanged(boolean isFullScreen, int width, int height) {
        for (int i = 0; i < mMaskArray.size(); i++) {
            mMaskArray.valueAt(i).onScreenSizeChanged(isFullScreen, width, height);
        }
    }

    /**
     * 销毁当前mask层Presenter
     */
    public void release() {
        // Each presenter is released before the cache is cleared, so later createPresenter calls
        // build fresh instances.
        for (int i = 0; i < mMaskArray.size(); i++) {
            mMaskArray.valueAt(i).release();
        }
        mMaskArray.clear();
        // mParentView is only set by createPresenter; if that never ran with a non-null parent, no
        // views are removed here.
        if (mParentView != null) {
            mParentView.removeAllViews();
        }
        mCustomView = null;
    }
    
    /**
     * Stores the flag and passes it to the common (2) and Dianbo (4) VIP presenters if they exist.
     * The other VIP variants are not updated here.
     */
    void updateCastIconInMask(boolean isCastIconShown) {
        mCastIconIsShownInVipMask = isCastIconShown;
        // The instanceof check guards the cast: key 2 could also hold a custom presenter placed
        // there by createCustomPresenter.
        IMaskLayerPresenter presenter = mMaskArray.get(2);
        if (presenter != null && presenter instanceof PlayerCommonVipPresenter) {
            ((PlayerCommonVipPresenter)presenter).updateCastIcon(isCastIconShown);
        }
        // Same guard for key 4, which createCustomPresenter could also fill with a presenter of
        // another class.
        presenter = mMaskArray.get(4);
        if (presenter != null && presenter instanceof PlayerVipDianboPresenter) {
            ((PlayerVipDianboPresenter)presenter).updateCastIcon(isCastIconShown);
        }
    }
}
