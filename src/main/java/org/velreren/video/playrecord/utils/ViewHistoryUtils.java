/*
 * Static helpers for the view-history screen. They count deleted records by type and send one
 * delete pingback per type, read and write two filter switches in shared preferences, and classify
 * records as online or as long video. They also query the passport module for VIP level, auth
 * cookie and user id, and map area mode and system language to a short locale code.
 */
package org.velreren.video.playrecord.utils;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.utils.DeliverHelper;

public class ViewHistoryUtils {
    /**
     * One key backs both setFilterDoneLive and ifFilterDoneLive, so the value one writes is the
     * value the other reads; reads default to true.
     */
    private static final String SP_KEY_FILTER_DONE_LIVE = "save_check_live";
    private static final String TAG = "ViewHistoryUtils";


    private ViewHistoryUtils() {
        throw new IllegalStateException("Utility class");
    }
    /**
     * 按类型统计删除的历史记录，并为每种类型发送删除投递
     *
     * @param deletedList 删除历史记录列表
     */
    public static void deletePingback(Context context, List<ViewHistory> deletedList) {
        if (StringUtils.isEmpty(deletedList)) {
            return;
        }
        // 类型1数量
        int lv = 0;
        // 类型2数量
        int sv = 0;
        // 类型3数量
        int jlp = 0;
        // 类型4数量
        int wzbHp = 0;
        // 类型5数量
        int dt = 0;

        for (ViewHistory history : deletedList) {
            // Null entries are skipped, and types outside 1 to 5 are counted nowhere, so they send
            // no pingback.
            if (history != null) {
                switch (history.type) {
                    case 1:
                        lv++;
                        break;
                    case 2:
                        sv++;
                        break;
                    case 3:
                        jlp++;
                        break;
                    case 4:
                        wzbHp++;
                        break;
                    case 5:
                        dt++;
                        break;
                    default:
                        break;
                }
            }
        }

        // 按类型发送删除投递
        for (int i = 0; i < 5; i++) {
            int itemCount = -1;

            if (i == 0) {
                itemCount = lv;
            } else if (i == 1) {
                itemCount = sv;
            } else if (i == 2) {
                itemCount = jlp;
            } else if (i == 3) {
                itemCount = wzbHp;
            } else if (i == 4) {
                itemCount = dt;
            }

            if (itemCount > 0) {
                if (i == 0) {
                    sendDeletePingback(context, StringUtils.toStr(itemCount, "0"), null, null, null);
                } else if (i == 1) {
                    sendDeletePingback(context, StringUtils.toStr(itemCount, "0"), "9008", "6", "0");
                } else if (i == 2) {
                    sendDeletePingback(context, StringUtils.toStr(itemCount, "0"), "6500", "6", "0");
                } else if (i == 3) {
                    sendDeletePingback(context, StringUtils.toStr(itemCount, "0"), "1016", "6", "0");
                } else if (i == 4) {
                    sendDeletePingback(context, StringUtils.toStr(itemCount, "0"), "9009", "6", "0");
                }
            }
        }
    }


    /**
     * The rseat argument is passed on as the count, with a fixed block, a fixed rtype and the
     * action delete; rpage and mcnt are empty.
     */
    public static void sendDeletePingback(Context context, String rseat, String r, String bstp, String blockId) {
        final String rpage = "";
        final String block = "playrecord";
        final String rtype = "playrecord_content";
        final String count = rseat;
        final String I = "delete";
        final String mcnt = "";
        DeliverHelper.deliverNewPingbackByParams(context, rpage, block, rtype, I, count, r, bstp, blockId, mcnt);
    }


    public static void setFilterDoneLive(Context context, boolean checked) {
        SharedPreferencesFactory.set(context, SP_KEY_FILTER_DONE_LIVE, checked);
    }


    public static boolean ifFilterShortVideo(Context context) {
        // The short-video switch uses its own literal key and also defaults to true when never
        // set.
        boolean ifFilter = SharedPreferencesFactory.get(context, "SP_KEY_FILTER_SHORT_VIDEO", true);

        DebugLog.d(TAG, "ifFilterShortVideo # ", ifFilter);

        return ifFilter;
    }

