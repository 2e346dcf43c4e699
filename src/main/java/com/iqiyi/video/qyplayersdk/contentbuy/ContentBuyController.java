/*
 * Fetches purchase information for the current video and, when a trial viewing ends, tells the
 * player invoker which purchase prompt to show. requestBuyInfo either hands the work to an
 * interceptor or sends a network task. That task is keyed by a tvId or albumId plus the album's
 * cid. Its callback stores the parsed BuyInfo in mBuyInfo and then forwards it to the caller's
 * callback. onTrialWatchingEnd reuses the stored BuyInfo, or requests it with an internal callback
 * that shows it on arrival. A shared mCanceled flag lets cancelRequest and release silence
 * responses still in flight, and each new request resets it.
 */
package com.iqiyi.video.qyplayersdk.contentbuy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.interceptor.IContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;

public class ContentBuyController implements IContentBuy
{
    private static final String TAG = "ContentBuyController";
    private IContentBuyInvoker mInvokerQYMediaPlayer;
    private IContentBuyInterceptor mContentBuyInterceptor;
    private IfaceGetContentBuyTask mRequestContentBuyTask;
    private BuyInfo mBuyInfo;
    /**
     * Set by cancelRequest and release and cleared when a request is sent; both response callbacks
     * return early while it is true.
     */
    private boolean mCanceled;
    /**
     * Used only by onTrialWatchingEnd; by the time onSuccess runs, the request callback has
     * already stored the result in mBuyInfo, which showBuyInfo reads.
     */
    private IPlayerRequestCallBack<BuyInfo> mContentBuyCallback = new IPlayerRequestCallBack<BuyInfo>() {

        @Override
        public void onSuccess(int event, BuyInfo content)
        {
            showBuyInfo();
        }

        @Override
        public void onFail(int event, Object errMsg)
        {

        }
    };

    public ContentBuyController(@NonNull IContentBuyInvoker invoker, IContentBuyInterceptor interceptor)
    {
        mInvokerQYMediaPlayer = invoker;
        mContentBuyInterceptor = interceptor;
    }

