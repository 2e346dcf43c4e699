/*
 * Drives the paid-content flow for one QYVideoView. Error callbacks and trial-end events decide
 * whether a purchase prompt is needed. A buy-info request then goes either to the regular
 * content-buy task or to the cloud-ticket task, and the result is cached in mBuyInfo and handed to
 * the IContentBuyListener through showBuyInfo. Once mBuyInfo is cached, later triggers except
 * requestShowVipLayer show it directly until clearBuyInfo or release drops it. A shared mCanceled
 * flag, reset whenever a request starts and set by cancelRequest or release, makes handlers ignore
 * in-flight responses. A separate request fetches VipMultipleData, with built-in fallback data for
 * position 2.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;

import contentbuy.BizController;

import tkcloud.TkCloudContentBuyTask;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.teldetix.video.playernetwork.httprequest.impl.VipMultipleInterceptTask;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.context.QyContext;

import playback2.VPlayInterceptorBase;
import buyinterceptor.NextTkCloudTrailerFetcher;

import app.player2.PlayerError2;

import app.playerlog.PlayerLogger;

import app.player.bridge.DlanHelper;

import privacy2.PrivacyApi;

import passport.VipStatus;

import devicepolicy.DeviceUtils;

import model.VipMultipleData;
import model.VipButtonInfo;
import vip.VipTipInfo;

/**
 * 购买相关
 */
public class BuyBizController implements BizController {
    private final static String TAG = "ContentBuyController";
    /**
     * Supplies player info, the movie entity, the listener and stopPlayback; it is set once in the
     * constructor and dereferenced without a null check in most paths.
     */
    private QYVideoView mQYVideoView;
    /**
     * Last regular content-buy task, kept so the next request can cancel it through
     * PlayerRequestManager before sending another.
     */
    private IfaceGetContentBuyTask mRequestContentBuyTask;
    /**
     * Cached buy info from the last response, or a failure placeholder; while non-null, the
     * trigger methods show it instead of requesting again.
     */
    private BuyInfo mBuyInfo;
    /**
     * Filled lazily from the view while null, unless set through setContentBuyListener.
     */
    private IContentBuyListener mContentBuyListener;
    private VPlayInterceptorBase mContentBuyInterceptor;
    /**
     * Shared by both request paths: set to false when a request is sent, set to true by
     * cancelRequest and release, and checked in every content-buy response handler before any
     * state is touched.
     */
    private boolean mCanceled;
    private NextTkCloudTrailerFetcher mNextTkCloudTrailerFetcher;
    /**
     * Last cloud-ticket task; its own success handler also reads it to parse the response.
     */
    private TkCloudContentBuyTask mRequestTkCloudContentBuyTask;
    /**
     * Latest result of requestVipMultiInterceptData, tagged with the requesting position, or null
     * after a failure that had no fallback.
     */
    private VipMultipleData vipMultipleData;

    public BuyBizController(QYVideoView videoView) {
        mQYVideoView = videoView;
    }

