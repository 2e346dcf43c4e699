/*
 * Stateless helpers for play history. They format an elapsed span, build a display title from an
 * RC and decide which records are kept. They also read paging and filter preferences and a remote
 * switch value, and send one delete pingback per record type. shouldKeepRecord and shouldKeepModel
 * apply the same drop rule to the two record forms and must change together.
 */
package playrecord;

import android.content.Context;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.history.PlayRecord;
import app.pingback2.SpeakerPingback;
import app.lorlelio.LorleLio;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * 播放记录专用工具类
 */
public class PlayRecordUtils {
    /** 格式化时长为 mm:ss 或 hh:mm:ss 字符串 */
    public static String formatDuration(long from, long to) {
        // Negative bounds or a reversed range give an empty string instead of a negative duration.
        if (from < 0 || to < 0 || from > to) return "";
        final long totalSeconds = to - from;
        // The span is treated as seconds: from 0 to 3725 gives 1 hour, 2 minutes and 5 seconds,
        // formatted as "01:02:05", while a span of 125 gives "02:05". Hours are not capped, so a
        // span of 100 hours or more prints three hour digits.
        final int hours = (int) (totalSeconds / 3600);
        final int minutes = (int) ((totalSeconds % 3600) / 60);
        final int seconds = (int) (totalSeconds % 60);

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }
    /** 记录删除相关 统计pb消息 */
    public static void reportDeletedCounts(List<PlayRecord> deletedItems) {
        if (StringUtils2.isEmptyList(deletedItems)) return;
        // 按记录类型 1~5 分别计数
        int[] numbers = new int[5];
        // Null items and types outside 1 to 5 are skipped and never reported.
        for (PlayRecord item : deletedItems) {
            if (item == null) continue;
            switch (item.type) {
                case 1:
                    ++numbers[0];
                    break;
                case 2:
                    ++numbers[1];
                    break;
                case 3:
                    ++numbers[2];
                    break;
                case 4:
                    ++numbers[3];
                    break;
                case 5:
                    ++numbers[4];
                    break;
            }
        }
        for (int i = 0, length = numbers.length; i < length; i++) {
            int number = numbers[i];
            // Types with no deletions send nothing. For example, three type-1 deletions and one
            // type-4 deletion send two pingbacks: mcnt "3" with null source fields, and mcnt "1"
            // with f_sid "1016".
            if (number <= 0) continue;
            if (i == 0) {
                sendDeletePingback(StringUtils2.toStr(number, "0"), null, null, null);
            } else if (i == 1) {
                // [f_sid=9008，f_from=6，f_subfrom=0]
                sendDeletePingback(StringUtils2.toStr(number, "0"), "9008", "6", "0");
            } else if (i == 2) {
                // [f_sid=6500，f_from=6，f_subfrom=0]
                sendDeletePingback(StringUtils2.toStr(number, "0"), "6500", "6", "0");
            } else if (i == 3) {
                // [f_sid=1016，f_from=6，f_subfrom=0]
                sendDeletePingback(StringUtils2.toStr(number, "0"), "1016", "6", "0");
            } else if (i == 4) {
                // [f_sid=9009，f_from=6，f_subfrom=0]
                sendDeletePingback(StringUtils2.toStr(number, "0"), "9009", "6", "0");
            }
        }
    }
    /** 获取云端与本地记录的差值配置(cloud_native_diff),默认15 */
    public static int getCloudNativeDiff() {
        int diff = 15;
        String diffConfig = LorleLio.getSwitchReader().getValue("async_playrecord_control", "cloud_native_diff");
        // The switch value is parsed with 15 passed as the fallback, so callers get 15 when the
        // value does not parse.
        diff = NumberUtils.parseInt(diffConfig, diff);
        return diff;
    }
    /** 获取播放记录的标题. videoType为1时取subjectId并拼接日期, 为0时取playControl, 其他取videoName */
    public static String getDisplayTitle(RC rc) {
        if (rc == null) return "";
        // An empty videoName yields an empty title even when subjectId or playControl could supply
        // one.
        if (StringUtils2.isEmpty(rc.videoName)) return ""; // 标题
        String title = rc.videoName;
        if (rc.videoType == 1 && !StringUtils2.isEmpty(rc.subjectId)) {
            title = rc.subjectId;
            String dateFormat = "";
            String publishDate = rc.tvYear;
            if (!StringUtils2.isEmpty(publishDate)) {
                try {
                    // 日期: yyyyMMdd 转为 yyyy-MM-dd期
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    SimpleDateFormat targetSdf = new SimpleDateFormat("yyyy-MM-dd期", Locale.getDefault());
                    // tvYear must be in yyyyMMdd form and is rewritten as yyyy-MM-dd plus the
                    // suffix character. A parse failure is logged and leaves dateFormat empty, so
                    // the title is subjectId alone.
                    Date date = sdf.parse(publishDate);
                    if (date != null) dateFormat = targetSdf.format(date);
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (!StringUtils2.isEmpty(dateFormat)) {
                title += dateFormat;
            }
        } else if (rc.videoType == 0 && !StringUtils2.isEmpty(rc.playControl)) {
            title = String.valueOf(rc.playControl);
        }
        return title;
    }
    /** 获取主页单页展示个数. 默认为60. 若 pha_playrecord_foldmore 为1,则获取折叠入口个数 */
    public static int getPageSize() {
        Context context = QyContext.getAppContext();
        // Only a stored value of exactly 1 switches to the fold count, and both branches fall back
        // to 60 when their key is absent.
        if (SharedPreferencesFactory.get(context, "pha_playrecord_foldmore", 0) == 1) {
            return SharedPreferencesFactory.get(context, "history_fold_num", 60);
        } else {
            return SharedPreferencesFactory.get(context, "page_size", 60);
        }
    }
    /** 是否筛选短视频(过滤). 默认为true */
    public static boolean isFilterShortVideo() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_FILTER_SHORT_VIDEO", true);
    }
    /** 设置筛选短视频(过滤) */
    public static void setFilterShortVideo(boolean filterShortVideo) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_FILTER_SHORT_VIDEO", filterShortVideo);
    }
    /** 是否保留此记录. tvId以09结尾或videoType为2且时长小于20分钟的记录不保留 */
    public static boolean shouldKeepRecord(RC rc) {
        if (rc == null) return false;
        // Drops a record whose tvId is longer than two characters, ends in "09" and has a
        // videoDuration under 1200. A tvId of "12309" with duration 600 is dropped; with 1500 it
        // goes on to the next check. A tvId of exactly "09" escapes this rule.
        if (!StringUtils2.isEmpty(rc.tvId) && rc.tvId.length() > 2 &&
                "09".equals(rc.tvId.substring(rc.tvId.length() - 2)) &&
                rc.videoDuration < 20 * 60L // 时长
        ) return false;
        // A record with videoType 2 and a duration under 1200 is dropped; anything else, such as
        // videoType 2 at 1200, is kept.
        return !(rc.videoType == 2 && rc.videoDuration < 20 * 60L);
    }
    /** 是否保留此记录. 非type 1的记录保留; tvId以09结尾或videoType为2且时长小于20分钟的记录不保留 */
    public static boolean shouldKeepModel(PlayRecord record) {
        if (record == null) return false;
        // Unlike shouldKeepRecord, any type other than 1 is kept without checks, while null is
        // still dropped.
        if (record.type != 1) return true;
        if (!StringUtils2.isEmpty(record.tvId) && record.tvId.length() > 2 &&
                "09".equals(record.tvId.substring(record.tvId.length() - 2)) &&
                record.videoDuration < 20 * 60L // 时长
        ) return false;
        return !(record.videoType == 2 && record.videoDuration < 20 * 60L);
    }
    /** 独立方法-发送删除播放记录相关pingback消息 */
    private static void sendDeletePingback(String mcnt, String fSid, String fFrom, String fSubfrom) {
        HashMap<String, String> pingbackData = new HashMap<>();
        pingbackData.put("mcnt", mcnt);
        pingbackData.put("f_sid", fSid);
        pingbackData.put("f_from", fFrom);
        // Only the count and source fields change between calls. Type-1 counts put null source
        // values into the map.
        pingbackData.put("ext", "");
        pingbackData.put("f_subfrom", fSubfrom);
        pingbackData.put("op_type", "0");
        String countType = "delete";
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                .setRpage("history")
                .setBlock("playrecord_content")
                .setRseat(countType)
                .setExtParams(pingbackData), false);
    }
}
