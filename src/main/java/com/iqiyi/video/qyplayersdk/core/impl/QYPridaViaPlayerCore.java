/*
 * Wraps a QYPridaViaPlayer. Playback, surface, volume, subtitle and command calls are passed on
 * only while the player exists, and otherwise return 0, "", null or nothing. Getters for rates,
 * audio tracks, VIP types, watermark and HDCP read cached fields that are filled lazily: checkInit
 * calls getMovieJSON, which fetches the movie JSON from the player and parses it in initCacheData
 * until isInit is set. stop, login and logout clear isInit, so the next such getter fetches and
 * parses again. Core callbacks travel through a PridaViaCallBack that holds the outer
 * IPlayCoreCallback, an interceptor that can hold back stop and mute, and the inner
 * PumaCallBackImpl, through which the callback side can drive the player directly. release tears
 * down the callback first, then the player, then reports completion on a worker thread.
 */
package com.iqiyi.video.qyplayersdk.core.impl;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.PridaViaCallBack;
import com.iqiyi.video.qyplayersdk.core.PridaViaCallBackInterceptor;
import com.iqiyi.video.qyplayersdk.core.IPumaCallBack;
import com.iqiyi.video.qyplayersdk.core.QYPridaViaPlayer;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.TrackInfoFactory;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaModuleManager;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 大内核播放器核心的实现，对接具体厂商的实现 一般包括初始化、准备、开始播放、停止回放、跳转到、释放以及错误处理等方法
 */
public class QYPridaViaPlayerCore extends AbstractPlayerCore
{

    /**
     * Set by initCacheData once a movie JSON (or offline download data) has been processed, and
     * cleared by releaseCacheData. Being volatile, a write made on one thread is visible to
     * getters running on another.
     */
    private volatile boolean isInit = false;

    /**
     * 内部大内核类
     */
    private QYPridaViaPlayer mQYPridaViaPlayer;

    /**
     * 大内核callback，集合大内核回调以及扩展需要的数据
     */
    private PridaViaCallBack mPridaViaCallBack;

    /**
     * 大内核callback拦截器。对大内核回调进行拦截，对外层屏蔽某些不需要的回调
     */
    private final PridaViaCallBackInterceptor mPridaViaCallBackInterceptor;

    /**
     * VIP types parsed from the movie JSON by PlayerRateUtils. It is null before the first parse
     * and after each resetStatus.
     */
    private int[] mVipTypes;
    
    /**
     * Rebuilt from the JSON and again from the player's own track list; each rebuild passes the
     * previous value to TrackInfoFactory. resetStatus does not clear it, so it carries over from
     * one parse to the next.
     */
    private AudioTrackInfo mAudioTrackInfo;

    /**
     * True only when the JSON allows audio mode and at least one listed track has a type other
     * than 0.
     */
    private boolean mIsSupportAudioMode;
    
    /**
     * For online video these come from the player's bit rates, the JSON and the codec runtime rate
     * list. For a download video with empty JSON they come from the cached DownloadObject instead.
     */
    private List<PlayerRate> mAllRate;
    
    private boolean mIsSupportDolbyForLive;
    
    private List<PlayerRate> mLiveDolbyList;

    /**
     * True when data.content.hdcp in the movie JSON is greater than 0.
     */
    private boolean mHdcpLimit;

    /**
     * The track that was current before switchAudioMode(1) chose a type-1 track.
     * switchAudioMode(0) restores it, and PumaCallBackImpl.resetNoDoblyAudioTrack and release
     * clear it.
     */
    private AudioTrack noDoblyAudioTrack;

    private IPlayCoreCallback mPlayCoreCallback;

    /**
     * Holds the last position read while the player state was below 32, or the last seek target.
     * getCurrentPosition returns it instead of the live value once the state reaches 32.
     * setVideoPath and clearSavePosition reset it to 0.
     */
    private long mCurrentPosition;

    /**
     * resetStatus replaces it with a fresh instance before each parse, and release sets it to
     * null. getWaterMarkInfo then falls back to the superclass value.
     */
    private VideoWaterMarkInfo mWaterMarkInfo = new VideoWaterMarkInfo();

    /**
     * Never null after construction, because a null argument is replaced by
     * QYPlayerControlConfig.getDefault() here and in updatePlayerCtrlConfig.
     */
    private QYPlayerControlConfig mControlConfig;
    
    /**
     * 大内核回调传出接口实现类
     */
    private class PumaCallBackImpl implements IPumaCallBack
    {
        /**
         * These callbacks let the core callback side act on this class's player and audio state.
         * Every method that touches the player becomes a no-op once release has set
         * mQYPridaViaPlayer to null.
         */
        @Override
        public void resetNoDoblyAudioTrack()
        {
            noDoblyAudioTrack = null;
        }

