/*
 * Collects stall (buffering) statistics for one playback and turns them into one tab-separated
 * report line. The constructor reads device, client, network and kernel details once from the
 * global player context. Paired onBufferStart and onBufferFinish or updateAdBufferCount calls time
 * each stall through the shared kdbStartTime field. Each completed stall adds its length and end
 * time to either the main-video lists or the ad lists. toString then writes every field in a fixed
 * column order, cutting the trailing comma from each list.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.kdb;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.TimeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

class Catonby {
    final private String mAlbumID;
    final private String mTVID;

    final private String mDeviceID;
    final private String mUserAgent;
    final private String mPlatform;
    final private String mNetworkType;
    final private String mOSVersion;
    final private String mClientVersion;

    private String mPPUid;
    
    private String mKey;

    /**
     * Counts completed stalls from both onBufferFinish and updateAdBufferCount, so ad stalls are
     * included in this one total.
     */
    private int mBufferCount;

    /**
     * Holds end timestamps in epoch milliseconds, each followed by a comma, for example
     * "1350,2900,".
     */
    final private StringBuffer mBufferTimes;
    
    /**
     * Fixed when the object is built, whereas the first column of toString is formatted again on
     * every call.
     */
    private String start_time = "";
    private final StringBuffer ad_kdb_buf_duration;
    private final StringBuffer ad_buf_time;
    
    public final static int STATUS_TRUE = 1;
    public final static int STATUS_FALSE = 0;
    private long mPlayDuration;
    private String player = "0";
    
    private int mResType;
    
    /**
     * Stays 0 until setAd is called; nothing sets it back to 0.
     */
    private int isVideo1 = 0;
    private static final String TAG = "Catonby";

    /**
     * Holds main-video stall lengths in milliseconds, comma-terminated, in the same order as
     * mBufferTimes.
     */
    private final StringBuffer kdb_buf_duration;

    /**
     * Read once here, so a kernel switch later in the playback is not reflected in the report.
     */
    private final String playerCoreType;

    public Catonby(String albumId, String tvId) {
        this.mAlbumID = albumId;
        this.mTVID = tvId;
        
        this.mDeviceID =  StringUtils.encoding(QyContext.getQiyiId(PlayerGlobalStatus.playerGlobalContext));
        this.mOSVersion = DeviceUtil.getOSVersionInfo();
        this.mClientVersion = QyContext.getClientVersion(PlayerGlobalStatus.playerGlobalContext);
        this.mNetworkType = NetWorkTypeUtils.getNetWorkType(PlayerGlobalStatus.playerGlobalContext);
        this.mPlatform = "GPhone";
        this.mUserAgent = DeviceUtil.getMobileModel();
        this.mBufferCount = 0;
        this.mBufferTimes = new StringBuffer();
        this.mPPUid = this.getPPUid();
        this.openUDID = QyContext.getOpenUDID(PlayerGlobalStatus.playerGlobalContext);
        this.macAddress = QyContext.getEncodedMacAddress(PlayerGlobalStatus.playerGlobalContext);
        start_time = TimeUtils.formatDate("yyyy-MM-dd HH:mm:ss.S");
        ad_buf_time = new StringBuffer();
        ad_kdb_buf_duration = new StringBuffer();
        kdb_buf_duration = new StringBuffer();
        playerCoreType = DLController.getInstance().getPlayCoreStatus().mCurrentKernelType;
        
    }

    /**
     * Drops the last character, which is always the comma appended after each entry: "1350,2900,"
     * becomes "1350,2900", and an empty buffer gives "".
     */
    private String formatBufferTimes() {
        String bufferTimes = this.mBufferTimes.toString();
        
        if (StringUtils.isEmpty(bufferTimes)) {
            return "";
        }
        
        int index = bufferTimes.length() - 1;
        bufferTimes = bufferTimes.substring(0, index);
        
        return bufferTimes;
    }
    
    private String formatAdBufferTimes() {
        String bufferTimes = this.ad_buf_time.toString();
        
        if (StringUtils.isEmpty(bufferTimes)) {
            return "";
        }
        
        int index = bufferTimes.length() - 1;
        bufferTimes = bufferTimes.substring(0, index);
        
        return bufferTimes;
    }

    /**
     * Stall start time in milliseconds, with -1 meaning no stall is open; main-video and ad stalls
     * share it, so whichever finish call runs first closes the stall.
     */
    private long kdbStartTime = -1;
    
    public int getBufferCount() {
        return mBufferCount;
    }

    
    @Override
    public String toString() {
        // Writes 24 columns joined by tabs with no trailing tab, so reordering or inserting an
        // append shifts every later column. A key never set through setMkey is written as the text
        // "null".
        StringBuffer sb = new StringBuffer(128);
        sb.append(TimeUtils.formatDate("yyyy-MM-dd HH:mm:ss.S")).append('\t'); //请求时间
        sb.append(mDeviceID).append('\t'); //设备号
        sb.append(mPlatform).append('\t'); //操作系统
        sb.append(mOSVersion).append('\t'); //操作系统版本号
        sb.append(mUserAgent).append('\t'); //移动设备型号
        sb.append(mNetworkType).append('\t'); //网络类型
        sb.append(mPPUid).append('\t'); //PPuid
        sb.append(mClientVersion).append('\t'); //客户端版本号

        sb.append(this.mAlbumID).append('\t');
        sb.append(this.mTVID).append('\t');

        sb.append(this.mPlayDuration).append('\t');
        sb.append(this.mResType).append('\t');
        sb.append(this.mBufferCount).append('\t');
        sb.append(this.formatBufferTimes()).append('\t');
        sb.append(this.mKey).append('\t');
        sb.append(StringUtils.toStr(macAddress, "")).append('\t'); //mac_id
        sb.append(StringUtils.toStr(openUDID, "")).append('\t');//udid
        sb.append(start_time).append('\t');//开始时间
        sb.append(this.formatAdBufferTimes()).append('\t');//贴片卡顿时间戳
        sb.append(this.player).append('\t');//播放器类型
        sb.append(this.isVideo1).append('\t');//贴片时是否有视频 1有0没有
        sb.append(this.formatAdBufferDuration()).append('\t');//贴片卡顿时长
        sb.append(this.formatBufferDuration()).append('\t');//正片卡顿时长
        sb.append(this.playerCoreType)
        ;//播放内核类型
        
        DebugLog.printObjFileds(this);
        
        
        return sb.toString();
    }

    private String formatAdBufferDuration() {
        String kdbDuration = this.ad_kdb_buf_duration.toString();
        if (StringUtils.isEmpty(kdbDuration)) {
            return "";
        }
        
        int index = kdbDuration.length() - 1;
        kdbDuration = kdbDuration.substring(0, index);
        
        return kdbDuration;
    }


    /**
     * Turns a null user id into "" so the column is empty rather than "null"; setPPUid does not
     * apply this substitution.
     */
    private String getPPUid() {
        String uid = PlayerPassportUtils.getUserId();
        if (uid == null) {
            uid = "";
        }
        
        return uid;
    }

    /**
     * 设置缓冲耗时
     */
    public void onBufferFinish() {
        // Runs only while a stall is open. With a start at 1000 and a finish at 1350, it appends
        // "350," to the durations and "1350," to the times, resets the start to -1 and raises the
        // count by one.
        if (kdbStartTime > 0) {
            long time = System.currentTimeMillis();
            long duration = time - kdbStartTime;
            this.kdb_buf_duration.append(duration).append(',');
            this.mBufferTimes.append(time).append(',');
            this.kdbStartTime = -1;
            mBufferCount ++;
            DebugLog.v("PLAY_SDK_ST", TAG, " onBuffferFinish.");
        }
    }
    
    
    public void onBufferStart() {
        // Ignores a second start while a stall is open, so the earliest start time is kept.
        if (kdbStartTime == -1) {
            this.kdbStartTime  = System.currentTimeMillis();
            DebugLog.v("PLAY_SDK_ST", TAG, "on BufferStart.");
        }
    }
    
    
    public void setAd() {
        this.isVideo1 = STATUS_TRUE;
    }
    
    public void setMkey(String key) {
        this.mKey = key;
    }

    public void setPlayDuration(long duration) {
        this.mPlayDuration = duration;
    }

    public void setPPUid(String uid) {
        this.mPPUid = uid;
    }

    /**
     * 设置视频清晰度
     */
    public void setResType(int rate) {
        this.mResType = rate;
    }
    
    /**
     * Appends "1" or "2" to the core type as text: core 1 with codec type 3 or 4 under either
     * DLController check gives "11", and anything else gives "12".
     */
    public void setVideoPlayerType(int player, int mts) {
        this.player = player + ((DLController.getInstance().checkIsPridaVia()||DLController.getInstance().checkIsSimplifiedPridaVia()) 
                && mts != 0 && (mts == 3 || mts == 4) ? "1" : "2");
    }
    
    /**
     * Uses the same trailing-comma removal as the other format methods, applied to the main-video
     * stall lengths.
     */
    public String formatBufferDuration() {
        String kdbDuration = this.kdb_buf_duration.toString();
        if (StringUtils.isEmpty(kdbDuration)) {
            return "";
        }
        int index = kdbDuration.length() - 1;
        kdbDuration = kdbDuration.substring(0, index);
        return kdbDuration;
    }
    
    private final String openUDID;
    private final String macAddress;

    public void updateAdBufferCount() {
        // The ad counterpart of onBufferFinish: it fills the ad duration and time lists but shares
        // the start field and the total count with the main-video path.
        if (kdbStartTime > 0) {
            long time = System.currentTimeMillis();
            long duration = time - kdbStartTime;
            this.ad_kdb_buf_duration.append(duration).append(',');
            this.ad_buf_time.append(time).append(',');
            this.kdbStartTime = -1;
            mBufferCount ++;
        }
    }
}
