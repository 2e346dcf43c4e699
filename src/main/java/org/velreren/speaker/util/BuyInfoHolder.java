/*
 * Keeps the current purchase state in process-wide static fields, so any caller can set it and
 * read it without passing objects around. clearBuyData resets only the buy info, the order id and
 * the player info, and leaves the reference id and the title as they were.
 */
package org.velreren.speaker.util;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.velreren.android.corejar.model.BuyInfo;

public class BuyInfoHolder {

    public static PlayerInfo playerInfo;
    private static BuyInfo buyInfo;
    private static String buyOrderId;
    private static String buyReferenceId;
    private static String buyTitle = "";

    public static BuyInfo getBuyInfo() {
        return buyInfo;
    }

    public static String getBuyTitle() {
        return buyTitle;
    }

    public static String getBuyReferenceId() {
        return buyReferenceId;
    }

    public static String getOrganizationName() {
        // Requires setBuyInfo to have stored a non-null BuyInfo first; after clearBuyData this
        // dereferences null.
        return buyInfo.mQiyiComBuyData.getOrganizationNameObj();
    }

    public static void clearBuyData() {
        buyInfo = null;
        buyOrderId = null;
        playerInfo = null;
    }

    public static void setBuyInfo(BuyInfo buyInfo) {
        BuyInfoHolder.buyInfo = buyInfo;
    }

    public static void setBuyReferenceId(String buyReferenceId) {
        BuyInfoHolder.buyReferenceId = buyReferenceId;
    }

    public static void setBuyOrderId(String buyOrderId) {
        BuyInfoHolder.buyOrderId = buyOrderId;
    }

    public static void setBuyTitle(String buyTitle) {
        BuyInfoHolder.buyTitle = buyTitle;
    }

}
