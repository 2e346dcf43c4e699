/*
 * Presenter for the UGC password mask that ties the layer to the video view. renderWithData reads
 * the current play error from the video view's mask data source and gives it to the layer. When a
 * password is submitted, createUgcVerifyParams hashes it together with a random number and the
 * video id into an auth key, and continuePlay hides the mask and starts playback again from the
 * current player info. A back event, id 1, hides the mask and stops playback before the id is
 * passed to the click listener.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

public class UgcVideoTipPresenter extends AbsPlayerMaskPresenter<UgcVideoTipLayerContract.IPresenter> implements
        UgcVideoTipLayerContract.IPresenter {

    private IMaskLayerEventClickListener mClickListener;
    /**
     * Typed view for the render calls, set in the constructor only when the layer implements the
     * UGC contract.
     */
    private UgcVideoTipLayerContract.IView mExpandView;
    private QYVideoView mQYVideoView;
    private static final String TAG = "UgcVideoTipPresenter";

    @Override
    public void createUgcVerifyParams(String password) {
        if (mQYVideoView == null) {
            return;
        }
        // A signed int written in decimal, so it can be negative, e.g. "-1234".
        String randomNum = "" + new SecureRandom().nextInt();
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return;
        }
        PlayerVideoInfo playerVideoInfo = playerInfo.getVideoInfo();
        if (playerVideoInfo == null) {
            return;
        }
        String tvid = playerVideoInfo.getId();
        String auth = "";
        if (!TextUtils.isEmpty(tvid)) {
            // The auth key is md5(md5(password) + random + tvid) in lowercase hex; with an empty
            // tvid it stays "".
            String str = md5Hash(password) + randomNum + tvid;
            auth = md5Hash(str);
        }
        if (auth == null) return;
        PlayerExtraInfo info = playerInfo.getExtraInfo();
        // The builder starts from the current extra info and sets tm to the random number and
        // authKey to the hash.
        new PlayerExtraInfo.Builder()
                .copyFrom(info)
                .tm(randomNum)
                .authKey(auth)
                .build();
        DebugLog.d(TAG, "random num = ", randomNum, " tvid=", tvid);
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public boolean isEnableImmersive(View popView) {
        // A null view is never immersive; otherwise both the player's function config and the view
        // itself must allow it.
        if (popView == null) {
            return false;
        }
        boolean isEnableImmersive = mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive()
                && ImmersiveCompat.isEnableImmersive(popView);
        return isEnableImmersive;
    }

    /**
     * Returns "" for empty or null input. It also returns "" when MD5 or UTF-8 is unavailable,
     * since a null digest skips the loop.
     */
    private String md5Hash(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md = null;
        byte[] byteData = null;
        try {
            md = MessageDigest.getInstance("MD5");
            String charset = "utf-8";
            md.update(str.getBytes(charset));
            byteData = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; byteData != null && i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading zero:
            // byte 0x0a gives 266, "10a", then "0a", and byte -1 gives 511, "1ff", then "ff". A
            // 16-byte digest yields 32 characters.
            hexString.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        String hash = hexString.toString().toLowerCase();
        DebugLog.d(TAG , "md5 hash length = " , hash.length());
        return hash;
    }

    @Override
    public void continuePlay() {
        if(mQYVideoView == null || mQYVideoView.getNullablePlayerInfo() == null){
            return;
        }
        // The mask is hidden before the new play request is made.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        PlayData.Builder playData = new PlayData.Builder();
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        // Play address and its type fall back to "" and 0 when there is no extra info.
        playData.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                .tvId(PlayerInfoUtils.getTvId(playerInfo))
                .ctype(playerInfo.getAlbumInfo().getCtype())
                .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                .playerStatistics(playerInfo.getStatistics());
        mQYVideoView.doPlay(playData.build());
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void onScreenSizeChanged(boolean isLandscape, int pw, int ph) {

    }

    @Override
    public void renderWithData() {
        if (mQYVideoView == null) {
            return;
        }
        IMaskLayerDataSource dataSource = mQYVideoView.getMaskLayerDataSource();
        if (dataSource == null) {
            return;
        }
        if (mExpandView != null) {
            // Old-format error data takes priority. V2 data is used only when the old data is
            // null, and is first wrapped in a new PlayerErrorV2.
            if (dataSource.getPlayerErrorData() != null) {
                mExpandView.renderWithData(dataSource.getPlayerErrorData());
            } else if (dataSource.getPlayerErrorV2Data() != null) {
                mExpandView.renderWithDataV2(new org.teldetix.video.data.PlayerErrorV2(dataSource.getPlayerErrorV2Data()));
            }
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public UgcVideoTipLayerContract.IPresenter getIPresenter() {
        return this;
    }

    public UgcVideoTipPresenter(AbsPlayerMaskLayer ugcTipView, QYVideoView qyVideoView) {
        maskLayer = PreconditionUtils.requireNonNull(ugcTipView, "UgcTipView cannot be null");
        mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView canonot be null");
        // Registering before reading getIView lets the layer's setPresenter pick up this
        // presenter's typed interface.
        maskLayer.setPresenter(this);
        if (maskLayer.getIView() instanceof UgcVideoTipLayerContract.IView) {
            mExpandView = (UgcVideoTipLayerContract.IView) maskLayer.getIView();
        }
    }

    @Override
    public void onClickEvent(int eventId) {
        // 1: back button clicked
        if (eventId == 1) {
            maskLayer.hide();
            mQYVideoView.stopPlayback(true);
        }
        // Every id, including 1, reaches the listener, so setClickListener must have run first.
        mClickListener.onClickEvent(eventId);
    }


    @Override
    public void release() {
        // Hides a visible layer; the listener is dropped but the video view reference is kept.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        mClickListener = null;
    }
}
