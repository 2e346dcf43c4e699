/*
 * Holds the state of one screen-cast session in a single shared object: the video being cast and
 * the target device, progress and duration, cast and video states, feature flags, the rate,
 * audio-track and playlist data reported for the video, and the preview-image data used while
 * seeking. Callers reach it through getInstance and mostly read and write fields through plain
 * getters and setters. Alongside that state it holds a set of static rate tables that convert
 * between new-scheme codes, old-scheme codes and their Dolby, H265 and HDR variants, rank them and
 * name them. updatePreviewImage is the one asynchronous path: it serves a cached bean or asks the
 * VPlay service and falls back to the local download record.
 */
package org.teldetix.video.data;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import player.adapter.DownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.qidlan.R;

import landario.DlanDataManager;
import landario.utils.DlanPlayerUtils;

import hessian.Qimo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.ui.IPreviewImageUpdateCallback;
import org.teldetix.video.ui.PlayerSeekPreviewWindowProxy;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Three fields below, mUserChooseRate, mHasUserChooseRate and mCurrentHashcode, are static, so
 * their values are shared at class level and not owned by the instance returned from getInstance.
 */
public class DlanPlayDataCenter
{
    /**
     * 投屏状态，主要包括：
     * 初始化(投屏播放完毕),投屏连接中，投屏连接成功，投屏连接失败
     */

    public static final int CAST_STATE_DEFAULT = 0;

    public static final int CAST_STATE_CASTING = 1;

    public static final int CAST_STATE_CASTED_SUCCESS = 2;

    public static final int CAST_STATE_CASTED_FAILED = 3;

