/*
 * Sends upgrade-popup pingbacks on the qy_home page through PingbackSimplified, with the block
 * chosen from static flags that callers set beforehand.
 */
package org.velreren.android.corejar.pingback;

import android.content.Context;

import org.velreren.android.corejar.deliver.PingbackSimplified;

/**
 * 更新方面所需的pingback数据的格式化
 */
public class PingBackForUpdate {

    /**
     * Process-wide flags, false until set; only isSmartUpgrade feeds the block choice.
     */
    private static boolean isGeneralUpgrade = false;
    private static boolean isSmartUpgrade = false;

    public static final String BLOCK_GENERAL = "general_upgrade_popup";
    public static final String BLOCK_SMART = "smart_upgrade_popup";

    public static boolean isGeneralUpgrade() {
        return isGeneralUpgrade;
    }

    public static void setIsGeneralUpgrade(boolean hasGeneralUpgrade) {
        isGeneralUpgrade = hasGeneralUpgrade;
    }

    public static boolean isSmartUpgrade() {
        return isSmartUpgrade;
    }

    public static void setIsSmartUpgrade(boolean hasSmartUpgrade) {
        isSmartUpgrade = hasSmartUpgrade;
    }

    public static void sendPingback(Context context, String rseat, String t, String rclktp) {
        // The smart flag wins: when it is true the smart block is used, otherwise the general
        // block, whatever isGeneralUpgrade holds.
        String block = isSmartUpgrade ? BLOCK_SMART : BLOCK_GENERAL;
        sendPingback(context, block, rseat, t, rclktp);
    }

    public static void sendPingback(Context context, String block, String rseat, String t, String rclktp) {
        // rclktp goes as an extra parameter beside the fixed page, block, rseat and t.
        PingbackSimplified.obtain()
                .setRpage("qy_home")
                .setBlock(block)
                .setRseat(rseat)
                .setT(t)
                .addExtraParam("rclktp", rclktp)
                .send();
    }
}