        @Override
        public void start()
        {
            if(mQYPridaViaPlayer != null){
                mQYPridaViaPlayer.start();
            }
        }

        @Override
        public void stop()
        {
            if(mQYPridaViaPlayer != null){
                mQYPridaViaPlayer.stop();
            }
        }

        @Override
        public void setMute(int status)
        {
            if(mQYPridaViaPlayer != null){
                // Status 1, 2 or 3 means mute. Any other status unmutes only if the interceptor
                // holds no mute from setMute, so a mute set by the outer layer survives a
                // core-driven unmute.
                boolean mute = status == 3
                        || status == 1
                        || status == 2;

                mQYPridaViaPlayer.setMute(mute || mPridaViaCallBackInterceptor.isInterceptMute());
            }
        }

        @Override
        public void onLiveStreamCallback(int state, String data)
        {
            if(mQYPridaViaPlayer != null){
                // ctrlStatus stays 0 when data is empty, is not valid JSON, or has no "status" key
                // (optInt defaults to 0). For example, data {"status":2} with state 5 leads to
                // setLiveStatus(5, 2).
                int ctrlStatus = 0;
                if(!TextUtils.isEmpty(data)){
                    try{
                        JSONObject jsonObject = new JSONObject(data);
                        ctrlStatus = jsonObject.optInt("status");
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                mQYPridaViaPlayer.setLiveStatus(state, ctrlStatus);
            }
        }

        @Override
        public void onLivePrepare(boolean isLive, long duration, long hevcDecodecDelay, long h264DecodecDelay, String error)
        {
            if(mQYPridaViaPlayer != null){
                // Only live prepares are passed to the player. The two decode-delay arguments are
                // not used here.
                if(isLive){
                    mQYPridaViaPlayer.onLivePrepareVideo(duration, error);
                }
            }

        }

    }

    public QYPridaViaPlayerCore(@NonNull Context context, @NonNull IPlayCoreCallback coreCallback, QYPlayerControlConfig ctrlOptions)
    {
        super(context,coreCallback);

        mControlConfig = ctrlOptions == null ? QYPlayerControlConfig.getDefault() : ctrlOptions;

        PumaCallBackImpl pumaCallBackImpl = new PumaCallBackImpl();
        // One callback object wraps the outer coreCallback and the inner PumaCallBackImpl, and is
        // handed to the player. The interceptor is attached to this same object afterwards, so the
        // player sees the interception as well.
        mPridaViaCallBack = new PridaViaCallBack(coreCallback, pumaCallBackImpl);
        IDebugInfoStatistics debugStatistics = coreCallback.getNonNullDebugInfoStatistics();
        mQYPridaViaPlayer = new QYPridaViaPlayer(context, mPridaViaCallBack, debugStatistics, mControlConfig);

        // 初始化大内核拦截器
        mPridaViaCallBackInterceptor = new PridaViaCallBackInterceptor();
        // 设置大内核回调拦截器。大内核回调由 PridaViaCallBack 转出
        mPridaViaCallBack.setStopInterceptor(mPridaViaCallBackInterceptor);
        // Kept in its own field because buildPlayer replaces mPridaViaCallBack with the player's
        // callback. Release notification and download lookups go through this reference.
        mPlayCoreCallback = coreCallback;
    }

    
    /**
     * Gate used by the cached-data getters. If the JSON is empty and the video is not a download,
     * or the JSON fails to parse, initCacheData returns before setting isInit. In that case every
     * getter call fetches the JSON again.
     */
    private void checkInit(){
        if(!isInit){
            getMovieJSON();
        }
    }
    
    private void constructAllBitRates(final JSONObject jsonObject) {
        if (mQYPridaViaPlayer == null){
            return;
        }
        
        List<BigCoreBitRate> pridaViaBitRates = mQYPridaViaPlayer.getBitRates();
        QYVideoInfo videoInfo = getVideoInfo();
        // panorama is true when video info exists and its panorama type is anything but 1. The
        // codec runtime's mPanoRateList is then used instead of mRateList. A null video info
        // selects mRateList.
        boolean panorama = videoInfo != null && videoInfo.getPanoramaType() != 1;

        mAllRate = PlayerRateUtils.retrieveAllBitRates(pridaViaBitRates, jsonObject,
                    panorama ? DLController.getInstance().getCodecRuntimeStatus().mPanoRateList : DLController.getInstance().getCodecRuntimeStatus().mRateList);

        mIsSupportDolbyForLive = PlayerRateUtils.isSupportDolbyForLive(jsonObject);

        mLiveDolbyList = PlayerRateUtils.parseDolbyRatesFromLive(jsonObject);

        mVipTypes =  PlayerRateUtils.getVipTypes(jsonObject);
    }
    
    private void constructAudioTrack(final JSONObject jsonObject) {
        if (mQYPridaViaPlayer == null){
            return;
        }

        // The previous mAudioTrackInfo is passed in so the factory can build on it; the result
        // replaces the field.
        mAudioTrackInfo = TrackInfoFactory.createAudioTrackInfo(jsonObject, mAudioTrackInfo);

    }
    
    private void constructAudioTrackForList() {
        if (mQYPridaViaPlayer == null){
            return;
        }

        // Fed from the player's current track list rather than the JSON. getMovieJSON runs this on
        // every call, even when the parse is skipped because isInit is already true.
        mAudioTrackInfo = TrackInfoFactory.createAudioTrackInfo(mQYPridaViaPlayer.getAudioTracks(), mAudioTrackInfo);

    }
    

    
    private void constructOfflineAllRates(final String json) {
        // Proceeds only for a download video with empty JSON. These are the same conditions under
        // which initCacheData calls this method.
        if(!PlayerInfoUtils.isDownLoadVideo(mPlayCoreCallback.getNullablePlayerInfo())){
            return;
        }

        if(!TextUtils.isEmpty(json)){
            return;
        }

        DownloadObject downloadObj = null;
        String albumId = PlayerInfoUtils.getAlbumId(mPlayCoreCallback.getNullablePlayerInfo());
        String tvId = PlayerInfoUtils.getTvId(mPlayCoreCallback.getNullablePlayerInfo());
        // Album id and tv id joined by "~"; an empty or "0" tv id uses the album id twice. For
        // example, album "100" with tv "205" gives "100~205", and with tv "0" gives "100~100".
        String key = "";
        if(!TextUtils.isEmpty(tvId) && !tvId.equals("0")){
            key = albumId + "~" + tvId;
        }else{
            key = albumId + "~" + albumId;
        }
        Object object = DownloadModuleHelper.getObjectFromCache("DOWNLOAD", key);
        if(object instanceof DownloadObject){
            downloadObj = (DownloadObject)object;
        }
        // With no cached DownloadObject, or an empty rates string, mAllRate keeps the null set by
        // resetStatus.
        if(downloadObj == null || TextUtils.isEmpty(downloadObj.rates)){
            return;
        }
        try{
            JSONArray array = new JSONArray(downloadObj.rates);
            List<PlayerRate> lst = new ArrayList<>();

            for(int i=0; i<array.length(); i++){
                JSONObject object1 = array.getJSONObject(i);
                PlayerRate playerRate = PlayerRateUtils.convertJsonToPlayerRate(object1.toString());

                // Looked up again for each element, though it depends only on the album and tv
                // ids. The entry whose rate equals it is flagged as the locally saved rate.
                int currentRate = PlayerRateUtils.checkRateHasInDownload(albumId, tvId);

			/*
			 * 这里设置码率信息列表中哪个码率是当前视频缓存的码率，并将其作为已下载码率
			 */
                if(currentRate == playerRate.getRate()){
                    playerRate.setLocalSavedBitRate(true);
                }
                lst.add(playerRate);
            }
            // Assigned only after every element converts. A JSONException partway through leaves
            // mAllRate null from resetStatus and discards the partial list.
            mAllRate = lst;
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    
    private void initAudioStatus(final JSONObject jsonObject, final AudioTrackInfo audioTrackInfo) {
        // Cleared first so every early return below leaves audio mode off.
        mIsSupportAudioMode = false;

        if(!vrsSurpportAudioMode(jsonObject)){
            return;
        }

        if(audioTrackInfo == null){
            return;
        }

        List<AudioTrack> list = audioTrackInfo.getAllAudioTracks();
        if(list == null){
            return;
        }

        // The first track whose type is not 0 turns audio mode on. An empty list, or one with only
        // type-0 tracks, leaves it off.
        for(AudioTrack track : list){
            if(track.getType() == 0){
                continue;
            }else{
                mIsSupportAudioMode = true;
                return;
            }
        }
    }
    
    private void initCacheData(String json) {
        DebugLog.log("PLAY_SDK_CORE"," initCacheData ");
        // Clears the derived fields so a section missing from the new JSON cannot keep the
        // previous movie's value. mAudioTrackInfo, noDoblyAudioTrack and mCurrentPosition are not
        // touched.
        resetStatus();

        // Three cases. Empty JSON for a download builds offline rates and sets isInit. Empty JSON
        // otherwise returns with isInit still false. Non-empty JSON is parsed.
        if(StringUtils.isEmpty(json) && PlayerInfoUtils.isDownLoadVideo(mPlayCoreCallback.getNullablePlayerInfo())){
            constructOfflineAllRates(json);
        }else if(StringUtils.isEmpty(json)){
            return;
        }else{
            JSONObject jsonObject;
            try{
                jsonObject = new JSONObject(json);
            }catch(JSONException e){
                ExceptionUtils.printStackTrace(e);
                // A parse failure also leaves isInit false, so the next getter fetches the JSON
                // and tries again.
                return;
            }
            // The audio track must be built before initAudioStatus, which reads the freshly
            // assigned mAudioTrackInfo.
            constructAllBitRates(jsonObject);
            constructAudioTrack(jsonObject);

            initAudioStatus(jsonObject, mAudioTrackInfo);
            initWMarkPolicy(jsonObject);
            initHdcpLimit(jsonObject);
        }

        isInit = true;
    }
    
    private void initHdcpLimit(JSONObject jsonObject) {
        mHdcpLimit = false;

        JSONObject data = jsonObject.optJSONObject("data");
        if(data == null){
            mHdcpLimit = false;
            return;
        }

        JSONObject content = data.optJSONObject("content");
        if(content == null){
            mHdcpLimit = false;
            return;
        }

        // A missing key gives -1 and so no limit. For example, hdcp 1 gives true, while 0 or -1
        // give false.
        int hdcp = content.optInt("hdcp", -1);

        mHdcpLimit = hdcp > 0;
    }
    
    private void initWMarkPolicy(JSONObject jsonObject) {
        // Guards the setters below, because release sets the field to null.
        if (mWaterMarkInfo == null){
            mWaterMarkInfo = new VideoWaterMarkInfo();
        }

        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null){
            return;
        }

        // From data.p, the watermark position defaults to 0. "lgh" entries are stored as strings,
        // and an entry that fails to read is skipped. The hidden-logo list is set only when the
        // array is present.
        if(data.optJSONObject("p") != null){
            JSONObject p = data.optJSONObject("p");
            mWaterMarkInfo.setWMarkPos(p.optInt("wmarkPos", 0));
            JSONArray logoHiddenListArray =  p.optJSONArray("lgh");
            ArrayList<String> logoHiddenList = new ArrayList<>();
            if(logoHiddenListArray != null){
                for(int i = 0;i < logoHiddenListArray.length();i++){
                    try {
                        logoHiddenList.add(logoHiddenListArray.get(i).toString());
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                mWaterMarkInfo.setLogoHiddenList(logoHiddenList);
            }
        }

        if(data.optJSONObject("content") != null) {
            JSONObject content = data.optJSONObject("content");
            // An absent key, or any value other than 1, gives false for both flags.
            boolean isProduced = content.optInt("isProduced", 0) == 1; //1代表自制剧
            boolean isExclusive = content.optInt("exclusive", 0) == 1; //1代表独播
            mWaterMarkInfo.setQiyiPro(isProduced);
            mWaterMarkInfo.setExclusivePlay(isExclusive);
        }
    }

    private void notifyReleaseFinish(){
        // The field is read once into a final local, so the runnable uses the callback present at
        // release time. Nothing is reported when either the callback or its scheduled task is
        // null.
        final IPlayCoreCallback callback = mPlayCoreCallback;
        if(callback != null){
            IScheduledAsyncTask scheduledAsyncTask = callback.getScheduledAsyncTask();
            if(scheduledAsyncTask != null){
                scheduledAsyncTask.executeInWorkThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onReleaseFinish();
                    }
                });
            }
        }
    }

    private boolean parseraudioFromLive(JSONObject jsonObject)
    {
        // Always false, so audio mode stays off whenever the data object has a "liveType" key.
        return false;
    }
    
    private boolean parseraudioFromUnLive(JSONObject jsonObject)
    {
        if(jsonObject.has("p")){
            try{
                JSONObject json = jsonObject.getJSONObject("p");
                if(json.has("raudio")){
                    // Inverted: "raudio" false enables audio mode and true disables it. A missing
                    // "p" or "raudio", or a non-boolean value, gives false.
                    return !json.getBoolean("raudio");
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        return false;
    }
    
    private void resetStatus() {
        // Resets only the values derived from the JSON. isInit is set separately by initCacheData
        // once processing finishes.
        mHdcpLimit = false;
        mAllRate = null;
        mIsSupportAudioMode = false;
        mIsSupportDolbyForLive = false;
        mLiveDolbyList = null;
        mVipTypes = null;
        mWaterMarkInfo = new VideoWaterMarkInfo();
    }
    
    /**
     * Uses the same cache key rule as constructOfflineAllRates. Returns null when the cache holds
     * no DownloadObject for that key.
     */
    private DownloadObject retriveDownloadObj()
    {
        String albumId = PlayerInfoUtils.getAlbumId(mPlayCoreCallback.getNullablePlayerInfo());
        String tvId = PlayerInfoUtils.getTvId(mPlayCoreCallback.getNullablePlayerInfo());
        String key;
        if(!TextUtils.isEmpty(tvId) && !tvId.equals("0")) {
            key = albumId + "~" + tvId;
        }else{
            key = albumId + "~" + albumId;
        }
        Object obj = DownloadModuleHelper.getObjectFromCache("DOWNLOAD", key);
        if(obj instanceof DownloadObject){
            return (DownloadObject)obj;
        }else{
            return null;
        }
    }
    
    /**
     * A "liveType" key in data selects the live parser; otherwise the non-live "p.raudio" check is
     * used. A missing data object, or any exception, gives false.
     */
    private boolean vrsSurpportAudioMode(JSONObject jsonObject)
    {
        try{
            JSONObject json = jsonObject.optJSONObject("data");
            if(json != null){
                if(json.has("liveType")){
                    return parseraudioFromLive(json);
                }else{
                    return parseraudioFromUnLive(json);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }
    
    @Override
    public void buildPlayer(PlayerSetting playerSetting, MctoPlayerUserInfo userInfo)
    {
        // HDR state is set before the player is initialised. The callback field is then swapped
        // for the player's own callback, and onInitFinish is reported last.
        PridaViaModuleManager.getInstance().setHdrState();
        mQYPridaViaPlayer.initPlayer(playerSetting, userInfo);

        mPridaViaCallBack = mQYPridaViaPlayer.getCallBack();

        mPlayCoreCallback.onInitFinish();
    }
    
    @Override
    public boolean canPauseOrStart()
    {
        int state;
        if(mQYPridaViaPlayer == null){
            return false;
        }
        // Pause or start is allowed only in player states 16 or 8. A released player gives false.
        state = mQYPridaViaPlayer.getPlayerState();

        return state == 16
                || state == 8;
    }
    
    @Override
    public void capturePicture()
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.capturePicture();
        }
    }
    
    @Override
    public void changeAudioTrack(AudioTrack audioTrack)
    {
        // The track is converted by TrackInfoFactory to the player's own type; switchAudioMode
        // also goes through here.
        DebugLog.d("PLAY_SDK_CORE", "change audio track = ", audioTrack);
        
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.changeAudioTrack(TrackInfoFactory.convert(audioTrack));
        }
    }
    
    @Override
    public void changeRate(BigCoreBitRate rate)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.changeRate(rate);
        }
    }
    
    @Override
    public void changeSubtitle(Subtitle subtitle)
    {
        if(mQYPridaViaPlayer != null){
            // Only the subtitle's type reaches the player, and subtitle must not be null.
            mQYPridaViaPlayer.changeSubtitle(subtitle.getType());
        }
    }
    
    @Override
    public void changeVideoSpeed(int speed)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.changeVideoSpeed(speed);
        }

    }
    
