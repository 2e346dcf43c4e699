/*
 * Gathers the extra per-playback values passed through the player in one serializable object: the
 * album, video, rate and download objects, statistics, play addresses, resume times and many
 * display flags. Most state is private behind plain getters and setters that store and return
 * references as given, while some tracking and bubble fields are public and written directly by
 * callers. setPlayAddr is the only setter that changes its input, passing it through
 * PlayerHelpUtils.playAddrAddSid before storing it. The copy constructor carries a chosen subset
 * of fields into a new object and leaves the rest at their declared defaults.
 */
package org.teldetix.video.mode;

import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.velreren.baselib.utils.StringUtils;

import hessian.Qimo;

import java.io.Serializable;

import org.teldetix.video.utils.PlayerHelpUtils;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 快速透传的额外变量
 */
public class PlayerExtraObject implements Serializable {

	/**
	 * Kept fixed so a stream written before fields are added or removed still deserializes; fields
	 * missing from such a stream get Java defaults (null, 0, false), not the initializers declared
	 * here, because deserialization does not run them.
	 */
	private static final long serialVersionUID = -3321974799248680944L;

	private String event;

	/**
	 * Read through getA, getT, getR and getD and tested by the matching ifNull methods; the copy
	 * constructor shares these objects with its source rather than cloning them.
	 */
	private PlayerAlbumInfo aObj;
	private PlayerVideoInfo tObj;
	private PlayerRate rObj;
	/**
	 * Not carried over by the copy constructor.
	 */
	private BuyInfo mBuyInfo;
	private DownloadObject dObj;

	/**
	 * isCheckRC starts false while isSaveRC and isUploadVVLog start true, so a fresh object saves
	 * and uploads unless told not to; the copy constructor copies none of the three, so a copy
	 * gets these defaults whatever the source held.
	 */
	private boolean isCheckRC;
	private boolean isSaveRC = true;
	private boolean isUploadVVLog = true;
	private int playerType;

	private PlayerStatistics mForStatistics; // 打点统计
	private long saveTime; // 上次保存的时间点
	/**
	 * Copied by the copy constructor along with saveTime, unlike playTimeForSaveRC below, which a
	 * copy leaves at 0.
	 */
	private long playTime; // 继续上次播放的时间点
	/** 专门为保存历史记录和获取RC使用的播放时间点*/
	private long playTimeForSaveRC;

	/** 播放来源 */
	private int playSource;
	/**
	 * Holds the address after setPlayAddr has passed it through PlayerHelpUtils.playAddrAddSid,
	 * whereas mCurrentPlayAddr is stored exactly as given.
	 */
	private String mPlayAddr; // 播放地址
	private String mCurrentPlayAddr; // 当前的播放地址
	private String mPingBackId; // 打点ID
	/**
	 * Stays -1 until setPlayAddrType runs; setPlayAddr does not update it, so callers set the two
	 * separately.
	 */
	private int mPlayAddrType = -1; // 用于记录mPlayAddr地址的类型
	private String nextTvid; // 连播下一个影片ID
	private String nextAlbumid;//下一个视频的专辑id
	/**
	 * These public fields, like the other public ones below, are written directly by callers and
	 * are not copied by the copy constructor, so a copy starts from their initial values.
	 */
	public String feedId; // 每一个feed唯一的id
	public int adid; // ad id
	public String atoken;
	/** 播单id*/
	private String plist_id;

	/** 是否强制使用系统核心 */
	private boolean forceUseSystemCore;
	/**current subtitle , default -1*/
	public int currentSubtitle = -1;

	private String k_from;

	private String videoName;
	private int video_type;
	private String outAppdes; // 外部app跳转页的描述信息

	/**
	 * Starts empty rather than null; the copy constructor carries it over as is, null included.
	 */
	private String fc = "";
	private String tm;
	public int wallID = -1;//气泡
	public int propid = -1;//气泡
	public String userLevel = "0";//用户等级，气泡
	public String starNickname = "";
	public int paopaoLevel = 0;//气泡等级

	public boolean isLocatePaoPao =  false;
	public boolean isLocatePaoPaoTab = false;

	private String mExtendInfo; // 后面接口拿多个数据时的额外字段