    @Override
    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callBack)
    {
        // When the interceptor claims the request it does its own fetch: no task is sent, mBuyInfo
        // is untouched and the caller's callback is not called.
        if(mContentBuyInterceptor != null && mContentBuyInterceptor.intercept()){
            mContentBuyInterceptor.requestBuyInfo();
            DebugLog.i("PLAY_SDK_CONTENT_BUY", TAG, "; request buy info is intercepted.");
            return;
        }
        if(mInvokerQYMediaPlayer != null){
            String videoId = getBuyVideoId();

            // The previous task is cancelled before performRequestContentBuy replaces it in
            // mRequestContentBuyTask.
            if(mRequestContentBuyTask != null){
                PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
            }
            // -1 means no known channel, used when player info or album info is absent.
            int cid = -1;
            if(mInvokerQYMediaPlayer != null && mInvokerQYMediaPlayer.getNullablePlayerInfo() != null
                    && mInvokerQYMediaPlayer.getNullablePlayerInfo().getAlbumInfo() != null) {
                cid = mInvokerQYMediaPlayer.getNullablePlayerInfo().getAlbumInfo().getCid();
            }
            performRequestContentBuy(videoId, callBack, cid);
        }else{
            DebugLog.i("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mInvokerQYMediaPlayer = null.");
        }
    }

    @Override
    public BuyInfo getBuyInfo()
    {
        return mBuyInfo;
    }

    @Override
    public void clearBuyInfo()
    {
        mBuyInfo = null;
    }

    @Override
    public void cancelRequest()
    {
        mCanceled = true;
    }

    @Override
    public void release()
    {
        clearBuyInfo();
        mInvokerQYMediaPlayer = null;
        // After release, requestBuyInfo only logs because the invoker is null, so mCanceled stays
        // true and any pending response is dropped.
        mCanceled = true;
    }

    @Override
    public void onTrialWatchingEnd()
    {
        // With nothing cached, the prompt is shown only once a fetch succeeds; a failed fetch
        // shows nothing.
        if(mBuyInfo == null){
            requestBuyInfo(mContentBuyCallback);
        }else{
            showBuyInfo();
        }
    }

    private void performRequestContentBuy(String videoId, final IPlayerRequestCallBack<BuyInfo> callBack, int cid)
    {
        mRequestContentBuyTask = new IfaceGetContentBuyTask();
        mRequestContentBuyTask.setChannleId(cid);
        mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 3000);
        // Resetting here lets responses through again after an earlier cancelRequest.
        mCanceled = false;
        IPlayerRequestCallBack requestCallBack = new IPlayerRequestCallBack()
        {
            @Override
            public void onSuccess(int what, Object object)
            {
                if (mCanceled)
                {
                    return;
                }
                // Only a non-empty string response is parsed; a null or empty body neither updates
                // mBuyInfo nor reaches the caller's callback.
                if (mRequestContentBuyTask != null && object != null && !TextUtils.isEmpty((String) object))
                {
                    DebugLog.i("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy success.");
                    BuyInfo buyInfo = mRequestContentBuyTask.updateBuyInfo(object);
                    // Stored before calling back so the callback sees the new value through
                    // getBuyInfo or showBuyInfo.
                    mBuyInfo = buyInfo;
                    if (callBack != null)
                    {
                        callBack.onSuccess(what, buyInfo);
                    }
                }
            }

            @Override
            public void onFail(int event, Object object)
            {
                if (mCanceled)
                {
                    return;
                }
                DebugLog.i("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy fail. reason =", object);
                if (callBack != null)
                {
                    callBack.onFail(event, object);
                }
            }
        };

        if (mInvokerQYMediaPlayer == null)
        {
            DebugLog.i("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getNullablePlayerInfo();
        // Same cid rule as in requestBuyInfo: -1 when player info or album info is missing.
        int albumCid = playerInfo != null && playerInfo.getAlbumInfo() != null
                ? playerInfo.getAlbumInfo().getCid() : -1;
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext,
                mRequestContentBuyTask, requestCallBack, videoId, albumCid);
    }

    private String getBuyVideoId()
    {
        // Relies on a non-null invoker, which its caller requestBuyInfo checks first.
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getNullablePlayerInfo();
        String liveType = PlayerInfoUtils.getLiveType(playerInfo);
        //UGC和PPC取tvId，其他取albumId
        if ("UGC_TYPE".equals(liveType)
                || "PPC_TYPE".equals(liveType))
        {
            return PlayerInfoUtils.getTvId(playerInfo);
        } else
        {
            return PlayerInfoUtils.getAlbumId(playerInfo);
        }
    }

    private void showBuyInfo()
    {
        // type stays -1 when there is no BuyInfo or its list is empty, so only a first entry of
        // type 2 blocks the not-begun branch.
        int type = -1;
        if(mBuyInfo != null && mBuyInfo.mBuyDataList != null
                && !mBuyInfo.mBuyDataList.isEmpty()){
            type = mBuyInfo.mBuyDataList.get(0).type;
        }
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getNullablePlayerInfo();
        if(playerInfo != null){
            EPGLiveData epgliveData = playerInfo.getEPGLiveData();
            // Example: if the EPG fail type is "eposideNotBegin" and the first buy entry has type
            // 1, showElteRo(4) is called. With type 2, or any other fail type, mBuyInfo (possibly
            // null) goes to showVipTip.
            if(type != 2 && epgliveData != null && "eposideNotBegin".equals(epgliveData.getFailType())){
                mInvokerQYMediaPlayer.showElteRo(4);
            }else{
                mInvokerQYMediaPlayer.showVipTip(mBuyInfo);
            }
        }
    }
}