    @Override
    public void clearSavePosition()
    {
        mCurrentPosition = 0;
    }
    
    @Override
    public int getAdsTimeLength()
    {
        // Like the other numeric getters here, this reports 0 once the player has been released.
        return mQYPridaViaPlayer == null ? 0 : mQYPridaViaPlayer.getAdsTimeLength();
    }
    
    @Override
    public List<PlayerRate> getAllBitRates()
    {
        // May trigger a fetch and parse; returns null when no rates could be built.
        checkInit();
        return mAllRate;
    }
    
    @Override
    public AudioTrackInfo getAudioTrackInfo()
    {
        checkInit();

        // Each call refreshes the current track on the cached info from the player. When the
        // cached info is null it stays null; no info is built here.
        if(mQYPridaViaPlayer != null && mAudioTrackInfo != null){
            MctoPlayerAudioTrackLanguage language = mQYPridaViaPlayer.getCurrentAudioTrack();
            if(language != null){
                AudioTrack track = new AudioTrack(language.lang, language.type, language.channel_type, language.extend_info);
                mAudioTrackInfo.setCurrentAudioTrack(track);
            }
        }

        return mAudioTrackInfo;
    }
    
    @Override
    public int getBufferLength()
    {
        return mQYPridaViaPlayer == null ? 0 : mQYPridaViaPlayer.getBufferLength();
    }
    
