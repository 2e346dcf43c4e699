/*
 * Base view for the network-tip mask layer, which shows different content when the connection is
 * off, on Wi-Fi or mobile. initView inflates a shared layout and inserts the subclass's style
 * view, play button, buy button and optional "not show" checkbox, which it gets from abstract
 * hooks. show attaches the layout to mParentView and renders for the current network status with
 * statistics on; renderWithData renders without them. Clicks become presenter events, and network
 * and album data are read through mExpandPresenter, which setPresenter must have set before show
 * or render are called. The class also picks the picture-in-picture tip text and appends mobile
 * play events to a file on a background job.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.PlayerVideoViewSizeUtils;
import com.iqiyi.video.qyplayersdk.util.VideoTrafficUtil;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.back.TaldeNexLayerManager;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.AreaMode;

public abstract class PlayerNetworkTipBaseLayer extends AbsPlayerMaskLayer<PlayerNetworkTipContract.IView> implements PlayerNetworkTipContract.IView {
    /**
     * Shared-preferences key for the flag read into switchFlag, with 0 as the default.
     */
    public final static String CELLULAR_DATA_TIP = "cellular_data_tip";

    public PlayerNetworkTipContract.IPresenter mExpandPresenter;
    private AbsPlayerMaskPresenter mPresenter;
    public PlayerDraweView mBgImageView;
    private ViewGroup mNetStyleLayer;
    private View mOffLayer;
    public int switchFlag;
    private TextView mNetworkTips;
    private CheckBox mSwtichBtn;

    private View mPlayVideoView;
    private View mPlayBuyView;

    public PlayerNetworkTipBaseLayer(@NonNull ViewGroup parentView, QYPlayerMaskLayerConfig config) {
        super(parentView, config);
    }

    @Override
    public PlayerNetworkTipContract.IView getIView() {
        return this;
    }

    @Override
    public boolean isShowing() {
        // mIsShowing is set true only when show attaches the layout, and set false by hide.
        return mIsShowing;
    }

    @Override
    public void hide() {
        // Removes the layout only while it is marked as showing, so a second hide, or hide before
        // show, does nothing.
        if (mParentView == null) {
            return;
        }
        if (!mIsShowing) {
            return;
        }
        mParentView.removeView(parentLayout);
        mIsShowing = false;
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
        // mExpandPresenter changes only when the presenter's IPresenter implements the network-tip
        // contract; otherwise it keeps its previous value.
        if (mPresenter != null && mPresenter.getIPresenter() instanceof PlayerNetworkTipContract.IPresenter) {
            mExpandPresenter = (PlayerNetworkTipContract.IPresenter) mPresenter.getIPresenter();
        }
    }

    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }
        // Detaches any earlier copy first, then removes the layout from whatever parent it still
        // has, so the addView below cannot fail on a view that already has a parent.
        hide();
        parentLayout.setTag(R.id.player_mask_layer_view_tag, Integer.valueOf(101));
        if (parentLayout.getParent() != null) {
            ((ViewGroup) parentLayout.getParent()).removeView(parentLayout);
        }
        super.show();
        // Only a successful attach marks the layer as showing. showWithData still runs either way,
        // using the live network status and statistics.
        if (mParentView != null && parentLayout.getParent() == null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
        showWithData(NetWorkTypeUtils.getNetworkStatus(parentLayout.getContext()));
    }

    @Override
    public void updateAudioSizeUI(boolean isAudio) {
        //do nothing
    }

    abstract View getStlyeView();

    abstract View getPlayVideoView();

    abstract View getBuyNetDataView();

    abstract View getNotShowBtnView();

    abstract void showSelectStyleView();

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        // initStlyeView runs before the layout is inflated and before getStlyeView,
        // getPlayVideoView and getBuyNetDataView are called. Those hooks must return non-null
        // views, because each one is added or given a click listener below without a check.
        initStlyeView();

        parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_net_tip_base, null);

        mBgImageView = (PlayerDraweView) parentLayout.findViewById(R.id.back_ground_view);
        mOffLayer = parentLayout.findViewById(R.id.network_off);
        mNetworkTips = (TextView) parentLayout.findViewById(R.id.network_tips);
        mNetStyleLayer = (ViewGroup) parentLayout.findViewById(R.id.style_view);
        mNetStyleLayer.addView(getStlyeView());
        mPlayVideoView = getPlayVideoView();
        mPlayBuyView = getBuyNetDataView();
        PlayerVideoViewSizeUtils.initDefaultHightQualityBackgroundImage(mContext, mBgImageView);

        // Only sets the album's flow background image when setPresenter has already run and the
        // album has one; otherwise the default image set above stays.
        setBackgroudImag();

        mBackImg = (ImageView) parentLayout.findViewById(R.id.player_msg_layer_net_info_back);

        if (mQYPlayerMaskLayerConfig != null && !mQYPlayerMaskLayerConfig.isShowBack()) {
            mBackImg.setVisibility(View.GONE);
        }

        // Consumes every touch, so touches do not reach the views underneath while the tip is
        // shown.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        TextView netWorkRefreshTips = (TextView) parentLayout.findViewById(R.id.network_refresh);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    BackPopupInfo config = TaldeNexLayerManager.getInstance().getBackPopupInfo();
                    // 8: back with the pop layer, 1: plain back
                    if (config != null && config.shouldShow()) {
                        mPresenter.onClickEvent(8);
                    } else {
                        mPresenter.onClickEvent(1);
                    }

                }
            }
        });

        mPlayVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayVideoBtn();
            }
        });

        mPlayBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // The buy view sends event 9 to the presenter.
                    mPresenter.onClickEvent(9);
                }
            }
        });

        netWorkRefreshTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayVideoBtn();
            }
        });

        // The "not show" checkbox is optional. When it is absent, the play click sends no switch
        // state.
        View notShowBtn = getNotShowBtnView();
        if (notShowBtn != null) {
            mSwtichBtn = (CheckBox) notShowBtn;
        }
    }

    /**
     * 初始化style视图类型
     */
    abstract void initStlyeView();

    private void clickPlayVideoBtn() {
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
        // With no network, a toast is shown even if there is no presenter. With a network but no
        // presenter, nothing happens.
        if (mPresenter == null || status == NetworkStatus.OFF) {
            if (status == NetworkStatus.OFF) {
                String noticeTip = mContext.getResources().getString(R.string.dialog_network_off);
                PlayerWidgetHelper.defaultToast(mContext, noticeTip, Toast.LENGTH_SHORT);
                return;
            } else {
                return;
            }
        }
        Bundle bundle = new Bundle();
        if (mSwtichBtn != null) {
            bundle.putBoolean("swtichBtnStatus", mSwtichBtn.isChecked());
        }

        // Event 10 carries the checkbox state under "swtichBtnStatus" when the checkbox exists;
        // otherwise it carries an empty bundle.
        mPresenter.onClickEventWithParam(10, bundle);
    }


    /**
     * 初始化相应的视图数据并展现一系列相应视图
     *
     * @param status
     */

    @Override
    public void renderWithData(NetworkStatus status) {
        showOrUpdateViewWithData(status, false);
    }

    public void showOrUpdateViewWithData(NetworkStatus status, boolean showStatistic) {
        // Dereferences mBgImageView and mExpandPresenter without checks, so initView and
        // setPresenter must both have run first.
        mBgImageView.setBackgroundResource(R.drawable.player_loading_back_bg_portrait);

        switchFlag = SharedPreferencesFactory.get(QyContext.sAppContext, CELLULAR_DATA_TIP, 0);

        // Passes the current landscape flag from the global context's configuration, with zero
        // width and height.
        onScreenSizeChanged(PlayerGlobalStatus.playerGlobalContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 0, 0);

        PlayerAlbumInfo album = mExpandPresenter.getPlayerAlbumInfo();
        if (album != null && !TextUtils.isEmpty(album.getFlowBgImg())) {
            mBgImageView.setImageURI(album.getFlowBgImg());
        }

        String rpage = "";
        String block = "";

        if (mExpandPresenter.getPlayerVideoInfo() != null) {
            rpage = mExpandPresenter.getPlayerVideoInfo().getId();
        }

        // OFF and WIFI both show the off layer with their own tip text and fall through to the
        // statistics call at the end. Mobile returns early after its own statistics, and any other
        // status returns without changing any view.
        if (status == NetworkStatus.OFF) {
            String tips = PlayerGlobalStatus.playerGlobalContext.getResources().getString(R.string.dialog_network_off);
            mNetworkTips.setText(tips);
            showOffLayer();
            block = "pl_network_layer_no";
        } else if (status == NetworkStatus.WIFI) {
            String wifiTips = PlayerGlobalStatus.playerGlobalContext.getResources().getString(R.string.dialog_wifi_support);
            mNetworkTips.setText(wifiTips);
            showOffLayer();
            block = "pl_network_layer_wifi";
        } else if (NetWorkTypeUtils.isMobileNetwork(status)) {
            showNormalStyleLayer();
            PlayerTrafficeTool.deliverUserActionTrafficeStatistics(rpage, "pl_network_layer_mobile");

            // Only show() asks for these pingbacks; renderWithData passes false. The show pingback
            // is sent for landscape or portrait only, never for an undefined orientation.
            if (showStatistic) {
                int orientation = QyContext.sAppContext.getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    QYPlayerSDKPingBackTool.onStatisticNetDataSizeShow(false, true);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    QYPlayerSDKPingBackTool.onStatisticNetDataSizeShow(false, false);
                }

                // When the buy entry is not allowed, the buy view is hidden here, but only on the
                // statistics path. A later renderWithData leaves its visibility as it is.
                if (isShowBuyEntry() && mPlayBuyView != null && mContext != null) {
                    QYPlayerSDKPingBackTool.onLongyuanFlowOrderShow(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, "order_vplay");
                } else {
                    if (mPlayBuyView != null) {
                        mPlayBuyView.setVisibility(View.GONE);
                    }

                }
            }
            showSelectStyleView();
            return;
        } else {
            return;
        }
        // Reached only for OFF or WIFI, with block set to "pl_network_layer_no" or
        // "pl_network_layer_wifi".
        PlayerTrafficeTool.deliverUserActionTrafficeStatistics(rpage, block);
    }

    public boolean isShowBuyEntry() {
        boolean supportLivePlay = VideoTrafficUtil.getInstance().supportLivePlay();
        PlayerAlbumInfo album = mExpandPresenter.getPlayerAlbumInfo();
        // An album with ctype 3 never gets the buy entry when live play is not supported.
        // Otherwise every remaining condition must hold: free mobile data is off, the flow
        // function is open, flow is not force-ignored, the video is not live, and the area mode is
        // not TW.
        if (album != null && album.getCtype() == 3 && !supportLivePlay) {
            return false;
        }
        boolean isFlowAvailableFuntionOpen = VideoTrafficUtil.getInstance().isFlowAvailableFuntionOpen();
        boolean isOpenMobileFreeNetData = VideoTrafficUtil.getInstance().isOpenMobileFreeNetData();
        return !isOpenMobileFreeNetData
                && isFlowAvailableFuntionOpen && !mExpandPresenter.isForceIgnoreFlow()
                && !mExpandPresenter.isLiveVideo()
                && PlayerCommonParameterHelper.getAreaMode() != AreaMode.Mode.TW;
    }

    /**
     * The two layers are exclusive, so exactly one of the off layer and the style layer is visible
     * after either helper runs.
     */
    private void showNormalStyleLayer() {
        mOffLayer.setVisibility(View.GONE);
        mNetStyleLayer.setVisibility(View.VISIBLE);
    }

    private void showOffLayer() {
        mOffLayer.setVisibility(View.VISIBLE);
        mNetStyleLayer.setVisibility(View.GONE);
    }

    public void showWithData(NetworkStatus status) {
        showOrUpdateViewWithData(status, true);
    }

    private void setBackgroudImag() {
        if (mExpandPresenter != null && mExpandPresenter.getPlayerAlbumInfo() != null) {
            PlayerAlbumInfo albumInfo = mExpandPresenter.getPlayerAlbumInfo();
            if (albumInfo != null) {
                if (!TextUtils.isEmpty(albumInfo.getFlowBgImg())) {
                    mBgImageView.setImageURI(albumInfo.getFlowBgImg());
                }
            }
        }
    }

    private int getPipNetWorkTip() {
        // Reads the status again each time it is called. Wi-Fi and mobile get their own tips, and
        // any other status, including OFF, gets the no-network tip.
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        if (status == NetworkStatus.WIFI) {
            return R.string.player_pip_wifi_retry_tips;
        } else if (NetWorkTypeUtils.isMobileNetwork(status)) {
            return R.string.player_pip_mobile_net_tips;
        } else {
            return R.string.player_pip_no_network_tips;
        }
    }

    @Override
    public void renderPipView() {
        super.renderPipView();
        if (pipInfoText != null) {
            pipInfoText.setText(getPipNetWorkTip());
        }
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        if (pipInfoText != null) {
            pipInfoText.setText(getPipNetWorkTip());
        }
    }

    /**
     * 流量播放事件统计
     */
    public void mobilePlayEventSaveToFile(final String info) {

        // The file write runs as a posted job, off the calling thread, and any exception is only
        // printed. Empty or null info still triggers a write, but with an empty string.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, info "play" becomes a line of the form formatted-date, "--",
                    // "play", then a newline.
                    String dateString = new SimpleDateFormat("yyyy-MM-dd:hh:mm:ss").format(new Date());

                    StringBuilder strBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(info)) {
                        strBuilder.append(dateString + "--" + info + "\n");
                    }
                    FileUtils.mobilePlayEventToFile(PlayerGlobalStatus.playerGlobalContext, strBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "mobilePlayEventSaveToFile");
    }
}
