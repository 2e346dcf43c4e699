/*
 * Copies values from a parsed SwitchInfo into persistent app settings, one static method per node
 * of its content or resource sections. Each method follows the null chain from the root object
 * down to its node before it reads any field, and writes through setters from the
 * FusionSwitchSpData parent, through SharedPreferencesFactory, MyMainSPUtils,
 * PageFusionSwitchHelper or CommonUtils. The methods share no state, so callers may run them in
 * any order. Most content savers write a default when the node is absent, so a missing node turns
 * the feature off. The resource savers write only the fields that are present and leave other
 * stored values as they were.
 */
package org.velreren.video.fusionswitch.parser;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.TimeUtils;

import java.text.ParseException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.fusionswitch.bean.SwitchInfo;
import org.velreren.video.fusionswitch.data.FusionSwitchSpData;
import org.velreren.video.utils.MyMainSPUtils;
import org.velreren.video.utils.PageFusionSwitchHelper;

/**
 * Subclasses FusionSwitchSpData so the unqualified setters below resolve to its static methods, as
 * there are no static imports.
 */
public class SwitchInfoSaver extends FusionSwitchSpData {
    /**
     * Stores the offline auth values, which default to type 1 and switch 0 when the abTest node is
     * missing. When the node exists and ichannel_widget is not 0, setIChannelWidgetEnable is not
     * called, so the widget flag keeps its stored value.
     */
    public static void saveABTestNode(Context context, SwitchInfo momData) {
        int offlineAuthType = 1;
        int offlineAuthSwitch = 0;
        // Both offline auth keys are copied as plain ints with no range check.
        if (!(momData == null || momData.content == null || momData.content.abTest == null)) {
            if (momData.content.abTest.ichannel_widget == 0) {
                setIChannelWidgetEnable(context, false);
            }
            offlineAuthSwitch = momData.content.abTest.offline_auth_switch;
            offlineAuthType = momData.content.abTest.offline_auth_type;
        } else {
            // A missing abTest node turns the widget back on, while an explicit 0 is the only
            // value that turns it off.
            setIChannelWidgetEnable(context, true);
        }
        // Both keys are written on every call, so the defaults overwrite earlier values whenever
        // the node is absent.
        SharedPreferencesFactory.set(context, "offline_auth_switch", offlineAuthSwitch);
        SharedPreferencesFactory.set(context, "offline_auth_type", offlineAuthType);
    }

    /**
     * Writes the two HTTPS flags on every call. Each flag is true only when its field is exactly
     * 1, so 0, 2 or a missing node all store false.
     */
    public static void saveAppBehaviorNode(Context context, SwitchInfo momData) {
        boolean flag = false;
        boolean newFlag;
        if (momData == null || momData.content == null || momData.content.app_behiver == null
                || momData.content.app_behiver.mbd_https != 1) {
            newFlag = false;
        } else {
            newFlag = true;
        }
        SharedPreferencesFactory.set(context, "mbd_https", newFlag);
        // The same null chain is checked again because flag starts as false and only a value of 1
        // may raise it.
        if (!(momData == null || momData.content == null || momData.content.app_behiver == null
                || momData.content.app_behiver.mbd_https_pingback != 1)) {
            flag = true;
        }
        SharedPreferencesFactory.set(context, "mbd_https_pingback", flag);
    }

    /**
     * The Huawei login flag is always written. It is true only for huawei == 1 and false for any
     * other value or a missing node.
     */
    public static void saveBPLoginNode(Context context, SwitchInfo momData) {
        boolean opengFusionSwitchHuaweiSwitch = false;
        if (momData != null && momData.content != null && momData.content.bp_login != null
                && momData.content.bp_login.huawei == 1) {
            opengFusionSwitchHuaweiSwitch = true;
        }
        setHuaweiLoginEnable(context, opengFusionSwitchHuaweiSwitch);
    }