    @Override
    public AudioTrack getCurrentAudioTrack()
    {
        if(mQYPridaViaPlayer != null){
            MctoPlayerAudioTrackLanguage language = mQYPridaViaPlayer.getCurrentAudioTrack();
            if(language != null){
                // Built straight from the player's language object, without going through the
                // cached track info or triggering a parse.
                return new AudioTrack(language.lang, language.type, language.channel_type, language.extend_info);
            }
        }

        return null;
    }
    
    @Override
    public BigCoreBitRate getCurrentBitRate()
    {
        if(mQYPridaViaPlayer == null){
            return null;
        }

        // For a download video with a cached DownloadObject, the rate is its res_type mapped
        // through BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE rather than the player's
        // rate.
        if(PlayerInfoUtils.isDownLoadVideo(mPlayCoreCallback.getNullablePlayerInfo())){
            DownloadObject downloadObj = retriveDownloadObj();
            if(downloadObj != null){
                int bitrate = BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.get(downloadObj.res_type);
                return new BigCoreBitRate(bitrate);
            }
        }

        return mQYPridaViaPlayer.getCurrentBitRate();
    }
    
    @Override
    public long getCurrentPosition()
    {
        long value = 0;
        try{
            if (mQYPridaViaPlayer == null){
                return 0;
            }

            long position = mQYPridaViaPlayer.getCurrentPosition();

            // In player states of 32 or more, the saved position is returned instead of the live
            // one. For example, after reading 12000 in state 16, a call in state 32 returns 12000
            // whatever the player reports. Any exception makes the result 0.
            if(mQYPridaViaPlayer.getPlayerState() >= 32){
                position = mCurrentPosition;
            }else{
                mCurrentPosition = position;
            }
            value = position;
        }catch(Exception e){
            if(DebugLog.isDebug()){
                e.printStackTrace();
            }
        }

        return value;
    }
    