    /**
     * Returns true and starts the purchase path only for jump type 1, for jump type 2 with the
     * listed code, or for jump type 6 when isErrorV2 is false. For example, jump type 6 with
     * isErrorV2 true returns false and leaves the error to other handlers. Missing player info
     * also returns false.
     */
    @Override
    public boolean onErrorCallback(PlayerError error, boolean isErrorV2) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }

        String errorCode = error.getV2ErrorCode();
        int jumpType = PlayErrorJumpUtils.getJumpType(errorCode);
        PlayerLogger.traceArgs(TAG, "onErrorCallback. error: ", error, " jumpType is ", jumpType, "");
        boolean isJump = jumpType == 1;
        boolean isJumpDeny = jumpType == 2
            && StringUtils2.contains(errorCode, "3-3-Q00508");

        boolean jumpCloudTicket = jumpType == 6;
        if (!isJump && !isJumpDeny) {
            if (!jumpCloudTicket || isErrorV2) {
                return false;
            }
        }
        // 显示vip buy layer
        onVipLayerShow(playerInfo, errorCode);
        return true;
    }

    /**
     * Makes the same decision as onErrorCallback, but reads the code from the v2 error and checks
     * two extra branches first.
     */
    @Override
    public boolean onErrorV2Callback(PlayerError2 error, boolean isErrorV2) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        String errorCode = error.toCodeString();
        int jumpType = PlayErrorJumpUtils.getJumpType(errorCode);
        PlayerLogger.traceArgs(TAG, "onErrorV2Callback. error: ", error, " jumpType is ", jumpType, "");
        boolean isJump = jumpType == 1;
        boolean isJumpDeny = jumpType == 2
            && StringUtils2.contains(errorCode, "3-3-Q00508");
        boolean jumpCloudTicket = jumpType == 6;

        // In mini mode this code shows layer 33 and returns true only when a listener exists;
        // without a listener, evaluation falls through to the jump-type checks.
        if (PrivacyApi.isMiniMode(QyContext.getAppContext()) && TextUtils.equals(errorCode, "3-3-Q00505")) {
            if (null != mContentBuyListener) {
                mContentBuyListener.showOrHideLayer(33, true);
                return true;
            }
        }
        if (isJump || isJumpDeny || (jumpCloudTicket && !isErrorV2)) {
            // A type-1 jump whose movie entity has uvt 55 shows layer 37 on non-limited devices
            // instead of the buy layer; every other qualifying case goes to onVipLayerShow.
            if (isJump && mQYVideoView.getMovieJsonEntity() != null && mQYVideoView.getMovieJsonEntity().getUvt() == 55
                    && mContentBuyListener != null && !DeviceUtils.isLimitedDevice()) {
                mContentBuyListener.showOrHideLayer(37, true);
            } else {
                // 显示vip buy layer
                onVipLayerShow(playerInfo, errorCode);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses how to fetch and show buy info once an error qualifies; it does nothing when album
     * or video info is missing. Jump type 6 goes to the unlock path, album cid -1 first runs a
     * VPlay request for the current player info, and all other cases end trial watching at once.
     */
    private void onVipLayerShow(PlayerInfo playerInfo, String code) {
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getVideoInfo() == null) {
            return;
        }

        mQYVideoView.getContentBuyInterceptor();
        if (PlayErrorJumpUtils.getJumpType(code) == 6) {
            onUnlockErrorCallback();
        } else if (playerInfo.getAlbumInfo().getCid() == -1) {
            IVPlay vp = new VPlayHelper(1);
            VPlayParam vPlayParam = PlayerInfoUtils.constructVPlayParam(playerInfo, "1,2,3", VipStatus.getPassportAdapter());
            Context context = PlayerGlobalStatus.playerGlobalContext;
            // The VPlay response is not read: success and failure both end trial watching and stop
            // playback, so these steps simply wait until the request completes.
            IVPlay.IVPlayCallback iVPlayCallback = new IVPlay.IVPlayCallback() {
                @Override
                public void onSuccess(VPlayResponse response) {
                    onTrialWatchingEnd();
                    mQYVideoView.stopPlayback(true);
                }

                @Override
                public void onFail(int i, Object response) {
                    onTrialWatchingEnd();
                    mQYVideoView.stopPlayback(true);
                }
            };
            mQYVideoView.getVPlayInterceptor();
            vp.requestVPlay(context, vPlayParam, iVPlayCallback, null, mQYVideoView.getInstanceId());
        } else {
            // This branch and the VPlay callbacks stop playback with true, while a successful
            // regular buy-info response later stops it with false.
            onTrialWatchingEnd();
            mQYVideoView.stopPlayback(true);
        }
    }

    /**
     * 提供给QimoUnlockLayer 用于请求试看结束购买弹层的数据
     */
    public void onQimoUnlockLayerShow(String mTvId) {
        PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; onQimoUnlockLayerShow is called, tvid = ", mTvId);
        // An empty or "0" tvid is replaced by the current player's tvid, and that id is passed as
        // both the album id and the tv id of the request. With cached buy info, no request is
        // made.
        if (mBuyInfo == null) {
            if (TextUtils.isEmpty(mTvId) || mTvId.equals("0")) {
                mTvId = PlayerInfoUtils.getTvId(mQYVideoView.getNullablePlayerInfo());
            }
            requestBuyInfoWithVideoId(mContentBuyCallback, mTvId, mTvId, getHasNextTkCloudTrailer());
        } else {
            showBuyInfo();
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; onTrialWatchingEnd is called.");
        if (mBuyInfo == null) {
            requestBuyInfo(mContentBuyCallback);
        } else {
            showBuyInfo();
        }
    }

    /**
     * Does nothing in DLAN mode 0. Otherwise it shows cached buy info, or requests it with the
     * player's tvid used as both album id and tv id.
     */
    public void onUnlockErrorCallback() {
        if (DlanHelper.isDlanMode(0)) {
            PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, " onUnlockErrorCallback. isDlanMode");
            return;
        }
        if (mBuyInfo == null) {
            // mBuyInfo为空时，主动请求购买信息
            String tvid = PlayerInfoUtils.getTvId(mQYVideoView.getNullablePlayerInfo());
            requestBuyInfoWithVideoId(mContentBuyCallback, tvid, tvid, getHasNextTkCloudTrailer());
        } else {
            showBuyInfo();
        }
    }

    /**
     * Unlike the other triggers, this always sends a request, even with cached buy info. Without
     * album or video info it falls back to requestBuyInfo. Otherwise it cancels both pending tasks
     * and uses the regular path when the cloud ticket type is -1, and the cloud-ticket path with
     * the tvid for any other value.
     */
    public void requestShowVipLayer(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getVideoInfo() == null) {
            requestBuyInfo(mContentBuyCallback);
            return;
        }
        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }
        if (mRequestTkCloudContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestTkCloudContentBuyTask);
        }
        int cid = PlayerInfoUtils.getCid(playerInfo);
        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        String tvId = PlayerInfoUtils.getTvId(playerInfo);
        if (playerInfo.getVideoInfo().getCloudTicketType() == -1) {
            performVideoRequestContentBuy(albumId, mContentBuyCallback, cid, tvId);
            return;
        }
        performCloudTicketRequestContentBuy(mContentBuyCallback, tvId, getHasNextTkCloudTrailer());
    }

    /**
     * Default callback for every trigger in this class. Both outcomes call showBuyInfo, which
     * reads mBuyInfo as the response handlers left it rather than the argument passed here.
     */
    private IPlayerRequestCallBack<VipTipInfo> mContentBuyCallback = new IPlayerRequestCallBack<VipTipInfo>() {
        @Override
        public void onSuccess(int what, VipTipInfo response) {
            showBuyInfo();
        }

        @Override
        public void onFail(int what, Object response) {
            showBuyInfo();
        }
    };

    /**
     * 请求购买信息
     *
     */
    @Override
    public void requestBuyInfo(IPlayerRequestCallBack<VipTipInfo> callback) {
        // Passes null as the tv id, so performRequestContentBuy substitutes the video info id when
        // player info has one.
        requestBuyInfoWithVideoId(callback, getBuyVideoId(), null, getHasNextTkCloudTrailer());
    }

    /**
     * Shared entry for all triggers except requestShowVipLayer. It cancels whichever tasks are
     * pending before starting a new one, then forwards the album cid, or -1 when player or album
     * info is missing. In this class the channelId argument always comes from
     * getHasNextTkCloudTrailer, so it is 0.
     */
    private void requestBuyInfoWithVideoId(IPlayerRequestCallBack<VipTipInfo> callback, String mAlbumId, String mTvId, int channelId) {
        if (mQYVideoView == null) {
            PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }

        mQYVideoView.getContentBuyInterceptor();
        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }

        if (mRequestTkCloudContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestTkCloudContentBuyTask);
        }

        performRequestContentBuy(mAlbumId, mTvId, callback, (mQYVideoView != null
            && mQYVideoView.getNullablePlayerInfo() != null
            && mQYVideoView.getNullablePlayerInfo().getAlbumInfo() != null) ?
            mQYVideoView.getNullablePlayerInfo().getAlbumInfo().getCid() : -1,
            channelId);
    }

    /**
     * A null, empty or "0" tv id is first replaced by the video info id. The cloud-ticket request
     * is chosen when the video info marks a cloud-ticket film or the movie entity's cloudTicket
     * differs from its default -1; for example, cloudTicket 0 counts as a cloud ticket.
     */
    private void performRequestContentBuy(String requestAlbumId, String requestMTvId, IPlayerRequestCallBack<VipTipInfo> callback, int cid, int channelId) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo != null && (TextUtils.isEmpty(requestMTvId) || "0".equals(requestMTvId))
                && playerInfo.getVideoInfo() != null) {
            requestMTvId = playerInfo.getVideoInfo().getId();
        }

        // The official cloud id is preferred for the cloud request; when it is empty, the resolved
        // tv id is used instead.
        String tkCloudTvId = PlayerInfoUtils.getCldOfficialId(playerInfo);

        boolean isCloudTicket = playerInfo != null && playerInfo.getVideoInfo() != null
            && playerInfo.getVideoInfo().isCloudTicketFilm();

        // movieJsonEntity cloudTicket 默认为 -1
        MovieJsonEntity movieJsonEntity = mQYVideoView.getMovieJsonEntity();
        boolean cloudTicket = movieJsonEntity != null && movieJsonEntity.getCloudTicket() != -1;

        boolean requestTk = isCloudTicket || cloudTicket;
        if (!requestTk) {
            performVideoRequestContentBuy(requestAlbumId, callback, cid, requestMTvId);
        } else {
            performCloudTicketRequestContentBuy(callback, TextUtils.isEmpty(tkCloudTvId) ? requestMTvId : tkCloudTvId, channelId);
        }
    }

    /**
     * 云票的
     */
    private void performCloudTicketRequestContentBuy(final IPlayerRequestCallBack<VipTipInfo> callback,
                                                     String cloudTvId,
                                                     int channelId) {
        // A fresh task is created per request, with 3 retries and a timeout value of 10000.
        // mCanceled is reset so that this request's responses are delivered.
        mRequestTkCloudContentBuyTask = new TkCloudContentBuyTask();
        mRequestTkCloudContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext,
            mRequestTkCloudContentBuyTask, new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int responseCode, Object response) {
                // Nothing happens without a callback, including storing the result. A null or
                // empty response is reported as a failure; any other response is converted to a
                // string and parsed into mBuyInfo before the callback runs.
                if (!mCanceled && callback != null) {
                    if (mRequestTkCloudContentBuyTask != null
                        && response != null
                        && !"".equals(response)) {
                        PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request TkCloud content buy success.");
                        mBuyInfo = mRequestTkCloudContentBuyTask.parseBuyInfo("" + response);
                        callback.onSuccess(responseCode, mBuyInfo);
                    } else {
                        callback.onFail(responseCode, response);
                    }
                }
            }

            @Override
            public void onFail(int responseCode, Object response) {
                // Unlike the regular path, a failure here leaves mBuyInfo unchanged.
                if (!mCanceled) {
                    PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request TkCloud content buy fail. reason =", responseCode);
                    if (callback != null) {
                        callback.onFail(responseCode, response);
                    }
                }
            }
        }, cloudTvId, channelId);
    }

    /**
     * 正常的视频接口
     */
    private void performVideoRequestContentBuy(String mAlbumId,
                                               final IPlayerRequestCallBack<VipTipInfo> callback, final int cid, String requestMTvId) {
        // Takes the listener from the view when needed so its extension parameters travel with the
        // request; without a listener, the task gets null parameters.
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }
        HashMap params = null;
        if (mContentBuyListener != null) {
            params = mContentBuyListener.getContentBuyExtendParameter();
        }

        mRequestContentBuyTask = new IfaceGetContentBuyTask(params);
        // The task receives the album cid, or -1 when unknown, as its channel id, and sendRequest
        // receives the same cid again.
        mRequestContentBuyTask.setChannleId(cid);
        mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;
        System.currentTimeMillis();
        IPlayerRequestCallBack requestCallback = new IPlayerRequestCallBack() {

            @Override
            public void onSuccess(int responseCode, Object response) {
                if (!mCanceled) {
                    // A non-empty string response updates mBuyInfo through the task and notifies
                    // the callback, then playback is stopped with false.
                    if (mRequestContentBuyTask != null && response != null && !TextUtils.isEmpty((String) response)) {
                        PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy success.");
                        mBuyInfo = mRequestContentBuyTask.updateBuyInfo(response);
                        if (callback != null) {
                            callback.onSuccess(responseCode, mBuyInfo);
                        }

                        if (mQYVideoView != null) {
                            mQYVideoView.stopPlayback(false);
                        }

                    }
                }
            }

            @Override
            public void onFail(int responseCode, Object response) {
                // A failure caches a placeholder BuyInfo whose networkError holds the response
                // code as text; for example, code 404 gives "404". Later triggers show this
                // placeholder instead of requesting again until clearBuyInfo.
                if (!mCanceled) {
                    BuyInfo buyInfo = new BuyInfo();
                    buyInfo.networkError = "" + responseCode;
                    mBuyInfo = buyInfo;
                    PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy fail. reason =", responseCode);
                    if (callback != null) {
                        callback.onFail(responseCode, response);
                    }
                }
            }
        };
        if (mQYVideoView == null) {
            PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mQYVideoView = null.");
            return;
        }
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestContentBuyTask, requestCallback, mAlbumId, requestMTvId, cid);
    }

    /**
     * returns the id used to request buy info. If current video is an UGC or PPC, returns its tvid, else returns its
     * albumid
     *
     * @return videoTvId
     */
    private String getBuyVideoId() {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        String livetype = PlayerInfoUtils.getLiveType(playerInfo);

        // The live type is matched as an exact string; any other value, including none, selects
        // the album id.
        if ("UGC_TYPE".equals(livetype)
            || "PPC_TYPE".equals(livetype)) {
            return PlayerInfoUtils.getTvId(playerInfo);
        } else {
            return PlayerInfoUtils.getAlbumId(playerInfo);
        }
    }

    @Override
    public BuyInfo getBuyInfo() {
        return mBuyInfo;
    }

    /**
     * Seeds the cache, so the next trigger other than requestShowVipLayer shows this info without
     * a request.
     */
    public void setBuyInfo(BuyInfo buyInfo) {
        mBuyInfo = buyInfo;
    }

    /**
     * 展示弹出工作
     */
    private void showBuyInfo() {
        // Returns without showing anything when no listener or no player info is available, so a
        // response that arrives after either is gone is dropped.
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }

        if (mContentBuyListener == null) {
            PlayerLogger.traceArgs("PLAY_SDK_CONTENT_BUY", TAG, "; mContentBuyListener is null.");
            return;
        }
        // The type of the first BuyData decides the branch, and is -1 when there is none; type 2
        // always leads to showVipTip, even when the live episode has not begun.
        int buyInfoType = -1;
        if (mBuyInfo != null && mBuyInfo.mBuyDataList != null && !mBuyInfo.mBuyDataList.isEmpty()) {
            BuyData buyData = mBuyInfo.mBuyDataList.get(0);
            buyInfoType = buyData.type;
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return;
        }
        EPGLiveData liveData = playerInfo.getEPGLiveData();
        if (buyInfoType != 2
            && liveData != null
            && "eposideNotBegin".equals(liveData.getFailType())) {
            // A live episode reported as not begun shows the listener's state 4 instead of the buy
            // tip.
            mContentBuyListener.showElteRo(4);
        } else {
            // mBuyInfo may be null here, for example after a cloud-ticket failure with nothing
            // cached.
            mContentBuyListener.showVipTip(mBuyInfo);
        }
    }

    /**
     * 取消购买信息请求
     */
    public void cancelRequest() {
        // Only sets the flag. The network tasks keep running, and their handlers drop the results
        // until a new request resets mCanceled.
        mCanceled = true;
    }

    /***
     * 清空缓存的mBuyInfo
     */
    @Override
    public void clearBuyInfo() {
        mBuyInfo = null;
    }

    @Override
    public void setContentBuyInterceptor(VPlayInterceptorBase contentBuyInterceptor) {
    }

    public void setNextTkCloudTrailerFetcher(NextTkCloudTrailerFetcher nextTkCloudTrailerFetcher) {
    }

    /**
     * Returns 0, so every cloud-ticket request from this class carries channel id 0.
     */
    private int getHasNextTkCloudTrailer() {
        return 0;
    }

    /**
     * 重置BizController的内部状态
     *
     * @see #clearBuyInfo()
     */

    @Override
    public void release() {
        // After release, responses already in flight are dropped, and the next trigger must
        // request again.
        clearBuyInfo();
        mCanceled = true;
    }

    @Override
    public void setContentBuyListener(IContentBuyListener listener) {
        // A non-null listener set here is used as is, because the view's listener is only fetched
        // while this field is null.
        mContentBuyListener = listener;
    }

    public VipMultipleData getVipMultipleData() {
        return vipMultipleData;
    }

    /**
     * Overwrites whatever the last intercept request stored, including its position tag.
     */
    public void setVipMultipleData(VipMultipleData vipMultipleData) {
        this.vipMultipleData = vipMultipleData;
    }

    /**
     * Sends the intercept request with the arguments packed in this order for the task, and parses
     * the reply with VipMultipleDataParser. A non-null result is stored in vipMultipleData and
     * tagged with position before the callback runs.
     */
    public void requestVipMultiInterceptData(Context context, final int position, String videoType, String videoId, String albumId, String crid, String channelId, String mvId, String crKey, final IPlayerRequestCallBack<VipMultipleData> callback) {
        DebugLog.i("viptagplayer", "BuyBizController.requestVipMultiInterceptData");
        PlayerRequestManager.sendRequest(context, new VipMultipleInterceptTask(), new IPlayerRequestCallBack<VipMultipleData>() {

                @Override
                public void onSuccess(int requestCode, VipMultipleData vipMultipleData) {
                    if (vipMultipleData != null) {
                        BuyBizController.this.vipMultipleData = vipMultipleData;
                        BuyBizController.this.vipMultipleData.position = position;
                        if (callback != null) {
                            callback.onSuccess(requestCode, vipMultipleData);
                        }
                    } else {
                        // Routes a null parsed result through onFail, so it gets the same fallback
                        // as a network failure.
                        onFail(requestCode, null);
                    }
                }

                @Override
                public void onFail(int requestCode, Object o) {
                    // On failure, position 2 falls back to built-in data and is still reported as
                    // success; any other position clears vipMultipleData and reports failure.
                    VipMultipleData defaultData = getDefaultData(position);
                    if (null != defaultData) {
                        BuyBizController.this.vipMultipleData = defaultData;
                        BuyBizController.this.vipMultipleData.position = position;
                        if (callback != null) {
                            callback.onSuccess(requestCode, defaultData);
                        }
                    } else {
                        BuyBizController.this.vipMultipleData = null;
                        if (callback != null) {
                            callback.onFail(requestCode, null);
                        }
                    }

                }
            }, new VipMultipleInterceptTask.VipMultipleDataParser(),
            new Object[]{position, videoType, videoId, albumId, crid, channelId, mvId, crKey});
    }

    /**
     * Builds fallback data only for position 2: type 3, a fixed message, and two buttons with
     * action ids 12 and 16 that share one code value. Every other position returns null.
     */
    private VipMultipleData getDefaultData(int position) {
        if (position == 2) {
            VipMultipleData vipMultipleData = new VipMultipleData();
            vipMultipleData.title = "检测到您的账号当前正在播放的设备达到上限，可进行设备管理或切换账号继续观看";
            vipMultipleData.type = 3;

            VipButtonInfo vipMultipleButton1 = new VipButtonInfo();
            vipMultipleData.firstButton = vipMultipleButton1;
            vipMultipleButton1.text = "设备管理";
            vipMultipleButton1.actionId = "12";
            vipMultipleButton1.code = "a8b1fd37da2cd952";

            VipButtonInfo vipMultipleButton2 = new VipButtonInfo();
            vipMultipleData.secondButton = vipMultipleButton2;
            vipMultipleButton2.text = "登录新账号";
            vipMultipleButton2.actionId = "16";
            vipMultipleButton2.code = "a8b1fd37da2cd952";

            return vipMultipleData;
        }

        return null;
    }
}
