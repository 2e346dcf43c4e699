/*
 * Holds the data of one danmaku item: its text in several forms (plain, spanned, overlay), its
 * style, timing, layout and flag fields, plus the checks built on them, while subclasses supply
 * sizing and layout. Timing checks share one clock: getTimeNow adds duration to startTime only
 * while stateSerial matches the shared state's SERIAL_CURRENT, and isTimeOut, isAfterNow,
 * isCurrentTime and isNetworkExpired compare the timeline's timeMs against that clock and
 * config.defaultDuration. applyRemoveOffset and getSpanAt walk the same spanned text with the same
 * position counting, so a click position maps to the span that removals have shifted. render
 * preloads the images that layer, paintCode, timeline index, the attached DanmakuExtra and
 * resourceUrls call for.
 */
package danmaku.model;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import java.util.List;

import app.danmaku2.BitmapUtils;
import com.velreren.baselib.utils.CollectionUtils;
import app.danmaku2.DanmakuUtils;
import app.log3.StringUtil;
import span.AnimatedIconSpan;
import span.BulletImageSpan;
import span.BulletSpan;
import types.DanmakuTypes;

/**
 * 一条弹幕的基本数据结构
 */
public abstract class BaseDanmaku {
    /**
     * Public and mutable: render reads the love and reply URL fields each time it runs, so
     * assigning them changes what later render calls preload; the two extra URLs are preloaded
     * only when non-empty.
     */
    public static String loveWhiteIconUrl = "http://m.imgcdn.example/app/barrage/dm_love_white@2x.png";
    public static String loveRedIconUrl = "http://m.imgcdn.example/app/barrage/dm_love_red@2x.png";
    public static String loveHeartIconUrl = "http://m.imgcdn.example/app/barrage/dm_love_heart.webp";
    public static String loveHeartExtraUrl = "";
    public static String replyIconUrl = "http://m.imgcdn.example/app/barrage/dm_show_reply_icon6.png";
    public static String replyIconExtraUrl = "";
    /**
     * One shared instance: paintTextStyle starts as this same object in every item and
     * getPaintStyle falls back to it, so changing it would affect every item still using it.
     */
    private final static TextStyle defaultStyle = new TextStyle(0xffffffff, 0xff000000);
    public String[] textLines;
    public Object tag;
    public Object extraTag;
    private int cacheIndex;
    public int repeatCount;
    private int mergeFlags;
    /**
     * Read by getTextStyle and written by setStyle; it is a separate field from paintTextStyle,
     * which the colour checks and getPaintStyle use.
     */
    protected TextStyle paintStyle;
    private String extraText;
    public float textWidth;
    private String tagLabel;
    public float textHeight;
    private Object userData;
    public int loadCount;
    private BaseDanmaku parentItem;
    private List<String> resourceUrls;
    public int[] colorArray;
    private SpannableString spannedText;
    private int cachedLength;
    private String sourceText;
    private int priority;
    private String overlaySummary;
    private int sequence;
    /**
     * Chooses the preload branch in render, and the value 10 makes isBold true.
     */
    private int paintCode;
    private String cachedText;
    private int cacheCount;
    private String parentText;
    private String prefixText;
    private int bgColorIndex;
    private int maxLines;
    private String linkName;
    private String sourceUrl;
    private String secondaryText;
    private String imageUrl;
    private String sourceTag;
    private boolean isVip;
    private String thumbUrl;
    public DurationConfig config;
    public int orderIndex;
    private Bitmap bitmap;
    private String imageSuffix;
    private boolean expired;
    public String content;
    public int flagMode;
    protected float lineSpacing;
    public String danmakuKey;
    public int category;
    private TextSpanSegment spanContainer;
    private boolean hidden;
    /**
     * Returned by getPendingCount; getPendingIndex and setPendingIndex use pendingSlot instead.
     */
    private int pendingIndex;
    public String textKey;
    public DrawCache<?> renderer;
    private String lastText;
    private boolean flagged;
    public boolean highlighted;
    private String labelText;
    public String pinData;
    public boolean isStyled;
    private boolean outlinedFlag;
    public int layer;
    private long timestamp;
    public int size;
    public boolean animated;
    public int count;
    public String extraData;
    public int index;
    public boolean isSpecial;
    public String rawText;
    /**
     * Its timeMs drives every timing check; when it is null, isTimedOut, isCurrentTime and
     * isNetworkExpired all return true.
     */
    protected DanmakuConfig timeline;
    private int flag;
    private boolean selected;
    private SpannableString overlayText;
    public String text;
    public int width;
    /**
     * setStartTime also resets duration to 0, so getTimeNow returns startTime alone until
     * setDuration runs again.
     */
    private long startTime;
    public long duration;
    public CharSequence charText;
    public boolean hasStyles;
    public boolean forceVisible = false;
    public boolean isLive = false;
    public boolean isOverlay = false;
    public boolean isBlockable = false;
    public boolean userFlag = false;
    public boolean auxFlag = false;
    public boolean customFlag = false;
    protected TextStyle paintTextStyle = defaultStyle;
    public int mergeCounter = 0;
    /**
     * A value of -1 counts as unset; isBlockedStyle accepts textWidthScale and alphaScale only
     * when above -1.
     */
    public float scale = -1f;
    public int styleCount = 0;
    private int mode = 0;
    public int timelineCount = 0;
    private int mergeCount = 0;
    private int extraCount = 0;
    private int countValue = 0;
    private int reserveCount = 0;
    public byte flagByte = 0;
    public float textWidthScale = -1f;
    public float alphaScale = -1f;
    public int defaultIndex = -1;
    public int defaultCount = 1;
    /**
     * matchesKey treats "-1" as matching every key and "0" as matching none; any other value must
     * equal the key passed in.
     */
    public String matchKey = "-1";
    private int sourceIndex = 0;
    private int renderState = 0;
    public int stateMode = 0;
    /**
     * Stamped by setDuration with the state's SERIAL_CURRENT; getTimeNow and isLive compare
     * against it to tell whether duration still applies.
     */
    public int stateSerial = 0;
    public String ownerText = "";
    protected int styleCode = DanmakuDefaults.ALPHA_OPAQUE;
    public int stateFlag = 0;
    /**
     * Compared with state.TYPE_PRIMARY by the style checks, and the -1 start never equals a
     * primary type in those checks.
     */
    public int stateType = -1;
    public DanmakuState state = null;
    public int spareIndex = 0;
    public int extraIndex = -1;
    private String overrideText = "";
    private String summaryText = "";
    /**
     * -1 turns hasRepeats off; any other value is the repeatCount threshold.
     */
    private int repeatLimit = -1;
    private boolean enabledFlag = true;
    private boolean flagSet = false;
    private String infoText = "";
    private String extraInfoText = "";
    private String linkText = "";
    private int lateIndex = -1;
    /**
     * Sum of removal offsets added by applyRemoveOffset and cleared by resetOffset; getSpanAt
     * subtracts it from positive positions when it looks up spans that are not position-fixed.
     */
    private int offsetSum = 0;
    private boolean specialFlag = false;
    private float alphaValue = 1;
    private boolean boldFlag = false;
    private boolean unusedFlag = false;
    private int modeValue = 0;
    private int mergeCountValue = 0;
    private int timelineIndex = 0;
    private int flagsValue = 0;
    private boolean outlineEnabled = false;
    private boolean selectedFlag = false;
    private long startOffset = 0;
    private int delay = 0;
    private int zoneIndex = 0;
    /**
     * Backs getPendingIndex and setPendingIndex.
     */
    private int pendingSlot = 0;
    public boolean pendingFlag = false;
    public boolean readyFlag = false;
    /**
     * Filter hits and drawing marks (a filter that matched sets its bit, e.g. 0x1000000).
     */
    public int renderingFlags;
    /**
     * The laid-out size and bounds of the item, in pixels.
     */
    public float paintWidth;
    /**
     * Returned by getFloatValue.
     */
    public float paintHeight;
    public float maxWidth;
    public int paddingTop;
    public float minSize;
    public float right;
    public float bottom;
    public float cacheWidth;
    public float cacheHeight;
    public float textSizePx;
    public float gradientEndX;
    public float gradientEndY;
    /**
     * The colour of the text's shadow and border (0x99000000 by default for coloured text).
     */
    public int displayHeight;
    /**
     * Which designed background the styled text was given (0 logo, 1 grass).
     */
    public int designTagType;
    public String summary;
    public Object sourceConfig;
    private int interactionStatus;