    @Override
    public long getDuration()
    {
        return mQYPridaViaPlayer == null ? 0 : mQYPridaViaPlayer.getDuration();
    }
    
    @Override
    public long getEPGServerTime()
    {
        return mQYPridaViaPlayer == null ? 0 : mQYPridaViaPlayer.getEPGServerTime();
    }
    
    @Override
    public List<PlayerRate> getLiveDolbyList()
    {
        checkInit();

        return mLiveDolbyList;
    }
    
    @Override
    public String getMovieJSON()
    {
        if(mQYPridaViaPlayer == null){
            return "";
        }

        // The player is queried on every call, but the JSON is parsed only while isInit is false.
        // A released player gives "".
        String value = mQYPridaViaPlayer.getMovieJSON();

        constructAudioTrackForList();

        if(!isInit){
            initCacheData(value);
        }

        return value;
    }
    
    @Override
    public int getScaleType()
    {
        if(mQYPridaViaPlayer != null){
            return mQYPridaViaPlayer.getScaleType();
        }

        return 0;
    }
    
    @Override
    public SubtitleInfo getSubtitleInfo()
    {
        if(mQYPridaViaPlayer == null){
            return null;
        }

        // Combines the player's current subtitle language with its full language list.
        return TrackInfoFactory.createSubtitleInfo(
                mQYPridaViaPlayer.getCurrentSubtitleLanguage(), 
                mQYPridaViaPlayer.getSubtitleLanguages());
    }
    
