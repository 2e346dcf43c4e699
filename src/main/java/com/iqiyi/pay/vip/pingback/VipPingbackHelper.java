/*
 * Builds and sends analytics events for the VIP cashier flow. Each event method starts a chain
 * with PayPingbackHelper.initPingback(), appends fixed and caller-supplied key/value pairs, and
 * ends with send(). Every event carries BSTP_VIP as bstp, and most fill v_plf from
 * ZalriVelInfoUtils.getBossPlatform(). Click methods put "20" under t, and the other events put
 * "21" or "22". payType2Rseat is the one helper that sends nothing; it turns a payment type code
 * into the rseat for clickDoPay, and the retain and leave events branch on
 * ZalriVelInfoUtils.isTwMode() to pick rpage and block.
 */
package com.iqiyi.pay.vip.pingback;

import android.content.Context;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.SharedPreferencesUtil;

/**
 * Holds no state, so each method builds and sends one event on its own and the methods can be
 * called in any order.
 */
public class VipPingbackHelper {

    /**
     * Sent as bstp by every event here and by VipResultPingbackHelper, so changing it changes the
     * bstp of both classes' events together.
     */
    public static final String BSTP_VIP = "56";

    /**
     * VIP收银台页面
     */
    public static final String MOBILE_CASHIER_RPAGE = "Mobile_Casher";
    /**
     * Used instead of MOBILE_CASHIER_RPAGE only when ZalriVelInfoUtils.isTwMode() is true, in the
     * retain and leave events.
     */
    private static final String MOBILE_CASHIER_TW_RPAGE = "Mobile_TW_Casher";
    /**
     * Block value used outside TW mode: showRetain and clickRetain send it in place of any
     * caller-given block.
     */
    private static final String MOBILE_CASHIER_BLOCK = "persuadeToBuyVip";
    /**
     * Fixed rseat that clickRetain sends outside TW mode, overriding the caller's retainRseat.
     */
    private static final String MOBILE_CASHIER_RSEAT = "persuadeToBuyVipClick";
    /**
     * Sent as mcnt by showRetain, clickRetain and clickLeave in both modes.
     */
    private static final String MOBILE_CASHIER_MCNT = "qiyue_interact";

    /**
     * 	a34bd61b4fcc67c1 VIP收银台-开通年VIP后提示
     */
    public static final String FC1 = "a34bd61b4fcc67c1";
    // 支付方式Rseat
    public static final String RSEAT_PAYMENT_PHONE = "payment_phone";
    public static final String RSEAT_PAYMENT_ALIPAY = "payment_alipay";
    public static final String RSEAT_PAYMENT_WECHAT = "payment_wechat";
    /**
     * The Google and PayPal seats are private, so callers outside this class get them only through
     * payType2Rseat.
     */
    private static final String RSEAT_PAYMENT_GOOGLE = "payment_google";
    private static final String RSEAT_PAYMENT_PAYPAL = "payment_paypal";
    public static final String RSEAT_PAYMENT_AIQIYI= "payment_aiqiyi";
    public static final String RSEAT_PAYMENT_BAIDU= "payment_baidu";
    public static final String RSEAT_PAYMENT_QIDOU= "payment_qidou";
    public static final String RSEAT_PAYMENT_BANK= "payment_bank";

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private VipPingbackHelper() {}


    /**
     * 收银台展示年VIP续费提示
     */
    public static void showSuperGift(String version, String autoRenew, String packageId) {
        // rpage here is the literal "Mobile_Casher", which equals MOBILE_CASHIER_RPAGE; changing
        // the constant leaves this and the other literal uses unchanged.
        PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("bstp", BSTP_VIP)
                .add("block", "VIP_Auto_Year_tip")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }

