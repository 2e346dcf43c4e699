/*
 * Sends analytics events for the VIP payment result page through the same
 * PayPingbackHelper.initPingback() and send() chain as VipPingbackHelper, reusing its BSTP_VIP as
 * bstp. The page and red-packet events use RPAGE. The recommended-product events use the rpage
 * "Paysuccess-Gphone" and prefix the caller's block or rseat according to isActivity.
 */
package com.iqiyi.pay.vip.pingback;

import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class VipResultPingbackHelper {

    /**
     * rpage for showPage, showRed and clickSendRed only; the product events use
     * "Paysuccess-Gphone" instead.
     */
    public static final String RPAGE = "payrlt";

    private VipResultPingbackHelper() {}

    /**
     * 显示支付结果页面
     */
    public static void showPage() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", RPAGE)
                .add("bstp", VipPingbackHelper.BSTP_VIP)
                .send();
    }


    /**
     * 显示发红包页面提示
     */
    public static void showRed() {
        PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("rpage", RPAGE)
                .add("block", "60411_shw2")
                .add("bstp", VipPingbackHelper.BSTP_VIP)
                .send();
    }



    /**
     * 点击发红包
     */
    public static void clickSendRed() {

        // Sends the same block as showRed, so this click pairs with that show event.
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", RPAGE)
                .add("block", "60411_shw2")
                .add("rseat", "60411_awdbnt")
                .add("bstp", VipPingbackHelper.BSTP_VIP)
                .send();
    }


    /**
     * 结果页展示推荐商品，isActivity 决定 block 的前缀
     *
     * @param permite_vip
     * @param fc
     * @param block
     * @param mcnt
     * @param isActivity
     */
    public static void showSellProduct(String permite_vip, String fc, String block, String mcnt, boolean isActivity) {
        // The prefix is chosen by isActivity, e.g. block "3" becomes "payresult_activity_block_3"
        // when it is true and "payresult_interest_block_3" otherwise.
        if (isActivity) {
            block = "payresult_activity_block_" + block;
        } else {
            block = "payresult_interest_block_" + block;
        }

        PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("vipType", permite_vip)
                .add("rpage", "Paysuccess-Gphone")
                .add("block", block)
                .add("bstp", VipPingbackHelper.BSTP_VIP)
                .add("v_fc", fc)
                .add("mcnt", mcnt)
                .send();
    }



    /**
     * 结果页点击推荐商品，isActivity 决定 rseat 的前缀
     *
     * @param htpe_vip
     * @param fc
     * @param rseat
     * @param mcnt
     * @param isActivity
     */
    public static void clickSellProduct(String htpe_vip, String fc, String rseat, String mcnt, boolean isActivity) {
        // Same prefix rule as showSellProduct, applied to rseat; no block is sent with this click.
        if (isActivity) {
            rseat = "payresult_activity_rseat_" + rseat;
        } else {

            rseat = "payresult_interest_rseat_" + rseat;
        }

        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("vipType", htpe_vip)
                .add("rseat", rseat)
                .add("rpage", "Paysuccess-Gphone")
                .add("bstp", VipPingbackHelper.BSTP_VIP)
                .add("v_fc", fc)
                .add("mcnt", mcnt)
                .send();
    }

}