	/**
	 * Not transient, so serializing this object also writes the Qimo it holds, and the write fails
	 * if that object is not serializable; the same holds for every non-transient object field
	 * here.
	 */
	private Qimo mQimo; // 投屏功能对象
	/**横屏*/
	public boolean isLandscapeMode = false;
	/**是否直播*/
	private boolean isLiving = false;

	private TrialWatchingData mTrialWatchingData;
	

	private boolean is3DSource;
	private int previewType;
	private int previewTime;
	private String loadingImage;

	private boolean isDownAndPlay; //是否离线播放
	public boolean fromPush; // 是否来自推送
	/**外部app跳转到iqiyi播放*/
	public boolean outFromApp;

	private int plt_episode;

	public int mVideoViewHashCode = 0; // VideoView的视频数据hashCode，初始值为0

	private String url_extend;
	
	private int t_pano;
	private String sub_load_img;
	/**
	 * Starts at 1, not 0; the copy constructor carries the source's value.
	 */
	private int t_3d = 1;
	private String authKey;
	/**
	 * Starts empty, but both setPlayExtraShareUrl and the copy constructor accept null.
	 */
	private String mPlayExtraShareUrl = "";

	/**
	 * Values for rcCheckPolicy; setRCCheckPolicy stores any int without checking that it is one of
	 * these.
	 */
	public static final int TV_CHECK_RC = 0;
	public static final int ALBUM_CHECK_RC = 1;
	public static final int IGNORE_ALL_RC = 2;
	/** TV_CHECK_RC=0，查询所用的TVID；
     *  ALBUM_CHECK_RC=1，播放时用albumid查询RC；
     *  IGNORE_ALL_RC=2，播放时不显示历史记录；*/
	private int rcCheckPolicy=TV_CHECK_RC;

	/** 杜比试用时长 */
	private int dolby_try_time;

	/** 当前音轨语言；*/
	private transient MctoPlayerAudioTrackLanguage language;
	/**支持的音频列表；*/
	private transient MctoPlayerAudioTrackLanguage[] languages;

	/**
	 * Stored and returned as the caller's own array, so changes made through either reference show
	 * in the other; not copied by the copy constructor.
	 */
	private int[] subtitleList;

	public PlayerExtraObject() {
		super();
	}

	/**
	 * 拷贝构造器
	 */
	public PlayerExtraObject(final PlayerExtraObject info) {
		// Throws NullPointerException on a null info. Copies a fixed subset of fields by
		// reference, so the album, video, rate, download and statistics objects are shared with
		// the source, and every field not assigned here keeps its declared default.
		super();
		nextAlbumid = info.nextAlbumid; // 下一个视频的专辑id
		aObj = info.getA();
		dObj = info.getD();
		// setFc accepts null, so a null info.fc is carried over as null.
		fc = info.fc;
		isDownAndPlay = info.isDownAndPlay;
		isLiving = info.isLiving;
		mCurrentPlayAddr = info.getmCurrentPlayAddr();
		mForStatistics = info.getForStatistics();
		mPingBackId = info.getPingBackId();
		// Reads the stored address and assigns it directly, bypassing setPlayAddr, so
		// playAddrAddSid is not applied a second time.
		mPlayAddr = info.getPlayAddr();
		mPlayAddrType = info.getPlayAddrType();
		playTime = info.getPlayTime();
		rObj = info.getR();
		saveTime = info.getSaveTime();
		nextTvid = info.nextTvid;
		tObj = info.getT();
		videoName = info.getVideoName();
		video_type = info.getVideo_type();
		t_pano = info.getT_pano();
		t_3d = info.getT_3d();
		sub_load_img = info.getSub_load_img();
		outAppdes = info.getOutAppdes();
		// May copy null over the empty default.
		mPlayExtraShareUrl = info.getPlayExtraShareUrl();
		plist_id = info.getPlist_id();
	}

	public PlayerAlbumInfo getA() {
		return aObj;
	}

	public String getAuthKey() {
		return authKey;
	}

	public BuyInfo getBuyInfo() {
		return mBuyInfo;
	}

