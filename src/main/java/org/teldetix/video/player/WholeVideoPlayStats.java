/*
 * Keeps playback state per player, one object per integer key in a static map; each object is
 * created on first lookup and stays until clear removes it. Most fields are plain holders that
 * other code sets and reads. A few are loaded lazily from shared preferences on first read and
 * then cached in the object. The map is guarded by the class lock, which both getInstance and
 * clear take, but each object's fields are read and written without locking.
 */
package org.teldetix.video.player;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.teldetix.video.constants.FromSource;
import org.teldetix.video.constants.PlaybackSource;
import org.teldetix.video.constants.PlayerStyle;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class WholeVideoPlayStats {
    /**
     * Default value of mFromVideoBackToPlace.
     */
    public static final int ORITATION_LAND = 2;

    private PlaybackSource mPlaybackSource = PlaybackSource.CLIENT_IN_NO_DOWNLOAD_UI;

    private PlayerStyle mPlayerStyle = PlayerStyle.DEFAULT;

    private Activity mActivity;

    private int mCastedTimes;

    public int mFromVideoBackToPlace = ORITATION_LAND;

    private boolean isFromNewOuterCaller;

    /**
     * Keyed by the caller's int. An entry stays until clear is called on its object, so every key
     * passed to getInstance keeps its object alive until then.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, WholeVideoPlayStats> mWholeVideoPlayStatsPartMap = new HashMap<>();
    
    private FromSource mFromSource = FromSource.BASELINE;
    //连播的次数记录
    private int mContinuouPlayCount = 0; 
    //连播模拟计时器停止后的连播次数记录次数。
    private int mContinuouPlayTimes = 0;
    //new outer caller 外部指定的码率播放逻辑
    private int outerSpecifyCodeRate = -1;
    
    private int mOpenSourceSubType;
    private int onCompleteType;
    private int thirdPartnerId;
    private int thirdPartnerNeedBackgroud;
    private String thirdPartnerProvideAlbumId;
    private String thirdPartnerReceiverAction; 
    private int isFouceScreenOritation;
    
    /**
     * Here and in the two fields below, -1 means not yet read from preferences; the matching
     * getter replaces it on first call.
     */
    private int portraitToolPosition = -1;
    
    private int mOpenCutVideoState = -1;
    
    private int mCutVideoQueryTimesLimit = -1;
    
    /**
     * Here and in the three VR fields below, an empty string means not loaded, so the getter reads
     * preferences; if the stored value is also empty, it is read again on every call.
     */
    private String vrBtnText = "";
    
    private String vrBizData = "";
    
    private String vrMachineText = "";
    
    private String vrMachineData = "";
    
    private boolean isFromEpisodeRecomend = false;
    
    public boolean mHasShowNetLayer = false;
    
	/**
	 * static synchronized locks the class object, the same monitor clear uses, so
	 * lookup-and-create and removal do not interleave. Two calls with the same key get the same
	 * object. A new key, or one whose object was cleared, gets a fresh object with all defaults.
	 */
	public static synchronized WholeVideoPlayStats getInstance(int mHashCode) {
		if (mWholeVideoPlayStatsPartMap.get(mHashCode) == null) {
			mWholeVideoPlayStatsPartMap.put(mHashCode, new WholeVideoPlayStats());
		} 
		return mWholeVideoPlayStatsPartMap.get(mHashCode);
	}

    public void castedTimesIncrement() {
        mCastedTimes++;
    }

    /**
     * Removes this object from the map by reference through the values view, without knowing its
     * key. Afterwards getInstance for that key builds a new object, while callers still holding
     * this one keep using its old state.
     */
    public void clear() {
		synchronized (WholeVideoPlayStats.class) {
			if (!StringUtils.isEmptyMap(mWholeVideoPlayStatsPartMap)) {
				mWholeVideoPlayStatsPartMap.values().remove(this);
			}
		}
    }

    public Activity getActivity() {
        return mActivity;
    }

    public int getCastedTimes() {
        return mCastedTimes;
    }
    
    public int getContinuouPlayCount(){
    	return mContinuouPlayCount;
    }
    
    public int getContinuouPlayTimes() {
		return mContinuouPlayTimes;
	}

    /**
     * Falls back to 60 when the preference is absent. A stored -1 cannot be cached, since -1 marks
     * not loaded, so it is read again on each call.
     */
    public int getCutVideoQueryTimesLimit() {
    	if (mCutVideoQueryTimesLimit == -1) {
    		mCutVideoQueryTimesLimit = SharedPreferencesFactory.get(QyContext.sAppContext , "capture_query_count", 60);
    	}
		return mCutVideoQueryTimesLimit;
	}
    
    public FromSource getFromSource() {
        return mFromSource;
    }

    public int getFromVideoBackToPlace() {
        return mFromVideoBackToPlace;
    }

    public int getIsFouceScreenOritation() {
        return isFouceScreenOritation;
    }

    public int getOnCompleteType() {
        return onCompleteType;
    }
    
    public int getOpenSourceSubType() {
        return mOpenSourceSubType;
    }

    public int getOuterSpecifyCodeRate() {
        return outerSpecifyCodeRate;
    }

    public PlaybackSource getPlaybackSource() {
        return mPlaybackSource;
    }
    
    public PlayerStyle getPlayerStyle() {
        return mPlayerStyle;
    }

    /**
     * Falls back to 1 when the preference is absent, and is cached after the first read.
     */
    public int getPortraitToolPosition() {
    	if (portraitToolPosition == -1) {
    		portraitToolPosition = SharedPreferencesFactory.get(QyContext.sAppContext, "portrait_tool_position", 1);
    	}
		return portraitToolPosition;
	}
    
    public int getThirdPartnerId() {
        return thirdPartnerId;
    }
    public int getThirdPartnerNeedBackgrond() {
        return thirdPartnerNeedBackgroud;
    }

    public String getThirdPartnerProvideAlbumId() {
        return thirdPartnerProvideAlbumId;
    }

    public String getThirdPartnerReceiverAction() {
        return thirdPartnerReceiverAction;
    }
    
    public String getVrBizData() {
    	if (StringUtils.isEmpty(vrBizData)) {
    		vrBizData = SharedPreferencesFactory.get(QyContext.sAppContext, "vr_biz_data", "");
    	}
		return vrBizData;
	}
    
    public String getVrBtnText() {
    	if (StringUtils.isEmpty(vrBtnText)) {
    		vrBtnText = SharedPreferencesFactory.get(QyContext.sAppContext, "vr_btn_text", "");
    	}
		return vrBtnText;
	}
    
    public String getVrMachineData() {
    	if (StringUtils.isEmpty(vrMachineData)) {
    		vrMachineData = SharedPreferencesFactory.get(QyContext.sAppContext, "vr_machine_data", "");
    	}
		return vrMachineData;
	}
    
    public String getVrMachineText() {
    	if (StringUtils.isEmpty(vrMachineText)) {
    		vrMachineText = SharedPreferencesFactory.get(QyContext.sAppContext, "vr_machine_text", "");
    	}
		return vrMachineText;
	}

    public boolean hasShowNetLayer() {
        return mHasShowNetLayer;
    }

    public boolean isFromEpisodeRecomend() {
        return isFromEpisodeRecomend;
    }

    public boolean isFromNewOuterCaller() {
        return isFromNewOuterCaller;
    }
    
    /**
     * Only a stored 1 counts as on; the default 0, or any other value such as 2, returns false.
     * The raw int is cached, not the boolean.
     */
    public boolean isOpenCutVideo() {
    	if (mOpenCutVideoState == -1) {
    		mOpenCutVideoState = SharedPreferencesFactory.get(QyContext.sAppContext, "capture_video", 0);
    	}
		return mOpenCutVideoState == 1;
	}

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
    
    public void setContinuouPlayCount(int mContinuouPlayCount) {
		this.mContinuouPlayCount = mContinuouPlayCount;
	}
    
    public void setContinuouPlayTimes(int mContinuouPlayTimes) {
		this.mContinuouPlayTimes = mContinuouPlayTimes;
	}

    public void setFromNewOuterCaller(boolean fromNewOuterCaller) {
        isFromNewOuterCaller = fromNewOuterCaller;
    }

    public void setFromSource(FromSource fromSource) {
        mFromSource = fromSource;
    }

    public void setFromVideoBackToPlace(int backTo) {
        mFromVideoBackToPlace = backTo;
    }

    public void setHasShowNetLayer(boolean hasShowNetLayer) {
        mHasShowNetLayer = hasShowNetLayer;
        
    }

    public void setIsFouceScreenOritation(int isFouceScreenOritation) {
        this.isFouceScreenOritation = isFouceScreenOritation;
    }

    public void setIsFromEpisodeRecomend(boolean isFromEpisodeRecomend) {
        this.isFromEpisodeRecomend = isFromEpisodeRecomend;
    }

    public void setOnCompleteType(int onCompleteType) {
        this.onCompleteType = onCompleteType;
    }
    
    public void setOpenSourceSubType(int type) {
        mOpenSourceSubType = type;
    }

    public void setOuterSpecifyCodeRate(int outerSpecifyCodeRate) {
        this.outerSpecifyCodeRate = outerSpecifyCodeRate;
    }

    public void setPlaybackSource(PlaybackSource source) {
        mPlaybackSource = source;
    }

    public void setPlayerStyle(PlayerStyle style) {
        mPlayerStyle = style;
    }

    /**
     * ThirdPartner sets this to -1 after each report, which blocks further reports until a caller
     * sets the id again.
     */
    public void setThirdPartnerId(int thirdPartnerId) {
        this.thirdPartnerId = thirdPartnerId;
    }

    public void setThirdPartnerNeedBackgrond(int thirdPartnerNeedBackgroud) {
        this.thirdPartnerNeedBackgroud = thirdPartnerNeedBackgroud;
    }

    public void setThirdPartnerProvideAlbumId(String thirdPartnerProvideAlbumId) {
        this.thirdPartnerProvideAlbumId = thirdPartnerProvideAlbumId;
    }

    /**
     * ThirdPartner clears this to null after each report; its check treats null and empty alike.
     */
    public void setThirdPartnerReceiverAction(String thirdPartnerReceiverAction) {
        this.thirdPartnerReceiverAction = thirdPartnerReceiverAction;
    }
}
