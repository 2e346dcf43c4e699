/*
 * Describes one audio track by a language code, a track type and a sound-channel value, all fixed
 * at construction, plus mutable display, equalizer and switching state that callers set later. A
 * static table, filled once when the class loads, turns the language code into a display name
 * inside the constructor. Codes missing from that table leave the name null. The changing,
 * finished, current, target and selected flags are independent: no setter touches another flag, so
 * callers keep them consistent themselves. A shallow clone and a toString of the fixed fields
 * cover copying and logging.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.io.Serializable;

import org.velreren.basecore.utils.ExceptionUtils;

public final class AudioTrack implements Serializable, Cloneable {
    /**
     * Values compared against getSoundChannel(). The CHANEL_ and CHANNEL_ spellings share one
     * number range, 1 to 12 with 8 unused, so a new value must avoid clashing with both groups.
     * The class stores any int passed in and checks none of these.
     */
    public static final int CHANEL_5_1 = 2;
    public static final int CHANEL_7_1 = 3;
    public static final int CHANEL_EARPHONE_AUDIO = 6;
    public static final int CHANEL_ENHANCE = 5;
    public static final int CHANEL_PANORAMA = 4;
    public static final int CHANEL_STEREO = 1;

    public static final int CHANEL_SURROUND_SOUND = 7;
    public static final int CHANNEL_ACCOMPANIMENT = 9;
    public static final int CHANNEL_AUDIO_VIVID_51 = 11;
    public static final int CHANNEL_AUDIO_VIVID_714 = 12;
    public static final int CHANNEL_VOCAL = 10;

    /**
     * Equal to CHANEL_7_1 (3), so an equality test alone cannot tell which of the two a value
     * means; nothing in this class reads it.
     */
    public static final int IMAX_DTS = 3;
    /**
     * Maps language codes to display names. It is filled only by the static block and afterwards
     * only read, in the constructor. The 70 is an initial capacity, not a limit.
     */
    private static final SparseArray<String> LANGUAGE_DESCRIPTIONS = new SparseArray<>(70);
    /**
     * Values for mShowType; no constant here takes 3.
     */
    public static final int SHOW_TYPE_DEFAULT = 0;
    public static final int SHOW_TYPE_DOLBY = 1;
    public static final int SHOW_TYPE_HIRES = 4;
    public static final int SHOW_TYPE_IQHIMERO = 2;
    public static final int SHOW_TYPE_SURROUND = 5;
    /**
     * Values for mType; no constant here takes 3 or 5.
     */
    public static final int TYPE_AUDIO_VIVID = 6;
    public static final int TYPE_DOLBY = 1;
    public static final int TYPE_HIRES = 4;
    public static final int TYPE_MULTIPLE_TRACKS_AAC = 2;
    public static final int TYPE_NORMAL_AAC = 0;
    /**
     * Changing this makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1;
    /**
     * Starts as "" from the constructor, so the getter returns null only after
     * setAudioTrackDesc(null).
     */
    private String mAudioTrackDesc;
    /**
     * Set only through its setter; setting mChanging never clears this flag and setting this never
     * clears mChanging, so callers reset both.
     */
    private boolean mChangedFinish;
    private boolean mChanging;
    private final int mSoundChannel;


    private String mExtendInfo;
    private boolean isCurrent;
    private boolean isTarget;
    private Drawable mDrawableResource;
    /**
     * Both EQ arrays are held by reference, so edits the caller makes to the passed array later
     * show through the getters.
     */
    private float[] mHeadphoneEQ;
    private int mIQHimeroVolumeGain;
    private final int mLanguage;

    private String mLanguageDesFromServer;

    /**
     * Derived once from mLanguage and never recomputed; it is null for any code not in
     * LANGUAGE_DESCRIPTIONS.
     */
    private final String mLanguageDescription;
    private boolean mIsSelected;
    private int mShowEntrance;
    private int mShowType;
    private int mSort;
    private float[] mSpeakerEQ;
    private final int mType;

    static {
        // Keys run 1 to 6 and then 101 to 170 with gaps: 110, 116, 120, 131, 133, 139 and 165 are
        // absent. A missing key makes get return null.
        LANGUAGE_DESCRIPTIONS.put(1,"普通话");
        LANGUAGE_DESCRIPTIONS.put(2,"粤语");
        LANGUAGE_DESCRIPTIONS.put(3,"英语");
        LANGUAGE_DESCRIPTIONS.put(4,"法语");
        LANGUAGE_DESCRIPTIONS.put(5,"韩语");
        LANGUAGE_DESCRIPTIONS.put(6,"日语");
        LANGUAGE_DESCRIPTIONS.put(101, "南非荷兰语");
        LANGUAGE_DESCRIPTIONS.put(102, "阿尔巴尼亚语");
        LANGUAGE_DESCRIPTIONS.put(103, "阿拉伯语");
        LANGUAGE_DESCRIPTIONS.put(104, "亚美尼亚语");
        LANGUAGE_DESCRIPTIONS.put(105, "阿塞拜疆语");
        LANGUAGE_DESCRIPTIONS.put(106, "白俄罗斯语");
        LANGUAGE_DESCRIPTIONS.put(107, "波斯尼亚语");
        LANGUAGE_DESCRIPTIONS.put(108, "保加利亚语");
        LANGUAGE_DESCRIPTIONS.put(109, "缅甸语");
        LANGUAGE_DESCRIPTIONS.put(111, "加泰罗尼亚语");
        LANGUAGE_DESCRIPTIONS.put(112, "克罗地亚语");
        LANGUAGE_DESCRIPTIONS.put(113, "捷克语");
        LANGUAGE_DESCRIPTIONS.put(114, "丹麦语");
        LANGUAGE_DESCRIPTIONS.put(115, "荷兰语");
        LANGUAGE_DESCRIPTIONS.put(117, "爱沙尼亚语");
        LANGUAGE_DESCRIPTIONS.put(118, "波斯语");
        LANGUAGE_DESCRIPTIONS.put(119, "芬兰语");
        LANGUAGE_DESCRIPTIONS.put(121, "盖尔语");
        LANGUAGE_DESCRIPTIONS.put(122, "德语");
        LANGUAGE_DESCRIPTIONS.put(123, "希腊语");
        LANGUAGE_DESCRIPTIONS.put(124, "古吉拉特语");
        LANGUAGE_DESCRIPTIONS.put(125, "希伯来语");
        LANGUAGE_DESCRIPTIONS.put(126, "印地语");
        LANGUAGE_DESCRIPTIONS.put(127, "匈牙利语");
        LANGUAGE_DESCRIPTIONS.put(128, "冰岛语");
        LANGUAGE_DESCRIPTIONS.put(129, "印度尼西亚语");
        LANGUAGE_DESCRIPTIONS.put(130, "意大利语");
        LANGUAGE_DESCRIPTIONS.put(132, "高棉语");
        LANGUAGE_DESCRIPTIONS.put(134, "老挝语");
        LANGUAGE_DESCRIPTIONS.put(135, "拉脱维亚语");
        LANGUAGE_DESCRIPTIONS.put(136, "立陶宛语");
        LANGUAGE_DESCRIPTIONS.put(137, "马其顿语");
        LANGUAGE_DESCRIPTIONS.put(138, "马来西亚语");
        LANGUAGE_DESCRIPTIONS.put(140, "蒙古语");
        LANGUAGE_DESCRIPTIONS.put(141, "挪威语");
        LANGUAGE_DESCRIPTIONS.put(142, "波兰语");
        LANGUAGE_DESCRIPTIONS.put(143, "葡萄牙语");
        LANGUAGE_DESCRIPTIONS.put(144, "旁遮普语");
        LANGUAGE_DESCRIPTIONS.put(145, "罗马尼亚语");
        LANGUAGE_DESCRIPTIONS.put(146, "俄语");
        LANGUAGE_DESCRIPTIONS.put(147, "塞尔维亚语");
        LANGUAGE_DESCRIPTIONS.put(148, "信德语");
        LANGUAGE_DESCRIPTIONS.put(149, "斯洛伐克语");
        LANGUAGE_DESCRIPTIONS.put(150, "斯洛文尼亚语");
        LANGUAGE_DESCRIPTIONS.put(151, "索马里语");
        LANGUAGE_DESCRIPTIONS.put(152, "西班牙语");
        LANGUAGE_DESCRIPTIONS.put(153, "斯瓦西里语");
        LANGUAGE_DESCRIPTIONS.put(154, "瑞典语");
        LANGUAGE_DESCRIPTIONS.put(155, "泰米尔语");
        LANGUAGE_DESCRIPTIONS.put(156, "鞑靼语");
        LANGUAGE_DESCRIPTIONS.put(157, "泰语");
        LANGUAGE_DESCRIPTIONS.put(158, "土耳其语");
        LANGUAGE_DESCRIPTIONS.put(159, "乌克兰语");
        LANGUAGE_DESCRIPTIONS.put(160, "乌尔都语");
        LANGUAGE_DESCRIPTIONS.put(161, "越南语");
        LANGUAGE_DESCRIPTIONS.put(162, "威尔士语");
        LANGUAGE_DESCRIPTIONS.put(163, "意第绪语");
        LANGUAGE_DESCRIPTIONS.put(164, "约鲁巴语");
        LANGUAGE_DESCRIPTIONS.put(166, "四川话");
        LANGUAGE_DESCRIPTIONS.put(167, "陕西话");
        LANGUAGE_DESCRIPTIONS.put(168, "闽南语");
        LANGUAGE_DESCRIPTIONS.put(169, "上海话");
        LANGUAGE_DESCRIPTIONS.put(170, "其他");
    }

    /**
     * Delegates with an empty extendInfo, so getExtendInfo starts as "" rather than null.
     */
    public AudioTrack(int language, int type, int soundChannel) {
        this(language, type, soundChannel, "");
    }

    /**
     * Example: AudioTrack(2, 1, 1) takes the table entry for key 2 as its description, while
     * AudioTrack(7, 1, 1) gets null because key 7 is absent. extendInfo is stored as given, null
     * included.
     */
    public AudioTrack(int language, int type, int soundChannel, String extendInfo) {
        this.mAudioTrackDesc = "";
        this.mLanguage = language;
        this.mType = type;
        this.mSoundChannel = soundChannel;
        this.mExtendInfo = extendInfo;
        this.mLanguageDescription = LANGUAGE_DESCRIPTIONS.get(language);
    }

    /**
     * Shallow copy: the EQ arrays and the Drawable are shared with the original, and the flags
     * keep their current values. Because the class implements Cloneable, the catch branch is not
     * reached in practice; if it were, it would return null.
     */
    @Override
    public Object clone() {
        try {
            return (AudioTrack) super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    public String getAudioTrackDesc() {
        return this.mAudioTrackDesc;
    }

    public void setAudioTrackDesc(String audioTrackDesc) {
        this.mAudioTrackDesc = audioTrackDesc;
    }

    public int getIQHimeroVolumeGain() {
        return this.mIQHimeroVolumeGain;
    }

    public void setIQHimeroVolumeGain(int iQHimeroVolumeGain) {
        this.mIQHimeroVolumeGain = iQHimeroVolumeGain;
    }

    public boolean isChangedFinish() {
        return this.mChangedFinish;
    }

    public boolean isChanging() {
        return this.mChanging;
    }

    public Drawable getDrawableResource() {
        return this.mDrawableResource;
    }

    public void setDrawableResource(Drawable drawableResource) {
        this.mDrawableResource = drawableResource;
    }

    public String getExtendInfo() {
        return this.mExtendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.mExtendInfo = extendInfo;
    }

    public int getLanguage() {
        return this.mLanguage;
    }

    /**
     * Kept apart from the table-derived description: setting it never changes
     * getLanguageDescription(), and that getter never falls back to this value.
     */
    public String getLanguageDesFromServer() {
        return this.mLanguageDesFromServer;
    }

    public void setLanguageDesFromServer(String languageDesFromServer) {
        this.mLanguageDesFromServer = languageDesFromServer;
    }

    /**
     * May be null; see the constructor for how the value is chosen.
     */
    public String getLanguageDescription() {
        return this.mLanguageDescription;
    }

    public int getShowEntrance() {
        return this.mShowEntrance;
    }

    public void setShowEntrance(int showEntrance) {
        this.mShowEntrance = showEntrance;
    }

    public int getShowType() {
        return this.mShowType;
    }

    public void setShowType(int showType) {
        this.mShowType = showType;
    }

    public int getSoundChannel() {
        return this.mSoundChannel;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public float[] getHeadphoneEQ() {
        return this.mHeadphoneEQ;
    }

    public void setHeadphoneEQ(float[] headphoneEQ) {
        this.mHeadphoneEQ = headphoneEQ;
    }

    public float[] getSpeakerEQ() {
        return this.mSpeakerEQ;
    }

    public void setSpeakerEQ(float[] speakerEQ) {
        this.mSpeakerEQ = speakerEQ;
    }

    public boolean isTarget() {
        return this.isTarget;
    }

    public void setTarget(boolean target) {
        this.isTarget = target;
    }

    public boolean isCurrent() {
        return this.isCurrent;
    }

    public void setChangedFinish(boolean changedFinish) {
        this.mChangedFinish = changedFinish;
    }

    public void setChanging(boolean changing) {
        this.mChanging = changing;
    }

    public void setCurrent(boolean current) {
        this.isCurrent = current;
    }

    public boolean isSelected() {
        return this.mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public int getSort() {
        return this.mSort;
    }

    public void setSort(int sort) {
        this.mSort = sort;
    }

    /**
     * Prints only the construction-time values plus mExtendInfo. A null description or extendInfo
     * prints as "null", and the mutable flags and EQ data are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AudioTrack{mLanguage=");
        sb.append(this.mLanguage);
        sb.append(", mLanguageDescription=");
        sb.append(this.mLanguageDescription);
        sb.append(", mType=");
        sb.append(this.mType);
        sb.append(", mExtendInfo='");
        sb.append(this.mExtendInfo);
        sb.append('\'');
        sb.append(", mSoundChannel=");
        sb.append(this.mSoundChannel);
        sb.append('}');
        return sb.toString();
    }
}