    public static void setFilterShortVideo(Context context, boolean newState) {
        DebugLog.d(TAG, "setFilterShortVideo: ", newState);

        SharedPreferencesFactory.set(context, "SP_KEY_FILTER_SHORT_VIDEO", newState);
    }

    public static boolean ifFilterDoneLive(Context context) {
        return SharedPreferencesFactory.get(context, SP_KEY_FILTER_DONE_LIVE, true);
    }

    /**
     * Types other than 4 and 5 always count as online; for those two types, only status 1 does.
     * Example: type 4 with status 0 gives false, while type 2 with any status gives true.
     */
    public static boolean isOnlineLive(ViewHistory info) {
        return (info.type != 4 &&
                info.type != 5) ||
                info.status == 1;
    }

    /**
     * 是否黄金VIP
     */
    public static boolean isGoldenVip() {
        // The passport module returns an Object; anything but a Boolean, including null, is
        // treated as not a VIP.
        Object result = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否白金VIP
     */
    public static boolean isPlatinumVip() {
        Object result = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(112));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否白银VIP
     */
    public static boolean isSilverVip() {
        Object result = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(111));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    public static String getAuthCookie() {
        // Unlike the VIP checks, the result is cast straight to String without an instanceof test.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    public static String getUserId() {
        String userId = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
        return userId;
    }

    /**
     * Gold or platinum gives 2, silver gives 1, and anything else gives 0. Gold and platinum are
     * checked first, so a user reported as both gold and silver gets 2. Each check is a separate
     * passport query.
     */
    public static short getVipInfo() {
        if (isGoldenVip() || isPlatinumVip())
            return 2;
        if (isSilverVip())
            return 1;
        return 0;
    }

    public static String getLocalMod() {
        // Only the TW and ZH area modes combined with CN, HK or TW language produce a code: the s
        // suffix goes with CN, and the t suffix with HK or TW. Every other combination falls
        // through to the empty string.
        String mode = "";
        if (ModeContext.getAreaMode() == AreaMode.Mode.TW) {
            if (ModeContext.getSysLang() == AreaMode.Lang.CN) {
                return "tw_s";
            } else if (ModeContext.getSysLang() == AreaMode.Lang.HK || ModeContext.getSysLang() == AreaMode.Lang.TW) {
                return "tw_t";
            }

        } else if (ModeContext.getAreaMode() == AreaMode.Mode.ZH) {
            if (ModeContext.getSysLang() == AreaMode.Lang.CN) {
                return "cn_s";
            } else if (ModeContext.getSysLang() == AreaMode.Lang.HK || ModeContext.getSysLang() == AreaMode.Lang.TW) {
                return "cn_t";
            }
        }
        return mode;
    }

    public static boolean isLongVideo(ViewHistory v) {
        if (v == null) {
            return false;
        }
        //非视频不过滤
        if (v.type != 1) return true;

        // An id longer than two characters that ends in 09 and has a duration under 1200 is short,
        // whatever its videoType. Example: tvId 12309 with videoDuration 600 gives false; with
        // 1500 it falls through to the last line.
        if (!StringUtils.isEmpty(v.tvId) && v.tvId.length() > 2
                && "09".equals(v.tvId.substring(v.tvId.length() - 2))
                && v.videoDuration < 1200) {
            return false;
        }
        // Past that test, only videoType 2 under 1200 counts as short: videoType 2 at 900 gives
        // false, videoType 1 at 900 gives true.
        return v.videoType != 2 || v.videoDuration >= 1200;
    }


    /**
     * Applies the same rules as the ViewHistory overload but has no type check, so every non-null
     * RC goes through the id and duration tests.
     */
    public static boolean isLongVideo(RC v) {
        if (v == null) {
            return false;
        }
        // tvId 以 "09" 结尾且时长不足 1200 秒的不算长视频
        if (!StringUtils.isEmpty(v.tvId) && v.tvId.length() > 2
                && "09".equals(v.tvId.substring(v.tvId.length() - 2))
                && v.videoDuration < 1200) {
            return false;
        }
        return v.videoType != 2 || v.videoDuration >= 1200;
    }
}
