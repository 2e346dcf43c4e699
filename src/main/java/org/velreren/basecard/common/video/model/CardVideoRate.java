/*
 * Describes the rate choices for one video: the list of available entries, the entry currently
 * playing and one waiting to be switched to. Each rate is an int code that is a power of two;
 * getKbps maps some codes to a bit rate, which CardVideoRateData.calculateSize turns into an
 * estimated byte size and buildSizeText into a short label such as "6M" or "1.5G". Lookups scan
 * the list in order and skip null entries.
 */
package org.velreren.basecard.common.video.model;

import com.velreren.baselib.utils.calc.FloatUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.velreren.basecard.common.utils.CollectionUtils;

public class CardVideoRate implements Serializable {
    //examples of video rate
    public static final int RATE_LOCAL = 0;//本地视频
    //lite版(信令码率，码率不能作为id)
    public static final int RATE_MP4_200 = 1;//200k mp4清晰度;
    /**
     * Codes are distinct powers of two (1, 2, 4 up to 2048) with bits 6 and 8 unused; RATE_LOCAL
     * is 0, which CardVideoRateData.valid rejects.
     */
    public static final int RATE_MP4_600 = 1 << 1; //600k mp4清晰度;
    public static final int RATE_MP4_400 = 1 << 5;//400k mp4清晰度

    //normal版(信令码率，码率不能作为id)
    public static final int RATE_TS_300 = 1 << 2; //300k ts清晰度; mp4 400k
    public static final int RATE_TS_600 = 1 << 3;//600k ts清晰度; mp4 600k
    public static final int RATE_TS_11 = 1 << 4;//1M ts清晰度;
    public static final int RATE_TS_180 = 1 << 7;//180k ts清晰度;
    public static final int RATE_TS_1080 = 1 << 9; //3M ts清晰度;
    /**
     * Neither 2K nor 4K has a case in getKbps, so both get kbps 0 and calculateSize computes no
     * size for them.
     */
    public static final int RATE_TS_2K = 1 << 10;//6M ts清晰度;
    public static final int RATE_TS_4K = 1 << 11;// 12M ts清晰度;


    /**
     * Fixed so previously serialized instances stay readable as long as this value is left
     * unchanged.
     */
    private static final long serialVersionUID = -4283227144802523828L;
    /**
     * 可用的清晰度
     */
    private List<CardVideoRateData> availableVideoRates;
    /**
     * 上一次选中的清晰度
     */
    private CardVideoRateData mCurrentVideoRateData;
    /**
     * 待该换的分辨率
     */
    private CardVideoRateData mPendingVideoRateData;

    public List<CardVideoRateData> getAvailableVideoRates() {
        return availableVideoRates;
    }

    public void setAvailableVideoRates(List<CardVideoRateData> availableVideoRates) {
        this.availableVideoRates = availableVideoRates;
    }

    /**
     * An explicitly set entry wins; otherwise the first non-null entry flagged isPlayingRate is
     * cached and returned, and later calls keep returning that cache even if the list or flags
     * change. When nothing is flagged the result is null, nothing is cached, and the next call
     * scans again.
     */
    public CardVideoRateData getCurrentVideoRateData() {
        if (mCurrentVideoRateData != null) {
            return mCurrentVideoRateData;
        }
        if (CollectionUtils.valid(availableVideoRates)) {
            for (CardVideoRateData data : availableVideoRates) {
                if (data != null && data.isPlayingRate) {
                    mCurrentVideoRateData = data;
                    return mCurrentVideoRateData;
                }
            }
        }
        return null;
    }

    /**
     * Passing null clears the cached entry, so the next get scans the list again.
     */
    public void setCurrentVideoRateData(CardVideoRateData currentVideoRateData) {
        this.mCurrentVideoRateData = currentVideoRateData;
    }

    public CardVideoRateData getPendingVideoRateData() {
        return mPendingVideoRateData;
    }

    /**
     * Kept apart from the current entry; nothing in this class promotes the pending entry to
     * current.
     */
    public void setPendingVideoRateData(CardVideoRateData pendingVideoRateData) {
        mPendingVideoRateData = pendingVideoRateData;
    }