    @Override
    public QYVideoInfo getVideoInfo() {
        if (mQYPridaViaPlayer == null){
            return null;
        }

        return mQYPridaViaPlayer.getVideoInfo();
    }
    
    @Override
    public int[] getVipTypes()
    {
        checkInit();
        return mVipTypes;
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        checkInit();
        // Falls back to the superclass value after release has nulled the field.
        return mWaterMarkInfo == null? super.getWaterMarkInfo() : mWaterMarkInfo;
    }

    @Override
    public String invokeQYPlayerAdCommand(int command, String args)
    {
        if(mQYPridaViaPlayer == null){
            return "";
        }

        return mQYPridaViaPlayer.invokeQYPlayerAdCommand(command, args);
    }
    
    @Override
    public String invokeQYPlayerCommand(int command, String args)
    {
        if(mQYPridaViaPlayer == null){
            return "";
        }

        return mQYPridaViaPlayer.invokeQYPlayerCommand(command, args);

    }
    
    @Override
    public boolean isHdcpLimit()
    {
        checkInit();
        return mHdcpLimit;
    }
    
    @Override
    public boolean isSupportAudioMode()
    {
        // Same lazy parse as checkInit.
        if(!isInit){
            getMovieJSON();
        }

        return mIsSupportAudioMode;
    }
    
    @Override
    public boolean isSupportDolbyForLive()
    {
        checkInit();
        return mIsSupportDolbyForLive;
    }
    
