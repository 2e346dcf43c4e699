package danmaku.model;

import android.text.TextUtils;

/**
 * What the server says about one item beyond its text: like state and counts, the vote it carries,
 * experiment flags and where it came from. Attached to the item with setAttachedObject.
 */
public class DanmakuExtra {
    /**
     * Whether items get their styled text; set once by DanmakuSettings.
     */
    public static boolean styleEnabled;

    private String source;
    private boolean ctaLink;
    private boolean preview;
    private int sortOrder;
    private int label;
    private long authorId;
    private int trackingCode;
    private int ctaType;
    private int audioType;
    private boolean zeroLikeFilter;
    private boolean headZeroLikeFilter;
    private boolean studio;
    private boolean priceFlag;
    private int origin;
    private ExtraInfo voteInfo;
    private java.util.Set<String> experimentFilterFlags;
    private boolean alternateLike;
    private boolean notLikingActionEffect;
    private boolean notReplyingActionEffect;
    private boolean lowUserContentCommentDel;
    private boolean lowUserHide;
    private boolean startZeroLikesExperiment;
    private boolean zeroLikesExperiment;
    private boolean newBulletPingback;
    private boolean dramaFan;
    private boolean startLow;
    private int src;
    private int dissCount;
    private boolean showLikeTest;
    private boolean showLike;
    private int plusCount;
    private boolean firstWaterFall;
    private int halfScreenShow;
    private String gagResources;
    private boolean spoiler;
    private int scoreLevel;
    private long gagEventId;
    private boolean liked;
    private boolean likeAnimating;
    private boolean likeChanged;
    private boolean colored;
    private int maxLength;
    private boolean maskNeeded;
    private boolean filterExempt;
    private boolean filterLocked;
    private boolean loveEnabled;
    private boolean loveExtraEnabled;
    private boolean replyEnabled;
    private boolean replyExtraEnabled;
    private int starCount;
    private ExtraInfo extraInfo;
    private boolean pendant;
    private boolean specialEffect;

    /**
     * System items (the SystemDanmaku kind) carry no user extras.
     */
    public static boolean isSystemDanmaku(BaseDanmaku danmaku) {
        return danmaku instanceof SystemDanmaku;
    }

    /**
     * An item whose extra names a source other than the app's own (origin above 0).
     */
    public static boolean isThirdParty(BaseDanmaku danmaku) {
        Object extra = danmaku == null ? null : danmaku.getAttachedObject();
        return extra instanceof DanmakuExtra && ((DanmakuExtra) extra).getOrigin() > 0;
    }

    /**
     * The like button is offered when the server shows it, or shows it as a test.
     */
    public boolean isLikeable() {
        return showLike || showLikeTest;
    }

    public boolean needsMask() {
        return maskNeeded;
    }

