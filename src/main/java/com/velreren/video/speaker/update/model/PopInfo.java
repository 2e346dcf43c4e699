/*
 * Holds one pop-up control entry, filled by NewADDataParser. The upgrade, PPS-switch, tips and
 * evaluation sections start as empty instances, so code can read their fields without first
 * null-checking the section. The nested classes are plain field holders, and FullUpgradeResponse
 * alone adds a method.
 */
package com.velreren.video.speaker.update.model;

import java.util.List;

import org.velreren.basecore.card.model.Page;

public class PopInfo {
    public String control_subtype;
    public int control_type;
    /**
     * Package-private, so only classes in this model package can read or set it. It is null unless
     * page_from has at least one entry.
     */
    List<PageFrom> pageFromList;
    public int slotid;
    public int adid;
    public String did;
    public String url;

    /**
     * NewADDataParser replaces these defaults only when the matching JSON object is present.
     */
    public PPSModeSwitchResponse ppsModeSwitchResponse = new PPSModeSwitchResponse();
    public SmartUpgradeResponse smartUpgradeResponse = new SmartUpgradeResponse();
    public FullUpgradeResponse fullUpgradeResponse = new FullUpgradeResponse();
    public UpgradeTipsResponse upgradeTipsResponse = new UpgradeTipsResponse();
    public int qixiu_online;
    /**
     * Null until app_dl is parsed.
     */
    public List<RecommendAppResponse> recommendAppResponseList;
    public EvaluationReminderInfo evaluationReminderInfo = new EvaluationReminderInfo();

    public long begin_time;
    public long end_time;
    public int priority;
    public int show_time;
    public int times_per_day;
    public int total_times;

    /**
     * NewADDataParser does not fill page or popRate.
     */
    public Page page;
    public int popRate;

    public static class PageFrom {
        public String page_t;
        public int page_st;
    }

    public static class PPSModeSwitchResponse {
        public String title;
        public String desc;
        public String btn_positive;
        public String btn_negative;
    }

    public static class SmartUpgradeResponse {
        public int enable;
        public String shop_icon;
        public String shop_name;
        public String pack_name;
        public String url;
        public int isset_bitfield;
    }

    public static class FullUpgradeResponse {
        public int type;
        public String msg;
        public String target_version;
        public String url;
        public int notify_times;
        public String md5;
        public String task;
        public int isset_bitfield;

        public String getApkId() {
            // Plain string concatenation, e.g. "9.1" + "ab" + "t" gives "9.1abt"; a null part
            // appears as "null".
            return target_version + md5 + task;
        }
    }

    public static class UpgradeTipsResponse {
        public int enable;
        public String release_percent;
        public String release_tips;
        public String release_version;
        public String release_url;
        public int isset_bitfield;
    }

    public static class RecommendAppResponse {
        public String app_name;
        public String app_url;
        public String pack_name;
        public String img_url;
    }

    public static class EvaluationReminderInfo {
        public String status_code;
        public String status_msg;
        public String comment_url;
        public String prompt_info;
        public int prompt_type;
        public int prompt_num;
        public String prompt_rank;
        public String prompt_later;
        public String prompt_feedback;
    }
}