    /**
     * 获取当前正在播放的音轨语言
     */
    public MctoPlayerAudioTrackLanguage getCurrentLanguage() {
        // language and languages are transient, so both read back as null after the object is
        // serialized and deserialized, and the copy constructor does not carry them either.
        return language;
    }

	public DownloadObject getD() {
		return dObj;
	}

	public int getDolbyTryTime() {
		return dolby_try_time;
	}

	public String getEvent() {
		return event;
	}

	public String getFc() {
		return fc;
	}

	public PlayerStatistics getForStatistics() {
		return mForStatistics;
	}

	public boolean getIsLiving() {
		return isLiving;
	}

	public String getK_from() {
		return k_from;
	}

    /**
     * 获取播放器支持的音轨语言列表
     */
    public MctoPlayerAudioTrackLanguage[] getLanguages() {
        return languages;
	}

	public String getLoadingImage() {
		return loadingImage;
	}

	public String getNextAlbumid() {
		return nextAlbumid;
	}

	public String getNextTvid() {
		return nextTvid;
	}

	public String getOutAppdes() {
		return outAppdes;
	}

	public String getPingBackId() {
		return mPingBackId;
	}

	public String getPlayAddr() {
		return mPlayAddr;
	}

	public int getPlayAddrType() {
		return mPlayAddrType;
	}


	public String getPlayExtraShareUrl() {
		return mPlayExtraShareUrl;
	}

	public int getPlaySource() {
		return playSource;
	}

	public long getPlayTime() {
		return playTime;
	}

	public long getPlayTimeForSaveRC() {
		return playTimeForSaveRC;
	}

	public int getPlayerType() {
		return playerType;
	}

	public String getPlist_id() {
		return plist_id;
	}

	public int getPlt_episode() {
		return plt_episode;
	}

	public int getPreviewTime() {
		return previewTime;
	}

	public int getPreviewType() {
		return previewType;
	}

	public Qimo getQimo() {
		return mQimo;
	}

	public PlayerRate getR() {
		return rObj;
	}

