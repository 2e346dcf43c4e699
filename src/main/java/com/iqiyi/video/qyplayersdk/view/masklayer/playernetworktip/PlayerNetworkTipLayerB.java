/*
 * Builds the "B" style of the mobile-network tip mask: it inflates its own layout, puts an
 * estimated data cost on the play button and, when allowed, shows an audio-only size line.
 * initStlyeView must run before anything else, because every getter and update works on the
 * inflated root or its children. Sizes come from mExpandPresenter, which may be null.
 * showSelectStyleView fills the play text, shows or hides the buy entry by isShowBuyEntry, records
 * the show event and then stops the presenter's size loading.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 引导页B
 */
public class PlayerNetworkTipLayerB extends PlayerNetworkTipBaseLayer {

    private TextView mNetSizeTvB;
    private RelativeLayout mStlyeView;
    private TextView mPlayBuyTv;
    private View mAudioLy;
    private TextView mAudioSizeText;
    private String buyNetDataWordsB = "";

    public PlayerNetworkTipLayerB(@NonNull ViewGroup mLandscapeMaskLayerContainer, QYPlayerMaskLayerConfig maskLayerConfig) {
        super(mLandscapeMaskLayerContainer, maskLayerConfig);
    }

    /**
     * The audio row is visible when there is no mask config or the config enables audio mode, so a
     * null config counts as enabled.
     */
    private void setAudioLyStatus(){
        mAudioLy.setVisibility((mQYPlayerMaskLayerConfig == null || mQYPlayerMaskLayerConfig.isShowAudioMode()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the audio row when the presenter gives no size (or is null) or the network is OFF;
     * otherwise the text becomes the audio label followed by the size in parentheses. It never
     * makes the row visible itself, which is why updateAudioSizeUI applies setAudioLyStatus first.
     */
    private void updateAudioSizeText() {
        String audioSize = "";
        if (mExpandPresenter != null){
            audioSize = mExpandPresenter.getAudioPlayDataSize();
        }
        NetworkStatus curNetwork = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        if (TextUtils.isEmpty(audioSize) || curNetwork == NetworkStatus.OFF) {
            if (mAudioLy != null){
                mAudioLy.setVisibility(View.GONE);
            }
            DebugLog.d("PLAY_SDK", "AudioMode : ", "network tip audio size string is empty! ");
        } else {
            if (mAudioSizeText != null){
                mAudioSizeText.setText(mContext.getString(R.string.player_network_layer_audio_size) + "(" + audioSize + ")");
            }
        }
    }


    @Override
    public View getNotShowBtnView() {
        //B方案没有不再提醒按钮
        return null;
    }

    @Override
    public View getPlayVideoView() {
        return mStlyeView.findViewById(R.id.net_size_layout);
    }

    /**
     * The saved buy text is read again on every call, and only a non-empty value replaces the
     * layout's own text, so the default text stays when nothing is stored.
     */
    @Override
    public View getBuyNetDataView() {
        // default buy net data text
        buyNetDataWordsB = SharedPreferencesFactory.get(QyContext.sAppContext, "player_sdk_buy_net_text", "");
        if (mPlayBuyTv != null && !TextUtils.isEmpty(buyNetDataWordsB)){
            mPlayBuyTv.setText(buyNetDataWordsB);
        }
        return mStlyeView.findViewById(R.id.buy_net_tv_b);
    }

    @Override
    public View getStlyeView() {
        return mStlyeView;
    }

    @Override
    public void initStlyeView() {

        // Inflated with no parent; getStlyeView hands this root to the base layer, and the child
        // lookups below all depend on it.
        mStlyeView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_net_tip_b, null);
        mAudioLy = mStlyeView.findViewById(R.id.audio_ly);
        setAudioLyStatus();
        mPlayBuyTv = mStlyeView.findViewById(R.id.buy_net_tv_b);
        mAudioSizeText = mStlyeView.findViewById(R.id.audio_size);
        mNetSizeTvB = mStlyeView.findViewById(R.id.net_size_tv_b);
    }

    @Override
    public void initView() {
        super.initView();
    }


    /**
     * 默认蜂窝模式
     */
    public void setPlayBtnTextB(String defaultText) {
        // Empty or null input falls back to the default tip string.
        if (TextUtils.isEmpty(defaultText)) {
            defaultText = PlayerGlobalStatus.playerGlobalContext.getResources().getString(R.string.default_net_data_tips);
        }
        // With switchFlag 0 the default text is shown as is. Otherwise albums with ctype 3 keep
        // the default, and other albums show a size (getDataSize(4) in auto-rate mode, else the
        // video play size) followed by the data-size suffix, keeping the default when that size is
        // empty. Any exception, such as a null presenter or album info, also falls back to the
        // default text.
        if (this.switchFlag != 0) {
            try {
                if (mExpandPresenter.getPlayerAlbumInfo().getCtype() == 3) {
                    mNetSizeTvB.setText(defaultText);
                } else {
                    String dataSize;
                    if (PlayerSPUtility.getAutoRateMode()) {
                        dataSize = mExpandPresenter.getDataSize(4);
                    } else {
                        dataSize = mExpandPresenter.getVideoPlayDataSize();
                    }
                    if (!TextUtils.isEmpty(dataSize)) {
                        defaultText = dataSize + PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_tips_net_data_size);
                    }
                    mNetSizeTvB.setText(defaultText);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mNetSizeTvB.setText(defaultText);
            }
        } else {
            mNetSizeTvB.setText(defaultText);
        }
    }

    @Override
    public void showSelectStyleView() {
        // A non-empty default string is passed, so the empty-input fallback in setPlayBtnTextB is
        // not used on this path.
        String defaultText = PlayerGlobalStatus.playerGlobalContext.getResources().getString(R.string.default_net_data_tips);
        setPlayBtnTextB(defaultText);
        String pingbackMsg = "PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now !" + "default not use";
        mPlayBuyTv.setVisibility(isShowBuyEntry() ? View.VISIBLE : View.GONE);
        mobilePlayEventSaveToFile(pingbackMsg);
        if (mExpandPresenter != null) {
            // The presenter's size loading is stopped only after the play text has been filled.
            mExpandPresenter.stopLoad();
        }
    }

    /**
     * When true, the config rule is applied first and the text step then runs, so it can still
     * hide the row when there is no size or no network. When false, the row is always hidden.
     */
    @Override
    public void updateAudioSizeUI(boolean isShow) {
        if (isShow) {
            if (mAudioLy != null){
                setAudioLyStatus();
            }
            updateAudioSizeText();
        }else {
            if (mAudioLy != null){
                mAudioLy.setVisibility(View.GONE);
            }
        }
    }
}