    /**
     * Click counterpart of showSuperGift with the same page and parameters, but t is "20" and the
     * tip is reported under rseat instead of block.
     */
    public static void clickSuperGift(String version, String autoRenew, String packageId) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("bstp", BSTP_VIP)
                .add("rseat", "VIP_Auto_Year_tip_click")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }



    /**
     * 收银台展示年VIP续费提示弹窗
     */
    public static void showSuperGiftDialog(String version, String autoRenew, String packageId) {
        // Same fields as showSuperGift except the block value, so the tip and its dialog are
        // reported apart.
        PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("bstp", BSTP_VIP)
                .add("block", "VIP_Auto_Year_tip_show")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }


    /**
     * 收银台年VIP续费提示弹窗中点击购买
     */
    public static void clickSuperGiftBuyVip(String version, String autoRenew, String packageId) {
        // The only event here that sends the fixed FC1 as v_fc; its block equals that of
        // showSuperGiftDialog, so this click lines up with the dialog's show event.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "VIP_Auto_Year_tip_buy")
                .add("block", "VIP_Auto_Year_tip_show")
                .add("bstp", BSTP_VIP)
                .add("rpage", "Mobile_Casher")
                .add("v_fc", FC1)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }


    /**
     * VIP收银台点击购买按钮
     *
     * @param version
     * @param v_test
     * @param payType
     * @param autoRenew
     * @param packageId
     */
    public static void clickDoPay(String version, String v_test, String payType, String autoRenew, String packageId) {
        // rseat comes from payType2Rseat, so an unmatched payType code goes out as an empty rseat,
        // and an empty payType is passed through as given.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("v_test", v_test)
                .add("bstp", BSTP_VIP)
                .add("rseat", payType2Rseat(payType))
                .add("rpage", "Mobile_Casher")
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }


    /**
     * Maps a payment type code to its rseat constant, and several codes can share one seat, e.g.
     * "55", "64", "65" and "380" all give "payment_wechat".
     */
    public static String payType2Rseat(String payType) {
        // Default for codes that match no case, e.g. "999" returns "".
        String rseat = "";
        // A switch on a null String throws NullPointerException, so a null payType has to be
        // caught before the switch; this path returns the argument itself rather than the ""
        // default.
        if (BaseCoreUtil.isEmpty(payType)) {
            return payType;
        }

        switch (payType) {
            // ALIPAY
            case "49":
            case "84":
                rseat = RSEAT_PAYMENT_ALIPAY;
                break;
            // WECHAT
            case "55":
            case "64":
            case "65":
            case "380":
                rseat = RSEAT_PAYMENT_WECHAT;
                break;
            // 百度钱包
            case "48":
            case "78":
            case "87":
            // Cases match by exact string equality, so a padded code such as "02" does not reach
            // this branch and falls to the default.
            case "2":
                rseat = RSEAT_PAYMENT_BAIDU;
                break;
            //通信账户
            case "70":
                rseat = RSEAT_PAYMENT_PHONE;
                break;
            // 奇豆
            case "32":
                rseat = RSEAT_PAYMENT_QIDOU;
                break;
            case "88":
                rseat = RSEAT_PAYMENT_AIQIYI;
                break;

            case "95":
                rseat = RSEAT_PAYMENT_BANK;
                break;
            // GOOGLE PAY
            case "326":
            case "327":
                rseat = RSEAT_PAYMENT_GOOGLE;
                break;
            // PAYPAL PAY
            case "383":
            case "382":
                rseat = RSEAT_PAYMENT_PAYPAL;
                break;

            // Unmatched codes leave rseat as the empty string set above.
            default:
                break;
        }
        return rseat;
    }

    /**
     * ppc页面打点showPingback
     *
     * @param fc
     * @param fv
     * @param versionid
     * @param serverCode
     * @param fr
     * @param aid
     * @param page
     * @param status
     * @param rtime
     * @param ab
     * @param test
     * @param autoRenew  续费类型
     * @param packageId  套餐ID
     */
    public static void showGetData(String fc, String fv, String versionid, String serverCode, String fr,
                                   String aid, String page, String status, String rtime, String ab,
                                   String test, String autoRenew, String packageId) {

        // The page suffix is added only when page is non-empty, e.g. page "abc" gives
        // "Mobile_Casher_abc", and an empty page leaves plain "Mobile_Casher".
        String rpage = "Mobile_Casher";
        if (!BaseCoreUtil.isEmpty(page)) {
            rpage += "_" + page;
        }

        // An empty fv falls back to SharedPreferencesUtil.getLocalAdFv(); reassigning the
        // parameter only affects this call.
        if (BaseCoreUtil.isEmpty(fv)) {
            fv = SharedPreferencesUtil.getLocalAdFv();
        }
        // Parameter and key names differ here: test goes out as "test" and ab as "v_test", while
        // status, rtime, fr and serverCode go out as v_rslt, v_td, v_fr and v_svcd.
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", rpage)
                .add("bstp", BSTP_VIP)
                .add("aid", aid)
                .add("v_rslt", status)
                .add("v_td", rtime)
                .add("v_fr", fr)
                .add("v_fc", fc)
                .add("v_fv", fv)
                .add("v_svcd", serverCode)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", versionid)
                .add("test", test)
                .add("v_test", ab)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }




    /**
     * VIP收银台页面打点showPingback
     * @param prdver
     * @param packageId
     */
    public static void showPage(Context context, String prdver, String packageId) {

        // No vipType is sent; only prdver (as v_pid) and packageId (as area) come from the caller.
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("block", "vip_cashier_btop")
                .add("bstp", BSTP_VIP)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", prdver)
                .add("area", packageId)
                .send();
    }

    /**
     * 开通自动续费
     */
    public static void clickToAutoRenew() {
        // Carries only the base fields and the rseat, with no platform, version or package data.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "casher_yzgl")
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("bstp", BSTP_VIP)
                .send();
    }


    /**
     * 自动续费选择按钮切换的打点事件
     *
     * @param version
     * @param autoRenew
     * @param packageId
     */
    public static void clickChooseAutoRenew(String version, String autoRenew, String packageId) {
        // As in the other cashier clicks, autoRenew is sent under vipType and packageId under
        // area.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("bstp", BSTP_VIP)
                .add("rseat", "vip_autorenew")
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }


    /**
     * 点击常见问题的打点事件
     * @param version
     * @param autoRenew
     * @param packageId
     */
    public static void clickCommonQuestion(String version, String autoRenew, String packageId) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("bstp", BSTP_VIP)
                .add("rseat", "qa_button")
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }

    /**
     * 激活码点击
     * @param version
     * @param autoRenew
     * @param packageId
     */
    public static void clickExpcode(String version, String autoRenew, String packageId) {
        // Uses "jihuoma" as both rseat and rpage instead of MOBILE_CASHIER_RPAGE, so this click is
        // reported under its own page.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "jihuoma")
                .add("rpage", "jihuoma")
                .add("bstp", BSTP_VIP)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }

    /**
     * 点击其他套餐切换
     * @param fc
     */
    public static void clickGoods(String fc) {
        // fc is the only caller-supplied value here, sent as v_fc.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "otherPackageInCasher")
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("bstp", BSTP_VIP)
                .add("v_fc", fc)
                .send();

    }

    /**
     * 点击“更多会员权益”
     * @param version
     * @param autoRenew
     * @param packageId
     */
    public static void clickVipPrivilege(String version, String autoRenew, String packageId) {

        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "morerights")
                .add("bstp", BSTP_VIP)
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }


    /**
     * 收银台顶部banner点击
     *
     * @param version
     * @param packageId
     */
    public static void clickTwActUrl(String version, String packageId) {
        // Unlike clickActUrl, this sends "top_banner" as both block and rseat and has no vipType.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("bstp", BSTP_VIP)
                .add("block", "top_banner")
                .add("rseat", "top_banner")
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("area", packageId)
                .send();
    }


    /**
     * 收银台顶部banner点击
     *
     * @param version
     * @param autoRenew
     * @param packageId
     */
    public static void clickActUrl(String version, String autoRenew, String packageId) {
        // Block "vtop_banner" and rseat "top_banner_click" differ from clickTwActUrl, so the two
        // banner clicks stay separate in the data.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("bstp", BSTP_VIP)
                .add("block", "vtop_banner")
                .add("rseat", "top_banner_click")
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }


    /**
     * 点击在线客服
     * @param version
     * @param autoRenew
     * @param packageId
     */
    public static void clickOnlineService(String version, String autoRenew, String packageId) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "vip_mobileCasher_service_online")
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("bstp", BSTP_VIP)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }


    /**
     * 更多收银台页点击开通某一类VIP
     * @param version
     * @param type
     * @param packageId
     */
    public static void clickOpenOneVip(String version, String type, String packageId) {
        // rseat is built from type, e.g. type "x" gives "More_Casher_x", and string concatenation
        // turns a null type into "More_Casher_null".
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "More_Casher_" + type)
                .add("rpage", "More_Casher_Page")
                .add("bstp", BSTP_VIP)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("area", packageId)
                .send();
    }


    /**
     * 点击“更多VIP”
     * @param version
     * @param autoRenew
     * @param packageId
     */
    public static void clickMoreVips(String version, String autoRenew, String packageId) {
        // Shares rpage "More_Casher_Page" with clickOpenOneVip, but uses the fixed rseat
        // "More_Casher_Choose" instead of a per-type one.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "More_Casher_Choose")
                .add("rpage", "More_Casher_Page")
                .add("bstp", BSTP_VIP)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }

    /**
     * 当用户尝试返回或关闭收银台时会在UI中看到挽留弹窗
     * @param fc
     */
    public static void showRetain(String version, String fc, String packageId, String block) {

        // isTwMode() is read on every call. In TW mode the caller's block and
        // MOBILE_CASHIER_TW_RPAGE are sent; otherwise the block argument is ignored and
        // MOBILE_CASHIER_BLOCK with MOBILE_CASHIER_RPAGE go out.
        if (ZalriVelInfoUtils.isTwMode()) {
            PayPingbackHelper.initPingback()
                    .add("t", "21")
                    .add("block", block)
                    .add("rpage", MOBILE_CASHIER_TW_RPAGE)
                    .add("bstp", BSTP_VIP)
                    .add("vipType", version)
                    .add("v_fc", fc)
                    .add("area", packageId)
                    .add("mcnt", MOBILE_CASHIER_MCNT)
                    .send();
        } else {
            // Both branches send the version argument under vipType and packageId under area, so
            // only block and rpage differ by mode.
            PayPingbackHelper.initPingback()
                    .add("t", "21")
                    .add("block", MOBILE_CASHIER_BLOCK)
                    .add("rpage", MOBILE_CASHIER_RPAGE)
                    .add("bstp", BSTP_VIP)
                    .add("vipType", version)
                    .add("v_fc", fc)
                    .add("area", packageId)
                    .add("mcnt", MOBILE_CASHIER_MCNT)
                    .send();
        }
    }

    /**
     * 点击离开VIP收银台的打点事件
     * @param fc
     */
    public static void clickRetain(String version, String fc, String block, String retainBlock, String retainRseat) {
        String rpage;
        // Outside TW mode the caller's retainBlock and retainRseat are replaced, e.g. a non-TW
        // call with "b" and "r" still sends "persuadeToBuyVip" and "persuadeToBuyVipClick".
        if (ZalriVelInfoUtils.isTwMode()) {
            rpage = MOBILE_CASHIER_TW_RPAGE;
        } else {
            rpage = MOBILE_CASHIER_RPAGE;
            retainBlock = MOBILE_CASHIER_BLOCK;
            retainRseat = MOBILE_CASHIER_RSEAT;
        }

        // retainBlock fills block, while the block argument goes out under area.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("block", retainBlock)
                .add("rseat", retainRseat)
                .add("rpage", rpage)
                .add("bstp", BSTP_VIP)
                .add("vipType", version)
                .add("v_fc", fc)
                .add("area", block)
                .add("mcnt", MOBILE_CASHIER_MCNT)
                .send();
    }


    /**
     * Sends the same fields as clickRetain does in TW mode, but outside TW mode it sends nothing
     * at all.
     */
    public static void clickLeave(String version, String fc, String block, String retainBlock, String retainRseat) {
        if (ZalriVelInfoUtils.isTwMode() == true) {
            PayPingbackHelper.initPingback()
                    .add("t", "20")
                    .add("block", retainBlock)
                    .add("rseat", retainRseat)
                    .add("rpage", MOBILE_CASHIER_TW_RPAGE)
                    .add("bstp", BSTP_VIP)
                    .add("vipType", version)
                    .add("v_fc", fc)
                    .add("area", block)
                    .add("mcnt", MOBILE_CASHIER_MCNT)
                    .send();
        }
    }



    /**
     * 打点记录用户进行登录操作行为
     * @param version
     * @param rseat
     * @param fc
     * @param fr
     * @param autoRenew
     * @param packageId
     */
    public static void clickLogin(String version, String rseat, String fc, String fr, String autoRenew, String packageId) {

        // rseat comes from the caller, so one method reports different login entry points on the
        // cashier page.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", rseat)
                .add("rpage", MOBILE_CASHIER_RPAGE)
                .add("bstp", BSTP_VIP)
                .add("v_plf", ZalriVelInfoUtils.getBossPlatform())
                .add("v_pid", version)
                .add("v_fc", fc)
                .add("v_fr", fr)
                .add("vipType", autoRenew)
                .add("area", packageId)
                .send();
    }



}
