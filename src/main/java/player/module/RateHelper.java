/*
 * Maps a PlayerRate to a display label and answers yes/no questions about its HDR type, frame rate
 * and audio support. getRateLabel switches on the public rt field, while the predicates read
 * getHdrType, getRate, getIsZQYH and getFrameRate. hasHdrMaxRate and isAtmosSupported delegate to
 * PlayerRateUtils and AudioTrackUtils.
 */
package player.module;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;

import org.teldetix.video.mode.PlayerRate;

public class RateHelper {
    /**
     * Returns an empty string for a null rate but null for an rt value with no matching case, so
     * callers must handle both. Codes 552, 1034 and 17 share one label. Codes 1, 4, 32 and 128
     * share another, and 2 and 8 share a third.
     */
    public static String getRateLabel(PlayerRate rate){
        String rateStr = "";
        if (rate == null) {
            return rateStr;
        } else {
            int val = rate.rt;
            if (val != 552) {
                if (val != 1034) {
                    switch (val) {
                        case 1:
                        case 128:
                            rateStr = "省流";
                            break;
                        case 8:
                            rateStr = "标清480P";
                            break;
                        case 2048:
                            // For rt 2048, the first label is used only when an HDR type is set
                            // (not -1) and getIsZQYH is true; otherwise the second label is used.
                            // For example, HDR type 1 with getIsZQYH false gives the second label.
                            if (rate.getHdrType() != -1 && rate.getIsZQYH()) {
                                rateStr = "帧绮映画";
                            } else {
                                rateStr = "超高清4K";
                            }
                            break;
                        case 4:
                            rateStr = "省流";
                            break;
                        case 16:
                            rateStr = "准高清720P";
                            break;
                        case 1024:
                            rateStr = "2K";
                            break;
                        case 2:
                            rateStr = "标清480P";
                            break;
                        case 17:
                            rateStr = "原画";
                            break;
                        case 32:
                            rateStr = "省流";
                            break;
                        case 512:
                            rateStr = "高清1080P";
                            break;
                        case 522:
                            rateStr = "高清1080P 60";
                            break;
                        case 524:
                            rateStr = "高清1080P 90";
                            break;
                        case 526:
                            rateStr = "高清1080P 120";
                            break;
                        case 532:
                            rateStr = "高清1080P 6M";
                            break;
                        case 542:
                            rateStr = "高清1080P 8M";
                            break;
                        default:
                            rateStr = null;
                            break;
                    }
                } else {
                    rateStr = "原画";
                }
            } else {
                rateStr = "原画";
            }
        }
        return rateStr;

    }
    /**
     * 是否存在最高码率
     */
    public static boolean hasHdrMaxRate(BitRateInfo bitRateInfo) {
        // A null BitRateInfo gives false without calling PlayerRateUtils.
        return bitRateInfo != null ? PlayerRateUtils.hasHDRMaxRate(bitRateInfo.getAllBitRates()) : false;
    }
    /**
     * 是否为cuva hdr
     * @return true：是cuva hdr
     */
    public static boolean isCuvaHdrRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        // equals is called on the literal, so a null TSI HDR type gives false instead of throwing.
        return rate.getHdrType() == 2 && "cuva".equals(rate.getTsiHdrType());
    }

    /**
     * 是否为hdr
     * @return true 是 false 不是
     */
    public static boolean isHdrRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        // Only HDR type 1 counts here. Type 2, which isCuvaHdrRate checks, is not included.
        return rate.getHdrType() == 1;
    }

    /**
     * True for HDR type 101, or for HDR type -1 together with rate 2048. Unlike the other
     * predicates, this one needs a non-null rate.
     */
    public static boolean isDolbyVisionRate(PlayerRate rate) {
        if (rate.getHdrType() == 101) {
            return true;
        }
        return rate.getHdrType() == -1 && rate.getRate() == 2048;
    }
    /**
     * 是否支持杜比全景声
     * @return true 支持 false 不支持
     */
    public static boolean isAtmosSupported(AudioTrackInfo audioTrackInfo) {
        return AudioTrackUtils.isSupportAtmos(audioTrackInfo);
    }

    /**
     * Requires rate 2048, getIsZQYH true, an HDR type of 4, 8, 100 or 102, and a frame rate above
     * 25. With all of those, frame rate 25 gives false and frame rate 50 gives true.
     */
    public static boolean isHdrHighFrameRate(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        if (rate.getRate() == 2048
                && rate.getIsZQYH()
                && (rate.getHdrType() == 4
                || rate.getHdrType() == 102
                || rate.getHdrType() == 100
                || rate.getHdrType() == 8)) {
            return rate.getFrameRate() > 25;
        } else {
            return false;
        }
    }
}
