/*
 * Builds the "D" style of the mobile-network tip mask, with a buy-data entry, a tip line and a "do
 * not show again" row whose check box reports each toggle as a pingback. initStlyeView inflates
 * the layout and wires the listeners, and the getters look up children on that root, so it must
 * run before them. showSelectStyleView then sets the buy and tip visibility from isShowBuyEntry,
 * records the show event, stops the presenter's size loading and hides the not-show row in Taiwan
 * mode.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;
import org.velreren.context.mode.ModeContext;

/**
 * 引导页D
 */
public class PlayerNetworkTipLayerDNew extends PlayerNetworkTipBaseLayer {
    private TextView mBuy;
    private TextView mNetworkTip;
    private LinearLayout mStlyeView;
    private View mNotShowNetLayer;
    private CheckBox mSwtichBtn;

    public PlayerNetworkTipLayerDNew(@NonNull ViewGroup mLandscapeMaskLayerContainer, QYPlayerMaskLayerConfig maskLayerConfig) {
        super(mLandscapeMaskLayerContainer, maskLayerConfig);
    }

    @Override
    public View getNotShowBtnView() {
        return mStlyeView.findViewById(R.id.swtich_btn);
    }

    @Override
    public View getPlayVideoView() {
        return mStlyeView.findViewById(R.id.network_play);
    }

    @Override
    public View getBuyNetDataView() {
        return mStlyeView.findViewById(R.id.network_buy);
    }

    @Override
    public View getStlyeView() {
        return mStlyeView;
    }

    @Override
    public void initStlyeView() {
        mStlyeView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_net_tip_d_new, null);
        mBuy = mStlyeView.findViewById(R.id.network_buy);
        mNetworkTip = mStlyeView.findViewById(R.id.network_tip);
        mNotShowNetLayer = mStlyeView.findViewById(R.id.not_show_net_layer);
        mSwtichBtn = mStlyeView.findViewById(R.id.swtich_btn);
        // The not-show row is visible when there is no config or weekly free flow is enabled, so a
        // null config counts as enabled.
        mNotShowNetLayer.setVisibility((mQYPlayerMaskLayerConfig == null || mQYPlayerMaskLayerConfig.isEnableWeeeklyFreeFlow()) ? View.VISIBLE : View.GONE);
        // A tap anywhere on the row flips the check box, which fires the listener below, so row
        // taps and direct box taps each send exactly one pingback.
        mNotShowNetLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwtichBtn.setChecked(!mSwtichBtn.isChecked());
            }
        });
        // This runs only when the checked state actually changes, so setting the same value again
        // sends nothing.
        mSwtichBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // send pingback ,仅在切换时发送
                sendCheckPingback(isChecked);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * For example, a checked box in landscape sends t=20, block lltx, rseat autoplay_week and
     * rpage full_ply; an unchecked box in portrait sends autoplay_not and half_ply, both to the
     * LONGYUAN_ALT URL type.
     */
    public void sendCheckPingback(boolean isChecked) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", "lltx");
        params.put("rseat", isChecked ? "autoplay_week" : "autoplay_not");
        params.put("rpage", ScreenTool.isLandScape(mContext) ? "full_ply" : "half_ply");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void showSelectStyleView() {
        // The buy entry and the tip line are always shown or hidden together.
        if (isShowBuyEntry()) {
            mBuy.setText(R.string.player_network_layer_i_want_net_data);
            mBuy.setVisibility(View.VISIBLE);
            mNetworkTip.setVisibility(View.VISIBLE);
        }else {
            mBuy.setVisibility(View.GONE);
            mNetworkTip.setVisibility(View.GONE);
        }
        String pingbackMsg = "PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now !" + "default not use";
        mobilePlayEventSaveToFile(pingbackMsg);
        if (mExpandPresenter != null) {
            mExpandPresenter.stopLoad();
        }
        // This runs after the config rule applied at init, so Taiwan mode hides the row whatever
        // the config says.
        if (ModeContext.isTaiwanMode()) {
            mNotShowNetLayer.setVisibility(View.GONE);
        }

    }

}
