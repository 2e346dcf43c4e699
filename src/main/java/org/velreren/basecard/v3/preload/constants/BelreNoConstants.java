/*
 * Shared constants for the preload checks: the log tag, the switch keys read by BelreNoManager,
 * the policy names matched against the configured name, default tuning values, and the map keys
 * written by QosParamModel.Builder.
 */
package org.velreren.basecard.v3.preload.constants;

/**
 * 常量配置
 *
 */
public class BelreNoConstants {

    /**
     * The DEFAULT_ values below are static but not final, so every reader shares them and any code
     * can reassign them at runtime.
     */
    public static final String TAG = "MMM_BelreNo";


    /*  ===========================  公共配置  =========================== */

    // 不满足预加载的策略次数
    public static int DEFAULT_CLICK_TIMES = 10;

    // 行为分析策略所需行为数据
    public static final int SAVE_RECENT_CLICK_TIMES_SIZE = 30;
    public static final String SP_VIDEO_PRELOAD_RECENT_CLICK_DATA = "SP_VIDEO_PRELOAD_RECENT_CLICK_DATA";
    public static final String SP_VIDEO_PRELOAD_LAST_CLICK_TIME = "SP_VIDEO_PRELOAD_LAST_CLICK_TIME";

    // 开关控制
    public static final String SWITCH_KEY_VIDEO_PRELOAD_CHECK_ENABLE = "page_video_preload_check_enable";
    /**
     * Holds the PolicyModel JSON that BelreNoManager.getPolicyModel parses.
     */
    public static final String SWITCH_KEY_VIDEO_PRELOAD_CHECK_PARAM= "page_video_preload_check_param";

    /*  ===========================  权重策略配置  =========================== */

    public static final String POLICY_NAME_WEIGHT = "weight";
    /**
     * BelreNoManager compares each "|"-separated token with these using equalsIgnoreCase, so
     * configuration may use any case, and a token matching none becomes a default percent policy.
     */
    public static final String POLICY_NAME_PERCENT = "percent";
    public static final String POLICY_NAME_BEHAVIOR = "behavior";
    public static final String POLICY_NAME_INTERVAL = "interval";
    public static final String POLICY_NAME_TOP = "top";

    // 权重定义
    public static float[] DEFAULT_CLICK_WEIGHT_ARRAY = {2.0f, 2.0f, 3.0f, 3.0f, 4.0f, 5.0f, 7.0f, 10.0f, 15.0f, 25.0f};
    // 权重准入门槛
    public static float DEFAULT_CLICK_WEIGHT_THRESHOLD = 2.0f;

    /*  ===========================  比例策略配置  =========================== */

    // 比例定义
    public static int DEFAULT_CLICK_PERCENT_HIGH_LEVEL = 50;
    public static int DEFAULT_CLICK_PERCENT_LOW_LEVEL = 10;

    /*  ===========================  固定间隔策略配置  =========================== */

    public static int DEFAULT_CLICK_INTERVAL = 48;

    /*  ===========================  前M策略配置  =========================== */

    // 点前M视频预加载
    public static int DEFAULT_TOP_COUNT = 3;

    /*  ===========================  Qos统计数据参数  =========================== */

    public static final String COLUMN_CARD_ID = "CARD_ID";
    /**
     * These are the HashMap keys that QosParamModel.Builder writes, so renaming one changes the
     * key carried by every built map.
     */
    public static final String COLUMN_PRELOAD_TYPE = "PRELOAD_TYPE";
    public static final String COLUMN_STRATEGY = "STRATEGY";
    public static final String COLUMN_SUB_BIZ_ID = "SUB_BIZ_ID";
    public static final String COLUMN_TIMES = "TIMES";
    public static final String COLUMN_TITLE = "TITLE";
    public static final String COLUMN_TV_ID = "TV_ID";
}