    @IntDef({CAST_STATE_DEFAULT, CAST_STATE_CASTING, CAST_STATE_CASTED_SUCCESS, CAST_STATE_CASTED_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    @interface CastState {
    }


    /**
     * 页面投屏状态
     */
    public static final int PAGE_DEFAULT = 0;

    public static final int PAGE_VIP_MASK = 1;

    @IntDef({PAGE_DEFAULT, PAGE_VIP_MASK})
    @Retention(RetentionPolicy.SOURCE)
    @interface CastPage {
    }


    /**
     * The protocol value is stored by setWhichProtocol, and getDlanCurrentRateVipType only looks
     * up VIP types when it equals PROTOCOL_DLNA.
     */
    public static final int PROTOCOL_QIMO = 0;

    public static final int PROTOCOL_DLNA = 1;

    @IntDef({PROTOCOL_QIMO, PROTOCOL_DLNA})
    @Retention(RetentionPolicy.SOURCE)
    @interface CastProtocol {
    }

    /**
     * 新版码率定义
     */
    public static final int NEW_RATE_JISU = 100;
    /**
     * New-scheme codes run in hundreds from 100 up to 800, with 610, 650 and 850 as extra codes;
     * toOldRate maps each of these to an old-scheme code and toNewRate maps back.
     */
    public static final int NEW_RATE_LIUCHANG = 200;
    public static final int NEW_RATE_GAOQING = 300;
    public static final int NEW_RATE_CHAOQING = 400;
    public static final int NEW_RATE_720P = 500;
    public static final int NEW_RATE_1080P = 600;
    public static final int NEW_RATE_4K = 800;
    public static final int NEW_RATE_2K = 700;

    //此码率定义不属于常规码率定义
    public static final int NEW_RATE_1080P_XX = 650;

    //此码率定义不属于常规码率定义
    public static final int NEW_RATE_4K_XX = 850;

    //此码率定义不属于常规码率定义
    public static final int NEW_RATE_1080P50 = 610;

    //老版码率定义
    public static final int NORMAL_RATE_JISU = 96;//极速
    /**
     * Old-scheme codes are small integers, except for JISU at 96 and 1080P50 at 93, so they never
     * collide with the new-scheme codes of 100 and above, which lets toNewRate and toOldRate pass
     * an already converted code through their default branches unchanged.
     */
    public static final int NORMAL_RATE_LIUCHANG = 1;
    public static final int NORMAL_RATE_GAOQING = 2;
    public static final int NORMAL_RATE_CHAOQING = 3;
    public static final int NORMAL_RATE_720P = 4;
    public static final int NORMAL_RATE_1080P = 5;
    public static final int NORMAL_RATE_4K = 10;
    public static final int NORMAL_RATE_1080P_50 = 93;//1080P50

    //杜比码率定义
    public static final int DOLBY_RATE_1080P = 15;
    /**
     * The Dolby codes 14, 15, 16 and 20 pair with the normal codes of the same grade in
     * getDoblyRate and getNotDoblyRate; for example 15 pairs with NORMAL_RATE_1080P and
     * H265_RATE_1080P.
     */
    public static final int DOLBY_RATE_4K = 16;
    public static final int DOLBY_RATE_GAOQING = 20;
    public static final int DOLBY_RATE_720P = 14;

    //H265码率定义
    public static final int H265_RATE_1080P= 18;
    /**
     * The H265 codes 17 to 21 are folded onto the normal codes of the same grade by getRateKey and
     * toNewRate; for example 18 becomes 5 under getRateKey and 600 under toNewRate.
     */
    public static final int H265_RATE_720P = 17;
    public static final int H265_RATE_4K= 19;
    public static final int H265_RATE_GAOQING = 21;

    //HDR相关码率定义
    public static final int H265_RATE_1080P_HDR = 55;
    /**
     * Both HDR codes report HDR_10 from getHdrByOldRate, and that HDR value is what lets toOldRate
     * turn 600 or 800 back into 55 or 60.
     */
    public static final int H265_RATE_4K_HDR = 60;

    //HDR类型
    public static final int HDR_DOLBY_VISION = 1;
    /**
     * Of these HDR types only HDR_10 changes the result of toOldRate; any other value, including
     * HDR_UNKNOW, gives the plain normal code.
     */
    public static final int HDR_10 = 2;
    public static final int HDR_SDR_PLUS =3;
    public static final int HDR_UNKNOW = -1;


    /**
     * isLive compares the current video's ctype with this string.
     */
    private final static String CAST_CTYPE_LIVE = "3";

    /**
     * 弹幕的状态
     */
    public static final int DANMA_STATE_OPEN = 1;
    /**
     * mDanmaState starts as DANMA_STATE_NO_SUPPORT until setDanmaState is called.
     */
    public static final int DANMA_STATE_CLOSE = 2;
    public static final int DANMA_STATE_UNAVAILABLE = 3;
    public static final int DANMA_STATE_NO_SUPPORT = 4;

    @IntDef({DANMA_STATE_OPEN, DANMA_STATE_CLOSE, DANMA_STATE_UNAVAILABLE, DANMA_STATE_NO_SUPPORT})
    @Retention(RetentionPolicy.SOURCE)
    @interface CastDanmaState {
    }

    /**
     * NewRate includes the three extra codes 650, 850 and 610, so lint accepts them wherever a
     * new-scheme rate is expected.
     */
    @IntDef({NEW_RATE_JISU, NEW_RATE_LIUCHANG, NEW_RATE_GAOQING,
            NEW_RATE_CHAOQING, NEW_RATE_720P, NEW_RATE_1080P, NEW_RATE_4K, NEW_RATE_2K, NEW_RATE_1080P_XX, NEW_RATE_4K_XX, NEW_RATE_1080P50})
    @Retention(RetentionPolicy.SOURCE)
    @interface NewRate {
    }

    @IntDef({NORMAL_RATE_JISU, NORMAL_RATE_LIUCHANG, NORMAL_RATE_GAOQING,
            NORMAL_RATE_CHAOQING, NORMAL_RATE_720P, NORMAL_RATE_1080P, NORMAL_RATE_4K, NORMAL_RATE_1080P_50})
    @Retention(RetentionPolicy.SOURCE)
    @interface OldRate {
    }

    private final static String TAG = "DlanPlayDataCenter";

    /**
     * NO_NEED_PUSH_LIST_COUNT zeroes the re-push counter, and DEFAULT_PUSH_LIST_COUNT is the value
     * setNeedRePushList loads into it.
     */
    private final static int NO_NEED_PUSH_LIST_COUNT = 0;
    private final static int DEFAULT_PUSH_LIST_COUNT = 3;


    //需要重新推送播放列表的次数
    private int mNeedRePushListCounter = NO_NEED_PUSH_LIST_COUNT;

    /**
     * Created lazily by getInstance and never reset, so one instance lasts as long as the class is
     * loaded.
     */
    private static DlanPlayDataCenter mInstance = null;

    private int mCastPage;

    private int mCastProtocol;

    private boolean mIsDlnaInUse = false;

    /**
     * Starts true, so the connection counts as good until setGoodConnStats(false) is called.
     */
    private boolean mIsGoodConnStats = true;

    /**
     * Starts at 2, the value of NORMAL_RATE_GAOQING; it is static and public, so it can also be
     * written directly without setUserChooseRate.
     */
    public static int mUserChooseRate = 2;

    public static boolean mHasUserChooseRate = false;

    /**
     * Written by updateHashCode and read by reviseFromSource, which passes it to
     * DlanPlayerUtils.getFromSource.
     */
    private static int mCurrentHashcode = 0;

    private DlanPlayDataCenter() {
    }

    private boolean isNeedPurchase;


    public boolean isNeedPurchase() {
        return isNeedPurchase;
    }

    public void setIsNeedPurchase(boolean isNeedPurchase) {
        this.isNeedPurchase = isNeedPurchase;
    }

    //当前投屏的视频
    private Qimo mCurrentDlanVideo;

    //当前播放的设备
    private QimoDevicesDesc mCurrentDevice;

    //当前播放的海报
    private DlnaVideoPoster mCurrentVideoPoster;

    //当前来源
    private String mCurrentVideoFromWhere;

    private PreviewImageBean mPreviewImageBean;

    //投屏播放时当前的播放进度(时间)
    private int mCurrentPlayTime = 0;

    //投屏设备返回的当前视频时长
    private long mDurationFromDlnaDevice = 0;

    //投屏进度条需要使用
    private int mTotalPlayTime = 0;

    //荧幕锁定的状态
    private boolean mIsScreenLock = false;

    public boolean isScreenLock() {
        return mIsScreenLock;
    }

    public void setIsScreenLock(boolean mIsScreenLock) {
        this.mIsScreenLock = mIsScreenLock;
    }

    /**
     * 进度条显示用的总时长，播放进度不会超过它
     */
    private int mShowTotalDuration = 0;

    /**
     * Starts at CAST_STATE_DEFAULT; setCastState stores any int it is given without checking it
     * against the CastState values.
     */
    private int mCastState = CAST_STATE_DEFAULT;

    public boolean isDlanModel() {
        return mIsDlanModel;
    }


    private boolean mIsDlanModel = false;


    public boolean isFromDlanButton() {
        return mIsFromDlanButton;
    }

    public void setmIsFromDlanButton(boolean mIsFromDlanButton) {
        this.mIsFromDlanButton = mIsFromDlanButton;
    }

    private boolean mIsFromDlanButton = false;


    public boolean isDlnaInUse() {
        return mIsDlnaInUse;
    }


    public boolean getIsUserHasChooseRate() {
        return mHasUserChooseRate;
    }

    public void setIsUserHasChooseRate(boolean hasUserChooseRate) {
        mHasUserChooseRate = hasUserChooseRate;
    }

    public int getUserChooseRate() {
        return mUserChooseRate;
    }

    public void setUserChooseRate(int userChooseRate) {
        mUserChooseRate = userChooseRate;
    }

    public boolean isSmallWindowExist() {
        return mIsSmallWindowExist;
    }


    private boolean mIsSmallWindowExist = false;


    /**
     * The whole method is synchronized on the class, so concurrent first calls create at most one
     * instance; the inner null check under the same lock repeats the outer one.
     */
    public static synchronized DlanPlayDataCenter getInstance() {
        if (mInstance == null) {
            synchronized (DlanPlayDataCenter.class) {
                if (mInstance == null) {
                    mInstance = new DlanPlayDataCenter();
                }
            }
        }

        return mInstance;
    }

    /**
     * Feature masks are single bits of mDlanFeatureBitmap: bit 0 earphone, bit 1 Dolby, bit 2 play
     * speed, bit 3 capture screen.
     */
    private final static long MASK_FEATURE_EARPHONE = 1;

    public boolean isEarphoneAvailable() {
        return getMaskFeatureResult(MASK_FEATURE_EARPHONE);
    }

    private final static long MASK_FEATURE_DOLBY = 1 << 1;

    public boolean isDolbyAvailable() {
        return getMaskFeatureResult(MASK_FEATURE_DOLBY);
    }

    private final static long MASK_FEATURE_PLAY_SPEED = 1 << 2;

    /**
     * ANDs the stored bitmap with one mask; for example a bitmap of 5, binary 101, makes the
     * earphone and play-speed checks true and the Dolby check false.
     */
    private boolean getMaskFeatureResult(long mask) {
        long res = mDlanFeatureBitmap & mask;

        return res != 0;
    }

    public boolean isPlaySpeedAvailable() {
        return getMaskFeatureResult(MASK_FEATURE_PLAY_SPEED);
    }

    private boolean isIconPlay = false;

    public boolean isIconPlay() {
        return isIconPlay;
    }

    public void setIconPlay(boolean iconPlay) {
        isIconPlay = iconPlay;
    }

    private final static long MASK_FEATURE_CAPTURE_SCREEN = 1 << 3;

    public boolean isPushAsistant() {
        return isPushAsistant;
    }

    public void setIsPushAsistant(boolean isPushAsistant) {
        this.isPushAsistant = isPushAsistant;
    }

    private boolean isPushAsistant = false;

    private int mCurrentVideoState;

    private int mLastVideoState;

    /**
     * Replaced wholesale by setmQimoVedioList, which may store null, so callers of the getter must
     * handle a null list.
     */
    private List<QimoVideoListItem> mQimoVedioList = new ArrayList<>();

    /**
     * isCurrentRateInRateList searches this list, so getDoblyRate and getNotDoblyRate depend on
     * what setmQimoRateList last stored.
     */
    private List<Integer> mQimoRateList = new ArrayList<>();

    /**
     * Final and backed by a Vector; setQimoAudioTrackList clears and refills this same object, and
     * the getter hands out that object itself.
     */
    private final List<AudioInfo> mAudioInfoList = new Vector<>();

    public List<Integer> getmQimoRateList() {
        return mQimoRateList;
    }

    public void setmQimoRateList(List<Integer> mQimoRateList) {
        this.mQimoRateList = mQimoRateList;
    }


    /**
     * Converts each rate to its decimal string, for example [2, 4] becomes ["2", "4"]; a null or
     * empty rate list gives null rather than an empty list.
     */
    public List<String> getmQimoRateStrList() {
        try {
            if (!CollectionUtils.isNullOrEmpty(mQimoRateList)) {
                List<String> mQimoRateStrings = new ArrayList<>();
                for (Integer rate : mQimoRateList) {
                    mQimoRateStrings.add(String.valueOf(rate));
                }
                return mQimoRateStrings;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getmNextTvId() {
        return mNextTvId;
    }

    public void setmNextTvId(String mNextTvId) {
        this.mNextTvId = mNextTvId;
    }

    private String mNextTvId;


    public Qimo getCurrentDlanVideo() {
        return mCurrentDlanVideo;
    }

    public QimoDevicesDesc getCurrentDevice() {
        return mCurrentDevice;
    }


    public PreviewImageBean getPreviewImageBean() {
        return mPreviewImageBean;
    }

    public void setPushSource(String pushSource) {
        DebugLog.d(TAG, " setPushSource:", pushSource);
        this.mPushSource = pushSource;
    }

    public String getPushSource() {
        DebugLog.d(TAG, " getPushSource: ", mPushSource);
        return mPushSource;
    }

    private String mPushSource = "";

    public int getCastState() {
        return mCastState;
    }

    public void setCastState(int castState) {
        DebugLog.d(TAG, " setCastState ", castState, "");
        this.mCastState = castState;
    }

    public int getDanmaState() {
        DebugLog.d(TAG, " getDanmaState ", mDanmaState, "");
        return mDanmaState;
    }

    public void setDanmaState(int danmaState) {
        DebugLog.d(TAG, " setDanmaState ", danmaState, "");
        this.mDanmaState = danmaState;
    }

    /**
     * Returns a boxed Boolean that is false when no video is set; otherwise it is true only when
     * the video's ctype equals "3".
     */
    public Boolean isLive() {
        return null == mCurrentDlanVideo ? false : CAST_CTYPE_LIVE.equals(mCurrentDlanVideo.getCtype());
    }

    /**
     * 用投屏生成的hashcode修正当前视频的fromSource
     */
    public void reviseFromSource() {
        // Reads the class-level hash code set by updateHashCode and writes the derived value onto
        // mCurrentDlanVideo, so a current video must already be set through setCurrentVideo.
        int fromSource = DlanPlayerUtils.getFromSource(mCurrentHashcode);
        mCurrentDlanVideo.setFromSource(fromSource);
    }

    private int mCurrentOfflineState;

    private int mCurrentOfflinePercent;

    private int mVideoOrder;

    private int mVideoHead;

    private int mVideoTail;

    private String mTvYear;

    /**
     * Zero until setDlanFeatureBitmap is called, which makes every feature check false and
     * isDlanFeatureBitmapDefault true.
     */
    private long mDlanFeatureBitmap = 0;

    public void setDlanFeatureBitmap(long dlanFeatureBitmap) {
        this.mDlanFeatureBitmap = dlanFeatureBitmap;
    }

    public boolean isDlanFeatureBitmapDefault() {
        return mDlanFeatureBitmap == 0;
    }

    public int getDlanPlaySpeed() {
        return mDlanPlaySpeed;
    }

    /**
     * Starts at 100, the value getPlaySpeedName maps to the normal-speed string.
     */
    private int mDlanPlaySpeed = 100;

    public void setDlanPlaySpeed(int dlanPlaySpeed) {
        this.mDlanPlaySpeed = dlanPlaySpeed;
    }

    private int mDanmaState = DANMA_STATE_NO_SUPPORT;


    /**
     * Only 100, 125, 150 and 200 have string resources; any other value is shown as its digits, so
     * 175 becomes "175".
     */
    public String getPlaySpeedName(int playSpeed) {
        switch (playSpeed) {
            case 100:
                return QyContext.sAppContext.getString(R.string.player_speed_cast_normal);

            case 125:
                return QyContext.sAppContext.getString(
                        R.string.player_speed_cast_one_point_25);

            case 150:
                return QyContext.sAppContext.getString(
                        R.string.player_speed_cast_one_point_5);

            case 200:
                return QyContext.sAppContext.getString(R.string.player_speed_cast_two);

            default:
                return String.valueOf(playSpeed);
        }
    }

    private String mFailedReason;

    public String getFailedReason() {
        return mFailedReason;
    }

    public void setPlayOrPause(boolean isPlayPaused) {
        mPlayPaused = isPlayPaused;
    }

    public boolean isQuitFromLockScreen() {
        return mIsQuitFromLockScreen;
    }

    public void setIsQuitFromLockScreen(boolean isQuitFromLockScreen) {
        this.mIsQuitFromLockScreen = isQuitFromLockScreen;
    }

    public void setSmallWindowExist(boolean smallWindowExist) {
        mIsSmallWindowExist = smallWindowExist;
    }

    public boolean isPlayOrPause() {
        return mPlayPaused;
    }

    /**
     * Starts true; setPlayOrPause and isPlayOrPause read and write this flag with no other logic.
     */
    private boolean mPlayPaused = true;

    public void setFailedReason(String failedReason) {
        this.mFailedReason = failedReason;
    }

    private boolean mIsQuitFromLockScreen = false;


    /**
     * Writes the static field, so every reader of getCurrentHashCode and reviseFromSource sees the
     * new value.
     */
    public void updateHashCode(int hashcode) {
        mCurrentHashcode = hashcode;
    }

    public int getCurrentHashCode() {
        return mCurrentHashcode;
    }

    /**
     * Used only by getDownloadObject to look up a local download record by album and episode id.
     */
    private final IDownloadAdapter mDownloadAdapter = new DownloadAdapter();

    /**
     * Holds lock-screen poster data; the ids are public fields, while the URLs and title go
     * through plain accessors.
     */
    public static class DlnaVideoPoster {

        public String mAid;
        public String mTid;

        //设备传递的横版图url
        private URL mLockScreenLandUrl;

        //设备传递的竖版图url
        private URL mLockScreenPortraitUrl;

        //标题
        private String mLockScreenTitle;

        public URL getLandUrl() {
            return mLockScreenLandUrl;
        }

        public URL getPortraitUrl() {
            return mLockScreenPortraitUrl;
        }

        public String getTitle() {
            return mLockScreenTitle;
        }

        public void setLandUrl(URL mLockScreenLandUrl) {
            this.mLockScreenLandUrl = mLockScreenLandUrl;
        }

        public void setPortraitUrl(URL mLockScreenPortraitUrl) {
            this.mLockScreenPortraitUrl = mLockScreenPortraitUrl;
        }

        public void setTitle(String mLockScreenTitle) {
            this.mLockScreenTitle = mLockScreenTitle;
        }

    }


    /**
     * Looks up the download record using the ids of the current cast video, and returns null when
     * no video has been set.
     */
    public DownloadObject getDownloadObject() {
        return (null == mCurrentDlanVideo)
               ? null
               : mDownloadAdapter.retrieveDownloadData(mCurrentDlanVideo.getAlbum_id(),
                                                       mCurrentDlanVideo.getTv_id());
    }

    @Deprecated
    public String getPlayingAlbumId() {
        // Returns an empty string rather than null when nothing is being cast; getPlayingTvid
        // below follows the same rule.
        return null == mCurrentDlanVideo
               ? ""
               : mCurrentDlanVideo.getAlbum_id();
    }

    @Deprecated
    public String getPlayingTvid() {
        return null == mCurrentDlanVideo
               ? ""
               : mCurrentDlanVideo.getTv_id();
    }

    public boolean isPreviewImageReady(String albumId, String tvId) {
        if (null == mPreviewImageBean) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so a bean cached with null ids matches a
        // request with null ids; both ids must match for a hit.
        return TextUtils.equals(mPreviewImageBean.getTvId(), tvId)
                && TextUtils.equals(mPreviewImageBean.getAlbumId(), albumId);
    }


    public PreviewImage getOfflinePreviewImageByDownloadObject(DownloadObject object) {
        if (null == object) {
            return null;
        }

        // Builds the preview description from the download record's own fields; videoDuration is
        // narrowed to int before it is passed in.
        PreviewImage previewImage = new PreviewImage();
        previewImage.preImgUrl(object.preImgUrl)
                    .rule(object.preImgRule)
                    .interval(object.preImgInterval)
                    .duration((int) object.videoDuration)
                    .initIndexSize();

        return previewImage;
    }

    /**
     * 请求对应剧集的preImg信息，结果通过回调返回
     *
     * @param albumId       剧
     * @param tvId          集
     */
    public void updatePreviewImage(final String albumId, final String tvId, final IPreviewImageUpdateCallback previewCallback) {

        // Only when both ids are empty is the cache cleared and null reported; a request with just
        // one id present still goes to the service.
        if (TextUtils.isEmpty(albumId) && TextUtils.isEmpty(tvId)) {
            mPreviewImageBean = null;
            if (previewCallback != null) {
                previewCallback.onPreviewImageBeanGot(null);
            }
            return;
        }

        // On a cache hit the callback gets the stored bean at once and no request is made.
        if (isPreviewImageReady(albumId, tvId)) {
            if (previewCallback != null) {
                previewCallback.onPreviewImageBeanGot(mPreviewImageBean);
            }
            return;
        }

        // Content types "1,2,3" and the passport adapter are passed as given; the shared request
        // helper is the VPlayHelper field declared below.
        VPlayParam param = new VPlayParam.Builder()
                .albumId(albumId)
                .tvId(tvId)
                .contentType("1,2,3")
                .needCommonParam(true)
                .passportAdapter(PlayerPassportUtils.getPassportAdapter())
                .build();
        // The result arrives through this callback rather than as a return value, and both
        // branches overwrite mPreviewImageBean before the caller is told.
        mVPlayHelper.requestVPlay(QyContext.sAppContext, param, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {


                // The bean stores the requested ids with the preview data, so a later
                // isPreviewImageReady call for the same pair is answered from the cache.
                PreviewImage previewImage = response.getPlayerVideoInfo().getPreViewImg();


                mPreviewImageBean = new PreviewImageBean(albumId, tvId, previewImage);
                if (previewCallback != null) {
                    previewCallback.onPreviewImageBeanGot(mPreviewImageBean);
                }
                //顺手把预览缩略图也准备了
                PlayerSeekPreviewWindowProxy.downloadPreImgData(QyContext.sAppContext, previewImage, null);
            }

            @Override
            public void onFail(int i, Object o) {
                // Falls back to offline data; getDownloadObject uses the ids of the current cast
                // video, not the albumId and tvId passed in, while the bean is still stored under
                // the passed ids.
                DebugLog.w(TAG, "request vPlay all info fail.");
                DownloadObject downloadObject = getDownloadObject();

                if (null != downloadObject) {
                    PreviewImage previewImage = getOfflinePreviewImageByDownloadObject(downloadObject);
                    mPreviewImageBean = new PreviewImageBean(albumId, tvId, previewImage);
                    if (previewCallback != null) {
                        previewCallback.onPreviewImageBeanGot(mPreviewImageBean);
                    }
                } else {
                    // With no download record the cache is cleared, so the next request for the
                    // same ids goes to the service again.
                    mPreviewImageBean = null;
                    if (previewCallback != null) {
                        previewCallback.onPreviewImageBeanGot(null);
                    }
                }
            }
        });
    }

    /**
     * Instance fields are initialised in order when the object is built, so this helper exists
     * before updatePreviewImage can be called even though it is declared after it.
     */
    private final VPlayHelper mVPlayHelper = new VPlayHelper(1);

    public void setCurrentOfflineState(int currentOfflineState) {
        this.mCurrentOfflineState = currentOfflineState;
    }

    public int getCurrentOfflineState() {
        return mCurrentOfflineState;
    }

    public int getCurrentOfflinePercent() {
        return mCurrentOfflinePercent;
    }

    public void setCurrentOfflinePercent(int currentOfflinePercent) {
        this.mCurrentOfflinePercent = currentOfflinePercent;
    }


    public void setmVideoOrder(int videoOrder) {
        this.mVideoOrder = videoOrder;
    }

    public int getmVideoOrder() {
        return mVideoOrder;
    }

    public void setVideoHead(int videoHead) {
        this.mVideoHead = videoHead;
    }

    public int getVideoHead() {
        return mVideoHead;
    }

    public void setVideoTail(int videoTail) {
        this.mVideoTail = videoTail;
    }

    public int getVideoTail() {
        return mVideoTail;
    }

    public void setmTvYear(String mTvYear) {
        this.mTvYear = mTvYear;
    }

    public String getmTvYear() {
        return mTvYear;
    }

    public void setShowTotalDuration(int totalDuration) {
        mShowTotalDuration = totalDuration;
    }

    public int getShowTotalDuration() {
        return mShowTotalDuration;
    }

    public void setCurrentDevice(QimoDevicesDesc currentDevice) {
        mCurrentDevice = currentDevice;
    }


    public int getCurrentPlayTime() {
        return mCurrentPlayTime;
    }

    public void setCurrentPlayTime(int currentPlayTime) {
        // Values above the display duration are dropped and the old time is kept; since
        // mShowTotalDuration starts at 0, setShowTotalDuration must run first or every positive
        // time is ignored.
        if (currentPlayTime > getShowTotalDuration()) {
            DebugLog.w(TAG, " currentPlayTime > duration ");
            return;
        }
        // Negative times are clamped to 0; for example with a display duration of 3600, an input
        // of 4000 is ignored and an input of -5 stores 0.
        currentPlayTime = currentPlayTime > 0 ? currentPlayTime : 0;
        mCurrentPlayTime = currentPlayTime;
    }

    public void setTotalPlayTime(int totalPlayTime) {
        this.mTotalPlayTime = totalPlayTime;
    }

    public int getTotalPlayTime() {
        return mTotalPlayTime;
    }

    public void setDurationFromDlnaDevice(long durationFromDlnaDevice) {
        this.mDurationFromDlnaDevice = durationFromDlnaDevice;
    }

    public long getDurationFromDlnaDevice() {
        return mDurationFromDlnaDevice;
    }

    public void setCurrentVolumeNum(int volumeNum) {
        mCurrentVolumeNum = volumeNum;
    }

    public int getCurrentVolumeNum() {
        return mCurrentVolumeNum;
    }

    /**
     * Starts at 30 until setCurrentVolumeNum is called.
     */
    private int mCurrentVolumeNum = 30;


    /**
     * 信号是否连通
     *
     * @param isGoodConnStats true 是信号好
     */
    public void setGoodConnStats(boolean isGoodConnStats) {
        mIsGoodConnStats = isGoodConnStats;
    }

    public boolean isGoodConnStats() {
        return mIsGoodConnStats;
    }

    /**
     * 是否正在操作设备
     */
    private boolean mIsOperateDevice = false;


    public void setOperateDeviceTag(boolean on) {
        mIsOperateDevice = on;
    }

    public boolean isOperateDevice() {
        return mIsOperateDevice;
    }

    public void setDlanModel(boolean mIsDlanModel) {
        this.mIsDlanModel = mIsDlanModel;
    }

    public void setDlnaInUse(boolean mIsDlnaInUse) {
        this.mIsDlnaInUse = mIsDlnaInUse;
    }

    public void setCastPage(int page) {
        this.mCastPage = page;
    }

    public int getCastPage() {
        return mCastPage;
    }


    public void setWhichProtocol(int protocol) {
        this.mCastProtocol = protocol;
    }

    /**
     * Returns the stored protocol, one of the PROTOCOL_ constants unless setWhichProtocol was
     * given another int.
     */
    public int isWhichProtocal() {
        return this.mCastProtocol;
    }

    public void setCurrentVideoPoster(DlnaVideoPoster dlnaVideoPoster) {
        mCurrentVideoPoster = dlnaVideoPoster;
    }

    public DlnaVideoPoster getCurrentVideoPoster() {
        return mCurrentVideoPoster;
    }

    //投屏视频的码率信息
    public List<DlanVideoRate> getDlanVideoRates() {
        return dlanVideoRates;
    }

    public void setDlanVideoRates(List<DlanVideoRate> dlanVideoRates) {
        this.dlanVideoRates = dlanVideoRates;
    }

    private List<DlanVideoRate> dlanVideoRates = new ArrayList<>();


    public void setQimoAudioTrackList(List<String> audioinfoList) {
        // Clears before parsing, so a null or empty input leaves the list empty rather than
        // keeping old tracks.
        mAudioInfoList.clear();
        if (StringUtils.isEmpty(audioinfoList)) {
            return;
        }
        for (String audioInfoStr : audioinfoList) {
            // Entries for which AudioInfo.parseAudioInfo returns null are dropped, so the list can
            // be shorter than the input.
            AudioInfo audioInfo = AudioInfo.parseAudioInfo(audioInfoStr);
            if (audioInfo != null) {
                mAudioInfoList.add(audioInfo);
            }
        }
    }

    public List<AudioInfo> getQimoAudioTrackList() {
        return mAudioInfoList;
    }

    public void setmQimoVedioList(List<QimoVideoListItem> qimoVedioList) {
        if (null != qimoVedioList) {
            DebugLog.d(TAG, " setmQimoVedioList List size is : " + qimoVedioList.size());
        }
        // Stores the caller's list reference, and null is accepted.
        this.mQimoVedioList = qimoVedioList;
    }

    public List<QimoVideoListItem> getmQimoVedioList() {
        return mQimoVedioList;
    }

    public void setCurrentVideo(Qimo currentVideo, String where) {
        // currentVideo must be non-null because the log call reads its ids before it is stored.
        DebugLog.d(TAG, "setQimo a: ", currentVideo.getAlbum_id(), " t : ", currentVideo.getTv_id(), " where : ", where);
        this.mCurrentDlanVideo = currentVideo;
        this.mCurrentVideoFromWhere = where;
    }

    public String getCurrentVideoFromWhere() {
        return this.mCurrentVideoFromWhere;
    }


    public void setCurrentVideoState(int currentVideoState) {
        // An event is posted only when the state actually changes; whether the new state counts as
        // playing comes from isPlayingState.
        if (this.mCurrentVideoState != currentVideoState) {
            boolean isPlaying = isPlayingState(currentVideoState);
            QimoDevicesDesc device = null;
            try {
                // Any exception on the chain down to the connected device is caught and printed,
                // and the event is then posted with a null device.
                device = DlanDataManager.getInstance().getPlayerDlanController().getDeviceManager().getConnectedDevice();
            } catch (Exception exception) {

                exception.printStackTrace();
            }
            CurrentDevicePlayStatusChangedEvent event = new CurrentDevicePlayStatusChangedEvent(device, isPlaying);
            MessageEventBusManager.getInstance().post(event);
        }

        // The last state is updated on every call, even an unchanged one; for example going from 1
        // to 3 posts an event and sets last to 1, and calling with 3 again posts nothing but sets
        // last to 3.
        setLastVideoState(mCurrentVideoState);
        this.mCurrentVideoState = currentVideoState;
    }

    public int getLastVideoState() {
        return mLastVideoState;
    }

    private void setLastVideoState(int lastVideoState) {
        this.mLastVideoState = lastVideoState;
    }

    public boolean isNeedRePushList() {
        // True only while the counter is above zero, so after setNeedRePushList it takes three
        // countDownNeedPushList calls, 3 to 2 to 1 to 0, to become false.
        return mNeedRePushListCounter > 0;
    }

    /**
     * Only states 0, 1, 2 and 5 count as playing; any other value, including negatives, gives
     * false.
     */
    public static boolean isPlayingState(int state) {
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 5:
                return true;
            default:
                return false;
        }

    }

    public void donePushList() {
        DebugLog.d("PLAYER_CAST", TAG, ":donePushList");
        // Zeroes the counter immediately, however many re-pushes were still pending.
        mNeedRePushListCounter = NO_NEED_PUSH_LIST_COUNT;
    }

    public int getmCurrentVideoState() {
        return mCurrentVideoState;
    }

    public void countDownNeedPushList() {
        DebugLog.d("PLAYER_CAST", TAG, ":countDownNeedPushList");
        // Decrements without a lower bound, so calls after zero drive the counter negative, and
        // isNeedRePushList stays false until setNeedRePushList reloads it.
        mNeedRePushListCounter --;
    }

    public void setNeedRePushList() {
        DebugLog.i("PLAYER_CAST", TAG, ":setNeedRePushList");
        // Loads the counter with 3, whatever its earlier value was.
        mNeedRePushListCounter = DEFAULT_PUSH_LIST_COUNT;
    }

    public int getAudioTrack() {
        Qimo qimoCurrentVideo = getCurrentDlanVideo();
        // Returns -1 when no video is being cast.
        return qimoCurrentVideo== null?-1:qimoCurrentVideo.getAudioTrack();
    }

    private boolean mHavePushList = true;

    public boolean isHavePushList() {
        return mHavePushList;
    }

    public void setHavePushList(boolean havePushList) {
        DebugLog.d("PLAYER_CAST",TAG, ":setHavePushList:", havePushList);
        mHavePushList = havePushList;
    }

    /**
     * 复制当前投屏的视频，并带上当前的播放进度
     *
     * @return 当前没有投屏视频时返回null
     */

    public Qimo copyNewQimo() {
        if (null == mCurrentDlanVideo) {
            return null;
        }
        // Builds a new Qimo from the current album and episode ids; only the fields set below are
        // taken from the current video.
        Qimo retQimo = new Qimo.Builder(mCurrentDlanVideo.getAlbum_id(), mCurrentDlanVideo.getTv_id()).build();
        // The seek time comes from the tracked progress mCurrentPlayTime, so the copy resumes
        // where the cast had reached.
        retQimo.setSeekTime(mCurrentPlayTime);
        retQimo.setResolution(mCurrentDlanVideo.getResolution());
        retQimo.setVideoName(mCurrentDlanVideo.getVideoName());

        retQimo.setpListId(mCurrentDlanVideo.getpListId());
        retQimo.setChannel_id(mCurrentDlanVideo.getChannel_id());
        retQimo.setProgram_id(mCurrentDlanVideo.getProgram_id());
        retQimo.setBoss(mCurrentDlanVideo.getBoss());
        retQimo.setCtype(mCurrentDlanVideo.getCtype());
        retQimo.setLocalPath(mCurrentDlanVideo.getLocalPath());
        retQimo.setAudioTrack(mCurrentDlanVideo.getAudioTrack());
        return retQimo;
    }

    /**
     * DLNA协议下，取指定码率对应的VIP类型
     *
     * @param exceptRate 码率
     * @return 第一个匹配的VIP码率的vut值，没有则返回0
     */
    public int getDlanCurrentRateVipType(int exceptRate) {
        int type = 0;
        int myRate = isWhichProtocal();
        // Under any protocol other than DLNA, or with a null rate list, the answer is 0 without a
        // search.
        if (myRate != PROTOCOL_DLNA || getDlanVideoRates() == null) {
            return type;
        }
        // Entries are tried in list order, and those whose vd differs, that are not VIP, or that
        // have a null or empty vut array are skipped.
        for (DlanVideoRate rates : getDlanVideoRates()) {
            if (rates.vd != exceptRate) {
                continue;
            }
            if (!rates.isVipRate()) {
                continue;
            }

            int[] vutNums = rates.getVut();
            if (null == vutNums || vutNums.length <= 0) {
                continue;
            }
            // Returns only the first vut value of the first entry that qualifies; for example with
            // a VIP entry holding [] followed by one holding [7, 9], both with matching vd, the
            // result is 7.
            return vutNums[0];
        }

        return type;
    }


    public static boolean isTrialRate(int rate) {
        // Exactly four codes count as trial rates: 19, 55, 60 and 93.
        return rate == DlanPlayDataCenter.H265_RATE_4K || rate == H265_RATE_1080P_HDR
                || rate == H265_RATE_4K_HDR || rate == DlanPlayDataCenter.NORMAL_RATE_1080P_50;
    }

    public boolean  isCurrentRateInRateList(int rate) {
        if (null != mQimoRateList) {
            for (Integer videoRate : mQimoRateList) {
                // Each Integer is unboxed and compared with the int by value, so equal rates match
                // even when they are different Integer objects.
                if (videoRate == rate) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps a normal or H265 code to its Dolby counterpart only when that Dolby code is in
     * mQimoRateList; for example 4 gives 14 if 14 is listed and -1 otherwise.
     */
    public int getDoblyRate(int rate) {
        switch (rate) {
            case NORMAL_RATE_GAOQING:
            case H265_RATE_GAOQING:
                if (isCurrentRateInRateList(DOLBY_RATE_GAOQING)) {
                    return DOLBY_RATE_GAOQING;
                }
                break;

            case NORMAL_RATE_720P:
            case H265_RATE_720P:
                if (isCurrentRateInRateList(DOLBY_RATE_720P)) {
                    return DOLBY_RATE_720P;
                }
                break;

            case NORMAL_RATE_1080P:
            case H265_RATE_1080P:
            case H265_RATE_1080P_HDR:
                if (isCurrentRateInRateList(DOLBY_RATE_1080P)) {
                    return DOLBY_RATE_1080P;
                }
                break;

            case NORMAL_RATE_4K:
            case H265_RATE_4K:
            case H265_RATE_4K_HDR:
                if (isCurrentRateInRateList(DOLBY_RATE_4K)) {
                    return DOLBY_RATE_4K;
                }
                break;

            default:
                //一种码率只有杜比 和普通码率
                if (rate == DOLBY_RATE_1080P || rate == DOLBY_RATE_4K || rate == DOLBY_RATE_GAOQING || rate == DOLBY_RATE_720P) {
                    return rate;
                }
                return -1;
        }
        return  -1;
    }

    /**
     * Maps a Dolby code to a listed non-Dolby code of the same grade, trying the normal code
     * before the H265 one; for example 15 with only 18 listed gives 18, and with neither 5 nor 18
     * listed gives -1.
     */
    public int getNotDoblyRate(int rate) {
        switch (rate) {
            case DOLBY_RATE_GAOQING:
                if (isCurrentRateInRateList(NORMAL_RATE_GAOQING)) {
                    return NORMAL_RATE_GAOQING;
                }
                if (isCurrentRateInRateList(H265_RATE_GAOQING)) {
                    return H265_RATE_GAOQING;
                }
                break;

            case DOLBY_RATE_720P:
                if (isCurrentRateInRateList(NORMAL_RATE_720P)) {
                    return NORMAL_RATE_720P;
                }
                if (isCurrentRateInRateList(H265_RATE_720P)) {
                    return H265_RATE_720P;
                }
                break;

            case DOLBY_RATE_1080P:
                if (isCurrentRateInRateList(NORMAL_RATE_1080P)) {
                    return NORMAL_RATE_1080P;
                }
                if (isCurrentRateInRateList(H265_RATE_1080P)) {
                    return H265_RATE_1080P;
                }
                break;

            case DOLBY_RATE_4K:
                if (isCurrentRateInRateList(NORMAL_RATE_4K)) {
                    return NORMAL_RATE_4K;
                }
                if (isCurrentRateInRateList(H265_RATE_4K)) {
                    return H265_RATE_4K;
                }
                break;
            // Every non-Dolby code named here maps to itself, with no list check; unlisted codes
            // such as 650 fall to the default and give -1.
            case NORMAL_RATE_JISU:
            case NORMAL_RATE_LIUCHANG:
            case NORMAL_RATE_GAOQING:
            case NORMAL_RATE_CHAOQING:
            case NORMAL_RATE_720P:
            case NORMAL_RATE_1080P:
            case NORMAL_RATE_4K:
            case H265_RATE_GAOQING:
            case H265_RATE_720P:
            case H265_RATE_1080P:
            case H265_RATE_4K:
            case H265_RATE_1080P_HDR:
            case H265_RATE_4K_HDR:
            case NORMAL_RATE_1080P_50:

                return rate;

            default:
                return -1;
        }
        return -1;
    }


    //老码率对应的HDR类型
    public static int getHdrByOldRate(int rate) {
        // Only the two HDR codes give HDR_10; all others, including the HDR-free 1080P and 4K
        // codes, give HDR_UNKNOW.
        switch (rate) {
            case H265_RATE_1080P_HDR:
            case H265_RATE_4K_HDR:
                return HDR_10;
        }
        return HDR_UNKNOW;
    }

    /**
     * Keeps only the Dolby codes from the input, since no other code maps to itself in
     * getDoblyRate; for example [2, 20, 15, 4] gives [15, 20].
     */
    public List<Integer> getDoblyRateList(List<Integer> rateList) {
        boolean mIsExistGq = false;
        List<Integer> list = new ArrayList<>();
        if (null != rateList) {
            for (Integer rate : rateList) {
                // An Integer is compared with the int result here, so the element is unboxed and
                // the test is by value.
                if (getDoblyRate(rate) == rate) {
                    if (rate == DOLBY_RATE_GAOQING) {
                        mIsExistGq = true;
                    } else {
                        list.add(rate);
                    }
                }
            }
            //杜比高清放在最后
            if (mIsExistGq) {
                // Dolby GAOQING is added once at the end, so duplicate 20s in the input collapse
                // to one while duplicates of other Dolby codes are all kept.
                list.add(DOLBY_RATE_GAOQING);
            }
        }
        return list;
    }


    /**
     * Keeps only codes that getNotDoblyRate maps to themselves, that is the listed normal, H265,
     * HDR and 1080P50 codes, in input order; for example [96, 20, 4, 650] gives [96, 4].
     */
    public List<Integer> getNormalRateList(List<Integer> rateList) {
        List<Integer> list = new ArrayList<>();
        if (null != rateList) {
            for (Integer rate : rateList) {
                if (getNotDoblyRate(rate) == rate) {
                    list.add(rate);
                }
            }
        }

        return list;
    }

    /**
     * 码率显示名称
     *
     * @param isFullName true 返回完整名称，false 返回简称
     * @return 未知码率返回null
     */
    public String getRateName(int rate, boolean isFullName) {
        // Chooses a string resource by rate and by full or short form; for example 20 with
        // isFullName false gives qimo_simple_rate_gq, the same as 2 and 21.
        int resId;
        switch (rate) {
            case NORMAL_RATE_JISU:
                resId = R.string.qimo_rate_js;
                break;

            case NORMAL_RATE_LIUCHANG:
                resId = isFullName ? R.string.qimo_rate_lc : R.string.qimo_simple_rate_lc;
                break;

            case NORMAL_RATE_GAOQING:
            case DOLBY_RATE_GAOQING:
            case H265_RATE_GAOQING:
                resId = isFullName ? R.string.qimo_rate_gq : R.string.qimo_simple_rate_gq;
                break;

            case NORMAL_RATE_CHAOQING:
            case NORMAL_RATE_720P:
            case DOLBY_RATE_720P:
            case H265_RATE_720P:
                resId = isFullName ? R.string.qimo_rate_cq : R.string.qimo_simple_rate_cq;
                break;

            case NORMAL_RATE_1080P:
            case DOLBY_RATE_1080P:
            case H265_RATE_1080P:
                resId = isFullName ? R.string.qimo_rate_1080 : R.string.qimo_simple_rate_1080;
                break;

            case NORMAL_RATE_1080P_50:
                // 1080P50 has its own full name but shares the short 1080 name with the other
                // 1080P codes.
                resId = isFullName ? R.string.qimo_rate_1080P50 : R.string.qimo_simple_rate_1080;
                break;

            case NORMAL_RATE_4K:
            case DOLBY_RATE_4K:
            case H265_RATE_4K:
                resId = isFullName ? R.string.qimo_rate_4k : R.string.qimo_simple_rate_4k;
                break;

            case H265_RATE_1080P_HDR:
                resId = isFullName ? R.string.qimo_rate_1080_hdr : R.string.qimo_simple_rate_1080_hdr;
                break;

            case H265_RATE_4K_HDR:
                resId = isFullName ? R.string.qimo_rate_4k_hdr : R.string.qimo_simple_rate_4k_hdr;
                break;

            default:
                // Any code without a name, for example a new-scheme code such as 600, is logged
                // and gives null, so callers should convert with toOldRate first.
                DebugLog.w(TAG, "Dlan rate not match use default rate ", rate);
                return null;
        }
        return QyContext.sAppContext.getString(resId);
    }


    /**
     * Folds Dolby and H265 variants onto the normal code of the same grade; the HDR codes, 1080P50
     * and any unlisted code are returned unchanged.
     */
    public static int getRateKey(int rate) {
        switch (rate) {
            case DOLBY_RATE_720P:
            case H265_RATE_720P:
                return NORMAL_RATE_720P;

            case DOLBY_RATE_1080P:
            case H265_RATE_1080P:
                return NORMAL_RATE_1080P;

            case DOLBY_RATE_4K:
            case H265_RATE_4K:
                return NORMAL_RATE_4K;

            case H265_RATE_GAOQING:
            case DOLBY_RATE_GAOQING:
                return NORMAL_RATE_GAOQING;

            default:
                return rate;
        }
    }


    /**
     * Gives a sort weight that places Dolby and H265 variants next to their normal grade, for
     * example GAOQING 7, H265 GAOQING 12, Dolby GAOQING 13, and the 4K HDR code highest at 29.
     */
    public static int getRateWeight(int rate) {
        switch (rate) {
            case NORMAL_RATE_JISU:
                return 1;
            case NORMAL_RATE_LIUCHANG:
                return 4;
            case NORMAL_RATE_GAOQING:
                return 7;
            case NORMAL_RATE_CHAOQING:
                return 11;
            case NORMAL_RATE_720P:
                return 15;
            case NORMAL_RATE_1080P:
                return 19;
            case NORMAL_RATE_4K:
                return 26;
            case DOLBY_RATE_720P:
                return 17;
            case DOLBY_RATE_1080P:
                return 21;
            case DOLBY_RATE_4K:
                return 28;
            case DOLBY_RATE_GAOQING:
                return 13;
            case H265_RATE_GAOQING:
                return 12;
            case H265_RATE_720P:
                return 16;
            case H265_RATE_1080P:
                return 20;
            case H265_RATE_4K:
                return 27;
            case NORMAL_RATE_1080P_50:
                return 22;
            case H265_RATE_1080P_HDR:
                return 23;
            case H265_RATE_4K_HDR:
                return 29;

            default:
                // An unlisted rate is its own weight, so 650 weighs 650 and sorts above every
                // listed code.
                return rate;
        }
    }

    /**
     * Maps any old-scheme code, Dolby and H265 included, to the new code of the same grade; for
     * example 14 and 17 both give 500.
     */
    public static int toNewRate(int oldRate) {
        switch (oldRate) {
            case NORMAL_RATE_JISU:
                return NEW_RATE_JISU;
            case NORMAL_RATE_LIUCHANG:
                return NEW_RATE_LIUCHANG;
            case NORMAL_RATE_GAOQING:
                return NEW_RATE_GAOQING;
            case NORMAL_RATE_CHAOQING:
                return NEW_RATE_CHAOQING;
            case NORMAL_RATE_720P:
                return NEW_RATE_720P;
            case NORMAL_RATE_1080P:
                return NEW_RATE_1080P;
            case NORMAL_RATE_4K:
                return NEW_RATE_4K;

            //杜比新码率
            case DOLBY_RATE_1080P:
                return NEW_RATE_1080P;
            case DOLBY_RATE_4K:
                return NEW_RATE_4K;
            case DOLBY_RATE_GAOQING:
                return NEW_RATE_GAOQING;
            case DOLBY_RATE_720P:
                return NEW_RATE_720P;

            //H265新码率
            case H265_RATE_GAOQING:
                return NEW_RATE_GAOQING;
            case H265_RATE_720P:
                return NEW_RATE_720P;
            case H265_RATE_1080P:
                return NEW_RATE_1080P;
            case H265_RATE_4K:
                return NEW_RATE_4K;

            case NORMAL_RATE_1080P_50:
                return NEW_RATE_1080P50;
            case H265_RATE_1080P_HDR:
                // HDR is dropped here, so 55 gives 600; it can only be recovered by passing
                // getHdrByOldRate(55), which is HDR_10, to toOldRate, which then returns 55.
                return NEW_RATE_1080P;
            case H265_RATE_4K_HDR:
                return NEW_RATE_4K;

            default:
                return oldRate;
        }
    }

    public boolean judge4KRate(int rate) {
        return (rate == NORMAL_RATE_4K || rate == DOLBY_RATE_4K || rate == H265_RATE_4K);
    }

    public static int toOldNormalRate(int newRate) {
        return toOldRate(newRate, HDR_UNKNOW);
    }


    /**
     * Maps a new code back to an old one, with hdr choosing between the HDR and normal codes only
     * for 1080P and 4K; for example 600 with HDR_UNKNOW gives 5.
     */
    public static int toOldRate(int newRate, int hdr) {
        switch (newRate) {
            case NEW_RATE_JISU:
                return NORMAL_RATE_JISU;

            case NEW_RATE_LIUCHANG:
                return NORMAL_RATE_LIUCHANG;

            case NEW_RATE_GAOQING:
                return NORMAL_RATE_GAOQING;

            case NEW_RATE_CHAOQING:
                return NORMAL_RATE_CHAOQING;

            case NEW_RATE_720P:
                return NORMAL_RATE_720P;

            case NEW_RATE_1080P:
                // 600 with HDR_10 gives 55, and 800 with HDR_10 below gives 60; any other hdr
                // value gives the normal code.
                if (hdr == HDR_10) {
                    return H265_RATE_1080P_HDR;
                } else {
                    return NORMAL_RATE_1080P;
                }

            case NEW_RATE_4K:
                if (hdr == HDR_10) {
                    return H265_RATE_4K_HDR;
                } else {
                    return NORMAL_RATE_4K;
                }

            case NEW_RATE_1080P50:
                return NORMAL_RATE_1080P_50;

            case NEW_RATE_4K_XX:
                return NORMAL_RATE_4K;

            case NEW_RATE_1080P_XX:
                return NORMAL_RATE_1080P;

            // 2K has no old code of its own and comes back as 1080P, just as 650 does above.
            case NEW_RATE_2K:
                return NORMAL_RATE_1080P;

            default:
                // Unknown codes pass through unchanged, so an old code such as 4 stays 4.
                return newRate;
        }
    }


    /**
     * The S values mark one rate entry as playable, unplayable or playable on trial, with playable
     * as the default.
     */
    public static class DlanVideoRate {
        public static final int S_VALUE_PLAYABLE = 0;
        public static final int S_VALUE_UNPLAYABLE = 1;
        public static final int S_VALUE_TRIAL_PLAYABLE = 2;
        public String vid = "";
        /**
         * getDlanCurrentRateVipType compares this field with the rate it is asked about; it
         * defaults to 1.
         */
        public int vd = 1;
        private boolean mIsVipRate = false;
        private int mSValue = S_VALUE_PLAYABLE;
        /**
         * Stays null until setVut is called, and getDlanCurrentRateVipType skips entries where it
         * is null or empty.
         */
        private int[] mVut = null;

        public int getSValue() {
            return mSValue;
        }

        public void setSValue(int sValue) {
            mSValue = sValue;
        }

        public boolean isVipRate() {
            return mIsVipRate;
        }

        public void setVipRate(boolean vipRate) {
            mIsVipRate = vipRate;
        }

        public int[] getVut() {
            return mVut;
        }

        public void setVut(int[] vut) {
            mVut = vut;
        }
    }
}
