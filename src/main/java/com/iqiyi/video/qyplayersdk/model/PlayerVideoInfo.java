package com.iqiyi.video.qyplayersdk.model;

import android.util.Pair;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerDots;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerTopicInfo;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarInfoMap;

/**
 * Video (episode) part of the vplay answer: ids, titles, times, danmaku and share switches.
 */
public class PlayerVideoInfo {
    private String abResult;
    private int advancedVod;
    private List<AiCGuideInfo> aiCGuideInfo;
    private AIGuideInfo aiGuideInfo;
    private String anchorName;
    private int audioLyricDisplay;
    private String bulletNumText;
    private int canShare;
    private ArrayList<Pair<Integer,Integer>> captureVideoTimeList;
    private List<ChatRoomInfoV1> chatRoomInfoV1;
    private String cldOfficialId;
    private String cldOfficialStatus;
    private String cldPreivew;
    private int cldTkT;
    private int cloudTicketFilm;
    private int contentType;
    private int ctt;
    private int cutGifStatus;
    private int cutPictureStatus;
    private int cutSegmentLimitDetalStatus;
    private long cutVideoEndPoint;
    private long cutVideoStartPoint;
    private String danmakuGlobalPublishTime;
    private String danmakuPackageCount;
    private String description;
    private int detailFloat;
    private JSONObject deviceInfo;
    private String displayMainTitle;
    private String displaySubTitle;
    private int dualScreenContentType;
    private String dualScreenExclude;
    private String duration;
    private int enableForbiddenStatus;
    private boolean enableOrDisableAIRecognize;
    private boolean enableOrDisableIVOS;
    private String endTime;
    private int episodeType;
    private int episodeTypeV2;
    private String fatherEpisodeId;
    private int followTipsStatus;
    private boolean fullScreenRecommend;
    private int gesturesDraw;
    private int gesturesDrawTime;
    private int gifEditStatus;
    private String img;
    private String incompleteFeatureFilm;
    private Interact interact;
    private InteractVideoInfo interactVideoInfo;
    private boolean isCutVideo;
    private int isOpenDanmaku;
    private int isShowDanmakuContent;
    private int isShowDanmakuSend;
    private boolean isSplitWithTile;
    private int isSupportDanmakuFake;
    private boolean lanneDorUseNewStyle;
    private int lines;
    private String liveType;
    private int markShow;
    private List<PlayerRate> mp4Res;
    private boolean nextRecommend;
    private Map<String,StarInfo> notStarInfoMap;
    private int order;
    private boolean original;
    private int payMark;
    private String phaseName;
    private int platinumCast;
    private List<PlayerDataSizeInfo> playDataSizeInfos;
    private int playMode;
    private PlayerDots playerDots;
    private List<PlayerTopicInfo> playerTopicInfos;
    private PreviewImage previewImage;
    private String primaryEntityId;
    private int recommendPictures;
    private RecordInfo recordInfo;
    private int recordScreen;
    private String screenshotTitle;
    private int segment;
    private int[] aiSubtitlePos;
    private int audioMode;
    private int danmuType;
    private String needProduceWxImg;
    private String notShareControlIds;
    private String shareH5Url;
    private String shareWxImage;
    private ShareOperationalInfo shareOperationalInfo;
    private String sourceId;
    private String splitAbType;
    private String splitPosition;
    private boolean splitSwitch;
    private int sportContent;
    private String sportVipFlag;
    private StarInfoMap starInfoMap;
    private String startTime;
    private String subKey;
    private String subType;
    private String subtitle;
    private boolean supportAIFastForward;
    private HashMap<String,String> taSeries;
    private String title;
    private String tvId;
    private int videoAvailable;
    private int videoCaptureLimitState;
    private int videoCtype;
    private VideoHotInfo videoHotInfo;
    private String ht;
    private int videoUnlockedType;
    private int videoVipDeadlineNotify;
    private int viewAttitude;
    private int[] vipTypes;
    private String webUrl;
    private boolean yunBaoChang;
    private String frtImg;
    private int playTime;