    public int getZoneIndex() {
        return zoneIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSequenceValue() {
        return sequence;
    }

    public void setMergeCount(int mergeCount) {
        this.mergeCount = mergeCount;
    }

    /**
     * How this item takes part in a reply thread (1 to 5, set when a reply is linked to it).
     */
    public void setInteractionStatus(int status) {
        interactionStatus = status;
    }

    public int getInteractionStatus() {
        return interactionStatus;
    }

    /**
     * True only when stateType is the primary type; otherwise it also clears stateFlag as a side
     * effect before returning false.
     */
    public boolean isCurrentPass() {
        if (stateType != state.TYPE_PRIMARY) {
            stateFlag = 0;
            return false;
        }
        return true;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getLinkText() {
        return linkText;
    }

    /**
     * Any count of one or more counts, so 0 and negative values give false.
     */
    public boolean hasCount() {
        return count >= 1;
    }

    /**
     * Styled text of any kind, kept as a SpannableString.
     */
    public void setSpannedText(CharSequence text) {
        // Null stays null; any other CharSequence is converted with SpannableString.valueOf and
        // stored through the other overload.
        setSpannedText(text == null ? null : SpannableString.valueOf(text));
    }

    public void setSpannedText(SpannableString spannedText) {
        this.spannedText = spannedText;
    }

    /**
     * true sets both renderState and flagMode, which isSpanned needs together; false clears only
     * flagMode and leaves renderState as it was, which is enough to make isSpanned false.
     */
    public void setRenderReady(boolean ready) {
        if (ready) {
            renderState = state.MODE_ACTIVE;
            flagMode = 1;
        } else {
            flagMode = 0;
        }
    }

    public Object getAttachedObject() {
        return userData;
    }

    public boolean isOutlinedStyle() {
        // True only under the primary type with stateFlag exactly equal to 1 << 28; a stateFlag
        // carrying that bit plus any other bit does not match.
        boolean outlined = stateType == state.TYPE_PRIMARY && stateFlag == 268435456;
        return outlined;
    }

    public void setSummaryText(String summary) {
        summaryText = summary;
    }

    public void setSecondaryText(String text) {
        secondaryText = text;
    }

    public TextSpanSegment getSpanContainer() {
        return spanContainer;
    }

    public boolean hasShadowColor() {
        // True only when a paint style is set and its text colour equals this one fixed value; an
        // item still on defaultStyle is checked against defaultStyle's colour.
        return paintTextStyle != null && paintTextStyle.getTextColor() == -13447937;
    }

    public void setMergeCountValue(int mergeCount) {
        mergeCountValue = mergeCount;
    }

    public void setTextWidthScale(float scale) {
        textWidthScale = scale;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean hasStrokeColor() {
        return paintTextStyle != null && paintTextStyle.getTextColor() == -8388705;
    }

    public void setOverlayText(SpannableString text) {
        overlayText = text;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public float getAlphaScale() {
        return alphaScale;
    }

    public boolean isHiddenFlag() {
        return hidden;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Reads pendingSlot, the same field setPendingIndex writes.
     */
    public int getPendingIndex() {
        return pendingSlot;
    }

    public boolean matchesKey(final String key) {

        // A timing result wins over matchKey: an item with no timeline, or one outside its time
        // window, matches any key, even when matchKey is "0".
        if (isCurrentTime() || isNetworkExpired()) {
            return true;
        }
        if ("0".equals(matchKey)) { // 不显示
            return false;
        }
        if ("-1".equals(matchKey) // 全部显示
                || matchKey.equals(key)) {
            return true;
        }
        return false;
    }

    public void setLastText(String lastText) {
        this.lastText = lastText;
    }

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    public void setAttachedObject(Object attachedObject) {
        userData = attachedObject;
    }

    public int getMergeCount() {
        return mergeCount;
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    public void setSpanContainer(TextSpanSegment span) {
        spanContainer = span;
    }

    public int getWidth() {
        return width;
    }

    public boolean hasContent() {
        // True when this item's size is above 1, or when its parent item exists and has a size
        // above 1.
        return size > 1 || (BaseDanmaku.this.getParentItem() != null && BaseDanmaku.this.getParentItem().getSize() > 1);
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTextValue() {
        if (text != null) {
            return text;
        } else {
            return "";
        }
    }

    public boolean hasStyleFlag() {
        // Any non-zero stateFlag counts under the primary type, so it covers the exact values
        // tested by isOutlinedStyle and isTextHidden as well.
        boolean noneStylish = stateType == state.TYPE_PRIMARY && stateFlag != 0;
        return noneStylish;
    }

    public void setAlphaScale(float alphaScale) {
        this.alphaScale = alphaScale;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOverlaySummary() {
        return overlaySummary;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSpecialFlag(boolean special) {
        specialFlag = special;
    }

    public String getSourceText() {
        return sourceText;
    }

    public boolean isOutlined() {
        return outlineEnabled;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingSlot = pendingIndex;
    }

    public String getSourceTag() {
        // Returns sourceUrl, the field setSourceTag writes; getSourceTagValue and
        // setSourceTagValue use the separate sourceTag field.
        return sourceUrl;
    }

    public boolean isTimedOut() {
        final DanmakuConfig timing = timeline;
        // True when the scheduled timeMs is strictly before the current clock; example: timeMs
        // 1000 with getTimeNow 1200 gives true, and equal values give false.
        return timing == null || timing.timeMs < getTimeNow();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getRawText() {
        // Returns overrideText, which setRawText writes; the public rawText field is read through
        // getRawTextValue instead.
        return overrideText;
    }

    public boolean isBlockedStyle() {
        // Both scales must be set (0 counts, since it is above -1), and stateMode must be
        // MODE_NONE, which drawTo sets after each draw.
        return (textWidthScale > -1 && alphaScale > -1 && stateMode == state.MODE_NONE);
    }

    public void setText(String text) {
        this.text = text;
    }

    public BaseDanmaku getParentItem() {
        return parentItem;
    }

    public boolean hasSourceInfo() {
        return !TextUtils.isEmpty(overlaySummary) && !TextUtils.isEmpty(sourceText);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getInfoText() {
        return infoText;
    }

    /**
     * Uses timeline and config directly, so both must be set before calling it.
     */
    protected boolean isLate() {
        long late = timeline.timeMs - getTimeNow();
        // Example: defaultDuration 5000, timeMs 6000 and getTimeNow 1010 give late 4990, so 5000 -
        // 4990 = 10 < 16 and it returns true; with getTimeNow 1000 it is 16 and returns false.
        return config.defaultDuration - late < 16;
    }

    public void setOverlaySummary(String overlaySummary) {
        this.overlaySummary = overlaySummary;
    }

    public boolean isLive() {
        // hasStyles counts only while setDuration's serial stamp is still current; once the state
        // moves on, or there is no state, the result is false. The public field isLive is separate
        // and not read here.
        if (state != null && state.SERIAL_CURRENT == stateSerial) {
            return hasStyles;
        }
        return false;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public int getTimeline() {
        return timelineIndex;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setSourceTag(String sourceTag) {
        sourceUrl = sourceTag;
    }

    public String getRawTextValue() {
        return rawText;
    }

    public boolean isBold() {
        return paintCode == 10;
    }

    public void setRawText(String rawText) {
        overrideText = rawText;
    }

    public String getParentText() {
        if (parentText != null) {
            return parentText;
        } else {
            return "";
        }
    }

    public boolean isCurrentTime() {
        final DanmakuConfig timing = timeline;
        // Delegates to isTimeOut with the timeline's timeMs, so the result is true when there is
        // no timeline or when timeMs lies outside the window after the current clock.
        return (timing == null || isTimeOut(timing.timeMs));
    }

    public void setParentItem(BaseDanmaku parent) {
        parentItem = parent;
    }

    public boolean isTimeOut(long postTime) {
        long disTime = postTime - getTimeNow();
        // False only inside the open window now < postTime < now + defaultDuration; example with
        // now 1000 and defaultDuration 5000: postTime 1000 gives 0 (true), 3000 gives 2000
        // (false), 7000 gives 6000 (true).
        return disTime <= 0 || disTime >= config.defaultDuration;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public int getCountValue() {
        return countValue;
    }

    public boolean hasRepeats() {
        // Example: limit 3 with repeatCount 3 gives true, while repeatCount 2 gives false.
        return (repeatLimit != -1 && repeatCount >= repeatLimit);
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public boolean isMarked() {
        return specialFlag;
    }

    public void setTagText(String tagLabel) {
        this.tagLabel = tagLabel;
    }

    public String getCachedText() {
        return cachedText;
    }

    public boolean isPinnedFlag() {
        // Reads the flag from the shared state object, so every item holding the same state gets
        // the same answer.
        return state.FLAG_PINNED;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Only spans whose BulletSpan is position-fixed are moved here; the others are handled by the
     * offsetSum correction in getSpanAt.
     */
    public void applyRemoveOffset(int index, int removedOffset) {
        offsetSum += removedOffset;
        // adjust bullet span position
        SpannableString spanned = getOverlaySpan() != null ? getOverlaySpan() : getSpannedText();
        if (spanned != null) {
            // c is the logical position where the current run starts and nc is where the next run
            // starts.
            int c = 0, nc;
            int lastIndex = 0;
            int length = spanned.length();
            while (lastIndex < length) {
                // Splits the text into runs at each point where a CharacterStyle span starts or
                // ends, so each run carries one uniform set of spans.
                int nextSpanBoundary = spanned.nextSpanTransition(lastIndex, length, CharacterStyle.class);
                BulletSpan[] spans = spanned.getSpans(lastIndex, nextSpanBoundary, BulletSpan.class);
                BulletImageSpan[] imageSpans = spanned.getSpans(lastIndex, nextSpanBoundary, BulletImageSpan.class);
                AnimatedIconSpan[] animatedSpans = spanned.getSpans(lastIndex, nextSpanBoundary, AnimatedIconSpan.class);
                // A run holding an image or animated icon counts as one position, whatever number
                // of characters stands in for it.
                if ((imageSpans != null && imageSpans.length > 0) || (animatedSpans != null && animatedSpans.length > 0)) {
                    nc = c + 1;
                } else {
                    // Counts code points, so a surrogate pair counts as one position.
                    nc = c + spanned.toString().codePointCount(lastIndex, nextSpanBoundary);
                }
                // Only the first BulletSpan of the run is looked at.
                if (spans != null && spans.length > 0 && spans[0].isPositionFixed()) {
                    // Strictly before the run: example, a fixed span whose run starts at position
                    // 3 is shifted for index 0, 1 or 2 but not for index 3.
                    if (index < c) {
                        spans[0].addOffset(removedOffset);
                    }
                }
                lastIndex = nextSpanBoundary;
                c = nc;
            }
        }
    }

    public int getModeValue() {
        return modeValue;
    }

    public boolean isSpanned() {
        // Both values are set only by setRenderReady(true).
        return flagMode == 1 && renderState == state.MODE_ACTIVE;
    }

    public void setTimeline(int index) {
        timelineIndex = index;
    }

    // 预加载这条弹幕用到的图片资源
    public void render() {
        // The layer type decides which key is preloaded first; live, star, official and layer 11
        // use danmakuKey, while layer 10 uses textKey with the other flag value.
        if (DanmakuTypes.isLiveType(layer) || DanmakuTypes.isStarType(layer) || DanmakuTypes.isOfficialType(layer)) {
            BitmapUtils.preloadUrl(danmakuKey, true, 0);
        } else if (10 == layer) {
            BitmapUtils.preloadUrl(textKey, false, 0);
        } else if (11 == layer) {
            BitmapUtils.preloadUrl(danmakuKey, true, 0);
        }
        // Only one branch of this chain runs per call; most codes preload fixed resources, while
        // code 1 uses the secondaryText field as stored, and code 100 uses imageUrl.
        if (paintCode == 25) {
            BitmapUtils.preloadWebp("http://m.imgcdn.example/app/barrage/dm_music_identify.webp");
        } else if (paintCode == 1) {
            BitmapUtils.preloadImage(secondaryText);
        } else if (paintCode == 100) {
            BitmapUtils.preloadImage(imageUrl);
        } else if (paintCode == 80 || paintCode == 81) {
            BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/dm_rhyme_mid_v3@3x.png");
            BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/dm_rhyme_background_v3@3x.png");
            BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/dm_rhyme_arrow_v3@3x.png");
        } else if (paintCode == 120) {
            BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/dm_sLegend2@2x.png");
        } else if (paintCode == 89) {
            BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/danmaku_question_icon2.png");
        } else if (paintCode == 97) {
            BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/dm_show_reply_god2@2x.png");
        } else if (paintCode == 21) {
            BitmapUtils.preloadImage("https://m.imgcdn.example/app/barrage/dm_grass_search.png");
        } else if (paintCode == 230) {
            BitmapUtils.preloadImage("https://m.imgcdn.example/app/barrage/dm_show_star_reply_bg@2x.png");
        } else if (paintCode == 222) {
            BitmapUtils.preloadImage("https://m.imgcdn.example/app/barrage/dm_star_reply_nomal_bg@2x.png");
            BitmapUtils.preloadImage(danmakuKey);
        } else if (paintCode == 35) {
            // Needs the attached object to be a DanmakuExtra with extra info and at least one
            // item; otherwise code 35 preloads nothing here.
            final Object userData = getAttachedObject();
            if (userData instanceof DanmakuExtra) {
                final ExtraInfo extra = ((DanmakuExtra) userData).getExtraInfo();
                if (extra != null) {
                    final List<ExtraInfo.ExtraItem> items = extra.getItems();
                    if (!CollectionUtils.isEmpty(items)) {
                        // 只预加载第一个有效的条目
                        for (ExtraInfo.ExtraItem item : items) {
                            if (item.isValid()) {
                                BitmapUtils.preloadWebp(item.getUrl());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Separate from the paintCode chain, so an item with paintCode 222 and timeline index 2
        // asks for the same background twice.
        if (getTimeline() == 2) {
            BitmapUtils.preloadImage("https://m.imgcdn.example/app/barrage/dm_star_reply_nomal_bg@2x.png");
        } else if (getTimeline() == 1) {
            BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/danmaku_star_background3.png");
        }
        if (isVip) {
            BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/dm_vip_same3.png");
        }
        // && binds tighter than ||, so this runs for an attached DanmakuExtra with love enabled,
        // or for any star or official layer, or for paintCode 120, even without an attached extra.
        if (getAttachedObject() instanceof DanmakuExtra && ((DanmakuExtra) getAttachedObject()).isLoveEnabled()
                || DanmakuTypes.isStarType(layer) || DanmakuTypes.isOfficialType(layer) || paintCode == 120) {
            BitmapUtils.preloadImage(loveWhiteIconUrl);
            BitmapUtils.preloadImage(loveRedIconUrl);
            BitmapUtils.preloadWebp(loveHeartIconUrl);
            // The extra heart also needs an attached DanmakuExtra with the love extra enabled, so
            // star and official items without one skip it.
            if (getAttachedObject() instanceof DanmakuExtra && ((DanmakuExtra) getAttachedObject()).isLoveExtraEnabled()) {
                if (!TextUtils.isEmpty(loveHeartExtraUrl)) {
                    BitmapUtils.preloadWebp(loveHeartExtraUrl);
                }
            }
        }
        if (getAttachedObject() instanceof DanmakuExtra && ((DanmakuExtra) getAttachedObject()).isReplyEnabled()) {
            BitmapUtils.preloadImage(replyIconUrl);
            if (((DanmakuExtra) getAttachedObject()).isReplyExtraEnabled() && !TextUtils.isEmpty(replyIconExtraUrl)) {
                BitmapUtils.preloadWebp(replyIconExtraUrl);
            }
        }
        // Unlike paintCode 35, this loop preloads the icon of every item whose icon URL is
        // non-empty, with no isValid check and no early stop.
        if (getAttachedObject() instanceof DanmakuExtra && ((DanmakuExtra) getAttachedObject()).getStarCount() > 0) {
            if (DanmakuTypes.isStarType(layer)) {
                BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/danmaku_star_background3.png");
            } else if (DanmakuTypes.isOfficialType(layer)) {
                BitmapUtils.preloadImage("http://m.imgcdn.example/app/barrage/danmaku_official_bg3.png");
            }
            DanmakuExtra extra = (DanmakuExtra) getAttachedObject();
            if (extra.getExtraInfo() != null && extra.getExtraInfo().getItems() != null) {
                for (ExtraInfo.ExtraItem item : extra.getExtraInfo().getItems()) {
                    if (!TextUtils.isEmpty(item.getIconUrl())) {
                        BitmapUtils.preloadWebp(item.getIconUrl());
                    }
                }
            }
        }
        // A "http" prefix also matches "https", and such entries go to the remote loaders;
        // anything else is loaded locally. Example: a path like icons/b.png goes to preloadLocal
        // with true, and an http entry ending in .webp goes to preloadWebp.
        if (!CollectionUtils.isEmpty(resourceUrls)) {
            for (String url : resourceUrls) {
                if (url.startsWith("http")) {
                    if (url.endsWith(".webp")) {
                        BitmapUtils.preloadWebp(url);
                    } else {
                        BitmapUtils.preloadImage(url);
                    }
                } else {
                    if (url.endsWith(".webp")) {
                        BitmapUtils.preloadLocalWebp(url);
                    } else {
                        BitmapUtils.preloadLocal(url, true);
                    }
                }
            }
        }
    }

    public int getFlagsValue() {
        return flagsValue;
    }

    public boolean isBoldFlag() {
        return boldFlag;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * After this, getSpanAt stops correcting positions for removals that happened before the
     * reset.
     */
    public void resetOffset() {
        offsetSum = 0;
    }

    public int getCount() {
        return count;
    }

    public boolean isTextHidden() {
        // True only under the primary type with stateFlag exactly equal to 1 << 24.
        return stateType == state.TYPE_PRIMARY && stateFlag == 16777216;
    }

    public void setRawTextValue(String rawText) {
        this.rawText = rawText;
    }

    public int accept(DanmakuView2 view) {
        // Returns the view's int result unchanged.
        return view.drawDanmaku(this);
    }

    public float getAlphaValue() {
        return alphaValue;
    }

    public boolean isOutlinedFlag() {
        return outlinedFlag;
    }

    public void setParentText(String text) {
        parentText = text;
    }

    public TextStyle getTextStyle() {
        return paintStyle;
    }

    public String getSourceTagValue() {
        return sourceTag;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setCountValue(int countValue) {
        this.countValue = countValue;
    }

    public long getTimeNow() {
        // Example: startTime 1000 and setDuration(250) give 1250 while the serial stamp is
        // current; once the state's SERIAL_CURRENT changes, or state is null, the result falls
        // back to 1000.
        if (state == null || state.SERIAL_CURRENT != stateSerial) {
            return startTime;
        }
        return startTime + duration;
    }

    public String getTextKey() {
        return textKey;
    }

    public boolean isNetworkExpired() {
        final DanmakuConfig timing = timeline;
        // True when there is no timeline, or when timeMs is defaultDuration or more after the
        // current clock.
        return timing == null || isAfterNow(timing.timeMs);
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getStyleCode() {
        return styleCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isAfterNow(long postTime) {
        // Tests only the upper end of isTimeOut's window, so times at or before the current clock
        // give false here.
        long disTime = postTime - getTimeNow();
        return disTime >= config.defaultDuration;
    }

    public void setCachedText(String text) {
        cachedText = text;
    }

    public int getCategory() {
        return category;
    }

    public int getDelay() {
        return delay;
    }

    public boolean hasPaint() {
        // False with no paint style, or when the text colour equals one of these two fixed values.
        return paintTextStyle != null
                && paintTextStyle.getTextColor() != -1
                && paintTextStyle.getTextColor() != -26368;
    }

    public void setModeValue(int modeVal) {
        modeValue = modeVal;
    }

    public String getEncodedContent() {
        // A null content comes back as an empty string, which isReadyToShow relies on for its
        // emptiness test.
        return StringUtil.nullToEmpty(content);
    }

    public int getPaintCode() {
        return paintCode;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public String getDanmakuKey() {
        return danmakuKey;
    }

    public CharSequence getOverlayTextValue() {
        return charText;
    }

    public void drawTo(DanmakuView2 view, boolean lastEnabled) {
        view.drawItem(this, lastEnabled);
        // Resets stateMode after every draw, which makes isBlockedStyle depend only on the two
        // scales until stateMode is changed again.
        stateMode = state.MODE_NONE;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The local content hides the field of the same name; the field is read only through
     * getEncodedContent.
     */
    public boolean isReadyToShow() {

        String content;

        // When overrideText is empty, charText is used and must not be null.
        if (TextUtils.isEmpty(getRawText())) {
            content = charText.toString();
        } else {
            content = getRawText();
        }

        String encodedContent = getEncodedContent();
        // False only when the chosen text contains a non-empty encoded content and neither the
        // length check nor forceVisible applies; example: text "hello world" with content "world"
        // gives false, and content "bye" gives true.
        return TextUtils.isEmpty(content) || TextUtils.isEmpty(encodedContent) || !content.contains(encodedContent) || DanmakuUtils.isLessThanChar(this) || forceVisible;
    }

    public void setOutlined(boolean outlinedFlag) {
        this.outlinedFlag = outlinedFlag;
    }

    public int getCachedLengthValue() {
        return cachedLength;
    }

    public TextStyle getPaintStyle() {
        // Falls back to the shared defaultStyle when paintTextStyle has been set to null, so
        // callers never receive null.
        TextStyle style = paintTextStyle;
        if (style != null) {
            return style;
        }
        return defaultStyle;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setSourceTagValue(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public int getStyleCount() {
        return styleCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStyle(TextStyle paint) {
        paintStyle = paint;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
    }

    public int[] getColorArray() {
        return colorArray;
    }

    public long getDurationValue() {
        return duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFlaggedValue(boolean isFlagged) {
        flagged = isFlagged;
    }

    public int getMode() {
        return mode;
    }

    public DanmakuConfig getTiming() {
        return timeline;
    }

    public void setHidden(boolean hide) {
        this.hidden = hide;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setPaintCode(int paintCode) {
        this.paintCode = paintCode;
    }

    public String getExtraInfo() {
        return extraInfoText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPaintStyle(TextStyle paint) {
        paintTextStyle = paint;
    }

    /**
     * x is a logical position counted the same way as in applyRemoveOffset; negative x or no
     * spanned text gives null.
     */
    public BulletSpan getSpanAt(int x) {
        SpannableString spanned = getOverlaySpan() != null ? getOverlaySpan() : getSpannedText();
        if (spanned == null || x < 0) {
            return null;
        }
        int location = 0;
        int lastIndex = 0;
        int length = spanned.length();
        while (lastIndex < length) {
            int nextSpanBoundary = spanned.nextSpanTransition(lastIndex, length, CharacterStyle.class);
            BulletSpan[] spans = spanned.getSpans(lastIndex, nextSpanBoundary, BulletSpan.class);
            BulletImageSpan[] imageSpans = spanned.getSpans(lastIndex, nextSpanBoundary, BulletImageSpan.class);
            AnimatedIconSpan[] animatedSpans = spanned.getSpans(lastIndex, nextSpanBoundary, AnimatedIconSpan.class);
            int nl;
            if ((imageSpans != null && imageSpans.length > 0) || (animatedSpans != null && animatedSpans.length > 0)) {
                nl = location + 1;
            } else {
                nl = location + spanned.toString().codePointCount(lastIndex, nextSpanBoundary);
            }

            // Runs without a BulletSpan are skipped but still advance location.
            if (spans != null && spans.length > 0) {
                int count = 0;
                if (spans[0].isPositionFixed()) { // 固定位置
                    // Fixed-position spans measure x from their own stored position, so offsetSum
                    // does not apply to them.
                    count = x - spans[0].getPosition();
                } else if (x > 0) {
                    // Example: with offsetSum 2, a non-fixed span whose run covers positions 3 to
                    // 5 is found for x 6, because 6 - 2 = 4 lies in [3, 5).
                    count = x - offsetSum;
                } else {
                    // A position of 0 is never corrected by offsetSum.
                    count = x;
                }
                // The range is half-open, so a position equal to nl belongs to the next run; the
                // first run that matches wins.
                if (count >= location && count < nl) {
                    return spans[0];
                }
            }
            location = nl;
            lastIndex = nextSpanBoundary;
        }
        return null;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setIdentifier(String identifier) {
        // Writes danmakuKey, the key render uses for most layers.
        danmakuKey = identifier;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // Clearing duration here keeps getTimeNow from adding an old duration to the new start
        // time.
        duration = 0L;
    }

    public int getLayer() {
        return layer;
    }

    public String getRawValue() {
        return ownerText;
    }

    public void setBgColorIndex(int backgroundColor) {
        bgColorIndex = backgroundColor;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // The serial stamp makes getTimeNow add this duration until the state's SERIAL_CURRENT
        // changes; state must be set before calling this.
        stateSerial = state.SERIAL_CURRENT;
    }

    public SpannableString getSpannedText() {
        return spannedText;
    }

    public int getIndex() {
        return index;
    }

    /**
     * mode and cachedLength have no other setters; getMode and getCachedLengthValue return them.
     */
    public void setCounts(int styleCount, int mode, int length) {
        this.styleCount = styleCount;
        this.mode = mode;
        cachedLength = length;
    }

    public void setTiming(DanmakuConfig timeline) {
        this.timeline = timeline;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getSecondaryText() {
        if (secondaryText != null) {
            return secondaryText;
        } else {
            return "";
        }
    }

    public void setExtraInfo(String message) {
        extraInfoText = message;
    }

    public int getMergeCountValue() {
        return mergeCountValue;
    }

    public float getTextWidthScale() {
        return textWidthScale;
    }

    public void setImageSuffix(String imageSuffix) {
        this.imageSuffix = imageSuffix;
    }

    public void setMergeFlags(int flags) {
        mergeFlags = flags;
    }

    public DrawCache<?> getRenderer() {
        return renderer;
    }

    public int getFlag() {
        return flag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        // Writes enabledFlag, which isEnabledFlag reads, and not the selectedFlag field.
        enabledFlag = selectedFlag;
    }

    public void setLinkName(String linkText) {
        linkName = linkText;
    }

    public long getDefaultDuration() {
        return config.defaultDuration;
    }

    public int getPendingCount() {
        return pendingIndex;
    }

    public void setExtraText(String text) {
        extraText = text;
    }

    public void setOverlayInfo(String overlayInfo) {
        // Writes ownerText, which getRawValue returns.
        ownerText = overlayInfo;
    }

    public SpannableString getOverlaySpan() {
        return overlayText;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSize() {
        return size;
    }

    public boolean hasColors() {
        // True when a style count is set or a colour array is present, even if that array is
        // empty.
        return styleCount != 0 || colorArray != null;
    }

    public void setVisible(boolean visible) {
        // Writes flagSet, which isFlagSet reads.
        flagSet = visible;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * The height of the drawn item.
     */
    public float getFloatValue() {
        return paintHeight;
    }

    public abstract float getHeight();

    public abstract float[] measure(DanmakuView2 view, long now);

    public abstract float getDisplayWidth();

    public abstract void layout(DanmakuView2 view, float offsetX, float offsetY);

    public abstract float getTextAlpha();

    public abstract float getPadding();

    public abstract int getTextMode();

    public abstract void setScaleFactor(float scaleFactor);

    /**
     * Fields are set only in the constructor; getStart and getEnd expose the bounds, and the
     * holder is attached with setSpanContainer.
     */
    public static class TextSpanSegment {
        private int start;
        private int end;
        private String text;

        public TextSpanSegment(final int start, final int end, final String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