    /**
     * Returns the first entry whose code equals rate, or null when the list is null, empty or has
     * no match.
     */
    public CardVideoRateData getVideoRateData(int rate) {
        if (CollectionUtils.valid(availableVideoRates)) {
            for (CardVideoRateData data : availableVideoRates) {
                if (data != null && data.rate == rate) {
                    return data;
                }
            }
        }
        return null;
    }

    public static class CardVideoRateData implements Serializable {
        // 分辨率
        public int rate;
        // 分辨率url
        public String url;
        //是否需要vip
        public boolean isVip;
        // 默认大小
        public float defalutVideoSize;
        // 是否为正在播放的清晰度
        public boolean isPlayingRate;

        public String vid;

        public boolean isMinRate;
        // 分辨率描述
        private String desc;
        //简短分辨率描述
        private String simpleDesc;

        private String sizeText;

        /**
         * A size already set is kept and only formatted. With a zero size, a non-positive duration
         * or a code with kbps 0 returns before sizeText is written, so it keeps its earlier value,
         * null at first.
         */
        public void calculateSize(int duration) {
            //  不能等于0
            if (FloatUtils.floatsEqual(defalutVideoSize, 0)) {
                if (duration <= 0) {
                    return;
                }
                int kbps = getKbps();
                if (kbps == 0) {
                    return;
                }
                // kbps / 8 is integer division (398 / 8 = 49). Example: 864 kbps and duration 60
                // give 108 * 1024 * 60 = 6,635,520, shown as "6M". The product is long, so long
                // durations do not overflow.
                this.defalutVideoSize = (kbps / 8) * 1024L * duration;
            }
            this.sizeText = buildSizeText(defalutVideoSize);
        }

        public String getSizeText() {
            return sizeText;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }


        public String getSimpleDesc() {
            return simpleDesc;
        }

        public void setSimpleDesc(String simpleDesc) {
            this.simpleDesc = simpleDesc;
        }

        /**
         * Code 0 (RATE_LOCAL) and negative codes count as not valid.
         */
        public boolean valid() {
            return rate > 0;
        }

        public int getKbps() {
            return CardVideoRate.getKbps(rate);
        }

        @Override
        public String toString() {
            return "CardVideoRate{" +
                    "rate=" + rate +
                    ", url='" + url + '\'' +
                    ", vid='" + vid + '\'' +
                    ", desc='" + desc + '\'' +
                    ", isVip=" + isVip +
                    ", defalutVideoSize=" + defalutVideoSize +
                    ", sizeText='" + sizeText + '\'' +
                    ", isPlayingRate=" + isPlayingRate +
                    ", isMinRate=" + isMinRate +
                    '}';
        }
    }

    /**
     * The three MP4 codes break without assigning, so they return 0 just like unknown codes.
     */
    public static int getKbps(int rate) {
        int kbps = 0;
        switch (rate) {
            //lite版
            case CardVideoRate.RATE_MP4_200:
                break;
            case CardVideoRate.RATE_MP4_600:
                break;
            case CardVideoRate.RATE_MP4_400:
                break;
            //normal版
            case CardVideoRate.RATE_TS_300:
                kbps = 398;
                break;
            case CardVideoRate.RATE_TS_600:
                kbps = 864;
                break;
            case CardVideoRate.RATE_TS_11:
                kbps = 1756;
                break;
            case CardVideoRate.RATE_TS_180:
                kbps = 166;
                break;
            case CardVideoRate.RATE_TS_1080:
                kbps = 3000;
                break;
            default:
                break;
        }
        return kbps;
    }

    /**
     * Treats size as bytes and divides by 1024 twice: 6,635,520 is about 6.33 MB and formats as
     * "6M", exactly 1,048,576 gives "1M", and 1536 MB gives "1.5G". %.0f rounds, so 6.6 MB shows
     * as "7M", and the default locale can change the decimal separator in the G form.
     */
    public static String buildSizeText(float size) {
        if (size <= 0) {
            return "";
        }

        float sizeMB = size / 1024 / 1024;
        if (sizeMB <= 1)
            return "1M";

        String sizeTextTemp = "";
        if (sizeMB >= 1024) {
            float sizeGB = sizeMB / 1024f;
            sizeTextTemp = String.format(Locale.getDefault(), "%.1fG", sizeGB);
        } else if (sizeMB > 1) {
            sizeTextTemp = String.format(Locale.getDefault(), "%.0fM", sizeMB);
        }
        return sizeTextTemp;
    }
}