    private PlayerVideoInfo(Builder builder) {
        this.abResult = builder.abResult;
        this.advancedVod = builder.advancedVod;
        this.aiCGuideInfo = builder.aiCGuideInfo;
        this.aiGuideInfo = builder.aiGuideInfo;
        this.anchorName = builder.anchorName;
        this.audioLyricDisplay = builder.audioLyricDisplay;
        this.bulletNumText = builder.bulletNumText;
        this.canShare = builder.canShare;
        this.captureVideoTimeList = builder.captureVideoTimeList;
        this.chatRoomInfoV1 = builder.chatRoomInfoV1;
        this.cldOfficialId = builder.cldOfficialId;
        this.cldOfficialStatus = builder.cldOfficialStatus;
        this.cldPreivew = builder.cldPreivew;
        this.cldTkT = builder.cldTkT;
        this.cloudTicketFilm = builder.cloudTicketFilm;
        this.contentType = builder.contentType;
        this.ctt = builder.ctt;
        this.cutGifStatus = builder.cutGifStatus;
        this.cutPictureStatus = builder.cutPictureStatus;
        this.cutSegmentLimitDetalStatus = builder.cutSegmentLimitDetalStatus;
        this.cutVideoEndPoint = builder.cutVideoEndPoint;
        this.cutVideoStartPoint = builder.cutVideoStartPoint;
        this.danmakuGlobalPublishTime = builder.danmakuGlobalPublishTime;
        this.danmakuPackageCount = builder.danmakuPackageCount;
        this.description = builder.description;
        this.detailFloat = builder.detailFloat;
        this.deviceInfo = builder.deviceInfo;
        this.displayMainTitle = builder.displayMainTitle;
        this.displaySubTitle = builder.displaySubTitle;
        this.dualScreenContentType = builder.dualScreenContentType;
        this.dualScreenExclude = builder.dualScreenExclude;
        this.duration = builder.duration;
        this.enableForbiddenStatus = builder.enableForbiddenStatus;
        this.enableOrDisableAIRecognize = builder.enableOrDisableAIRecognize;
        this.enableOrDisableIVOS = builder.enableOrDisableIVOS;
        this.endTime = builder.endTime;
        this.episodeType = builder.episodeType;
        this.episodeTypeV2 = builder.episodeTypeV2;
        this.fatherEpisodeId = builder.fatherEpisodeId;
        this.followTipsStatus = builder.followTipsStatus;
        this.fullScreenRecommend = builder.fullScreenRecommend;
        this.gesturesDraw = builder.gesturesDraw;
        this.gesturesDrawTime = builder.gesturesDrawTime;
        this.gifEditStatus = builder.gifEditStatus;
        this.img = builder.img;
        this.incompleteFeatureFilm = builder.incompleteFeatureFilm;
        this.interact = builder.interact;
        this.interactVideoInfo = builder.interactVideoInfo;
        this.isCutVideo = builder.isCutVideo;
        this.isOpenDanmaku = builder.isOpenDanmaku;
        this.isShowDanmakuContent = builder.isShowDanmakuContent;
        this.isShowDanmakuSend = builder.isShowDanmakuSend;
        this.isSplitWithTile = builder.isSplitWithTile;
        this.isSupportDanmakuFake = builder.isSupportDanmakuFake;
        this.lanneDorUseNewStyle = builder.lanneDorUseNewStyle;
        this.lines = builder.lines;
        this.liveType = builder.liveType;
        this.markShow = builder.markShow;
        this.mp4Res = builder.mp4Res;
        this.nextRecommend = builder.nextRecommend;
        this.notStarInfoMap = builder.notStarInfoMap;
        this.order = builder.order;
        this.original = builder.original;
        this.payMark = builder.payMark;
        this.phaseName = builder.phaseName;
        this.platinumCast = builder.platinumCast;
        this.playDataSizeInfos = builder.playDataSizeInfos;
        this.playMode = builder.playMode;
        this.playerDots = builder.playerDots;
        this.playerTopicInfos = builder.playerTopicInfos;
        this.previewImage = builder.previewImage;
        this.primaryEntityId = builder.primaryEntityId;
        this.recommendPictures = builder.recommendPictures;
        this.recordInfo = builder.recordInfo;
        this.recordScreen = builder.recordScreen;
        this.screenshotTitle = builder.screenshotTitle;
        this.segment = builder.segment;
        this.aiSubtitlePos = builder.aiSubtitlePos;
        this.audioMode = builder.audioMode;
        this.danmuType = builder.danmuType;
        this.needProduceWxImg = builder.needProduceWxImg;
        this.notShareControlIds = builder.notShareControlIds;
        this.shareH5Url = builder.shareH5Url;
        this.shareWxImage = builder.shareWxImage;
        this.shareOperationalInfo = builder.shareOperationalInfo;
        this.sourceId = builder.sourceId;
        this.splitAbType = builder.splitAbType;
        this.splitPosition = builder.splitPosition;
        this.splitSwitch = builder.splitSwitch;
        this.sportContent = builder.sportContent;
        this.sportVipFlag = builder.sportVipFlag;
        this.starInfoMap = builder.starInfoMap;
        this.startTime = builder.startTime;
        this.subKey = builder.subKey;
        this.subType = builder.subType;
        this.subtitle = builder.subtitle;
        this.supportAIFastForward = builder.supportAIFastForward;
        this.taSeries = builder.taSeries;
        this.title = builder.title;
        this.tvId = builder.tvId;
        this.videoAvailable = builder.videoAvailable;
        this.videoCaptureLimitState = builder.videoCaptureLimitState;
        this.videoCtype = builder.videoCtype;
        this.videoHotInfo = builder.videoHotInfo;
        this.ht = builder.ht;
        this.videoUnlockedType = builder.videoUnlockedType;
        this.videoVipDeadlineNotify = builder.videoVipDeadlineNotify;
        this.viewAttitude = builder.viewAttitude;
        this.vipTypes = builder.vipTypes;
        this.webUrl = builder.webUrl;
        this.yunBaoChang = builder.yunBaoChang;
        this.frtImg = builder.frtImg;
        this.playTime = builder.playTime;
    }

    public String getAbResult() {
        return abResult;
    }

