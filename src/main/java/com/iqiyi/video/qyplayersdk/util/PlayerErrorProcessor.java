/*
 * Turns player error callbacks into either a VIP-layer handoff or a described error for the
 * caller. Both callbacks read a code from the error, ask PlayErrorJumpUtils for a jump type, and
 * take one of two branches. For type 1, or type 2 with code "3-3-Q00508", they stop and release
 * the core, run onSolveViaCompletion on the player (at once or after a VPlay request), and return
 * null. Otherwise they stop the core only for flow errors, fill the description from
 * PlayErrorMessageMgr, and return the same error instance. Both return null when the player has no
 * PlayerInfo.
 */
package com.iqiyi.video.qyplayersdk.util;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayer;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaModuleManager;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class PlayerErrorProcessor
{
    private static final String TAG = "PlayerErrorProcessor";
    /**
     * Player that every handler stops, releases and notifies; it is set once in the constructor.
     */
    private QYMediaPlayer mQYMediaPlayer;

    private static final int LIVE = 3;

    public PlayerErrorProcessor(QYMediaPlayer mQYMediaPlayer)
    {
        this.mQYMediaPlayer = mQYMediaPlayer;
    }

    /**
     * Looks up the user-facing message for a v2 code from the PlayErrorMessageMgr singleton.
     */
    private String getDesc(String v2Code)
    {
        return PlayErrorMessageMgr.getInstance().getErrorMsgByV2ErrCode(v2Code);
    }

    /**
     * The core is stopped and released first, so playback halts even when the method returns
     * early. On that early return, onSolveViaCompletion is never called.
     */
    private void onVipLayerShow(PlayerInfo playerInfo)
    {
        mQYMediaPlayer.stopPlayback();
        mQYMediaPlayer.releasePlayerCore();

        if (playerInfo == null || playerInfo.getAlbumInfo() == null
                || playerInfo.getVideoInfo() == null) {
            return;
        }

        String aId = playerInfo.getAlbumInfo().getId();
        String vId = playerInfo.getVideoInfo().getId();

        
        // The VPlay request is made only when the album cid is -1. onSolveViaCompletion then runs
        // from either callback, so it fires on success and on failure, but only once the request
        // answers.
        if (playerInfo.getAlbumInfo().getCid() == -1) 
        {
            IVPlay vPlayImpl = new VPlayHelper(1);
            vPlayImpl.requestVPlay(PlayerGlobalStatus.playerGlobalContext, new VPlayParam.Builder().albumId(aId).tvId(vId)
                    .contentType("1,2,3").needCommonParam(true)
                    .passportAdapter(PlayerPassportUtils.getPassportAdapter()).build(),
                    new IVPlay.IVPlayCallback() {
                        @Override
                        public void onSuccess(VPlayResponse res) {
                            mQYMediaPlayer.onSolveViaCompletion();
                        }

                        @Override
                        public void onFail(int code, Object o) {
                            mQYMediaPlayer.onSolveViaCompletion();
                        }
                    });
        } else 
        {
            mQYMediaPlayer.onSolveViaCompletion();
        }
    }

    /**
     * Does the same stop and release as the VIP path, then sets the flow network state in
     * PridaViaModuleManager.
     */
    private void onWoFLowError()
    {
        mQYMediaPlayer.stopPlayback();
        mQYMediaPlayer.releasePlayerCore();
        PridaViaModuleManager.getInstance().setFlowNetworkState(true);
    }

    /**
     * Returns null when no PlayerInfo exists or the VIP branch runs; otherwise returns the passed
     * error with its description filled in.
     */
    public PlayerError onErrorCallback(PlayerError error) {
        PlayerInfo playerInfo = mQYMediaPlayer.getNullablePlayerInfo();
        if (playerInfo == null) {
            return null;
        }

        String v2Code = error.getV2ErrorCode();
        int jumpType = PlayErrorJumpUtils.getJumpType(v2Code);
        DebugLog.i(TAG, "onErrorCallback. error: ", error, " jumpType is ", jumpType, "");

        // Example: jumpType 2 with code "3-3-Q00508" takes the VIP branch, while jumpType 2 with
        // any other code falls through to the description branch.
        if (jumpType == 1 || (
            jumpType == 2
                && StringUtils.equals(v2Code, "3-3-Q00508"))
        ) {
            onVipLayerShow(playerInfo);
        } else {
            if (PlayErrorMessageMgr.isWoFlowError(v2Code))
            {
                onWoFLowError();
            }
            // The description is set on every non-VIP path, including flow errors that have just
            // stopped the core.
            error.setDesc(getDesc(v2Code));
            return error;
        }

        return null;
    }

    /**
     * Same flow as onErrorCallback, but it keys on the virtual error code of the V2 error object.
     */
    public PlayerErrorV2 onErrorV2Callback(PlayerErrorV2 error) {
        PlayerInfo playerInfo = mQYMediaPlayer.getNullablePlayerInfo();
        if (playerInfo == null) {
            return null;
        }

        String v2Code = error.getVirtualErrorCode();
        int jumpType = PlayErrorJumpUtils.getJumpType(v2Code);
        DebugLog.i(TAG, "onErrorV2Callback. error: ", error, " jumpType is ", jumpType, "");

        if (jumpType == 1 || (
            jumpType == 2
                && StringUtils.equals(v2Code, "3-3-Q00508"))
        ) {
            onVipLayerShow(playerInfo);
        }else {
            if (PlayErrorMessageMgr.isWoFlowError(v2Code))
            {
                onWoFLowError();
            }
            error.setDesc(getDesc(v2Code));
            return error;
        }
        
        return null;
    }
    
}
