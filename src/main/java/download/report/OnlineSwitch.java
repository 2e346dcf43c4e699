/*
 * Reads download feature switches by key through getConfigValue and turns each value into an int,
 * a flag or a biz-type list. getQosSample parses the sample rate once and keeps it in a static
 * field. isSampled draws a random number against that rate to decide whether an event is sampled.
 * isMultilinkBiz accepts "all" or a comma-separated list, and the flag getters accept only the
 * exact string "1".
 */
package download.report;

import android.text.TextUtils;

import java.util.Random;

import download2.SimpleDownloader;

import com.velreren.baselib.utils.NumberUtils;

import filedownload.FileDownloadAgent;

public class OnlineSwitch {

    private static final String tag = SimpleDownloader.class.getSimpleName() + "_OnlineSwitch";
    /**
     * -1 means not yet loaded; after the first getQosSample call it holds the parsed rate, and
     * later config changes are not re-read.
     */
    private static int sampleRate = -1;

    private static String getConfigValue(boolean isMQiyiTech, String key) {
        String ret = "";
        FileDownloadAgent.getDownloadManager();
        org.velreren.android.corejar.debug.DebugLog.log(tag, "is m_qiyi_tech:", isMQiyiTech, " key:", key, " value:", ret);
        return ret;
    }


    /**
     * 是否使用networklib下载
     */
    public static int getNetworkLibEnabled() {
        return NumberUtils.parseInt(getConfigValue(true, "download_networklib"));
    }

    public static String getQosType() {
        String value = getConfigValue(true, "download_qos_type");
        org.velreren.android.corejar.debug.DebugLog.log(tag, "download qos type:" + value);
        return value;
    }

    /**
     * get download qos sample rate
     */
    public static int getQosSample() {
        if (sampleRate != -1) {
            return sampleRate;
        }

        String rate = getConfigValue(true, "download_qos_sample");
        // 10000 is the fallback when the value does not parse, which samples nearly every draw.
        sampleRate = NumberUtils.parseInt(rate, 10000);//default all;

        return sampleRate;
    }

    /**
     * 判断是否被采样
     */
    public static boolean isSampled() {
        Random random = new Random();
        // The seed is uniform over 0..10000 inclusive and an event is sampled when seed < sample.
        // A rate of 10000 samples 10000 of 10001 draws, 2500 about a quarter, and 0 none.
        int seed = random.nextInt(10001);
        int sample = getQosSample();
        org.velreren.android.corejar.debug.DebugLog.log(tag, "seed:" + seed + ",sample:" + sample);
        return (seed < sample);
    }

    /**
     * 检查bizType是否包含在"multilink_biz"
     */
    public static boolean isMultilinkBiz(int bizType) {
        // Zero and negative biz types never match, even when the value is "all".
        if (bizType <= 0) {
            return false;
        }
        String value = getConfigValue(true, "multilink_biz");

        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // "all" enables every positive biz type; otherwise a list such as "3,1001" matches exactly
        // 3 and 1001.
        if ("all".equals(value)) {
            return true;
        }

        String[] bizs = value.split(",");
        for (String s : bizs) {
            int downloadBiz = NumberUtils.parseInt(s);
            if (downloadBiz == bizType) {
                return true;
            }
        }

        return false;
    }

    /**
     * 流量套餐状态
     */
    public static boolean isTrafficConditionQualified() {
        String val = getConfigValue(true, "method_traffic_condition");

        org.velreren.android.corejar.debug.DebugLog.log(tag, "traffic condition qualified:" + val);
        // Only the exact string "1" counts as qualified; any other value, including empty, returns
        // false.
        return "1".equals(val);
    }

    public static boolean isUserAgentEnabled() {
        String val = getConfigValue(true, "download_user_anget");
        // As with the traffic flag, only "1" enables the user agent.
        return !TextUtils.isEmpty(val) && "1".equals(val);
    }
}