    public int getAdvancedVod() {
        return advancedVod;
    }

    public List<AiCGuideInfo> getAiCGuideInfo() {
        return aiCGuideInfo;
    }

    public AIGuideInfo getAiGuideInfo() {
        return aiGuideInfo;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public int getAudioLyricDisplay() {
        return audioLyricDisplay;
    }

    public String getBulletNumText() {
        return bulletNumText;
    }

    public int getCanShare() {
        return canShare;
    }

    public ArrayList<Pair<Integer,Integer>> getCaptureVideoTimeList() {
        return captureVideoTimeList;
    }

    public List<ChatRoomInfoV1> getChatRoomInfoV1() {
        return chatRoomInfoV1;
    }

    public String getCldOfficialId() {
        return cldOfficialId;
    }

    public String getCldOfficialStatus() {
        return cldOfficialStatus;
    }

    public String getCldPreivew() {
        return cldPreivew;
    }

    public int getCloudTicketType() {
        return cldTkT;
    }

    public int getContentType() {
        return contentType;
    }

    public int getCtt() {
        return ctt;
    }

    public int getCutGifStatus() {
        return cutGifStatus;
    }

    public int getCutPictureStatus() {
        return cutPictureStatus;
    }

    public int getCutSegmentLimitDetalStatus() {
        return cutSegmentLimitDetalStatus;
    }

    public long getCutVideoEndPoint() {
        return cutVideoEndPoint;
    }

    public long getCutVideoStartPoint() {
        return cutVideoStartPoint;
    }

    public String getDanmakuGlobalPublishTime() {
        return danmakuGlobalPublishTime;
    }

    public String getDanmakuPackageCount() {
        return danmakuPackageCount;
    }

    public String getDescription() {
        return description;
    }

    public int getDetailFloat() {
        return detailFloat;
    }

    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    public String getDisplayMainTitle() {
        return displayMainTitle;
    }

    public String getDisplaySubTitle() {
        return displaySubTitle;
    }

    public int getDualScreenContentType() {
        return dualScreenContentType;
    }

    public String getDualScreenExclude() {
        return dualScreenExclude;
    }

    public String getDuration() {
        return duration;
    }

    public int getEnableForbiddenStatus() {
        return enableForbiddenStatus;
    }

    public boolean isEnableOrDisableAIRecognize() {
        return enableOrDisableAIRecognize;
    }

    public boolean isEnableOrDisableIVOS() {
        return enableOrDisableIVOS;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getEpisodeType() {
        return episodeType;
    }

    public int getEpisodeTypeV2() {
        return episodeTypeV2;
    }

    public String getFatherEpisodeId() {
        return fatherEpisodeId;
    }

    public int getFollowTipsStatus() {
        return followTipsStatus;
    }

    public boolean isFullScreenRecommend() {
        return fullScreenRecommend;
    }

    public int getGesturesDraw() {
        return gesturesDraw;
    }

    public int getGesturesDrawTime() {
        return gesturesDrawTime;
    }

    public int getGifEditStatus() {
        return gifEditStatus;
    }

    public String getImg() {
        return img;
    }

    public String getIncompleteFeatureFilm() {
        return incompleteFeatureFilm;
    }

    public Interact getInteract() {
        return interact;
    }

    public InteractVideoInfo getInteractVideoInfo() {
        return interactVideoInfo;
    }

    public boolean isIsCutVideo() {
        return isCutVideo;
    }

    public int getIsOpenDanmaku() {
        return isOpenDanmaku;
    }

    public boolean isIsSplitWithTile() {
        return isSplitWithTile;
    }

    public boolean isLanneDorUseNewStyle() {
        return lanneDorUseNewStyle;
    }

    public int getLines() {
        return lines;
    }

    public String getLiveType() {
        return liveType;
    }

    public int getMarkShow() {
        return markShow;
    }

    public List<PlayerRate> getMp4Res() {
        return mp4Res;
    }

    public boolean isNextRecommend() {
        return nextRecommend;
    }

    public Map<String,StarInfo> getNotStarInfoMap() {
        return notStarInfoMap;
    }

    public int getOrder() {
        return order;
    }

    public boolean isOriginal() {
        return original;
    }

    public int getPayMark() {
        return payMark;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public int getPlatinumCast() {
        return platinumCast;
    }

    public List<PlayerDataSizeInfo> getPlayerDataSizeInfos() {
        return playDataSizeInfos;
    }

    public int getPlayMode() {
        return playMode;
    }

    public PlayerDots getPlayerDots() {
        return playerDots;
    }

    public List<PlayerTopicInfo> getPlayerTopicInfos() {
        return playerTopicInfos;
    }

    public PreviewImage getPreViewImg() {
        return previewImage;
    }

    public String getPrimaryEntityId() {
        return primaryEntityId;
    }

    public int getRecommendPictures() {
        return recommendPictures;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public int getRecordScreen() {
        return recordScreen;
    }

    public String getScreenshotTitle() {
        return screenshotTitle;
    }

    public int getSegment() {
        return segment;
    }

    public int[] getAiSubtitlePos() {
        return aiSubtitlePos;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public int getDanmuRoleType() {
        return danmuType;
    }

    public String getNeedProduceWxImg() {
        return needProduceWxImg;
    }

    public String getNotShareControlIds() {
        return notShareControlIds;
    }

    public String getShareH5Url() {
        return shareH5Url;
    }

    public String getShareWxImage() {
        return shareWxImage;
    }

    public ShareOperationalInfo getShareOperationalInfo() {
        return shareOperationalInfo;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSplitAbType() {
        return splitAbType;
    }

    public String getSplitPosition() {
        return splitPosition;
    }

    public boolean isSplitSwitch() {
        return splitSwitch;
    }

    public int getSportContent() {
        return sportContent;
    }

    public String getSportVipFlag() {
        return sportVipFlag;
    }

    public StarInfoMap getStarInfoMap() {
        return starInfoMap;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubKey() {
        return subKey;
    }

    public String getSubType() {
        return subType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSupportAIFastForward() {
        return supportAIFastForward;
    }

    public HashMap<String,String> getTaSeries() {
        return taSeries;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return tvId;
    }

    public int getVideoAvailable() {
        return videoAvailable;
    }

    public int getVideoCaptureLimitState() {
        return videoCaptureLimitState;
    }

    public int getVideoCtype() {
        return videoCtype;
    }

    public VideoHotInfo getVideoHotInfo() {
        return videoHotInfo;
    }

    public String getHt() {
        return ht;
    }

    public int getVideoUnlockedType() {
        return videoUnlockedType;
    }

    public int getVideoVipDeadlineNotify() {
        return videoVipDeadlineNotify;
    }

    public int getViewAttitude() {
        return viewAttitude;
    }

    public int[] getVipTypes() {
        return vipTypes;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isYunBaoChang() {
        return yunBaoChang;
    }

    public String getFrtImg() {
        return frtImg;
    }

    public int getPlayTime() {
        return playTime;
    }

    /** Video switch values arrive as 0/1 ints; 1 means on. */
    public boolean isShowDanmakuContent() {
        return isShowDanmakuContent == 1;
    }

    public boolean isShowDanmakuSend() {
        return isShowDanmakuSend == 1;
    }

    public boolean isSupportDanmakuFake() {
        return isSupportDanmakuFake == 1;
    }

    /** cloudTicketFilm is 0 for a film that supports cloud tickets and -1 otherwise. */
    public boolean isCloudTicketFilm() {
        return cloudTicketFilm == 0;
    }
    public static class Builder {
        private String abResult;
        private int advancedVod;
        private List<AiCGuideInfo> aiCGuideInfo;
        private AIGuideInfo aiGuideInfo;
        private String anchorName;
        private int audioLyricDisplay;
        private String bulletNumText;
        private int canShare;
        private ArrayList<Pair<Integer,Integer>> captureVideoTimeList;
        private List<ChatRoomInfoV1> chatRoomInfoV1;
        private String cldOfficialId;
        private String cldOfficialStatus;
        private String cldPreivew;
        // -1 (no cloud ticket) unless the play info says otherwise, as its parser reads it.
        private int cldTkT = -1;
        private int cloudTicketFilm = -1;
        private int contentType;
        private int ctt;
        private int cutGifStatus;
        private int cutPictureStatus;
        private int cutSegmentLimitDetalStatus;
        private long cutVideoEndPoint;
        private long cutVideoStartPoint;
        private String danmakuGlobalPublishTime;
        private String danmakuPackageCount;
        private String description;
        private int detailFloat;
        private JSONObject deviceInfo;
        private String displayMainTitle;
        private String displaySubTitle;
        private int dualScreenContentType;
        private String dualScreenExclude;
        private String duration;
        private int enableForbiddenStatus;
        private boolean enableOrDisableAIRecognize;
        private boolean enableOrDisableIVOS;
        private String endTime;
        private int episodeType;
        private int episodeTypeV2;
        private String fatherEpisodeId;
        private int followTipsStatus;
        private boolean fullScreenRecommend;
        private int gesturesDraw;
        private int gesturesDrawTime;
        private int gifEditStatus;
        private String img;
        private String incompleteFeatureFilm;
        private Interact interact;
        private InteractVideoInfo interactVideoInfo;
        private boolean isCutVideo;
        private int isOpenDanmaku;
        private int isShowDanmakuContent;
        private int isShowDanmakuSend;
        private boolean isSplitWithTile;
        private int isSupportDanmakuFake;
        private boolean lanneDorUseNewStyle;
        private int lines;
        private String liveType;
        private int markShow;
        private List<PlayerRate> mp4Res;
        private boolean nextRecommend;
        private Map<String,StarInfo> notStarInfoMap;
        private int order;
        private boolean original;
        private int payMark;
        private String phaseName;
        private int platinumCast;
        private List<PlayerDataSizeInfo> playDataSizeInfos;
        private int playMode;
        private PlayerDots playerDots;
        private List<PlayerTopicInfo> playerTopicInfos;
        private PreviewImage previewImage;
        private String primaryEntityId;
        private int recommendPictures;
        private RecordInfo recordInfo;
        private int recordScreen;
        private String screenshotTitle;
        private int segment;
        private int[] aiSubtitlePos;
        private int audioMode;
        private int danmuType;
        private String needProduceWxImg;
        private String notShareControlIds;
        private String shareH5Url;
        private String shareWxImage;
        private ShareOperationalInfo shareOperationalInfo;
        private String sourceId;
        private String splitAbType;
        private String splitPosition;
        private boolean splitSwitch;
        private int sportContent;
        private String sportVipFlag;
        private StarInfoMap starInfoMap;
        private String startTime;
        private String subKey;
        private String subType;
        private String subtitle;
        private boolean supportAIFastForward;
        private HashMap<String,String> taSeries;
        private String title;
        private String tvId;
        private int videoAvailable;
        private int videoCaptureLimitState;
        private int videoCtype;
        private VideoHotInfo videoHotInfo;
        private String ht;
        private int videoUnlockedType;
        private int videoVipDeadlineNotify;
        private int viewAttitude;
        private int[] vipTypes;
        private String webUrl;
        private boolean yunBaoChang;
        private String frtImg;
        private int playTime;

        public Builder copyFrom(PlayerVideoInfo other) {
            if (other == null) {
                return this;
            }
            this.abResult = other.abResult;
            this.advancedVod = other.advancedVod;
            this.aiCGuideInfo = other.aiCGuideInfo;
            this.aiGuideInfo = other.aiGuideInfo;
            this.anchorName = other.anchorName;
            this.audioLyricDisplay = other.audioLyricDisplay;
            this.bulletNumText = other.bulletNumText;
            this.canShare = other.canShare;
            this.captureVideoTimeList = other.captureVideoTimeList;
            this.chatRoomInfoV1 = other.chatRoomInfoV1;
            this.cldOfficialId = other.cldOfficialId;
            this.cldOfficialStatus = other.cldOfficialStatus;
            this.cldPreivew = other.cldPreivew;
            this.cldTkT = other.cldTkT;
            this.cloudTicketFilm = other.cloudTicketFilm;
            this.contentType = other.contentType;
            this.ctt = other.ctt;
            this.cutGifStatus = other.cutGifStatus;
            this.cutPictureStatus = other.cutPictureStatus;
            this.cutSegmentLimitDetalStatus = other.cutSegmentLimitDetalStatus;
            this.cutVideoEndPoint = other.cutVideoEndPoint;
            this.cutVideoStartPoint = other.cutVideoStartPoint;
            this.danmakuGlobalPublishTime = other.danmakuGlobalPublishTime;
            this.danmakuPackageCount = other.danmakuPackageCount;
            this.description = other.description;
            this.detailFloat = other.detailFloat;
            this.deviceInfo = other.deviceInfo;
            this.displayMainTitle = other.displayMainTitle;
            this.displaySubTitle = other.displaySubTitle;
            this.dualScreenContentType = other.dualScreenContentType;
            this.dualScreenExclude = other.dualScreenExclude;
            this.duration = other.duration;
            this.enableForbiddenStatus = other.enableForbiddenStatus;
            this.enableOrDisableAIRecognize = other.enableOrDisableAIRecognize;
            this.enableOrDisableIVOS = other.enableOrDisableIVOS;
            this.endTime = other.endTime;
            this.episodeType = other.episodeType;
            this.episodeTypeV2 = other.episodeTypeV2;
            this.fatherEpisodeId = other.fatherEpisodeId;
            this.followTipsStatus = other.followTipsStatus;
            this.fullScreenRecommend = other.fullScreenRecommend;
            this.gesturesDraw = other.gesturesDraw;
            this.gesturesDrawTime = other.gesturesDrawTime;
            this.gifEditStatus = other.gifEditStatus;
            this.img = other.img;
            this.incompleteFeatureFilm = other.incompleteFeatureFilm;
            this.interact = other.interact;
            this.interactVideoInfo = other.interactVideoInfo;
            this.isCutVideo = other.isCutVideo;
            this.isOpenDanmaku = other.isOpenDanmaku;
            this.isShowDanmakuContent = other.isShowDanmakuContent;
            this.isShowDanmakuSend = other.isShowDanmakuSend;
            this.isSplitWithTile = other.isSplitWithTile;
            this.isSupportDanmakuFake = other.isSupportDanmakuFake;
            this.lanneDorUseNewStyle = other.lanneDorUseNewStyle;
            this.lines = other.lines;
            this.liveType = other.liveType;
            this.markShow = other.markShow;
            this.mp4Res = other.mp4Res;
            this.nextRecommend = other.nextRecommend;
            this.notStarInfoMap = other.notStarInfoMap;
            this.order = other.order;
            this.original = other.original;
            this.payMark = other.payMark;
            this.phaseName = other.phaseName;
            this.platinumCast = other.platinumCast;
            this.playDataSizeInfos = other.playDataSizeInfos;
            this.playMode = other.playMode;
            this.playerDots = other.playerDots;
            this.playerTopicInfos = other.playerTopicInfos;
            this.previewImage = other.previewImage;
            this.primaryEntityId = other.primaryEntityId;
            this.recommendPictures = other.recommendPictures;
            this.recordInfo = other.recordInfo;
            this.recordScreen = other.recordScreen;
            this.screenshotTitle = other.screenshotTitle;
            this.segment = other.segment;
            this.aiSubtitlePos = other.aiSubtitlePos;
            this.audioMode = other.audioMode;
            this.danmuType = other.danmuType;
            this.needProduceWxImg = other.needProduceWxImg;
            this.notShareControlIds = other.notShareControlIds;
            this.shareH5Url = other.shareH5Url;
            this.shareWxImage = other.shareWxImage;
            this.shareOperationalInfo = other.shareOperationalInfo;
            this.sourceId = other.sourceId;
            this.splitAbType = other.splitAbType;
            this.splitPosition = other.splitPosition;
            this.splitSwitch = other.splitSwitch;
            this.sportContent = other.sportContent;
            this.sportVipFlag = other.sportVipFlag;
            this.starInfoMap = other.starInfoMap;
            this.startTime = other.startTime;
            this.subKey = other.subKey;
            this.subType = other.subType;
            this.subtitle = other.subtitle;
            this.supportAIFastForward = other.supportAIFastForward;
            this.taSeries = other.taSeries;
            this.title = other.title;
            this.tvId = other.tvId;
            this.videoAvailable = other.videoAvailable;
            this.videoCaptureLimitState = other.videoCaptureLimitState;
            this.videoCtype = other.videoCtype;
            this.videoHotInfo = other.videoHotInfo;
            this.ht = other.ht;
            this.videoUnlockedType = other.videoUnlockedType;
            this.videoVipDeadlineNotify = other.videoVipDeadlineNotify;
            this.viewAttitude = other.viewAttitude;
            this.vipTypes = other.vipTypes;
            this.webUrl = other.webUrl;
            this.yunBaoChang = other.yunBaoChang;
            this.frtImg = other.frtImg;
            this.playTime = other.playTime;
            return this;
        }

        public Builder abResult(String abResult) {
            this.abResult = abResult;
            return this;
        }

        public Builder advancedVod(int advancedVod) {
            this.advancedVod = advancedVod;
            return this;
        }

        public Builder aiCGuideInfo(List<AiCGuideInfo> aiCGuideInfo) {
            this.aiCGuideInfo = aiCGuideInfo;
            return this;
        }

        public Builder aiGuideInfo(AIGuideInfo aiGuideInfo) {
            this.aiGuideInfo = aiGuideInfo;
            return this;
        }

        public Builder anchorName(String anchorName) {
            this.anchorName = anchorName;
            return this;
        }

        public Builder audioLyricDisplay(int audioLyricDisplay) {
            this.audioLyricDisplay = audioLyricDisplay;
            return this;
        }

        public Builder bulletNumText(String bulletNumText) {
            this.bulletNumText = bulletNumText;
            return this;
        }

        public Builder canShare(int canShare) {
            this.canShare = canShare;
            return this;
        }

        public Builder captureVideoTimeList(ArrayList<Pair<Integer,Integer>> captureVideoTimeList) {
            this.captureVideoTimeList = captureVideoTimeList;
            return this;
        }

        public Builder chatRoomInfoV1(List<ChatRoomInfoV1> chatRoomInfoV1) {
            this.chatRoomInfoV1 = chatRoomInfoV1;
            return this;
        }

        public Builder cldOfficialId(String cldOfficialId) {
            this.cldOfficialId = cldOfficialId;
            return this;
        }

        public Builder cldOfficialStatus(String cldOfficialStatus) {
            this.cldOfficialStatus = cldOfficialStatus;
            return this;
        }

        public Builder cldPreivew(String cldPreivew) {
            this.cldPreivew = cldPreivew;
            return this;
        }

        public Builder cldTkT(int cldTkT) {
            this.cldTkT = cldTkT;
            return this;
        }

        public Builder cloudTicketFilm(int cloudTicketFilm) {
            this.cloudTicketFilm = cloudTicketFilm;
            return this;
        }

        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder ctt(int ctt) {
            this.ctt = ctt;
            return this;
        }

        public Builder cutGifStatus(int cutGifStatus) {
            this.cutGifStatus = cutGifStatus;
            return this;
        }

        public Builder cutPictureStatus(int cutPictureStatus) {
            this.cutPictureStatus = cutPictureStatus;
            return this;
        }

        public Builder cutSegmentLimitDetalStatus(int cutSegmentLimitDetalStatus) {
            this.cutSegmentLimitDetalStatus = cutSegmentLimitDetalStatus;
            return this;
        }

        public Builder cutVideoEndPoint(long cutVideoEndPoint) {
            this.cutVideoEndPoint = cutVideoEndPoint;
            return this;
        }

        public Builder cutVideoStartPoint(long cutVideoStartPoint) {
            this.cutVideoStartPoint = cutVideoStartPoint;
            return this;
        }

        public Builder danmakuGlobalPublishTime(String danmakuGlobalPublishTime) {
            this.danmakuGlobalPublishTime = danmakuGlobalPublishTime;
            return this;
        }

        public Builder danmakuPackageCount(String danmakuPackageCount) {
            this.danmakuPackageCount = danmakuPackageCount;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder detailFloat(int detailFloat) {
            this.detailFloat = detailFloat;
            return this;
        }

        public Builder deviceInfo(JSONObject deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder displayMainTitle(String displayMainTitle) {
            this.displayMainTitle = displayMainTitle;
            return this;
        }

        public Builder displaySubTitle(String displaySubTitle) {
            this.displaySubTitle = displaySubTitle;
            return this;
        }

        public Builder dualScreenContentType(int dualScreenContentType) {
            this.dualScreenContentType = dualScreenContentType;
            return this;
        }

        public Builder dualScreenExclude(String dualScreenExclude) {
            this.dualScreenExclude = dualScreenExclude;
            return this;
        }

        public Builder duration(String duration) {
            this.duration = duration;
            return this;
        }

        public Builder enableForbiddenStatus(int enableForbiddenStatus) {
            this.enableForbiddenStatus = enableForbiddenStatus;
            return this;
        }

        public Builder enableOrDisableAIRecognize(boolean enableOrDisableAIRecognize) {
            this.enableOrDisableAIRecognize = enableOrDisableAIRecognize;
            return this;
        }

        public Builder enableOrDisableIVOS(boolean enableOrDisableIVOS) {
            this.enableOrDisableIVOS = enableOrDisableIVOS;
            return this;
        }

        public Builder endTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder episodeType(int episodeType) {
            this.episodeType = episodeType;
            return this;
        }

        public Builder episodeTypeV2(int episodeTypeV2) {
            this.episodeTypeV2 = episodeTypeV2;
            return this;
        }

        public Builder fatherEpisodeId(String fatherEpisodeId) {
            this.fatherEpisodeId = fatherEpisodeId;
            return this;
        }

        public Builder followTipsStatus(int followTipsStatus) {
            this.followTipsStatus = followTipsStatus;
            return this;
        }

        public Builder fullScreenRecommend(boolean fullScreenRecommend) {
            this.fullScreenRecommend = fullScreenRecommend;
            return this;
        }

        public Builder gesturesDraw(int gesturesDraw) {
            this.gesturesDraw = gesturesDraw;
            return this;
        }

        public Builder gesturesDrawTime(int gesturesDrawTime) {
            this.gesturesDrawTime = gesturesDrawTime;
            return this;
        }

        public Builder gifEditStatus(int gifEditStatus) {
            this.gifEditStatus = gifEditStatus;
            return this;
        }

        public Builder img(String img) {
            this.img = img;
            return this;
        }

        public Builder incompleteFeatureFilm(String incompleteFeatureFilm) {
            this.incompleteFeatureFilm = incompleteFeatureFilm;
            return this;
        }

        public Builder interact(Interact interact) {
            this.interact = interact;
            return this;
        }

        public Builder interactVideoInfo(InteractVideoInfo interactVideoInfo) {
            this.interactVideoInfo = interactVideoInfo;
            return this;
        }

        public Builder isCutVideo(boolean isCutVideo) {
            this.isCutVideo = isCutVideo;
            return this;
        }

        public Builder isOpenDanmaku(int isOpenDanmaku) {
            this.isOpenDanmaku = isOpenDanmaku;
            return this;
        }

        public Builder isShowDanmakuContent(int isShowDanmakuContent) {
            this.isShowDanmakuContent = isShowDanmakuContent;
            return this;
        }

        public Builder isShowDanmakuSend(int isShowDanmakuSend) {
            this.isShowDanmakuSend = isShowDanmakuSend;
            return this;
        }

        public Builder isSplitWithTile(boolean isSplitWithTile) {
            this.isSplitWithTile = isSplitWithTile;
            return this;
        }

        public Builder isSupportDanmakuFake(int isSupportDanmakuFake) {
            this.isSupportDanmakuFake = isSupportDanmakuFake;
            return this;
        }

        public Builder lanneDorUseNewStyle(boolean lanneDorUseNewStyle) {
            this.lanneDorUseNewStyle = lanneDorUseNewStyle;
            return this;
        }

        public Builder lines(int lines) {
            this.lines = lines;
            return this;
        }

        public Builder liveType(String liveType) {
            this.liveType = liveType;
            return this;
        }

        public Builder markShow(int markShow) {
            this.markShow = markShow;
            return this;
        }

        public Builder mp4Res(List<PlayerRate> mp4Res) {
            this.mp4Res = mp4Res;
            return this;
        }

        public Builder nextRecommend(boolean nextRecommend) {
            this.nextRecommend = nextRecommend;
            return this;
        }

        public Builder notStarInfoMap(Map<String,StarInfo> notStarInfoMap) {
            this.notStarInfoMap = notStarInfoMap;
            return this;
        }

        public Builder order(int order) {
            this.order = order;
            return this;
        }

        public Builder original(boolean original) {
            this.original = original;
            return this;
        }

        public Builder payMark(int payMark) {
            this.payMark = payMark;
            return this;
        }

        public Builder phaseName(String phaseName) {
            this.phaseName = phaseName;
            return this;
        }

        public Builder platinumCast(int platinumCast) {
            this.platinumCast = platinumCast;
            return this;
        }

        public Builder playDataSizeInfos(List<PlayerDataSizeInfo> playDataSizeInfos) {
            this.playDataSizeInfos = playDataSizeInfos;
            return this;
        }

        public Builder playMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder playerDots(PlayerDots playerDots) {
            this.playerDots = playerDots;
            return this;
        }

        public Builder playerTopicInfos(List<PlayerTopicInfo> playerTopicInfos) {
            this.playerTopicInfos = playerTopicInfos;
            return this;
        }

        public Builder previewImage(PreviewImage previewImage) {
            this.previewImage = previewImage;
            return this;
        }

        public Builder primaryEntityId(String primaryEntityId) {
            this.primaryEntityId = primaryEntityId;
            return this;
        }

        public Builder recommendPictures(int recommendPictures) {
            this.recommendPictures = recommendPictures;
            return this;
        }

        public Builder recordInfo(RecordInfo recordInfo) {
            this.recordInfo = recordInfo;
            return this;
        }

        public Builder recordScreen(int recordScreen) {
            this.recordScreen = recordScreen;
            return this;
        }

        public Builder screenshotTitle(String screenshotTitle) {
            this.screenshotTitle = screenshotTitle;
            return this;
        }

        public Builder segment(int segment) {
            this.segment = segment;
            return this;
        }

        public Builder setAISubtitlePos(int[] aiSubtitlePos) {
            this.aiSubtitlePos = aiSubtitlePos;
            return this;
        }

        public Builder setAudioMode(int audioMode) {
            this.audioMode = audioMode;
            return this;
        }

        public Builder setDanmuType(int danmuType) {
            this.danmuType = danmuType;
            return this;
        }

        public Builder setNeedProduceWxImg(String needProduceWxImg) {
            this.needProduceWxImg = needProduceWxImg;
            return this;
        }

        public Builder setNotShareControlIds(String notShareControlIds) {
            this.notShareControlIds = notShareControlIds;
            return this;
        }

        public Builder setShareH5Url(String shareH5Url) {
            this.shareH5Url = shareH5Url;
            return this;
        }

        public Builder setShareWxImage(String shareWxImage) {
            this.shareWxImage = shareWxImage;
            return this;
        }

        public Builder shareOperationalInfo(ShareOperationalInfo shareOperationalInfo) {
            this.shareOperationalInfo = shareOperationalInfo;
            return this;
        }

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder splitAbType(String splitAbType) {
            this.splitAbType = splitAbType;
            return this;
        }

        public Builder splitPosition(String splitPosition) {
            this.splitPosition = splitPosition;
            return this;
        }

        public Builder splitSwitch(boolean splitSwitch) {
            this.splitSwitch = splitSwitch;
            return this;
        }

        public Builder sportContent(int sportContent) {
            this.sportContent = sportContent;
            return this;
        }

        public Builder sportVipFlag(String sportVipFlag) {
            this.sportVipFlag = sportVipFlag;
            return this;
        }

        public Builder starInfoMap(StarInfoMap starInfoMap) {
            this.starInfoMap = starInfoMap;
            return this;
        }

        public Builder startTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder subKey(String subKey) {
            this.subKey = subKey;
            return this;
        }

        public Builder subType(String subType) {
            this.subType = subType;
            return this;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder supportAIFastForward(boolean supportAIFastForward) {
            this.supportAIFastForward = supportAIFastForward;
            return this;
        }

        public Builder taSeries(HashMap<String,String> taSeries) {
            this.taSeries = taSeries;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder videoAvailable(int videoAvailable) {
            this.videoAvailable = videoAvailable;
            return this;
        }

        public Builder videoCaptureLimitState(int videoCaptureLimitState) {
            this.videoCaptureLimitState = videoCaptureLimitState;
            return this;
        }

        public Builder videoCtype(int videoCtype) {
            this.videoCtype = videoCtype;
            return this;
        }

        public Builder videoHotInfo(VideoHotInfo videoHotInfo) {
            this.videoHotInfo = videoHotInfo;
            return this;
        }

        public Builder videoHt(String ht) {
            this.ht = ht;
            return this;
        }

        public Builder videoUnlockedType(int videoUnlockedType) {
            this.videoUnlockedType = videoUnlockedType;
            return this;
        }

        public Builder videoVipDeadlineNotify(int videoVipDeadlineNotify) {
            this.videoVipDeadlineNotify = videoVipDeadlineNotify;
            return this;
        }

        public Builder viewAttitude(int viewAttitude) {
            this.viewAttitude = viewAttitude;
            return this;
        }

        public Builder vipTypes(int[] vipTypes) {
            this.vipTypes = vipTypes;
            return this;
        }

        public Builder webUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder yunBaoChang(boolean yunBaoChang) {
            this.yunBaoChang = yunBaoChang;
            return this;
        }

        public Builder frtImg(String frtImg) {
            this.frtImg = frtImg;
            return this;
        }

        public Builder playTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        public PlayerVideoInfo build() {
            return new PlayerVideoInfo(this);
        }
    }
}