	public int getRCCheckPolicy() {
		return rcCheckPolicy;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public String getSub_load_img() {
		return sub_load_img;
	}

	public int[] getSubtitleList() {
		return subtitleList;
	}

	public PlayerVideoInfo getT() {
		return tObj;
	}

	public int getT_3d() {
		return t_3d;
	}

	public int getT_pano() {
		return t_pano;
	}

	public String getTm() {
		return tm;
	}

	public TrialWatchingData getTrialWatchingData() {
		return mTrialWatchingData;
	}

	public String getUrlExtend() {
		return url_extend;
	}

	public String getVideoName() {
		return videoName;
	}

	public int getVideo_type() {
		return video_type;
	}

	public String getmCurrentPlayAddr() {
		return mCurrentPlayAddr;
	}

	public String getmExtendInfo() {
		return mExtendInfo;
	}

	/**
	 * 判空
	 */
	public boolean ifNullAObject() {
		return null == aObj;
	}

	public boolean ifNullDObject() {
		return null == dObj;
	}

	/**
	 * 判空
	 */
	public boolean ifNullPlayAddr() {
		// Delegates to StringUtils.isEmpty, whereas the other ifNull checks compare only with
		// null.
		return StringUtils.isEmpty(mPlayAddr);
	}

	/**
	 * 判空
	 */
	public boolean ifNullRObject() {
		return null == rObj;
	}

	/**
	 * 判空
	 */
	public boolean ifNullTObject() {
		return null == tObj;
	}

	public boolean is3DSource() {
		return is3DSource;
	}

	public boolean isCheckRC() {
		return isCheckRC;
	}

	public boolean isDownAndPlay() {
		return isDownAndPlay;
	}

	public boolean isForceUseSystemCore() {
		return forceUseSystemCore;
	}

	public boolean isSaveRC() {
		return isSaveRC;
	}

	public boolean isUploadVVLog() {
		return isUploadVVLog;
	}

	public void setA(PlayerAlbumInfo a) {
		this.aObj = a;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setBuyInfo(BuyInfo bu) {
		mBuyInfo = bu;
	}

    /**
     * 设置当前正在播放的音轨语言
     */
    public void setCurrentLanguage(MctoPlayerAudioTrackLanguage language) {
        this.language = language;
    }

	public void setD(DownloadObject d) {
		this.dObj = d;
	}

	public void setDolbyTryTime(int dolby_try_time) {
		this.dolby_try_time = dolby_try_time;
	}

	public void setDownAndPlay(boolean isDownAndPlay) {
		this.isDownAndPlay = isDownAndPlay;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setFc(String fc) {
		this.fc = fc;
	}

	public void setForStatistics(PlayerStatistics forStatistics) {
		this.mForStatistics = forStatistics;
	}

	public void setForceUseSystemCore(boolean forceUseSystemCore) {
		this.forceUseSystemCore = forceUseSystemCore;
	}

	public void setIs3DSource(boolean is3dSource) {
		is3DSource = is3dSource;
	}

	public void setIsCheckRC(boolean isCheckRC) {
		this.isCheckRC = isCheckRC;
	}

	public void setIsLiving(boolean isLiving) {
		this.isLiving = isLiving;
	}

	public void setK_from(String k) {
		this.k_from = k;
	}

    /**
     * 设置播放器支持的音轨语言列表
     */
    public void setLanguages(MctoPlayerAudioTrackLanguage[] languages) {
        this.languages = languages;
    }

	public void setLoadingImage(String loadingImage) {
		this.loadingImage = loadingImage;
	}

	public void setNextAlbumid(String nextAlbumid) {
		this.nextAlbumid = nextAlbumid;
	}

	public void setNextTvid(String nextTvid) {
		this.nextTvid = nextTvid;
	}

	public void setPingBackId(String pingBackId) {
		this.mPingBackId = pingBackId;
	}

	/**
	 * 为播放地址追加sid后设定
	 */
	public void setPlayAddr(String addr) {
		// getPlayAddr returns this transformed value, not addr as passed; whatever playAddrAddSid
		// returns for a null or empty addr is stored as is.
		mPlayAddr = PlayerHelpUtils.playAddrAddSid(addr);
	}

	public void setPlayAddrType(int addrType) {
		this.mPlayAddrType = addrType;
	}

	public void setPlayExtraShareUrl(String playExtraShareUrl) {
		this.mPlayExtraShareUrl = playExtraShareUrl;
	}

	public void setPlaySource(int playSource) {
		this.playSource = playSource;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public void setPlayTimeForSaveRC(long playTimeForSaveRC) {
		this.playTimeForSaveRC = playTimeForSaveRC;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public void setPlist_id(String plistid) {
		this.plist_id = plistid;
	}

	public void setPlt_episode(int plt_episode) {
		this.plt_episode = plt_episode;
	}
	
	public void setPreviewTime(int previewTime) {
		this.previewTime = previewTime;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	public void setQimo(Qimo qimo) {
		this.mQimo = qimo;
	}

	public void setR(PlayerRate r) {
		this.rObj = r;
	}

	public void setRCCheckPolicy(int rcCheckPolicy) {
		this.rcCheckPolicy = rcCheckPolicy;
	}

	public void setSaveRC(boolean isSaveRC) {
		this.isSaveRC = isSaveRC;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public void setSub_load_img(String sub_load_img) {
		this.sub_load_img = sub_load_img;
	}

	public void setSubtitleList(int[] subtitleList) {
		this.subtitleList = subtitleList;
	}

	public void setT(PlayerVideoInfo t) {
		this.tObj = t;
	}

	public void setT_3d(int t_3d) {
		this.t_3d = t_3d;
	}

	public void setT_pano(int t_pano) {
		this.t_pano = t_pano;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public void setTrialWatchingData(TrialWatchingData mTrialWatchingData) {
		this.mTrialWatchingData = mTrialWatchingData;
	}

	public void setUploadVVLog(boolean isUploadVVLog) {
		this.isUploadVVLog = isUploadVVLog;
	}

	public void setUrlExtend(String urlExtend) {
		this.url_extend = urlExtend;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

	public void setmCurrentPlayAddr(String CurrentPlayAdd) {
		mCurrentPlayAddr = CurrentPlayAdd;
	}

	public void setmExtendInfo(String extend) {
		this.mExtendInfo = extend;
	}

	public void setoutAppdes(String outAppdes) {
		this.outAppdes = outAppdes;
	}
}