    public boolean hasSource() {
        return !TextUtils.isEmpty(source);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isCtaLink() {
        return ctaLink;
    }

    public void setCtaLink(boolean ctaLink) {
        this.ctaLink = ctaLink;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public int getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(int trackingCode) {
        this.trackingCode = trackingCode;
    }

    public int getCtaType() {
        return ctaType;
    }

    public void setCtaType(int ctaType) {
        this.ctaType = ctaType;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public boolean isZeroLikeFilter() {
        return zeroLikeFilter;
    }

    public void setZeroLikeFilter(boolean zeroLikeFilter) {
        this.zeroLikeFilter = zeroLikeFilter;
    }

    public boolean isHeadZeroLikeFilter() {
        return headZeroLikeFilter;
    }

    public void setHeadZeroLikeFilter(boolean headZeroLikeFilter) {
        this.headZeroLikeFilter = headZeroLikeFilter;
    }

    public boolean isStudio() {
        return studio;
    }

    public void setStudio(boolean studio) {
        this.studio = studio;
    }

    public boolean isPriceFlag() {
        return priceFlag;
    }

    public void setPriceFlag(boolean priceFlag) {
        this.priceFlag = priceFlag;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public ExtraInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(ExtraInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

    public java.util.Set<String> getExperimentFilterFlags() {
        return experimentFilterFlags;
    }

    public void setExperimentFilterFlags(java.util.Set<String> experimentFilterFlags) {
        this.experimentFilterFlags = experimentFilterFlags;
    }

    public boolean isAlternateLike() {
        return alternateLike;
    }

    public void setAlternateLike(boolean alternateLike) {
        this.alternateLike = alternateLike;
    }

    public boolean isNotLikingActionEffect() {
        return notLikingActionEffect;
    }

    public void setNotLikingActionEffect(boolean notLikingActionEffect) {
        this.notLikingActionEffect = notLikingActionEffect;
    }

    public boolean isNotReplyingActionEffect() {
        return notReplyingActionEffect;
    }

    public void setNotReplyingActionEffect(boolean notReplyingActionEffect) {
        this.notReplyingActionEffect = notReplyingActionEffect;
    }

    public boolean isLowUserContentCommentDel() {
        return lowUserContentCommentDel;
    }

    public void setLowUserContentCommentDel(boolean lowUserContentCommentDel) {
        this.lowUserContentCommentDel = lowUserContentCommentDel;
    }

    public boolean isLowUserHide() {
        return lowUserHide;
    }

    public void setLowUserHide(boolean lowUserHide) {
        this.lowUserHide = lowUserHide;
    }

    public boolean isStartZeroLikesExperiment() {
        return startZeroLikesExperiment;
    }

    public void setStartZeroLikesExperiment(boolean startZeroLikesExperiment) {
        this.startZeroLikesExperiment = startZeroLikesExperiment;
    }

    public boolean isZeroLikesExperiment() {
        return zeroLikesExperiment;
    }

    public void setZeroLikesExperiment(boolean zeroLikesExperiment) {
        this.zeroLikesExperiment = zeroLikesExperiment;
    }

    public boolean isNewBulletPingback() {
        return newBulletPingback;
    }

    public void setNewBulletPingback(boolean newBulletPingback) {
        this.newBulletPingback = newBulletPingback;
    }

    public boolean isDramaFan() {
        return dramaFan;
    }

    public void setDramaFan(boolean dramaFan) {
        this.dramaFan = dramaFan;
    }

    public boolean isStartLow() {
        return startLow;
    }

    public void setStartLow(boolean startLow) {
        this.startLow = startLow;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getDissCount() {
        return dissCount;
    }

    public void setDissCount(int dissCount) {
        this.dissCount = dissCount;
    }

    public boolean isShowLikeTest() {
        return showLikeTest;
    }

    public void setShowLikeTest(boolean showLikeTest) {
        this.showLikeTest = showLikeTest;
    }

    public boolean isShowLike() {
        return showLike;
    }

    public void setShowLike(boolean showLike) {
        this.showLike = showLike;
    }

    public int getPlusCount() {
        return plusCount;
    }

    public void setPlusCount(int plusCount) {
        this.plusCount = plusCount;
    }

    public boolean isFirstWaterFall() {
        return firstWaterFall;
    }

    public void setFirstWaterFall(boolean firstWaterFall) {
        this.firstWaterFall = firstWaterFall;
    }

    public int getHalfScreenShow() {
        return halfScreenShow;
    }

    public void setHalfScreenShow(int halfScreenShow) {
        this.halfScreenShow = halfScreenShow;
    }

    public String getGagResources() {
        return gagResources;
    }

    public void setGagResources(String gagResources) {
        this.gagResources = gagResources;
    }

    public boolean isSpoiler() {
        return spoiler;
    }

    public void setSpoiler(boolean spoiler) {
        this.spoiler = spoiler;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public long getGagEventId() {
        return gagEventId;
    }

    public void setGagEventId(long gagEventId) {
        this.gagEventId = gagEventId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLikeAnimating() {
        return likeAnimating;
    }

    public void setLikeAnimating(boolean likeAnimating) {
        this.likeAnimating = likeAnimating;
    }

    public boolean isLikeChanged() {
        return likeChanged;
    }

    public void setLikeChanged(boolean likeChanged) {
        this.likeChanged = likeChanged;
    }

    public boolean isColored() {
        return colored;
    }

    public void setColored(boolean colored) {
        this.colored = colored;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMaskNeeded(boolean v) {
        this.maskNeeded = v;
    }

    public boolean isFilterExempt() {
        return filterExempt;
    }

    public void setFilterExempt(boolean filterExempt) {
        this.filterExempt = filterExempt;
    }

    public boolean isFilterLocked() {
        return filterLocked;
    }

    public void setFilterLocked(boolean filterLocked) {
        this.filterLocked = filterLocked;
    }

    public boolean isLoveEnabled() {
        return loveEnabled;
    }

    public void setLoveEnabled(boolean loveEnabled) {
        this.loveEnabled = loveEnabled;
    }

    public boolean isLoveExtraEnabled() {
        return loveExtraEnabled;
    }

    public void setLoveExtraEnabled(boolean loveExtraEnabled) {
        this.loveExtraEnabled = loveExtraEnabled;
    }

    public boolean isReplyEnabled() {
        return replyEnabled;
    }

    public void setReplyEnabled(boolean replyEnabled) {
        this.replyEnabled = replyEnabled;
    }

    public boolean isReplyExtraEnabled() {
        return replyExtraEnabled;
    }

    public void setReplyExtraEnabled(boolean replyExtraEnabled) {
        this.replyExtraEnabled = replyExtraEnabled;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isPendant() {
        return pendant;
    }

    public void setPendant(boolean pendant) {
        this.pendant = pendant;
    }

    public boolean isSpecialEffect() {
        return specialEffect;
    }

    public void setSpecialEffect(boolean specialEffect) {
        this.specialEffect = specialEffect;
    }

}
