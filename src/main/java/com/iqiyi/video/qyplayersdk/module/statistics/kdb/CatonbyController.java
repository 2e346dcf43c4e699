/*
 * Listens for player statistics events and feeds them into one Catonby record per playback, then
 * uploads that record when playback ends. A prepare event builds a new record unless the core type
 * is 4. Movie-start, buffer, ad-state and seek events each update the current record. Buffer
 * events are filtered by two flags: one marks an ongoing user seek, and the other marks an open
 * counted stall. The end-of-play event serializes the record and posts it through the job queue,
 * and a request with the data as its "kdb" parameter is sent from there.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.kdb;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.IStatisticsEventObserver;
import com.iqiyi.video.qyplayersdk.module.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnAdStateChangeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnBufferStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPreparedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.UserSeekStatisticsEvent;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

public class CatonbyController implements IStatisticsEventObserver, ICatonby{
    private static final String TAG = "{CatonbyController}";
    private Catonby mCatonby;
    private boolean mIsBufferCauseByUser;
    /**
     * True between a counted buffer start and its finish; it lets the finish for a stall that
     * began before a seek still close that stall during the seek.
     */
    private boolean mIsNatureBuffering;


    @Override
    public void notifyStatisticsEvent(IStatisticsEvent statisticsEvent) {
        // Each type code is cast to its matching event class, so a code paired with another class
        // would throw here. Types not listed are ignored.
        switch (statisticsEvent.getStatisticsEventType()) {
        case 700:
            OnPreparedStatisticsEvent prepareEvent = (OnPreparedStatisticsEvent) statisticsEvent;
            initCatonbyIfNeeded(prepareEvent.getPlayerInfo(), prepareEvent.getCurrentCoreType());
            break;            
        case 800:
            OnMovieStartStatisticsEvent movieStartEvent = (OnMovieStartStatisticsEvent) statisticsEvent;
            this.collectRate(movieStartEvent.getBitRateInfo());
            break;
        case 1100:
            OnBufferStatisticsEvent bufferEvent = (OnBufferStatisticsEvent) statisticsEvent;
            this.collectNatureBufferData(bufferEvent.getBuffer());
            break;
        case 2300:
            EndPlayVideoStatisticsEvent endPlay = (EndPlayVideoStatisticsEvent) statisticsEvent;
            this.uploadCatonbyIfNeeded(endPlay.getCurrentPlayPosition());
            break;
        case 1300:
            OnAdStateChangeStatisticsEvent adStateEvent = (OnAdStateChangeStatisticsEvent) statisticsEvent;
            this.onAdStateChange(adStateEvent.getAdState());
            break;
        case 1200:
            UserSeekStatisticsEvent userSeekEvent = (UserSeekStatisticsEvent) statisticsEvent;
            this.handleUserSeekEvent(userSeekEvent);
            break;
        }
    }
    
    /**
     * 用户拖动时，是否造成的缓冲请求错位造成的缓冲
     */
    private void handleUserSeekEvent(UserSeekStatisticsEvent event) {
        DebugLog.v("PLAY_SDK_ST", TAG, "handle user seek statisticsevnt.");
        // From seek start until seek end, buffer starts are dropped, and so are finishes unless a
        // counted buffer start is still open, so stalls caused by seeking are not counted.
        if (event.isSeekStart()) {
            mIsBufferCauseByUser = true;
        } else {
            mIsBufferCauseByUser = false;
        }
    }


    /**
     * 初始化卡顿的数据；如果是系统播放器，则不需要卡顿比
     */
    private void initCatonbyIfNeeded(PlayerInfo player, int currentCoreType) {
        // Returns without touching mCatonby, so a record from an earlier prepare stays in use. If
        // there is none, every later handler returns early.
        if (currentCoreType == 4) {
            DebugLog.i("PLAY_SDK_ST", new Object[] { TAG, "doesn't need init catonby, because current is systemCore." });
            return;
        }
        
        DebugLog.i("PLAY_SDK_ST", new Object[] { TAG, " init Catonby." });
        String albumId = PlayerInfoUtils.getAlbumId(player);
        String tvId = PlayerInfoUtils.getTvId(player);
        // Replaces any earlier record and its unsent data, and clears the open-stall flag so a
        // stale start cannot be closed against the new record.
        this.mCatonby = new Catonby(albumId, tvId);
        mIsNatureBuffering = false;
        this.mCatonby.setMkey(AppConstants.param_mkey_phone);
        // A null player gives codec type 0, so the player column gets the "2" suffix.
        int type = player != null? player.getCodecType() : 0;
        mCatonby.setVideoPlayerType(currentCoreType, type);
        
    }


    private void collectNatureBufferData(Buffer buffer) {
        if (mIsBufferCauseByUser && (buffer.isBuffering() || !mIsNatureBuffering)) {
            return;
        }
        if (mCatonby != null) {
            DebugLog.v("PLAY_SDK_ST", TAG, "  handle bufferStatisticsEvent, buffer=", buffer);

            // A start only takes effect in Catonby if no stall is already open, but the flag is
            // set either way.
            if (buffer.isBuffering()) {
                this.mCatonby.onBufferStart();
                mIsNatureBuffering = true;
            }else {
                mIsNatureBuffering = false;
                // 视频类型3为正片
                if (buffer.getVideoType() == 3) {
                    this.mCatonby.onBufferFinish();
                } else {
                    // Any video type other than 3, including ad stalls, goes to the ad lists.
                    this.mCatonby.updateAdBufferCount();
                }
            }
        }
    }


    /**
     * 收集该次的码率信息
     */
    private void collectRate(BitRateInfo bitRateInfo) {
        if (mCatonby == null) {
            return ;
        }
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            DebugLog.i("PLAY_SDK_ST", TAG, " collectRate; rate=", rate);
            if (rate != null) {
                // Only the current rate is kept; a later movie-start event overwrites it.
                this.mCatonby.setResType(rate.getRate());
            }
        }
    }

    private void uploadCatonbyIfNeeded(long currentPlayPosition) {
        if (mCatonby == null)
            return;

        // The play position at end of playback is reported as the play duration column.
        this.mCatonby.setPlayDuration(currentPlayPosition);

        final String catonbyData = this.mCatonby.toString();

        DebugLog.v("PLAY_SDK_ST", TAG, "catonby data=", catonbyData);
        if (TextUtils.isEmpty(catonbyData)) {
            return;
        } else {
            // Moves the network work off the calling thread; the report string is built
            // beforehand, so later changes to mCatonby do not alter what is sent.
            JobManagerUtils.postRunnable(new Runnable() {

                @Override
                public void run() {
                    CatonbyController.this.doPostForKDB(catonbyData);
                }
            }, "PushSdkUtils");
        }
    }
    /**
     * 上传卡顿比数据
     */
    public void doPostForKDB(final String catonbyData) {
    	// Anonymous request fixing the endpoint, method code and response type; the report travels
    	// as the single form parameter built below.
    	PlayerRequestImpl request = new PlayerRequestImpl(){

        	@Override
        	public String buildRequestUrl(Context context,
        			Object... objects) {
        		return URLConstants.getKDB_LOG_URI();
        	}

        	@Override
        	public int getMethod() {
        		return 2;
        	}

        	@Override
        	public void setGenericType(Class genericType) {
        		// Discards the passed type and always uses String for the response.
        		super.setGenericType(String.class);
        	}
        };
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("kdb", catonbyData));
        request.setPostParams(list);
        // No callback is given, so the response and any failure are not handled here.
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, request, null);
    }
    
    /**
     * 贴片状态切换
     */
    private void onAdStateChange(final PriveMexState adState) {
        if (mCatonby == null) {
            return;
        }

        if (adState == null)
            return;

        DebugLog.i("PLAY_SDK_ST", new Object[] { TAG, " setAd." });
        
        // 开始播放贴片，则有贴
        if (adState.getAdState() == 1) {
            mCatonby.setAd();
        }

    }
}