    /**
     * Only the values 1 and 0 change the play record tips flag. Any other value, or a missing
     * extension node, leaves the stored setting untouched.
     */
    public static void saveExtensionNode(Context context, SwitchInfo momData) {
        if (momData != null && momData.content != null && momData.content.extension != null
                && momData.content.extension.play_history == 1) {
            setPlayRecordTipsEnable(context, true);
        } else if (momData != null && momData.content != null && momData.content.extension != null
                && momData.content.extension.play_history == 0) {
            setPlayRecordTipsEnable(context, false);
        }
    }

    /**
     * Stores the pull refresh iview fields one by one, skipping any that are null. The whole
     * method does nothing when the iview node is absent.
     */
    public static void saveIviewNode(Context context, SwitchInfo localMOMData) {
        long parseTime;
        if (!(localMOMData == null || localMOMData.resource == null || localMOMData.resource.iview == null)) {
            // Only null is skipped, so an empty string still goes to TimeUtils.parseTime.
            if (localMOMData.resource.iview.startTime != null) {
                String startTime = localMOMData.resource.iview.startTime;
                // Dates must match the pattern yyyy-MM-dd HH:mm:ss exactly, for example 2000-01-31
                // 08:00:00.
                try {
                    parseTime = TimeUtils.parseTime(startTime, "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    DebugLog.e("FusionSwtichData", e);
                    // A date that fails to parse is still written, as 0, instead of leaving the
                    // previous start time in place.
                    parseTime = 0;
                }
                setPullRefreshIviewStartTime(context, parseTime);
            }
            if (localMOMData.resource.iview.entry != null) {
                setPullRefreshIviewEntry(context, localMOMData.resource.iview.entry);
            }
            if (localMOMData.resource.iview.continue1 != null) {
                setPullRefreshIviewContinue(context, localMOMData.resource.iview.continue1);
            }
            if (localMOMData.resource.iview.img_webp != null) {
                setPullRefreshIviewImgWebp(context, localMOMData.resource.iview.img_webp);
            }
            if (localMOMData.resource.iview.img != null) {
                setPullRefreshIviewImg(context, localMOMData.resource.iview.img);
            }
            if (localMOMData.resource.iview.special != null) {
                setPullRefreshIviewSpecial(context, localMOMData.resource.iview.special);
            }
            // parseTime is reused here, but both branches assign it before the write, so no value
            // carries over from the start time.
            if (localMOMData.resource.iview.endTime != null) {
                try {
                    parseTime = TimeUtils.parseTime(localMOMData.resource.iview.endTime, "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e2) {
                    DebugLog.e("FusionSwtichData", e2);
                    parseTime = 0;
                }
                setPullRefreshIviewEndtime(context, parseTime);
            }
            // The time string becomes a long through StringUtils.parseLong with 0 passed as the
            // fallback.
            if (localMOMData.resource.iview.time != null) {
                setPullRefreshIviewTime(context, StringUtils.parseLong(localMOMData.resource.iview.time, 0));
            }
            if (localMOMData.resource.iview.channel != null) {
                setPullRefreshIviewChannel(context, localMOMData.resource.iview.channel);
            }
            if (localMOMData.resource.iview.url != null) {
                setPullRefreshIviewUrl(context, localMOMData.resource.iview.url);
            }
            if (localMOMData.resource.iview.defImg_webp != null) {
                setPullRefreshIviewDefImgWebp(context, localMOMData.resource.iview.defImg_webp);
            }
        }
    }

    /**
     * Copies the mainland and Taiwan VIP texts and the VIP type into MyMainSPUtils, writing each
     * one only when it is not null.
     */
    public static void saveMemberNode(Context context, SwitchInfo momData) {
        if (momData != null && momData.resource != null && momData.resource.member != null) {
            if (momData.resource.member.cn_vip_txt != null) {
                MyMainSPUtils.setMyVipTxtCn(context, momData.resource.member.cn_vip_txt);
            }
            if (momData.resource.member.tw_vip_txt != null) {
                MyMainSPUtils.setMyVipTxtTw(context, momData.resource.member.tw_vip_txt);
            }
            if (momData.resource.member.type != null) {
                MyMainSPUtils.setMyVipType(context, momData.resource.member.type);
            }
        }
    }

    /**
     * Passes the bubble settings to notifyBubblePageChanged and stores nothing through context.
     * Each pop flag is true only when its field equals 1.
     */
    public static void savePaopaoNode(Context context, SwitchInfo momData) {
        int frequency = 3600;
        boolean hasCommentPop = false;
        if (momData != null && momData.content != null && momData.content.paopao != null
                && momData.content.paopao.pop_comment_enable == 1) {
            hasCommentPop = true;
        }
        // hasChatPop uses the same null chain as hasCommentPop, written as a single boolean
        // expression.
        boolean hasChatPop = momData != null && momData.content != null && momData.content.paopao != null
                && momData.content.paopao.pop_chat_enable == 1;
        // The frequency falls back to 3600 only when the paopao node is missing. If the node
        // exists, its pop_comment_frequency is used as is, including 0.
        if (momData != null && momData.content != null && momData.content.paopao != null) {
            frequency = momData.content.paopao.pop_comment_frequency;
        }
        notifyBubblePageChanged(hasChatPop, hasCommentPop, frequency);
    }

    /**
     * Always writes the mobile login flag, which is true only for mobile_login == 1. Carrier, API
     * level, OPPO and data flags are written only when the passportlogin node exists.
     */
    public static void savePassportLoginNode(Context context, SwitchInfo momData) {
        boolean openFusionSwitchMobileLogin;
        if (momData == null || momData.content == null || momData.content.passportlogin == null
                || momData.content.passportlogin.mobile_login != 1) {
            openFusionSwitchMobileLogin = false;
        } else {
            openFusionSwitchMobileLogin = true;
        }
        setOpenMobileLogin(context, openFusionSwitchMobileLogin);
        if (!(momData == null || momData.content == null || momData.content.passportlogin == null)) {
            // Each carrier setter is called here only with true, and a value of m can enable more
            // than one carrier.
            int m = momData.content.passportlogin.mobile_carrier;
            // Tracing the three checks: m=1 enables CMCC only, 2 CUCC only, 3 CTCC only, 4 CMCC
            // and CTCC, 5 CMCC and CUCC, 6 CUCC and CTCC, and 7 all three. Any other value, 0
            // included, calls none of them.
            if (m == 1 || m == 4 || m == 5 || m == 7) {
                setOpenMobileLoginCMCC(context, true);
            }
            if (m == 2 || m == 5 || m == 6 || m == 7) {
                setOpenMobileLoginCUCC(context, true);
            }
            if (m == 3 || m == 4 || m == 6 || m == 7) {
                setOpenMobileLoginCTCC(context, true);
            }
        }
        if (!(momData == null || momData.content == null || momData.content.passportlogin == null)) {
            // mobile_version is passed straight through as the API level, with no range check.
            setMobileLoginAPILEVEL(context, momData.content.passportlogin.mobile_version);
            // The OPPO and data flags are written in both branches, so any value other than 1
            // stores false.
            if (momData.content.passportlogin.mobile_oppo == 1) {
                setMobileLoginOPPO(context, true);
            } else {
                setMobileLoginOPPO(context, false);
            }
            if (momData.content.passportlogin.mobile_data == 1) {
                setMobileLoginDATA(context, true);
            } else {
                setMobileLoginDATA(context, false);
            }
        }
    }

    /**
     * Writes seven passport switches on every call, reusing one boolean for all of them. Each one
     * is true only when its field equals 1, and a missing passport node stores false for every
     * switch.
     */
    public static void savePassportNode(Context context, SwitchInfo momData) {
        boolean openGuardianService = false;
        if (momData != null && momData.content != null && momData.content.passport != null
                && momData.content.passport.master_dev == 1) {
            openGuardianService = true;
        } else {
            openGuardianService = false;
        }
        // openGuardianService is reassigned in both branches before each setter, so no result
        // leaks from one switch into the next.
        setOpenMasterDevice(context, openGuardianService);
        if (momData != null && momData.content != null && momData.content.passport != null
                && momData.content.passport.dev_admin == 1) {
            openGuardianService = true;
        } else {
            openGuardianService = false;
        }
        setOpenAccountProtect(context, openGuardianService);
        if (momData != null && momData.content != null && momData.content.passport != null
                && momData.content.passport.mod_phone_num == 1) {
            openGuardianService = true;
        } else {
            openGuardianService = false;
        }
        setOpenEditPhone(context, openGuardianService);
        if (momData != null && momData.content != null && momData.content.passport != null
                && momData.content.passport.appeal_sys == 1) {
            openGuardianService = true;
        } else {
            openGuardianService = false;
        }
        setOpenAppealSys(context, openGuardianService);
        if (momData != null && momData.content != null && momData.content.passport != null
                && momData.content.passport.mod_pwd == 1) {
            openGuardianService = true;
        } else {
            openGuardianService = false;
        }
        setModPwdSwitch(context, openGuardianService);
        if (momData != null && momData.content != null && momData.content.passport != null
                && momData.content.passport.retry_switch == 1) {
            openGuardianService = true;
        } else {
            openGuardianService = false;
        }
        // The retry switch goes straight to SharedPreferencesFactory under its own key rather than
        // through a parent setter.
        SharedPreferencesFactory.set(context, "SP_KEY_PASSPORT_RETRY", openGuardianService);
        if (momData != null && momData.content != null && momData.content.passport != null
                && momData.content.passport.dev_prot == 1) {
            openGuardianService = true;
        } else {
            openGuardianService = false;
        }
        setLoginProtectSwitch(context, openGuardianService);
    }

    /**
     * Does nothing when the screen node is missing. Otherwise the cast offline video, earphone and
     * four ad fields are always written.
     */
    public static void saveScreenNode(Context context, SwitchInfo momData) {
        boolean supportAudio = true;
        if (momData != null && momData.content != null && momData.content.screen != null) {
            setCastOfflineVideoEnable(context, momData.content.screen.offline_video_screen == 1);
            // supportAudio ends up true only when is_support_audio is exactly 1.
            if (momData.content.screen.is_support_audio != 1) {
                supportAudio = false;
            }
            setQimoEarphoneSwitch(context, supportAudio);
            // The ad fields are passed on without null checks, unlike the resource savers, so a
            // null value reaches the setter as is.
            setAdCommodityId(context, momData.content.screen.ad_commodity_id);
            setAdImgUrlHalf(context, momData.content.screen.ad_img_url_half);
            setAdImgUrl(context, momData.content.screen.ad_img_url);
            setAdH5Url(context, momData.content.screen.ad_h5_url);
        }
    }

    /**
     * Always writes the SD scan type, storing 0 when the scan_sd node is absent and otherwise the
     * node's type unchanged.
     */
    public static void saveSdScanNode(Context context, SwitchInfo momData) {
        int scan_sd_type = 0;
        if (momData != null && momData.content != null && momData.content.scan_sd != null) {
            scan_sd_type = momData.content.scan_sd.type;
        }
        CommonUtils.setScanSDType(context, scan_sd_type);
    }

    /**
     * Copies the portrait share award fields, each only when it is not null, and leaves every
     * stored value alone when the share_polite node is missing.
     */
    public static void saveSharePoliteNode(Context context, SwitchInfo momData) {
        if (momData != null && momData.resource != null && momData.resource.share_polite != null) {
            if (momData.resource.share_polite.title != null) {
                setPortraitH5ShareAwardTitle(context, momData.resource.share_polite.title);
            }
            if (momData.resource.share_polite.url != null) {
                setPortraitH5ShareAwardUrl(context, momData.resource.share_polite.url);
            }
            if (momData.resource.share_polite.img != null) {
                setPortraitH5ShareAwardImage(context, momData.resource.share_polite.img);
            }
            if (momData.resource.share_polite.isvalid != null) {
                setPortraitH5ShareAwardIsValid(context, momData.resource.share_polite.isvalid);
            }
            if (momData.resource.share_polite.fxyl_img != null) {
                setPlayerPortraitShareAwardPopupWindowImage(context, momData.resource.share_polite.fxyl_img);
            }
            if (momData.resource.share_polite.timestartcs != null) {
                setPlayerPortraitShareAwardNewActiveTime(context, momData.resource.share_polite.timestartcs);
            }
        }
    }

    /**
     * Hands the is_list string to judgeIfMyMainMySkinRedDotNeedShow, which makes the red dot
     * decision. Nothing is called when the string or the skin node is null.
     */
    public static void saveSkinNode(Context context, SwitchInfo momData) {
        if (momData != null && momData.resource != null && momData.resource.skin != null) {
            String strIsList = momData.resource.skin.is_list;
            if (strIsList != null) {
                judgeIfMyMainMySkinRedDotNeedShow(context, strIsList);
            }
        }
    }

    /**
     * Stores the VR button display value only when the whole chain down to button_display is
     * non-null.
     */
    public static void saveVRNode(Context context, SwitchInfo momData) {
        if (momData != null && momData.resource != null && momData.resource.vr != null
                && momData.resource.vr.button_display != null) {
            setLandscapeButtonDisplay(context, momData.resource.vr.button_display);
        }
    }

    /**
     * Works like saveIviewNode but writes through PageFusionSwitchHelper, and it has no webp,
     * special, channel or default image fields.
     */
    public static void saveVipIviewNode(Context context, SwitchInfo localMOMData) {
        long parseTime;
        if (!(localMOMData == null || localMOMData.resource == null || localMOMData.resource.vipIview == null)) {
            // Unlike saveIviewNode, an empty start time is skipped here, so it never reaches the
            // parser and the stored time stays as it was.
            if (!StringUtils.isEmpty(localMOMData.resource.vipIview.startTime)) {
                String startTime = localMOMData.resource.vipIview.startTime;
                try {
                    parseTime = TimeUtils.parseTime(startTime, "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    DebugLog.e("FusionSwtichData", e);
                    // A start time that is present but fails to parse is stored as 0.
                    parseTime = 0;
                }
                PageFusionSwitchHelper.setPullRefreshVipIviewStartTime(context, parseTime);
            }
            if (localMOMData.resource.vipIview.entry != null) {
                PageFusionSwitchHelper.setPullRefreshVipIviewEntry(context, localMOMData.resource.vipIview.entry);
            }
            if (localMOMData.resource.vipIview.continue1 != null) {
                PageFusionSwitchHelper.setPullRefreshVipIviewContinue(context, localMOMData.resource.vipIview.continue1);
            }
            if (localMOMData.resource.vipIview.img != null) {
                PageFusionSwitchHelper.setPullRefreshVipIviewImg(context, localMOMData.resource.vipIview.img);
            }
            // The end time uses the same empty-string skip and the same fallback to 0 when parsing
            // fails.
            if (!StringUtils.isEmpty(localMOMData.resource.vipIview.endTime)) {
                try {
                    parseTime = TimeUtils.parseTime(localMOMData.resource.vipIview.endTime, "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e2) {
                    DebugLog.e("FusionSwtichData", e2);
                    parseTime = 0;
                }
                PageFusionSwitchHelper.setPullRefreshVipIviewEndtime(context, parseTime);
            }
            // As in saveIviewNode, the time string is turned into a long by StringUtils.parseLong
            // with 0 given as the fallback.
            if (localMOMData.resource.vipIview.time != null) {
                PageFusionSwitchHelper.setPullRefreshVipIviewTime(context,
                        StringUtils.parseLong(localMOMData.resource.vipIview.time, 0));
            }
            if (localMOMData.resource.vipIview.url != null) {
                PageFusionSwitchHelper.setPullRefreshVipIviewUrl(context, localMOMData.resource.vipIview.url);
            }
        }
    }
}