    @Override
    public void login(MctoPlayerUserInfo loginInfo)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.login(loginInfo);
            // Clearing isInit after login or logout makes the next cached-data getter fetch and
            // parse JSON for the new user state.
            releaseCacheData();
        }
    }
    
    @Override
    public void logout() {
        if (mQYPridaViaPlayer != null) {
            mQYPridaViaPlayer.logout();
            releaseCacheData();
        }
    }
    
    @Override
    public void onCoreSurfaceChanged(Surface surface, int format, int width, int height) {
        if (mQYPridaViaPlayer != null) {
            mQYPridaViaPlayer.onSurfaceChanged(surface, format, width, height);
        }
    }
    
    @Override
    public void onCoreSurfaceCreated(Surface surface, int width, int height) {
        if (mQYPridaViaPlayer != null) {
            mQYPridaViaPlayer.onSurfaceCreated(surface, width, height);
        }
    }
    
    @Override
    public void onCoreSurfaceDestroy() {
        if (mQYPridaViaPlayer != null) {
            mQYPridaViaPlayer.onSurfaceDestroy();
        }
    }
    
    @Override
    public void pause() {
        if (mQYPridaViaPlayer != null) {
            mQYPridaViaPlayer.pause();
        }
    }
    
    @Override
    public void release() {
        // Tears down the callback before the player. notifyReleaseFinish runs only if a player
        // existed. After the fields are nulled, forwarding methods do nothing and getters return
        // their defaults.
        if (mPridaViaCallBack != null) {
            mPridaViaCallBack.release();
        }
        if (mQYPridaViaPlayer != null) {
            mQYPridaViaPlayer.release();
            notifyReleaseFinish();
        }

        mPridaViaCallBack = null;
        mQYPridaViaPlayer = null;
        noDoblyAudioTrack = null;
        mWaterMarkInfo = null;
    }
    
    @Override
    public void releaseCacheData()
    {
        DebugLog.log("PLAY_SDK_CORE"," releaseCacheData");
        // Only the flag is cleared; cached values stay readable until the next getMovieJSON
        // re-parses and resets them.
        isInit = false;
    }
    
    @Override
    public void releaseCoreCallback()
    {
        DebugLog.i("PLAY_SDK_CORE", "releaseCoreCallback");
        // Unlike release, this keeps both the callback field and the player.
        if(mPridaViaCallBack != null){
            mPridaViaCallBack.release();
        }
    }
    
    @Override
    public void resetInterceptor()
    {
        if(mPridaViaCallBackInterceptor != null){
            mPridaViaCallBackInterceptor.resetInterceptor();
        }
    }
    
    @Override
    public void seekTo(long msec)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.seekTo(msec);

            // A msec of -1 still reaches the player but is not saved as the current position.
            if(msec != -1){
                mCurrentPosition = msec;
            }
        }
    }
    
    @Override
    public void setLiveMessage(int type, String data)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.setLiveMessage(type, data);
        }
    }
    
    @Override
    public void setMute(int status)
    {
        // Uses the same 1/2/3 mapping as PumaCallBackImpl.setMute. It also records the result in
        // the interceptor, which PumaCallBackImpl.setMute and setMuteWithIntercept then honour.
        boolean mute = status == 1
                || status == 2
                || status == 3;

        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.setMute(mute);
        }

        if(mPridaViaCallBackInterceptor != null){
            mPridaViaCallBackInterceptor.setInterceptMute(mute);
        }
    }
    
    @Override
    public void setMuteWithIntercept(int status)
    {
        boolean mute = status == 1
                || status == 2
                || status == 3;

        boolean intercept;
        // Unlike setMute, the interceptor is only read here, not updated. For example, status 0
        // while the interceptor holds mute keeps the player muted.
        if(mPridaViaCallBackInterceptor != null){
            intercept = mPridaViaCallBackInterceptor.isInterceptMute();
        }else{
            intercept = false;
        }

        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.setMute(mute || intercept);
        }

    }
    
    @Override
    public void setNextMovieInfo(QYPlayerMovie movie)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.setNextMovieInfo(movie);
        }
    }
    
    @Override
    public void setSurface(Surface surface)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.setSurface(surface);
        }
    }
    
    @Override
    public void setVideoPath(QYPlayerMovie playerMovie)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.setVideoPath(playerMovie);
        }

        // onSetDataSourceFinish is reported even when the player is null. The saved position
        // starts again from 0 for the new movie.
        if(mPlayCoreCallback != null){
            mPlayCoreCallback.onSetDataSourceFinish();
        }

        mCurrentPosition = 0;
    }
    
    @Override
    public void setVideoSize(int screenWidth, int screenHeight, int fullScreenWidth, int fullScreenHeight, boolean isFullScreen)
    {
        if(mQYPridaViaPlayer != null){
            // Only the screen width and height and the full-screen height are passed to
            // setVideoViewSize.
            mQYPridaViaPlayer.setVideoViewSize(screenWidth, screenHeight, fullScreenHeight);
        }
    }
    
    @Override
    public void setVolume(int leftVolume, int rightVolume)
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.setVolume(leftVolume, rightVolume);
        }
    }
    
    @Override
    public void skipSlide(boolean skip)
    {
    	// Superclass state is updated first, even when the player is already released.
    	super.skipSlide(skip);
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.skipSlide(skip);
        }
    }
    
    @Override
    public void start()
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.start();
        }
    }
    
    @Override
    public void startLoad()
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.startLoad();
        }
    }
    
    @Override
    public boolean startNextMovie()
    {
        if(mQYPridaViaPlayer != null){
            return mQYPridaViaPlayer.startNextMovie();
        }

        // After release, the superclass decides the result.
        return super.startNextMovie();
    }
    
    @Override
    public void stop()
    {
        if(mQYPridaViaPlayer != null){
            // The interceptor is armed before the player stops, so it is already set when the
            // resulting stop callback passes through PridaViaCallBack. isInit is then cleared so
            // the next getter re-parses.
            if(mPridaViaCallBackInterceptor != null){
                mPridaViaCallBackInterceptor.setNeedInterceptStop(true);
            }

            mQYPridaViaPlayer.stop();
            releaseCacheData();
        }
    }
    
    @Override
    public void stopLoad()
    {
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.stopLoad();
        }
    }
    
    @Override
    public AudioTrack switchAudioMode(int mode)
    {
        if (mQYPridaViaPlayer == null){
            return null;
        }

        // Goes through getAudioTrackInfo, so a parse may be triggered and the current track is
        // refreshed from the player first.
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null){
            return null;
        }

        AudioTrack currentTrack = audioTrackInfo.getCurrentAudioTrack();
        if (currentTrack == null){
            return null;
        }

        // For example, mode 1 gives extendInfo {"only_play_audio":1}. It is attached to every
        // track built here, except a restored noDoblyAudioTrack, which is reused unchanged.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("only_play_audio", mode);
        }catch(JSONException e){
            e.printStackTrace();
        }
        String extendInfo = jsonObject.toString();
        int currentLanguage = currentTrack.getLanguage();

        List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();
        if(audioTracks == null){
            return null;
        }

        // Mode 1 tries, in order: a type-2 track in the current language, the first type-2 track,
        // a type-1 track in the current language, and the first type-1 track; otherwise it returns
        // null. Only the type-1 choices save the current track for restoring. For example, with
        // tracks [type 1 language A, type 2 language B] and current language A, the type-2 track
        // in language B is picked.
        if(mode == 1){
            int firstAc3Index = -1;
            int firstDobly = -1;
            AudioTrack modeTrack;
            for(int i=0;i<audioTracks.size();i++){
                AudioTrack audioTrack = audioTracks.get(i);

                int type = audioTrack.getType();
                if(type == 2){
                    if(firstAc3Index == -1){

                        firstAc3Index = i;
                    }

                    if(audioTrack.getLanguage() == currentLanguage){
                        modeTrack = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(), audioTrack.getSoundChannel(), extendInfo);
                        changeAudioTrack(modeTrack);
                        return modeTrack;
                    }
                }
            }

            // With no type-2 track in the current language, the earliest type-2 track is used.
            if(firstAc3Index >= 0){
                AudioTrack checkTrack = audioTracks.get(firstAc3Index);
                modeTrack = new AudioTrack(checkTrack.getLanguage(), checkTrack.getType(), checkTrack.getSoundChannel(), extendInfo);
            }else{
                for(int i=0;i<audioTracks.size();i++){
                    AudioTrack audioTrack = audioTracks.get(i);
                    int type = audioTrack.getType();
                    if(type == 1){
                        if(firstDobly == -1){
                            firstDobly = i;
                        }

                        if(audioTrack.getLanguage() == currentLanguage){

                            // Saved before switching, so mode 0 can return to the track that was
                            // playing.
                            noDoblyAudioTrack = currentTrack;
                            modeTrack = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(), audioTrack.getSoundChannel(), extendInfo);
                            changeAudioTrack(modeTrack);
                            return modeTrack;
                        }
                    }
                }

                // When no type-1 track matches the language either, the first type-1 track is
                // used; with no type-1 track at all, nothing changes.
                if(firstDobly >= 0){
                    AudioTrack checkTrack = audioTracks.get(firstDobly);
                    modeTrack = new AudioTrack(checkTrack.getLanguage(), checkTrack.getType(), checkTrack.getSoundChannel(), extendInfo);
                    noDoblyAudioTrack = currentTrack;
                }else{
                    return null;
                }
            }

            changeAudioTrack(modeTrack);
            return modeTrack;
        }else if(mode == 0){
            // Mode 0 restores the saved track if there is one. Otherwise it re-sends the current
            // track with extendInfo, then clears the saved track.
            AudioTrack modeTrack;

            if(noDoblyAudioTrack != null){
                modeTrack = noDoblyAudioTrack;
            }else{
                modeTrack = new AudioTrack(currentTrack.getLanguage(), currentTrack.getType(),
                        currentTrack.getSoundChannel(), extendInfo);
            }

            noDoblyAudioTrack = null;
            changeAudioTrack(modeTrack);
            return modeTrack;
        }

        // Any mode other than 0 or 1 returns null without changing the track.
        return null;
    }

    @Override
    public void updatePlayerCtrlConfig(QYPlayerControlConfig controlConfig)
    {
        // A null config is replaced by the default and pushed to the player if it still exists.
        mControlConfig = controlConfig == null ? QYPlayerControlConfig.getDefault() : controlConfig;
        if(mQYPridaViaPlayer != null){
            mQYPridaViaPlayer.updatePlayerCtrlConfig(mControlConfig);
        }
    }
}
